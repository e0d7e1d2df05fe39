/*
 * Shows the market list of coins in a RecyclerView, filled from the shared Utils.allCoinsList,
 * from a fresh ticker request, or from the copy saved under "allCoins" when connectivity reports
 * "noData". init finds the views, binds a new RecyclerListAdapter to coinList and picks one of
 * these sources. getAllData parses the response into CurrencyModel objects, replaces the shared
 * list and the saved copy, then refills coinList if an adapter exists. The code stored under
 * "currencyCode" chooses the request URL and the extra per-coin keys read. The edit item opens a
 * currency picker whose dismissal starts a new fetch, and the search box filters coinList by name.
 */
package com.brireza.coinmarketcap.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.brireza.coinmarketcap.R;
import com.brireza.coinmarketcap.adapter.CurrencyListAdapter;
import com.brireza.coinmarketcap.adapter.RecyclerListAdapter;
import com.brireza.coinmarketcap.models.CurrencyModel;
import com.brireza.coinmarketcap.models.CurrencySymbol;
import com.brireza.coinmarketcap.others.FetchData;
import com.brireza.coinmarketcap.others.MyDividerItemDecoration;
import com.brireza.coinmarketcap.others.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCoinsFragment extends Fragment implements SearchView.OnQueryTextListener
{
    /**
     * Base ticker endpoint; fetches in any code other than USD append a convert query to it.
     */
    private static final String LINK_ADMIN = "https://api.coinmarketcap.com/v1/ticker/";
    private View view;
    private RecyclerListAdapter adapter;
    /**
     * Cleared and refilled in place rather than replaced, because each adapter built by init is
     * handed this same list instance.
     */
    private List<CurrencyModel> coinList = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SearchView searchView;
    RecyclerView recyclerView;
    private RelativeLayout noDataRL;
    private ProgressBar progressBar;
    private ArrayList<CurrencySymbol> symbolList;
    /**
     * JSON key names built from the chosen code, e.g. "EUR" gives "price_eur", "24h_volume_eur"
     * and "market_cap_eur"; a USD fetch leaves them as they were.
     */
    String priceCurrency;
    String volume24hrCurrency;
    String marketCapCurrency;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list, container, false);
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
        // init must run before the listener is attached, since it is what assigns
        // mSwipeRefreshLayout.
        init();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once; init shows progressBar instead while
                // loading.
                mSwipeRefreshLayout.setRefreshing(false);
                init();
            }
        });
        return view;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.edit_item:
                // The picker opens only when connectivity is not "noData", but the item is
                // reported as handled either way.
                if(!Utils.getConnectivityStatus(getActivity()).equalsIgnoreCase("noData"))
                displayDialog();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        // adapter is set by init, so init only runs again here once the view has been built.
        if(adapter!=null)
        init();
    }

    /**
     * Looks the views up again and binds a new adapter to coinList on every call, so each call
     * from resume, refresh or a search keystroke also drops any filtering. Online it reuses the
     * shared list or fetches; offline it uses the saved list or the no-data layout.
     */
    private void init() {
        progressBar= view.findViewById(R.id.progressBar);
        recyclerView= view.findViewById(R.id.rvList);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        noDataRL= view.findViewById(R.id.noDataRL);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecyclerListAdapter(getActivity(),coinList);
        recyclerView.setAdapter(adapter);

        if(!Utils.getConnectivityStatus(getActivity()).equalsIgnoreCase("noData")) {
                coinList.clear();
                // An empty shared list starts a network fetch, and progressBar stays visible until
                // getAllData's response handler hides it.
                if(Utils.allCoinsList.size()==0)
                {
                    Log.d("testingListVal","0 List size");
                    getAllData(getActivity());
                }
                else {
                    coinList.addAll(Utils.allCoinsList);
                    Log.d("testingListVal", coinList.size() + " List size");
                    progressBar.setVisibility(View.GONE);
                    noDataRL.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
        }
        else if(Utils.getConnectivityStatus(getActivity()).equalsIgnoreCase("noData"))
        {
            coinList.clear();
            // Offline the list comes only from preferences; a missing key and an empty saved list
            // both end with noDataRL shown and the swipe container hidden.
            if(Utils.checkKey(getActivity(),"allCoins")) {
                if(Utils.locallyRetrieveList(getActivity(), "allCoins").size()!=0) {
                    // The saved list is read a second time here, once for the size test and once
                    // for the copy.
                    coinList.addAll(Utils.locallyRetrieveList(getActivity(), "allCoins"));
                    progressBar.setVisibility(View.GONE);
                    noDataRL.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    progressBar.setVisibility(View.GONE);
                    noDataRL.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                }

            }
            else
            {
                progressBar.setVisibility(View.GONE);
                noDataRL.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setVisibility(View.GONE);
            }

        }


    }

    /**
     * Builds the request URL from the stored code, e.g. "EUR" gives LINK_ADMIN + "?convert=EUR"
     * and sets the three key fields, while "USD" uses the bare endpoint. The request is queued on
     * FetchData's queue and the method returns at once.
     */
    public void getAllData(final Context context)
    {
        Log.d("testingData","started!!");
        // Parsed models collect here; this one list is then copied into the shared list, the saved
        // copy and coinList.
        final List<CurrencyModel> list = new ArrayList<>();
        String link="";

        final String key = getPrefs(getActivity(),"currencyCode");

        if(key.equalsIgnoreCase("USD"))
        {
            link = LINK_ADMIN;
        }
        else
        {
            link = LINK_ADMIN + "?convert="+key;
            priceCurrency="price_"+key.toLowerCase();
            volume24hrCurrency = "24h_volume_"+key.toLowerCase();
            marketCapCurrency="market_cap_"+key.toLowerCase();
        }
        // The response reads this fetch's keys, which a later fetch in another currency replaces
        // in the fields.
        final String priceKey = priceCurrency, marketCapKey = marketCapCurrency,
                volume24hrKey = volume24hrCurrency;

        // Volley delivers both listeners on the main thread, so the handlers update views
        // directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, link,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                                // The shared list is only replaced after the loop. A JSONException
                                // part way through leaves it, and the saved "allCoins" copy, as
                                // they were.
                                JSONArray arr = new JSONArray(response);
                                for (int i = 0; i < arr.length(); i++) {
                                    CurrencyModel model = new CurrencyModel();
                                    JSONObject obj = arr.getJSONObject(i);

                                    // percent_change_24h is set here and again below with the same
                                    // value; the later call overwrites this one.
                                    model.setName(obj.getString("name"));

                                    model.setChange24H(obj.getString("percent_change_24h"));

                                    model.setTotalSupply(obj.getString("total_supply"));
                                    // The USD fields are read for every code; getString throws
                                    // JSONException on a missing key, which ends the whole parse.
                                    model.setMarketCap(obj.getString("market_cap_usd"));
                                    model.setPrice_usd(obj.getString("price_usd"));
                                    model.setVolume(obj.getString("24h_volume_usd"));
                                    model.setSymbol(obj.getString("symbol"));
                                    model.setPrice_btc(obj.getString("price_btc"));
                                    model.setAvailSupply(obj.getString("available_supply"));
                                    model.setChange1H(obj.getString("percent_change_1h"));
                                    model.setChange24H(obj.getString("percent_change_24h"));
                                    model.setChange7D(obj.getString("percent_change_7d"));
                                    // For USD no converted keys exist in the response, so the
                                    // three currency fields get the fixed strings "price",
                                    // "market" and "volume".
                                    if(!key.equalsIgnoreCase("USD"))
                                    {
                                        model.setPriceCurrency(obj.getString(priceKey));
                                        model.setMarketCapCurrency(obj.getString(marketCapKey));
                                        model.setVolume24hrCurrency(obj.getString(volume24hrKey));
                                    }
                                    else
                                        {
                                            model.setPriceCurrency("price");
                                            model.setMarketCapCurrency("market");
                                            model.setVolume24hrCurrency("volume");
                                        }
                                    list.add(model);
                                }
                                Utils.allCoinsList.clear();
                                Utils.allCoinsList.addAll(list);
                            // The old saved entry is removed before the new list is written under
                            // the same key.
                            Utils.removePrefs(context,"allCoins");
                            Utils.locallySaveList(context,"allCoins",list);
                            // adapter is only null before init has run, i.e. before the view
                            // exists, so views are touched only after that.
                            if(adapter!=null) {
                                coinList.clear();
                                coinList.addAll(list);
                                Log.d("testingData", "done!!");
                                adapter.notifyDataSetChanged();
                                progressBar.setVisibility(View.GONE);
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                            Log.d("tesitngExceptoin",e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; nothing in this handler changes the list or the views.
                Log.d("ErrorVolleyRes",error.toString());


            }
        });
        FetchData.getInstance(context).getRequestQueue().add(stringRequest);
    }

    /**
     * Builds a currency picker dialog sized to 90% of the screen width, e.g. 1080 px gives 972,
     * and full height. Every dismissal, by the cancel icon or otherwise, starts getAllData, which
     * reads "currencyCode" at that moment.
     */
    private void displayDialog() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_mode_profile);
        if (dialog != null) {
            dialog.getWindow().setLayout((int) (getScreenWidth(getActivity()) * 0.9), ViewGroup.LayoutParams.MATCH_PARENT);
        }
        symbolList = new ArrayList<>();
        RecyclerView recyclerView = dialog.findViewById(R.id.lvAppList);
        ImageView ivCancel = dialog.findViewById(R.id.ivCancel);
        ProgressBar pbar = dialog.findViewById(R.id.pbar);

        // The symbol list is rebuilt from preferences each time the dialog opens.
        symbolList.addAll(getAllSymbols());
        recyclerView.addItemDecoration(new MyDividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL, 16));
        CurrencyListAdapter mAdapter = new CurrencyListAdapter(getActivity(), symbolList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setVisibility(View.VISIBLE);
        pbar.setVisibility(View.GONE);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                getAllData(getActivity());
                // progressBar is shown after the fetch is queued; the response handler hides it
                // again.
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns the default display's width in pixels, via the window manager of the given activity.
     */
    public static int getScreenWidth(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.x;
    }
    /**
     * Returns an empty list when "currencySymbols" is absent; otherwise US Dollar comes first with
     * the true flag, then one entry per JSON object from its name, currencySymbol and
     * currencyCode. A parse error keeps the entries added before it.
     */
    private ArrayList<CurrencySymbol> getAllSymbols() {

        ArrayList<CurrencySymbol> arrayList = new ArrayList<>();
        if(checkKey(getActivity(),"currencySymbols")) {

            Gson gson = new Gson();
            String jsonText = AllCoinsFragment.getPrefs(getActivity(), "currencySymbols");
            Log.d("checking111",jsonText);
            arrayList.add(new CurrencySymbol("US Dollar", "$", "USD", true));

            try {
                JSONArray arr = new JSONArray(jsonText);
                for(int i=0;i<arr.length();i++)
                {
                    JSONObject obj = arr.getJSONObject(i);
                    Log.d("checking111",obj.getString("name"));
                    String name = obj.getString("name");
                    String symbol = obj.getString("currencySymbol");
                    String currencyCode = obj.getString("currencyCode");
                    arrayList.add(new CurrencySymbol(name,symbol,currencyCode,false));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("exceptionCaught1",e.getMessage());
            }
        }
            return arrayList;

    }
    /**
     * Reads from the private "Data" preferences file, giving "" when the key is unset.
     */
    public static String getPrefs(Context context, String key) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        return sharedpreferences.getString(key, "");

    }
    /**
     * Tests for the key in the same "Data" file that getPrefs reads.
     */
    public static boolean checkKey(Context context, String key) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("Data",Context.MODE_PRIVATE);
        return sharedpreferences.contains(key);

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only redraws the current adapter when the page becomes visible; no data is fetched here.
        if (isVisibleToUser) {
            if(adapter!=null)
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Inflates with the activity's menu inflater rather than the one passed in.
        getActivity().getMenuInflater().inflate(R.menu.search_menu, menu);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Returning false leaves submit to the SearchView's default; filtering is done in
        // onQueryTextChange.
        return false;
    }

    /**
     * init runs first so that coinList holds the full list again before filtering. Matching is a
     * case-insensitive substring test on the name only. For example, "bit" matches "Bitcoin" but
     * not the symbol "BTC". Any exception is printed and the query is still reported as handled.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        init();
        try {
            final String text = newText.toLowerCase();
            final List<CurrencyModel> filteredModelList = new ArrayList<>();
            for (CurrencyModel model : coinList) {
                final String name = model.getName().toLowerCase();
                if (name.contains(text)) {
                    filteredModelList.add(model);
                }
            }
            // The adapter is given the filtered list and the view scrolls back to the top.
            adapter.animateTo(filteredModelList);
            recyclerView.scrollToPosition(0);

            // An empty query runs init again so the full list is rebound after the filtering
            // above.
            if(newText.equalsIgnoreCase(""))
            {
                init();
            }
            if(adapter!=null)
                adapter.notifyDataSetChanged();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }
}
