package com.telrelia.fishing.expression;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter of the emoticon panel: one page per emoticon fragment, in list order.
 */
public class ExpressionViewpager extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public ExpressionViewpager(FragmentManager fm, List<Fragment> fragments) {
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
