/*
 * Robolectric tests for the splash screen, the main screen's tabs, the offline notice and the test
 * screen, all against the server that AppRun.server starts. They check what the splash stores on
 * first launch and its three-second hand-off, how the selected tab is saved under "position" and
 * reopened by a new MainActivity, that the offline notice is shown only once across a pause and
 * resume, and the order in which TestActivity logs the currency names.
 */
package com.brireza.coinmarketcap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.brireza.coinmarketcap.activity.MainActivity;
import com.brireza.coinmarketcap.activity.SplashActivity;
import com.brireza.coinmarketcap.activity.TestActivity;
import com.brireza.coinmarketcap.fragment.AllCoinsFragment;
import com.brireza.coinmarketcap.fragment.IcoFragment;
import com.brireza.coinmarketcap.others.Utils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The splash screen, the main screen's tabs, the offline notice, the test screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The application context, whose preferences the activities under test read and write.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppRun.server();
    }

    @Test
    public void firstLaunchStoresTheCurrenciesAndOpensTheMainScreenAfterThreeSeconds() throws Exception {
        // A saved tab position that the splash's first run is expected to remove.
        Utils.setPrefs(context, "position", "2");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The splash stores 31 currencies, starting with the Australian Dollar, and chooses USD,
        // "$" and "US Dollar" as defaults.
        JSONArray currencies = new JSONArray(Utils.getPrefs(context, "currencySymbols"));
        assertEquals(31, currencies.length());
        assertEquals("Australian Dollar", currencies.getJSONObject(0).getString("name"));
        assertEquals("AUD", currencies.getJSONObject(0).getString("currencyCode"));
        assertEquals("USD", Utils.getPrefs(context, "currencyCode"));
        assertEquals("$", Utils.getPrefs(context, "symbol"));
        assertEquals("US Dollar", Utils.getPrefs(context, "currency"));
        assertFalse(Utils.checkKey(context, "position"));

        // 2.9 s is not enough for anything to start; 100 ms more reaches the 3 s mark, when
        // MainActivity starts and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(AppRun.started(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = AppRun.started(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenShowsThreeTabsAndReopensTheSelectedOne() {
        // Built directly, without the splash screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabTL);
        ViewPager pager = main.findViewById(R.id.pagerVP);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Coins", tabs.getTabAt(0).getText());
        assertEquals("Favourite", tabs.getTabAt(1).getText());
        assertEquals("ICO", tabs.getTabAt(2).getText());
        assertTrue(AppRun.page(main, 0) instanceof AllCoinsFragment);

        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting a tab saves its index as the string "2" under "position".
        assertEquals("2", Utils.getPrefs(context, "position"));
        assertEquals(2, pager.getCurrentItem());
        assertTrue(AppRun.page(main, 2) instanceof IcoFragment);

        // A new activity reads that saved index and opens on tab 2, in the pager and in the tabs
        // alike.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager againPager = again.findViewById(R.id.pagerVP);
        TabLayout againTabs = again.findViewById(R.id.tabTL);
        assertEquals(2, againPager.getCurrentItem());
        assertEquals(2, againTabs.getSelectedTabPosition());
        againTabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, againPager.getCurrentItem());

        againTabs.getTabAt(1).select();
        // No idle before rebuilding, so the index must be saved as soon as the tab is selected.
        MainActivity onFavourites = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, ((TabLayout) onFavourites.findViewById(R.id.tabTL)).getSelectedTabPosition());
    }

    @Test
    public void offlineTheMainScreenShowsTheNoticeOnce() {
        // The flag is set and the network removed before the activity is built, so the notice
        // appears as the screen opens.
        Utils.isDialog = true;
        AppRun.offline(context);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertTrue(shadowOf(notice).getMessage().toString().startsWith("There's no internet connection."));

        main.pause().resume();
        // A pause and a resume must not show the notice again; one dialog in all.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void testScreensButtonLogsTheCurrencyNamesSorted() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        test.findViewById(R.id.testButton).performClick();
        List<String> logged = new ArrayList<>();
        // Collects the messages logged under the tag "tesinting" as it stands.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tesinting")) {
            logged.add(item.msg);
        }
        assertEquals(31, logged.size());
        assertEquals("Australian Dollar", logged.get(0));
        assertEquals("Turkish Lira", logged.get(30));
        List<String> sorted = new ArrayList<>(logged);
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        // The 31 names must come out in case-insensitive alphabetical order, from Australian
        // Dollar to Turkish Lira.
        assertEquals(sorted, logged);
    }
}
