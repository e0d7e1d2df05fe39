/*
 * Reads the same CurrencyList.txt asset as SplashActivity and logs currency names, as a scratch
 * screen. clickk reads the asset, looks up the name for each code in allCurrencies, sorts the
 * names case-insensitively and logs them one per line. onCreate only sets the layout.
 */
package com.brireza.coinmarketcap.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.brireza.coinmarketcap.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends AppCompatActivity {
    /**
     * The same thirty-one codes as SplashActivity, listed alphabetically here.
     */
    String[] allCurrencies={ "AUD", "BRL", "CAD", "CHF", "CLP", "CNY", "CZK", "DKK", "EUR", "GBP", "HKD", "HUF", "IDR",
            "ILS", "INR", "JPY","KRW", "MXN", "MYR", "NOK", "NZD", "PHP", "PKR","PLN","RUB", "SEK", "SGD", "THB",
    "TRY", "TWD", "ZAR"};
    /**
     * Never cleared, so each clickk call appends another full set of names before sorting and
     * logging.
     */
    ArrayList<String> listSymbols=new ArrayList<>();
    String tempString;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }

    /**
     * Same reading logic as SplashActivity.readFile: lines are joined without breaks, and "" is
     * returned on any IOException.
     */
    public String readFile(){

        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        String res="";
        try{
            reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("CurrencyList.txt")));

            // do reading, usually loop until end of file reading
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                //process line
                builder.append(mLine);
            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();

                    res=builder.toString();
                } catch (IOException e) {
                }
            }
        }
        return res;
    }



    /**
     * The single View parameter matches the signature Android uses for click handlers named in a
     * layout.
     */
    public void clickk(View v){
        try{
            tempString = readFile();
            Log.d("testingFile", tempString);
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            JSONObject obj=new JSONObject(tempString);
            // A missing code throws JSONException and ends the loop; the names read up to then
            // stay in the list unsorted but are still logged below.
            for(int i=0; i<allCurrencies.length; i++){
                String name=obj.getJSONObject(allCurrencies[i]).getString("name");
                listSymbols.add(name);
                Log.d("dataTest", name);


            }
            Collections.sort(listSymbols, new Comparator<String>() {
                @Override
                public int compare(final String object1, final String object2) {
                    return object1.compareToIgnoreCase(object2);
                }
            });

        }
        catch (JSONException e){
            Log.d("testingExp", e.getMessage());
        }
        for(int i=0; i<listSymbols.size(); i++){
            Log.d("tesinting", listSymbols.get(i));
        }
    }
}
