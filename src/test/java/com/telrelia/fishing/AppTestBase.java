package com.telrelia.fishing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import com.telrelia.fishing.api.RegisterResultData;
import com.telrelia.fishing.api.Rongcloud;
import com.telrelia.fishing.api.UserInfo;
import com.telrelia.fishing.app.WelcomeActivity;
import com.telrelia.fishing.main.activity.MainTabActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.PreferenceUtils;

import stubserver.StubServer;

/** Starts the stub backend once, points the app at it and helps the main looper along. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("telrelia.api", server.url());
        System.setProperty("qiniu.upload.url", server.url() + "/stub/qiniu");
    }

    /** Runs the main looper until the condition holds: replies arrive on background threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Starts the activity that the given one asked for, as the system would. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + next);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next);
        return controller.setup().get();
    }

    /** The start of a returning user: the splash, then the tabs after its three seconds. */
    protected static MainTabActivity openTabs() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtils.setStringPref(context, "versionName", Setting.getAppVersion(context));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return startNext(welcome, MainTabActivity.class);
    }

    /** Stores the account as a login keeps it (token, openid, profile) and opens its server session. */
    protected static void logIn(int uid, String nickname) {
        Context context = RuntimeEnvironment.getApplication();
        RegisterResultData token = new RegisterResultData();
        token.setAccessToken("token-" + uid);
        token.setOpenid("openid-" + uid);
        token.setExpiresIn(7200);
        AccountKeeper.keepAccessToken(context, token);
        UserInfo user = new UserInfo();
        user.setUid(uid);
        user.setNickname(nickname);
        Rongcloud rongcloud = new Rongcloud();
        rongcloud.setRongcloud_im_token("im-token-" + uid);
        user.setRongcloud_im(rongcloud);
        AccountKeeper.keepUserInfo(context, user);
        server.addSession("token-" + uid, "openid-" + uid, uid);
    }
}
