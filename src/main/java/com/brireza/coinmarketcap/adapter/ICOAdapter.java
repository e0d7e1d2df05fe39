/*
 * Binds ICO entries to cards showing the image, name, description, and start and end times. A
 * section with the all-time ROI and USD price appears only when the ROI text is non-empty. Tapping
 * a card sends a local broadcast with action "sendUrL", carrying the entry's watch-list URL under
 * "urlLink" and its name under "name", for any receiver registered for that action.
 */
package com.brireza.coinmarketcap.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brireza.coinmarketcap.R;
import com.brireza.coinmarketcap.models.ICOModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for ICO list view, to inflate adapter_ico.xml
 */
public class ICOAdapter extends  RecyclerView.Adapter<ICOAdapter.ViewHolder> {

   /**
    * The constructor replaces this with the caller's list rather than a copy, so the caller's
    * later changes show after a notify.
    */
   private List<ICOModel> list = new ArrayList<>();
   private Context context;

    public ICOAdapter(Context context, List<ICOModel> list)
    {
        this.context = context;
        this.list = list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_ico, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Without an all-time ROI, hide the finished section
        if(TextUtils.isEmpty(list.get(position).getAll_time_roi()))
        {
            // Visibility is set in both branches because holders are recycled. Otherwise a row
            // with ROI could inherit a hidden section, or a row without ROI could show the
            // previous entry's values.
            holder.finishedLL.setVisibility(View.GONE);
        }

        else
        {
            holder.finishedLL.setVisibility(View.VISIBLE);
            holder.roiTV.setText(list.get(position).getAll_time_roi());
            holder.priceTV.setText(list.get(position).getPrice_usd());
        }

        // The loading drawable shows while the image loads and stays if loading fails. into() also
        // replaces any earlier request for this recycled ImageView.
        Picasso.with(context).load(list.get(position).getImage()).error(R.drawable.loading).placeholder(R.drawable.loading).into(holder.imageIV);
        holder.descriptionTV.setText(list.get(position).getDescription());
        holder.endTimeTV.setText(list.get(position).getEnd_time());
        holder.startTimeTV.setText(list.get(position).getStart_time());
        holder.nameTV.setText(list.get(position).getName());

        // Each bind sets a new listener in place of the old one, and it uses the position captured
        // at bind time.
        holder.cardViewCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent("sendUrL");
                intent.putExtra("urlLink",list.get(position).getIcowatchlist_url());
                intent.putExtra("name",list.get(position).getName());

                // LocalBroadcastManager delivers only to receivers registered in this app's
                // process.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up every view once per inflated card so later binds reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageIV;
        private TextView descriptionTV;
        private TextView startTimeTV;
        private TextView endTimeTV;
        private TextView nameTV;
        private TextView roiTV;
        private TextView priceTV;
        private CardView cardViewCV;
        private LinearLayout finishedLL;
        public ViewHolder(View itemView) {
            super(itemView);
            imageIV = itemView.findViewById(R.id.imageIV);
            descriptionTV= itemView.findViewById(R.id.descriptionTV);
            endTimeTV= itemView.findViewById(R.id.endTimeTV);
            startTimeTV= itemView.findViewById(R.id.startTimeTV);
            nameTV= itemView.findViewById(R.id.nameTV);
            roiTV= itemView.findViewById(R.id.roiTV);
            priceTV= itemView.findViewById(R.id.priceTV);
            cardViewCV= itemView.findViewById(R.id.cardViewCV);
            finishedLL= itemView.findViewById(R.id.finishedLL);

        }
    }




}
