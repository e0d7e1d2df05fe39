/*
 * Shows coins as ranked rows with an icon, name, price, 24-hour change and a favourite star, and
 * tapping a row opens DetailsActivity with the coin's values. Favourites live in the static
 * Utils.favListName: each bind reloads it from the "favourite" preference, and each star tap edits
 * it, saves it back and rebinds all rows. Prices follow the "currencyCode" and "symbol"
 * preferences in the "Data" file, which CurrencyListAdapter writes. animateTo brings list into
 * line with a new list by removals, then additions, then moves, each reported with its own notify
 * call so RecyclerView animates it.
 */
package com.brireza.coinmarketcap.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brireza.coinmarketcap.R;
import com.brireza.coinmarketcap.activity.DetailsActivity;
import com.brireza.coinmarketcap.models.CurrencyModel;
import com.brireza.coinmarketcap.others.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RecyclerListAdapter extends  RecyclerView.Adapter<RecyclerListAdapter.ViewHolder> {

    /**
     * This is the caller's own list, so removeItem, addItem and moveItem change it in place and
     * the caller sees those edits.
     */
    private List<CurrencyModel> list = new ArrayList<>();
    /**
     * Scratch values rewritten on every bind.
     */
    String price,currencyType,symbol;
    private List<CurrencyModel> filteredmList = new ArrayList<>();
    private Context context;

    public RecyclerListAdapter(Context context, List<CurrencyModel> list)
    {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_list_item, parent, false);

        return new RecyclerListAdapter.ViewHolder(view);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder(final RecyclerListAdapter.ViewHolder holder, final int position) {

        // Clears the shared favourites. When a "favourite" entry is stored, they are then replaced
        // with the saved list, so each bind shows what is persisted.
        Utils.favListName.clear();

        final String idIcon = list.get(position).getSymbol();
        symbol = getPrefs(context,"symbol");
        currencyType = getPrefs(context,"currencyCode");
        // getIdentifier returns 0 when no drawable has that name. For example, symbol "BTC" looks
        // for a drawable named "btc".
        int checkExistence = context.getResources().getIdentifier(idIcon.toLowerCase(), "drawable", context.getPackageName());
        String tempAddress;
        Uri otherPath;

        if(checkExistence !=0) {
            // The URI names the package literally. It only resolves while the app's package is
            // com.brireza.coinmarketcap.
            tempAddress = "android.resource://com.brireza.coinmarketcap/drawable/" + idIcon.toLowerCase();
            otherPath = Uri.parse(tempAddress);
            try {


                // The loading drawable shows while the icon loads and on error, and an exception
                // thrown here falls back to the same image.
                Picasso.with(context).load(otherPath).error(R.drawable.loading).placeholder(R.drawable.loading).into(holder.ivIcon);


            } catch (Exception e) {

                e.printStackTrace();
                holder.ivIcon.setImageResource(R.drawable.loading);
            }
        }
        else
        {
            // There is no bundled icon for this symbol, so the loading image is shown.
            holder.ivIcon.setImageResource(R.drawable.loading);
        }



        if(Utils.checkKey(context,"favourite"))
        {
            Utils.favListName = Utils.getFavList(context,"favourite");

        }
        if(Utils.favListName != null)
        {
            // Membership is checked by coin name. The result is stored on the model because the
            // star's click handler reads getFav, not the favourites list.
            if (Utils.favListName.contains(list.get(position).getName())) {
                list.get(position).setFav(true);
                holder.starIV.setImageResource(R.drawable.ic_star_black_24dp);
                holder.starIV.setImageTintList( ColorStateList.valueOf(context.getResources().getColor(R.color.orange)));
            } else {
                list.get(position).setFav(false);
                holder.starIV.setImageTintList( ColorStateList.valueOf(context.getResources().getColor(R.color.orange)));
                holder.starIV.setImageResource(R.drawable.ic_star_border_black_24dp);
            }
        }
        else
        {
            list.get(position).setFav(false);
            holder.starIV.setImageTintList( ColorStateList.valueOf(context.getResources().getColor(R.color.orange)));
            holder.starIV.setImageResource(R.drawable.ic_star_border_black_24dp);

        }


        // Negative changes get a red background; zero and positive get green. For example, "-2.5"
        // shows "(-2.5%)". A value that fails to parse clears both the text and the colour, so a
        // reused row shows nothing of the coin it held before.
        try {
            // parseFloat throws for null as well as for malformed text, so both take the catch
            // branch.
            float change = Float.parseFloat(list.get(position).getChange24H()) ;
            if(change < 0)
            {
                String percent = "("+change+"%)";
                holder.tvChange.setText(percent);
                holder.tvChange.setBackgroundColor(ContextCompat.getColor(context, R.color.red));

            }
            else
            {
                String percent = "("+change+"%)";
                holder.tvChange.setText(percent);
                holder.tvChange.setBackgroundColor(ContextCompat.getColor(context, R.color.green));

            }

        } catch (Exception e) {
            e.printStackTrace();
            holder.tvChange.setText("");
            holder.tvChange.setBackground(null);
        }




        // currencyType is "" when nothing was stored, which takes the else branch. With no
        // "symbol" stored either, a priceCurrency of "12.5" shows as " 12.5". With "USD" stored, a
        // USD price of "12.5" shows as "$ 12.5".
        if(currencyType.equalsIgnoreCase("USD"))
        {
            price = "$ "+list.get( position ).getPrice_usd();
        }
        else
        {
            price = symbol +" "+list.get( position ).getPriceCurrency();
        }
        holder.tvName.setText( list.get( position ).getName());
        holder.tvPrice.setText(price);
        // Rank counts from 1, so position 0 shows "1.".
        holder.serialNoTV.setText((position + 1) + ".");
        holder.starIV.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {

                // The position is read at click time, so it follows a row that animateTo moved
                // without binding it again.
                int pos = holder.getAdapterPosition();

                // The model's fav flag was set at bind time from the saved favourites.
                if(list.get(pos).getFav())
                {
                    holder.starIV.setImageTintList( ColorStateList.valueOf(context.getResources().getColor(R.color.orange)));
                    holder.starIV.setImageResource(R.drawable.ic_star_border_black_24dp);

                    if (Utils.favListName.contains(list.get(pos).getName()))
                    {
                        Utils.favListName.remove(list.get(pos).getName());
                    }
                }
                else
                {
                    holder.starIV.setImageResource(R.drawable.ic_star_black_24dp);
                    holder.starIV.setImageTintList( ColorStateList.valueOf(context.getResources().getColor(R.color.orange)));

                    // The check keeps a name from being added twice, since favourites are stored
                    // by name.
                    if(!Utils.favListName.contains(list.get(pos).getName()))
                    {
                        Utils.favListName.add(list.get(pos).getName());
                    }
                }
                // The old entry is removed and the whole current list is written back.
                Utils.removePrefs(context,"favourite");

                Utils.saveFavList(context,"favourite",Utils.favListName);
            // Rebinding all rows reloads favListName from prefs and refreshes each star and fav
            // flag.
            notifyDataSetChanged();
            }
        });



        holder.linearLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's position now, not the one it was bound at.
                int position = holder.getAdapterPosition();
                // Each value travels as an extra under the key beside it. A key renamed here must
                // also be renamed where the extras are read.
                Intent intent = new Intent(context, DetailsActivity.class);
                intent.putExtra("iName",list.get(position).getName());
                intent.putExtra("iChange",list.get(position).getChange24H());
                intent.putExtra("iSupply",list.get(position).getTotalSupply());
                intent.putExtra("iMarket",list.get(position).getMarketCap());
                intent.putExtra("iPrice",list.get(position).getPrice_usd());
                intent.putExtra("iGetVolume",list.get(position).getVolume());
                intent.putExtra("iSymbol",list.get(position).getSymbol());
                intent.putExtra("iPriceBTC",list.get(position).getPrice_btc());
                intent.putExtra("iAvailSupply",list.get(position).getAvailSupply());
                intent.putExtra("i1H",list.get(position).getChange1H());
                intent.putExtra("i7D",list.get(position).getChange7D());
                intent.putExtra("iID",list.get(position).getID());
                intent.putExtra("priceCurrency",list.get(position).getPriceCurrency());
                intent.putExtra("vol24hCurrency",list.get(position).getVolume24hrCurrency());
                intent.putExtra("marketCapCurrency",list.get(position).getMarketCapCurrency());


                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        // Counts filteredmList while it has entries, otherwise list.
        return  (filteredmList.size() > 0) ? filteredmList.size() : list.size();
    }

    /**
     * Removes the model from list and notifies just that position so RecyclerView animates the
     * removal. Returns the removed model.
     */
    public CurrencyModel removeItem(int position) {
        final CurrencyModel model = list.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, CurrencyModel model) {
        list.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * The insert index refers to the shortened list. Moving 0 to 2 in [A, B, C] removes A to give
     * [B, C], then adds A at 2 for [B, C, A].
     */
    public void moveItem(int fromPosition, int toPosition) {
        final CurrencyModel model = list.remove(fromPosition);
        list.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Order matters. After removals, list holds only models found in models; additions then fill
     * gaps at their target indexes; moves fix the remaining order. contains and indexOf compare
     * models with equals.
     */
    public void animateTo(List<CurrencyModel> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<CurrencyModel> newModels) {
        // Walks backwards so each removal shifts only indexes already visited.
        for (int i = list.size() - 1; i >= 0; i--) {
            final CurrencyModel model = list.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<CurrencyModel> newModels) {
        // Inserts at the model's index in models. As long as models has no duplicates, that index
        // never exceeds list's size, because every earlier model of models is already in list by
        // then.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final CurrencyModel model = newModels.get(i);
            if (!list.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<CurrencyModel> newModels) {
        // Goes from the last target position down, moving each model from its current index to its
        // target. A model not found in list is skipped.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final CurrencyModel model = newModels.get(toPosition);
            final int fromPosition = list.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }


    /**
     * Looks up the row's views once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvPrice;
        private TextView tvChange,serialNoTV;
        private ImageView ivIcon,starIV;
        private LinearLayout linearLL;
        public ViewHolder(View itemView) {
            super(itemView);
            serialNoTV = itemView.findViewById(R.id.serialNoTV);
            tvName = itemView.findViewById(R.id.tvName);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvChange = itemView.findViewById(R.id.tvChange);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            starIV = itemView.findViewById(R.id.starIV);
            linearLL = itemView.findViewById(R.id.linearLL);
        }
    }

    /**
     * Returns "" for a missing key, which the currency check in bind treats as not USD.
     */
    public static String getPrefs(Context context, String key) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        return sharedpreferences.getString(key, "");
    }
}
