/*
 * Robolectric tests that pin down app rules by driving the real adapters, the Utils helpers and
 * MainActivity through the test application context. Each test builds its own state first: an
 * adapter's list, the active network on the shadowed ConnectivityManager, saved preferences, or
 * saved coin and favourite lists. It then checks what the user would see or what ends up in
 * preferences. The coin helper makes minimal rows, and AppRun's helpers find the rows shown on a
 * tab page.
 */
package com.brireza.coinmarketcap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brireza.coinmarketcap.activity.MainActivity;
import com.brireza.coinmarketcap.adapter.CurrencyListAdapter;
import com.brireza.coinmarketcap.adapter.RecyclerListAdapter;
import com.brireza.coinmarketcap.models.CurrencyModel;
import com.brireza.coinmarketcap.models.CurrencySymbol;
import com.brireza.coinmarketcap.others.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules that the coin list, favourites, currency picker and connectivity checks rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Robolectric's application for the running test; every adapter, preference and system-service
     * call below goes through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a bare row whose symbol is the upper-cased name, so coin("A", "1") has symbol "A";
     * the change is kept as text, so a test can feed a non-number such as "n/a".
     */
    private static CurrencyModel coin(String name, String change24H) {
        CurrencyModel coin = new CurrencyModel();
        coin.setName(name);
        coin.setSymbol(name.toUpperCase());
        coin.setChange24H(change24H);
        return coin;
    }

    /**
     * Checks the list passed to the constructor, not a copy, so animateTo must edit that same list
     * in place until it equals the target in content and order.
     */
    @Test
    public void animateToRemovesAddsAndMovesRowsToMatchTheNewList() {
        CurrencyModel a = coin("A", "1"), b = coin("B", "1"), c = coin("C", "1"), d = coin("D", "1");
        List<CurrencyModel> shown = new ArrayList<>(Arrays.asList(a, b, c));
        RecyclerListAdapter adapter = new RecyclerListAdapter(context, shown);

        // From [a, b, c] to [c, a]: b has to be removed and c moved ahead of a.
        adapter.animateTo(Arrays.asList(c, a));
        assertEquals(Arrays.asList(c, a), shown);
        // From [c, a] to [d, a, b, c]: d and b have to be inserted and c moved to the end, so all
        // three kinds of step are exercised.
        adapter.animateTo(Arrays.asList(d, a, b, c));
        assertEquals(Arrays.asList(d, a, b, c), shown);
        assertEquals(4, adapter.getItemCount());
    }

    /**
     * The change is shown as "(value%)" with a parsed number, so "0" prints as "(0.0%)". Below
     * zero the background is red and zero or above is green, while "n/a" gives empty text and no
     * background at all.
     */
    @Test
    public void theChangeIsRedBelowZeroAndGreenOtherwise() {
        List<CurrencyModel> coins = Arrays.asList(coin("A", "-2.5"), coin("B", "0"), coin("C", "3.1"), coin("D", "n/a"));
        RecyclerListAdapter adapter = new RecyclerListAdapter(context, coins);
        // Only three colours for four coins: the loop's else branch takes index 3, the "n/a" row,
        // and expects a null background.
        int[] colours = {R.color.red, R.color.green, R.color.green};
        String[] texts = {"(-2.5%)", "(0.0%)", "(3.1%)", ""};
        for (int i = 0; i < coins.size(); i++) {
            // Each row is created fresh under a throwaway parent with view type 0 and then bound
            // to position i.
            RecyclerListAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
            adapter.onBindViewHolder(row, i);
            TextView change = row.itemView.findViewById(R.id.tvChange);
            assertEquals(texts[i], change.getText().toString());
            if (i < colours.length) {
                assertEquals(context.getColor(colours[i]), ((ColorDrawable) change.getBackground()).getColor());
            } else {
                assertNull(change.getBackground());
            }
        }
    }

    /**
     * Maps the active network to a label: a connected Wi-Fi network gives "wifi", a connected
     * mobile network "mobile" or, when roaming, "roaming", and a network that is still connecting
     * or absent gives "noData".
     */
    @Test
    public void connectivityStatusNamesTheActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo connecting = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING);

        shadowOf(manager).setActiveNetworkInfo(wifi);
        assertEquals("wifi", Utils.getConnectivityStatus(context));
        shadowOf(manager).setActiveNetworkInfo(mobile);
        assertEquals("mobile", Utils.getConnectivityStatus(context));
        // mobile is still the active network object, so flagging it as roaming in place is enough
        // for the next call to see it.
        mobile.setRoaming(true);
        assertEquals("roaming", Utils.getConnectivityStatus(context));
        shadowOf(manager).setActiveNetworkInfo(connecting);
        assertEquals("noData", Utils.getConnectivityStatus(context));
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("noData", Utils.getConnectivityStatus(context));
    }

    /**
     * Ticking Euro's box makes it the currency; ticking it again switches it off, and the saved
     * code, symbol and name must all fall back to "USD", "$" and "US Dollar".
     */
    @Test
    public void switchingACurrencyOffGoesBackToUsDollar() {
        ArrayList<CurrencySymbol> currencies = new ArrayList<>(Arrays.asList(
                new CurrencySymbol("US Dollar", "$", "USD", true), new CurrencySymbol("Euro", "€", "EUR", false)));
        // The current currency is set to US Dollar before binding, so the Euro row starts
        // unchosen.
        Utils.setPrefs(context, "currency", "US Dollar");
        CurrencyListAdapter adapter = new CurrencyListAdapter(context, currencies);
        CurrencyListAdapter.ViewHolder euro = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        // Position 1 is the Euro entry, which was created with its active flag false.
        adapter.onBindViewHolder(euro, 1);

        euro.itemView.findViewById(R.id.cbActive).performClick();
        assertEquals("EUR", Utils.getPrefs(context, "currencyCode"));
        euro.itemView.findViewById(R.id.cbActive).performClick();
        assertEquals("USD", Utils.getPrefs(context, "currencyCode"));
        assertEquals("$", Utils.getPrefs(context, "symbol"));
        assertEquals("US Dollar", Utils.getPrefs(context, "currency"));
    }

    /**
     * Favourites must be rebuilt from the locally saved coin list: the in-memory list is emptied
     * first, so they cannot come from memory.
     */
    @Test
    public void offlineTheFavouritesComeFromTheSavedList() {
        Utils.locallySaveList(context, "allCoins", Arrays.asList(coin("Bitcoin", "1"), coin("Ethereum", "2"), coin("Ripple", "3")));
        Utils.saveFavList(context, "favourite", Arrays.asList("Ripple", "Bitcoin"));
        Utils.allCoinsList.clear();
        AppRun.offline(context);
        // After setup() the activity is created, started and resumed; the second tab is then
        // selected. The expected order, Bitcoin then Ripple, follows the saved coin list rather
        // than the saved favourite order, Ripple then Bitcoin.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabTL)).getTabAt(1).select();
        assertEquals(Arrays.asList("Bitcoin", "Ripple"),
                AppRun.texts(AppRun.rows(AppRun.page(main, 1).getView(), R.id.rvList), R.id.tvName));
    }
}
