package com.telrelia.fishing.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * The shell's tab host: a row of tab indicators (the child with id android:id/tabs) and support
 * fragments shown in one container. A tab's fragment is created the first time its tab is
 * chosen, with the tab's args as its arguments. Leaving a tab hides its fragment instead of
 * detaching it, so each fragment keeps its views and what it has loaded (FirstPageFragment
 * loads its data only on its first resume).
 *
 * It is a plain layout rather than a TabHost, with TabHost's way of choosing tabs
 * (setCurrentTab, setCurrentTabByTag, OnTabChangeListener).
 */
public class FragmentTabHost extends LinearLayout {

    private final List<TabInfo> mTabs = new ArrayList<TabInfo>();
    private ViewGroup mTabWidget;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private Context mContext;
    private TabHost.OnTabChangeListener mOnTabChangeListener;
    private int mCurrentTab = -1;

    public static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final View indicator;
        Bundle args;
        Fragment fragment;

        TabInfo(String tag, View indicator, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.indicator = indicator;
            this.clss = clss;
            this.args = args;
        }

        /**
         * Arguments for the tab's fragment. They take effect when the fragment is created, so they
         * only matter before the tab is first chosen.
         */
        public void setArgs(Bundle args) {
            this.args = args;
        }
    }

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        mTabWidget = (ViewGroup) findViewById(android.R.id.tabs);
    }

    /**
     * The listener is called after the tab's fragment has been added or shown.
     */
    public void setOnTabChangedListener(TabHost.OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }

    /**
     * Adds the indicator to the tab row, where a click chooses the tab. The first tab added
     * becomes the current tab.
     */
    public void addTab(String tag, View indicator, Class<?> clss, Bundle args) {
        TabInfo info = new TabInfo(tag, indicator, clss, args);
        // When the activity is recreated, the fragment manager has already brought back the
        // fragment with this tag, shown; it stays hidden until its tab is chosen.
        info.fragment = mFragmentManager.findFragmentByTag(tag);
        if (info.fragment != null) {
            mFragmentManager.beginTransaction().hide(info.fragment).commit();
        }
        mTabs.add(info);
        final int index = mTabs.size() - 1;
        indicator.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(index);
            }
        });
        mTabWidget.addView(indicator, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        if (mCurrentTab == -1) {
            setCurrentTab(0);
        }
    }

    public List<TabInfo> getmTabs() {
        return mTabs;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setCurrentTabByTag(String tag) {
        for (int i = 0; i < mTabs.size(); i++) {
            if (mTabs.get(i).tag.equals(tag)) {
                setCurrentTab(i);
                return;
            }
        }
    }

    /**
     * Choosing the current tab again does nothing, as in TabHost.
     */
    public void setCurrentTab(int index) {
        if (index < 0 || index >= mTabs.size() || index == mCurrentTab) {
            return;
        }
        TabInfo newTab = mTabs.get(index);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (mCurrentTab != -1) {
            TabInfo lastTab = mTabs.get(mCurrentTab);
            lastTab.indicator.setSelected(false);
            if (lastTab.fragment != null) {
                ft.hide(lastTab.fragment);
            }
        }
        if (newTab.fragment == null) {
            newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
            ft.add(mContainerId, newTab.fragment, newTab.tag);
        } else {
            ft.show(newTab.fragment);
        }
        newTab.indicator.setSelected(true);
        mCurrentTab = index;
        ft.commit();
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(newTab.tag);
        }
    }
}
