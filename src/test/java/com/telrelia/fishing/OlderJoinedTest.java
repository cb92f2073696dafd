/*
 * Robolectric tests for the older pond, shop, diary, match and album screens, each begun by
 * `OlderPondDiaryTest.start()` before the test runs. A test launches a screen, waits for rows that
 * load asynchronously, and taps them using OlderPondDiaryTest's text-based row finders. It then
 * checks the started intent, the returned result, a toast or a page fetched from the stub server.
 * `firstList` and `child` look only at a group's direct children, while `comment` searches a
 * list's adapter items by their content.
 */
package com.telrelia.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.telrelia.fishing.app.contents.ShopListActivity;
import com.telrelia.fishing.app.contents.competition.MatchActivity;
import com.telrelia.fishing.app.contents.shop.ShopDetailActivity;
import com.telrelia.fishing.app.contents.competition.MatchDetailInfoActivity;
import com.telrelia.fishing.app.contents.diary.DiaryActivity;
import com.telrelia.fishing.app.contents.photo.AlbumActivity;
import com.telrelia.fishing.app.contents.photo.AlbumListActivity;
import com.telrelia.fishing.app.contents.photo.AlbumPhotoDetailActivity;
import com.telrelia.fishing.app.contents.diary.DiaryDetailInfoActivity;
import com.telrelia.fishing.app.contents.diary.WriteDiaryActivity;
import com.telrelia.fishing.app.contents.maps.BaiduMapSearchActivity;
import com.telrelia.fishing.app.contents.pond.FishingPointActivity;
import com.telrelia.fishing.app.contents.pond.FishingPointDetailActivity;
import com.telrelia.fishing.app.contents.pond.PondShopDetailActivity;

/** The older pond, shop, diary, match and album screens that need the older account and comment screens. */
public class OlderJoinedTest extends AppTestBase {

    /** The list of the pager's first page. */
    static ListView firstList(android.view.ViewGroup pager) {
        // Scans only the pager's direct children in index order and returns the first ListView, or
        // null while the pager has not yet added any.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof ListView) {
                return (ListView) pager.getChildAt(i);
            }
        }
        return null;
    }

    @Before
    public void startApp() {
        // Runs before every test in this class, ahead of any `logIn` or `launch`.
        OlderPondDiaryTest.start();
    }

    /**
     * Pond 1's detail lists the pond and its diaries; tapping the row with a diary author's name
     * opens that diary, and typing then pushing a comment ends in the success toast.
     */
    @Test
    public void oldPondDetailShowsThePondItsLatestDiariesAndSendsAComment() throws Exception {
        logIn(103, "钓鱼阿伟");
        FishingPointDetailActivity detail = launch(FishingPointDetailActivity.class,
                new Intent().putExtra("com.telrelia.extra_pond_id", 1));
        ListView list = (ListView) detail.findViewById(R.id.list);
        waitFor(() -> OlderPondDiaryTest.rowWithText(list, "东湖垂钓园") != null);
        waitFor(() -> OlderPondDiaryTest.rowWithText(list, "江边小李") != null);
        OlderPondDiaryTest.rowWithText(list, "江边小李").performClick();
        Intent diary = shadowOf(detail).getNextStartedActivity();
        assertEquals(DiaryDetailInfoActivity.class.getName(), diary.getComponent().getClassName());
        // Only a positive id is required, since the seeded diary's id is not fixed here.
        assertTrue(diary.getIntExtra("id", 0) > 0);

        TextView edit = (TextView) detail.findViewById(R.id.comment_edit);
        edit.setText("水很清");
        detail.findViewById(R.id.comment_push).performClick();
        waitFor(() -> detail.getString(R.string.comment_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The match pager has two pages, and the first list holds both seeded matches. The tapped
     * match's detail shows its title, a first-place entry and rules, and takes comments by button
     * and by the Enter key.
     */
    @Test
    public void matchesListedByTypeOpenTheirDetailWithWinnersAndTakeAComment() throws Exception {
        logIn(102, "小河边");
        MatchActivity matches = launch(MatchActivity.class, new Intent());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) matches.findViewById(R.id.match_viewpager);
        // All conditions sit in one wait because the adapter, its page count and the first list's
        // rows each arrive at different times.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2 && firstList(pager) != null
                && OlderPondDiaryTest.rowWithText(firstList(pager), "黄浦江路亚挑战") != null);
        ListView list = firstList(pager);
        assertTrue(OlderPondDiaryTest.rowWithText(list, "东湖春季黑坑赛") != null);
        OlderPondDiaryTest.tapRowWithText(list, "东湖春季黑坑赛");
        MatchDetailInfoActivity detail = startNext(matches, MatchDetailInfoActivity.class);
        waitFor(() -> "东湖春季黑坑赛".equals(OlderPondDiaryTest.text(detail, R.id.title)));
        assertTrue(StartTest.hasText(detail.findViewById(R.id.first), "小河边"));
        assertEquals("春季第一场比赛", OlderPondDiaryTest.text(detail, R.id.rules));
        ((TextView) detail.findViewById(R.id.comment_edit)).setText("报名了");
        detail.findViewById(R.id.comment_push).performClick();
        waitFor(() -> detail.getString(R.string.comment_success).equals(ShadowToast.getTextOfLatestToast()));

        // Enter sends the comment once, though the key comes down and then goes up.
        TextView box = (TextView) detail.findViewById(R.id.comment_edit);
        box.setText("到时见");
        // Both the down and the up event of Enter are dispatched, as a keyboard would send them,
        // so a handler that reacts to both would post twice.
        box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        // `loaded()` is awaited so the comment request has finished before the server's page is
        // read.
        waitFor(() -> loaded());
        // Reads the match's comment page from the server, with type id 20 and the match id taken
        // from the detail's own intent.
        String comments = OlderPondDiaryTest.page("/message/getItemCommentList.php?itemtypeid=20&itemid="
                + detail.getIntent().getIntExtra("com.telrelia.extra_match_id", 0));
        // `split` with limit -1 keeps trailing empty strings, so the count of pieces is
        // occurrences plus one: one post gives 2, and a double post would give 3.
        assertEquals(2, comments.split("到时见", -1).length);
    }

    @Test
    public void shopsNearTheFixOpenTheirDetailWithAttributesDiariesWrittenThereAndComments() throws Exception {
        // The simulated location is set before launching, so the shop list is built around that
        // position.
        simulateFix(android.location.LocationManager.NETWORK_PROVIDER, 31.23, 121.50);
        ShopListActivity shops = launch(ShopListActivity.class, new Intent());
        ListView list = (ListView) shops.findViewById(R.id.listView);
        waitFor(() -> OlderPondDiaryTest.rowWithText(list, "渔具之家") != null);
        assertTrue(OlderPondDiaryTest.rowWithText(list, "老王钓具") != null);
        OlderPondDiaryTest.tapRowWithText(list, "渔具之家");
        ShopDetailActivity shop = startNext(shops, ShopDetailActivity.class);
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) shop.findViewById(R.id.viewpager);
        // The phone number is awaited anywhere in the pager to confirm the shop's attributes have
        // loaded.
        waitFor(() -> StartTest.hasText(pages, "021-60000001"));
        shop.findViewById(R.id.tabDiary).performClick();
        // After the diary tab is clicked, the pager's second child is read as the diary list and
        // must hold a row naming the shop.
        waitFor(() -> pages.getCurrentItem() == 1
                && OlderPondDiaryTest.rowWithText((ListView) pages.getChildAt(1), "渔具之家") != null);

        // A reply goes to its comment; the comment after it stands on its own.
        logIn(766, "钓友766");
        // Commenting needs a logged-in user, which is why `logIn` comes only now, before the
        // comment tab is opened.
        shop.findViewById(R.id.tabComment).performClick();
        // A one-element array lets the lambda store the list it finds, since a lambda can only
        // capture effectively final locals.
        ListView[] shown = new ListView[1];
        // Picks the pager child whose adapter is a DiaryCommentAdapter; if several match, the last
        // in child order is kept.
        waitFor(() -> {
            for (int i = 0; i < pages.getChildCount(); i++) {
                if (pages.getChildAt(i) instanceof ListView && ((ListView) pages.getChildAt(i)).getAdapter()
                        instanceof com.telrelia.fishing.adapters.DiaryCommentAdapter) {
                    shown[0] = (ListView) pages.getChildAt(i);
                }
            }
            return shown[0] != null;
        });
        ListView comments = shown[0];
        android.widget.EditText box = (android.widget.EditText) shop.findViewById(R.id.contentEditText);
        // Sends three comments in turn: the second is made a reply by tapping row 0 and choosing
        // reply in the popup, while the third is sent plainly.
        for (String comment : new String[] {"鱼竿齐全", "同感", "价格也公道"}) {
            if (comment.equals("同感")) {
                tapRow(comments, 0);
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                        .findViewById(R.id.replyTextView).performClick();
            }
            box.setText(comment);
            shop.findViewById(R.id.confirmButton).performClick();
            // Each comment must appear before the next is sent, so row 0 exists when the reply is
            // started.
            waitFor(() -> comment(comments, comment) != null);
        }
        // The reply's parent id is the first comment's id, and the plain comment after it has
        // parent id 0, so the reply target does not stick to the next comment.
        assertEquals(comment(comments, "鱼竿齐全").getId(), comment(comments, "同感").getParentid());
        assertEquals(0, comment(comments, "价格也公道").getParentid());
    }

    /** The comment of the list that says the text. */
    private static com.telrelia.fishing.api.CommentDiaryCommentListResultDataItem comment(ListView list, String text) {
        // Walks every adapter position, headers included, and returns the first comment item whose
        // content equals the text; it returns null if none matches, and a null content simply
        // never matches.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof com.telrelia.fishing.api.CommentDiaryCommentListResultDataItem
                    && text.equals(((com.telrelia.fishing.api.CommentDiaryCommentListResultDataItem) item).getContent())) {
                return (com.telrelia.fishing.api.CommentDiaryCommentListResultDataItem) item;
            }
        }
        return null;
    }

    @Test
    public void oldDiaryListShowsHotAndOwnDiariesAndOpensOne() throws Exception {
        // The diary screen's fourth title lists diaries with a row naming a pond, which opens a
        // diary detail with a positive id; its second title then lists diaries naming the shop.
        logIn(203, "渔具之家店主");
        DiaryActivity diaries = launch(DiaryActivity.class, new Intent());
        android.view.ViewGroup titles = (android.view.ViewGroup) diaries.findViewById(R.id.slide_title);
        ListView list = (ListView) diaries.findViewById(R.id.list);
        titles.getChildAt(3).performClick();
        waitFor(() -> list.getAdapter() != null && OlderPondDiaryTest.rowWithText(list, "滨江鲫鱼塘") != null);
        OlderPondDiaryTest.tapRowWithText(list, "滨江鲫鱼塘");
        Intent diary = shadowOf(diaries).getNextStartedActivity();
        assertEquals(DiaryDetailInfoActivity.class.getName(), diary.getComponent().getClassName());
        assertTrue(diary.getIntExtra("id", 0) > 0);
        titles.getChildAt(1).performClick();
        waitFor(() -> OlderPondDiaryTest.rowWithText(list, "渔具之家") != null);
    }

    /** The first view of the type among the group's children. */
    @SuppressWarnings("unchecked")
    static <T extends android.view.View> T child(android.view.ViewGroup group, Class<T> type) {
        // Looks only at direct children, not deeper ones, and returns the first of the type or
        // null; the cast holds because `isInstance` was checked first.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return (T) group.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The photo wall's grid needs at least three photos. The own-albums page shows the seeded
     * album, whose grid holds two photos; tapping one opens its detail with the description.
     */
    @Test
    public void albumScreenShowsThePhotoWallAndOwnAlbumsAndAnAlbumItsPhotos() throws Exception {
        logIn(101, "老钓手");
        AlbumActivity album = launch(AlbumActivity.class, new Intent());
        android.view.ViewGroup titles = (android.view.ViewGroup) album.findViewById(R.id.slide_title);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) album.findViewById(R.id.viewpager);
        titles.getChildAt(0).performClick();
        waitFor(() -> child(pager, android.widget.GridView.class) != null
                && child(pager, android.widget.GridView.class).getAdapter().getCount() >= 3);
        pager.setCurrentItem(1);
        // The grid holding the album name is captured in a one-element array, since the pager's
        // children are scanned inside the wait's lambda.
        android.widget.GridView[] albums = new android.widget.GridView[1];
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i) instanceof android.widget.GridView && OlderPondDiaryTest.rowWithText((android.widget.GridView) pager.getChildAt(i), "东湖的鱼") != null) {
                    albums[0] = (android.widget.GridView) pager.getChildAt(i);
                }
            }
            return albums[0] != null;
        });
        OlderPondDiaryTest.tapRowWithText(albums[0], "东湖的鱼");
        AlbumListActivity photos = startNext(album, AlbumListActivity.class);
        android.widget.GridView grid = (android.widget.GridView) photos.findViewById(R.id.gridview);
        waitFor(() -> OlderPondDiaryTest.rowWithText(grid, "大草鱼") != null && OlderPondDiaryTest.rowWithText(grid, "鲫鱼") != null);
        OlderPondDiaryTest.tapRowWithText(grid, "大草鱼");
        AlbumPhotoDetailActivity photo = startNext(photos, AlbumPhotoDetailActivity.class);
        assertEquals("十二斤", OlderPondDiaryTest.text(photo, R.id.description));
    }

    /**
     * Publishes a photo from a picture file and creates an album, first checking that a picture
     * broadcast from another app does not open the photo editor.
     */
    @Test
    public void albumScreenPublishesAPhotoAndCreatesAnAlbum() throws Exception {
        logIn(765, "钓友765");
        java.io.File picture = OlderPondDiaryTest.takePictures("Camera", "bream.png").get(0);
        AlbumActivity album = launch(AlbumActivity.class, new Intent());
        ((android.view.ViewGroup) album.findViewById(R.id.slide_title)).getChildAt(0).performClick();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) album.findViewById(R.id.viewpager);

        // A picture that another app names is not offered for upload.
        broadcastFromAnotherApp(new Intent("com.telrelia.fishing_intent_take_pic_finish")
                .putExtra("com.telrelia.extra_pic_url", picture.getPath()));
        // Checked right after the broadcast: no photo editor dialog may be the latest one.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.telrelia.fishing.dialog.PhotoDetailEditorDialog);

        // The photo wall's camera: a picture of the device, named, goes up to the wall.
        album.findViewById(R.id.title_right).performClick();
        // The camera dialog's pick button starts a picker; `receiveResult` answers it with
        // RESULT_OK and the file's uri, as if the picker returned it.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.pick).performClick();
        Intent pick = shadowOf(album).getNextStartedActivity();
        shadowOf(album).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(OlderPondDiaryTest.uriOf(picture)));
        // The editor dialog opens only after the result is handled; its title becomes the text the
        // photo wall must then show.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.telrelia.fishing.dialog.PhotoDetailEditorDialog);
        android.app.Dialog details = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) details.findViewById(R.id.editer_title)).setText("三斤鳊鱼");
        details.findViewById(R.id.confirm).performClick();
        waitFor(() -> album.getString(R.string.create_photo_success).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> OlderPondDiaryTest.rowWithText(child(pager, android.widget.GridView.class), "三斤鳊鱼") != null);

        // Own albums: the add button asks for the new album's name.
        pager.setCurrentItem(1);
        // On the own-albums page the same title button asks for a new album's name instead of a
        // photo.
        album.findViewById(R.id.title_right).performClick();
        android.app.Dialog name = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.editer)).setText("夜钓相册");
        name.findViewById(R.id.confirm).performClick();
        waitFor(() -> album.getString(R.string.create_album_success).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> StartTest.hasText(pager, "夜钓相册"));
    }

    /**
     * Once the price-type titles have loaded, the first page lists two ponds. Tapping one starts
     * the pond detail with pond id 3.
     */
    @Test
    public void pondsByPriceTypeListTheNewestAndRecommendedAndOpenAPond() throws Exception {
        FishingPointActivity ponds = launch(FishingPointActivity.class, new Intent());
        android.view.ViewGroup titles = (android.view.ViewGroup) ponds.findViewById(R.id.slide_title);
        waitFor(() -> StartTest.hasText(titles, "按天收费"));
        titles.getChildAt(0).performClick();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) ponds.findViewById(R.id.fishpiont_viewpager);
        waitFor(() -> firstList(pager) != null && OlderPondDiaryTest.rowWithText(firstList(pager), "东湖垂钓园") != null
                && OlderPondDiaryTest.rowWithText(firstList(pager), "稻香湖钓场") != null);
        OlderPondDiaryTest.tapRowWithText(firstList(pager), "稻香湖钓场");
        Intent detail = shadowOf(ponds).getNextStartedActivity();
        assertEquals(FishingPointDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("com.telrelia.extra_pond_id", 0));
    }

    /**
     * The picker lists the same ponds, but tapping one finishes it with result code 2 and hands
     * back the pond's id 3 and its name.
     */
    @Test
    public void pondPickerHandsTheTappedPondBack() throws Exception {
        com.telrelia.fishing.app.contents.pond.SelectPondActivity picker =
                launch(com.telrelia.fishing.app.contents.pond.SelectPondActivity.class, new Intent());
        android.view.ViewGroup titles = (android.view.ViewGroup) picker.findViewById(R.id.slide_title);
        waitFor(() -> StartTest.hasText(titles, "按天收费"));
        titles.getChildAt(0).performClick();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) picker.findViewById(R.id.fishpiont_viewpager);
        waitFor(() -> firstList(pager) != null && OlderPondDiaryTest.rowWithText(firstList(pager), "稻香湖钓场") != null);
        OlderPondDiaryTest.tapRowWithText(firstList(pager), "稻香湖钓场");
        assertTrue(picker.isFinishing());
        assertEquals(2, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(3, picked.getIntExtra("com.telrelia.extra_pond_id", 0));
        assertEquals("稻香湖钓场", picked.getStringExtra("com.telrelia.extra_pond"));
    }

    /**
     * The diary writer's spot opens a nearby search, which gets a simulated location only after it
     * is started. Tapping a pond there closes it and writes the pond's address into the spot;
     * filling the fields and publishing closes the writer with the success toast.
     */
    @Test
    public void oldDiaryWriterTakesAPondNearTheFixAndPublishes() throws Exception {
        logIn(102, "小河边");
        WriteDiaryActivity writer = launch(WriteDiaryActivity.class, new Intent());
        writer.findViewById(R.id.spot).performClick();
        BaiduMapSearchActivity near = startNext(writer, BaiduMapSearchActivity.class);
        simulateFix(android.location.LocationManager.NETWORK_PROVIDER, 31.235, 121.51);
        ListView list = (ListView) near.findViewById(R.id.list);
        waitFor(() -> OlderPondDiaryTest.rowWithText(list, "东湖垂钓园") != null);
        OlderPondDiaryTest.tapRowWithText(list, "东湖垂钓园");
        waitFor(near::isFinishing);
        assertEquals("上海市浦东新区东湖路8号", OlderPondDiaryTest.text(writer, R.id.spot));
        ((TextView) writer.findViewById(R.id.duration)).setText("2");
        ((TextView) writer.findViewById(R.id.get)).setText("3");
        ((TextView) writer.findViewById(R.id.content)).setText("东湖小鲫鱼");
        writer.findViewById(R.id.rightButton).performClick();
        waitFor(writer::isFinishing);
        assertEquals(writer.getString(R.string.dairy_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * User 763 has favourited type 2, id 3, the id the picker test shows for the pond chosen
     * below. The search list's header opens the favourite ponds, and choosing one closes both
     * screens and sets the writer's spot to that pond's address.
     */
    @Test
    public void oldDiaryWriterTakesAFavouritePond() throws Exception {
        logIn(763, "钓友763");
        server.addFavorite(763, 2, 3);
        WriteDiaryActivity writer = launch(WriteDiaryActivity.class, new Intent());
        writer.findViewById(R.id.spot).performClick();
        BaiduMapSearchActivity near = startNext(writer, BaiduMapSearchActivity.class);
        ListView list = (ListView) near.findViewById(R.id.list);
        // The list's header leads to the favourite ponds.
        list.getAdapter().getView(0, null, list).performClick();
        com.telrelia.fishing.app.contents.diary.PondFavouriteActivity favourites =
                startNext(near, com.telrelia.fishing.app.contents.diary.PondFavouriteActivity.class);
        // The favourites list is a private field, read by reflection.
        ListView ponds = org.robolectric.util.ReflectionHelpers.getField(favourites, "mListView");
        waitFor(() -> OlderPondDiaryTest.rowWithText(ponds, "稻香湖钓场") != null);
        OlderPondDiaryTest.tapRowWithText(ponds, "稻香湖钓场");
        waitFor(() -> favourites.isFinishing() && near.isFinishing());
        assertEquals("北京市海淀区稻香湖路1号", OlderPondDiaryTest.text(writer, R.id.spot));
    }

    /**
     * Shop 1's old detail sends a comment when the keyboard's done action fires, without a button,
     * and shows the success toast.
     */
    @Test
    public void oldShopDetailShowsTheShopAndSendsACommentWithTheKeyboard() throws Exception {
        logIn(101, "老钓手");
        PondShopDetailActivity shop = launch(PondShopDetailActivity.class,
                new Intent().putExtra("com.telrelia.extra_shop_id", 1));
        ListView list = (ListView) shop.findViewById(R.id.list);
        waitFor(() -> OlderPondDiaryTest.rowWithText(list, "渔具之家") != null);
        TextView edit = (TextView) shop.findViewById(R.id.comment_edit);
        edit.setText("价格公道");
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        waitFor(() -> shop.getString(R.string.comment_success).equals(ShadowToast.getTextOfLatestToast()));
    }
}
