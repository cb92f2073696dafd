/*
 * UI tests for the pond features: the finder list near a simulated location with paging,
 * pull-to-refresh and search; the map screen marking ponds; the pond detail and its actions; and
 * the add-pond form with its map point, address picker, server types, checks and a full submit
 * with photos. Helpers synthesise gestures as MotionEvent sequences (drag, tap, long press) and
 * then idle the main looper so the posted handlers run. fix() feeds a network Location to the
 * shadow LocationManager, and most tests send it after the screen that needs it is open. The
 * seeded ponds cluster around 31.22, 121.50; one test adds a pond there, others add theirs far
 * away. Started activities are taken from the application's shadow by next() or by startNext, and
 * checks on loaded data poll with waitFor.
 */
package com.telrelia.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Environment;

import imageselect.view.ImageSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.telrelia.fishing.app.content.mblog.ReportActivity;
import com.telrelia.fishing.app.contents.BaiduMapActivity;
import com.telrelia.fishing.app.contents.MblogWriteActivity;
import com.telrelia.fishing.app.contents.SelectDetailAdressActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.chat.friends.ChatFriendsActivity;
import com.telrelia.fishing.app.contents.pond.CreatePondActivity;
import com.telrelia.fishing.app.contents.pond.DiaodianActivity;
import com.telrelia.fishing.app.contents.pond.DiaodianDetailActivity;
import com.telrelia.fishing.app.contents.pond.DiaodianMapActivity;
import com.telrelia.fishing.beans.FishPlaceInfo;
import com.telrelia.fishing.main.activity.MainTabActivity;
import com.telrelia.fishing.views.pulltorefresh.EndlessListview;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshEndlessListView;

/** Ponds: the finder, the map, the detail, adding a pond and the point pickers. */
public class PondTest extends AppTestBase {

    /**
     * Builds a network-provider location stamped with the current time and hands it to the shadow
     * LocationManager, which passes it to any listener registered for updates.
     */
    private static void fix(double lat, double lng) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * Opens the finder through the home fragment (tagged 首页) and its tv_fishplace entry; no
     * location is sent, so callers call fix() after.
     */
    private static DiaodianActivity openFinder() {
        MainTabActivity main = openTabs();
        main.getSupportFragmentManager().findFragmentByTag("首页").getView().findViewById(R.id.tv_fishplace).performClick();
        return startNext(main, DiaodianActivity.class);
    }

    /**
     * Throws when the id is absent or the view is no TextView.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The row the list shows at an adapter position (headers included). */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, so any position can be read,
        // even one off screen, unlike getChildAt; the list's adapter includes headers and footers,
        // so positions count them.
        return list.getAdapter().getView(position, null, list);
    }

    /** A finger drag on the view from (x, y) by (dx, dy). */
    private static void drag(View view, float x, float y, float dx, float dy) {
        // One DOWN at t, ten MOVEs 10 ms apart, each a tenth further, then UP at t+120 on the end
        // point; for dy = -300 the moves reach y-30, y-60 and so on up to y-300.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the list up until its end shows. */
    private static void scrollToEnd(View pull, ListView list) {
        // At most 20 drags of 300 px upward from (160, 380); it stops once the last visible
        // position reaches the adapter's last one, the footer included, and it depends on the list
        // being laid out.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
            drag(pull, 160, 380, 0, -300);
        }
    }

    /** The titles in a pond list, headers and footer left out. */
    private static String titles(ListView list) {
        StringBuilder out = new StringBuilder();
        // Runs from the first position after the headers up to the last one before the footers,
        // joining the titles with commas and no trailing comma.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.append(out.length() == 0 ? "" : ",").append(text(row(list, i), R.id.tv_name));
        }
        return out.toString();
    }

    private static int rows(ListView list) {
        // Counts data rows only, and 0 before an adapter is set, so waitFor conditions can poll it
        // before the first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void finderListsPondsNearTheFixPagesRefreshesAndSearches() throws Exception {
        DiaodianActivity finder = openFinder();
        fix(31.22, 121.50);
        PullToRefreshEndlessListView pull = (PullToRefreshEndlessListView) finder.findViewById(R.id.diaodian_listview);
        ListView list = pull.getRefreshableView();
        // The first page holds 10 ponds.
        waitFor(() -> rows(list) == 10);
        // The promoted pond nearest to the fix heads the list; then the ponds nearest first, with their distance.
        View head = row(list, list.getHeaderViewsCount() - 1);
        assertEquals("东湖垂钓园", text(head, R.id.tv_name));
        assertEquals("2千米以内", text(head, R.id.tv_distance));
        assertTrue(titles(list).startsWith("东湖垂钓园,滨江鲫鱼塘,黄浦老码头钓场,世纪公园野钓区,七宝渔场"));
        // headerCount + 1 is the second data row, 滨江鲫鱼塘, three kilometres off.
        assertEquals("3千米以内", text(row(list, list.getHeaderViewsCount() + 1), R.id.tv_distance));

        // Scrolling to the end brings the next pages, until an empty one.
        scrollToEnd(pull, list);
        waitFor(() -> rows(list) > 10);
        assertTrue(titles(list).contains(",罗泾水库,海湾钓场,淀山湖钓点,西沙湿地钓场,昆山淀山湖大物塘,"));
        // The footer shows 没有更多了 once a page comes back empty; each round scrolls, sleeps 100 ms
        // of real time so work off the main thread can finish, then idles what it posted, up to 30
        // rounds.
        View footer = ((EndlessListview) list).getEndlessListViewFoot();
        for (int i = 0; i < 30 && !StartTest.hasText(footer, "没有更多了"); i++) {
            scrollToEnd(pull, list);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(StartTest.hasText(footer, "没有更多了"));
        // The leading comma makes sure 稻香湖钓场 is a whole title and not the end of a longer one.
        assertTrue(titles(list).contains(",稻香湖钓场,大石鱼塘"));

        // Pulling down asks again from the first page: a pond added meanwhile next to the fix comes first.
        JSONObject pond = new JSONObject();
        pond.put("title", "江边新塘");
        pond.put("address", "上海市浦东新区江边路1号");
        // 0.001 degrees north and east of the location: about 111 m north and 95 m east at this
        // latitude, some 146 m in a straight line.
        pond.put("gcj02_lat", 31.221);
        pond.put("gcj02_lng", 121.501);
        server.addPond(pond);
        // First scroll back to the top with downward drags on the list, since the pull only
        // refreshes from there; then one 400 px pull on the outer view.
        for (int i = 0; i < 20 && list.getFirstVisiblePosition() > 0; i++) {
            drag(list, 160, 20, 0, 300);
        }
        drag(pull, 160, 20, 0, 400);
        // The refresh replaces the list with page 1 again (10 rows) and the new pond comes first.
        waitFor(() -> rows(list) == 10 && titles(list).startsWith("江边新塘,东湖垂钓园"));
        assertEquals("146米以内", text(row(list, list.getHeaderViewsCount()), R.id.tv_distance));

        // A search lists the matching ponds in their own list; a tap opens the pond.
        EditText box = (EditText) finder.findViewById(R.id.et_searchpond);
        box.setText("鲫鱼");
        // The search runs on an Enter key down sent to the search box.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView found = ((PullToRefreshEndlessListView) finder.findViewById(R.id.lv_search)).getRefreshableView();
        waitFor(() -> rows(found) == 2);
        assertEquals("滨江鲫鱼塘,廊下鲫鱼塘", titles(found));
        // The row built by getView is not attached to the list, so this click only reaches a
        // listener the adapter set on the row itself; row headerCount + 1 is 廊下鲫鱼塘, id 12.
        row(found, found.getHeaderViewsCount() + 1).performClick();
        Intent detail = shadowOf(finder).getNextStartedActivity();
        assertEquals(DiaodianDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(12, detail.getIntExtra("id", 0));
    }

    @Test
    public void finderLeftBeforeItsFixListsThePondsOnceBack() throws Exception {
        DiaodianActivity finder = openFinder();
        // The finder is left and returned to before the location arrives; the first page must
        // still load once it does.
        returnTo(finder);
        fix(31.22, 121.50);
        ListView list = ((PullToRefreshEndlessListView) finder.findViewById(R.id.diaodian_listview)).getRefreshableView();
        waitFor(() -> rows(list) == 10);
    }

    @Test
    public void searchResultsPageOnPastTheSecondPage() throws Exception {
        for (int i = 1; i <= 25; i++) {
            JSONObject pond = new JSONObject();
            pond.put("title", "天山湖钓点" + i);
            pond.put("address", "新疆乌鲁木齐市湖边路" + i + "号");
            // Titles 天山湖钓点1 to 25, from 43.81 to 44.05 north at 0.01-degree steps, all north of
            // the location sent below, so search results have three pages: 10, 10 and 5.
            pond.put("gcj02_lat", 43.8 + i / 100.0);
            pond.put("gcj02_lng", 87.6);
            server.addPond(pond);
        }
        DiaodianActivity finder = openFinder();
        fix(43.8, 87.6);
        ListView list = ((PullToRefreshEndlessListView) finder.findViewById(R.id.diaodian_listview)).getRefreshableView();
        waitFor(() -> rows(list) == 10);
        EditText box = (EditText) finder.findViewById(R.id.et_searchpond);
        box.setText("天山湖");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        PullToRefreshEndlessListView search = (PullToRefreshEndlessListView) finder.findViewById(R.id.lv_search);
        ListView found = search.getRefreshableView();
        waitFor(() -> rows(found) == 10);
        // Each scroll to the end brings the next page, the third one too.
        for (int i = 0; i < 5 && rows(found) < 25; i++) {
            scrollToEnd(search, found);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly 25: the third page adds the last 5 and nothing is listed twice.
        assertEquals(25, rows(found));
    }

    /**
     * DOWN then UP 50 ms later on the same point, short enough to count as a tap rather than a
     * long press.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The titles of the ponds marked on the shown part of the map, sorted. */
    private static List<String> markedPonds(AMap map) {
        List<String> titles = new ArrayList<String>();
        // Each marker's object is cast to FishPlaceInfo, so a marker without one would make this
        // throw; sorting makes the result independent of marker order.
        for (Marker m : map.getMapScreenMarkers()) {
            titles.add(((FishPlaceInfo) m.getObject()).getTitle());
        }
        Collections.sort(titles);
        return titles;
    }

    @Test
    public void mapMarksThePondsAroundItsCentreAndTheirWindowsOpenThem() throws Exception {
        DiaodianActivity finder = openFinder();
        fix(31.22, 121.50);
        View mapButton = finder.findViewById(R.id.tv_map);
        // The map button only shows after the finder has its location and list.
        waitFor(() -> mapButton.getVisibility() == View.VISIBLE);
        mapButton.performClick();
        DiaodianMapActivity screen = startNext(finder, DiaodianMapActivity.class);
        // The map screen listens for its own location, so it is sent again once that screen is
        // open.
        fix(31.22, 121.50);
        MapView view = (MapView) screen.findViewById(R.id.map);
        AMap map = view.getMap();
        // The camera goes to the fix; the ponds around it are marked, each once.
        waitFor(() -> markedPonds(map).contains("东湖垂钓园"));
        // A short real wait and an idle let later marker loads finish, so duplicates from repeated
        // loads would show up in the check below.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> marked = markedPonds(map);
        assertTrue(marked.containsAll(Arrays.asList("七宝渔场", "世纪公园野钓区", "东湖垂钓园", "川沙鱼乐园", "滨江鲫鱼塘", "黄浦老码头钓场")));
        // A set the same size as the list means no pond is marked twice.
        assertEquals(new HashSet<String>(marked).size(), marked.size());
        // The Kunshan pond lies west of the first view and is not marked yet.
        assertFalse(marked.contains("昆山淀山湖大物塘"));

        // Dragging the map west brings the ponds around the new centre.
        drag(view, 10, 200, 300, 0);
        waitFor(() -> markedPonds(map).contains("昆山淀山湖大物塘"));
        Marker kunshan = null;
        // Keeps the last marker with that title; if none matched, the null would fail at the
        // projection below.
        for (Marker m : map.getMapScreenMarkers()) {
            if (((FishPlaceInfo) m.getObject()).getTitle().equals("昆山淀山湖大物塘")) {
                kunshan = m;
            }
        }
        // The marker's screen point comes from the same projection the map uses, so the tap lands
        // on it and opens its info window, whose name view is inside the map view.
        Point at = map.getProjection().toScreenLocation(kunshan.getPosition());
        tap(view, at.x, at.y);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        assertEquals("昆山淀山湖大物塘", name.getText().toString());
        ((View) name.getParent()).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(DiaodianDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(14, detail.getIntExtra("id", 0));
    }

    private static Intent next(Class<?> type) {
        // Takes, and so removes, the next activity the application recorded as started; it fails
        // if it has another class, or if none was started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static boolean shown(Activity a, int id) {
        // INVISIBLE and GONE both count as not shown.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pondDetailShowsThePondAndItsActionsWork() throws Exception {
        logIn(102, "小河边");
        openTabs();
        // A link to the pond (here in a tapped notification) opens its detail.
        Context context = RuntimeEnvironment.getApplication();
        // A notification click is simulated as a push broadcast limited to the app's package,
        // carrying event "clicked" and a custom_content JSON whose url is a pond link.
        Intent push = new Intent(XGPushBaseReceiver.ACTION).setPackage(context.getPackageName());
        push.putExtra("event", "clicked");
        push.putExtra("custom_content", "{\"url\":\"telrelia://pond/view/1\"}");
        context.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        // The started detail is not created by itself, so it is built from the recorded intent.
        DiaodianDetailActivity pond = Robolectric.buildActivity(DiaodianDetailActivity.class,
                next(DiaodianDetailActivity.class)).setup().get();
        waitFor(() -> "东湖垂钓园".equals(text(pond.getWindow().getDecorView(), R.id.tv_title_name)) && loaded());
        // Three pictures in the gallery; the pond's texts; services by its price types and flags; its features.
        assertEquals(3, ((ViewGroup) pond.findViewById(R.id.points)).getChildCount());
        // With several pictures the single-image view stays hidden.
        assertFalse(shown(pond, R.id.iv_one_image));
        View page = pond.getWindow().getDecorView();
        assertEquals("上海市浦东新区东湖路8号", text(page, R.id.tv_address));
        assertEquals("021-50000001", text(page, R.id.tv_phone));
        assertEquals("100元/天", text(page, R.id.tv_price));
        assertEquals("鲫鱼、鲤鱼、草鱼", text(page, R.id.tv_fishs));
        assertEquals("老牌钓场，水质清澈，周末人多。", text(page, R.id.tv_content));
        // The service rows follow the pond's price types and flags: tian, food and parking shown;
        // jing, mian and stay hidden.
        assertTrue(shown(pond, R.id.ll_service_tian) && !shown(pond, R.id.ll_service_jing) && !shown(pond, R.id.ll_service_mian));
        assertTrue(shown(pond, R.id.ll_service_food) && !shown(pond, R.id.ll_service_stay) && shown(pond, R.id.ll_service_stop_car));
        assertTrue(shown(pond, R.id.iv_feature_night) && !shown(pond, R.id.iv_feature_big) && !shown(pond, R.id.iv_feature_match));

        // Collecting: the star fills, and the pond is a favourite when opened again.
        TextView star = (TextView) pond.findViewById(R.id.iv_collect);
        pond.findViewById(R.id.ll_collect).performClick();
        waitFor(() -> pond.getString(R.string.font_favor_fill).equals(star.getText().toString()));
        // A second instance for pond 1 must load the favourite state from the server;
        // un-collecting it there turns the star back to the outline glyph.
        DiaodianDetailActivity again = Robolectric.buildActivity(DiaodianDetailActivity.class,
                new Intent(context, DiaodianDetailActivity.class).putExtra("id", 1)).setup().get();
        TextView star2 = (TextView) again.findViewById(R.id.iv_collect);
        waitFor(() -> pond.getString(R.string.font_favor_fill).equals(star2.getText().toString()));
        again.findViewById(R.id.ll_collect).performClick();
        waitFor(() -> pond.getString(R.string.font_favor).equals(star2.getText().toString()));

        pond.findViewById(R.id.tv_right_text).performClick();
        Intent report = next(ReportActivity.class);
        assertEquals(1, report.getIntExtra("itemid", 0));
        // Pond reports go with type "5" and the pond id as itemid.
        assertEquals("5", report.getStringExtra("reportTypeId"));
        pond.findViewById(R.id.ll_share).performClick();
        // Share opens a dialog; its share-to-friends entry starts the friend picker with
        // messageType "pond".
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_to_friends).performClick();
        Intent share = next(ChatFriendsActivity.class);
        assertEquals("pond", share.getStringExtra("messageType"));
        assertEquals(1, share.getIntExtra("id", 0));
        pond.findViewById(R.id.ll_release).performClick();
        Intent release = next(MblogWriteActivity.class);
        assertEquals("东湖垂钓园", release.getStringExtra("itemname"));
        assertEquals(1, release.getIntExtra("itemId", 0));
        pond.findViewById(R.id.ll_call).performClick();
        // The call goes through ACTION_DIAL with the phone number shown on the page.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:021-50000001", call.getDataString());

        // The address shows the pond's point with my location on the Baidu map.
        pond.findViewById(R.id.ll_address).performClick();
        // Built from the recorded intent; the location is sent after setup so the map has both
        // points.
        BaiduMapActivity where = Robolectric.buildActivity(BaiduMapActivity.class, next(BaiduMapActivity.class)).setup().get();
        fix(31.22, 121.50);
        shadowOf(Looper.getMainLooper()).idle();
        BaiduMap map = ((com.baidu.mapapi.map.MapView) where.findViewById(R.id.bmapsView)).getMap();
        // The bounds 31 to 32 N and 121 to 122 E hold the pond's point, and it is the only marker
        // there.
        List<com.baidu.mapapi.map.Marker> marked = map.getMarkersInBounds(new LatLngBounds.Builder()
                .include(new LatLng(31, 121)).include(new LatLng(32, 122)).build());
        assertEquals(1, marked.size());
        LatLng point = marked.get(0).getPosition();
        assertEquals(31.2307, point.latitude, 0.0001);
        assertEquals(121.5166, point.longitude, 0.0001);
        // The camera aims midway between the location and the pond: (31.22 + 31.2307) / 2 =
        // 31.22535 and (121.50 + 121.5166) / 2 = 121.5083.
        assertEquals((31.22 + point.latitude) / 2, map.getMapStatus().target.latitude, 1e-6);
        assertEquals((121.50 + point.longitude) / 2, map.getMapStatus().target.longitude, 1e-6);
        // Navigation needs the Baidu map app: without it, the app offers to install it.
        where.findViewById(R.id.rightButton).performClick();
        assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    /**
     * Holds the DOWN while the looper idles one second of scheduler time, which lets a pending
     * long-press callback run; the UP then carries the advanced uptime.
     */
    private static void longPress(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static com.amap.api.maps.model.LatLng markedPoint(AMap map) {
        // Exactly one marker must show; its position is returned.
        assertEquals(1, map.getMapScreenMarkers().size());
        return map.getMapScreenMarkers().get(0).getPosition();
    }

    @Test
    public void addingAPondTakesThePointFromTheFixAPressOrThePickerAndTheServersTypes() throws Exception {
        DiaodianActivity finder = openFinder();
        finder.findViewById(R.id.tv_create).performClick();
        // Adding a pond while logged out starts the login screen instead.
        next(LoginActivity.class);
        logIn(103, "钓鱼阿伟");
        finder.findViewById(R.id.tv_create).performClick();
        CreatePondActivity create = startNext(finder, CreatePondActivity.class);
        fix(31.22, 121.50);
        TextView address = (TextView) create.findViewById(R.id.tv_select_address);
        // The fix places the point, with the address of the place nearest to it.
        waitFor(() -> "上海市浦东新区陆家嘴环路1000号".equals(address.getText().toString()));
        MapView view = (MapView) create.findViewById(R.id.map);
        AMap map = view.getMap();
        // The point sits on the simulated location before any press.
        assertEquals(31.22, markedPoint(map).latitude, 1e-5);

        // A long press moves the point there.
        com.amap.api.maps.model.LatLng pressed = map.getProjection().fromScreenLocation(new Point(40, 30));
        longPress(view, 40, 30);
        assertEquals(pressed, markedPoint(map));

        // A tap opens the address picker on that point; a long press there picks another one.
        tap(view, 100, 100);
        Intent ask = shadowOf(create).peekNextStartedActivityForResult().intent;
        SelectDetailAdressActivity picker = startNext(create, SelectDetailAdressActivity.class);
        MapView pickerView = (MapView) picker.findViewById(R.id.map);
        fix(31.22, 121.50);
        waitFor(() -> pickerView.getMap().getMapScreenMarkers().size() == 1);
        // The picker opens on the point chosen by the long press, not on the location sent.
        assertEquals(pressed.latitude, markedPoint(pickerView.getMap()).latitude, 1e-5);
        com.amap.api.maps.model.LatLng picked = pickerView.getMap().getProjection().fromScreenLocation(new Point(300, 200));
        // Confirmed while the geocoder (the server) is held: the old address does not go with the new point.
        synchronized (server) {
            longPress(pickerView, 300, 200);
            picker.findViewById(R.id.tv_right_text).performClick();
            assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
            assertEquals("无法获取当前详细地址", ShadowToast.getTextOfLatestToast());
        }
        // The picked point's own address comes back from the geocoder before the picker confirms.
        waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(picker, "address") != null);
        picker.findViewById(R.id.tv_right_text).performClick();
        assertEquals(706, shadowOf(picker).getResultCode());
        // The result is delivered to the form by hand with the request intent kept above; the
        // form's point becomes the picked one.
        shadowOf(create).receiveResult(ask, 706, shadowOf(picker).getResultIntent());
        assertEquals(picked.latitude, markedPoint(map).latitude, 1e-5);
        assertEquals(picked.longitude, markedPoint(map).longitude, 1e-5);
        // The geocoder gives the same address for the pressed and the picked point, so the text
        // stays the same.
        assertEquals("上海市浦东新区陆家嘴环路1000号", address.getText().toString());

        // Price types and river types come from the server; a river type is picked in a dialog.
        ViewGroup prices = (ViewGroup) create.findViewById(R.id.ll_money_type);
        // Five price types come from the server.
        waitFor(() -> prices.getChildCount() == 5);
        assertTrue(StartTest.hasText(prices, "按斤收费"));
        TextView river = (TextView) create.findViewById(R.id.tv_select_pond);
        // The river type starts as 水库; the dialog's fifth entry sets 湖泊.
        waitFor(() -> "水库".equals(river.getText().toString()));
        create.findViewById(R.id.rl_pond_style).performClick();
        ViewGroup rivers = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.content);
        rivers.getChildAt(4).performClick();
        assertEquals("湖泊", river.getText().toString());
    }

    @Test
    public void aPondWithoutANameOrAPhotoIsRefused() throws Exception {
        logIn(103, "钓鱼阿伟");
        DiaodianActivity finder = openFinder();
        finder.findViewById(R.id.tv_create).performClick();
        CreatePondActivity create = startNext(finder, CreatePondActivity.class);
        fix(31.22, 121.50);
        ViewGroup prices = (ViewGroup) create.findViewById(R.id.ll_money_type);
        waitFor(() -> prices.getChildCount() == 5 && ((TextView) create.findViewById(R.id.tv_select_address)).length() > 0);
        // A price type is chosen first, so the refusals below come only from the missing name and
        // then the missing photo.
        prices.getChildAt(4).performClick();
        View submit = create.findViewById(R.id.bt_submit);
        submit.performClick();
        assertEquals("请输入鱼塘名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_pondname)).setText("江心岛钓场");
        submit.performClick();
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
        // A refused submit leaves the form open.
        assertFalse(create.isFinishing());
    }

    @Test
    public void aPondIsAddedWithItsPhotosAndDetailsAndTheFinderListsIt() throws Exception {
        // Mounting external storage lets the public Pictures folder be created and written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (int i = 0; i < 2; i++) {
            // Widths 200 and 240 (height 150) with different colours, so each uploaded photo can
            // be told apart by its width.
            Bitmap picture = Bitmap.createBitmap(200 + 40 * i, 150, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(40 * i, 120, 200));
            FileOutputStream out = new FileOutputStream(new File(dir, "pond-" + i + ".png"));
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        logIn(103, "钓鱼阿伟");
        DiaodianActivity finder = openFinder();
        // In Guangzhou, far from the other tests' fixes, so that the new pond leaves their nearest ponds as they are.
        fix(22.85, 113.30);
        finder.findViewById(R.id.tv_create).performClick();
        CreatePondActivity create = startNext(finder, CreatePondActivity.class);
        // Sent again once the form is open, which waits for both the price types and the address.
        fix(22.85, 113.30);
        ViewGroup prices = (ViewGroup) create.findViewById(R.id.ll_money_type);
        waitFor(() -> prices.getChildCount() == 5 && ((TextView) create.findViewById(R.id.tv_select_address)).length() > 0);
        // The form: name, text, price, fish, seats, cars, phone, "按斤收费", two features, the owner.
        int[] fields = {R.id.et_pondname, R.id.et_content, R.id.et_price, R.id.et_can_fishing, R.id.et_fish_place,
                R.id.et_stopcar_number, R.id.et_contact_way};
        String[] values = {"江心岛钓场", "岛上钓位多。", "15元/斤", "鲫鱼、青鱼", "40", "12", "13800000009"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) create.findViewById(fields[i])).setText(values[i]);
        }
        prices.getChildAt(2).performClick();
        ViewGroup features = (ViewGroup) create.findViewById(R.id.ll_pond_feature);
        features.getChildAt(2).performClick();
        features.getChildAt(4).performClick();
        // rb_yes marks the poster as the owner; the server later keeps it as isboss 1.
        create.findViewById(R.id.rb_yes).performClick();
        // Two photos from the picker.
        create.findViewById(R.id.addImageButton).performClick();
        Intent ask = shadowOf(create).peekNextStartedActivityForResult().intent;
        ImageSelectorActivity picker = startNext(create, ImageSelectorActivity.class);
        // The picker's first content child holds the picture list as child 0 and the confirm
        // control as child 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView pictures = (ListView) root.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        // Rows 0 and 1 are the two pictures written above.
        pictures.performItemClick(pictures.getChildAt(1), 1, 1);
        root.getChildAt(1).performClick();
        // The picker's own result code and intent are passed back to the form by hand.
        shadowOf(create).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        create.findViewById(R.id.bt_submit).performClick();
        // A successful submit closes the form and toasts 提交成功.
        waitFor(() -> create.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // The finder finds the new pond; its detail shows the photos as uploaded and what was filled in.
        EditText box = (EditText) finder.findViewById(R.id.et_searchpond);
        box.setText("江心岛");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView found = ((PullToRefreshEndlessListView) finder.findViewById(R.id.lv_search)).getRefreshableView();
        // The search finds only the new pond, since no other title contains 江心岛.
        waitFor(() -> rows(found) == 1);
        assertEquals("江心岛钓场", titles(found));
        row(found, found.getHeaderViewsCount()).performClick();
        DiaodianDetailActivity pond = startNext(finder, DiaodianDetailActivity.class);
        View page = pond.getWindow().getDecorView();
        waitFor(() -> "江心岛钓场".equals(text(page, R.id.tv_title_name)));
        // Two page indicators for the two photos.
        assertEquals(2, ((ViewGroup) pond.findViewById(R.id.points)).getChildCount());
        ViewGroup gallery = (ViewGroup) pond.findViewById(R.id.poster_pager);
        List<Integer> widths = new ArrayList<Integer>();
        for (int i = 0; i < gallery.getChildCount(); i++) {
            // Each gallery page is tagged with its image URL, which must point at the server's
            // ddcover_ uploads; each image is downloaded and decoded to read its width.
            String url = (String) gallery.getChildAt(i).getTag();
            assertTrue(url, url.startsWith(server.url() + "/stub/qiniu/ddcover_"));
            InputStream in = new URL(url).openStream();
            int width = BitmapFactory.decodeStream(in).getWidth();
            in.close();
            // Widths are collected once each, so the check stays the same if the gallery holds
            // pages more than once.
            if (!widths.contains(width)) {
                widths.add(width);
            }
        }
        Collections.sort(widths);
        // 200 and 240 are the widths of the two PNGs written above, so both photos were uploaded
        // and kept their widths.
        assertEquals(Arrays.asList(200, 240), widths);
        // The address is the one the geocoder gives for the Guangzhou location.
        assertEquals("广东省广州市番禺区市桥街1号", text(page, R.id.tv_address));
        assertEquals("13800000009", text(page, R.id.tv_phone));
        assertEquals("15元/斤", text(page, R.id.tv_price));
        assertEquals("鲫鱼、青鱼", text(page, R.id.tv_fishs));
        assertEquals("岛上钓位多。", text(page, R.id.tv_content));
        // The price type, the two features and the owner choice show as the jing and stay
        // services, parking, and the big-fish feature.
        assertTrue(shown(pond, R.id.ll_service_jing) && !shown(pond, R.id.ll_service_tian) && !shown(pond, R.id.ll_service_mian));
        assertTrue(shown(pond, R.id.ll_service_stay) && !shown(pond, R.id.ll_service_food) && shown(pond, R.id.ll_service_stop_car));
        assertTrue(shown(pond, R.id.iv_feature_big) && !shown(pond, R.id.iv_feature_night) && !shown(pond, R.id.iv_feature_match));
        // What the detail does not show: seats, cars and the owner, as the server keeps them.
        URL info = new URL(server.url() + "/v1/diaodian/getPondInfo?id=" + pond.getIntent().getIntExtra("id", 0));
        // A Scanner with the \A delimiter returns the whole stream as one token, which is parsed
        // as JSON.
        JSONObject kept = JSONObject.parseObject(new Scanner(info.openStream(), "UTF-8").useDelimiter("\\A").next())
                .getJSONObject("data");
        assertEquals(40, kept.getIntValue("seats"));
        assertEquals(12, kept.getIntValue("cars"));
        // rb_yes was stored as isboss 1.
        assertEquals(1, kept.getIntValue("isboss"));
    }
}
