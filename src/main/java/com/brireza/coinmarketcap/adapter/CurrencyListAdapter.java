/*
 * Lists currencies as rows, each with a switch, and keeps the chosen one in the private
 * SharedPreferences file "Data" under the keys "currency", "currencyCode" and "symbol". Each bind
 * reads the stored "currency" name and checks the switch of any row whose name matches it,
 * ignoring case. Turning a switch on stores that row's name, code and symbol. Turning one off
 * stores US Dollar values instead. Either way the whole list is rebound, so the switches follow
 * the stored name again.
 */
package com.brireza.coinmarketcap.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.brireza.coinmarketcap.R;
import com.brireza.coinmarketcap.models.CurrencySymbol;

import java.util.ArrayList;

public class CurrencyListAdapter extends
        RecyclerView.Adapter<CurrencyListAdapter.ViewHolder> {

    SwitchClick click;
    Context context;
    ArrayList<CurrencySymbol> list;
    private static final int REQUEST_START_VPN = 111 ;
    String activeCurrency;

    /**
     * Keeps the caller's list itself, and both getItemCount and binding read it directly.
     */
    public CurrencyListAdapter(Context context, ArrayList<CurrencySymbol> list
    ) {
        this.list = list;
        this.context = context;

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.currency_item_adapter, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The holder may be recycled from another row, so its old listener is dropped before
        // setChecked. Otherwise the state set here would fire that listener and overwrite the
        // stored currency.
        holder.cbActive.setOnCheckedChangeListener(null);
        // The tag keeps the bound position so the listener can check that it still falls inside
        // the list.
        holder.cbActive.setTag(position);
        // With no "currency" key saved, every switch is shown off.
        if (checkKey(context, "currency")) {
            activeCurrency =     getPrefs(context,"currency");
            if(list.get(position).getName().equalsIgnoreCase(activeCurrency))
            {
                holder.cbActive.setChecked(true);
            }
            else
            {
                holder.cbActive.setChecked(false);
            }
        }
        else
        {
            holder.cbActive.setChecked(false);

        }
        String tempText = list.get(position).getName()+ " ("+list.get(position).getCurrencySymbol() +")";
        // fromHtml decodes markup and entities in the name and symbol before display.
        holder.tvName.setText(Html.fromHtml(tempText));
        holder.cbActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Integer pos = (Integer) holder.cbActive.getTag();
                // Skips the change when the list has shrunk below the bound position.
                if (pos < list.size()) {
                    if (b) {
                       setPrefs(context,"currencyCode",list.get(position).getCurrencyCode());
                        setPrefs(context,"symbol", list.get(position).getCurrencySymbol());
                        setPrefs(context,"currency",list.get(position).getName());
                        list.get(position).setSelected(true);
                        Toast.makeText(context, "Currency set to " + list.get(position).getName(), Toast.LENGTH_SHORT).show();
                        // Rebinding every row turns off the switch that was on before. Because the
                        // listener is nulled first in bind, those programmatic changes write no
                        // prefs.
                        notifyDataSetChanged();
                    } else {
                        // Switching off falls back to US Dollar, and after the rebind a row named
                        // "US Dollar", in any letter case, shows checked.
                        setPrefs(context,"currencyCode","USD");
                        setPrefs(context,"symbol", "$");
                        setPrefs(context,"currency","US Dollar");
                        list.get(position).setSelected(false);
                        Toast.makeText(context, "Currency set to US Dollar", Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged();
                    }
                }
            }
        });

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView descriptionTV;
        private ImageView ivIcon;
        private Switch cbActive;


        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvCurrencyName);
            cbActive = itemView.findViewById(R.id.cbActive);

        }
    }

    public boolean checkKey(Context context, String key) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        return sharedpreferences.contains(key);
    }

    /**
     * apply updates the in-memory prefs at once and writes to disk later, so the rebind that
     * follows already reads the new value.
     */
    public void setPrefs(Context context,String key, String value) {
        SharedPreferences pref = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);
        edit.apply();
    }


    /**
     * Returns the empty string when the key is absent.
     */
    public static String getPrefs(Context context,String key) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        return sharedpreferences.getString(key, "");
    }

    public interface SwitchClick {
        void switchClicked(int pos);
    }
}
