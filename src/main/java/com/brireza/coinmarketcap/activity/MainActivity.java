/*
 * Hosts the main screen: three tabs (Coins, Favourite, ICO) bound to a ViewPager whose pages come
 * from ViewPagerAdapter. The tabs and the pager are kept in step in both directions. The selected
 * tab index is saved as the "position" preference, so a recreated activity reopens on the same
 * page. While resumed, the activity listens for local "sendUrL" broadcasts and opens
 * WebUrlActivity with the link and name they carry. The receiver is created in onResume and
 * removed in onPause.
 */
package com.brireza.coinmarketcap.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.brireza.coinmarketcap.R;
import com.brireza.coinmarketcap.adapter.ViewPagerAdapter;
import com.brireza.coinmarketcap.others.Utils;

public class MainActivity extends AppCompatActivity{

    private TabLayout tabTL;
    private ViewPager pagerVP;
    private ViewPagerAdapter adapter;
    private BroadcastReceiver receiver;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getViewPager();
    }



    /**
     * Builds a tab from the custom_tab_item layout; the icon view inside it is found by
     * android.R.id.icon and tinted orange, and setImageTintList needs API 21, as the annotation
     * records.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private TabLayout.Tab createTab(String title, int resId) {
        TabLayout.Tab tab=tabTL.newTab().setText(title).setIcon(resId).setCustomView(R.layout.custom_tab_item);

        View v = tab.getCustomView();
        if (v != null) {

            ImageView tabImage = tab.getCustomView().findViewById(android.R.id.icon);
            tabImage.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.orange)));
            tabImage.requestLayout();
        }
        return tab;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void getViewPager() {


        tabTL = findViewById(R.id.tabTL);
        tabTL.addTab(createTab("Coins", R.drawable.ic_monetization_on_black_24dp));
        tabTL.addTab(createTab("Favourite", R.drawable.ic_star_black_24dp));
        tabTL.addTab(createTab("ICO", R.drawable.ic_attach_money_black_24dp));

        tabTL.setTabGravity(TabLayout.GRAVITY_FILL);
        tabTL.setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.colorPrimary));
        pagerVP = findViewById(R.id.pagerVP);


        pagerVP.setOffscreenPageLimit(0);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        pagerVP.setAdapter(adapter);
        // Pager swipes update the selected tab; the tab listener below handles the reverse
        // direction.
        pagerVP.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabTL));
        // Restores the last saved tab index; SplashActivity calls Utils.removePrefs for "position"
        // on each launch, so a fresh start opens the first page.
        if(Utils.checkKey(this, "position")){
            pagerVP.setCurrentItem(Integer.parseInt(Utils.getPrefs(this, "position")));
        }
        tabTL.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Saves the index before moving the pager so the choice survives activity
                // recreation.
                Utils.setPrefs(MainActivity.this, "position", String.valueOf(tab.getPosition()));
                pagerVP.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; a new receiver is built on each resume, so only
        // one is registered at a time.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // get connectivity status at app running if offline
        if(Utils.isDialog) {
            // The flag is cleared right after the dialog is shown, so the connectivity dialog
            // appears at most once until something sets Utils.isDialog again.
            Utils.getConnectivityStatusDialog(this);
            Utils.isDialog=false;
        }

        receiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                // Maps the broadcast's urlLink and name extras onto the wurlLink and wname keys
                // that WebUrlActivity reads.
                Intent goToWebUrlActivity = new Intent(MainActivity.this, WebUrlActivity.class);
                goToWebUrlActivity.putExtra("wurlLink", intent.getStringExtra("urlLink"));
                goToWebUrlActivity.putExtra("wname", intent.getStringExtra("name"));
                startActivity(goToWebUrlActivity);
            }
        };
        // Senders must use exactly this action string, including its case, for their broadcasts to
        // arrive here.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("sendUrL"));
    }
}
