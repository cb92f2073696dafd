package com.telrelia.fishing.main.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.CommonCheckAppVersionResult;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.app.contents.WebViewActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.logics.SettingLogic;
import com.telrelia.fishing.app.push.PushUrlUtils;
import com.telrelia.fishing.dialog.MessageDialog;
import com.telrelia.fishing.global.DialogID;
import com.telrelia.fishing.support.AccountKeeper;

/**
 * The main screen: five tabs (home, community, store, chat, my) in the code's own
 * FragmentTabHost. Declared singleTask, so the screens that come back to it with a "flag" extra
 * reach the same instance through onNewIntent.
 */
public class MainTabActivity extends BaseActivity implements TabHost.OnTabChangeListener {

    private static final int TAB_COMMUNITY = 1;
    private static final int TAB_STORE = 2;
    private static final int TAB_CHAT = 3;

    /**
     * Tab tags, also shown as the tab labels. FirstPageFragment switches to the community tab by
     * the tag "社区".
     */
    private static final String[] TAB_TAGS = {"首页", "社区", "商城", "聊天", "我的"};
    private static final int[] TAB_ICONS = {R.drawable.tab_home, R.drawable.tab_community,
            R.drawable.tab_store, R.drawable.tab_chat, R.drawable.tab_my};
    private static final Class<?>[] TAB_FRAGMENTS = {FirstPageFragment.class, CommunityFragment.class,
            StoreFragment.class, ChatFragment.class, MyFragment.class};

    private static final int DIALOG_EXIT = 1;

    private FragmentTabHost mTabHost;
    private TextView chatBadgeTextView;
    private boolean isActive;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.telrelia.fishing_intent_check_version_finish".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    info = (CommonCheckAppVersionResult) bundle.get("com.telrelia.version_info");
                    // A mandatory update is always shown; an optional one only while this screen
                    // is in front.
                    if (info != null && info.getData() != null && info.getData().getIsmust() == 1) {
                        showDialog(DialogID.AlertDialog.DIALOG_VERSION_INFO);
                    } else if (success && isActive && info != null && info.getData() != null && info.getData().getIsnew() == 1) {
                        showDialog(DialogID.AlertDialog.DIALOG_VERSION_INFO);
                    }
                }
            } else if ("com.telrelia.fishing_intent_send_noread_message".equals(action)) {
                showUnreadCount(intent.getIntExtra("com.telrelia.noreadmessage", 0));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isActive = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        initTabs();

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.telrelia.fishing_intent_check_version_finish");
        // Sticky: the last unread count is delivered as soon as the receiver is registered.
        mFilter.addAction("com.telrelia.fishing_intent_send_noread_message");
        registerReceiver(mBroadcastReceiver, mFilter);

        SettingLogic.checkVersion(getApplicationContext(), mFinalHttp, false);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    private void initTabs() {
        mTabHost = (FragmentTabHost) findViewById(R.id.main_tab_host);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.fl_main_tab_content);
        View chatIndicator = null;
        for (int i = 0; i < TAB_TAGS.length; i++) {
            View indicator = LayoutInflater.from(this).inflate(R.layout.main_tab_indicator, null);
            ((ImageView) indicator.findViewById(R.id.iv_main_tab_icon)).setImageResource(TAB_ICONS[i]);
            ((TextView) indicator.findViewById(R.id.tv_main_tab_label)).setText(TAB_TAGS[i]);
            mTabHost.addTab(TAB_TAGS[i], indicator, TAB_FRAGMENTS[i], null);
            if (i == TAB_CHAT) {
                chatIndicator = indicator;
            }
        }
        chatBadgeTextView = (TextView) chatIndicator.findViewById(R.id.tv_main_tab_badge);
        // The chat tab needs a login, so its click goes through showChatTab instead of the host.
        chatIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChatTab();
            }
        });
        mTabHost.setOnTabChangedListener(this);
    }

    /**
     * "flag" picks a tab: chat_fragment (LoginActivity, privateChatActivity), store_fragment
     * (GoldActivity, opens the points page) or community_home_fragment (DiaryDetailInfoActivity).
     * needJump with url comes from a tapped start ad.
     */
    private void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        String flag = extras.getString("flag");
        if ("chat_fragment".equals(flag)) {
            showChatTab();
        } else if ("store_fragment".equals(flag)) {
            showStorePage(StoreFragment.INTEGRAL_TAB_INDEX);
        } else if ("community_home_fragment".equals(flag)) {
            showCommunityPage(CommunityFragment.HOME_TAB_INDEX);
        }
        if (extras.getBoolean("needJump")) {
            openUrl(extras.getString("url"));
        }
    }

    /**
     * A logged-out user goes to the login screen, which comes back with flag=chat_fragment; the
     * current tab stays.
     */
    private void showChatTab() {
        if (AccountKeeper.isLogin(getApplicationContext())) {
            mTabHost.setCurrentTab(TAB_CHAT);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("chatfragment", true);
            startActivity(intent);
        }
    }

    /**
     * Like FirstPageFragment.jumpToCommunityFragment: an existing community page is turned
     * directly, a new one gets the index as its argument.
     */
    private void showCommunityPage(int index) {
        CommunityFragment communityFragment = getCommunityFragment();
        if (communityFragment != null) {
            communityFragment.setCurrentItem(index);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("currentIndex", index);
            mTabHost.getmTabs().get(TAB_COMMUNITY).setArgs(bundle);
        }
        mTabHost.setCurrentTab(TAB_COMMUNITY);
    }

    /**
     * Started from onCreate, the store builds its pager only once the activity has started, so the
     * page is chosen afterwards.
     */
    private void showStorePage(final int index) {
        mTabHost.setCurrentTab(TAB_STORE);
        mTabHost.post(new Runnable() {
            @Override
            public void run() {
                ((StoreFragment) mTabHost.getmTabs().get(TAB_STORE).fragment).setCurrentItem(index);
            }
        });
    }

    /**
     * Web addresses open in the in-app browser; app links go through the push URL router.
     */
    private void openUrl(String url) {
        if (url.startsWith("http")) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("com.telrelia.extra_website", url);
            startActivity(intent);
        } else {
            PushUrlUtils.paserPushUrl(this, url, false);
        }
    }

    /**
     * Runs the reload hooks of a tab shown again; a fragment added just now loads by itself.
     */
    @Override
    public void onTabChanged(String tabId) {
        Fragment fragment = mTabHost.getmTabs().get(mTabHost.getCurrentTab()).fragment;
        if (fragment == null || fragment.getView() == null) {
            return;
        }
        if (fragment instanceof CommunityFragment) {
            CommunityFragment communityFragment = (CommunityFragment) fragment;
            if (!communityFragment.isLoadTagSuccess()) {
                communityFragment.reloadTagData();
            }
        } else if (fragment instanceof StoreFragment) {
            StoreFragment storeFragment = (StoreFragment) fragment;
            if (!storeFragment.isStoreLoadSuccess()) {
                storeFragment.reloadStore();
            }
        } else if (fragment instanceof ChatFragment) {
            ((ChatFragment) fragment).checkMessage();
        }
    }

    private void showUnreadCount(int count) {
        if (count > 0 && AccountKeeper.isLogin(getApplicationContext())) {
            chatBadgeTextView.setText(count > 99 ? "99+" : String.valueOf(count));
            chatBadgeTextView.setVisibility(View.VISIBLE);
        } else {
            chatBadgeTextView.setVisibility(View.GONE);
        }
    }

    public FragmentTabHost getTabHost() {
        return mTabHost;
    }

    /**
     * Null until the community tab has been chosen once.
     */
    public CommunityFragment getCommunityFragment() {
        return (CommunityFragment) mTabHost.getmTabs().get(TAB_COMMUNITY).fragment;
    }

    /**
     * The community tab's pages are child fragments, and this support library hands a child's
     * result to the activity's fragment of the same index; the tab gets every result and passes
     * on those of its pages (CommunityFragment.onActivityResult).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CommunityFragment communityFragment = getCommunityFragment();
        if (communityFragment != null) {
            communityFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        CommunityFragment communityFragment = getCommunityFragment();
        if (communityFragment != null && communityFragment.needHidePopu()) {
            communityFragment.hidePopu();
        } else {
            showDialog(DIALOG_EXIT);
        }
    }

    private MessageDialog.onMessageDialogOnClickListener mExitDialogListener = new MessageDialog.onMessageDialogOnClickListener() {

        @Override
        public void mOnConfirmBtnClick() {
            mApp.Exit();
            // The next start counts as a fresh start of the app.
            lastActiveTime = 0;
            startedActivityCount = -1;
        }

        @Override
        public void mOnCancelBtnClick() {

        }

    };

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_EXIT:
                MessageDialog mDialog = new MessageDialog(this);
                mDialog.setTitle(R.string.dialog_message_exit);
                mDialog.setListener(mExitDialogListener);
                return mDialog;
            default:
                return super.onCreateDialog(id);
        }
    }
}
