package com.telrelia.fishing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import com.telrelia.fishing.app.GuideActivity;
import com.telrelia.fishing.app.WelcomeActivity;
import com.telrelia.fishing.main.activity.MainTabActivity;

/**
 * The start, not a test (its name keeps it out of the test run): starts the stub server, launches
 * WelcomeActivity in Robolectric, goes on to MainTabActivity, selects each tab and writes a PNG of
 * each screen under target/shots/. Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("stub server at " + server.url());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(welcome).peekNextStartedActivity();
        if (next != null && next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
            // First run of this version: page through the guide and tap its last picture, then
            // start the app again as a returning user.
            GuideActivity guide = startNext(welcome, GuideActivity.class);
            ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                pager.setCurrentItem(i, false);
                shadowOf(Looper.getMainLooper()).idle();
                shot(guide, "guide-" + i);
            }
            currentPage(pager).performClick();
            startNext(guide, MainTabActivity.class).finish();
            welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        }
        // The splash with the start ad from the server, until its timer opens the tabs.
        settle();
        shot(welcome, "welcome");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainTabActivity main = startNext(welcome, MainTabActivity.class);
        ViewGroup tabs = (ViewGroup) main.findViewById(android.R.id.tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            settle();
            shot(main, "tab-" + i);
        }
    }

    /** Gives replies and pictures from the server a moment to arrive and be shown. */
    static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The page that the pager shows now. */
    static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/shots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/shots/" + name + ".png");
    }
}
