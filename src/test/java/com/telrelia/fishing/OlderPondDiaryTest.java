/*
 * Robolectric tests that drive the app's older screens against the stub `server` and check what
 * each screen shows, returns or leaves on that server. Before each test, `start` points the upload
 * and location properties at the stub server, empties the fake device picture list and registers
 * `DevicePictures` as the MediaStore provider, then opens the app's tabs. `takePictures` writes
 * real PNG files into DCIM album folders and appends them to `DevicePictures.FILES`, whose
 * position plus one is each picture's MediaStore id; `uriOf` builds the matching uri that the pick
 * dialogs are answered with. Screens opened for a result are walked by hand: a test starts the
 * next screen, drives it, then `giveResult` hands its result back to the opener, innermost screen
 * first. `get` and `page` read the stub server's replies, so tests can check what the app sent.
 * `FILES`, the `Setting` statics and the server's data are shared state, and the server's data is
 * not reset between tests.
 */
package com.telrelia.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.telrelia.fishing.api.DiaryCreateItem;
import com.telrelia.fishing.api.DiaryCreateModel;
import com.telrelia.fishing.app.contents.AreaActivity;
import com.telrelia.fishing.app.contents.diary.WriteDiaryActivityNodeImage;
import com.telrelia.fishing.app.contents.diary.WriteDiaryActivityNodeImageEdit;
import com.telrelia.fishing.app.contents.diary.WriteDiaryActivityNodeImageEditContent;
import com.telrelia.fishing.app.contents.diary.WriteDiaryActivityNodeText;
import com.telrelia.fishing.app.contents.diary.WriteDiaryActivitySyncStart;
import com.telrelia.fishing.app.contents.diary.WriteDiaryActivitySyncing;
import com.telrelia.fishing.app.contents.photo.VideoDetailActivity;
import com.telrelia.fishing.app.contents.pond.ChooserAlbumnActivity;
import com.telrelia.fishing.app.contents.shop.ShopImageDetailActivity;
import com.telrelia.fishing.api.DestinationGetImageListResult;
import com.telrelia.fishing.db.DiaryDbModel;
import com.telrelia.pic.chooser.AlbumnChooserActivity;
import com.telrelia.pic.chooser.ImageGridActivity;
import com.telrelia.fishing.app.contents.diary.DiaryDetailInfoActivity;
import com.telrelia.fishing.app.contents.diary.ModifyDiaryActivity;
import com.telrelia.fishing.app.contents.diary.TaDiaryActivity;
import com.telrelia.fishing.app.contents.maps.BaiduMapPosActivity;
import com.telrelia.fishing.app.contents.maps.BaiduMapSelectActivty;
import com.telrelia.fishing.app.contents.maps.BaiduMapShowActivity;
import com.telrelia.fishing.app.contents.periphery.BesideActivity;
import com.telrelia.fishing.app.logics.PondLogic;
import com.telrelia.fishing.app.contents.pond.CommitOneFishPointActivity;

/**
 * The older screens: old diaries and their writers' steps, the picture chooser, old ponds and shops,
 * the old Baidu maps, matches, albums and videos, each opened as its callers open it.
 */
public class OlderPondDiaryTest extends AppTestBase {

    /** The app has started (splash, then the tabs), as before any of its screens opens. */
    @Before
    public void startApp() {
        // Running this before every test means each one starts with an empty picture list and with
        // the stub URLs already set.
        start();
    }

    /** The older services on the stub server, an empty picture list on the device, then the app's start. */
    static void start() {
        // Both properties are set before `openTabs`, so they are in place by the time the app's
        // screens start.
        System.setProperty("upyun.upload.url", server.url() + "/stub/upyun");
        System.setProperty("lbs.api", server.url());
        // `FILES` is static and outlives a test; clearing it stops an earlier test's pictures from
        // showing up as albums or shifting the ids of new ones.
        DevicePictures.FILES.clear();
        // The provider is registered under the MediaStore authority, so the app's image queries
        // reach `DevicePictures` instead of a real media store.
        Robolectric.setupContentProvider(DevicePictures.class, MediaStore.AUTHORITY);
        openTabs();
    }

    // ---------------------------------------------------------------- helpers

    /** The device's pictures as MediaStore lists them: files put into albums (folders) by the test. */
    public static class DevicePictures extends ContentProvider {
        /**
         * A file's position in this list decides its id: the file at index i has `_ID` i + 1.
         * Files are only ever appended by `takePictures`, so the ids stay stable until the next
         * `start`.
         */
        static final List<File> FILES = new ArrayList<File>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the columns the caller asked for. Any uri outside the
            // external images table gets an empty cursor with those columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (!uri.getPath().startsWith("/external/images/media")) {
                return cursor;
            }
            // The last segment is either "media", which lists the whole table, or a numeric id
            // such as "2", which selects the file at index 1.
            String id = uri.getLastPathSegment();
            // The loop walks from the last file added back to the first, so the newest picture is
            // the first row. With "media" every file passes the check; with an id only the file
            // whose i + 1 matches it does.
            for (int i = FILES.size() - 1; i >= 0; i--) {
                File f = FILES.get(i);
                if (!"media".equals(id) && !id.equals(String.valueOf(i + 1))) {
                    continue;
                }
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    String column = projection[c];
                    // `_ID` is i + 1, `DATA` is the absolute path, and `BUCKET_ID` is the hash of
                    // the parent path, so files in one folder share a bucket. Any other column
                    // gets the folder's name, which is what the album label shows. For example,
                    // DCIM/Camera/carp.png at index 0 gives `_ID` "1" and the name "Camera".
                    row[c] = MediaStore.Images.Media._ID.equals(column) ? String.valueOf(i + 1)
                            : MediaStore.Images.Media.DATA.equals(column) ? f.getAbsolutePath()
                            : MediaStore.Images.Media.BUCKET_ID.equals(column) ? String.valueOf(f.getParent().hashCode())
                            : f.getParentFile().getName();
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports a PNG type, which matches the format `takePictures` writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts, deletes and updates change nothing; pictures enter the list only through
            // `takePictures`.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Takes pictures into an album (a folder) of the device's pictures. */
    static List<File> takePictures(String album, String... names) throws Exception {
        // The album is a folder under the public DCIM directory. `mkdirs` is a no-op when the
        // folder already exists, so a second call for the same album adds files beside the first
        // ones.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), album);
        dir.mkdirs();
        List<File> files = new ArrayList<File>();
        for (String name : names) {
            File f = new File(dir, name);
            FileOutputStream out = new FileOutputStream(f);
            // Each file is a real 40×30 PNG, so screens that decode or compress it get a valid
            // image. PNG is lossless, so the quality argument has no effect here.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // A file is registered only after it is written and closed. Its id is therefore its
            // place among all pictures taken since `start`, across albums.
            DevicePictures.FILES.add(f);
            files.add(f);
        }
        return files;
    }

    /** The picture's uri in the device's picture list. */
    static Uri uriOf(File picture) {
        // `indexOf` plus one mirrors the provider's `_ID`, so the second picture taken gives
        // …/images/media/2. A file that was never registered gives id "0", which matches no row.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                String.valueOf(DevicePictures.FILES.indexOf(picture) + 1));
    }

    /** What the stub server answers to a GET of path (a JSON reply). */
    static JSONObject get(String path) throws Exception {
        // The reply is parsed as a fastjson object, so tests can walk into "data" and its lists.
        return JSON.parseObject(page(path));
    }

    /** What the server answers at the path, as text. */
    static String page(String path) throws Exception {
        // Reads in 4 KB chunks until `read` reports the end (-1), then decodes the whole reply as
        // UTF-8 so Chinese text survives intact.
        InputStream in = new URL(server.url() + path).openStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    /** The screen that was opened for a result hands its result back to the one that opened it. */
    static void giveResult(Activity opened, Activity opener) {
        // The opener receives the opened screen's own launch intent as the request, together with
        // the code and intent it set. The main looper is then idled so whatever `onActivityResult`
        // posts has run before the test checks anything.
        shadowOf(opener).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(),
                shadowOf(opened).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to the first row that shows the text; that row, or null. */
    static View rowWithText(AdapterView<?> list, String text) {
        // Only rows on screen exist as children, so each position is scrolled into view and the
        // list is given 100 ms to lay out before its children are searched. A list of N rows takes
        // at most N scrolls; the first visible child holding the text wins.
        for (int p = 0; p < list.getCount(); p++) {
            list.setSelection(p);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < list.getChildCount(); i++) {
                if (StartTest.hasText(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** Taps the first row of a list that shows the text. */
    static void tapRowWithText(AdapterView<?> list, String text) {
        View row = rowWithText(list, text);
        if (row == null) {
            throw new AssertionError("no row shows " + text);
        }
        // After scrolling, a child's index is not its adapter position, so the position is asked
        // of the list for this exact view before clicking.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    static void tapAt(View view, float x, float y) {
        // A down and an up at the same point, 50 ms apart, make a single tap on the view. The
        // looper is idled afterwards so the view's touch handling has finished before the caller
        // goes on.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        // The id must name a `TextView`, because the view is cast before its text is read.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // ---------------------------------------------------------------- cities, diaries

    @Test
    public void areaListShowsHotCitiesAndLettersAndKeepsTheCityPicked() throws Exception {
        // The city list starts empty and fills from the server, hence the wait for more than six
        // rows.
        AreaActivity area = launch(AreaActivity.class, new Intent());
        ListView list = (ListView) area.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() > 6);
        // The hot-city header is matched either by its literal Chinese text or by the app's string
        // resource.
        assertTrue(StartTest.hasText(list, "热门") || StartTest.hasText(list, area.getString(R.string.hot)));
        assertTrue(StartTest.hasText(list, "B"));
        tapRowWithText(list, "北京市");
        // Picking 北京市 stores its id, 3, in the app-wide `Setting.sCityId` and closes the list.
        assertEquals(3, Setting.sCityId);
        assertTrue(area.isFinishing());
    }

    @Test
    public void taDiaryShowsAUsersTotalsAndDiariesAndATapOpensTheDiary() throws Exception {
        // The user whose diaries are shown is passed as an int extra; 201 is a user on the stub
        // server.
        Intent intent = new Intent().putExtra("com.telrelia.extra_uid", 201);
        TaDiaryActivity ta = launch(TaDiaryActivity.class, intent);
        ListView list = (ListView) ta.findViewById(R.id.list);
        // Waits until at least two rows exist and the first is a real diary row, so the checks
        // below run on loaded data.
        waitFor(() -> list.getCount() >= 2 && list.getChildAt(0) instanceof com.telrelia.fishing.view.items.DiaryListItem);
        assertTrue(rowWithText(list, "东湖垂钓园") != null);
        assertEquals("渔获20.5斤", text(ta, R.id.total_fish));
        assertEquals("花费160元", text(ta, R.id.total_fee));
        tapRowWithText(list, "滨江鲫鱼塘");
        // The tap starts the detail screen; Robolectric records the intent instead of launching
        // it.
        Intent next = shadowOf(ta).getNextStartedActivity();
        assertEquals(DiaryDetailInfoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getIntExtra("id", 0) > 0);
    }

    /** Picks the point in the middle of the old map picker and confirms it (its address is looked up). */
    static void pickMapPoint(Activity form) throws Exception {
        // The picker is started by the form's own click, which the caller makes just before this.
        BaiduMapSelectActivty select = startNext(form, BaiduMapSelectActivty.class);
        MapView map = (MapView) select.findViewById(R.id.bmapsView);
        // Taps the middle of the map view, using its laid-out width and height, to drop the point.
        tapAt(map, map.getWidth() / 2f, map.getHeight() / 2f);
        select.findViewById(R.id.rightButton).performClick();
        // Confirming finishes the picker only once the address lookup has come back, hence the
        // wait.
        waitFor(select::isFinishing);
        // Only after the result is handed back does the form's address field change.
        giveResult(select, form);
    }

    /** Adds a picture of the device to a form through its add-picture tile and the picture dialog. */
    static void addPicture(Activity form, File picture) {
        ((ViewGroup) form.findViewById(R.id.add_pics_container)).getChildAt(0).performClick();
        // The first child of the picture container is the add tile. Its dialog's pick button makes
        // the form send an `ACTION_PICK` intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.pick).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick is answered with the picture's MediaStore uri, so the form resolves the file
        // through `DevicePictures`.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uriOf(picture)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void oldDiaryFormPublishesItsDatePlaceCatchAndPicture() throws Exception {
        // Publishing needs a user; 102 is who the diary is then listed under on the server.
        logIn(102, "小河边");
        File picture = takePictures("Camera", "catch.png").get(0);
        ModifyDiaryActivity form = launch(ModifyDiaryActivity.class, new Intent());
        form.findViewById(R.id.data).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(2024, 4, 1);
        // The date picker's month is zero-based, so (2024, 4, 1) is shown and sent as 2024-05-01.
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("2024-05-01", text(form, R.id.data));
        form.findViewById(R.id.spot).performClick();
        pickMapPoint(form);
        String place = text(form, R.id.spot);
        assertTrue(place.length() > 0);
        ((TextView) form.findViewById(R.id.duration)).setText("4");
        ((TextView) form.findViewById(R.id.get)).setText("7");
        ((TextView) form.findViewById(R.id.content)).setText("傍晚连竿");
        addPicture(form, picture);

        // The right title button publishes; the form closes only after the server accepts the
        // diary.
        form.findViewById(R.id.rightButton).performClick();
        waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.dairy_success), ShadowToast.getTextOfLatestToast());
        JSONObject diary = null;
        // Keeps the last diary in the user's first page whose content is the text written above.
        for (Object o : get("/diary/getUserDiaryList.php?uid=102&page_index=0").getJSONArray("data")) {
            diary = "傍晚连竿".equals(((JSONObject) o).getString("content")) ? (JSONObject) o : diary;
        }
        assertEquals("7", diary.getString("weights"));
        assertEquals(place, diary.getString("address"));
        // `fish_date` comes back in the server's stored form, so it goes through the app's
        // `TimeUtils.getData` before being compared with the date shown.
        assertEquals("2024-05-01", com.telrelia.fishing.utils.TimeUtils.getData(diary.getString("fish_date")));
        // The cover points into the stub upload path that `start` set, so the picture really went
        // through the upload step.
        assertTrue(diary.getString("cover").contains("/stub/upyun/"));
    }

    // ---------------------------------------------------------------- ponds

    @Test
    public void committingAPondWithAMapPointAndAPictureKeepsItOnTheServer() throws Exception {
        logIn(101, "老钓手");
        File picture = takePictures("Camera", "bank.png").get(0);
        CommitOneFishPointActivity commit = launch(CommitOneFishPointActivity.class, new Intent());
        // The price types arrive from the server; the form is filled only after they are shown.
        waitFor(() -> StartTest.hasText(commit.findViewById(R.id.type_container), "按天收费"));
        ((TextView) commit.findViewById(R.id.edit_name)).setText("西湖野钓点");
        ((TextView) commit.findViewById(R.id.price_input)).setText("50");

        commit.findViewById(R.id.edit_addr).performClick();
        pickMapPoint(commit);
        String address = text(commit, R.id.edit_addr);
        assertTrue(address.length() > 0);

        addPicture(commit, picture);
        // The container then holds the add tile plus the one picture added: two children.
        assertEquals(2, ((ViewGroup) commit.findViewById(R.id.add_pics_container)).getChildCount());

        commit.findViewById(R.id.rightButton).performClick();
        waitFor(commit::isFinishing);
        assertEquals(commit.getString(R.string.fishing_point_sucess), ShadowToast.getTextOfLatestToast());
        // The pond list is read with the same price type as the form's; its first entry is taken
        // as the pond just committed.
        JSONArray ponds = get("/diaodian/getPondList.php?price_type=39").getJSONArray("data");
        JSONObject created = ponds.getJSONObject(0);
        assertEquals("西湖野钓点", created.getString("pond_name"));
        assertEquals(address, created.getString("address"));
        JSONObject info = get("/diaodian/getPondInfo.php?pond_id=" + created.getIntValue("pond_id")).getJSONObject("data");
        assertEquals("50", info.getString("price"));
        // The stored position is the one tapped in the map picker, not the address text alone.
        assertTrue(info.getJSONObject("bdmap").getString("latitude").startsWith("39.9"));
        URL uploaded = new URL(created.getString("cover"));
        assertTrue(uploaded.getPath().startsWith("/stub/upyun/"));
        // Reading at least one byte from the cover URL shows that the upload stored content on the
        // stub server, not just a name.
        assertTrue(uploaded.openStream().read() >= 0);
    }

    // ---------------------------------------------------------------- the node writer's steps

    /** Ticks the first pictures of an album grid and confirms them. */
    static void tick(ImageGridActivity grid, int count) {
        // The grid is given 100 ms to lay out before `count` of its first visible cells are
        // clicked. `count` must not exceed the number of cells on screen.
        GridView pictures = (GridView) grid.findViewById(R.id.gridview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < count; i++) {
            pictures.getChildAt(i).performClick();
        }
        grid.findViewById(R.id.tv_submit).performClick();
    }

    @Test
    public void imageStepTakesPicturesTickedInAnAlbumOfTheDevice() throws Exception {
        // Two albums are made: Camera with two pictures and Screenshots with one.
        takePictures("Camera", "carp.png", "crucian.png");
        takePictures("Screenshots", "map.png");
        WriteDiaryActivityNodeImage step = launch(WriteDiaryActivityNodeImage.class, new Intent());
        step.findViewById(R.id.addImageButton).performClick();
        AlbumnChooserActivity albums = startNext(step, AlbumnChooserActivity.class);
        GridView buckets = (GridView) albums.findViewById(R.id.gridview);
        // Buckets are grouped by the hash of the parent path, so the three pictures make two
        // albums.
        assertEquals(2, buckets.getAdapter().getCount());
        // The album label is its folder name with its picture count.
        tapRowWithText(buckets, "Camera (2)");
        ImageGridActivity grid = startNext(albums, ImageGridActivity.class);
        tick(grid, 2);
        // Results travel back in reverse order of opening: from the grid to the album list, then
        // from the album list to the step.
        giveResult(grid, albums);
        giveResult(albums, step);
        // The two picked pictures are added to the layout beside what it already holds, giving
        // three children.
        assertEquals(3, ((ViewGroup) step.findViewById(R.id.imagesRelativeLayout)).getChildCount());

        ((TextView) step.findViewById(R.id.contentEditText)).setText("两条鲫鱼");
        step.findViewById(R.id.rightButton).performClick();
        @SuppressWarnings("unchecked")
        List<DiaryCreateItem> items = (List<DiaryCreateItem>) shadowOf(step).getResultIntent().getSerializableExtra("items");
        // The step returns the text first, then one image item for each picture ticked.
        assertEquals(3, items.size());
        assertEquals("两条鲫鱼", items.get(0).getTextContent());
        List<String> picked = new ArrayList<String>();
        for (DiaryCreateItem item : items.subList(1, 3)) {
            assertEquals("image", item.getType());
            picked.add(new File(item.getImagePath()).getName());
        }
        assertTrue(picked.contains("carp.png") && picked.contains("crucian.png"));
        assertTrue(step.isFinishing());
    }

    @Test
    public void moreAlbumsFromTheGridPickInAnotherAlbum() throws Exception {
        takePictures("Camera", "pond.png");
        takePictures("Download", "rod.png", "reel.png");
        // The grid is started with the extras its callers pass: no excluded paths, position 0 and
        // an empty picture list.
        Intent pick = new Intent().putExtra("exclude_image_paths", new ArrayList<String>()).putExtra("position", 0)
                .putExtra("imagelist", new ArrayList<Object>());
        ImageGridActivity grid = launch(ImageGridActivity.class, pick);
        // Cancel on the grid opens the other album list instead of just closing.
        grid.findViewById(R.id.tv_cancel).performClick();
        ChooserAlbumnActivity more = startNext(grid, ChooserAlbumnActivity.class);
        GridView buckets = (GridView) more.findViewById(R.id.gridview);
        tapRowWithText(buckets, "Download (2)");
        ImageGridActivity other = startNext(more, ImageGridActivity.class);
        tick(other, 1);
        giveResult(other, more);
        // The second album list returns the ticked paths as a string array under "all_path".
        String[] chosen = shadowOf(more).getResultIntent().getStringArrayExtra("all_path");
        assertEquals(1, chosen.length);
        assertTrue(chosen[0].endsWith("reel.png") || chosen[0].endsWith("rod.png"));
        assertTrue(more.isFinishing());
    }

    @Test
    public void textStepRefusesAnEmptyTextAndReturnsTheTextWritten() {
        WriteDiaryActivityNodeText step = launch(WriteDiaryActivityNodeText.class, new Intent());
        step.findViewById(R.id.rightButton).performClick();
        // With nothing written, sending is refused with this toast and no result is set.
        assertEquals("请输入您的钓鱼经历", ShadowToast.getTextOfLatestToast());
        ((TextView) step.findViewById(R.id.contentEditText)).setText("  天气晴，风小  ");
        // The counter counts the untrimmed text: two spaces, six characters and two spaces make
        // 10, and 500 − 10 = 490 left.
        assertEquals("您还可以输入490个字", text(step, R.id.characterLeftTextView));
        step.findViewById(R.id.rightButton).performClick();
        DiaryCreateItem item = (DiaryCreateItem) shadowOf(step).getResultIntent().getParcelableExtra("item");
        assertEquals("text", item.getType());
        // The returned item holds the text with its outer spaces trimmed.
        assertEquals("天气晴，风小", item.getTextContent());
    }

    @Test
    public void imageEditSetsTheDescriptionAndThePlaceOfAPicture() throws Exception {
        // The picture item is edited in place. `place` is one of the diary's location choices,
        // from which the step offers a location row.
        DiaryCreateItem picture = new DiaryCreateItem();
        picture.setType("image");
        picture.setImagePath(takePictures("Camera", "tench.png").get(0).getPath());
        picture.setTextTimestamp(1700000000);
        DiaryCreateItem place = new DiaryCreateItem();
        place.setType("location");
        place.setLocationTitle("东湖垂钓园");
        place.setLocationItemid(1);
        place.setLocationItemtypeid(2);
        DiaryCreateModel diary = new DiaryCreateModel();
        diary.getItems().add(picture);
        diary.getLocationItems().add(place);
        // `item_position` tells the writer which item to replace; it comes back unchanged.
        Intent edit = new Intent().putExtra("item", (android.os.Parcelable) picture).putExtra("item_position", 2)
                .putExtra("diary", (android.os.Parcelable) diary);
        WriteDiaryActivityNodeImageEdit step = launch(WriteDiaryActivityNodeImageEdit.class, edit);
        // A picture with no description shows this prompt.
        assertEquals("上图说了什么？", text(step, R.id.descriptionTextView));

        step.findViewById(R.id.writeDescriptionLine).performClick();
        WriteDiaryActivityNodeImageEditContent describe = startNext(step, WriteDiaryActivityNodeImageEditContent.class);
        ((TextView) describe.findViewById(R.id.editText)).setText("刚出水的丁鱥");
        describe.findViewById(R.id.rightButton).performClick();
        // The description screen's result updates the picture's description in the step.
        giveResult(describe, step);
        assertEquals("刚出水的丁鱥", text(step, R.id.descriptionTextView));

        ((ViewGroup) step.findViewById(R.id.locationsRelativeLayout)).getChildAt(0).performClick();
        // Before sending, the first location row was tapped, so its title and type id are copied
        // onto the picture item.
        step.findViewById(R.id.rightButton).performClick();
        Intent result = shadowOf(step).getResultIntent();
        DiaryCreateItem edited = (DiaryCreateItem) result.getParcelableExtra("item");
        assertEquals(2, result.getIntExtra("item_position", -1));
        assertEquals("刚出水的丁鱥", edited.getTextContent());
        assertEquals("东湖垂钓园", edited.getLocationTitle());
        assertEquals(2, edited.getLocationItemtypeid());
    }

    /** The sync's first screen for a diary written with the pictures, kept as the writer keeps it. */
    static WriteDiaryActivitySyncStart syncStart(String title, String folder, String... pictures) throws Exception {
        // A phone whose storage is mounted, as the app finds it at start.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Settings are initialised after the storage state is set to mounted, so the diary storage
        // path used below is defined.
        Setting.initSettings(RuntimeEnvironment.getApplication());
        DiaryCreateModel diary = new DiaryCreateModel();
        diary.setTitle(title);
        diary.setDiaryFolder(folder);
        // Each picture is written into DCIM/Camera and also copied, compressed, into the diary's
        // own folder under the diary storage path.
        for (File picture : takePictures("Camera", pictures)) {
            // The writer keeps a compressed copy of each picture in the diary's folder.
            com.telrelia.fishing.utils.Utils.bitmapConvertFile(Setting.sExternalStoragePath_diary, folder + "/",
                    Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), picture.getAbsolutePath(), 90);
            DiaryCreateItem item = new DiaryCreateItem();
            item.setType("image");
            item.setImagePath(picture.getAbsolutePath());
            diary.getItems().add(item);
        }
        // The diary is saved to the local database before its sync screen opens.
        DiaryDbModel.saveDiary(RuntimeEnvironment.getApplication(), diary);
        return launch(WriteDiaryActivitySyncStart.class, new Intent().putExtra("diary", (android.os.Parcelable) diary));
    }

    @Test
    public void syncStartCountsThePicturesToUploadAndTheSyncScreenHearsTheTaskEnd() throws Exception {
        WriteDiaryActivitySyncStart start = syncStart("湖边一日", "lakeside", "one.png", "two.png");
        // Two pictures are counted as "2张"; the size line gives an estimate that starts with "约 ".
        assertEquals("2张", text(start, R.id.imagesCountTextView));
        assertTrue(text(start, R.id.imagesSizeTextView).startsWith("约 "));
        start.findViewById(R.id.startSyncButton).performClick();
        // Starting the sync opens the syncing screen, which runs the upload task.
        WriteDiaryActivitySyncing syncing = startNext(start, WriteDiaryActivitySyncing.class);
        // No one is logged in, so the server refuses the diary and the task fails.
        waitFor(syncing::isFinishing);
        // The failed task ends the syncing screen with this toast.
        assertEquals("同步失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void syncOfALoggedInUsersDiaryEndsOnTheCompletedScreen() throws Exception {
        // With user 761 logged in, the server accepts the diary.
        logIn(761, "钓友761");
        WriteDiaryActivitySyncStart start = syncStart("水库夜钓", "reservoir", "night.png");
        start.findViewById(R.id.startSyncButton).performClick();
        WriteDiaryActivitySyncing syncing = startNext(start, WriteDiaryActivitySyncing.class);
        waitFor(syncing::isFinishing);
        // A successful sync moves on to the completed screen before the syncing one finishes.
        startNext(syncing, com.telrelia.fishing.app.contents.diary.WriteDiaryActivitySyncCompleted.class);
        // The server's diary list for 761 then holds the title of the diary just synced.
        assertTrue(get("/v1/diary/getUserDiaryList?uid=761").toJSONString().contains("水库夜钓"));
    }

    // ---------------------------------------------------------------- shops

    /** A place's picture pager opened at a picture of the first page, with the extras its callers pass. */
    static <T extends Activity> T picturePager(Class<T> type, int itemTypeId, int itemId, int index) throws Exception {
        // The first page is fetched by the test and parsed again with Jackson into the app's own
        // result class. This gives the extras the same types the screens' callers pass.
        String firstPage = get("/v1/destination/getImageList?itemtypeid=" + itemTypeId + "&itemid=" + itemId
                + "&page_index=0").toJSONString();
        DestinationGetImageListResult page = new DestinationGetImageListResult(
                new org.codehaus.jackson.JsonFactory().createJsonParser(firstPage));
        // Ten items per page, with the total and begin value from the first page, let the pager
        // work out which page a later index belongs to.
        return launch(type, new Intent().putExtra("data", new ArrayList<Object>(page.getData().getList()))
                .putExtra("index", index).putExtra("total_count", page.getData().getTotalCount())
                .putExtra("items_count_per_page", 10).putExtra("begin_value", page.getData().getBeginValue())
                .putExtra("item_id", itemId).putExtra("item_type_id", itemTypeId));
    }

    @Test
    public void shopPicturePagerLoadsTheNextPageAtItsEndAndOpensAPicturesDiary() throws Exception {
        // Opened at index 9 of 12, the title shows the 1-based position: "10/12".
        ShopImageDetailActivity pager = picturePager(ShopImageDetailActivity.class, 11, 1, 9);
        waitFor(() -> "10/12".equals(text(pager, R.id.titleTextView)));
        ((android.support.v4.view.ViewPager) pager.findViewById(R.id.viewPager)).setCurrentItem(11);
        assertEquals("12/12", text(pager, R.id.titleTextView));
        pager.findViewById(R.id.gotoDiaryDetailButton).performClick();
        Intent diary = shadowOf(pager).getNextStartedActivity();
        assertEquals(DiaryDetailInfoActivity.class.getName(), diary.getComponent().getClassName());
        // Item 11 is index 1 of page 1, so its diary id must be the one the detail screen is
        // started with.
        assertEquals(get("/v1/destination/getImageList?itemtypeid=11&itemid=1&page_index=1").getJSONObject("data")
                .getJSONArray("list").getJSONObject(1).getIntValue("diary_id"), diary.getIntExtra("id", 0));
    }

    @Test
    public void shopPicturePagerClosesFromItsLoadingPage() throws Exception {
        ShopImageDetailActivity pager = picturePager(ShopImageDetailActivity.class, 11, 1, 0);
        // Back on the last page while its pictures are still on their way (the server held).
        synchronized (server) {
            ((android.support.v4.view.ViewPager) pager.findViewById(R.id.viewPager)).setCurrentItem(10);
            assertEquals("加载中...", text(pager, R.id.titleTextView));
            pager.findViewById(R.id.leftButton).performClick();
        }
        // The back button closes the pager even before the page has arrived.
        assertTrue(pager.isFinishing());
    }

    @Test
    public void pondPictureIsLikedOnTheServer() throws Exception {
        logIn(764, "钓友764");
        com.telrelia.fishing.app.contents.pond.DiaodianImageDetailActivity pager =
                picturePager(com.telrelia.fishing.app.contents.pond.DiaodianImageDetailActivity.class, 2, 1, 0);
        // The first picture of this place starts with no likes on the stub server.
        assertEquals("0", text(pager, R.id.likeCountTextView));
        pager.findViewById(R.id.likeButton).performClick();
        // The count changes only after the server answers the like.
        waitFor(() -> "1".equals(text(pager, R.id.likeCountTextView)));
        assertEquals("已添加喜欢", ShadowToast.getTextOfLatestToast());
        // The like is stored on the server, not only shown on the screen.
        assertEquals(1, get("/v1/destination/getImageList?itemtypeid=2&itemid=1&page_index=0").getJSONObject("data")
                .getJSONArray("list").getJSONObject(0).getIntValue("likes"));
    }

    // ---------------------------------------------------------------- maps, what is near

    @Test
    public void pondMapShowsThePondLoadedByItsDetailAndOffersTheMapAppAfterAFix() throws Exception {
        BaiduMapShowActivity show = launch(BaiduMapShowActivity.class,
                new Intent().putExtra("com.telrelia.extra_pond_id", 1));
        // The pond's detail screen, under this one, has asked for the pond.
        PondLogic.getPondDetailInfoResult(show.getApplicationContext(), show.mFinalHttp, 1);
        waitFor(() -> "东湖垂钓园".equals(text(show, R.id.titleTextView)));
        MapView map = (MapView) show.findViewById(R.id.bmapsView);
        // The pond is drawn as the map's only overlay.
        assertEquals(1, map.getOverlays().size());
        // The map is centred on the pond: a latitude of 31.231 is 31231000 in E6 units.
        assertEquals(31231000, map.getMapCenter().getLatitudeE6());
        simulateFix(android.location.LocationManager.NETWORK_PROVIDER, 31.20, 121.50);
        // The right button stays hidden until the device has a position fix.
        waitFor(() -> show.findViewById(R.id.rightButton).getVisibility() == View.VISIBLE);
        show.findViewById(R.id.rightButton).performClick();
        // No Baidu map app on the device: the screen offers to install it.
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void favouritePlaceMapShowsThePlaceAndTheGuideAfterAFix() throws Exception {
        BaiduMapPosActivity pos = launch(BaiduMapPosActivity.class, new Intent()
                .putExtra("com.telrelia.latitue", 31.2305).putExtra("com.telrelia.longtitude", 121.4737));
        MapView map = (MapView) pos.findViewById(R.id.bmapsView);
        // The map is centred on the passed position: 31.2305 and 121.4737 become 31230500 and
        // 121473700 in E6 units.
        assertEquals(31230500, map.getMapCenter().getLatitudeE6());
        assertEquals(121473700, map.getMapCenter().getLongitudeE6());
        simulateFix(android.location.LocationManager.NETWORK_PROVIDER, 31.20, 121.50);
        waitFor(() -> pos.findViewById(R.id.rightButton).getVisibility() == View.VISIBLE);
        // After the fix, the right button offers the route guide.
        assertEquals(pos.getString(R.string.guide), text(pos, R.id.rightButton));
    }

    @Test
    public void besideListsPondsShopsAndAnglersNearTheFixNearestFirst() throws Exception {
        // 钓鱼阿伟 last sent a position in Shanghai (the seed's, which other tests may have moved).
        com.alibaba.fastjson.JSONObject poi = new com.alibaba.fastjson.JSONObject();
        // The angler's last position is set to Shanghai, near the fix used below.
        poi.put("latitude", 31.23);
        poi.put("longitude", 121.47);
        // `user(103)` is the stub server's record for the angler 钓鱼阿伟.
        server.user(103).put("poi", poi);
        BesideActivity beside = launch(BesideActivity.class, new Intent());
        ListView list = (ListView) beside.findViewById(R.id.list);
        // The lists are loaded for the position of this fix.
        simulateFix(android.location.LocationManager.NETWORK_PROVIDER, 31.235, 121.51);
        // Two ponds are near the fix; 东湖垂钓园 is nearer, so it comes first.
        waitFor(() -> list.getCount() == 2);
        assertEquals("东湖垂钓园", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText());
        assertEquals("滨江鲫鱼塘", ((TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1)).getText());
        beside.findViewById(R.id.tab_shop).performClick();
        // The shop tab reloads the same list; the second shop near the fix is 老王钓具.
        waitFor(() -> list.getCount() == 2 && StartTest.hasText(list.getAdapter().getView(1, null, list), "老王钓具"));
        beside.findViewById(R.id.tab_member).performClick();
        // Anglers who sent their position near here (other tests' anglers may be among them).
        waitFor(() -> {
            // The angler may be at any position, so every row is checked.
            for (int i = 0; i < list.getCount(); i++) {
                if (StartTest.hasText(list.getAdapter().getView(i, null, list), "钓鱼阿伟")) {
                    return true;
                }
            }
            return false;
        });
    }

    // ---------------------------------------------------------------- videos

    @Test
    public void videoDetailShowsTheVideoItsCommentsWithRepliesAndSendsAComment() throws Exception {
        logIn(103, "钓鱼阿伟");
        VideoDetailActivity video = launch(VideoDetailActivity.class,
                new Intent().putExtra("com.telrelia.extra_video_info_id", 1));
        ListView list = (ListView) video.findViewById(R.id.list);
        // The title and the first comment arrive in separate replies, so both are waited for.
        waitFor(() -> "台钓调漂入门".equals(text(video, R.id.titleTextView)) && rowWithText(list, "讲得很清楚") != null);
        assertTrue(rowWithText(list, "调四钓二，一看就会。") != null);
        // Replies are listed under the comment they answer.
        assertTrue(rowWithText(list, "谢谢支持") != null);

        TextView edit = (TextView) video.findViewById(R.id.comment_edit);
        edit.requestFocus();
        // The shadow is told the field has focus, so the screen treats it as the focused view, as
        // on a device.
        shadowOf(video).setCurrentFocus(edit);
        edit.setText("学到了");
        video.findViewById(R.id.comment_push).performClick();
        // The toast comes before the list is reloaded with the new comment.
        waitFor(() -> video.getString(R.string.comment_success).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> rowWithText(list, "学到了") != null);
    }

    @Test
    public void aCommentWrittenAfterAReplyOnAVideoIsNotSentAsAnotherReply() throws Exception {
        logIn(104, "新手");
        VideoDetailActivity video = launch(VideoDetailActivity.class,
                new Intent().putExtra("com.telrelia.extra_video_info_id", 1));
        ListView list = (ListView) video.findViewById(R.id.list);
        TextView edit = (TextView) video.findViewById(R.id.comment_edit);
        shadowOf(video).setCurrentFocus(edit);
        waitFor(() -> rowWithText(list, "讲得很清楚") != null);
        // Tapping a comment makes the next send a reply to it.
        tapRowWithText(list, "讲得很清楚");
        // `append` keeps whatever the tap put into the field, so the reply is sent as the screen
        // prepared it.
        edit.append("同感");
        video.findViewById(R.id.comment_push).performClick();
        waitFor(() -> rowWithText(list, "同感") != null);
        // `setText` replaces the field, so the second comment carries only its own text.
        edit.setText("收藏了");
        video.findViewById(R.id.comment_push).performClick();
        waitFor(() -> rowWithText(list, "收藏了") != null);
        // Each row's tag is its `Comment` bean; content that is exactly "收藏了" shows the second
        // send went out as a plain comment.
        assertEquals("收藏了", ((com.telrelia.fishing.beans.Comment) rowWithText(list, "收藏了").getTag()).content);
    }
}
