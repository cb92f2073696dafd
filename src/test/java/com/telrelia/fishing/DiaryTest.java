package com.telrelia.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.telrelia.fishing.api.DiaryCreateItem;
import com.telrelia.fishing.api.DiaryCreateModel;
import com.telrelia.fishing.api.DiaryInfoLocationItem;
import com.telrelia.fishing.app.contents.MyDiariesActivity;
import com.telrelia.fishing.app.contents.diary.DiaryComposingActivity;
import com.telrelia.fishing.app.contents.diary.DiaryDetailInfoActivity;
import com.telrelia.fishing.app.contents.diary.DiaryNodeLocationDetailActivity;
import com.telrelia.fishing.app.contents.diary.WriteDiaryActivityNodeLocation;
import com.telrelia.fishing.app.contents.diary.WriteDiaryActivityNodeLocationCreate;
import com.telrelia.fishing.app.contents.diary.WriteDiaryActivitySelectCover;
import com.telrelia.fishing.app.contents.diary.WriteDiaryActivityVersion2;
import com.telrelia.fishing.app.contents.diary.WriteDiaryActivityVersion2EditTitle;
import com.telrelia.fishing.app.contents.diary.view.DiaryUploadItemListAdapter;
import com.telrelia.fishing.main.activity.MainTabActivity;

import imageselect.view.ImageSelectorActivity;

/** Fishing diaries: writing and syncing, my diaries, reading, likes, comments and the diary feed. */
@Config(qualifiers = "w360dp-h800dp")
public class DiaryTest extends AppTestBase {

    /** The device has its storage mounted: drafts keep their pictures' copies there. */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Puts pictures (solid colours of different sizes) in the device's pictures folder. */
    private static List<String> pictures(String... names) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < names.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(200 + 40 * i, 150, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(40 * i, 120, 200 - 30 * i));
            File file = new File(dir, names[i]);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** My diaries, from the "my" tab's diary row; pause() and resume() bring it back to the front. */
    private static ActivityController<MyDiariesActivity> myDiaries(MainTabActivity main) {
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(4).performClick();
        idle();
        main.getSupportFragmentManager().findFragmentByTag("我的").getView().findViewById(R.id.rl_my_diary).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyDiariesActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MyDiariesActivity.class, next).setup();
    }

    /** Starts the screen the caller asked for a result from, lets act finish it, and hands its result back. */
    private interface Screen<T extends Activity> {
        void act(T screen) throws Exception;
    }

    private static <T extends Activity> T forResult(Activity caller, Class<T> type, Screen<T> act) throws Exception {
        Intent request = shadowOf(caller).peekNextStartedActivity();
        T screen = startNext(caller, type);
        act.act(screen);
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
        return screen;
    }

    /** Ticks the given rows of the picker and confirms. */
    private static void pick(WriteDiaryActivityVersion2 writer, int... rows) throws Exception {
        writer.findViewById(R.id.selectImageTabItem).performClick();
        forResult(writer, ImageSelectorActivity.class, picker -> {
            ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
            ListView list = (ListView) root.getChildAt(0);
            idle();
            for (int row : rows) {
                list.performItemClick(list.getChildAt(row), row, row);
            }
            root.getChildAt(1).performClick();
        });
    }

    private static ListAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The writer's nodes as "type:text or file name". */
    private static List<String> nodes(WriteDiaryActivityVersion2 writer) {
        ListAdapter adapter = adapter((ListView) writer.findViewById(R.id.diary_upload_list));
        List<String> nodes = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            DiaryCreateItem item = (DiaryCreateItem) adapter.getItem(i);
            String what = "image".equals(item.getType()) ? new File(item.getImagePath()).getName()
                    : "text".equals(item.getType()) ? item.getTextContent() : item.getLocationTitle();
            nodes.add(item.getType() + ":" + what);
        }
        return nodes;
    }

    /** The button of the writer's "cover / title and date" sheet with that text. */
    private static void sheet(WriteDiaryActivityVersion2 writer, String choice) {
        writer.findViewById(R.id.selectDatetimeHeaderItem).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        StartTest.hasText(sheet.getWindow().getDecorView(), choice);
        clickText(sheet.getWindow().getDecorView(), choice);
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aDiaryIsWrittenWithTextPicturesTitleDateCoverAndNewOrderAndStaysADraft() throws Exception {
        logIn(102, "小河边");
        pictures("a-dawn.png", "b-bite.png", "c-catch.png");
        MainTabActivity main = openTabs();
        ActivityController<MyDiariesActivity> myDiaries = myDiaries(main);
        MyDiariesActivity mine = myDiaries.get();
        mine.findViewById(R.id.bt_release_mblog).performClick();
        WriteDiaryActivityVersion2 writer = startNext(mine, WriteDiaryActivityVersion2.class);
        ListView list = (ListView) writer.findViewById(R.id.diary_upload_list);

        // A text node: typed in place, kept when the list below it is tapped.
        writer.findViewById(R.id.selectTextTabItem).performClick();
        idle();
        EditText typing = ((DiaryUploadItemListAdapter) adapter(list)).getFocusEdittext();
        typing.setText("清晨出发去东湖");
        list.performItemClick(null, 1, 1);
        // Three pictures from the picker.
        pick(writer, 0, 1, 2);
        assertEquals(List.of("text:清晨出发去东湖", "image:a-dawn.png", "image:b-bite.png", "image:c-catch.png"), nodes(writer));

        // Title and date.
        sheet(writer, "标题和时间");
        forResult(writer, WriteDiaryActivityVersion2EditTitle.class, edit -> {
            ((EditText) edit.findViewById(R.id.titleEditText)).setText("东湖翘嘴");
            edit.findViewById(R.id.selectDateLine).performClick();
            Dialog date = ShadowDialog.getLatestDialog();
            ((DatePicker) date.findViewById(R.id.date_picker)).updateDate(2024, 4, 1);
            date.findViewById(R.id.confirm).performClick();
            assertEquals("发生时间：2024-05-01", ((TextView) edit.findViewById(R.id.selectedDateTextView)).getText().toString());
            edit.findViewById(R.id.rightButton).performClick();
        });
        // The cover: the second picture.
        sheet(writer, "封面");
        forResult(writer, WriteDiaryActivitySelectCover.class, cover -> {
            ViewGroup grid = (ViewGroup) cover.findViewById(R.id.imagesViewContainer);
            grid.getChildAt(1).performClick();
            cover.findViewById(R.id.rightButton).performClick();
        });

        // Composing: the text goes after the first picture and the last picture is deleted.
        writer.findViewById(R.id.composing).performClick();
        DiaryComposingActivity composing = startNext(writer, DiaryComposingActivity.class);
        idle();
        ViewGroup grid = (ViewGroup) composing.findViewById(R.id.dragGridView);
        grid.getChildAt(3).findViewById(R.id.itv_image_select).performClick();
        composing.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        drag(grid, 0, 1);
        composing.findViewById(R.id.leftButton).performClick();
        idle();
        assertEquals(List.of("image:a-dawn.png", "text:清晨出发去东湖", "image:b-bite.png"), nodes(writer));

        // Left and opened again from my diaries: the draft with all of it.
        writer.findViewById(R.id.leftButton).performClick();
        myDiaries.pause().resume();
        ListView drafts = (ListView) mine.findViewById(R.id.listView);
        waitFor(() -> drafts.getChildCount() > 0 && drafts.getChildAt(0).findViewById(R.id.titleTextView) != null);
        idle();
        View row = drafts.getChildAt(0);
        assertEquals("东湖翘嘴", ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("等待同步", ((TextView) row.findViewById(R.id.syncStatusTextView)).getText().toString());
        assertEquals("2024-05-01", ((TextView) row.findViewById(R.id.createdAtTextView)).getText().toString());
        drafts.performItemClick(row, 0, 0);
        WriteDiaryActivityVersion2 again = startNext(mine, WriteDiaryActivityVersion2.class);
        idle();
        assertEquals(List.of("image:a-dawn.png", "text:清晨出发去东湖", "image:b-bite.png"), nodes(again));
    }

    /** A location fix from the device. */
    private static void fix(double latitude, double longitude) {
        for (String provider : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                    .simulateLocation(fix);
        }
        idle();
    }

    /** Taps a list row (list position, headers included) once the rows are there. */
    private static void tapRow(ListView list, int position) throws Exception {
        waitFor(() -> list.getChildCount() > position - list.getFirstVisiblePosition());
        idle();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        idle();
    }

    /** A row as the list's adapter draws it. */
    private static View row(ListView list, int position) {
        return adapter(list).getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Picks a place on the writer's place screen: a used pond (0), a used shop (1), or a new one named (2). */
    private static void place(WriteDiaryActivityVersion2 writer, int segment, String newName) throws Exception {
        writer.findViewById(R.id.selectLocationTabItem).performClick();
        forResult(writer, WriteDiaryActivityNodeLocation.class, places -> {
            places.findViewById(new int[] {R.id.pondSegmentButton, R.id.shopSegmentButton, R.id.createSegmentButton}[segment])
                    .performClick();
            ListView list = (ListView) places.findViewById(R.id.listView);
            if (segment < 2) {
                waitFor(() -> adapter(list).getItem(0) != null);
                tapRow(list, 0);
            } else {
                tapRow(list, 0);
                forResult(places, WriteDiaryActivityNodeLocationCreate.class, create -> {
                    fix(30.52, 114.31);
                    ((EditText) create.findViewById(R.id.contentEditText)).setText(newName);
                    create.findViewById(R.id.rightButton).performClick();
                });
            }
        });
    }

    /** In composing, ticks the grid cells and gives them the place with that name. */
    private static void placePictures(DiaryComposingActivity composing, String place, int... cells) {
        ViewGroup grid = (ViewGroup) composing.findViewById(R.id.dragGridView);
        for (int cell : cells) {
            grid.getChildAt(cell).findViewById(R.id.itv_image_select).performClick();
        }
        composing.findViewById(R.id.tv_location).performClick();
        PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickText(choices.getContentView(), place);
        idle();
    }

    /** Syncs from the writer (on a mobile network the app asks first) and waits for my diaries. */
    private static void sync(WriteDiaryActivityVersion2 writer) throws Exception {
        writer.findViewById(R.id.rightButton).performClick();
        confirm();
        waitForSyncEnd(writer);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void waitForSyncEnd(WriteDiaryActivityVersion2 writer) throws Exception {
        waitFor(() -> writer.isFinishing());
        Intent next = shadowOf(writer).getNextStartedActivity();
        assertEquals(MyDiariesActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The first diary of my diaries (after a sync: the newest on the server) opened in the reader. */
    private static DiaryDetailInfoActivity readFirst(ActivityController<MyDiariesActivity> myDiaries) throws Exception {
        myDiaries.pause().resume();
        MyDiariesActivity mine = myDiaries.get();
        ListView list = (ListView) mine.findViewById(R.id.listView);
        waitFor(() -> adapter(list).getCount() > 0 && adapter(list).getItem(0) != null
                && ((DiaryCreateModel) adapter(list).getItem(0)).getId() > 0);
        tapRow(list, 0);
        DiaryDetailInfoActivity reader = startNext(mine, DiaryDetailInfoActivity.class);
        ListView nodes = (ListView) reader.findViewById(R.id.listView);
        waitFor(() -> nodes.getAdapter() != null && adapter(nodes).getCount() > 0);
        return reader;
    }

    @Test
    public void placesComeFromUsedPondsAndShopsOrANewPointAndStayWithTheirPicturesWhenSynced() throws Exception {
        logIn(102, "小河边");
        pictures("a-dawn.png", "b-bite.png", "c-catch.png");
        MainTabActivity main = openTabs();
        fix(30.58, 114.40);
        ActivityController<MyDiariesActivity> myDiaries = myDiaries(main);
        myDiaries.get().findViewById(R.id.bt_release_mblog).performClick();
        WriteDiaryActivityVersion2 writer = startNext(myDiaries.get(), WriteDiaryActivityVersion2.class);
        pick(writer, 0, 1, 2);
        // The user's own diaries used the pond 东湖钓场 and the shop 江边渔具店.
        place(writer, 0, null);
        place(writer, 1, null);
        place(writer, 2, "河湾野钓点");
        assertEquals(List.of("location:东湖钓场", "location:江边渔具店", "location:河湾野钓点", "image:a-dawn.png",
                "image:b-bite.png", "image:c-catch.png"), nodes(writer));

        // Two pictures were taken at the pond, one at the shop.
        writer.findViewById(R.id.composing).performClick();
        DiaryComposingActivity composing = startNext(writer, DiaryComposingActivity.class);
        idle();
        placePictures(composing, "东湖钓场", 0, 1);
        placePictures(composing, "江边渔具店", 2);
        composing.findViewById(R.id.leftButton).performClick();
        idle();

        sheet(writer, "标题和时间");
        forResult(writer, WriteDiaryActivityVersion2EditTitle.class, edit -> {
            ((EditText) edit.findViewById(R.id.titleEditText)).setText("东湖和渔具店");
            edit.findViewById(R.id.rightButton).performClick();
        });
        sync(writer);

        // Read back: each picture with its place; a shop opens on the map.
        DiaryDetailInfoActivity reader = readFirst(myDiaries);
        ListView nodes = (ListView) reader.findViewById(R.id.listView);
        assertEquals(3, adapter(nodes).getCount());
        assertEquals("东湖钓场", text(row(nodes, 0), R.id.locationTextView));
        assertEquals("东湖钓场", text(row(nodes, 1), R.id.locationTextView));
        View shop = row(nodes, 2);
        assertEquals("江边渔具店", text(shop, R.id.locationTextView));
        shop.findViewById(R.id.locationLinearLayout).performClick();
        DiaryNodeLocationDetailActivity map = startNext(reader, DiaryNodeLocationDetailActivity.class);
        assertEquals("江边渔具店", ((DiaryInfoLocationItem) map.getIntent().getParcelableExtra("location")).getTitle());
    }

    /** Drags a grid cell onto another, as a long press and a finger would. */
    private static void drag(ViewGroup grid, int from, int to) {
        android.widget.GridView g = (android.widget.GridView) grid;
        View source = g.getChildAt(from);
        View target = g.getChildAt(to);
        g.getOnItemLongClickListener().onItemLongClick(g, source, from, from);
        float x0 = source.getLeft() + source.getWidth() / 2f;
        float y0 = source.getTop() + source.getHeight() / 2f;
        float x1 = target.getLeft() + target.getWidth() / 2f;
        float y1 = target.getTop() + target.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        g.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        g.onTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x1, y1, 0));
        g.onTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
