/*
 * Robolectric tests that drive the app's home tab against a stub server: each test seeds `server`,
 * opens the tab activity with `openTabs`, finds views inside the fragment tagged 首页, and taps or
 * gestures on them. Results are checked mainly through the queue of started activities kept by the
 * shadowed application, which `next` and the inherited `startNext` take from in launch order, so
 * assertions must follow the order the taps started screens. Work that is posted to the main
 * looper only runs once a test idles the looper or waits with `waitFor`. Push tests fake the push
 * receiver's broadcast instead of a real notification.
 */
package com.telrelia.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.telrelia.fishing.app.contents.WebViewActivity;
import com.telrelia.fishing.app.contents.account.FindFriendsActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.account.UserDetailInfoActivity;
import com.telrelia.fishing.app.contents.diary.DiaryDetailInfoActivity;
import com.telrelia.fishing.app.contents.integral.IntegralActivity;
import com.telrelia.fishing.app.contents.news.NewsDetailActivity;
import com.telrelia.fishing.app.contents.pond.DiaodianActivity;
import com.telrelia.fishing.app.contents.weather.ChooseCityActivity;
import com.telrelia.fishing.app.contents.weather.WeatherForecastActivity;
import com.telrelia.fishing.app.contents.youzan.YouzanActivity;
import com.telrelia.fishing.dialog.OpenPlatformShareSelectDialog;
import com.telrelia.fishing.main.activity.CommunityFragment;
import com.telrelia.fishing.main.activity.MainTabActivity;

/** The home tab: banner, news, diaries, weather, the entries, the in-app browser and link routing. */
public class HomeTest extends AppTestBase {

    /**
     * The fragment is looked up by its tag, so this only works after `openTabs` has added it;
     * before that the lookup is null and `getView` throws.
     */
    private static View home(MainTabActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("首页").getView();
    }

    /**
     * Takes the oldest started activity off the application's queue, so each call consumes one
     * launch and successive calls check launches in order; if nothing was started the intent is
     * null and the test fails on `getComponent`.
     */
    private static Intent next(Class<?> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Lets 100 ms of main-looper time pass so the adapter's rows are laid out; row 0 is the first
     * visible child, not necessarily adapter position 0 after scrolling.
     */
    private static String firstTitle(ListView list, int titleId) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((TextView) list.getChildAt(0).findViewById(titleId)).getText().toString();
    }

    @Test
    public void homeListsShowWhatTheServerHoldsAndTheirTapsOpenTheirScreens() throws Exception {
        // The last argument is the news type; type 2 is the one the skills page later filters on.
        int newsId = server.addNews("Pike on the fly", "report", "/stub/img/pike.png", 2);
        int diaryId = server.addDiary(301, "river", "A morning of tench", "/stub/img/tench.png", true);
        MainTabActivity main = openTabs();
        View home = home(main);
        ListView news = (ListView) home.findViewById(R.id.lv_recommet_news);
        ListView diaries = (ListView) home.findViewById(R.id.lv_recomment_home);
        ViewPager banner = (ViewPager) home.findViewById(R.id.poster_pager);
        ViewGroup points = (ViewGroup) home.findViewById(R.id.points);
        // Polls until both lists and the banner's dots are filled; one dot is expected per banner
        // ad, so 4 dots means four ads were loaded.
        waitFor(() -> news.getCount() == 3 && diaries.getCount() == 3 && points.getChildCount() == 4);
        assertEquals("Pike on the fly", firstTitle(news, R.id.tv_title));

        tapRow(news, 0);
        // Tapping a news row passes the server's id under `news_id`; 0 is the default, so a
        // missing extra fails the comparison.
        assertEquals(newsId, next(NewsDetailActivity.class).getIntExtra("news_id", 0));
        tapRow(diaries, 0);
        Intent diary = next(DiaryDetailInfoActivity.class);
        assertEquals(diaryId, diary.getIntExtra("id", 0));
        // Diaries opened from home carry a flag that asks the detail screen to jump to the
        // community tab.
        assertTrue(diary.getBooleanExtra("needJumpToCommunityHome", false));

        // The banner holds the server's four home ads and opens the shown one's link.
        StartApp.currentPage(banner).performClick();
        // The banner page index, not the tap position, picks which ad's link is sent as the web
        // view's website extra.
        assertEquals(server.url() + "/stub/page/spring-match",
                next(WebViewActivity.class).getStringExtra("com.telrelia.extra_website"));

        // "More" on diaries opens the community tab on its diaries page, "more" on news on the first news page.
        home.findViewById(R.id.gaplayout_recomment_home).performClick();
        // The tab switch is posted, so the looper is idled before reading the current tab; tab 1
        // is the community tab.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.getTabHost().getCurrentTab());
        ViewPager pages = (ViewPager) main.getCommunityFragment().getView().findViewById(R.id.viewpager);
        waitFor(() -> pages.getCurrentItem() == CommunityFragment.HOME_TAB_INDEX);
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(0).performClick();
        home.findViewById(R.id.gaplayout_recomment_news).performClick();
        waitFor(() -> pages.getCurrentItem() == 2);
    }

    @Test
    public void pullToRefreshAsksTheServerAgain() throws Exception {
        MainTabActivity main = openTabs();
        View home = home(main);
        ListView news = (ListView) home.findViewById(R.id.lv_recommet_news);
        waitFor(() -> news.getCount() == 3);
        // Added after the first load, so this news can only appear if the pull really triggers a
        // new request.
        server.addNews("Ice fishing opens", "report", "/stub/img/ice.png", 2);

        View pull = home.findViewById(R.id.prt_scrollview);
        // One down at y=10, then 25 moves from y=60 to y=1500 in 60 px steps, each stamped y ms
        // after the down, and an up at 1600 ms: a slow 1490 px drag meant to pass the
        // pull-to-refresh threshold.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 1500; y += 60) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 100, 1500, 0));
        // The new news is expected as the first row, so the refreshed list is ordered newest
        // first.
        waitFor(() -> "Ice fishing opens".equals(firstTitle(news, R.id.tv_title)));
    }

    @Test
    public void weatherFollowsTheFixAndTheForecastRatesEachDayForTheChosenCity() throws Exception {
        MainTabActivity main = openTabs();
        ImageView icon = (ImageView) home(main).findViewById(R.id.weatherIconImageView);
        // The weather icon stays hidden until a location fix arrives.
        assertEquals(View.GONE, icon.getVisibility());

        // A fix in Shanghai: the weather of the nearest city, cloudy.
        simulateFix(LocationManager.GPS_PROVIDER, 31.22, 121.50);
        waitFor(() -> icon.getVisibility() == View.VISIBLE);
        // The drawable is compared by the resource it was created from, which Robolectric records
        // on the shadow.
        assertEquals(R.drawable.weather_ic_1, shadowOf(icon.getDrawable()).getCreatedFromResId());

        icon.performClick();
        WeatherForecastActivity forecast = startNext(main, WeatherForecastActivity.class);
        View days = forecast.findViewById(R.id.forecastContainer);
        waitFor(() -> days.getVisibility() == View.VISIBLE);
        assertTrue(StartTest.hasText(forecast.getWindow().getDecorView(), "上海钓鱼风向标"));
        // Today (calm, 1012 hPa) rates best; the day after tomorrow (wind 5, 1006 hPa) only good.
        assertEquals("今天", text(forecast.findViewById(R.id.item5), R.id.dateNameTextView));
        assertEquals("极好", text(forecast.findViewById(R.id.item5), R.id.suggestionTextView));
        assertEquals("好", text(forecast.findViewById(R.id.item3), R.id.suggestionTextView));

        // The city picker: province, city, region from the city database, then the forecast there.
        forecast.findViewById(R.id.rightButton).performClick();
        // The request intent is peeked, not taken, so the same intent can be handed back in
        // `receiveResult` once `startNext` has consumed it.
        Intent pick = shadowOf(forecast).peekNextStartedActivity();
        ChooseCityActivity chooser = startNext(forecast, ChooseCityActivity.class);
        // Row indices for province, city and region; the region they pick is the one whose name
        // appears in the title checked below.
        tapRow((ListView) chooser.findViewById(R.id.list_province), 2);
        tapRow((ListView) chooser.findViewById(R.id.list_city), 0);
        tapRow((ListView) chooser.findViewById(R.id.list_region), 1);
        chooser.findViewById(R.id.rightButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // Robolectric does not pass results between activities itself, so the chooser's result is
        // delivered by hand to the forecast's result callback.
        shadowOf(forecast).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // The temperature text is the signal that the forecast for the new region has loaded.
        waitFor(() -> "25℃".equals(((TextView) forecast.findViewById(R.id.todayTemperatureTextView)).getText().toString()));
        assertTrue(StartTest.hasText(forecast.getWindow().getDecorView(), "番禺钓鱼风向标"));
        assertEquals("湿度：86.5%", text(forecast.getWindow().getDecorView(), R.id.todayHumidityTextView));
    }

    /**
     * Throws ClassCastException if the found view is not a TextView, and NullPointerException if
     * the id is absent.
     */
    private static String text(View container, int id) {
        return ((TextView) container.findViewById(id)).getText().toString();
    }

    @Test
    public void entryButtonsOpenFindersPondsAndTheWebPages() throws Exception {
        MainTabActivity main = openTabs();
        View home = home(main);
        home.findViewById(R.id.tv_find_friends).performClick();
        startNext(main, FindFriendsActivity.class);
        home.findViewById(R.id.tv_fishplace).performClick();
        startNext(main, DiaodianActivity.class);
        home.findViewById(R.id.tv_fish_active).performClick();
        assertEquals(server.url() + "/app/match/list",
                next(WebViewActivity.class).getStringExtra("com.telrelia.extra_website"));
        home.findViewById(R.id.tv_study).performClick();
        Intent skills = next(WebViewActivity.class);
        assertEquals(server.url() + "/app/news/jiqiao", skills.getStringExtra("com.telrelia.extra_website"));
        // Only the skills entry sets `study_flag`, which tells the web screen it shows the skills
        // page.
        assertTrue(skills.getBooleanExtra("study_flag", false));
    }

    @Test
    public void webPagesLoadThroughTheRedirectFollowAppLinksAndShare() throws Exception {
        MainTabActivity main = openTabs();
        home(main).findViewById(R.id.tv_fish_active).performClick();
        WebViewActivity web = startNext(main, WebViewActivity.class);
        WebView view = (WebView) web.findViewById(R.id.webview);
        String page = server.url() + "/app/match/list";
        // Pages are not loaded directly but through `/app/AppUrl`, with the target URL-encoded in
        // its `url` parameter.
        assertEquals(server.url() + "/app/AppUrl?url=" + URLEncoder.encode(page, "UTF-8"),
                shadowOf(view).getLastLoadedUrl());

        // A telrelia:// link in the page goes to the screen that the manifest gives it.
        WebViewClient client = shadowOf(view).getWebViewClient();
        // True means the app took the link itself and the web view does not load it.
        assertTrue(client.shouldOverrideUrlLoading(view, "telrelia://diary/view/2"));
        Intent link = shadowOf(web).getNextStartedActivity();
        assertEquals(Uri.parse("telrelia://diary/view/2"), link.getData());
        assertEquals(DiaryDetailInfoActivity.class.getName(),
                web.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // A page that starts on an app link no screen takes says so, and the app stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        client.onPageStarted(view, "telrelia://match/view/1", null);
        assertEquals("该版本不支持", ShadowToast.getTextOfLatestToast());

        // A failed load shows the error view; tapped, it loads again and a page that comes is shown.
        client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", page);
        web.findViewById(R.id.web_error).performClick();
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.VISIBLE, view.getVisibility());

        // Share, once the page is there: logged out, sharing to chat friends asks for a login.
        client.onPageFinished(view, page);
        View share = web.findViewById(R.id.rightButton);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        OpenPlatformShareSelectDialog sheet = (OpenPlatformShareSelectDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ll_share_to_friends).performClick();
        // With no logged-in user, choosing chat friends leads to the login screen instead of
        // sharing.
        startNext(web, LoginActivity.class);

        // The redirect sends the browser on to the page it names.
        assertTrue(OlderPondDiaryTest.page("/app/AppUrl?url=" + URLEncoder.encode(page, "UTF-8"))
                .contains("http-equiv=\"refresh\" content=\"0;url=" + page + "\""));
        // The match page lists the matches that the server holds.
        assertTrue(OlderPondDiaryTest.page("/app/match/list").contains("东湖春季黑坑赛 东湖垂钓园"));

        // The skills page lists the server's skills news (type 2, 钓鱼技巧), whose links open the news screens.
        int skill = server.addNews("Feeding tench", "skills", "/stub/img/tench.png", 2);
        // Type 3 is not a skills type, so its link must not show on the skills page.
        int review = server.addNews("Reel review", "review", "/stub/img/reel.png", 3);
        home(main).findViewById(R.id.tv_study).performClick();
        WebViewActivity skills = startNext(main, WebViewActivity.class);
        WebView skillsView = (WebView) skills.findViewById(R.id.webview);
        String skillsPage = OlderPondDiaryTest.page("/app/news/jiqiao");
        assertTrue(skillsPage.contains("<a href=\"telrelia://news/view/" + skill + "\">Feeding tench</a>"));
        assertFalse(skillsPage.contains("telrelia://news/view/" + review + "\""));
        // The skills link is routed like any app link, to the news screen with the id from the
        // path.
        shadowOf(skillsView).getWebViewClient().shouldOverrideUrlLoading(skillsView, "telrelia://news/view/" + skill);
        assertEquals(skill, next(NewsDetailActivity.class).getIntExtra("news_id", 0));

        // A page opened to go home on back brings back the app's start.
        WebViewActivity toHome = launch(WebViewActivity.class, new Intent(skills.getIntent()).putExtra("isBackClickToHome", true));
        toHome.findViewById(R.id.leftButton).performClick();
        startNext(toHome, com.telrelia.fishing.app.WelcomeActivity.class);
    }

    private static void push(String event, String url) {
        // Wraps the link into the JSON object the receiver reads from `custom_content`.
        push(event, "custom_content", "{\"url\":\"" + url + "\"}");
    }

    private static void push(String event, String extra, String value) {
        Context context = RuntimeEnvironment.getApplication();
        // The broadcast uses the push receiver's action and is limited to the app's own package;
        // the looper is idled so the receiver has run before the caller asserts.
        Intent intent = new Intent(XGPushBaseReceiver.ACTION).setPackage(context.getPackageName());
        intent.putExtra("event", event);
        intent.putExtra(extra, value);
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushesRefreshTheNoticeCountAndTheirLinksOpenTheirScreens() throws Exception {
        // Notices below are added for this same user id, 8, so they count toward this login.
        logIn(8, "pusher");
        MainTabActivity main = openTabs();
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView badge = (TextView) main.getSupportFragmentManager().findFragmentByTag("聊天").getView()
                .findViewById(R.id.messagesBadgeTextView);
        // Real time is given to background work started when the chat tab opened, then its posted
        // results are run, so the badge is checked only after the first count has settled.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, badge.getVisibility());

        // A notice arrives: the count is asked for again and shown on the chat tab.
        for (int i = 0; i < 3; i++) {
            server.addNotice(8, "notice " + i, "telrelia://notice");
        }
        // A "showed" event makes the app ask the server for the notice count again, which now is
        // 3.
        push("showed", "telrelia://notice");
        waitFor(() -> badge.getVisibility() == View.VISIBLE && "3".equals(badge.getText().toString()));

        // Tapped notifications open their link's screen on a new task.
        String page = server.url() + "/stub/page/spring-match";
        push("clicked", "telrelia://url/" + page);
        Intent web = next(WebViewActivity.class);
        assertEquals(page, web.getStringExtra("com.telrelia.extra_website"));
        // Screens started from the push receiver need a new task, since they are not started from
        // an activity.
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        push("clicked", "telrelia://credit/duiba?url=" + page);
        assertEquals(page, next(IntegralActivity.class).getStringExtra("redirect"));
        // The Youzan path is passed on still percent-encoded, as the next assertion shows.
        push("clicked", "telrelia://goods/youzan?url=goods%3Fitem_id%3D9");
        assertEquals("goods%3Fitem_id%3D9", next(YouzanActivity.class).getStringExtra("url"));
        push("clicked", "telrelia://member/info/5");
        assertEquals(5, next(UserDetailInfoActivity.class).getIntExtra("uid", 0));
        push("clicked", "telrelia://login");
        next(LoginActivity.class);
        // A link no route knows falls back to opening the tabs.
        push("clicked", "telrelia://somewhere/else");
        next(MainTabActivity.class);

        // The tabs route a link handed to them (the splash ad's) the same way.
        Intent jump = new Intent(main, MainTabActivity.class);
        jump.putExtra("needJump", true);
        jump.putExtra("url", "telrelia://diary/view/4");
        // The tabs read `needJump` and `url` while being created and route the link just as a
        // tapped push would.
        org.robolectric.Robolectric.buildActivity(MainTabActivity.class, jump).setup();
        assertEquals(4, next(DiaryDetailInfoActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void aTappedPushLinkNamingOnlyItsSectionOpensTheTabs() throws Exception {
        // A link that only names a section, with no item, opens the tabs.
        push("clicked", "telrelia://news");
        next(MainTabActivity.class);
    }

    @Test
    public void aPlainTextPushMessageIsPassedOverQuietly() throws Exception {
        push("text", "content", "春季钓鱼赛下周开赛");
        // A plain text message with no link starts no screen, so the queue of started activities
        // stays empty.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
