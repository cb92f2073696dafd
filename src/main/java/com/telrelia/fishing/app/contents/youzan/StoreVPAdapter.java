package com.telrelia.fishing.app.contents.youzan;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the store tab: one fragment per page, in the order of the given list.
 */
public class StoreVPAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public StoreVPAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
