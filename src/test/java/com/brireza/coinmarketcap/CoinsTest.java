/*
 * Robolectric tests that drive the coin tab end to end against the server that AppRun.server
 * starts, asserting on the rendered rows, the saved preferences and Utils' static lists. Each test
 * either launches through the splash screen or builds MainActivity directly, waits for rows with
 * AppRun.rows, then clicks or types and idles the main looper so that posted work has run before
 * it checks anything.
 */
package com.brireza.coinmarketcap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.brireza.coinmarketcap.activity.DetailsActivity;
import com.brireza.coinmarketcap.activity.MainActivity;
import com.brireza.coinmarketcap.adapter.RecyclerListAdapter;
import com.brireza.coinmarketcap.others.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The coin list, search, display currency, favourites and coin details. */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        // allCoinsList is static, so without this clear, the nine-coin count and the index lookups
        // could see coins left by an earlier test in the same run.
        Utils.allCoinsList.clear();
    }

    private static RecyclerView coins(MainActivity main) {
        // Page 0 is the coin tab; rows blocks until the list has an adapter and at least one
        // laid-out row.
        return AppRun.rows(AppRun.page(main, 0).getView(), R.id.rvList);
    }

    @Test
    public void coinListShowsTheTickerAndTheSavedListOffline() {
        MainActivity main = AppRun.launch();
        RecyclerView list = coins(main);
        // Only leading rows are compared, because texts reads just the rows laid out on screen,
        // which need not be all nine coins.
        assertEquals(Arrays.asList("Bitcoin", "Ethereum", "Ripple"), AppRun.texts(list, R.id.tvName).subList(0, 3));
        assertEquals(Arrays.asList("1.", "2."), AppRun.texts(list, R.id.serialNoTV).subList(0, 2));
        assertEquals("$ 43250.12", AppRun.texts(list, R.id.tvPrice).get(0));
        assertEquals("(-1.35%)", AppRun.texts(list, R.id.tvChange).get(0));
        // All nine coins are in memory, though fewer may be shown.
        assertEquals(9, Utils.allCoinsList.size());
        // The ninth saved entry shows that the whole ticker was stored under "allCoins", not only
        // the rows that were drawn.
        assertEquals("Monero", Utils.locallyRetrieveList(main, "allCoins").get(8).getName());

        // With the network gone, a fresh MainActivity must fill its list from the saved copy; row
        // 1 is Ethereum's price.
        AppRun.offline(main);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("$ 2280.55", AppRun.texts(coins(offline), R.id.tvPrice).get(1));
    }

    @Test
    public void offlineWithNoSavedListShowsTheNoDataPanel() {
        // Offline before the very first launch, so no list was ever saved and the coin tab has
        // nothing to fall back on.
        AppRun.offline(RuntimeEnvironment.getApplication());
        MainActivity main = AppRun.launch();
        View page = AppRun.page(main, 0).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.noDataRL).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.swipe_container).getVisibility());
    }

    @Test
    public void searchFiltersTheCoinsByNameAndAnEmptyQueryShowsThemAll() {
        MainActivity main = AppRun.launch();
        RecyclerView list = coins(main);
        // The first SearchView under the decor view is taken as the toolbar's search box.
        SearchView search = AppRun.views(main.getWindow().getDecorView(), SearchView.class).get(0);
        search.setIconified(false);
        // Passing false means no submit, so filtering reacts to the text change alone; the
        // lowercase "bit" matching "Bitcoin" shows that case is ignored.
        search.setQuery("bit", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Bitcoin", "Bitcoin Cash"), AppRun.texts(list, R.id.tvName));

        search.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter count is checked rather than the shown rows, since not all nine rows may be
        // laid out.
        assertEquals(9, list.getAdapter().getItemCount());
    }

    @Test
    public void switchingOnEuroShowsThePricesInEuro() throws Exception {
        MainActivity main = AppRun.launch();
        RecyclerView list = coins(main);
        // Scans the action bar's item views for the currency item, checks its label and clicks it
        // to open the currency dialog.
        for (ActionMenuItemView item : AppRun.views(main.getWindow().getDecorView(), ActionMenuItemView.class)) {
            if (item.getItemData().getItemId() == R.id.edit_item) {
                assertEquals("Currency", String.valueOf(item.getText()));
                item.performClick();
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's list view is both the root and the target of the search, since the list is
        // looked up by its own id.
        RecyclerView currencies = AppRun.rows(dialog.findViewById(R.id.lvAppList), R.id.lvAppList);
        // The dialog lists 32 rows while the splash stores 31 currencies, and clicking adapter
        // position 9 saves the entry at stored index 8, as the check below confirms.
        assertEquals(32, currencies.getAdapter().getItemCount());
        // Scrolls first so that the row at position 9 is bound; otherwise
        // findViewHolderForAdapterPosition could return null.
        currencies.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        View euro = currencies.findViewHolderForAdapterPosition(9).itemView;
        // The name cell carries more text after " (", so only the part before it is compared.
        assertEquals("Euro", ((TextView) euro.findViewById(R.id.tvCurrencyName)).getText().toString().split(" \\(")[0]);
        ((Switch) euro.findViewById(R.id.cbActive)).performClick();
        // Turning the switch on saves the code and the symbol at once, before the dialog closes.
        assertEquals("EUR", Utils.getPrefs(main, "currencyCode"));
        String symbol = Utils.getPrefs(main, "symbol");
        JSONObject stored = new JSONArray(Utils.getPrefs(main, "currencySymbols")).getJSONObject(8);
        // Comparing with the stored entry keeps the test independent of the exact euro sign.
        assertEquals(stored.getString("currencySymbol"), symbol);

        dialog.findViewById(R.id.ivCancel).performClick();
        // The converted prices appear only after the list reloads, so the test waits until the
        // first price starts with the new symbol.
        AppRun.idleUntil(() -> AppRun.texts(list, R.id.tvPrice).get(0).startsWith(symbol));
        // 43250.12 US dollars at 0.9215 euro each
        assertEquals(symbol + " 39854.98558", AppRun.texts(list, R.id.tvPrice).get(0));
        // The model keeps the unrounded product, the same string that the row shows.
        assertEquals("39854.98558", Utils.allCoinsList.get(0).getPriceCurrency());
    }

    @Test
    public void theStarAddsAndRemovesAFavourite() {
        RecyclerView list = coins(AppRun.launch());
        // Row 1 is Ethereum; its star toggles that coin in the saved "favourite" list.
        list.getChildAt(1).findViewById(R.id.starIV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("Ethereum"), Utils.getFavList(list.getContext(), "favourite"));
        assertEquals(R.drawable.ic_star_black_24dp, star(list, 1));
        // Bitcoin's star stays outlined, so toggling one row leaves the other rows as they were.
        assertEquals(R.drawable.ic_star_border_black_24dp, star(list, 0));

        list.getChildAt(1).findViewById(R.id.starIV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Utils.getFavList(list.getContext(), "favourite").isEmpty());
        assertEquals(R.drawable.ic_star_border_black_24dp, star(list, 1));
    }

    private static int star(RecyclerView list, int row) {
        // getCreatedFromResId gives the drawable resource the star was last set from, so the
        // filled and outline states can be compared by id.
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.starIV)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void favouritesTabListsTheStarredCoins() {
        // Saved as Litecoin, Ethereum, yet the tab lists Ethereum first, so the favourites follow
        // the coin list's order, not the saved order.
        Utils.saveFavList(RuntimeEnvironment.getApplication(), "favourite", Arrays.asList("Litecoin", "Ethereum"));
        MainActivity main = AppRun.launch();
        // Waiting for the coin rows first means the ticker has loaded before the favourites tab is
        // opened.
        coins(main);
        ((TabLayout) main.findViewById(R.id.tabTL)).getTabAt(1).select();
        List<String> names = AppRun.texts(AppRun.rows(AppRun.page(main, 1).getView(), R.id.rvList), R.id.tvName);
        assertEquals(Arrays.asList("Ethereum", "Litecoin"), names);
    }

    @Test
    public void favouriteRunsThatOverlapKeepTheirOwnRows() {
        Utils.saveFavList(RuntimeEnvironment.getApplication(), "favourite", Collections.singletonList("Ripple"));
        // Set by hand because this test builds MainActivity without the splash screen, which
        // otherwise stores the USD default.
        Utils.setPrefs(RuntimeEnvironment.getApplication(), "currencyCode", "USD");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        coins(main.get());
        ((TabLayout) main.get().findViewById(R.id.tabTL)).getTabAt(1).select();
        Fragment favourites = AppRun.page(main.get(), 1);
        RecyclerView list = AppRun.rows(favourites.getView(), R.id.rvList);
        List<Runnable> backgroundSteps = new ArrayList<>();
        // Holds each AsyncTask's background step instead of running it, so the test decides when
        // the steps run.
        ShadowPausedAsyncTask.overrideExecutor(backgroundSteps::add);
        favourites.setUserVisibleHint(true);
        // Setting the hint twice in a row lets any background loads it starts pile up, still
        // unrun.
        favourites.setUserVisibleHint(true);
        // Nothing has run yet, so the list still shows the single Ripple row.
        assertEquals(1, list.getAdapter().getItemCount());

        // The activity is torn down before the held steps run, so their results arrive after the
        // screen is gone.
        main.pause().stop().destroy();
        backgroundSteps.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // After every held step and its posted result has run, Ripple must still be a single row,
        // not two.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void tappingARowShowsTheCoinsDetails() {
        MainActivity main = AppRun.launch();
        coins(main).getChildAt(0).findViewById(R.id.linearLL).performClick();
        Intent intent = AppRun.started(main);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        // Expected texts in the same order as ids; the details screen shows the changes without
        // the list's parentheses.
        String[] shown = {"Bitcoin", "BTC", "$ 43250.12", "$ 21345678901.50", "$ 846836349600", "1", "0.42%", "-1.35%", "5.87%", "19580000"};
        int[] ids = {R.id.nameTV, R.id.symbolTV, R.id.priceUsdTV, R.id.volumeTV, R.id.marketCapTV, R.id.priceBtcTV,
                R.id.change1HTV, R.id.change24HTV, R.id.change7DTV, R.id.availSupplyTV};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], ((TextView) details.findViewById(ids[i])).getText().toString());
        }
        details.findViewById(R.id.backIV).performClick();
        assertTrue(details.isFinishing());

        RecyclerView list = coins(main);
        ((RecyclerListAdapter) list.getAdapter()).animateTo(Arrays.asList(Utils.allCoinsList.get(2), Utils.allCoinsList.get(0)));
        // Idles a second so that the row animations finish before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("Ripple", "Bitcoin"), AppRun.texts(list, R.id.tvName));
        // Bitcoin now sits at row 1, so the click and the star must act on the row's current coin
        // rather than on Ethereum, which was there at first.
        list.getChildAt(1).findViewById(R.id.linearLL).performClick();
        assertEquals("Bitcoin", AppRun.started(main).getStringExtra("iName"));
        // Clears the favourites first, so the star click must leave exactly Bitcoin.
        Utils.removePrefs(main, "favourite");
        list.getChildAt(1).findViewById(R.id.starIV).performClick();
        assertEquals(Collections.singletonList("Bitcoin"), Utils.getFavList(main, "favourite"));
    }
}
