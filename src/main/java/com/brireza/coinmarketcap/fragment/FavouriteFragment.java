/*
 * Shows only the favourite coins in a list. FavAsyncTask keeps each coin whose name appears in the
 * "favourite" list and copies it into a new model marked as a favourite. Coins come from
 * Utils.allCoinsList when connected, or from the saved "allCoins" copy when connectivity reports
 * "noData". A task runs when the view is created, on each swipe refresh and each time the page
 * becomes visible with a view, and onPostExecute binds its result to a new RecyclerListAdapter.
 * The saved copy is read in onPreExecute on the main thread, and the background step only filters.
 */
package com.brireza.coinmarketcap.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.brireza.coinmarketcap.R;
import com.brireza.coinmarketcap.adapter.RecyclerListAdapter;
import com.brireza.coinmarketcap.models.CurrencyModel;
import com.brireza.coinmarketcap.others.Utils;

import java.util.ArrayList;
import java.util.List;

public class FavouriteFragment extends Fragment
{
    /**
     * Kept so the task can find the RecyclerView in onPostExecute and so setUserVisibleHint can
     * tell whether the view exists.
     */
    private View view;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private RecyclerListAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once; the task's progressBar shows the loading
                // instead.
                mSwipeRefreshLayout.setRefreshing(false);
                new FavAsyncTask(getActivity()).execute();
            }
        });
        new FavAsyncTask(getActivity()).execute();
        return view;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can mark the page visible before its view is created; onCreateView runs the
        // task then.
        if (isVisibleToUser && view != null) {
            new FavAsyncTask(getActivity()).execute();
        }
    }

    /**
     * An inner class so it can reach the fragment's views. An AsyncTask instance executes only
     * once, so each refresh creates a new one.
     */
    public class FavAsyncTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        /**
         * Each run fills its own lists, so a run started while another is in its background step
         * leaves that run's lists, and the adapter showing them, as they are. This one is handed
         * to a new adapter in onPostExecute.
         */
        private ArrayList<CurrencyModel> favouriteList = new ArrayList<>();
        /**
         * Saved coins, filled only in onPreExecute and only when offline with an "allCoins" entry
         * present.
         */
        private List<CurrencyModel> asyncList = new ArrayList<>();
        public FavAsyncTask(Context context){
            this.context=context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // Connectivity is checked here and again in doInBackground; if it changes in between,
            // the branch taken there may find no coins.
            if(Utils.getConnectivityStatus(context).equalsIgnoreCase("noData"))
            {
                if(Utils.checkKey(context,"allCoins"))
                    asyncList.addAll(Utils.locallyRetrieveList(context, "allCoins"));
            }
        }
        @Override
        protected Void doInBackground(Void... params) {
            if(!Utils.getConnectivityStatus(context).equalsIgnoreCase("noData"))
            for(int i=0;i<Utils.allCoinsList.size();i++)
            {
                    // Favourites match by exact coin name, and the favourite list is read from
                    // preferences again for every coin.
                    if (Utils.checkKey(context, "favourite") && Utils.getFavList(context, "favourite").contains(Utils.allCoinsList.get(i).getName())) {
                        CurrencyModel model = new CurrencyModel();
                        model.setName(Utils.allCoinsList.get(i).getName());
                        model.setMarketCap(Utils.allCoinsList.get(i).getMarketCap());
                        model.setPrice_usd(Utils.allCoinsList.get(i).getPrice_usd());
                        model.setPrice_btc(Utils.allCoinsList.get(i).getPrice_btc());
                        model.setVolume(Utils.allCoinsList.get(i).getVolume());
                        model.setAvailSupply(Utils.allCoinsList.get(i).getAvailSupply());
                        model.setTotalSupply(Utils.allCoinsList.get(i).getTotalSupply());
                        model.setChange1H(Utils.allCoinsList.get(i).getChange1H());
                        model.setChange24H(Utils.allCoinsList.get(i).getChange24H());
                        model.setChange7D(Utils.allCoinsList.get(i).getChange7D());
                        // Each favourite is a fresh copy, so marking it as a favourite leaves the
                        // shared models unchanged.
                        model.setID(Utils.allCoinsList.get(i).getID());
                        model.setSymbol(Utils.allCoinsList.get(i).getSymbol());
                        model.setPriceCurrency(Utils.allCoinsList.get(i).getPriceCurrency());
                        model.setVolume24hrCurrency(Utils.allCoinsList.get(i).getVolume24hrCurrency());
                        model.setMarketCapCurrency(Utils.allCoinsList.get(i).getMarketCapCurrency());
                        model.setFav(true);
                        favouriteList.add(model);
                    }
                }
            else if(Utils.getConnectivityStatus(context).equalsIgnoreCase("noData"))
            {
                // Offline, both the saved coins and the favourite list must be non-empty;
                // otherwise favouriteList stays empty and an empty list is shown.
                if(asyncList.size()!=0 && Utils.checkKey(context, "favourite") && Utils.getFavList(context, "favourite").size() != 0)
                {
                    for(int i=0;i<asyncList.size();i++)
                    {
                        if(Utils.getFavList(context,"favourite").contains(asyncList.get(i).getName())) {
                            CurrencyModel model = new CurrencyModel();
                            model.setName(asyncList.get(i).getName());
                            model.setMarketCap(asyncList.get(i).getMarketCap());
                            model.setPrice_usd(asyncList.get(i).getPrice_usd());
                            model.setPrice_btc(asyncList.get(i).getPrice_btc());
                            model.setVolume(asyncList.get(i).getVolume());
                            model.setAvailSupply(asyncList.get(i).getAvailSupply());
                            model.setTotalSupply(asyncList.get(i).getTotalSupply());
                            model.setChange1H(asyncList.get(i).getChange1H());
                            model.setChange24H(asyncList.get(i).getChange24H());
                            model.setChange7D(asyncList.get(i).getChange7D());
                            model.setID(asyncList.get(i).getID());
                            model.setSymbol(asyncList.get(i).getSymbol());
                            model.setFav(true);
                            model.setPriceCurrency(asyncList.get(i).getPriceCurrency());
                            model.setVolume24hrCurrency(asyncList.get(i).getVolume24hrCurrency());
                            model.setMarketCapCurrency(asyncList.get(i).getMarketCapCurrency());
                            favouriteList.add(model);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            // The RecyclerView is first looked up here, and each run replaces the previous adapter
            // with one over its own list.
            recyclerView = view.findViewById(R.id.rvList);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new RecyclerListAdapter(context, favouriteList);
            recyclerView.setAdapter(adapter);

        }
    }
}
