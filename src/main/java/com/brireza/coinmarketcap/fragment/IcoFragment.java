/*
 * Shows ICO entries in three tabs, live, upcoming and finished, through one RecyclerView. Picking
 * a tab first updates the indicator views and shows the spinner. It then queues a GET to
 * Const.ICO_API and shows that tab's static cache from Utils through a new adapter. When the
 * response arrives, the handler parses one array of the returned "ico" object into the cache. If
 * the tab is still the one in optionSel, it copies the cache into the field list, reveals the list
 * and notifies the adapter. Request failures and parse errors both end with the spinner hidden and
 * the no-data panel shown.
 */
package com.brireza.coinmarketcap.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brireza.coinmarketcap.R;
import com.brireza.coinmarketcap.adapter.ICOAdapter;
import com.brireza.coinmarketcap.models.ICOModel;
import com.brireza.coinmarketcap.others.Const;
import com.brireza.coinmarketcap.others.FetchData;
import com.brireza.coinmarketcap.others.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IcoFragment extends Fragment implements View.OnClickListener {

    private LinearLayout finishedLL, liveLL, upcomingLL;
    private TextView finishedTV, liveTV, upcomingTV;
    private ImageView finishedIV, liveIV, upcomingIV;
    private RelativeLayout noDataRL;
    private View finishedV, liveV, upcomingV;
    private ProgressBar progressBar;
    private RecyclerView recyclerViewIco;
    /**
     * The one list handed to every adapter that getList builds. Response handlers clear and refill
     * it in place and then notify the adapter, rather than passing a new list.
     */
    private List<ICOModel> list = new ArrayList<>();
    /**
     * Null until getList first runs, then replaced on every tab switch. Response handlers leave
     * the screen alone while it is still null.
     */
    private ICOAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View view;
    /**
     * The tab shown: "live", "upcoming" or "finished". A response only fills the list when its tab
     * is still the one shown.
     */
    String optionSel = "";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ico, container, false);

        // init must come first, because changeViewVisibility and every response handler use the
        // views it looks up.
        init();
        changeViewVisibility("live");
        // The request is only queued here. Its handlers run later, so the rows shown at first come
        // from the cache added below.
        getLiveData(getActivity());
        // Not cleared first. The live cache holds whatever the last parsed live response left in
        // it, which may be nothing.
        list.addAll(Utils.liveList);
        getList(list);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh only hides the refresh indicator. No request is sent, so
                        // the list keeps what it already shows.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

        return view;
    }

    /**
     * Looks up every view the fragment touches and routes clicks on the three tab headers to
     * onClick.
     */
    private void init() {

        finishedLL = view.findViewById(R.id.finishedLL);
        liveLL = view.findViewById(R.id.liveLL);
        upcomingLL = view.findViewById(R.id.upcomingLL);

        finishedIV = view.findViewById(R.id.finishedIV);
        liveIV = view.findViewById(R.id.liveIV);
        upcomingIV = view.findViewById(R.id.upcomingIV);

        finishedTV = view.findViewById(R.id.finishedTV);
        liveTV = view.findViewById(R.id.liveTV);
        upcomingTV = view.findViewById(R.id.upcomingTV);

        noDataRL = view.findViewById(R.id.noDataRL);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);

        finishedV = view.findViewById(R.id.finishedV);
        upcomingV = view.findViewById(R.id.upcomingV);
        liveV = view.findViewById(R.id.liveV);

        progressBar = view.findViewById(R.id.progressBar);
        recyclerViewIco = view.findViewById(R.id.recyclerViewIco);

        //Listener
        finishedLL.setOnClickListener(this);
        liveLL.setOnClickListener(this);
        upcomingLL.setOnClickListener(this);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Each case runs the same steps in the same order: record the tab and show the spinner,
        // queue that tab's request, then show its cached entries. Example: tapping upcoming while
        // a live request is pending sets optionSel to upcoming. The later live response then
        // refreshes only Utils.liveList and leaves the shown list alone.
        switch (v.getId()) {
            case R.id.finishedLL:
                changeViewVisibility("finished");
                getFinishedData(getActivity());
                // Cleared first so rows from the previous tab are not kept next to the cached
                // ones.
                list.clear();
                list.addAll(Utils.finishedList);
                getList(list);
                break;

            case R.id.liveLL:
                changeViewVisibility("live");
                getLiveData(getActivity());
                list.clear();
                list.addAll(Utils.liveList);
                getList(list);
                break;

            case R.id.upcomingLL:
                changeViewVisibility("upcoming");
                getUpcomingData(getActivity());
                list.clear();
                list.addAll(Utils.upcomingList);
                getList(list);
                break;
        }
    }

    /**
     * Records the tab in optionSel and shows only that tab's indicator view. The match ignores
     * case. Any other string still shows the spinner and hides the list and panel, but leaves the
     * three indicators as they were.
     */
    private void changeViewVisibility(String string) {
        optionSel = string;
        // The spinner stays visible until a response or error handler hides it, and the empty-state
        // panel of an earlier failure is hidden until this tab's request fails too.
        progressBar.setVisibility(View.VISIBLE);
        // The list stays hidden, even when cached rows were just put into it, until a response for
        // the shown tab arrives.
        mSwipeRefreshLayout.setVisibility(View.GONE);
        noDataRL.setVisibility(View.GONE);
        if (string.equalsIgnoreCase("live")) {
            liveV.setVisibility(View.VISIBLE);
            finishedV.setVisibility(View.GONE);
            upcomingV.setVisibility(View.GONE);
        } else if (string.equalsIgnoreCase("upcoming")) {
            liveV.setVisibility(View.GONE);
            finishedV.setVisibility(View.GONE);
            upcomingV.setVisibility(View.VISIBLE);
        } else if (string.equalsIgnoreCase("finished")) {
            liveV.setVisibility(View.GONE);
            finishedV.setVisibility(View.VISIBLE);
            upcomingV.setVisibility(View.GONE);
        }
    }

    /**
     * Every call makes a new layout manager and a new adapter over the given list. The adapter
     * field is therefore never null after this line, and the null check below never skips the
     * notify.
     */
    private void getList(List<ICOModel> list) {
        recyclerViewIco.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ICOAdapter(getActivity(), list);
        recyclerViewIco.setAdapter(adapter);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Queues a GET for the whole ICO payload. The three fetch methods use the same Const.ICO_API
     * address and differ only in which array they read, which cache they fill and which tab they
     * update.
     */
    private void getLiveData(Context context) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Const.ICO_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The parsing reads the body as an object whose "ico" object holds the
                            // arrays "live", "upcoming" and "finished". Each entry in them is an
                            // object read field by field with getString.
                            JSONObject object = new JSONObject(response);
                            JSONObject ico = object.getJSONObject("ico");
                            // Any missing key or field throws and lands in the catch below, which
                            // shows the empty-state panel as a failed request does.
                            JSONArray live = ico.getJSONArray("live");
                            // The cache is cleared before parsing. If an entry fails midway, the
                            // cache keeps only the entries before it.
                            Utils.liveList.clear();
                            for (int i = 0; i < live.length(); i++) {
                                // A new model is built for each entry. getString throws on an
                                // absent key, so all eight of these fields must be present in
                                // every live entry.
                                ICOModel model = new ICOModel();
                                JSONObject objLive = live.getJSONObject(i);
                                model.setName(objLive.getString("name"));
                                model.setDescription(objLive.getString("description"));
                                model.setIcowatchlist_url(objLive.getString("icowatchlist_url"));
                                model.setImage(objLive.getString("image"));
                                model.setWebsite_link(objLive.getString("website_link"));
                                model.setStart_time(objLive.getString("start_time"));
                                model.setEnd_time(objLive.getString("end_time"));
                                model.setTimezone(objLive.getString("timezone"));
                                Utils.liveList.add(model);
                            }
                            // A null adapter means getList has not run yet, and another tab may
                            // be shown by now. The cache is still filled for the next time the
                            // tab is shown.
                            if (adapter != null && optionSel.equalsIgnoreCase("live")) {
                                // The field list is refilled in place because it is the list
                                // getList passed to the adapter. Example: a response with three
                                // live entries leaves three rows here after the notify.
                                list.clear();
                                list.addAll(Utils.liveList);
                                // Only a response for the shown tab hides the spinner and reveals
                                // the list. A response for another tab leaves both as they are.
                                progressBar.setVisibility(View.GONE);
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            // The exception text is written to the log before the panel is shown.
                            Log.e("ExceptionTesting", "onResponse: MainActivity.this" + e.toString());
                            progressBar.setVisibility(View.GONE);
                            noDataRL.setVisibility(View.VISIBLE);
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure also hides the list, so neither cached rows
                        // nor the spinner stay visible over the no-data panel.
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        noDataRL.setVisibility(View.VISIBLE);
                    }
                });
        // Nothing is sent until this line adds the built request to the queue obtained from
        // FetchData for the given context.
        FetchData.getInstance(context).getRequestQueue().add(stringRequest);
    }

    /**
     * Same steps as getLiveData, reading the "upcoming" array into Utils.upcomingList. The screen
     * is updated only while optionSel is upcoming.
     */
    private void getUpcomingData(Context context) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Const.ICO_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONObject ico = object.getJSONObject("ico");
                            JSONArray upcoming = ico.getJSONArray("upcoming");
                            Utils.upcomingList.clear();
                            // Every upcoming entry needs the same eight string fields as a live
                            // entry, or the whole parse ends in the catch.
                            for (int i = 0; i < upcoming.length(); i++) {
                                ICOModel model = new ICOModel();
                                JSONObject objUpcoming = upcoming.getJSONObject(i);
                                model.setName(objUpcoming.getString("name"));
                                model.setDescription(objUpcoming.getString("description"));
                                model.setIcowatchlist_url(objUpcoming.getString("icowatchlist_url"));
                                model.setImage(objUpcoming.getString("image"));
                                model.setWebsite_link(objUpcoming.getString("website_link"));
                                model.setStart_time(objUpcoming.getString("start_time"));
                                model.setEnd_time(objUpcoming.getString("end_time"));
                                model.setTimezone(objUpcoming.getString("timezone"));
                                Utils.upcomingList.add(model);
                            }
                            // A late upcoming response for a tab that is no longer shown only
                            // refreshes the cache.
                            if (adapter != null && optionSel.equalsIgnoreCase("upcoming")) {
                                list.clear();
                                list.addAll(Utils.upcomingList);
                                progressBar.setVisibility(View.GONE);
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            // Unlike the live and finished handlers, this one logs nothing on a
                            // parse failure. It only swaps the spinner for the no-data panel.
                            progressBar.setVisibility(View.GONE);
                            noDataRL.setVisibility(View.VISIBLE);
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Hides the list so the panel replaces whatever was shown.
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        noDataRL.setVisibility(View.VISIBLE);
                    }
                });
        FetchData.getInstance(context).getRequestQueue().add(stringRequest);
    }

    /**
     * Same steps as getLiveData for the "finished" array, except each entry also needs
     * all_time_roi and price_usd.
     */
    private void getFinishedData(Context context) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Const.ICO_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONObject ico = object.getJSONObject("ico");
                            JSONArray finished = ico.getJSONArray("finished");
                            Utils.finishedList.clear();
                            for (int i = 0; i < finished.length(); i++) {
                                ICOModel model = new ICOModel();
                                JSONObject objFinished = finished.getJSONObject(i);
                                model.setName(objFinished.getString("name"));
                                model.setDescription(objFinished.getString("description"));
                                model.setIcowatchlist_url(objFinished.getString("icowatchlist_url"));
                                model.setImage(objFinished.getString("image"));
                                model.setWebsite_link(objFinished.getString("website_link"));
                                model.setStart_time(objFinished.getString("start_time"));
                                model.setEnd_time(objFinished.getString("end_time"));
                                model.setTimezone(objFinished.getString("timezone"));
                                // These two extra fields are read only for finished entries. A
                                // finished entry missing either one sends the whole response to
                                // the catch, while live and upcoming entries never need them.
                                model.setAll_time_roi(objFinished.getString("all_time_roi"));
                                model.setPrice_usd(objFinished.getString("price_usd"));
                                Utils.finishedList.add(model);
                            }
                            // Only a response that arrives while the finished tab is shown
                            // replaces its rows and hides the spinner.
                            if (adapter != null && optionSel.equalsIgnoreCase("finished")) {
                                list.clear();
                                list.addAll(Utils.finishedList);
                                progressBar.setVisibility(View.GONE);
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            Log.e("ExceptionTesting", "onResponse: MainActivity.this" + e.toString());
                            progressBar.setVisibility(View.GONE);
                            noDataRL.setVisibility(View.VISIBLE);
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        noDataRL.setVisibility(View.VISIBLE);
                    }
                });
        // The request joins the same queue the other two tabs use.
        FetchData.getInstance(context).getRequestQueue().add(stringRequest);
    }
}
