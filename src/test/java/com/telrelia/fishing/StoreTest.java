/*
 * Robolectric tests drive the app's store tab and the screens it leads to against the test server:
 * the shop WebView and the points WebView in one pager, the item and mall screens, and the login
 * screen for guests. Each test logs in or stays a guest through the base class, opens the tab host
 * and switches tabs. It then reads what each WebView last loaded through its shadow, because
 * Robolectric runs no page, and fires the WebViewClient callbacks or the page's JavaScript bridge
 * by hand. Links are taken from the HTML the server serves, through fetch() and attributes(), so
 * the expected addresses follow the server's pages. tab(), script() and tapLink() idle the main
 * looper, so the clicks, broadcasts and posted work they cause have run before the next assertion.
 */
package com.telrelia.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSON;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.chat.friends.ChatFriendsActivity;
import com.telrelia.fishing.app.contents.integral.IntegralActivity;
import com.telrelia.fishing.app.contents.mytianxia.GoldActivity;
import com.telrelia.fishing.app.contents.youzan.YouzanActivity;
import com.telrelia.fishing.main.activity.MainTabActivity;
import com.youzan.sdk.web.plugin.YouzanWebClient;

/** The store tab: the shop, its item pages, the points page and the points mall. */
public class StoreTest extends AppTestBase {

    /**
     * The shop's home page on the test server; tests wait until the shop WebView's last load
     * equals exactly this string.
     */
    private static String shopUrl() {
        return server.url() + "/v2/showcase/homepage?alias=l5yqrrmz";
    }

    /**
     * findFragmentByTag gives null for a fragment never added, so the click and idle in tab() must
     * run before the lookup.
     */
    private static View openStore(MainTabActivity main) {
        tab(main, 2);
        return main.getSupportFragmentManager().findFragmentByTag("商城").getView();
    }

    private static void tab(MainTabActivity main, int index) {
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(index).performClick();
        // Idling runs the fragment transaction and handler messages the click queued, so the
        // caller sees the switched tab.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * String.valueOf turns "nothing loaded yet" into the text "null", so startsWith and equals
     * checks inside waitFor simply fail instead of throwing.
     */
    private static String last(WebView view) {
        return String.valueOf(shadowOf(view).getLastLoadedUrl());
    }

    /**
     * Tests call this client's callbacks directly to stand for the page's own navigation and load
     * events.
     */
    private static WebViewClient client(WebView view) {
        return shadowOf(view).getWebViewClient();
    }

    /**
     * getNextStartedActivity consumes the start it returns, so two calls check two different
     * starts; when nothing was started the result is null and getComponent throws.
     */
    private static Intent next(Class<?> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // "\\A" matches only at the start of input, so the single token is the whole body; an
            // empty body makes next() throw.
            return s.useDelimiter("\\A").next();
        }
    }

    /** The values of one attribute in a served page, as the WebView reads them. */
    private static List<String> attributes(String html, String name) {
        List<String> values = new ArrayList<String>();
        // Only double-quoted values match, and the name is used as a regex prefix, so a caller can
        // pass more than an attribute name, as the share test does. Example: href="a?x=1&amp;y=2"
        // gives a?x=1&y=2.
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(html);
        while (m.find()) {
            values.add(m.group(1).replace("&amp;", "&"));
        }
        return values;
    }

    /** What the page's script does: a call on the object the screen gave it. */
    private static void script(WebView view, String method, String... args) throws Exception {
        // The object the mall screen registered under "duiba_app"; if none was registered this is
        // null and getClass throws.
        Object bridge = shadowOf(view).getJavascriptInterface("duiba_app");
        Class<?>[] types = new Class<?>[args.length];
        // All arguments are Strings, so the method is looked up with exactly as many String
        // parameters: none for "login", one for "shareInfo".
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        // getMethod finds only public methods, but invoking one declared in a non-public class
        // still needs setAccessible.
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapLink(String pushUrl) {
        Context context = RuntimeEnvironment.getApplication();
        // Imitates a clicked push on the push SDK's broadcast action, limited to this app's
        // package. The link goes into the JSON unescaped, so it must hold no quotes or
        // backslashes.
        Intent intent = new Intent(XGPushBaseReceiver.ACTION).setPackage(context.getPackageName());
        intent.putExtra("event", "clicked");
        intent.putExtra("custom_content", "{\"url\":\"" + pushUrl + "\"}");
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void shareToFriends() {
        // The latest dialog must be the share sheet opened by the preceding click; if no dialog
        // was shown, this throws.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_to_friends).performClick();
    }

    @Test
    public void storeTabShowsTheShopAndThePointsPageAndReloadsAShopPageThatFailed() throws Exception {
        // Logging in before the tabs open puts uid=101 into the points page address.
        logIn(101, "老钓手");
        MainTabActivity main = openTabs();
        View store = openStore(main);
        WebView shop = (WebView) store.findViewById(R.id.main_webView);
        WebView points = (WebView) store.findViewById(R.id.webView);
        ViewPager pager = (ViewPager) store.findViewById(R.id.viewpager);
        // The shop opens once the user is registered with it.
        waitFor(() -> shopUrl().equals(last(shop)));

        // Tapping the points label moves the pager to page 1, turns the label white and loads the
        // points page with the user's id.
        store.findViewById(R.id.tv_integral).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.WHITE, ((TextView) store.findViewById(R.id.tv_integral)).getCurrentTextColor());
        waitFor(() -> last(points).startsWith(server.url() + "/stub/duiba?uid=101&"));
        store.findViewById(R.id.tv_store).performClick();
        assertEquals(0, pager.getCurrentItem());

        // Back on the tab, a shop page that never finished loading is loaded again; a finished one stays.
        shop.loadUrl("about:blank");
        tab(main, 0);
        tab(main, 2);
        waitFor(() -> shopUrl().equals(last(shop)));
        // Marking shopUrl finished means the next return to the tab must leave the WebView alone.
        client(shop).onPageFinished(shop, shopUrl());
        shop.loadUrl("about:blank");
        tab(main, 0);
        tab(main, 2);
        // The sleep and idle give any delayed reload time to run, so the about:blank still seen
        // afterwards shows that none was made.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("about:blank", last(shop));
    }

    @Test
    public void shopItemsOpenThroughTheBridgeAndShareToChatFriends() throws Exception {
        logIn(102, "小河边");
        MainTabActivity main = openTabs();
        WebView shop = (WebView) openStore(main).findViewById(R.id.main_webView);
        waitFor(() -> shopUrl().equals(last(shop)));
        // The served shop page holds three item links; this test uses the second and the third.
        List<String> goods = attributes(fetch(shopUrl()), "href");
        assertEquals(3, goods.size());

        // True means the client took the link itself, starting YouzanActivity rather than loading
        // it in the shop view.
        assertTrue(client(shop).shouldOverrideUrlLoading(shop, goods.get(1)));
        YouzanActivity item = startNext(main, YouzanActivity.class);
        WebView page = (WebView) item.findViewById(R.id.webview_main);
        waitFor(() -> goods.get(1).equals(last(page)));
        assertTrue(client(page) instanceof YouzanWebClient);

        // The right-hand title text opens the share sheet; friends receive message type
        // youzan_goods and the item's URL.
        item.findViewById(R.id.tv_right_text).performClick();
        shareToFriends();
        Intent friends = next(ChatFriendsActivity.class);
        assertEquals("youzan_goods", friends.getStringExtra("messageType"));
        assertEquals(goods.get(1), friends.getStringExtra("url"));

        // A goods link (as chat messages carry) opens its item the same way.
        tapLink("telrelia://goods/youzan?url=" + goods.get(2));
        WebView linked = (WebView) startNext(main, YouzanActivity.class).findViewById(R.id.webview_main);
        waitFor(() -> goods.get(2).equals(last(linked)));
    }

    @Test
    public void pointsMallItemsOpenInTheMallScreenWhichAsksForALoginAndShares() throws Exception {
        MainTabActivity main = openTabs();
        View store = openStore(main);
        store.findViewById(R.id.tv_integral).performClick();
        WebView points = (WebView) store.findViewById(R.id.webView);
        // A guest's points page carries uid=-1.
        waitFor(() -> last(points).startsWith(server.url() + "/stub/duiba?uid=-1&"));
        List<String> items = attributes(fetch(last(points)), "href");
        assertEquals(3, items.size());

        // An item opens in the mall screen.
        assertTrue(client(points).shouldOverrideUrlLoading(points, items.get(0)));
        // The mall screen loads the item link with "dbnewopen" replaced by "none", so that is the
        // address expected.
        String itemUrl = items.get(0).replace("dbnewopen", "none");
        IntegralActivity mall = startNext(main, IntegralActivity.class);
        WebView page = (WebView) mall.findViewById(R.id.credit_webview);
        assertEquals(itemUrl, last(page));

        // The page asks for a login: the login screen, whose answer (the user's mall address) opens here.
        script(page, "login");
        ShadowActivity.IntentForResult login = shadowOf(mall).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The result below is delivered with this same request code 100.
        assertEquals(100, login.requestCode);
        assertEquals(itemUrl, login.intent.getStringExtra("redirect"));
        assertEquals("true", login.intent.getStringExtra("fromIntegral"));
        // The login result is simulated: the test logs in as user 103, asks the server for the
        // auto-login address of itemUrl and hands it back as the "url" extra.
        logIn(103, "钓鱼阿伟");
        String answer = JSON.parseObject(fetch(server.url() + "/v1/duiBa/autoLoginRequest?access_token=token-103&redirect="
                + URLEncoder.encode(itemUrl, "UTF-8"))).getJSONObject("data").getString("url");
        shadowOf(mall).receiveResult(login.intent, 100, new Intent().putExtra("url", answer));
        assertEquals(answer, last(page));

        // The page's share data shows the share button; chat friends get the page.
        View share = mall.findViewById(R.id.credit_share);
        // The share button stays hidden until the page sends share data through the bridge.
        assertEquals(View.GONE, share.getVisibility());
        // The argument is the content attribute following id="duiba-share-url" in the item page.
        script(page, "shareInfo", attributes(fetch(itemUrl), "id=\"duiba-share-url\" content").get(0));
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        shareToFriends();
        Intent friends = next(ChatFriendsActivity.class);
        assertEquals("duiba_promotion", friends.getStringExtra("messageType"));
        assertEquals(answer, friends.getStringExtra("url"));
        assertEquals("鱼护一只", friends.getStringExtra("content"));

        // A mall link opens the mall screen on the user's mall address, going on to the linked page.
        tapLink("telrelia://credit/duiba?url=" + items.get(1));
        // The mall opens the user's mall address, uid=103, with the linked item URL-encoded in
        // redirect.
        WebView linked = (WebView) startNext(main, IntegralActivity.class).findViewById(R.id.credit_webview);
        waitFor(() -> last(linked).equals(server.url() + "/stub/duiba?uid=103&redirect="
                + URLEncoder.encode(items.get(1), "UTF-8")));
    }

    @Test
    public void exchangeOnTheGoldScreenOpensThePointsPage() throws Exception {
        logIn(101, "老钓手");
        MainTabActivity main = openTabs();
        // Tab 4 holds the fragment tagged "我的"; its gold row opens GoldActivity.
        tab(main, 4);
        main.getSupportFragmentManager().findFragmentByTag("我的").getView().findViewById(R.id.ll_gold).performClick();
        GoldActivity gold = startNext(main, GoldActivity.class);
        gold.findViewById(R.id.bt_go_exchange).performClick();
        // Exchange starts a fresh tab host on tab 2, and its store pager then moves to page 1, the
        // points page.
        MainTabActivity tabs = startNext(gold, MainTabActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tabs.getTabHost().getCurrentTab());
        View store = tabs.getSupportFragmentManager().findFragmentByTag("商城").getView();
        waitFor(() -> ((ViewPager) store.findViewById(R.id.viewpager)).getCurrentItem() == 1);
    }

    @Test
    public void guestsAreSentToLoginAndThePointsPageFollowsALoginWhenShownAgain() throws Exception {
        MainTabActivity main = openTabs();
        View store = openStore(main);
        WebView shop = (WebView) store.findViewById(R.id.main_webView);
        waitFor(() -> shopUrl().equals(last(shop)));
        String item = attributes(fetch(shopUrl()), "href").get(0);
        // For a guest an item link starts LoginActivity instead of the item.
        client(shop).shouldOverrideUrlLoading(shop, item);
        next(LoginActivity.class);
        tapLink("telrelia://goods/youzan?url=" + item);
        YouzanActivity page = startNext(main, YouzanActivity.class);
        // Reached through a link, the item screen finishes at once and sends the guest to login
        // too.
        assertTrue(page.isFinishing());
        next(LoginActivity.class);

        // The points page loads as a guest first; after logging in, tapping its label shows it
        // again with uid=102.
        WebView points = (WebView) store.findViewById(R.id.webView);
        waitFor(() -> last(points).startsWith(server.url() + "/stub/duiba?uid=-1&"));
        logIn(102, "小河边");
        store.findViewById(R.id.tv_integral).performClick();
        waitFor(() -> last(points).startsWith(server.url() + "/stub/duiba?uid=102&"));
    }
}
