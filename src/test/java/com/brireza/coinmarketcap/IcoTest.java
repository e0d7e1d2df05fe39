/*
 * Robolectric tests for the ICO tab. setUp launches the app, selects tab 2 and keeps the page's
 * root view; each test then switches among the live, upcoming and finished lists by clicking their
 * headers and waits with shows until the progress bar is gone and the card names match. One test
 * points the api.host property at a port where nothing listens, so fetches fail, and restores it
 * in a finally block so that later requests reach the server again.
 */
package com.brireza.coinmarketcap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brireza.coinmarketcap.activity.MainActivity;
import com.brireza.coinmarketcap.activity.WebUrlActivity;
import com.brireza.coinmarketcap.fragment.IcoFragment;
import com.brireza.coinmarketcap.others.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The ICO lists and an ICO's page. */
@RunWith(RobolectricTestRunner.class)
public class IcoTest {
    private MainActivity main;
    private View ico;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        main = AppRun.launch();
        ((TabLayout) main.findViewById(R.id.tabTL)).getTabAt(2).select();
        // Idles so that the tab switch and the page's first fetch get going before the root view
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ico = AppRun.page(main, 2).getView();
    }

    /** Waits for the list to show the given ICOs, then returns it. */
    private RecyclerView shows(List<String> names) {
        RecyclerView list = ico.findViewById(R.id.recyclerViewIco);
        // Both conditions are needed: a list left over from another tab could match by names alone
        // while a fetch is still running.
        AppRun.idleUntil(() -> ico.findViewById(R.id.progressBar).getVisibility() == View.GONE
                && AppRun.texts(list, R.id.nameTV).equals(names));
        return list;
    }

    @Test
    public void eachTabShowsItsIcosFromTheApi() {
        RecyclerView list = shows(Arrays.asList("FreightLink", "GameVault"));
        assertEquals("Tracking and settlement for shipping containers.", AppRun.texts(list, R.id.descriptionTV).get(0));
        assertEquals("2020-01-01 00:00:00", AppRun.texts(list, R.id.startTimeTV).get(0));
        assertEquals("2099-12-31 23:59:59", AppRun.texts(list, R.id.endTimeTV).get(0));
        // Live cards hide the finished-only block that carries the ROI and the price.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.finishedLL).getVisibility());

        ico.findViewById(R.id.upcomingLL).performClick();
        shows(Arrays.asList("AgroToken", "SkyNode"));
        assertEquals(View.VISIBLE, ico.findViewById(R.id.upcomingV).getVisibility());

        ico.findViewById(R.id.finishedLL).performClick();
        list = shows(Arrays.asList("SolarChain", "MediChain"));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.finishedLL).getVisibility());
        assertEquals(Arrays.asList("245.30%", "-37.80%"), AppRun.texts(list, R.id.roiTV));
        assertEquals("0.9812", AppRun.texts(list, R.id.priceTV).get(0));
    }

    @Test
    public void aFailedFetchShowsTheNoDataPanel() throws Exception {
        String host = System.getProperty("api.host");
        // Binds a free port and closes it at once, leaving an address where nothing listens, so
        // the next fetch fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("api.host", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            ico.findViewById(R.id.upcomingLL).performClick();
            AppRun.idleUntil(() -> ico.findViewById(R.id.noDataRL).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, ico.findViewById(R.id.progressBar).getVisibility());
        } finally {
            // Restored in finally, so that a failed assertion can't leave later requests aimed at
            // the dead port.
            System.setProperty("api.host", host);
        }
        ico.findViewById(R.id.liveLL).performClick();
        // With the server reachable again, switching to the live list must hide the no-data panel.
        shows(Arrays.asList("FreightLink", "GameVault"));
        assertEquals(View.GONE, ico.findViewById(R.id.noDataRL).getVisibility());
    }

    @Test
    public void aLateLiveAnswerLeavesAnotherTabsListAsItIs() throws Exception {
        shows(Arrays.asList("FreightLink", "GameVault"));
        ico.findViewById(R.id.upcomingLL).performClick();
        RecyclerView list = shows(Arrays.asList("AgroToken", "SkyNode"));
        // Emptying liveList lets idleUntil tell when the late live answer has arrived.
        Utils.liveList.clear();
        // getLiveData is private, so reflection starts a live fetch while the upcoming list is on
        // screen.
        Method getLiveData = IcoFragment.class.getDeclaredMethod("getLiveData", Context.class);
        getLiveData.setAccessible(true);
        getLiveData.invoke(AppRun.page(main, 2), main);
        AppRun.idleUntil(() -> !Utils.liveList.isEmpty());
        // The extra second lets any UI update the answer posts run before the list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("AgroToken", "SkyNode"), AppRun.texts(list, R.id.nameTV));
    }

    @Test
    public void tappingACardOpensItsPage() {
        RecyclerView list = shows(Arrays.asList("FreightLink", "GameVault"));
        list.getChildAt(0).findViewById(R.id.cardViewCV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = AppRun.started(main);
        WebUrlActivity page = Robolectric.buildActivity(WebUrlActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webView1);
        TextView title = page.findViewById(R.id.coinNameTV);
        // The card opens a page on the server at the ICO's /ico/freightlink path.
        assertEquals(System.getProperty("api.host") + "/ico/freightlink", shadowOf(web).getLastLoadedUrl());
        assertEquals("Loading...", title.getText().toString());

        View bar = page.findViewById(R.id.progressBar);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The shadow WebView loads nothing itself, so the page callbacks are called by hand to
        // drive the progress bar.
        client.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, bar.getVisibility());

        // The title stays "Loading..." at first and shows the ICO's name once four seconds have
        // passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("FreightLink", title.getText().toString());
        page.findViewById(R.id.backIV).performClick();
        assertTrue(page.isFinishing());
    }
}
