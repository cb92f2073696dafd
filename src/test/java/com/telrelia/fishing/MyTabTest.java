/*
 * Robolectric tests for the "my" tab of the main tabs screen and for the screens it opens: the
 * profile editor, the settings with cache, push and chat choices, about, feedback, the version
 * check, log-out, the personal hub and the gold tasks. Each test logs in through logInAs, opens
 * the tabs, then clicks views and checks the text shown, the Intent that was started (tap) or what
 * the stub server kept. The main looper is idled or polled with waitFor after clicks, because
 * fragment changes and server replies arrive as posted work. Tests that change the server's routes
 * or app version put them back in finally blocks.
 */
package com.telrelia.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.telrelia.fishing.api.UserInfo;
import com.telrelia.fishing.app.contents.MoreActivity;
import com.telrelia.fishing.app.contents.MyDiariesActivity;
import com.telrelia.fishing.app.contents.PushSettingActivity;
import com.telrelia.fishing.app.contents.WebViewActivity;
import com.telrelia.fishing.app.contents.account.AccountEditActivity;
import com.telrelia.fishing.app.contents.account.AccountFriendsActivity;
import com.telrelia.fishing.app.contents.account.ChooseCityActivity;
import com.telrelia.fishing.app.contents.account.FavoritesActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.account.UserDiariesActivity;
import com.telrelia.fishing.app.contents.account.UserMblogsActivity;
import com.telrelia.fishing.app.contents.chat.NewMessageRemindActivity;
import com.telrelia.fishing.app.contents.more.MoreAboutActivity;
import com.telrelia.fishing.app.contents.more.MoreFeedbackWriteActivity;
import com.telrelia.fishing.app.contents.mytianxia.GoldActivity;
import com.telrelia.fishing.app.contents.mytianxia.MyTianxianActivity;
import com.telrelia.fishing.dialog.ChooseGenderDialog;
import com.telrelia.fishing.dialog.MessageDialog;
import com.telrelia.fishing.dialog.PromoteDialog;
import com.telrelia.fishing.main.activity.MainTabActivity;
import com.telrelia.fishing.main.activity.StoreFragment;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "my" tab, own profile, settings, the own hub and gold. */
public class MyTabTest extends AppTestBase {

    /**
     * Application context shared by AccountKeeper and PreferenceUtils, so every read and write
     * here hits the same stored account and preferences.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in and keeps the server's profile of uid as the login's getUserInfo would. */
    private static JSONObject logInAs(int uid) {
        // Every profile value comes from the stub server's record and is read by key; with
        // fastjson a missing key yields 0 from getIntValue and null from getString.
        JSONObject u = server.user(uid);
        logIn(uid, u.getString("nickname"));
        // The info stored by logIn is read back and amended rather than built fresh, so whatever
        // logIn stored is kept alongside the fields set below.
        UserInfo info = AccountKeeper.readUserInfo(app());
        info.setLevel(u.getIntValue("level"));
        info.setRegionId(u.getIntValue("region_id"));
        info.setExtcredits2(u.getIntValue("extcredits2"));
        info.setAvatar(u.getString("avatar"));
        info.setGender(u.getIntValue("gender"));
        info.setBio(u.getString("bio"));
        // Without storing it again, the changes exist only in this local object and the tab would
        // show what logIn alone stored.
        AccountKeeper.keepUserInfo(app(), info);
        return u;
    }

    /** Opens the tabs and the "my" tab; its view. */
    private static View myTab(MainTabActivity main) {
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(4).performClick();
        // The tab click commits a fragment change through posted work; idling runs it so the
        // fragment below exists and has a view.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up by its tab tag; a null here means the tab's fragment was not
        // attached.
        return main.getSupportFragmentManager().findFragmentByTag("我的").getView();
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView and NullPointerException if the id
        // is absent from root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the view and returns the screen it asked for. */
    private static Intent tap(Activity from, View root, int id, Class<?> expected) {
        root.findViewById(id).performClick();
        // Robolectric hands out started intents in order and removes each one it returns, so every
        // tap consumes exactly one; an unconsumed earlier start would be returned here instead.
        Intent next = shadowOf(from).getNextStartedActivity();
        // If the click started nothing, next is null and this line fails with NullPointerException
        // before the comparison.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void myTabShowsTheProfileAndEachRowOpensItsScreen() throws Exception {
        // User 101's stored profile drives the expected values: level 60 shows as "Lv.60" and
        // extcredits2 1200 as the gold count.
        logInAs(101);
        MainTabActivity main = openTabs();
        View my = myTab(main);
        assertEquals("老钓手", text(my, R.id.tv_username));
        assertEquals("Lv.60", text(my, R.id.bt_rank));
        assertEquals("北京 北京市 海淀区", text(my, R.id.tv_address));
        assertEquals("1200", text(my, R.id.tv_gold));
        assertFalse(my.findViewById(R.id.tv_click_login).isShown());
        // The avatar loads asynchronously, so the test waits for the real image before checking
        // that the default one is hidden.
        waitFor(() -> my.findViewById(R.id.riv_real_img).isShown());
        assertFalse(my.findViewById(R.id.iv_default_img).isShown());

        // Each tap checks one row and consumes its intent, so the rows can be tapped in any order
        // as long as each starts exactly one screen.
        tap(main, my, R.id.iftv_setting, MoreActivity.class);
        tap(main, my, R.id.ll_click_login, AccountEditActivity.class);
        tap(main, my, R.id.ll_fish_friends, AccountFriendsActivity.class);
        tap(main, my, R.id.ll_collect, FavoritesActivity.class);
        tap(main, my, R.id.ll_gold, GoldActivity.class);
        // Own posts and commented posts open the same screen; the uid extra names the user and the
        // commented flag selects the second list.
        assertEquals(101, tap(main, my, R.id.rl_my_blog, UserMblogsActivity.class).getIntExtra("uid", 0));
        Intent commented = tap(main, my, R.id.rl_my_comment_blog, UserMblogsActivity.class);
        assertTrue(commented.getBooleanExtra("commented", false));
        // Own diaries have their own screen, while commented diaries reuse the user-diaries screen
        // with uid 101 and the commented flag.
        tap(main, my, R.id.rl_my_diary, MyDiariesActivity.class);
        Intent diaries = tap(main, my, R.id.rl_my_comment_diary, UserDiariesActivity.class);
        assertEquals(101, diaries.getIntExtra("uid", 0));
        assertTrue(diaries.getBooleanExtra("commented", false));
    }

    @Test
    public void ownProfileOpensWithTheStoredOneAndTheDialogsSetGenderAndRegion() throws Exception {
        logInAs(102);
        MainTabActivity main = openTabs();
        // While logged in the header opens the editor; the log-out test shows the same row opening
        // the login screen instead.
        myTab(main).findViewById(R.id.ll_click_login).performClick();
        // The editor is built from the intent the tab started, so it receives whatever extras the
        // tab attached.
        ActivityController<AccountEditActivity> edit = Robolectric.buildActivity(AccountEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        View page = edit.get().findViewById(android.R.id.content);
        assertEquals("小河边", text(page, R.id.tv_edit_nickname));
        assertEquals("女", text(page, R.id.tv_edit_gender));
        assertEquals("上海 上海市 浦东新区", text(page, R.id.tv_edit_area));
        assertEquals("路亚新手", text(page, R.id.tv_edit_bio));

        page.findViewById(R.id.ll_edit_gender).performClick();
        // The latest dialog must be the gender chooser, otherwise the cast fails.
        ChooseGenderDialog gender = (ChooseGenderDialog) ShadowDialog.getLatestDialog();
        gender.findViewById(R.id.male_item).performClick();
        // Choosing an item closes the dialog and updates the label at once, since both are checked
        // without idling.
        assertFalse(gender.isShowing());
        assertEquals("男", text(page, R.id.tv_edit_gender));

        page.findViewById(R.id.ll_edit_area).performClick();
        ChooseCityActivity picker = startNext(edit.get(), ChooseCityActivity.class);
        // The editor is paused and stopped to match being covered by the picker; restart and
        // resume at the end bring it back so it can show the returned region.
        edit.pause().stop();
        // Province, city and region are picked in that order, each from its own list.
        pick((ListView) picker.findViewById(R.id.list_province), "广东");
        pick((ListView) picker.findViewById(R.id.list_city), "深圳市");
        pick((ListView) picker.findViewById(R.id.list_region), "南山区");
        picker.findViewById(R.id.rightButton).performClick();
        // Confirming the pick finishes the picker, which is what lets the editor receive the new
        // area.
        assertTrue(picker.isFinishing());
        edit.restart().resume();
        assertEquals("广东 深圳市 南山区", text(page, R.id.tv_edit_area));
    }

    private static void pick(ListView list, String name) {
        // Advances the main looper 100 ms of virtual time so the list's rows are in place before
        // they are scanned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Only laid-out children are scanned, so a name below the first screen is not found; child
        // index i equals the adapter position only while the first visible position is 0.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // Reached when no visible row matches, for example "广东" not yet loaded.
        throw new AssertionError(name + " not listed");
    }

    private static MoreActivity openSettings(MainTabActivity main) {
        // Consumes the intent of the gear click and returns the started settings screen.
        myTab(main).findViewById(R.id.iftv_setting).performClick();
        return startNext(main, MoreActivity.class);
    }

    @Test
    public void settingsShowAndClearTheCacheAndKeepTheSwitchesAndPushChoices() throws Exception {
        logInAs(103);
        MainTabActivity main = openTabs();
        // A 3 KB file (3 × 1024 bytes) in the image cache makes the shown size non-zero before
        // clearing.
        File cached = new File(com.telrelia.fishing.image.ImageConfigure.getImageCacheDir(), "cached-picture");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024]);
        }
        MoreActivity more = openSettings(main);
        TextView size = (TextView) more.findViewById(R.id.cache_num);
        // The size is computed in the background; the pattern accepts labels like "3.00K", two
        // decimals followed by K or M.
        waitFor(() -> size.getText().toString().matches("\\d+\\.\\d\\d[KM]"));
        more.findViewById(R.id.clearCacheLine).performClick();
        // After clearing, the label reads "0 KB" and the written file is gone.
        waitFor(() -> "0 KB".equals(size.getText().toString()));
        assertFalse(cached.exists());

        View switch3g = more.findViewById(R.id.autoDownloadImageUnder3GSwitchButton);
        // The 3G auto-download switch starts selected; one click flips it and the new value is
        // read back through SettingLogic.
        assertTrue(switch3g.isSelected());
        switch3g.performClick();
        assertFalse(switch3g.isSelected());
        assertFalse(com.telrelia.fishing.app.logics.SettingLogic.isAutoDownloadImageUnder3G());

        // Push settings go to the server when the screen is left.
        more.findViewById(R.id.ll_push_setting).performClick();
        PushSettingActivity push = startNext(more, PushSettingActivity.class);
        // Voice starts on and vibration off, so after one click each the upload holds is_ring "0"
        // and is_vibrate "1".
        push.findViewById(R.id.voice_check).performClick();
        push.findViewById(R.id.vibration_check).performClick();
        push.onBackPressed();
        // The upload happens only on leaving, so the test polls until the push object exists and
        // carries the new ring value.
        waitFor(() -> server.user(103).getJSONObject("push") != null
                && "0".equals(server.user(103).getJSONObject("push").getString("is_ring")));
        JSONObject uploaded = server.user(103).getJSONObject("push");
        assertEquals("0", uploaded.getString("is_ring"));
        assertEquals("1", uploaded.getString("is_vibrate"));
        // The uploaded pushid must match the device id kept by AccountKeeper.
        assertEquals(AccountKeeper.readPushId(app()), uploaded.getString("pushid"));

        // The chat reminder keeps the sound and vibrate choices where the IM helper reads them.
        more.findViewById(R.id.ll_chat_setting).performClick();
        NewMessageRemindActivity remind = startNext(more, NewMessageRemindActivity.class);
        assertTrue(((CheckBox) remind.findViewById(R.id.cb_message_shake)).isChecked());
        remind.findViewById(R.id.cb_message_shake).performClick();
        // The default passed is true, so only a stored false makes this pass; the voice choice was
        // not touched and stays true.
        assertFalse(PreferenceUtils.getBooleanPref(app(), "rc_is_message_shake_select", true));
        assertTrue(PreferenceUtils.getBooleanPref(app(), "rc_is_message_voice_select", true));
    }

    @Test
    public void aboutFeedbackAndTheVersionCheck() throws Exception {
        logInAs(101);
        MoreActivity more = openSettings(openTabs());
        more.findViewById(R.id.aboutLine).performClick();
        MoreAboutActivity about = startNext(more, MoreAboutActivity.class);
        // The shown version "1.0" is the same version the feedback text ends with below.
        assertEquals("1.0", text(about.findViewById(android.R.id.content), R.id.versionTextView));
        about.findViewById(R.id.gotoWebsiteButton).performClick();
        assertTrue(startNext(about, WebViewActivity.class).getIntent()
                .getStringExtra("com.telrelia.extra_website").startsWith("http"));

        more.findViewById(R.id.feedbackLine).performClick();
        MoreFeedbackWriteActivity feedback = startNext(more, MoreFeedbackWriteActivity.class);
        // Sending with empty content shows a toast and keeps the screen open.
        feedback.findViewById(R.id.rightButton).performClick();
        assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.contentEditText)).setText("地图加载慢");
        ((EditText) feedback.findViewById(R.id.contactEditText)).setText("13800000101");
        feedback.findViewById(R.id.rightButton).performClick();
        waitFor(feedback::isFinishing);
        List<JSONObject> kept = server.feedbacks();
        // The newest kept feedback is the last one the server stored.
        JSONObject last = kept.get(kept.size() - 1);
        assertEquals(101, last.getIntValue("uid"));
        // The stored content joins the typed text, device details starting with "Android" and
        // ",V1.0", separated by commas.
        assertTrue(last.getString("content").startsWith("地图加载慢,Android"));
        assertTrue(last.getString("content").endsWith(",V1.0"));
        assertEquals("13800000101", last.getString("contact"));

        // A secure update address is fetched: here nothing answers on it, which shows as a failed download.
        int closedPort;
        // Binding port 0 gets a free port; closing the socket leaves it with no listener, so a
        // connection to it is refused.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Version 1.2 is newer than the installed 1.0, so the check offers an update whose message
        // is the second argument.
        server.setAppVersion("1.2", "鱼情地图", "https://localhost:" + closedPort + "/telrelia.apk", "0.9");
        try {
            more.findViewById(R.id.checkNewVersionLine).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
            MessageDialog found = (MessageDialog) ShadowDialog.getLatestDialog();
            assertTrue(found.isShowing());
            assertEquals(View.VISIBLE, found.findViewById(R.id.cancel).getVisibility());
            assertEquals("鱼情地图", ((TextView) found.findViewById(R.id.message)).getText().toString());
            found.findViewById(R.id.confirm).performClick();
            // Confirming starts the download, which fails on the refused connection and shows this
            // toast.
            waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restores the default version even when an assertion fails, so later tests see no
            // update.
            server.setAppVersion("1.0", "", "/stub/download/telrelia.apk", "0.9");
        }
        // With the server at 1.0 again, the same row shows the PromoteDialog instead of the update
        // dialog.
        more.findViewById(R.id.checkNewVersionLine).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PromoteDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aVersionCheckAnsweredWithoutDataLeavesEachScreenThatAskedUp() throws Exception {
        // Reads the server's private routes map by reflection; its keys are request paths and its
        // values the handlers.
        java.util.Map<String, Object> routes = org.robolectric.util.ReflectionHelpers.getField(server, "routes");
        Object check = routes.get("/v1/common/checkAppVersion");
        // The server answers the check with a success that holds no data.
        routes.put("/v1/common/checkAppVersion", routes.get("/message/clearNewCountMessage.php"));
        try {
            MainTabActivity main = openTabs();
            // The tabs start their own version check on opening; the test waits for pending loads
            // before continuing.
            waitFor(() -> loaded());
            // The reply was posted as its request ended.
            shadowOf(Looper.getMainLooper()).idle();
            MoreActivity more = openSettings(main);
            more.findViewById(R.id.checkNewVersionLine).performClick();
            waitFor(() -> loaded());
            // The older dock's home checks too.
            Activity home = launch(com.telrelia.fishing.app.contents.HomeOfflineActivity.class, new Intent());
            waitFor(() -> loaded());
            shadowOf(Looper.getMainLooper()).idle();
            // Each screen that asked must still be open after the empty answer.
            assertFalse(main.isFinishing() || more.isFinishing() || home.isFinishing());
        } finally {
            // The original handler goes back even on failure so later tests get real version
            // answers.
            routes.put("/v1/common/checkAppVersion", check);
        }
    }

    @Test
    public void logOutClosesTheSessionAndTheMyTabAsksForALoginAgain() throws Exception {
        logInAs(102);
        MainTabActivity main = openTabs();
        View my = myTab(main);
        MoreActivity more = openSettings(main);
        more.findViewById(R.id.logoutButton).performClick();
        // Log-out first asks for confirmation; the latest dialog must be that MessageDialog.
        MessageDialog ask = (MessageDialog) ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.confirm).performClick();
        waitFor(more::isFinishing);
        // The server no longer knows user 102's session token, and the local login flag is cleared
        // as well.
        assertFalse(server.hasSession("token-102"));
        assertFalse(AccountKeeper.isLogin(app()));

        // Back on the tabs.
        new android.app.Instrumentation().callActivityOnPause(main);
        // Pausing and resuming makes the tab refresh from the now logged-out state.
        new android.app.Instrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(my.findViewById(R.id.tv_click_login).isShown());
        assertFalse(my.findViewById(R.id.tv_username).isShown());
        assertFalse(my.findViewById(R.id.bt_rank).isShown());
        assertFalse(my.findViewById(R.id.tv_address).isShown());
        // With no user, the gold field shows its label instead of a number.
        assertEquals("金币", text(my, R.id.tv_gold));
        // Logged out, both the header and the gold row lead to the login screen.
        tap(main, my, R.id.ll_click_login, LoginActivity.class);
        tap(main, my, R.id.ll_gold, LoginActivity.class);

        // Logged out, settings offer no log-out.
        assertFalse(openSettings(main).findViewById(R.id.logoutButton).isShown());
    }

    @Test
    public void ownHubShowsTheUserAndGoldListsTheTasksAndLeadsToTheStore() throws Exception {
        // The new user's uid is read from the returned record; level and gold are set on that
        // record before logInAs so they are copied into the stored profile.
        JSONObject u = server.addUser("hubangler", "hub-pass", "湖边钓客");
        int uid = u.getIntValue("uid");
        u.put("level", 12);
        u.put("extcredits2", 340);
        server.addNotice(uid, "a new follower", "telrelia://notice");
        server.addNotice(uid, "a new comment", "telrelia://notice");
        // Two diaries by this user feed the diary counts checked in the gold tasks.
        server.addDiary(uid, "湖边钓客", "清晨的鲫鱼", "/stub/img/crucian.png", false);
        server.addDiary(uid, "湖边钓客", "傍晚的草鱼", "/stub/img/grass-carp.png", false);
        logInAs(uid);
        MainTabActivity main = openTabs();
        // A push click broadcast whose custom content points at this user's member page; the app
        // is expected to start the hub from it.
        Intent click = new Intent(XGPushBaseReceiver.ACTION).setPackage(app().getPackageName());
        click.putExtra("event", "clicked");
        click.putExtra("custom_content", "{\"url\":\"telrelia://member/info/" + uid + "\"}");
        app().sendBroadcast(click);
        shadowOf(Looper.getMainLooper()).idle();
        // The hub was started from the application context, so its intent is taken from the
        // application's shadow.
        MyTianxianActivity hub = Robolectric.buildActivity(MyTianxianActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View line = hub.findViewById(R.id.userInfoLine);
        assertEquals("湖边钓客", text(line, R.id.usernameTextView));
        assertEquals("12", text(line, R.id.levelTextView));
        assertEquals("340", text(line, R.id.coinsTextView));
        // The test polls until the arrow in the user line is hidden.
        waitFor(() -> hub.findViewById(R.id.rightArrowInUserInfoLine).getVisibility() == View.GONE);
        tap(hub, hub.getWindow().getDecorView(), R.id.userInfoLine, AccountEditActivity.class);
        tap(hub, hub.getWindow().getDecorView(), R.id.favoritesLine, FavoritesActivity.class);
        assertEquals(uid, tap(hub, hub.getWindow().getDecorView(), R.id.mblogsLine, UserMblogsActivity.class)
                .getIntExtra("uid", 0));

        View my = myTab(main);
        my.findViewById(R.id.ll_gold).performClick();
        GoldActivity gold = startNext(main, GoldActivity.class);
        // The gold count 340 is the extcredits2 value set at the start.
        waitFor(() -> "340".equals(text(gold.getWindow().getDecorView(), R.id.tv_gold_number)));
        LinearLayout tasks = (LinearLayout) gold.findViewById(R.id.ll_task_item);
        waitFor(() -> tasks.getChildCount() > 0);
        // The user wrote two diaries, has no favourite and sent no feedback.
        assertTask(tasks, "发表钓记", "经验+5 , 金币+10", "已完成2次");
        assertTask(tasks, "收藏内容", "经验+1", null);
        assertTask(tasks, "钓记达人（2/3）", "经验+20 , 金币+50", "未完成");
        assertTask(tasks, "热心钓友（0/1）", "金币+20", "未完成");

        gold.findViewById(R.id.bt_go_exchange).performClick();
        // The exchange button opens a new tabs screen rather than returning to the first one.
        MainTabActivity store = startNext(gold, MainTabActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Tab index 2 is the store, and its pager must show the integral page.
        assertEquals(2, store.getTabHost().getCurrentTab());
        ViewPager pages = (ViewPager) store.getSupportFragmentManager().findFragmentByTag("商城").getView()
                .findViewById(R.id.viewpager);
        assertEquals(StoreFragment.INTEGRAL_TAB_INDEX, pages.getCurrentItem());
    }

    private static void assertTask(LinearLayout tasks, String name, String award, String status) {
        // Rows without a task name view are skipped; the first row whose name matches is checked
        // and the method returns.
        for (int i = 0; i < tasks.getChildCount(); i++) {
            View row = tasks.getChildAt(i);
            TextView nameView = (TextView) row.findViewById(R.id.tv_task_name);
            if (nameView != null && name.equals(nameView.getText().toString())) {
                assertEquals(award, text(row, R.id.tv_task_award));
                if (status == null) {
                    // A null status means the status view must not be shown.
                    assertFalse(row.findViewById(R.id.tv_task_status).isShown());
                } else {
                    assertEquals(status, text(row, R.id.tv_task_status));
                }
                return;
            }
        }
        // Reached when no row carries the given name, including when the list has not loaded yet.
        throw new AssertionError(name + " not listed");
    }
}
