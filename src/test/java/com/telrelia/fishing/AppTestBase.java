package com.telrelia.fishing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    /** The activities started through launch or startNext, destroyed once they finish. */
    private static final List<ActivityController<?>> RUNNING = new ArrayList<ActivityController<?>>();

    @Before
    public void forgetActivities() {
        RUNNING.clear();
    }

    /** Lets the requests still under way answer while this test's app is up, not in the next test. */
    @After
    public void finishRequests() throws Exception {
        java.util.concurrent.ThreadPoolExecutor requests = requests();
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (requests.getActiveCount() > 0 && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        // The process ends: an IM answer or a location fix still on its way belongs to no app any more.
        io.rong.imlib.RongIMClient.reset(null);
        com.telrelia.fishing.utils.GaodeMapUtils.getInstance().removeLocation();
    }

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
            destroyFinished();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The screen has loaded: no loading dialog covers it and no request of the app is on its way. */
    protected static boolean loaded() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return requests().getActiveCount() == 0 && (dialog == null || !dialog.isShowing());
    }

    /** The app's requests run on the HTTP client's threads. */
    private static java.util.concurrent.ThreadPoolExecutor requests() {
        return (java.util.concurrent.ThreadPoolExecutor) TestApp.getStatic(net.tsz.afinal.FinalHttp.class, "EXECUTOR");
    }

    /** The device's location provider reports a fix. */
    protected static void simulateFix(String provider, double latitude, double longitude) {
        android.location.Location fix = new android.location.Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
    }

    /** Taps a list row (list position, headers included) as a finger would, once the rows are there. */
    protected static void tapRow(android.widget.ListView list, int position) throws Exception {
        waitFor(() -> list.getCount() > position);
        // Scrolled to the row if it is not in view; laying out the rows takes a frame or more of the
        // main looper's clock.
        waitFor(() -> {
            if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
                list.setSelection(position);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return position >= list.getFirstVisiblePosition()
                    && list.getChildCount() > position - list.getFirstVisiblePosition();
        });
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one asked for, as the system would. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        // The start may still be queued on the main looper.
        for (int i = 0; i < 50 && shadowOf(from).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + next);
        }
        return launch(type, next);
    }

    /** Starts an activity with the intent (as the system does for the app's own start) and keeps it. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        RUNNING.add(controller);
        return controller.get();
    }

    /** Comes back to a running activity (started by launch or startNext), as after leaving a screen. */
    protected static void returnTo(Activity activity) {
        for (ActivityController<?> controller : RUNNING) {
            if (controller.get() == activity) {
                controller.pause().resume();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As the system does, an activity that has finished is destroyed (its receivers go with it). */
    private static void destroyFinished() {
        for (int i = RUNNING.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = RUNNING.get(i);
            if (controller.get().isFinishing()) {
                RUNNING.remove(i);
                controller.pause().stop().destroy();
            }
        }
    }

    /** Puts another app on the device, as a user who installed it. */
    protected static void install(String packageName) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Sends a broadcast as another app installed on the device does. */
    protected static void broadcastFromAnotherApp(Intent intent) throws Exception {
        install("com.example.other");
        RuntimeEnvironment.getApplication().createPackageContext("com.example.other", 0).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The start of a returning user: the splash, then the tabs after its three seconds. */
    protected static MainTabActivity openTabs() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtils.setStringPref(context, "versionName", Setting.getAppVersion(context));
        WelcomeActivity welcome = launch(WelcomeActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return startNext(welcome, MainTabActivity.class);
    }

    /** Stores the account as a login keeps it (token, openid, profile) and opens its server session as that user. */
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
        user.setUsername("user" + uid);
        Rongcloud rongcloud = new Rongcloud();
        rongcloud.setRongcloud_im_token("im-token-" + uid);
        user.setRongcloud_im(rongcloud);
        AccountKeeper.keepUserInfo(context, user);
        server.addSession("token-" + uid, "openid-" + uid, uid);
        server.user(uid).put("nickname", nickname);
    }
}
