/*
 * Robolectric tests drive the app's start against the stub server: the splash timer, the first-run
 * guide, the start ad, the mandatory update dialog and the five-tab main screen, including the
 * flag extras and the login gate on the chat tab. launchReturningUser stores the running version
 * under "versionName" before the splash is built, so the splash goes on to the tabs rather than
 * the guide. TAGS turns a tab index into the fragment tag used to look that tab's fragment up.
 * hasText searches a view tree for an exact text, and the update test puts the stub's version
 * entry back in a finally block.
 */
package com.telrelia.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.telrelia.fishing.app.GuideActivity;
import com.telrelia.fishing.app.WelcomeActivity;
import com.telrelia.fishing.app.contents.WebViewActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.dialog.MessageDialog;
import com.telrelia.fishing.main.activity.ChatFragment;
import com.telrelia.fishing.main.activity.CommunityFragment;
import com.telrelia.fishing.main.activity.FirstPageFragment;
import com.telrelia.fishing.main.activity.MainTabActivity;
import com.telrelia.fishing.main.activity.MyFragment;
import com.telrelia.fishing.main.activity.StoreFragment;
import com.telrelia.fishing.utils.PreferenceUtils;

/** The start: splash, first-run guide, start ad and the five tabs. */
public class StartTest extends AppTestBase {

    /**
     * Fragment tags in tab order: the tests click tab i and then look up TAGS[i], so this order
     * must match the order of the tab widget's children.
     */
    private static final String[] TAGS = {"首页", "社区", "商城", "聊天", "我的"};

    /**
     * Writing the preference before buildActivity matters, because the splash decides between
     * guide and tabs during setup; the first-run test shows that without this stored version the
     * splash starts the guide.
     */
    private static WelcomeActivity launchReturningUser() {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        PreferenceUtils.setStringPref(context, "versionName", Setting.getAppVersion(context));
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    @Test
    public void splashOpensMainTabsAndEachTabShowsItsFragment() throws Exception {
        WelcomeActivity welcome = launchReturningUser();
        // Splitting the wait into 2 seconds and then 1 second pins the splash timer down: nothing
        // has started at 2 seconds, and the tabs have started by 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainTabActivity main = startNext(welcome, MainTabActivity.class);
        assertTrue(welcome.isFinishing());

        ViewGroup tabs = (ViewGroup) main.findViewById(android.R.id.tabs);
        assertEquals(5, tabs.getChildCount());
        // The null entry is the chat tab. It is skipped here because a logged-out click opens the
        // login instead of a fragment, and that case is checked after the loop.
        Class<?>[] expected = {FirstPageFragment.class, CommunityFragment.class, StoreFragment.class,
                null, MyFragment.class};
        for (int i = 0; i < expected.length; i++) {
            if (expected[i] == null) {
                continue;
            }
            tabs.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, main.getTabHost().getCurrentTab());
            Fragment current = main.getSupportFragmentManager().findFragmentByTag(TAGS[i]);
            assertTrue(expected[i].isInstance(current));
            assertTrue(current.isVisible());
            assertTrue(current.getView().isShown());
        }
        assertTrue(main.getCommunityFragment() != null);

        // Logged out, the chat tab asks for a login first and the current tab stays.
        tabs.getChildAt(3).performClick();
        // getNextStartedActivity takes the intent off the queue, unlike the peek used after the
        // splash, so later checks on this activity only see newer starts.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("chatfragment", false));
        // Tab 4 was the last one the loop clicked, so a current tab of 4 proves that the chat
        // click did not switch tabs.
        assertEquals(4, main.getTabHost().getCurrentTab());
        assertNull(main.getSupportFragmentManager().findFragmentByTag(TAGS[3]));

        // Back on the home tab, the same fragment with the same views shows again.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(TAGS[0]);
        // Keeping this reference lets the identity check below show that switching tabs kept the
        // home fragment's view rather than building a new one.
        View homeView = home.getView();
        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isVisible());
        assertTrue(homeView == home.getView() && homeView.isShown());
    }

    @Test
    public void flagExtrasPickTheTabAndItsPage() throws Exception {
        // On a fresh launch, flag "store_fragment" should select tab 2 and move the store's inner
        // pager to INTEGRAL_TAB_INDEX.
        Intent toStore = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainTabActivity.class);
        toStore.putExtra("flag", "store_fragment");
        ActivityController<MainTabActivity> controller =
                Robolectric.buildActivity(MainTabActivity.class, toStore).setup();
        MainTabActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, main.getTabHost().getCurrentTab());
        Fragment store = main.getSupportFragmentManager().findFragmentByTag(TAGS[2]);
        assertEquals(StoreFragment.INTEGRAL_TAB_INDEX,
                ((ViewPager) store.getView().findViewById(R.id.viewpager)).getCurrentItem());

        // Back to the already running tabs: the community tab on its diaries page.
        Intent toCommunity = new Intent(main, MainTabActivity.class);
        toCommunity.putExtra("flag", "community_home_fragment");
        // newIntent hands the extra to the activity that is already running, which tests the path
        // that reselects a tab without a new launch.
        controller.newIntent(toCommunity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.getTabHost().getCurrentTab());
        ViewPager pages = (ViewPager) main.getCommunityFragment().getView().findViewById(R.id.viewpager);
        waitFor(() -> pages.getCurrentItem() == CommunityFragment.HOME_TAB_INDEX);

        // Logged out, chat_fragment leads to the login.
        Intent toChat = new Intent(main, MainTabActivity.class);
        toChat.putExtra("flag", "chat_fragment");
        controller.newIntent(toChat);
        // Asserting the tab stays at 1 shows that a logged-out chat flag leaves the community tab
        // from the previous intent in place.
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("chatfragment", false));
        assertEquals(1, main.getTabHost().getCurrentTab());
    }

    @Test
    public void aMandatoryNewVersionAsksForTheUpdateWithNoWayOut() throws Exception {
        server.setAppVersion("2.0", "new pond maps", "/stub/download/telrelia.apk", "2.0");
        // The finally block resets the version entry even when an assertion fails, so the
        // mandatory update is not left in place on the stub server.
        try {
            MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
            MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // A dialog that cannot be cancelled and has no visible cancel button leaves the update
            // as the only way on.
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
        } finally {
            server.setAppVersion("1.0", "", "/stub/download/telrelia.apk", "0.9");
        }
    }

    @Test
    public void loggedInUserOpensTheChatTab() throws Exception {
        logIn(7, "angler");

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(android.R.id.tabs);
        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null here means the click started no login, unlike the logged-out case in the first
        // test.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(3, main.getTabHost().getCurrentTab());
        Fragment chat = main.getSupportFragmentManager().findFragmentByTag(TAGS[3]);
        assertTrue(chat instanceof ChatFragment);
        assertTrue(chat.getView().findViewById(R.id.conversationlist) != null);
    }

    @Test
    public void homeTabShowsNewsFromTheServer() throws Exception {
        // The title is matched later as exact text anywhere in the window, so it has to reach a
        // TextView unchanged.
        server.addNews("Carp at dawn, a field report", "report", server.url() + "/stub/img/carp.png", 2);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        waitFor(() -> hasText(main.getWindow().getDecorView(), "Carp at dawn, a field report"));
    }

    @Test
    public void firstRunShowsTheGuideOnceAndItsLastPageOpensTheTabs() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        GuideActivity guide = startNext(welcome, GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        // Three pages means indices 0 to 2, so setCurrentItem(2) below shows the last page.
        assertEquals(3, pager.getAdapter().getCount());

        // A tap on a page before the last does nothing.
        StartApp.currentPage(pager).performClick();
        assertNull(shadowOf(guide).getNextStartedActivity());
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        StartApp.currentPage(pager).performClick();
        startNext(guide, MainTabActivity.class);
        assertTrue(guide.isFinishing());

        // The next start goes to the splash, not the guide.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Three seconds covers the splash timer measured in the first test, so this start must
        // come from the splash, not the guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        startNext(again, MainTabActivity.class);
    }

    @Test
    public void splashShowsTheStartAdFromTheServerAndATapOpensItsLink() throws Exception {
        // Clearing first makes the ad added next the only start ad the stub serves.
        server.clearAds("android_start");
        String link = server.url() + "/stub/page/autumn-match";
        server.addAd("android_start", "Autumn match", server.url() + "/stub/img/autumn.png", link);
        WelcomeActivity welcome = launchReturningUser();
        View ad = welcome.findViewById(R.id.ad);
        // The click listener is only set once the ad has arrived, so it serves as the sign that
        // the ad is ready to tap.
        waitFor(() -> ad.hasOnClickListeners());
        ad.performClick();
        Intent next = shadowOf(welcome).peekNextStartedActivity();
        // The tap hands needJump and the link to the tabs, which then pass the link on to
        // WebViewActivity, as checked below.
        assertTrue(next.getBooleanExtra("needJump", false));
        assertEquals(link, next.getStringExtra("url"));
        MainTabActivity main = startNext(welcome, MainTabActivity.class);
        assertTrue(welcome.isFinishing());
        // The tabs open the ad's page in the in-app browser.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(link, page.getStringExtra("com.telrelia.extra_website"));
        // The timer no longer opens the tabs a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Another 3 seconds later nothing else has been started, so the tap took the place of the
        // timer's start instead of adding to it.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void splashWithoutAdsStillOpensTheTabs() throws Exception {
        server.clearAds("android_start");
        WelcomeActivity welcome = launchReturningUser();
        View ad = welcome.findViewById(R.id.ad);
        // A short fixed wait lets the empty ad reply arrive. With no listener bound afterwards, no
        // ad was shown, yet the timer still has to open the tabs.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.hasOnClickListeners());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        startNext(welcome, MainTabActivity.class);
    }

    /**
     * Depth-first search that returns true as soon as any TextView in the tree holds exactly this
     * text. contentEquals compares against the CharSequence directly, so styled text is matched by
     * its characters. Views that are neither TextView nor ViewGroup count as false.
     */
    static boolean hasText(View view, String text) {
        if (view instanceof android.widget.TextView) {
            return text.contentEquals(((android.widget.TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
