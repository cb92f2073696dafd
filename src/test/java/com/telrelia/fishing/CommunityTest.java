/*
 * Robolectric tests of the community tab and the screens it leads to: the post feed, writing a
 * post with text, emoji, pictures and a place, post and news details with their comments and
 * likes, reports, pond details, tag pages and news search. Each test seeds the stub server and
 * opens the tabs, then waits on list contents before tapping rows or buttons. It checks the next
 * started activity, toasts, the clipboard or the server's stored records. The helpers read lists
 * by item type rather than by row, so header rows are skipped, and asUser posts forms in another
 * user's session to change server state behind the app. Where a screen returns a result, the test
 * peeks the intent before startNext and hands the result back with receiveResult.
 */
package com.telrelia.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telrelia.fishing.api.CommentDiaryCommentListResultDataItem;
import com.telrelia.fishing.api.MblogGetMblogListResultDataItem;
import com.telrelia.fishing.api.MblogPraiseItem;
import com.telrelia.fishing.api.NewsItemObj;
import com.telrelia.fishing.app.content.mblog.AddFishPlaceActivity;
import com.telrelia.fishing.app.content.mblog.MblogDetailActivity;
import com.telrelia.fishing.app.content.mblog.MblogListActivity;
import com.telrelia.fishing.app.content.mblog.ReportActivity;
import com.telrelia.fishing.app.contents.MblogNodeDetailActivity;
import com.telrelia.fishing.app.contents.SBImage;
import com.telrelia.fishing.app.contents.MblogWriteActivity;
import com.telrelia.fishing.app.contents.chat.friends.ChatFriendsActivity;
import com.telrelia.fishing.app.contents.chat.privateChatActivity;
import com.telrelia.fishing.app.contents.community.SearchCommunityNewsActivity;
import com.telrelia.fishing.app.contents.diary.DiaryCommentActivity;
import com.telrelia.fishing.app.contents.news.NewsDetailActivity;
import com.telrelia.fishing.app.contents.news.NewsLabelActivity;
import com.telrelia.fishing.app.contents.pond.DiaodianDetailActivity;
import com.telrelia.fishing.main.activity.MainTabActivity;
import com.telrelia.fishing.utils.ExpressionUtil;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshEndlessListView;

import imageselect.view.ImageSelectorActivity;

/** The community tab: posts, writing and reading a post, reports, news, tags and search. */
public class CommunityTest extends AppTestBase {

    /**
     * A phone used with a finger is in touch mode (lists then select no row by themselves), and
     * its storage is mounted.
     */
    @Before
    public void phone() {
        // This runs before each test, so every activity the test builds starts in touch mode.
        android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
        // Storage is reported as mounted for the picture and upload paths that the tests drive.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Opens the community tab and waits for its pages: posts, diaries and one per news type. */
    private static View community(MainTabActivity main) throws Exception {
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
        // Child 1 of the tab bar is the community tab. The idle commits its fragment before the
        // view is read.
        shadowOf(Looper.getMainLooper()).idle();
        View view = main.getCommunityFragment().getView();
        ViewPager pages = (ViewPager) view.findViewById(R.id.viewpager);
        // The adapter can still be null right after the tab shows, so it is checked before its
        // count. The later title checks on pages 2 and 4 need all five pages.
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 5);
        return view;
    }

    private static Intent next(Class<?> type) {
        // Each call takes one intent off the application's queue and asserts its class. Activities
        // started from a screen's own context are read there with startNext instead.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The texts of the given view in each row of a list (headers and footers have none). */
    private static String rows(ListView list, int textId) {
        // Only the children on screen are read, so rows scrolled away are left out. Texts are
        // joined with "|", so two titles give "Zander at dusk|Zander at dawn" and an empty list
        // gives "".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(textId);
            if (text != null) {
                texts.append(texts.length() == 0 ? "" : "|").append(text.getText());
            }
        }
        return texts.toString();
    }

    private static void enter(EditText field, String text) {
        field.setText(text);
        // Only a key-down of Enter is sent, with no key-up. The text is set first, so the screen
        // reacts to the new content.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The list inside a pull-to-refresh list. */
    private static ListView list(View root, int id) {
        // The pull-to-refresh wrapper holds the real ListView, and rows and items are read from
        // that.
        return ((PullToRefreshEndlessListView) root.findViewById(id)).getRefreshableView();
    }

    /** The texts of the posts in a post list, in order. */
    private static String posts(ListView list) {
        StringBuilder texts = new StringBuilder();
        // The adapter's items are read rather than the rows on screen, so posts scrolled off still
        // count, and header or write-button rows are skipped by type.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof MblogGetMblogListResultDataItem) {
                texts.append(texts.length() == 0 ? "" : "|")
                        .append(((MblogGetMblogListResultDataItem) list.getItemAtPosition(i)).getText());
            }
        }
        return texts.toString();
    }

    /** The list position of the row whose news has this title. */
    private static int newsRow(ListView list, String title) {
        // This returns -1 when no row has the title. The tests compare it with 1 or 2 to check the
        // order after a refresh.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof NewsItemObj
                    && title.equals(((NewsItemObj) list.getItemAtPosition(i)).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /** The comments of a comment list, in order. */
    private static String comments(ListView list) {
        StringBuilder texts = new StringBuilder();
        // Items are read by type, so the header rows of the detail's list, such as its like-tab
        // switch, are left out.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof CommentDiaryCommentListResultDataItem) {
                texts.append(texts.length() == 0 ? "" : "|")
                        .append(((CommentDiaryCommentListResultDataItem) list.getItemAtPosition(i)).getContent());
            }
        }
        return texts.toString();
    }

    /** The row view at a list position, scrolled to the top of the list when it is off screen. */
    private static View row(ListView list, int position) {
        // The 100 ms idle lets the list lay out first. A position outside the visible range is
        // scrolled to the top with setSelection and idled again. The child index is then the
        // position minus the first visible position, so position 4 with first visible 4 is child
        // 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A finger drawn from fromY to toY over the view. */
    private static void drag(View view, int fromY, int toY) {
        // The down event is followed by 25 moves 10 ms apart, each a linear share of the way, with
        // integer division. For 10 to 1500, move 1 lands at 10 + 1490 / 25 = 69 and move 25 at
        // 1500. The up comes at t + 300, and a 500 ms idle lets the list finish its scroll or
        // refresh.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 25; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 25, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Back at the top of the list, a finger pulls it down to refresh it. */
    private static void pull(View root, int id) {
        // setSelection(0) first puts the list at its top, where a downward drag is a pull to
        // refresh rather than a scroll.
        ListView list = list(root, id);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The drag goes to the wrapper view from y 10 to 1500, not to the inner list, because the
        // wrapper handles the pull.
        drag(root.findViewById(id), 10, 1500);
    }

    /** Scrolls the list up until its end is reached, as a reader does. */
    private static void scrollToEnd(ListView list) {
        // There are at most 20 upward drags. The loop stops as soon as the last visible position
        // reaches count − 1, so a list that keeps loading more pages still ends after 20.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            drag(list, list.getHeight() - 10, 10);
        }
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** A location fix from the device at (lat, lng). */
    private static void fix(double lat, double lng) {
        Context context = RuntimeEnvironment.getApplication();
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The network provider is enabled before the location is simulated, and the fix carries
        // the current time.
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** What another user does from their own phone: a form sent to the server in their session. */
    private static JSONObject asUser(int uid, String path, String form) throws Exception {
        // A session named token-<uid>, such as token-923, is added for the user, and that token
        // leads the form as access_token.
        server.addSession("token-" + uid, "openid-" + uid, uid);
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        // setDoOutput makes the connection send the body as a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(("access_token=token-" + uid + "&" + form).getBytes("UTF-8"));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes the scanner return the whole response body in one token,
            // which is then parsed as a JSON object.
            return JSON.parseObject(in.useDelimiter("\\A").next());
        }
    }

    @Test
    public void tabShowsATagPagePerNewsTypeAndTheSearchPopupAndSearchFindNews() throws Exception {
        // Two news items have Zander in the title, one of type 2 and one of type 3. Only dawn's id
        // is kept, for the tap on its search result.
        int dawn = server.addNews("Zander at dawn", "report", "/stub/img/zander-dawn.png", 2);
        server.addNews("Zander at dusk", "report", "/stub/img/zander-dusk.png", 3);
        MainTabActivity main = openTabs();
        View tab = community(main);
        ViewPager pages = (ViewPager) tab.findViewById(R.id.viewpager);
        assertEquals("钓鱼技巧", pages.getAdapter().getPageTitle(2));
        assertEquals("钓场资讯", pages.getAdapter().getPageTitle(4));

        // The search popup: the hot tags three to a row and the week's most read news.
        tab.findViewById(R.id.iv_right_img).performClick();
        View pop = popup().getContentView();
        ViewGroup brands = (ViewGroup) pop.findViewById(R.id.ll_hot_brand);
        // The popup fills the hot tags into row views. Two rows means the server's tags filled
        // more than one; child 1 of row 0 is the second tag.
        waitFor(() -> brands.getChildCount() == 2);
        assertEquals("本周Top5", ((TextView) pop.findViewById(R.id.tv_top)).getText().toString());
        ((ViewGroup) brands.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("浮漂", next(NewsLabelActivity.class).getStringExtra("tag"));
        // The popup is opened again for each check, and each time the test reads the latest popup
        // window.
        tab.findViewById(R.id.iv_right_img).performClick();
        ViewGroup hot = (ViewGroup) popup().getContentView().findViewById(R.id.ll_hot_news_outer);
        waitFor(() -> hot.getChildCount() == 5);
        hot.getChildAt(0).performClick();
        assertTrue(next(NewsDetailActivity.class).getIntExtra("news_id", 0) > 0);

        // Enter searches the news whose title holds all the words; a second search starts afresh.
        tab.findViewById(R.id.iv_right_img).performClick();
        // The words match in any order: "dawn Zander" finds only the dawn title.
        enter((EditText) tab.findViewById(R.id.et_search), "dawn Zander");
        SearchCommunityNewsActivity search = startNext(main, SearchCommunityNewsActivity.class);
        ListView results = list(search.getWindow().getDecorView(), R.id.pull_list);
        waitFor(() -> "Zander at dawn".equals(rows(results, R.id.tv_title)));
        // Position 1 holds the first result of the pull list.
        tapRow(results, 1);
        assertEquals(dawn, next(NewsDetailActivity.class).getIntExtra("news_id", 0));
        enter((EditText) search.findViewById(R.id.et_search), "Zander");
        // The second search replaces the results instead of adding to them, newest first, so dusk,
        // added after dawn, leads.
        waitFor(() -> "Zander at dusk|Zander at dawn".equals(rows(results, R.id.tv_title)));
    }

    @Test
    public void feedRefreshesPagesLikesAndOpensPostsPicturesPlacesAndItsDialog() throws Exception {
        logIn(901, "feeder");
        // Ten older posts plus two more make twelve. The first page shows 10, so older 2 and older
        // 1 come only with the next page.
        for (int i = 1; i <= 10; i++) {
            server.addMblog(902, "older " + i, 0, "");
        }
        server.addMblog(902, "carp at the pond", 33, "南湖钓场", "feed-a.png", "feed-b.png");
        server.addMblog(901, "my own post", 0, "");
        MainTabActivity main = openTabs();
        View tab = community(main);
        ListView list = list(tab, R.id.lv_community_mblog);
        waitFor(() -> posts(list).startsWith("my own post|carp at the pond|older 10|"));
        assertEquals(10, posts(list).split("\\|").length);

        // Like: the count goes up at once and the server keeps it.
        View carp = row(list, 3);
        carp.findViewById(R.id.ll_praise).performClick();
        // The count is read from a freshly fetched row and already shows 1, without waiting for
        // the server.
        assertEquals("1", ((TextView) row(list, 3).findViewById(R.id.tv_praise_number)).getText().toString());

        // The post, its second picture and its place open their screens.
        tapRow(list, 3);
        Intent detail = next(MblogDetailActivity.class);
        assertEquals("carp at the pond", ((MblogGetMblogListResultDataItem) detail.getSerializableExtra("item")).getText());
        row(list, 3).findViewById(R.id.iv_imagetwo).performClick();
        MblogNodeDetailActivity pictures = startNext(main, MblogNodeDetailActivity.class);
        // The viewer's title is index/count, so the second of two pictures gives 2/2.
        assertEquals("2/2", ((TextView) pictures.findViewById(R.id.titleTextView)).getText().toString());
        row(list, 3).findViewById(R.id.ll_fishing_place).performClick();
        assertEquals(33, next(DiaodianDetailActivity.class).getIntExtra("id", 0));

        // Pulling down shows the posts written since, with the count of new ones.
        server.addMblog(902, "fresh post", 0, "");
        // After the pull only one post is new, so the prompt reports 1. The carp post moves to
        // position 4 and keeps its like.
        pull(tab, R.id.lv_community_mblog);
        waitFor(() -> posts(list).startsWith("fresh post|my own post|carp at the pond"));
        assertEquals("成功为您推荐1条数据", ((TextView) tab.findViewById(R.id.tv_Prompt)).getText().toString());
        assertEquals("1", ((TextView) row(list, 4).findViewById(R.id.tv_praise_number)).getText().toString());

        // The dialog of one's own post: collect, copy, delete.
        row(list, 3).findViewById(R.id.iv_more).performClick();
        assertEquals(View.GONE, dialog().findViewById(R.id.bt_report).getVisibility());
        dialog().findViewById(R.id.bt_collect).performClick();
        waitFor(() -> "已添加收藏".equals(ShadowToast.getTextOfLatestToast()));
        row(list, 3).findViewById(R.id.iv_more).performClick();
        // After collecting, the same button offers to cancel the collection.
        assertEquals("取消收藏", text(dialog().getWindow().getDecorView(), R.id.bt_collect));
        dialog().findViewById(R.id.bt_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("my own post", clipboard.getText().toString());
        row(list, 3).findViewById(R.id.iv_more).performClick();
        dialog().findViewById(R.id.bt_delete).performClick();
        // The deleted row is gone at once, since this check follows the tap without a wait.
        assertTrue(posts(list).startsWith("fresh post|carp at the pond"));
        // Another's post offers a report instead.
        row(list, 2).findViewById(R.id.iv_more).performClick();
        assertEquals(View.GONE, dialog().findViewById(R.id.bt_delete).getVisibility());
        dialog().findViewById(R.id.bt_report).performClick();
        assertEquals("1", next(ReportActivity.class).getStringExtra("reportTypeId"));

        // The end of the list asks for the next page.
        scrollToEnd(list);
        waitFor(() -> posts(list).contains("older 1|"));
        pull(tab, R.id.lv_community_mblog);
        waitFor(() -> posts(list).startsWith("fresh post|carp at the pond"));
    }

    @Test
    public void aPostWithAnEmojiAndAPondHeadsTheFeed() throws Exception {
        logIn(911, "writer");
        // Two earlier posts at ponds 41 and 42 make those the writer's used places, listed newest
        // first in the place picker below.
        server.addMblog(911, "at the east pond", 41, "东湖北岸");
        server.addMblog(911, "at the west lake", 42, "西山水库");
        MainTabActivity main = openTabs();
        View tab = community(main);
        ListView list = list(tab, R.id.lv_community_mblog);
        waitFor(() -> posts(list).startsWith("at the west lake"));
        row(list, 1).findViewById(R.id.bt_release_mblog).performClick();
        // The intent is peeked before startNext takes it, so the writer's result can later be
        // returned to main for that same request.
        Intent write = shadowOf(main).peekNextStartedActivity();
        MblogWriteActivity writer = startNext(main, MblogWriteActivity.class);
        fix(30.52, 114.36);

        // Text up to 500 characters, then an emoji of the second page.
        EditText content = (EditText) writer.findViewById(R.id.contentEditText);
        // A char array of 600 zero chars, each replaced by 'a', gives 600 letters. The field keeps
        // 500 and the counter shows none left.
        content.setText(new String(new char[600]).replace('\0', 'a'));
        assertEquals(500, content.length());
        assertEquals("可以输入0字", text(writer.getWindow().getDecorView(), R.id.tv_word_number));
        content.setText("Big carp today");
        writer.findViewById(R.id.iv_expresion_keyboard).performClick();
        ViewPager emojis = (ViewPager) writer.findViewById(R.id.vp_expression);
        emojis.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        GridView second = null;
        // The pager's children are not in page order, so the second page's grid is recognised by
        // its item count equal to the size of the second emoji set.
        for (int i = 0; i < emojis.getChildCount(); i++) {
            GridView grid = (GridView) emojis.getChildAt(i).findViewById(R.id.gv_expressions);
            if (grid.getCount() == ExpressionUtil.addExpressionIdTwo().size()) {
                second = grid;
            }
        }
        second.performItemClick(second.getChildAt(0), 0, 0);
        // Picking an emoji appends that emoji's name text to the content, here the first name of
        // the second set.
        assertEquals("Big carp today" + ExpressionUtil.addExpressionNameTwo().get(0), content.getText().toString());

        // The place: first hidden, then one of the ponds used before, found by search.
        writer.findViewById(R.id.ll_add_fish_place).performClick();
        Intent pick = shadowOf(writer).getNextStartedActivity();
        // This picker is built by hand from the sent intent with Robolectric.buildActivity. Its
        // result is passed to the writer, and then it is taken down through pause, stop and
        // destroy.
        ActivityController<AddFishPlaceActivity> hide = Robolectric.buildActivity(AddFishPlaceActivity.class, pick).setup();
        hide.get().findViewById(R.id.rl_notshow).performClick();
        shadowOf(writer).receiveResult(pick, shadowOf(hide.get()).getResultCode(), shadowOf(hide.get()).getResultIntent());
        hide.pause().stop().destroy();
        // Hiding the place shows a prompt in place of a name.
        assertEquals("钓点去哪了？", text(writer.getWindow().getDecorView(), R.id.tv_add_fish_place));
        writer.findViewById(R.id.ll_add_fish_place).performClick();
        pick = shadowOf(writer).peekNextStartedActivity();
        AddFishPlaceActivity places2 = startNext(writer, AddFishPlaceActivity.class);
        // The picker asks for a location of its own, so a fix is sent again.
        fix(30.52, 114.36);
        ListView ponds = (ListView) places2.findViewById(R.id.lv_fish_place);
        waitFor(() -> "西山水库|东湖北岸".equals(rows(ponds, R.id.tv_name)));
        enter((EditText) places2.findViewById(R.id.et_contents), "东湖");
        // The search narrows the used ponds to those whose name holds the typed text.
        waitFor(() -> "东湖北岸".equals(rows(ponds, R.id.tv_name)));
        tapRow(ponds, 0);
        shadowOf(writer).receiveResult(pick, shadowOf(places2).getResultCode(), shadowOf(places2).getResultIntent());
        assertEquals("东湖北岸", text(writer.getWindow().getDecorView(), R.id.tv_fish_place_name));

        // Sent: the feed shows it first, at its pond.
        writer.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> writer.isFinishing());
        // The writer's result goes back to main for the peeked request, with no data. A second of
        // idling lets the feed reload.
        shadowOf(main).receiveResult(write, shadowOf(writer).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> posts(list).startsWith("Big carp today[亲亲]|at the west lake"));
        // Position 2 is the newest post, which shows the pond picked above.
        assertEquals("东湖北岸", text(row(list, 2), R.id.tv_fish_place_name));
    }

    @Test
    public void anEmptyPostIsRefused() throws Exception {
        logIn(912, "quiet");
        MainTabActivity main = openTabs();
        ListView list = list(community(main), R.id.lv_community_mblog);
        waitFor(() -> posts(list).length() > 0);
        row(list, 1).findViewById(R.id.bt_release_mblog).performClick();
        MblogWriteActivity writer = startNext(main, MblogWriteActivity.class);
        ((EditText) writer.findViewById(R.id.contentEditText)).setText("   ");
        writer.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入您的微贴", ShadowToast.getTextOfLatestToast());
        assertTrue(!writer.isFinishing());
    }

    /** The writer, opened from the community feed's write button once its newest post shows. */
    private static MblogWriteActivity writerFromFeed(String newest) throws Exception {
        MainTabActivity main = openTabs();
        ListView list = list(community(main), R.id.lv_community_mblog);
        waitFor(() -> posts(list).startsWith(newest));
        // Position 1 of the feed holds the write button.
        row(list, 1).findViewById(R.id.bt_release_mblog).performClick();
        return startNext(main, MblogWriteActivity.class);
    }

    @Test
    public void aPostAtAPondPickedWithoutALocationFixIsStoredAtThatPondsPoint() throws Exception {
        logIn(913, "no signal");
        // Another post by the same user is sent straight to the server at pond 43 with its own
        // point. It gives the pond to pick, and its id gives the next post's id, earlier + 1.
        int earlier = asUser(913, "/v1/mblog/createMblog", "text=Dawn+bite&itemtypeid=2&itemid=43&itemname="
                + URLEncoder.encode("南湖码头", "UTF-8") + "&longitude=114.33&latitude=30.50")
                .getJSONObject("data").getIntValue("mblog_id");
        MblogWriteActivity writer = writerFromFeed("Dawn bite");
        writer.findViewById(R.id.ll_add_fish_place).performClick();
        Intent pick = shadowOf(writer).peekNextStartedActivity();
        AddFishPlaceActivity places = startNext(writer, AddFishPlaceActivity.class);
        ListView ponds = (ListView) places.findViewById(R.id.lv_fish_place);
        // No location fix is simulated in this test, so the pond is found only by the search.
        enter((EditText) places.findViewById(R.id.et_contents), "南湖");
        waitFor(() -> "南湖码头".equals(rows(ponds, R.id.tv_name)));
        tapRow(ponds, 0);
        shadowOf(writer).receiveResult(pick, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        ((EditText) writer.findViewById(R.id.contentEditText)).setText("Quiet morning");
        writer.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> writer.isFinishing());
        // The new post is read from the server at id earlier + 1. Its point must be the pond's
        // own, 114.33 and 30.50, within 1e-4.
        JSONObject sent = server.mblogOf(earlier + 1);
        assertEquals("Quiet morning", sent.getString("text"));
        assertEquals(114.33, sent.getDoubleValue("longitude"), 1e-4);
        assertEquals(30.50, sent.getDoubleValue("latitude"), 1e-4);
    }

    @Test
    public void aPondSearchTypedBeforeTheNearbyPondsArriveListsOnlyTheFoundPond() throws Exception {
        logIn(914, "hasty");
        server.addMblog(914, "at the east pond", 41, "东湖北岸");
        server.addMblog(914, "at the west lake", 42, "西山水库");
        MblogWriteActivity writer = writerFromFeed("at the west lake");
        writer.findViewById(R.id.ll_add_fish_place).performClick();
        AddFishPlaceActivity places = startNext(writer, AddFishPlaceActivity.class);
        ListView ponds = (ListView) places.findViewById(R.id.lv_fish_place);
        // The fix comes with its address from the server, then sends the nearby request: the server
        // is held from then on, so that request is still on its way when the search is typed.
        fix(30.52, 114.36);
        // Up to 500 waits of 20 ms each, about ten seconds, are made while holding server.
        // Object.wait releases the monitor during each wait, and the looper is idled after each
        // one until the activity has its location.
        synchronized (server) {
            for (int i = 0; i < 500 && places.getAMapLocation() == null; i++) {
                server.wait(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The search is entered before leaving the block, so it goes out while the nearby
            // request is still unanswered.
            enter((EditText) places.findViewById(R.id.et_contents), "东湖");
        }
        waitFor(() -> loaded() && rows(ponds, R.id.tv_name).contains("东湖北岸"));
        // One more second lets a late nearby answer land, and the list must still hold only the
        // found pond.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("东湖北岸", rows(ponds, R.id.tv_name));
    }

    @Test
    public void postDetailShowsThePostCommentsRepliesLikesAndItsLikersToFollow() throws Exception {
        logIn(921, "reader");
        // The post has three pictures. Two likes from 923 and 924 and one comment by its author
        // 922 are made through their own sessions.
        int post = server.addMblog(922, "a pike by the reeds", 51, "芦苇荡", "pike-1.png", "pike-2.png", "pike-3.png");
        asUser(923, "/v1/mblog/createLikeMblog", "mblog_id=" + post);
        asUser(924, "/v1/mblog/createLikeMblog", "mblog_id=" + post);
        asUser(922, "/v1/comment/sendComment", "itemtypeid=40&parent_id=0&content=Mind+the+reeds&itemid=" + post);
        MainTabActivity main = openTabs();
        ListView feed = list(community(main), R.id.lv_community_mblog);
        waitFor(() -> posts(feed).startsWith("a pike by the reeds"));
        // Position 2 is the first post, after the two header rows.
        tapRow(feed, 2);
        MblogDetailActivity detail = startNext(main, MblogDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        ListView comments = (ListView) detail.findViewById(R.id.lv_comment);
        waitFor(() -> "Mind the reeds".equals(comments(comments)));
        assertEquals("a pike by the reeds", text(page, R.id.descTextView));
        assertEquals("芦苇荡", text(page, R.id.tv_fish_place_name));
        page.findViewById(R.id.iv_imagethree).performClick();
        // The third picture opens the viewer at index 2, counting from 0.
        assertEquals(2, next(MblogNodeDetailActivity.class).getIntExtra("index", -1));
        page.findViewById(R.id.ll_fishing_place).performClick();
        assertEquals(51, next(DiaodianDetailActivity.class).getIntExtra("id", 0));

        // A comment, then a reply to the author's comment; another's comment can be reported.
        EditText box = (EditText) detail.findViewById(R.id.et_comment);
        box.setText("Nice pike");
        detail.findViewById(R.id.bt_send).performClick();
        // The newest comment comes first, and the counter shows 2.
        waitFor(() -> "Nice pike|Mind the reeds".equals(comments(comments)));
        assertEquals("评论 2", text(page, R.id.tv_comment));
        // Position 3 is the author's comment, since headers take 0 and 1 and the new comment takes
        // 2. Delete is hidden for another's comment.
        tapRow(comments, 3);
        View actions = popup().getContentView();
        assertEquals(View.GONE, actions.findViewById(R.id.deleteTextView).getVisibility());
        actions.findViewById(R.id.reply).performClick();
        assertEquals("回复:user922", box.getHint().toString());
        box.setText("thanks");
        detail.findViewById(R.id.bt_send).performClick();
        waitFor(() -> "thanks|Nice pike|Mind the reeds".equals(comments(comments)));
        // The reply is now the newest comment, at position 2, shown as reply, name, colon and its
        // text.
        assertEquals("回复user922:thanks", text(row(comments, 2), R.id.contentTextView));
        // After the reply, the author's comment has moved down to position 4.
        tapRow(comments, 4);
        popup().getContentView().findViewById(R.id.report).performClick();
        Intent report = next(ReportActivity.class);
        assertEquals("2", report.getStringExtra("reportTypeId"));

        // One's own comment: copy, then delete.
        tapRow(comments, 3);
        popup().getContentView().findViewById(R.id.copyTextView).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Nice pike", clipboard.getText().toString());
        tapRow(comments, 3);
        popup().getContentView().findViewById(R.id.deleteTextView).performClick();
        waitFor(() -> "thanks|Mind the reeds".equals(comments(comments)));

        // The likes tab: like it too, then follow a liker.
        detail.findViewById(R.id.ll_praise).performClick();
        assertEquals("赞 3", text(page, R.id.tv_praise));
        // The switch to the likes tab is found within the comment list, among its header rows.
        comments.findViewById(R.id.ll_praise_detail).performClick();
        ListView likers = (ListView) detail.findViewById(R.id.lv_praise);
        // Six rows means the three likers plus three other rows. The reader, the newest liker, is
        // at position 2, and 924 follows at 3.
        waitFor(() -> likers.getCount() == 6);
        assertEquals("reader", ((MblogPraiseItem) likers.getItemAtPosition(2)).getNickname());
        assertEquals("user924", ((MblogPraiseItem) likers.getItemAtPosition(3)).getNickname());
        // No follow button is shown for oneself.
        assertEquals(View.GONE, row(likers, 2).findViewById(R.id.bt_attention).getVisibility());
        row(likers, 3).findViewById(R.id.bt_attention).performClick();
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // server.follows confirms that 921 now follows 924, and the button then hides.
        assertTrue(server.follows(921, 924));
        assertEquals(View.GONE, row(likers, 3).findViewById(R.id.bt_attention).getVisibility());
    }

    @Test
    public void aCommentOnAPostDeletedMeanwhileShowsTheServersAnswer() throws Exception {
        logIn(925, "late");
        int post = server.addMblog(926, "soon gone", 0, "");
        MainTabActivity main = openTabs();
        ListView feed = list(community(main), R.id.lv_community_mblog);
        waitFor(() -> posts(feed).startsWith("soon gone"));
        tapRow(feed, 2);
        MblogDetailActivity detail = startNext(main, MblogDetailActivity.class);
        // The post is deleted from its author's session after the detail has opened.
        asUser(926, "/v1/mblog/deleteMblog", "mblog_id=" + post);
        ((EditText) detail.findViewById(R.id.et_comment)).setText("Too late?");
        detail.findViewById(R.id.bt_send).performClick();
        waitFor(() -> "该微帖已被删除".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is no longer showing once the server's answer has come.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reportsFromAPostItsDetailAndACommentReachTheServerWithTheirReasons() throws Exception {
        logIn(931, "watchful");
        int post = server.addMblog(932, "cheap rods here", 0, "");
        // The comment's id is kept from the response, for checking the comment report.
        JSONObject comment = asUser(932, "/v1/comment/sendComment", "itemtypeid=40&parent_id=0&content=buy+now&itemid=" + post);
        MainTabActivity main = openTabs();
        ListView feed = list(community(main), R.id.lv_community_mblog);
        waitFor(() -> posts(feed).startsWith("cheap rods here"));

        // From the feed: two reasons ticked and one unticked, with a text of one's own.
        row(feed, 2).findViewById(R.id.iv_more).performClick();
        dialog().findViewById(R.id.bt_report).performClick();
        ReportActivity report = startNext(main, ReportActivity.class);
        // Rumour is ticked, malicious sales is ticked, and rumour is unticked again, so one reason
        // remains. It is joined to one's own text with a comma.
        report.findViewById(R.id.ll_rumor).performClick();
        report.findViewById(R.id.ll_malicious_sales).performClick();
        report.findViewById(R.id.ll_rumor).performClick();
        ((EditText) report.findViewById(R.id.et_contents)).setText("spam link");
        report.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> report.isFinishing());
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        JSONObject sent = server.reports().get(server.reports().size() - 1);
        assertEquals("恶意营销,spam link", sent.getString("content"));
        // Type 1 goes with a post report and type 2 with a comment report, as the two checks here
        // show.
        assertEquals(1, sent.getIntValue("typeid"));
        assertEquals(post, sent.getIntValue("itemid"));

        // From the post's detail: nothing given is refused; then its comment, by a reason alone.
        tapRow(feed, 2);
        MblogDetailActivity detail = startNext(main, MblogDetailActivity.class);
        detail.findViewById(R.id.iv_more).performClick();
        dialog().findViewById(R.id.bt_report).performClick();
        ReportActivity empty = startNext(detail, ReportActivity.class);
        // With no reason and no text, the submit is refused with a toast.
        empty.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入您举报的原因", ShadowToast.getTextOfLatestToast());
        ListView comments = (ListView) detail.findViewById(R.id.lv_comment);
        waitFor(() -> "buy now".equals(comments(comments)));
        // Position 2 is the first comment, after the header rows.
        tapRow(comments, 2);
        popup().getContentView().findViewById(R.id.report).performClick();
        ReportActivity ofComment = startNext(detail, ReportActivity.class);
        ofComment.findViewById(R.id.ll_insult).performClick();
        ofComment.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> ofComment.isFinishing());
        sent = server.reports().get(server.reports().size() - 1);
        assertEquals("侮辱诋毁", sent.getString("content"));
        assertEquals(2, sent.getIntValue("typeid"));
        assertEquals(comment.getJSONObject("data").getIntValue("id"), sent.getIntValue("itemid"));
    }

    /** A post's place in the feed opens its pond's detail, which shows the pond's latest posts. */
    private static DiaodianDetailActivity pondOf(MainTabActivity main, ListView feed, int position) throws Exception {
        // The place row of the feed's post opens the pond detail.
        row(feed, position).findViewById(R.id.ll_fishing_place).performClick();
        DiaodianDetailActivity pond = startNext(main, DiaodianDetailActivity.class);
        ListView latest = (ListView) pond.findViewById(R.id.lv_list);
        // The pond itself has loaded too (its address shows): the detail acts only then.
        waitFor(() -> posts(latest).length() > 0
                && ((TextView) pond.findViewById(R.id.tv_address)).getText().length() > 0);
        return pond;
    }

    @Test
    public void aPondsDetailOpensItsPostsWhichAreReportedAndFollowADeletion() throws Exception {
        logIn(941, "pondside");
        server.addMblog(942, "first at the pond", 2, "滨江鲫鱼塘");
        server.addMblog(941, "my catch at the pond", 2, "滨江鲫鱼塘", "north-1.png");
        server.addMblog(942, "elsewhere", 0, "");
        MainTabActivity main = openTabs();
        ListView feed = list(community(main), R.id.lv_community_mblog);
        waitFor(() -> posts(feed).startsWith("elsewhere|my catch at the pond"));
        DiaodianDetailActivity detail = pondOf(main, feed, 3);
        // "(2)" counts the two posts at pond 2; the post elsewhere is not counted.
        assertEquals("(2)", text(detail.getWindow().getDecorView(), R.id.tv_mblog_number));
        detail.findViewById(R.id.ll_user_mblog).performClick();
        MblogListActivity pond = startNext(detail, MblogListActivity.class);
        ListView list = list(pond.getWindow().getDecorView(), R.id.lv_list);
        waitFor(() -> "my catch at the pond|first at the pond".equals(posts(list)));

        // Another's post is reported as a post.
        row(list, 2).findViewById(R.id.iv_more).performClick();
        dialog().findViewById(R.id.bt_report).performClick();
        ReportActivity report = startNext(pond, ReportActivity.class);
        report.findViewById(R.id.ll_eroticism).performClick();
        report.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> report.isFinishing());
        assertEquals(1, server.reports().get(server.reports().size() - 1).getIntValue("typeid"));

        // One's own post opens; deleted there, it leaves the list.
        row(list, 1).performClick();
        // The intent is peeked so the detail's result can be passed back to this list for the same
        // request.
        Intent shown = shadowOf(pond).peekNextStartedActivity();
        MblogDetailActivity post = startNext(pond, MblogDetailActivity.class);
        assertEquals("my catch at the pond", text(post.getWindow().getDecorView(), R.id.descTextView));
        post.findViewById(R.id.iv_more).performClick();
        dialog().findViewById(R.id.bt_delete).performClick();
        waitFor(() -> post.isFinishing());
        // Passing the deleting detail's result back is what makes the list drop the post.
        shadowOf(pond).receiveResult(shown, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        waitFor(() -> "first at the pond".equals(posts(list)));
    }

    @Test
    public void aPondsLatestPostsAreLikedCollectedCopiedReportedAndDeletedOnItsDetail() throws Exception {
        logIn(971, "banksider");
        int tench = server.addMblog(972, "tench by the willow", 3, "世纪公园野钓区");
        server.addMblog(971, "my roach", 3, "世纪公园野钓区");
        MainTabActivity main = openTabs();
        ListView feed = list(community(main), R.id.lv_community_mblog);
        waitFor(() -> posts(feed).startsWith("my roach|tench by the willow"));
        DiaodianDetailActivity pond = pondOf(main, feed, 2);
        ListView latest = (ListView) pond.findViewById(R.id.lv_list);
        assertEquals("my roach|tench by the willow", posts(latest));

        // Another's post: liked, collected, copied and reported as a post.
        row(latest, 2).findViewById(R.id.ll_praise).performClick();
        waitFor(() -> "1".equals(text(row(latest, 2), R.id.tv_praise_number)));
        // The like is confirmed on the server by reading the post as 971, where islike is 1.
        assertEquals(1, asUser(971, "/v1/mblog/getMblogInfo", "mblog_id=" + tench).getJSONObject("data").getIntValue("islike"));
        row(latest, 2).findViewById(R.id.iv_more).performClick();
        dialog().findViewById(R.id.bt_collect).performClick();
        waitFor(() -> "已添加收藏".equals(ShadowToast.getTextOfLatestToast()));
        row(latest, 2).findViewById(R.id.iv_more).performClick();
        dialog().findViewById(R.id.bt_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) pond.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("tench by the willow", clipboard.getText().toString());
        row(latest, 2).findViewById(R.id.iv_more).performClick();
        dialog().findViewById(R.id.bt_report).performClick();
        ReportActivity report = startNext(pond, ReportActivity.class);
        report.findViewById(R.id.ll_rumor).performClick();
        report.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> report.isFinishing());
        JSONObject sent = server.reports().get(server.reports().size() - 1);
        assertEquals(1, sent.getIntValue("typeid"));
        assertEquals(tench, sent.getIntValue("itemid"));

        // One's own post is deleted: the list and its count follow.
        row(latest, 1).findViewById(R.id.iv_more).performClick();
        dialog().findViewById(R.id.bt_delete).performClick();
        waitFor(() -> "tench by the willow".equals(posts(latest)));
        assertEquals("(1)", text(pond.getWindow().getDecorView(), R.id.tv_mblog_number));
    }

    /** Ticks rows of the pictures folder in the picker that the writer opens, and hands the picks back. */
    private static void pick(MblogWriteActivity writer, int... rows) {
        writer.findViewById(R.id.addImageButton).performClick();
        Intent ask = shadowOf(writer).peekNextStartedActivity();
        ImageSelectorActivity picker = startNext(writer, ImageSelectorActivity.class);
        // The content root's first child holds the folder list at index 0 and the done button at
        // index 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        for (int row : rows) {
            // Each row index serves as position and id alike, and rows are ticked in the order
            // given.
            list.performItemClick(list.getChildAt(row), row, row);
        }
        root.getChildAt(1).performClick();
        // The picker's result is handed to the writer for the peeked request.
        shadowOf(writer).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void aPostWithThreePicturesShowsThemUploadedInTheFeedAndItsDetail() throws Exception {
        logIn(976, "snapper");
        // Four pictures, a to d, are made ready for the picker to list.
        DiaryTest.pictures("a.png", "b.png", "c.png", "d.png");
        MainTabActivity main = openTabs();
        ListView list = list(community(main), R.id.lv_community_mblog);
        waitFor(() -> posts(list).length() > 0);
        row(list, 1).findViewById(R.id.bt_release_mblog).performClick();
        Intent write = shadowOf(main).peekNextStartedActivity();
        MblogWriteActivity writer = startNext(main, MblogWriteActivity.class);
        ViewGroup tiles = (ViewGroup) writer.findViewById(R.id.imagesRelativeLayout);
        View add = writer.findViewById(R.id.addImageButton);

        // Three pictures leave no room to add; the second is deleted; of two more, one fits.
        pick(writer, 0, 1, 2);
        assertEquals(3, tiles.getChildCount());
        // At three pictures the add button is taken out of the tiles, so its parent is null.
        assertEquals(null, add.getParent());
        ((ViewGroup) tiles.getChildAt(1)).getChildAt(0).performClick();
        dialog().findViewById(R.id.tv_confirm).performClick();
        // Deleting the second picture and confirming puts the add button back.
        assertEquals(tiles, add.getParent());
        // Rows 3 and 1 are picked, but only one more fits beside a and c. The widths below show
        // that d was taken.
        pick(writer, 3, 1);
        assertEquals(3, tiles.getChildCount());

        // Sent: the feed and the detail show the pictures as uploaded (a, c, d: 200, 280, 320 wide).
        ((EditText) writer.findViewById(R.id.contentEditText)).setText("Three carp");
        writer.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> writer.isFinishing());
        shadowOf(main).receiveResult(write, shadowOf(writer).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> posts(list).startsWith("Three carp|"));
        int[] ids = {R.id.iv_imageone, R.id.iv_imagetwo, R.id.iv_imagethree};
        for (int i = 0; i < 3; i++) {
            // Each image view's tag holds the URL it shows, which must be on the stub upload path.
            String shown = (String) row(list, 2).findViewById(ids[i]).getTag();
            assertTrue(shown.startsWith(server.url() + "/stub/qiniu/mblog_"));
            assertEquals(new int[] {200, 280, 320}[i], DiaryTest.pictureWidth(shown));
        }
        tapRow(list, 2);
        MblogDetailActivity detail = startNext(main, MblogDetailActivity.class);
        detail.findViewById(R.id.iv_imagethree).performClick();
        MblogNodeDetailActivity pictures = startNext(detail, MblogNodeDetailActivity.class);
        assertEquals("3/3", text(pictures.getWindow().getDecorView(), R.id.titleTextView));
        // The viewer's third picture is the same upload, 320 wide.
        assertEquals(320, DiaryTest.pictureWidth(((List<SBImage>) pictures.getIntent().getSerializableExtra("url")).get(2).getMax()));
    }

    @Test
    public void aPostsPlaceCanBeTheWritersCityInsteadOfAPond() throws Exception {
        logIn(977, "townie");
        server.addMblog(977, "at the lake", 4, "淀山湖");
        MainTabActivity main = openTabs();
        ListView list = list(community(main), R.id.lv_community_mblog);
        waitFor(() -> posts(list).startsWith("at the lake"));
        row(list, 1).findViewById(R.id.bt_release_mblog).performClick();
        Intent write = shadowOf(main).peekNextStartedActivity();
        MblogWriteActivity writer = startNext(main, MblogWriteActivity.class);
        View page = writer.getWindow().getDecorView();
        // With this fix the writer shows a province, city and district text as its default place.
        fix(31.385, 120.98);
        waitFor(() -> "江苏省,苏州市,昆山市".equals(text(page, R.id.tv_fish_place_name)));

        // First a pond used before, then the city instead.
        writer.findViewById(R.id.ll_add_fish_place).performClick();
        Intent pick = shadowOf(writer).peekNextStartedActivity();
        AddFishPlaceActivity ponds = startNext(writer, AddFishPlaceActivity.class);
        fix(31.385, 120.98);
        ListView used = (ListView) ponds.findViewById(R.id.lv_fish_place);
        waitFor(() -> "淀山湖".equals(rows(used, R.id.tv_name)));
        tapRow(used, 0);
        shadowOf(writer).receiveResult(pick, shadowOf(ponds).getResultCode(), shadowOf(ponds).getResultIntent());
        assertEquals("淀山湖", text(page, R.id.tv_fish_place_name));
        writer.findViewById(R.id.ll_add_fish_place).performClick();
        pick = shadowOf(writer).peekNextStartedActivity();
        AddFishPlaceActivity city = startNext(writer, AddFishPlaceActivity.class);
        // The picker shows the same city text in its city row, and tapping that row returns the
        // city instead of a pond.
        assertEquals("江苏省,苏州市,昆山市", text(city.getWindow().getDecorView(), R.id.tv_fish_place_name_city));
        city.findViewById(R.id.rl_selector_title_city).performClick();
        shadowOf(writer).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("江苏省,苏州市,昆山市", text(page, R.id.tv_fish_place_name));

        ((EditText) writer.findViewById(R.id.contentEditText)).setText("Town fishing");
        writer.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> writer.isFinishing());
        shadowOf(main).receiveResult(write, shadowOf(writer).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> posts(list).startsWith("Town fishing|"));
        MblogGetMblogListResultDataItem sent = (MblogGetMblogListResultDataItem) list.getItemAtPosition(2);
        assertEquals("江苏省,苏州市,昆山市", sent.getItemname());
        // A city place is sent with item type "0" and the city text as its name.
        assertEquals("0", sent.getItemtypeid());
    }

    @Test
    public void aNewsTypesPageRefreshesToTheNewestAndOpensTheNews() throws Exception {
        server.addNews("Roach in the rain", "report", "/stub/img/roach.png", 3);
        MainTabActivity main = openTabs();
        ViewPager pages = (ViewPager) community(main).findViewById(R.id.viewpager);
        // Page 3 is the news type that the roach news was added under.
        pages.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((FragmentPagerAdapter) pages.getAdapter()).getItem(3).getView();
        ListView news = list(page, R.id.lv_listview);
        // Position 1 is the first news row.
        waitFor(() -> newsRow(news, "Roach in the rain") == 1);
        int tench = server.addNews("Tench at noon", "report", "/stub/img/tench.png", 3);
        pull(page, R.id.lv_listview);
        // After the pull, the newer tench news takes position 1 and pushes roach to 2.
        waitFor(() -> newsRow(news, "Tench at noon") == 1 && newsRow(news, "Roach in the rain") == 2);
        tapRow(news, 1);
        assertEquals(tench, next(NewsDetailActivity.class).getIntExtra("news_id", 0));
    }

    @Test
    public void newsDetailShowsItsBodyTagsRelatedNewsAndCommentsAndIsCollectedAndShared() throws Exception {
        logIn(951, "newsreader");
        for (int i = 1; i <= 4; i++) {
            // Four comments on news 1, item type 27, are made by 952.
            asUser(952, "/v1/comment/sendComment", "itemtypeid=27&itemid=1&parent_id=0&content=note+" + i);
        }
        MainTabActivity main = openTabs();
        ViewPager pages = (ViewPager) community(main).findViewById(R.id.viewpager);
        pages.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = list(((FragmentPagerAdapter) pages.getAdapter()).getItem(2).getView(), R.id.lv_listview);
        waitFor(() -> newsRow(list, "冬季钓鲫鱼的五个要点") > 0);
        tapRow(list, newsRow(list, "冬季钓鲫鱼的五个要点"));
        NewsDetailActivity detail = startNext(main, NewsDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        ListView related = (ListView) detail.findViewById(R.id.lv_recomment_news);
        ListView comments = (ListView) detail.findViewById(R.id.lv_recomment_comment);
        // One related news item and three comment rows are shown, the newest comment first, with a
        // link to see more.
        waitFor(() -> related.getCount() == 1 && comments.getCount() == 3);
        assertEquals("冬季钓鲫鱼的五个要点", text(page, R.id.tv_news_title));
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
                .contains("<body><p>水温低时如何找鱼层</p></body>"));
        assertEquals("note 4", text(row(comments, 0), R.id.contentTextView));
        assertEquals("查看更多评论", text(page, R.id.tv_watch_more_comment));
        ViewGroup tags = (ViewGroup) detail.findViewById(R.id.newsTagLayout);
        assertEquals("鲫鱼", ((TextView) tags.getChildAt(0)).getText().toString());
        // The second tag opens its tag page.
        tags.getChildAt(1).performClick();
        assertEquals("浮漂", next(NewsLabelActivity.class).getStringExtra("tag"));

        // Only the followable tag is offered; following it hides its button.
        ListView offered = (ListView) detail.findViewById(R.id.lv_recomment_tag);
        // One tag is offered to follow, and following it hides its button.
        assertEquals(1, offered.getCount());
        row(offered, 0).findViewById(R.id.btn_attention).performClick();
        waitFor(() -> row(offered, 0).findViewById(R.id.btn_attention).getVisibility() == View.GONE);

        tapRow(related, 0);
        // The related news opens by its id, 4.
        assertEquals(4, next(NewsDetailActivity.class).getIntExtra("news_id", 0));
        detail.findViewById(R.id.tv_watch_more_comment).performClick();
        assertEquals(27, next(DiaryCommentActivity.class).getIntExtra("itemtypeid", 0));

        // A comment of one's own, then the full list opens.
        ((EditText) detail.findViewById(R.id.et_comment)).setText("Useful tips");
        detail.findViewById(R.id.bt_send).performClick();
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // After one's own comment is sent, the full comment list opens for news 1.
        assertEquals(1, next(DiaryCommentActivity.class).getIntExtra("id", 0));

        // Collect, then share with a chat friend.
        detail.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> "已添加收藏".equals(ShadowToast.getTextOfLatestToast()));
        // The collection is confirmed on the server by reading it in the reader's own session.
        assertEquals(1, asUser(951, "/v1/favorite/checkIsFavorite", "itemtypeid=27&itemid=1")
                .getJSONObject("data").getIntValue("isfavorite"));
        detail.findViewById(R.id.iv_share).performClick();
        dialog().findViewById(R.id.ll_share_to_friends).performClick();
        Intent share = next(ChatFriendsActivity.class);
        assertEquals("news", share.getStringExtra("messageType"));
        assertEquals("冬季钓鲫鱼的五个要点", share.getStringExtra("content"));
    }

    @Test
    public void aTagPageListsItsNewsIsFollowedAndUnfollowedAndReachesItsHost() throws Exception {
        logIn(961, "tagfan");
        MainTabActivity main = openTabs();
        View tab = community(main);
        tab.findViewById(R.id.iv_right_img).performClick();
        ViewGroup brands = (ViewGroup) popup().getContentView().findViewById(R.id.ll_hot_brand);
        waitFor(() -> brands.getChildCount() == 2);
        NewsLabelActivity tag;
        // While server is held, the tag page's requests cannot be answered, so share must not open
        // its share dialog yet.
        synchronized (server) {
            ((ViewGroup) brands.getChildAt(0)).getChildAt(0).performClick();
            tag = startNext(main, NewsLabelActivity.class);
            // Before the tag's details are in, there is nothing to share yet.
            tag.findViewById(R.id.tv_right_text).performClick();
            assertTrue(!(ShadowDialog.getLatestDialog() instanceof com.telrelia.fishing.dialog.OpenPlatformShareSelectDialog));
        }
        View page = tag.getWindow().getDecorView();
        ListView news = list(page, R.id.news_lable_pull);
        // Five rows and the labels bar show once the tag's details have loaded.
        waitFor(() -> news.getCount() == 5 && page.findViewById(R.id.ll_labels).getVisibility() == View.VISIBLE);
        assertEquals("春季开钓前的渔具保养", ((NewsItemObj) news.getItemAtPosition(2)).getTitle());
        assertEquals("入门碳素竿横评", ((NewsItemObj) news.getItemAtPosition(3)).getTitle());
        // The follower count is read as a number, so each toggle can be checked as one up and then
        // back.
        int fans = Integer.parseInt(text(page, R.id.tv_attention));

        page.findViewById(R.id.ll_attention).performClick();
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(fans + 1), text(page, R.id.tv_attention));
        page.findViewById(R.id.ll_attention).performClick();
        waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(fans), text(page, R.id.tv_attention));

        tapRow(news, 3);
        assertEquals(2, next(NewsDetailActivity.class).getIntExtra("news_id", 0));
        page.findViewById(R.id.ll_consult).performClick();
        // The consult button opens a private chat with uid 103.
        assertEquals(103, next(privateChatActivity.class).getIntExtra("uid", 0));
    }

    @Test
    public void aTagIsFollowedOnceLoggedInFromItsFollowButton() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("tag", "浮漂");
        // The tag page is opened with no log-in, so following it first asks the user to log in.
        NewsLabelActivity tag = OlderScreensTest.open(NewsLabelActivity.class, intent);
        View page = tag.getWindow().getDecorView();
        waitFor(() -> page.findViewById(R.id.ll_labels).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.ll_attention).performClick();
        com.telrelia.fishing.app.contents.account.LoginActivity login =
                startNext(tag, com.telrelia.fishing.app.contents.account.LoginActivity.class);
        OlderScreensTest.type(login, (EditText) login.findViewById(R.id.usernameEditText), "xiaohebian");
        OlderScreensTest.type(login, (EditText) login.findViewById(R.id.passwordEditText), "lure-102");
        login.findViewById(R.id.loginButton).performClick();
        waitFor(login::isFinishing);
        // The log-in's result is returned to the tag page for the log-in's own intent.
        shadowOf(tag).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
        returnTo(tag);
        page.findViewById(R.id.ll_attention).performClick();
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aTapOnTheFeedHeaderOpensNothing() throws Exception {
        MainTabActivity main = openTabs();
        ListView list = list(community(main), R.id.lv_community_mblog);
        waitFor(() -> posts(list).length() > 0);
        // Position 1 is the row with the write button, and a tap on the row itself starts nothing.
        tapRow(list, 1);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tagPagesAreBuiltOnceWhenTheTabIsShownAgainWhileTheyLoad() throws Exception {
        MainTabActivity main = openTabs();
        ViewGroup tabs = (ViewGroup) main.findViewById(android.R.id.tabs);
        // With server held, the tab is shown, left and shown again before its first load is
        // answered.
        synchronized (server) {
            tabs.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            tabs.getChildAt(0).performClick();
            tabs.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewPager pages = (ViewPager) main.getCommunityFragment().getView().findViewById(R.id.viewpager);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() >= 5);
        // After another 300 ms the count must still be 5, not 10, so the pages were not added
        // twice.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, pages.getAdapter().getCount());
    }
}
