/*
 * Holds app-wide static state and storage helpers. The static lists act as in-memory caches shared
 * between screens, such as the three ICO lists that IcoFragment fills from responses and reads
 * when a tab is picked. Every preference helper opens the same private SharedPreferences file
 * named "Data". Plain strings are stored directly, and lists and maps are stored as Gson JSON text
 * under a caller-given key, so a key must be read back with the helper matching the one that wrote
 * it. Connectivity is reduced to a short label, and a dialog warns when that label means no
 * connection.
 */
package com.brireza.coinmarketcap.others;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brireza.coinmarketcap.models.CurrencyModel;
import com.brireza.coinmarketcap.models.ICOModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Utils {
    public static List<String> favListName = new ArrayList<>();
    public static List<CurrencyModel> allCoinsList = new ArrayList<>();
    /**
     * The live ICO cache. IcoFragment clears and refills it on each parsed live response and
     * copies it into its list when the live tab is picked.
     */
    public static List<ICOModel> liveList = new ArrayList<>();
    public static List<ICOModel> upcomingList = new ArrayList<>();
    public static List<ICOModel> finishedList = new ArrayList<>();
    public static Boolean isDialog = true;

    public static void setPrefs(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply writes to disk in the background, but the new value is visible to getPrefs
        // straight away.
        editor.apply();
    }

    public static String getPrefs(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        // Returns an empty string, not null, when the key was never set or was removed.
        return preferences.getString(key, "");
    }

    public static List<CurrencyModel> locallyRetrieveList(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        // A missing key yields an empty string, which Gson reads as null, so callers get null
        // rather than an empty list. Stored text that is not a JSON array of CurrencyModel makes
        // fromJson throw.
        String jsonList = sharedPreferences.getString(key, "");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type at run time, which
        // List.class alone could not carry.
        Type listType = new TypeToken<List<CurrencyModel>>() {
        }.getType();
        return gson.fromJson(jsonList, listType);
    }


    /**
     * Same contract as locallyRetrieveList, for a list of strings such as the one saveFavList
     * writes.
     */
    public static List<String> getFavList(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        String jsonList = sharedPreferences.getString(key, "");
        Gson gson = new Gson();
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        return gson.fromJson(jsonList, listType);
    }

    //Save list to prefs
    public static void locallySaveList(Context context, String key, List<CurrencyModel> list) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        //convert list object to json string
        Gson gson = new Gson();

        // Gson writes the list as a JSON array, which is what locallyRetrieveList expects to read
        // back under the same key.
        String jsonList = gson.toJson(list);

        editor.putString(key, jsonList);
        editor.apply();
        // The whole list is logged at error level on every save.
        Log.e("saveList:Vlist", "key:" + key + "list:" + list);
    }

    //Save list to prefs
    public static void saveFavList(Context context, String key, List<String> list) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        //convert list object to json string
        Gson gson = new Gson();
        // Written as a JSON array of strings, the form getFavList reads back.
        String jsonList = gson.toJson(list);
        editor.putString(key, jsonList);
        editor.apply();
        Log.e("saveList:Vlist", "key:" + key + "list:" + list);
    }


    public static void removePrefs(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // After removal, checkKey returns false for this key and getPrefs returns an empty string.
        editor.remove(key);
        editor.apply();
    }

    //get internet connectivity status
    public static String getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        assert cm != null;
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // All four checks must pass. A network that is only connecting still gives noData, because
        // isConnected is required as well.
        if (netInfo != null && netInfo.isConnectedOrConnecting() && netInfo.isAvailable() && netInfo.isConnected()) {
            // Wi-Fi is tested first, then mobile, split by roaming. Any other connected type
            // returns its system type name in lower case.
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI)
                return "wifi";
            else if (netInfo.isRoaming() && (netInfo.getType() == ConnectivityManager.TYPE_MOBILE))
                return "roaming";
            else if ((netInfo.getType() == ConnectivityManager.TYPE_MOBILE) && !netInfo.isRoaming())
                return "mobile";
            else
                return netInfo.getTypeName().toLowerCase();
        }
        // This is the label getConnectivityStatusDialog tests for.
        return "noData";
    }

    public static void getConnectivityStatusDialog(Context context) {
        if (getConnectivityStatus(context).equalsIgnoreCase("noData")) {
            // Any exception from building or showing the dialog is ignored. A context that cannot
            // host the dialog simply shows nothing.
            try {
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle("Info");
                alertDialog.setMessage("There's no internet connection.You can however use the app but the data may not be up to date.");
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                // The single OK button only cancels the dialog.
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                alertDialog.show();
            } catch (Exception e) {
            }
        }
    }


    public static boolean checkKey(Context context, String key) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        // True for any stored key, even one holding an empty string or a value of another type.
        return sharedpreferences.contains(key);

    }

    public static void saveHashmap(Context context, Map<String, CurrencyModel> list, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        //convert list object to json string
        Gson gson = new Gson();

        // Gson writes the map as a JSON object keyed by the map's string keys.
        String jsonList = gson.toJson(list);

        editor.putString(key, jsonList);
        editor.apply();
    }

    public static Map<String, CurrencyModel> getHashmap(Context context, String key) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        // Same contract as locallyRetrieveList: a missing key gives null, and text that is not a
        // map of CurrencyModel throws.
        String jsonList = sharedPreferences.getString(key, "");
        Gson gson = new Gson();
        Type type = new TypeToken<Map<String, CurrencyModel>>() {
        }.getType();
        return gson.fromJson(jsonList, type);
    }
}
