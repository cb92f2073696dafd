/*
 * Drives the app's diary screens end to end under Robolectric, clicking real views and checking
 * what lands on screen, in lists and on the test server. A scenario logs a user in, opens the
 * tabs, reaches my diaries or the community feed, and then passes from screen to screen: the
 * started Intent is read from the caller's shadow, the next activity is built from it, and results
 * travel back through receiveResult. Pictures are written to the emulated public pictures folder
 * before the picker opens, and location fixes are pushed into the location manager's shadow. Every
 * wait either advances the paused main looper by a fixed step or polls a condition. List checks go
 * through the adapter under any header wrapper, so positions and items are those the app's own
 * adapter sees.
 */
package com.telrelia.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.telrelia.fishing.adapters.BaseListAdapter;
import com.telrelia.fishing.api.CommentDiaryCommentListResultDataItem;
import com.telrelia.fishing.api.DiaryCreateItem;
import com.telrelia.fishing.api.DiaryCreateModel;
import com.telrelia.fishing.api.DiaryInfoLocationItem;
import com.telrelia.fishing.api.DiaryInfoNodeItem;
import com.telrelia.fishing.api.DiaryResultDataItem;
import com.telrelia.fishing.app.content.mblog.ReportActivity;
import com.telrelia.fishing.app.contents.MyDiariesActivity;
import com.telrelia.fishing.app.contents.chat.friends.ChatFriendsActivity;
import com.telrelia.fishing.app.contents.community.CommunityHomeFragment;
import com.telrelia.fishing.app.contents.diary.DiaryCommentActivity;
import com.telrelia.fishing.app.contents.diary.DiaryComposingActivity;
import com.telrelia.fishing.app.contents.diary.DiaryDetailInfoActivity;
import com.telrelia.fishing.app.contents.diary.DiaryNodeImageDetailActivity;
import com.telrelia.fishing.app.contents.diary.DiaryNodeLocationDetailActivity;
import com.telrelia.fishing.app.contents.diary.WriteDiaryActivityNodeLocation;
import com.telrelia.fishing.app.contents.diary.WriteDiaryActivityNodeLocationCreate;
import com.telrelia.fishing.app.contents.diary.WriteDiaryActivitySelectCover;
import com.telrelia.fishing.app.contents.diary.WriteDiaryActivityVersion2;
import com.telrelia.fishing.app.contents.diary.WriteDiaryActivityVersion2EditTitle;
import com.telrelia.fishing.app.contents.diary.view.DiaryUploadItemListAdapter;
import com.telrelia.fishing.app.contents.news.NewsDetailActivity;
import com.telrelia.fishing.main.activity.MainTabActivity;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshEndlessListView;

import imageselect.view.ImageSelectorActivity;

/** Fishing diaries: writing and syncing, my diaries, reading, likes, comments and the diary feed. */
@Config(qualifiers = "w360dp-h800dp")
public class DiaryTest extends AppTestBase {

    /** The device has its storage mounted: drafts keep their pictures' copies there. */
    @Before
    public void mountStorage() {
        // Without a mounted state the emulated external storage has no usable public folders, and
        // pictures() could not write the files the picker lists.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Puts pictures (solid colours of different sizes) in the device's pictures folder. */
    static void pictures(String... names) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (int i = 0; i < names.length; i++) {
            // Width grows with the index: names[0] is 200 wide, names[1] is 240 and names[2] is
            // 280.
            Bitmap bitmap = Bitmap.createBitmap(200 + 40 * i, 150, Bitmap.Config.ARGB_8888);
            // The colour shifts with the index, so no two pictures share pixel data.
            bitmap.eraseColor(Color.rgb(40 * i, 120, 200 - 30 * i));
            File file = new File(dir, names[i]);
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the stored file decodes back to exactly these dimensions.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
    }

    /**
     * Advances the paused main looper by 300 ms and runs every task that falls due in that span,
     * including posted layout passes and short delayed runnables. A task delayed by more than that
     * stays queued, which is why some steps call it more than once or poll with waitFor instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** My diaries, from the "my" tab's diary row; pause() and resume() bring it back to the front. */
    private static ActivityController<MyDiariesActivity> myDiaries(MainTabActivity main) {
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(4).performClick();
        idle();
        main.getSupportFragmentManager().findFragmentByTag("我的").getView().findViewById(R.id.rl_my_diary).performClick();
        // getNextStartedActivity consumes the Intent, and the assertion checks that the click
        // really aimed at my diaries before the controller is built from it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyDiariesActivity.class.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its list begins
        // loading straight away; the controller is returned so that tests can later call pause()
        // and resume() on it.
        return Robolectric.buildActivity(MyDiariesActivity.class, next).setup();
    }

    /** The writer's synced diary "水库夜钓收获三斤鲤鱼", opened from their diaries once the list has loaded. */
    private static DiaryDetailInfoActivity ownSyncedDiary(ActivityController<MyDiariesActivity> myDiaries) throws Exception {
        return ownSyncedDiary(myDiaries, "水库夜钓收获三斤鲤鱼");
    }

    /**
     * The list is loaded first because the title lookup scans adapter items, and a row that has
     * not yet arrived from the server would be reported as missing.
     */
    private static DiaryDetailInfoActivity ownSyncedDiary(ActivityController<MyDiariesActivity> myDiaries, String title)
            throws Exception {
        ListView list = (ListView) myDiaries.get().findViewById(R.id.listView);
        loaded(list);
        tapRow(list, positionOf(list, title));
        return startNext(myDiaries.get(), DiaryDetailInfoActivity.class);
    }

    /** Starts the screen the caller asked for a result from, lets act finish it, and hands its result back. */
    private interface Screen<T extends Activity> {
        void act(T screen) throws Exception;
    }

    private static <T extends Activity> T forResult(Activity caller, Class<T> type, Screen<T> act) throws Exception {
        // The request is peeked, not taken, before the screen is started, so the same Intent can
        // be passed to receiveResult and matched to the caller's request code.
        Intent request = shadowOf(caller).peekNextStartedActivity();
        T screen = startNext(caller, type);
        act.act(screen);
        // A screen that never finished has no result to return; the assertion makes a forgotten
        // confirm click fail here instead of as a confusing later mismatch.
        assertTrue(screen.isFinishing());
        // Delivers the finished screen's result code and data to the caller as if the system had
        // returned them, and idle() then lets any work posted from that result handler run.
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
        return screen;
    }

    /** Ticks the given rows of the picker and confirms. */
    private static void pick(WriteDiaryActivityVersion2 writer, int... rows) throws Exception {
        // Opens the image picker for a result; the rows to tick are passed in list order as the
        // picker shows them.
        writer.findViewById(R.id.selectImageTabItem).performClick();
        forResult(writer, ImageSelectorActivity.class, picker -> {
            // The picker's layout is reached by position: the first child of its content root
            // holds the list, the second the confirm control.
            ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
            ListView list = (ListView) root.getChildAt(0);
            // Idling before the clicks lets the picker finish loading its pictures into the list,
            // so getChildAt finds row views instead of null.
            idle();
            for (int row : rows) {
                // The row number is given as both position and id; with pictures("a", "b", "c")
                // rows 0, 1 and 2 are those files in that order.
                list.performItemClick(list.getChildAt(row), row, row);
            }
            root.getChildAt(1).performClick();
        });
    }

    private static ListAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter;
        // unwrapping it makes positions start at the first real item, so position 0 is the first
        // node and not a header.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The writer's nodes as "type:text or file name". */
    private static List<String> nodes(WriteDiaryActivityVersion2 writer) {
        // Reads the adapter's DiaryCreateItem models, not the drawn rows, so nodes scrolled off
        // screen are included too.
        ListAdapter adapter = adapter((ListView) writer.findViewById(R.id.diary_upload_list));
        List<String> nodes = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            DiaryCreateItem item = (DiaryCreateItem) adapter.getItem(i);
            // A picture is named by its file name alone, so a draft whose pictures were copied
            // elsewhere still reads as "image:a-dawn.png"; any type other than image or text falls
            // back to the location title.
            String what = "image".equals(item.getType()) ? new File(item.getImagePath()).getName()
                    : "text".equals(item.getType()) ? item.getTextContent() : item.getLocationTitle();
            nodes.add(item.getType() + ":" + what);
        }
        return nodes;
    }

    /** The button of the writer's "cover / title and date" sheet with that text. */
    private static void sheet(WriteDiaryActivityVersion2 writer, String choice) {
        // The header item opens the sheet as a dialog, and the latest dialog's decor view is
        // searched for a button whose text matches the choice exactly.
        writer.findViewById(R.id.selectDatetimeHeaderItem).performClick();
        // The assertion fails when no TextView with that exact text is found or when its click was
        // not handled.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice));
    }

    /**
     * Depth-first search over the view tree. A TextView with exactly that text is clicked and the
     * search ends if the click was handled; otherwise the search continues among its siblings.
     * Returns false only when no match took the click.
     */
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
        // The user id and nickname decide which of the server's diaries count as this writer's
        // own.
        logIn(102, "小河边");
        pictures("a-dawn.png", "b-bite.png", "c-catch.png");
        MainTabActivity main = openTabs();
        ActivityController<MyDiariesActivity> myDiaries = myDiaries(main);
        MyDiariesActivity mine = myDiaries.get();
        // The release button on my diaries starts a blank writer.
        mine.findViewById(R.id.bt_release_mblog).performClick();
        WriteDiaryActivityVersion2 writer = startNext(mine, WriteDiaryActivityVersion2.class);
        ListView list = (ListView) writer.findViewById(R.id.diary_upload_list);

        // A text node: typed in place, kept when the list below it is tapped.
        writer.findViewById(R.id.selectTextTabItem).performClick();
        idle();
        // Adding a text node gives focus to a new edit field; the adapter hands out the field that
        // has focus, so the text is typed straight into that node.
        EditText typing = ((DiaryUploadItemListAdapter) adapter(list)).getFocusEdittext();
        typing.setText("清晨出发去东湖");
        // Tapping the list while the field is in focus must commit the typed text; the node list
        // that follows only shows it if that commit happened.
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
            // The cover grid holds only the pictures, so its child 1 is b-bite.png even though the
            // writer's list starts with a text.
            grid.getChildAt(1).performClick();
            cover.findViewById(R.id.rightButton).performClick();
        });

        // Composing: the text goes after the first picture and the last picture is deleted.
        writer.findViewById(R.id.composing).performClick();
        DiaryComposingActivity composing = startNext(writer, DiaryComposingActivity.class);
        idle();
        ViewGroup grid = (ViewGroup) composing.findViewById(R.id.dragGridView);
        // The composing grid follows the writer's node order (text, a-dawn, b-bite, c-catch), so
        // cell 3 is c-catch.png; it is ticked, deleted and the deletion confirmed.
        grid.getChildAt(3).findViewById(R.id.itv_image_select).performClick();
        composing.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // With c-catch gone, dragging cell 0 (the text) onto cell 1 (a-dawn) gives a-dawn, text,
        // b-bite, which is the order the next assertion expects once composing is left.
        drag(grid, 0, 1);
        composing.findViewById(R.id.leftButton).performClick();
        idle();
        assertEquals(List.of("image:a-dawn.png", "text:清晨出发去东湖", "image:b-bite.png"), nodes(writer));

        // Left and opened again from my diaries: the draft with all of it.
        writer.findViewById(R.id.leftButton).performClick();
        // Pausing and resuming my diaries makes it show the list again, now with the draft the
        // writer left.
        myDiaries.pause().resume();
        ListView drafts = (ListView) mine.findViewById(R.id.listView);
        // The wait needs both a child row and its title view, because a row can be drawn before
        // its item layout is filled in.
        waitFor(() -> drafts.getChildCount() > 0 && drafts.getChildAt(0).findViewById(R.id.titleTextView) != null);
        idle();
        View row = drafts.getChildAt(0);
        assertEquals("东湖翘嘴", ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
        // A draft that was never synced shows the waiting-for-sync status and the chosen date
        // without any time part.
        assertEquals("等待同步", ((TextView) row.findViewById(R.id.syncStatusTextView)).getText().toString());
        assertEquals("2024-05-01", ((TextView) row.findViewById(R.id.createdAtTextView)).getText().toString());
        // Tapping a draft reopens it in the writer, where the node order from composing must have
        // survived the round trip.
        drafts.performItemClick(row, 0, 0);
        WriteDiaryActivityVersion2 again = startNext(mine, WriteDiaryActivityVersion2.class);
        idle();
        assertEquals(List.of("image:a-dawn.png", "text:清晨出发去东湖", "image:b-bite.png"), nodes(again));
    }

    @Test
    public void aTextEmptiedWhileAnotherIsTappedIsDroppedAndTheOtherIsKept() throws Exception {
        logIn(102, "小河边");
        ActivityController<MyDiariesActivity> myDiaries = myDiaries(openTabs());
        myDiaries.get().findViewById(R.id.bt_release_mblog).performClick();
        WriteDiaryActivityVersion2 writer = startNext(myDiaries.get(), WriteDiaryActivityVersion2.class);
        ListView list = (ListView) writer.findViewById(R.id.diary_upload_list);
        // Both texts go through the same adapter, which hands out whichever edit field holds focus
        // at the time.
        DiaryUploadItemListAdapter texts = (DiaryUploadItemListAdapter) adapter(list);
        for (String text : new String[] {"清晨出发", "傍晚收竿"}) {
            writer.findViewById(R.id.selectTextTabItem).performClick();
            idle();
            texts.getFocusEdittext().setText(text);
        }
        // The first text is opened and emptied, then the second one is tapped, and the diary kept.
        list.getChildAt(0).findViewById(R.id.contentTextView).performClick();
        texts.getFocusEdittext().setText("");
        // Tapping the second text moves focus away from the emptied one; together with the list
        // tap below, that is when the empty node must be dropped and the other one kept.
        list.getChildAt(1).findViewById(R.id.contentTextView).performClick();
        list.performItemClick(null, 1, 1);
        assertEquals(List.of("text:傍晚收竿"), nodes(writer));
    }

    /** A location fix from the device. */
    private static void fix(double latitude, double longitude) {
        // The same fix goes to both the network and the GPS provider, so it arrives whichever one
        // the app listens to.
        for (String provider : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            // Each fix is stamped with the current time, so it is the newest one either provider
            // reports.
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                    .simulateLocation(fix);
        }
        // Idling lets location callbacks posted to the main looper run before the caller goes on.
        idle();
    }

    /** A row as the list's adapter draws it. */
    private static View row(ListView list, int position) {
        // getView with no view to reuse builds a new, detached row from the adapter's current
        // data, so rows off screen can be checked too; clicks on its views still reach the
        // listeners set in getView.
        return adapter(list).getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list scrolled to that row, as it is drawn now. */
    private static View showRow(ListView list, int position) {
        // Scrolling selects the row; idle() then lets the layout pass run so the list's children
        // are the rows now on screen.
        list.setSelection(position);
        idle();
        // Children are indexed from the first visible row: with row 7 asked for and row 5 first on
        // screen, child 2 is returned.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Picks a place on the writer's place screen: a used pond (0), a used shop (1), or a new one named (2). */
    private static void place(WriteDiaryActivityVersion2 writer, int segment, String newName) throws Exception {
        writer.findViewById(R.id.selectLocationTabItem).performClick();
        // The place screen is opened for a result, and the place picked there becomes a location
        // node in the writer.
        forResult(writer, WriteDiaryActivityNodeLocation.class, places -> {
            // The segment index picks one of three buttons in this order: pond, shop, create.
            places.findViewById(new int[] {R.id.pondSegmentButton, R.id.shopSegmentButton, R.id.createSegmentButton}[segment])
                    .performClick();
            ListView list = (ListView) places.findViewById(R.id.listView);
            if (segment < 2) {
                // Used ponds and shops come from the server, so the wait holds until the first
                // item is no longer null before row 0 is tapped.
                waitFor(() -> adapter(list).getItem(0) != null);
                tapRow(list, 0);
            } else {
                // On the create segment the first row starts the creation screen, which itself
                // returns a result to the place screen.
                tapRow(list, 0);
                forResult(places, WriteDiaryActivityNodeLocationCreate.class, create -> {
                    // The fix is sent while the creation screen is open, so it can take the point
                    // at 30.52, 114.31 for the new place.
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
            // Every listed cell is ticked before the location control is tapped, so one choice
            // applies to all of them at once.
            grid.getChildAt(cell).findViewById(R.id.itv_image_select).performClick();
        }
        composing.findViewById(R.id.tv_location).performClick();
        // The place choices open as a popup window, and the newest popup is the one just shown.
        PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The place is chosen by its exact name through the same tree search the sheet uses.
        clickText(choices.getContentView(), place);
        idle();
    }

    /** Syncs from the writer (on a mobile network the app asks first) and waits for my diaries. */
    private static void sync(WriteDiaryActivityVersion2 writer) throws Exception {
        writer.findViewById(R.id.rightButton).performClick();
        // The positive button is pressed on the latest dialog, which here is the question shown
        // before syncing on a mobile network.
        confirm();
        waitForSyncEnd(writer);
    }

    /** Syncs and stops at once, the server held meanwhile so that the first request is still on its way. */
    private static void syncAndStop(WriteDiaryActivityVersion2 writer) throws Exception {
        Dialog stopping;
        // All three clicks run while this thread holds the lock on server, so the stop is pressed
        // before the lock is released; the stopping dialog must still be showing when the block
        // ends.
        synchronized (server) {
            writer.findViewById(R.id.rightButton).performClick();
            confirm();
            // The stop button sits on the progress dialog opened by the sync, and pressing it
            // opens a further dialog that stays up while the stop takes effect.
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_stop).performClick();
            stopping = ShadowDialog.getLatestDialog();
            assertTrue(stopping.isShowing());
        }
        // After the lock is released the test waits for that dialog to close, meaning the stop has
        // fully run.
        waitFor(() -> !stopping.isShowing());
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void waitForSyncEnd(WriteDiaryActivityVersion2 writer) throws Exception {
        // A sync that ends well finishes the writer and opens my diaries; the Intent is consumed
        // and checked so that a sync that stopped early fails here.
        waitFor(() -> writer.isFinishing());
        Intent next = shadowOf(writer).getNextStartedActivity();
        assertEquals(MyDiariesActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The first diary of my diaries (after a sync: the newest on the server) opened in the reader. */
    private static DiaryDetailInfoActivity readFirst(ActivityController<MyDiariesActivity> myDiaries) throws Exception {
        // Pausing and resuming makes my diaries show its list again after the sync.
        myDiaries.pause().resume();
        MyDiariesActivity mine = myDiaries.get();
        ListView list = (ListView) mine.findViewById(R.id.listView);
        // Waits until the first row's model carries a positive id, so the row tapped below is one
        // that has an id.
        waitFor(() -> adapter(list).getCount() > 0 && adapter(list).getItem(0) != null
                && ((DiaryCreateModel) adapter(list).getItem(0)).getId() > 0);
        tapRow(list, 0);
        DiaryDetailInfoActivity reader = startNext(mine, DiaryDetailInfoActivity.class);
        ListView nodes = (ListView) reader.findViewById(R.id.listView);
        // The reader is handed back only once its node list has an adapter with at least one item.
        waitFor(() -> nodes.getAdapter() != null && adapter(nodes).getCount() > 0);
        return reader;
    }

    @Test
    public void placesComeFromUsedPondsAndShopsOrANewPointAndStayWithTheirPicturesWhenSynced() throws Exception {
        logIn(102, "小河边");
        pictures("a-dawn.png", "b-bite.png", "c-catch.png");
        MainTabActivity main = openTabs();
        // The fix is sent before the place screen opens, so nearby places can be ranked from it.
        fix(30.58, 114.40);
        ActivityController<MyDiariesActivity> myDiaries = myDiaries(main);
        myDiaries.get().findViewById(R.id.bt_release_mblog).performClick();
        WriteDiaryActivityVersion2 writer = startNext(myDiaries.get(), WriteDiaryActivityVersion2.class);
        pick(writer, 0, 1, 2);
        // The user's own diaries used the pond 东湖钓场 and the shop 江边渔具店.
        place(writer, 0, null);
        place(writer, 1, null);
        place(writer, 2, "河湾野钓点");
        // Each location node goes in ahead of the pictures, so the three places come first in the
        // order picked.
        assertEquals(List.of("location:东湖钓场", "location:江边渔具店", "location:河湾野钓点", "image:a-dawn.png",
                "image:b-bite.png", "image:c-catch.png"), nodes(writer));

        // Two pictures were taken at the pond, one at the shop.
        writer.findViewById(R.id.composing).performClick();
        DiaryComposingActivity composing = startNext(writer, DiaryComposingActivity.class);
        idle();
        // Cells 0 and 1 get the pond and cell 2 the shop; the picture cells are counted from the
        // grid's start.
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
        // The reader shows the three pictures, and each one carries its place on its own row.
        assertEquals(3, adapter(nodes).getCount());
        assertEquals("东湖钓场", text(row(nodes, 0), R.id.locationTextView));
        assertEquals("东湖钓场", text(row(nodes, 1), R.id.locationTextView));
        View shop = row(nodes, 2);
        assertEquals("江边渔具店", text(shop, R.id.locationTextView));
        // Tapping a picture's place opens the map screen with the place passed as a parcelable
        // extra.
        shop.findViewById(R.id.locationLinearLayout).performClick();
        DiaryNodeLocationDetailActivity map = startNext(reader, DiaryNodeLocationDetailActivity.class);
        assertEquals("江边渔具店", ((DiaryInfoLocationItem) map.getIntent().getParcelableExtra("location")).getTitle());
    }

    @Test
    public void pondsSearchedOnThePlaceScreenShowNoDistanceAfterTheNearbyOnes() throws Exception {
        logIn(102, "小河边");
        MainTabActivity main = openTabs();
        fix(30.58, 114.40);
        ActivityController<MyDiariesActivity> myDiaries = myDiaries(main);
        myDiaries.get().findViewById(R.id.bt_release_mblog).performClick();
        WriteDiaryActivityVersion2 writer = startNext(myDiaries.get(), WriteDiaryActivityVersion2.class);
        writer.findViewById(R.id.selectLocationTabItem).performClick();
        WriteDiaryActivityNodeLocation places = startNext(writer, WriteDiaryActivityNodeLocation.class);
        ListView list = (ListView) places.findViewById(R.id.listView);
        // The first row must be drawn with its distance view before the nearby list counts as
        // shown.
        waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.distanceTextView) != null);
        assertEquals("3千米以内", text(list.getChildAt(0), R.id.distanceTextView));
        // Dragged a little: the list lays its rows out again and keeps them for reuse.
        long t = SystemClock.uptimeMillis();
        // All three events share one down time, as one gesture must; the finger moves from y 10 to
        // 400, then lifts.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        idle();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 350, MotionEvent.ACTION_UP, 100, 400, 0));
        idle();

        ((EditText) places.findViewById(R.id.searchEditText)).setText("东湖");
        places.findViewById(R.id.confirmButton).performClick();
        waitFor(() -> adapter(list).getItem(0) != null);
        idle();
        View found = list.getChildAt(0);
        assertEquals("东湖钓场", text(found, R.id.titleTextView));
        // A searched pond has no distance to show, so its distance view is hidden completely, not
        // left blank.
        assertEquals(View.GONE, found.findViewById(R.id.distanceTextView).getVisibility());
    }

    /** The width of the picture at that URL, as the app would load it. */
    static int pictureWidth(String url) throws Exception {
        // Opens the URL and decodes the whole picture; for a server address this reads the
        // uploaded bytes, so the width checked is that of the stored file.
        InputStream in = new URL(url).openStream();
        Bitmap picture = BitmapFactory.decodeStream(in);
        in.close();
        return picture.getWidth();
    }

    @Test
    public void syncUploadsThePicturesCanBeStoppedAndResumedAndTheDiaryIsReadBackFromTheServer() throws Exception {
        // A fresh user with no diaries of their own, so the diary that comes back from the server
        // is this one.
        logIn(106, "溪边客");
        pictures("a-dawn.png", "b-bite.png", "c-catch.png");
        MainTabActivity main = openTabs();
        ActivityController<MyDiariesActivity> myDiaries = myDiaries(main);
        myDiaries.get().findViewById(R.id.bt_release_mblog).performClick();
        WriteDiaryActivityVersion2 writer = startNext(myDiaries.get(), WriteDiaryActivityVersion2.class);
        ListView list = (ListView) writer.findViewById(R.id.diary_upload_list);
        writer.findViewById(R.id.selectTextTabItem).performClick();
        idle();
        ((DiaryUploadItemListAdapter) adapter(list)).getFocusEdittext().setText("下午的小溪");
        // Tapping the list commits the typed text before the picker opens.
        list.performItemClick(null, 1, 1);
        pick(writer, 0, 1, 2);
        sheet(writer, "封面");
        // Cover child 1 is b-bite.png, which is 240 wide.
        forResult(writer, WriteDiaryActivitySelectCover.class, cover -> {
            ((ViewGroup) cover.findViewById(R.id.imagesViewContainer)).getChildAt(1).performClick();
            cover.findViewById(R.id.rightButton).performClick();
        });
        sheet(writer, "标题和时间");
        forResult(writer, WriteDiaryActivityVersion2EditTitle.class, edit -> {
            ((EditText) edit.findViewById(R.id.titleEditText)).setText("小溪白条");
            edit.findViewById(R.id.rightButton).performClick();
        });

        // Sync, and stop at once: the cover's upload is still on its way.
        syncAndStop(writer);
        // The cover (the second picture) went up, shown on its row; nothing else did.
        waitFor(() -> row(list, 2).findViewById(R.id.pb_progress).getVisibility() == View.VISIBLE
                && ((ProgressBar) row(list, 2).findViewById(R.id.pb_progress)).getProgress() == 100);
        writer.findViewById(R.id.leftButton).performClick();
        myDiaries.pause().resume();
        ListView mine = (ListView) myDiaries.get().findViewById(R.id.listView);
        loaded(mine);
        // The stopped diary stays first in my diaries, with the stopped status shown on its row.
        assertEquals("同步被停止", text(row(mine, 0), R.id.syncStatusTextView));

        // Resumed from my diaries, it goes to the end.
        tapRow(mine, 0);
        WriteDiaryActivityVersion2 again = startNext(myDiaries.get(), WriteDiaryActivityVersion2.class);
        idle();
        sync(again);

        // Read back from the server: the text, the pictures as uploaded, the chosen cover.
        DiaryDetailInfoActivity reader = readFirst(myDiaries);
        ListAdapter nodes = adapter((ListView) reader.findViewById(R.id.listView));
        // One text node and three picture nodes come back.
        assertEquals(4, nodes.getCount());
        assertEquals("下午的小溪", ((DiaryInfoNodeItem) nodes.getItem(0)).getText());
        // Node i is picture i - 1, so its width is 200 + 40 * (i - 1), which equals 160 + 40 * i:
        // 200, 240 and 280. Both the width stored on the server and the width of the uploaded file
        // must match.
        for (int i = 1; i <= 3; i++) {
            DiaryInfoNodeItem picture = (DiaryInfoNodeItem) nodes.getItem(i);
            // Every picture URL must point to the stub upload path on the test server, so none of
            // them can still be a local file.
            assertTrue(picture.getImage().startsWith(server.url() + "/stub/qiniu/photo_"));
            assertEquals(160 + 40 * i, picture.getWidth());
            assertEquals(160 + 40 * i, pictureWidth(picture.getImage()));
        }
        waitFor(() -> reader.findViewById(R.id.nicknameTextView) != null);
        assertEquals("小溪白条", text(reader.getWindow().getDecorView(), R.id.titleTextView));
        // The first row of my diaries now has the server's cover address, and that picture is 240
        // wide: b-bite.png.
        assertEquals(240, pictureWidth(((DiaryCreateModel) adapter(mine).getItem(0)).getImagePath()));
    }

    @Test
    public void syncIsRefusedWithTooFewPicturesAndAsksForATitleFirst() throws Exception {
        logIn(104, "新手");
        pictures("a-dawn.png", "b-bite.png", "c-catch.png");
        MainTabActivity main = openTabs();
        ActivityController<MyDiariesActivity> myDiaries = myDiaries(main);
        myDiaries.get().findViewById(R.id.bt_release_mblog).performClick();
        WriteDiaryActivityVersion2 writer = startNext(myDiaries.get(), WriteDiaryActivityVersion2.class);
        pick(writer, 0, 1);
        // With two pictures the sync stops at once with a toast; no dialog opens at all.
        writer.findViewById(R.id.rightButton).performClick();
        assertEquals("请至少添加3张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        // The picker shows the two already taken as chosen; the third is added.
        pick(writer, 2);
        assertEquals(List.of("image:a-dawn.png", "image:b-bite.png", "image:c-catch.png"), nodes(writer));
        writer.findViewById(R.id.rightButton).performClick();
        confirm();
        // A diary without a title sends the writer to the title screen after the network question,
        // and the result of that screen goes back to the writer.
        forResult(writer, WriteDiaryActivityVersion2EditTitle.class, edit -> {
            // Confirming with an empty title only raises a toast; the screen must stay open until
            // a title is entered.
            edit.findViewById(R.id.rightButton).performClick();
            assertEquals("请输入历程标题", ShadowToast.getTextOfLatestToast());
            assertTrue(!edit.isFinishing());
            ((EditText) edit.findViewById(R.id.titleEditText)).setText("三张就够");
            edit.findViewById(R.id.rightButton).performClick();
        });
        // With the title given, the sync goes on by itself.
        waitForSyncEnd(writer);
    }

    /** Rows of my diaries as "title status", once the server's have come. */
    private static List<String> myRows(ListView list, int count) throws Exception {
        // The rows are read only after the server page has arrived, so synced diaries are listed
        // together with the drafts.
        loaded(list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            // Rows are built fresh from the adapter, so diaries below the visible part of the list
            // are read as well.
            View row = row(list, i);
            rows.add(text(row, R.id.titleTextView) + " " + text(row, R.id.syncStatusTextView));
        }
        return rows;
    }

    /** Waits until a list's adapter has its server page. */
    private static void loaded(ListView list) throws Exception {
        // The adapter is cast to BaseListAdapter for its mState field, and the wait holds until
        // that field reads 0.
        waitFor(() -> ((BaseListAdapter<?>) adapter(list)).mState == 0);
    }

    private static int positionOf(ListView list, String title) {
        // Scans the unwrapped adapter's items; rows that are not diary models are skipped.
        for (int i = 0; i < adapter(list).getCount(); i++) {
            Object item = adapter(list).getItem(i);
            if (item instanceof DiaryCreateModel && title.equals(((DiaryCreateModel) item).getTitle())) {
                return i;
            }
        }
        // Fails the test with the missing title instead of returning a position that does not
        // exist.
        throw new AssertionError("no row " + title);
    }

    private static void longPress(ListView list, int position) throws Exception {
        // The long-press listener is called directly with the drawn child, so that child must
        // exist first.
        waitFor(() -> list.getChildCount() > position);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
    }

    @Test
    public void myDiariesListDraftsAndSyncedDiariesOpenThemAndDeleteLocallyOrOnTheServer() throws Exception {
        logIn(101, "老钓手");
        // Adds a diary to the server for user 101 and keeps the id it returns, so the row it
        // becomes can be matched to the reader it opens.
        int lastYear = server.addDiary(101, "老钓手", "去年的冬钓", "/stub/img/last-winter.png", false);
        MainTabActivity main = openTabs();
        ActivityController<MyDiariesActivity> myDiaries = myDiaries(main);
        myDiaries.get().findViewById(R.id.bt_release_mblog).performClick();
        WriteDiaryActivityVersion2 writer = startNext(myDiaries.get(), WriteDiaryActivityVersion2.class);
        sheet(writer, "标题和时间");
        forResult(writer, WriteDiaryActivityVersion2EditTitle.class, edit -> {
            ((EditText) edit.findViewById(R.id.titleEditText)).setText("还没写完");
            edit.findViewById(R.id.rightButton).performClick();
        });
        writer.findViewById(R.id.leftButton).performClick();
        myDiaries.pause().resume();
        MyDiariesActivity mine = myDiaries.get();
        ListView list = (ListView) mine.findViewById(R.id.listView);
        // Drafts come first in my diaries, ahead of every synced diary.
        assertEquals(List.of("还没写完 等待同步", "去年的冬钓 已同步", "冬钓黑坑记录 已同步", "水库夜钓收获三斤鲤鱼 已同步"),
                myRows(list, 4));

        // A synced diary opens in the reader, a draft in the writer.
        tapRow(list, 1);
        // Row 1 is the diary just added on the server, and the reader receives its id as an int
        // extra.
        assertEquals(lastYear, startNext(mine, DiaryDetailInfoActivity.class).getIntent().getIntExtra("id", 0));
        tapRow(list, 0);
        // A draft opens in the writer with the whole model passed as a parcelable extra.
        assertEquals("还没写完", ((DiaryCreateModel) startNext(mine, WriteDiaryActivityVersion2.class).getIntent()
                .getParcelableExtra("diary")).getTitle());

        // Deleted: the draft here only, the synced one on the server too.
        longPress(list, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        confirm();
        assertEquals(List.of("去年的冬钓 已同步", "冬钓黑坑记录 已同步", "水库夜钓收获三斤鲤鱼 已同步"), myRows(list, 3));
        // With the draft gone, row 0 is the synced diary, and its confirm button names deleting
        // from the cloud.
        longPress(list, 0);
        assertEquals("云端删除", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
                .getText().toString());
        confirm();
        // The server deletion answers asynchronously, so the toast and the shorter list are waited
        // for, not asserted at once.
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> List.of("冬钓黑坑记录 已同步", "水库夜钓收获三斤鲤鱼 已同步").equals(myRows(list, 2)));
    }

    /** The community tab's diaries page. */
    private static View diaryPage(MainTabActivity main) throws Exception {
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
        idle();
        View community = main.getCommunityFragment().getView();
        // The tab indicator's first child holds the page tabs, which are added only after loading,
        // so the wait needs more than one of them before the second is clicked.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) community.findViewById(R.id.tabindicator)).getChildAt(0);
        waitFor(() -> tabs.getChildCount() > 1);
        tabs.getChildAt(1).performClick();
        idle();
        // The diaries page is found among the community fragment's child fragments by its type.
        for (Fragment page : main.getCommunityFragment().getChildFragmentManager().getFragments()) {
            if (page instanceof CommunityHomeFragment) {
                ListView feed = feed(page.getView());
                // The feed counts as ready only once it has more than four rows, header rows
                // included.
                waitFor(() -> feed.getAdapter() != null && feed.getCount() > 4);
                return page.getView();
            }
        }
        // No diaries fragment among the pages fails the test here.
        throw new AssertionError("no diaries page");
    }

    private static ListView feed(View diaryPage) {
        // The pull-to-refresh view wraps a ListView, and the inner list is what holds the feed's
        // adapter and rows.
        return ((PullToRefreshEndlessListView) diaryPage.findViewById(R.id.lv_community_home)).getRefreshableView();
    }

    @Test
    public void aDiaryIsReadWithItsPicturesAndPlacesLikedCollectedSharedAndReported() throws Exception {
        logIn(105, "读者");
        MainTabActivity main = openTabs();
        ListView feed = feed(diaryPage(main));
        // The top diary comes first.
        tapRow(feed, 2);
        DiaryDetailInfoActivity reader = startNext(main, DiaryDetailInfoActivity.class);
        ListView nodes = (ListView) reader.findViewById(R.id.listView);
        // The wait needs both three nodes and the no-argument loaded() check before the page is
        // read.
        waitFor(() -> nodes.getAdapter() != null && adapter(nodes).getCount() == 3 && loaded());
        View page = reader.getWindow().getDecorView();
        assertEquals("周末带孩子去农家乐钓鱼", text(page, R.id.titleTextView));
        assertEquals("钓鱼阿伟", text(page, R.id.nicknameTextView));
        assertEquals("共2张", text(page, R.id.tv_pic_number));
        // The logo is checked by the drawable resource it was made from, as the shadow records it.
        assertEquals(R.drawable.icon_diary_jing, shadowOf(((ImageView) page.findViewById(R.id.iv_logo)).getDrawable())
                .getCreatedFromResId());
        assertEquals("孩子第一次钓到鱼。", text(row(nodes, 0), R.id.textView));
        View pond = row(nodes, 1);
        assertEquals("农家乐的鱼塘", text(pond, R.id.tv_content));
        assertEquals("阿伟农家乐", text(pond, R.id.locationTextView));

        // Like the first picture; collect the diary.
        pond.findViewById(R.id.ll_praise).performClick();
        assertEquals("1", text(pond, R.id.tv_praise_number));
        reader.findViewById(R.id.ll_collect).performClick();
        waitFor(() -> "已收藏".equals(text(page, R.id.tv_collect)));

        // The pictures page by page; the second one liked there.
        tapRow(nodes, 2);
        // The request is kept before the pager starts, so its result can be sent back to the
        // reader later.
        Intent pagerRequest = shadowOf(reader).peekNextStartedActivity();
        DiaryNodeImageDetailActivity pictures = startNext(reader, DiaryNodeImageDetailActivity.class);
        assertEquals("1/2", text(pictures.getWindow().getDecorView(), R.id.titleTextView));
        assertEquals("阿伟农家乐", text(pictures.getWindow().getDecorView(), R.id.locationTextView));
        ((ViewPager) pictures.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertEquals("小鲫鱼", text(pictures.getWindow().getDecorView(), R.id.contentTextView));
        pictures.findViewById(R.id.likeButton).performClick();
        waitFor(() -> "1".equals(text(pictures.getWindow().getDecorView(), R.id.likeCountTextView)));
        pictures.findViewById(R.id.leftButton).performClick();
        // The pager's result reaches the reader, which then shows the like on node row 2, the
        // second picture.
        shadowOf(reader).receiveResult(pagerRequest, shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());
        assertEquals("1", text(row(nodes, 2), R.id.tv_praise_number));

        // The place on its map.
        pond.findViewById(R.id.locationLinearLayout).performClick();
        DiaryNodeLocationDetailActivity map = startNext(reader, DiaryNodeLocationDetailActivity.class);
        assertEquals("阿伟农家乐", text(map.findViewById(R.id.child_content), R.id.titleTextView));

        // Shared with chat friends, reported.
        reader.findViewById(R.id.ll_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_to_friends).performClick();
        Intent share = shadowOf(reader).getNextStartedActivity();
        assertEquals(ChatFriendsActivity.class.getName(), share.getComponent().getClassName());
        // Sharing to chat friends opens the friends screen with the diary's id, 3.
        assertEquals(3, share.getIntExtra("id", 0));
        reader.findViewById(R.id.tv_report).performClick();
        Intent report = shadowOf(reader).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report screen also gets the diary's id, under its own extra key.
        assertEquals(3, report.getIntExtra("itemid", 0));

        // Opened again (here by its link): the likes and the collection are the server's.
        DiaryDetailInfoActivity again = Robolectric.buildActivity(DiaryDetailInfoActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("telrelia://diary/view/3"))).setup().get();
        ListView againNodes = (ListView) again.findViewById(R.id.listView);
        waitFor(() -> againNodes.getAdapter() != null && adapter(againNodes).getCount() == 3
                && "已收藏".equals(text(again.getWindow().getDecorView(), R.id.tv_collect))
                && shadowOf(((ImageView) row(againNodes, 2).findViewById(R.id.iv_praise)).getDrawable())
                        .getCreatedFromResId() == R.drawable.icon_praise_selector);
        assertEquals("1", text(row(againNodes, 1), R.id.tv_praise_number));
    }

    @Test
    public void aDiaryThatFailsToLoadCanNotBeReported() throws Exception {
        logIn(105, "读者");
        // There is no diary 999, so the reader never gets diary data.
        DiaryDetailInfoActivity reader = launch(DiaryDetailInfoActivity.class, new Intent().putExtra("id", 999));
        waitFor(() -> loaded());
        reader.findViewById(R.id.tv_report).performClick();
        // No report screen may start for a diary that failed to load.
        assertEquals(null, shadowOf(reader).getNextStartedActivity());
    }

    @Test
    public void theWriterEditsTheirOwnSyncedDiaryAndTheNewCoverReachesTheServer() throws Exception {
        logIn(101, "老钓手");
        MainTabActivity main = openTabs();
        ActivityController<MyDiariesActivity> myDiaries = myDiaries(main);
        ListView list = (ListView) myDiaries.get().findViewById(R.id.listView);
        DiaryDetailInfoActivity reader = ownSyncedDiary(myDiaries);
        ListView nodes = (ListView) reader.findViewById(R.id.listView);
        // The reader shows four nodes for this diary.
        waitFor(() -> nodes.getAdapter() != null && adapter(nodes).getCount() == 4);
        TextView edit = (TextView) reader.findViewById(R.id.tv_edit);
        // On your own diary the edit control shows and the report control is hidden.
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.tv_report).getVisibility());
        edit.performClick();
        // The writer is started only after the reader has loaded the diary for editing, so the
        // wait is for a started activity to appear.
        waitFor(() -> shadowOf(reader).peekNextStartedActivity() != null);
        WriteDiaryActivityVersion2 writer = startNext(reader, WriteDiaryActivityVersion2.class);
        idle();
        // The writer rebuilds the synced diary as nodes: its place, its text and three pictures
        // already on the server.
        assertEquals(List.of("location:青山水库", "text:傍晚到水库，先打窝。", "image:node-dusk.png", "image:node-carp.png",
                "image:node-rod.png"), nodes(writer));

        // The last picture, already on the server, becomes the cover.
        sheet(writer, "封面");
        forResult(writer, WriteDiaryActivitySelectCover.class, cover -> {
            ((ViewGroup) cover.findViewById(R.id.imagesViewContainer)).getChildAt(2).performClick();
            cover.findViewById(R.id.rightButton).performClick();
        });
        sync(writer);
        myDiaries.pause().resume();
        loaded(list);
        DiaryCreateModel synced = (DiaryCreateModel) adapter(list).getItem(positionOf(list, "水库夜钓收获三斤鲤鱼"));
        // The cover that reaches the server is the picture's existing address there, not a new
        // upload.
        assertEquals(server.url() + "/stub/img/node-rod.png", synced.getImagePath());
    }

    @Test
    public void aTextEmptiedInTheWritersSyncedDiaryGoesFromTheServerAlsoWhenTheSyncIsStartedAgain() throws Exception {
        logIn(102, "小河边");
        ActivityController<MyDiariesActivity> myDiaries = myDiaries(openTabs());
        DiaryDetailInfoActivity reader = ownSyncedDiary(myDiaries, "第一次路亚就中了翘嘴");
        ListView read = (ListView) reader.findViewById(R.id.listView);
        waitFor(() -> read.getAdapter() != null && adapter(read).getCount() == 4);
        reader.findViewById(R.id.tv_edit).performClick();
        waitFor(() -> shadowOf(reader).peekNextStartedActivity() != null);
        WriteDiaryActivityVersion2 writer = startNext(reader, WriteDiaryActivityVersion2.class);
        idle();
        ListView list = (ListView) writer.findViewById(R.id.diary_upload_list);
        DiaryUploadItemListAdapter rows = (DiaryUploadItemListAdapter) adapter(list);
        // The synced node list is kept so that rows can be found by their text and the list after
        // edits compared with it.
        List<String> synced = nodes(writer);

        // A picture whose description is emptied stays when a text is added.
        showRow(list, synced.indexOf("image:node-lake.png")).findViewById(R.id.iv_image).performClick();
        rows.getFocusEdittext().setText("");
        writer.findViewById(R.id.selectTextTabItem).performClick();
        // A new text goes at the end, at index synced.size(); the emptied picture description
        // still leaves the picture in place.
        showRow(list, synced.size());
        List<String> added = new ArrayList<String>(synced);
        added.add("text:");
        assertEquals(added, nodes(writer));

        // The synced text is emptied and a new one written in its place.
        showRow(list, synced.indexOf("text:第三竿就中了翘嘴。")).findViewById(R.id.contentTextView).performClick();
        rows.getFocusEdittext().setText("");
        writer.findViewById(R.id.selectTextTabItem).performClick();
        // The row scrolled to is the last one, where the new text is typed.
        showRow(list, synced.size() - 1);
        rows.getFocusEdittext().setText("换了新饵");

        // Synced, stopped, and synced again from the same screen.
        syncAndStop(writer);
        sync(writer);
        myDiaries.pause().resume();
        ListView readAgain = (ListView) ownSyncedDiary(myDiaries, "第一次路亚就中了翘嘴").findViewById(R.id.listView);
        waitFor(() -> readAgain.getAdapter() != null && adapter(readAgain).getCount() > 0);
        ListAdapter nodes = adapter(readAgain);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < nodes.getCount(); i++) {
            texts.add(((DiaryInfoNodeItem) nodes.getItem(i)).getText());
        }
        // Four nodes come back: the new text replaced the emptied one on the server, and the count
        // stays the same.
        assertEquals(4, nodes.getCount());
        assertTrue(texts.contains("换了新饵"));
        assertFalse(texts.contains("第三竿就中了翘嘴。"));
    }

    @Test
    public void commentsAreListedSentRepliedCopiedAndReportedForDiariesAndTheirPictures() throws Exception {
        logIn(101, "老钓手");
        MainTabActivity main = openTabs();
        DiaryDetailInfoActivity reader = ownSyncedDiary(myDiaries(main));
        // The reader's comment count is read from the server, and the test holds until it shows 3.
        waitFor(() -> "3".equals(text(reader.getWindow().getDecorView(), R.id.commentCountTextView)));

        reader.findViewById(R.id.ll_comment).performClick();
        // The request is kept before the comments screen starts, so the new count can come back to
        // the reader as a result.
        Intent request = shadowOf(reader).peekNextStartedActivity();
        DiaryCommentActivity comments = startNext(reader, DiaryCommentActivity.class);
        ListView rows = (ListView) comments.findViewById(R.id.listView);
        // The list count and a loaded last item are both waited for, because the count can rise
        // before the items arrive.
        waitFor(() -> rows.getCount() == 3 && adapter(rows).getItem(2) != null);
        assertEquals("回复钓鱼阿伟:青山水库", text(row(rows, 0), R.id.contentTextView));
        assertEquals("哪个水库？", text(row(rows, 1), R.id.contentTextView));

        // A comment with an emoji from the grid.
        EditText box = (EditText) comments.findViewById(R.id.contentEditText);
        box.performClick();
        box.setText("周末再去");
        comments.findViewById(R.id.ib_expression).performClick();
        GridView emojis = (GridView) comments.findViewById(R.id.gv_expressions);
        assertEquals(View.VISIBLE, emojis.getVisibility());
        idle();
        emojis.performItemClick(emojis.getChildAt(0), 0, 0);
        // The grid pick is appended after the typed text, so the part after the typed prefix is
        // the emoji code, which opens with a bracket.
        String emoji = box.getText().toString().substring("周末再去".length());
        assertTrue(emoji.startsWith("["));
        comments.findViewById(R.id.confirmButton).performClick();
        waitFor(() -> rows.getCount() == 4 && adapter(rows).getItem(3) != null);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // A new comment is placed first in the list, so item 0 is the one just sent.
        assertEquals("周末再去" + emoji, ((CommentDiaryCommentListResultDataItem) adapter(rows).getItem(0)).getContent());

        // A row's menu: reply, copy, report.
        tapRow(rows, 2);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.replyTextView).performClick();
        // Reply puts the addressee into the input hint, and the sent text then appears as a reply
        // at the top.
        assertEquals("回复钓鱼阿伟：", box.getHint().toString());
        box.setText("就在北边");
        comments.findViewById(R.id.confirmButton).performClick();
        waitFor(() -> rows.getCount() == 5 && adapter(rows).getItem(4) != null);
        assertEquals("回复钓鱼阿伟:就在北边", text(row(rows, 0), R.id.contentTextView));
        // After two new comments at the top, row 4 is the oldest comment.
        tapRow(rows, 4);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.copyTextView).performClick();
        ClipboardManager clipboard = (ClipboardManager) comments.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("这鲤鱼真漂亮", clipboard.getText().toString());
        tapRow(rows, 4);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.reportSpamTextView).performClick();
        Intent report = shadowOf(comments).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());

        // Back in the reader, the count follows.
        comments.findViewById(R.id.leftButton).performClick();
        // Returning to the reader sends the comments screen's result, which updates the count to
        // 5: the 3 loaded plus the 2 sent.
        shadowOf(reader).receiveResult(request, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
        assertEquals("5", text(reader.getWindow().getDecorView(), R.id.commentCountTextView));

        // A picture's own comments.
        ListView nodes = (ListView) reader.findViewById(R.id.listView);
        // Node row 2 is the carp picture, which has its own comment count and comment list.
        View carp = row(nodes, 2);
        assertEquals("1", text(carp, R.id.tv_comment_number));
        carp.findViewById(R.id.ll_comment).performClick();
        DiaryCommentActivity carpComments = startNext(reader, DiaryCommentActivity.class);
        ListView carpRows = (ListView) carpComments.findViewById(R.id.listView);
        waitFor(() -> carpRows.getCount() == 1 && adapter(carpRows).getItem(0) != null);
        assertEquals("好大一条", text(row(carpRows, 0), R.id.contentTextView));

        // News use the same screen, over the generic list.
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(0).performClick();
        idle();
        ListView news = (ListView) main.getSupportFragmentManager().findFragmentByTag("首页").getView()
                .findViewById(R.id.lv_recommet_news);
        tapRow(news, 0);
        NewsDetailActivity article = startNext(main, NewsDetailActivity.class);
        // The news article opens the same comment screen through its right-hand text button.
        article.findViewById(R.id.tv_right_text).performClick();
        DiaryCommentActivity newsComments = startNext(article, DiaryCommentActivity.class);
        ListView newsRows = (ListView) newsComments.findViewById(R.id.listView);
        // The news comments start out empty; after sending, the only row is the new comment.
        loaded(newsRows);
        EditText newsBox = (EditText) newsComments.findViewById(R.id.contentEditText);
        newsBox.setText("写得好");
        newsComments.findViewById(R.id.confirmButton).performClick();
        waitFor(() -> newsRows.getCount() == 1 && adapter(newsRows).getItem(0) != null);
        assertEquals("写得好", text(row(newsRows, 0), R.id.contentTextView));
    }

    @Test
    public void theDiaryFeedPutsTheTopDiaryFirstTellsOfNewOnesOpensThemAndWrites() throws Exception {
        // No login: the feed is read as a signed-out visitor.
        MainTabActivity main = openTabs();
        View page = diaryPage(main);
        ListView feed = feed(page);
        // Two header rows, then the top diary, then the newest.
        DiaryResultDataItem top = (DiaryResultDataItem) feed.getItemAtPosition(2);
        assertEquals("周末带孩子去农家乐钓鱼", top.getTitle());

        // Someone else syncs a diary; pulled down, the feed says so and shows it after the top one.
        int added = server.addDiary(102, "小河边", "傍晚的鲫鱼窝", "/stub/img/evening.png", false);
        View pull = page.findViewById(R.id.lv_community_home);
        // At the top of the feed first: only from there does a pull refresh it.
        waitFor(() -> {
            feed.scrollListBy(-2000);
            idle();
            return feed.getFirstVisiblePosition() == 0 && feed.getChildAt(0).getTop() >= 0;
        });
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Twenty-five move events go from y 60 to 1500 in steps of 60, a drag far enough to set
        // off a refresh.
        for (int y = 60; y <= 1500; y += 60) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 100, 1500, 0));
        TextView prompt = (TextView) page.findViewById(R.id.tv_Prompt);
        // The prompt is set later on the main looper, so each try idles before reading it.
        waitFor(() -> {
            idle();
            return "成功为您推荐1条数据".equals(prompt.getText().toString());
        });
        // The new diary comes right after the top one: position 3, just past the headers and the
        // top diary.
        assertEquals("傍晚的鲫鱼窝", ((DiaryResultDataItem) feed.getItemAtPosition(3)).getTitle());

        tapRow(feed, 3);
        // The reader is opened with the id the server returned when the diary was added.
        assertEquals(added, startNext(main, DiaryDetailInfoActivity.class).getIntent().getIntExtra("id", 0));
        // The header's button writes one.
        feed.getAdapter().getView(1, null, feed).findViewById(R.id.bt_release_mblog).performClick();
        startNext(main, WriteDiaryActivityVersion2.class);
    }

    /** Drags a grid cell onto another, as a long press and a finger would. */
    private static void drag(ViewGroup grid, int from, int to) {
        GridView g = (GridView) grid;
        View source = g.getChildAt(from);
        View target = g.getChildAt(to);
        // Drag mode is started by calling the long-click listener directly, not by waiting for a
        // real long press.
        g.getOnItemLongClickListener().onItemLongClick(g, source, from, from);
        // Centre of the source cell: with left 0 and width 100 the finger starts at x 50.
        float x0 = source.getLeft() + source.getWidth() / 2f;
        float y0 = source.getTop() + source.getHeight() / 2f;
        float x1 = target.getLeft() + target.getWidth() / 2f;
        float y1 = target.getTop() + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The events go straight to the grid's onTouchEvent, so no parent can intercept them, and
        // all three share one down time t.
        g.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        g.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        g.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
