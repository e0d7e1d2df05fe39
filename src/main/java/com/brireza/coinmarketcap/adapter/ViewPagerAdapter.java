/*
 * Supplies MainActivity's ViewPager with its three pages, building a new fragment on each getItem
 * call; getCount fixes the page count at three, and the tests find the pages by
 * FragmentPagerAdapter's "android:switcher:<pager id>:<position>" tag.
 */
package com.brireza.coinmarketcap.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brireza.coinmarketcap.fragment.AllCoinsFragment;
import com.brireza.coinmarketcap.fragment.FavouriteFragment;
import com.brireza.coinmarketcap.fragment.IcoFragment;

/**
 * MainActivity's pages, in the order of its tabs: Coins, Favourite, ICO.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new AllCoinsFragment();
            case 1:
                return new FavouriteFragment();
            default:
                // Every position other than 0 and 1 lands here, so the ICO page is position 2 only
                // as long as getCount stays at 3.
                return new IcoFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
