/*
 * Builds four tabs in the code's FragmentTabHost from three parallel arrays, where index i of each
 * belongs to the same tab. The first addTab makes home the current tab. The chat indicator's click
 * handler is then replaced so that a tap goes through a login check. getTabWidgetHeight reports
 * the measured height of the tab row.
 */
package com.telrelia.fishing.main.gai;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.main.activity.FragmentTabHost;
import com.telrelia.fishing.support.AccountKeeper;

/**
 * The tab shell of the older version: home (diaries), posts, discover and chat. mTabHost is the
 * row of tabs, which the posts tab hides while its comment box is open.
 */
public class MainTabActivity extends BaseActivity {

    /**
     * The tags are also the tab labels. The loop indexes all three arrays by TAB_TAGS.length, so
     * they must stay the same length.
     */
    private static final String[] TAB_TAGS = {"首页", "微帖", "发现", "聊天"};
    private static final int[] TAB_ICONS = {R.drawable.tab_home, R.drawable.tab_community,
            R.drawable.tab_store, R.drawable.tab_chat};
    private static final Class<?>[] TAB_FRAGMENTS = {HomeFragment.class, MblogFragment.class,
            FoundFragment.class, ChatFragment.class};
    /**
     * Must equal ChatFragment's position in TAB_FRAGMENTS.
     */
    private static final int TAB_CHAT = 3;

    public View mTabHost;
    private FragmentTabHost mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        mTabs = (FragmentTabHost) findViewById(R.id.main_tab_host);
        mTabs.setup(this, getSupportFragmentManager(), R.id.fl_main_tab_content);
        // This is the same android:id/tabs view that setup finds for its own use.
        mTabHost = findViewById(android.R.id.tabs);
        for (int i = 0; i < TAB_TAGS.length; i++) {
            View indicator = LayoutInflater.from(this).inflate(R.layout.main_tab_indicator, null);
            ((ImageView) indicator.findViewById(R.id.iv_main_tab_icon)).setImageResource(TAB_ICONS[i]);
            ((TextView) indicator.findViewById(R.id.tv_main_tab_label)).setText(TAB_TAGS[i]);
            mTabs.addTab(TAB_TAGS[i], indicator, TAB_FRAGMENTS[i], null);
            // addTab has already set a click listener on this indicator. Setting this one
            // afterwards replaces it; set before addTab, it would be overwritten.
            if (i == TAB_CHAT) {
                // The conversations need a login, as in the dock shell.
                indicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AccountKeeper.isLogin(getApplicationContext())) {
                            mTabs.setCurrentTab(TAB_CHAT);
                        } else {
                            // The current tab stays. The login screen gets no extra here asking it
                            // to return to the chat tab.
                            startActivity(new Intent(MainTabActivity.this, LoginActivity.class));
                        }
                    }
                });
            }
        }
    }

    public int getTabWidgetHeight() {
        // This is 0 until the row has been laid out, for example when called during onCreate.
        return mTabHost.getHeight();
    }
}
