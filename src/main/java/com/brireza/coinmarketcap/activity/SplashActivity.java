/*
 * Shows the splash screen for 3 seconds and then opens MainActivity. The presence of the
 * "currencySymbols" preference marks a previous run. On the first run the activity also sets USD
 * as the default currency and builds the currency list from the bundled CurrencyList.txt asset.
 * Each code in allCurrencies is paired with its name from the asset JSON and its symbol from
 * java.util.Currency, and the list is stored as JSON text under "currencySymbols" in the "Data"
 * preferences. Both paths clear the saved tab "position", so MainActivity starts on its first tab.
 */
package com.brireza.coinmarketcap.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.brireza.coinmarketcap.R;
import com.brireza.coinmarketcap.models.CurrencySymbol;
import com.brireza.coinmarketcap.others.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    String tempString, tempLink;
    private static final String LINK_ADMIN= "https://api.coinmarketcap.com/v1/ticker/";
    String priceCurrency, volume24hrCurrency, marketCapCurrency, key;
    /**
     * Thirty-one ISO 4217 codes; each must appear as a key in the asset JSON, because a single
     * missing one aborts saving the whole list.
     */
    String[] allCurrencies ={ "AUD", "BRL", "GBP", "CAD", "CLP", "CNY", "CZK", "DKK", "EUR", "HKD", "HUF", "INR",
            "IDR", "ILS", "JPY", "MYR", "MXN", "TWD", "NZD", "NOK" ,"PKR", "PHP","PLN", "RUB", "SGD", "ZAR",
            "KRW", "SEK", "CHF", "THB", "TRY"};
    ArrayList<CurrencySymbol> listSymbols=new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        // If parsing failed on an earlier run, this key is still absent and the first-run branch
        // runs again.
        if(checkKey(SplashActivity.this, "currencySymbols")){
            Log.d("settingscheck", "notfirstTime");
            Utils.removePrefs(SplashActivity.this, "position");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Nothing opens once the user has left the splash screen with back.
                    if (isFinishing()) return;
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();

                }
            }, 3000);
        }else {
            Log.d("settingscheck", "firstTime");
            // Runs on the main thread before the delay is scheduled, so reading and parsing the
            // asset adds to launch time.
            getAllCurrencySymbols();
            Utils.removePrefs(SplashActivity.this, "position");
            //set splash screen timer
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Nothing opens once the user has left the splash screen with back.
                    if (isFinishing()) return;
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();

                }
            }, 3000);
        }

    }


    public void getAllCurrencySymbols(){
        try{
            // readFile returns "" instead of throwing, and an empty string makes the JSONObject
            // constructor below throw JSONException.
            tempString = readFile();
        }catch (Exception e){
            e.printStackTrace();
        }
        // set default symbol as dollar sign
        if(!checkKey(SplashActivity.this, "currency")){
            setPrefs(SplashActivity.this, "currencyCode", "USD");
            setPrefs(SplashActivity.this, "symbol", "$");
            setPrefs(SplashActivity.this, "currency", "US Dollar");
        }
        try{
            JSONObject obj=new JSONObject(tempString);
            for(int i=0; i<allCurrencies.length; i++){
                // Expects entries shaped like {"AUD": {"name": ...}}; getJSONObject throws
                // JSONException for a missing code, which skips the save below.
                String name=obj.getJSONObject(allCurrencies[i]).getString("name");
                // The locale has an empty language and the currency code as its region; getSymbol
                // returns the code itself when no symbol can be found for that locale.
                Locale loc = new Locale("",allCurrencies[i]);
                Currency c = Currency.getInstance(allCurrencies[i]);

                String sName = c.getSymbol(loc);
                listSymbols.add(new CurrencySymbol(name, sName, allCurrencies[i], false));

            }
            Gson gson = new Gson();

            // Java object to JSON, and save into a string
            String jsonText = gson.toJson(listSymbols);

            // Written last, so this key exists only when every currency parsed.
            setPrefs(SplashActivity.this, "currencySymbols", jsonText);

        }
        catch (JSONException e){

            e.printStackTrace();
        }
    }
    public boolean checkKey(Context context, String key){
        SharedPreferences  sharedpreferences=context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        // Tests only whether the key is present, so a key stored with an empty value still counts.
        return sharedpreferences.contains(key);
    }
    public void setPrefs(Context context, String key, String data) {

        SharedPreferences  sharedpreferences=context.getSharedPreferences("Data", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, data);

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // later reads in this process see the value immediately.
        editor.apply();

    }
    public String readFile(){

        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        String res="";
        try{
            reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("CurrencyList.txt")));

            // do reading, usually loop until end of file reading
            String mLine;
            // Line breaks are dropped, so the result is the file's lines joined end to end.
            while ((mLine = reader.readLine()) != null) {
                //process line
                builder.append(mLine);
            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();

                    // res is set only after a successful close; if the asset cannot be opened, or
                    // on any IOException, the method returns "".
                    res=builder.toString();
                } catch (IOException e) {
                }
            }
        }
        return res;
    }
    public static String getPrefs(Context context, String key) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);

        return sharedpreferences.getString(key, "");
    }
}
