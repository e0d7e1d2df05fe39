/*
 * Shows one coin's details from values passed as intent extras, formatted with the currency stored
 * in the "Data" preferences. onCreate reads the "symbol" and "currencyCode" preferences, binds
 * every view, copies the extras into string fields and then calls init. init must run after both
 * steps because it reads those fields and views. It picks an icon drawable named after the
 * lowercased coin symbol and fills the text views, using USD amounts or the alternate-currency
 * extras depending on the saved currency code.
 */
package com.brireza.coinmarketcap.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireza.coinmarketcap.R;

public class DetailsActivity extends AppCompatActivity {
    private TextView marketCapTV;
    private TextView nameTV;
    private TextView volumeTV;
    private TextView priceUsdTV;
    private TextView symbolTV;
    private TextView availSupplyTV;
    private TextView priceBtcTV;
    private TextView change7DTV,change24HTV, change1HTV, totSupplyTV;
    private ImageView iconIV, backIV;
    /**
     * Raw values copied from the intent extras; the three change fields already carry a trailing
     * "%", and the three *Currency fields hold amounts in the user's chosen non-USD currency.
     */
    String nameD, marketCapD,priceD,volumeD,change24, change7, priceBtcD,availSupplyD,symbolD,
            change1,totSupply, priceCurrency, volume24Currency, marketCapCurrency;
    private String symbol, priceTemp, volumeTemp, marketCapTemp, currencyType;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // getPrefs yields "" for a missing key, so currencyType is never null and the USD check in
        // init cannot throw.
        symbol=getPrefs(DetailsActivity.this, "symbol");
        currencyType=getPrefs(DetailsActivity.this, "currencyCode");

        marketCapTV=findViewById(R.id.marketCapTV);
        nameTV=findViewById(R.id.nameTV);
        volumeTV=findViewById(R.id.volumeTV);
        priceUsdTV=findViewById(R.id.priceUsdTV);
        symbolTV=findViewById(R.id.symbolTV);
        availSupplyTV=findViewById(R.id.availSupplyTV);
        priceBtcTV=findViewById(R.id.priceBtcTV);
        change7DTV=findViewById(R.id.change7DTV);
        change24HTV=findViewById(R.id.change24HTV);
        change1HTV=findViewById(R.id.change1HTV);
        totSupplyTV=findViewById(R.id.totSupplyTV);
        iconIV=findViewById(R.id.iconIV);
        backIV=findViewById(R.id.backIV);

        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        try{
            intent=getIntent();
            if(intent!=null){

                nameD=intent.getStringExtra("iName");
                marketCapD=intent.getStringExtra("iMarket");
                priceD=intent.getStringExtra("iPrice");
                volumeD=intent.getStringExtra("iGetVolume");
                // getStringExtra returns null for a missing key, and string concatenation then
                // shows "null%" rather than failing.
                change24=intent.getStringExtra("iChange")+"%";
                change7=intent.getStringExtra("i7D")+"%";
                priceBtcD=intent.getStringExtra("iPriceBTC");
                availSupplyD=intent.getStringExtra("iAvailSupply");
                symbolD=intent.getStringExtra("iSymbol");
                change1=intent.getStringExtra("i1H")+"%";
                totSupply=intent.getStringExtra("iSupply");
                priceCurrency=intent.getStringExtra("priceCurrency");
                volume24Currency=intent.getStringExtra("vol24hCurrency");
                marketCapCurrency=intent.getStringExtra("marketCapCurrency");
                // Called only when an intent exists; any exception from it, such as a missing
                // iSymbol making toLowerCase throw, lands in the empty catch and leaves the later
                // views unset.
                init();

            }
        }catch (Exception e){

        }


    }

    private void init(){

        // first check if image with image name is available in drawable resource folder or not.

        int checkExistence = getResources().getIdentifier(symbolD.toLowerCase(), "drawable", getPackageName());
        // getIdentifier returns 0 when no drawable has that name; for example, symbol "BTC" is
        // looked up as drawable "btc".
        if (checkExistence != 0) {  // the resource exists
            // Builds an android.resource URI from the same lowercased name so setImageURI loads
            // the drawable just found; the loading image is the fallback if that call throws.
            String tempAddress = "android.resource://com.brireza.coinmarketcap/drawable/"+symbolD.toLowerCase();
            Uri otherPath = Uri.parse(tempAddress);
            try {
                iconIV.setImageURI(otherPath);
            }catch (Exception e) {
                e.printStackTrace();
                iconIV.setImageResource(R.drawable.loading);
            }
        }
        else {  // the resource does not exist
            iconIV.setImageResource(R.drawable.loading);
        }

        nameTV.setText(nameD);
        priceBtcTV.setText(priceBtcD);
        change1HTV.setText(change1);
        change24HTV.setText(change24);
        change7DTV.setText(change7);
        symbolTV.setText(symbolD);
        // Example: with currencyCode "USD" and iPrice "42.1", the price reads "$ 42.1"; any other
        // code uses the saved symbol preference and the *Currency extras instead, such as "€
        // 38.9".
        if(currencyType.equalsIgnoreCase("USD")){
            priceTemp="$ "+priceD;
            volumeTemp= "$ "+volumeD;
            marketCapTemp="$ "+marketCapD;
        }else {
            // Reads "symbol" again rather than using the field loaded in onCreate; both come from
            // the same preference key.
            priceTemp=getPrefs(DetailsActivity.this, "symbol")+ " "+priceCurrency;
            volumeTemp=getPrefs(DetailsActivity.this, "symbol")+ " "+volume24Currency;
            marketCapTemp=getPrefs(DetailsActivity.this, "symbol")+ " "+marketCapCurrency;
        }
        volumeTV.setText(volumeTemp);
        marketCapTV.setText(marketCapTemp);
        priceUsdTV.setText(priceTemp);
        priceBtcTV.setText(priceBtcD);
        totSupplyTV.setText(totSupply);
        availSupplyTV.setText(availSupplyD);
    }
    /**
     * Reads the same "Data" preferences file that SplashActivity writes, returning "" when the key
     * was never set.
     */
    public static String getPrefs(Context context, String key) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);

        return sharedpreferences.getString(key, "");
    }
}
