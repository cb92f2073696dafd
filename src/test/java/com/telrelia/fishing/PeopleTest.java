/*
 * UI tests for the social screens: friends lists, finding fishers nearby and by name, another
 * user's profile, notices, a user's posts and diaries, and favourites. Each test runs on the test
 * server, logs in as its own uid (610 to 616) and seeds follows, notices, posts or favourites
 * there. It then clicks through the tabs and activities and checks list rows by their nickname
 * views, toasts, started intents and the server's state afterwards. Loading happens
 * asynchronously, so checks on loaded data poll a condition with waitFor, and the row helpers
 * advance the main looper before reading views.
 */
package com.telrelia.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.telrelia.fishing.app.content.mblog.ReportActivity;
import com.telrelia.fishing.app.contents.account.AccountFriendsActivity;
import com.telrelia.fishing.app.contents.account.AccountMessageNoticeActivity;
import com.telrelia.fishing.app.contents.account.FindFriendsActivity;
import com.telrelia.fishing.app.contents.account.FindFriendsBySearchActivity;
import com.telrelia.fishing.app.contents.account.FindFriendsLbsActivity;
import com.telrelia.fishing.app.contents.account.UserDetailInfoActivity;
import com.telrelia.fishing.app.contents.account.UserExchangeActivity;
import com.telrelia.fishing.app.contents.account.UserMblogsActivity;
import com.telrelia.fishing.app.contents.account.FavoritesActivity;
import com.telrelia.fishing.api.CollcetNewsItemObj;
import com.telrelia.fishing.api.FavoriteDiaryResultDataItem;
import com.telrelia.fishing.api.FavoriteMblogResultDataItem;
import com.telrelia.fishing.api.FavoritePondResultDataItem;
import com.telrelia.fishing.api.MblogGetMblogListResultDataItem;
import com.telrelia.fishing.main.activity.MainTabActivity;

/** Friends, finding fishers, other users' profiles and notices (on a tall screen, so lists show several rows). */
@Config(qualifiers = "w360dp-h2400dp")
public class PeopleTest extends AppTestBase {

    /**
     * Clicks the tab strip child at index (0, 3 and 4 are used here) on a freshly opened main
     * activity; idling the main looper runs the posted work so the selected tab's fragment views
     * can be looked up right after.
     */
    private static MainTabActivity openTab(int index) {
        MainTabActivity main = openTabs();
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Collects the nicknames of the rows currently laid out, from child 0 downwards; only attached
     * children count, not adapter items beyond the screen, which is why the tall screen qualifier
     * matters.
     */
    private static java.util.List<String> names(ListView list) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        // Stops at the first child that is missing or has no nickname text view, so a row 0
        // without one yields an empty list; each pass calls nickname twice and so advances the
        // looper 200 ms.
        for (int i = 0; nickname(list, i) != null; i++) {
            names.add(nickname(list, i));
        }
        return names;
    }

    /**
     * Positions here are child indexes among the attached rows, which match adapter positions only
     * while the list is scrolled to its top; returns null when there is no such child or it has no
     * nickname view.
     */
    private static String nickname(ListView list, int position) {
        // Advancing the looper 100 ms lets pending list layout and posted load results run, so
        // polling callers see new rows.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View row = list.getChildAt(position);
        TextView name = row == null ? null : (TextView) row.findViewById(R.id.nicknameTextView);
        return name == null ? null : name.getText().toString();
    }

    /** The friends screen from the my tab, for a user who follows 老钓手 (uid 101). */
    private static AccountFriendsActivity friendsFollowingTheOldHand(int uid) throws Exception {
        // Seeded before the screen opens, so the first load of the followed list already includes
        // uid 101; callers must be logged in as uid.
        server.addFollow(uid, 101);
        MainTabActivity main = openTab(4);
        main.findViewById(R.id.ll_fish_friends).performClick();
        AccountFriendsActivity friends = startNext(main, AccountFriendsActivity.class);
        ListView following = (ListView) friends.findViewById(R.id.lv_followed);
        // Returning only once 老钓手 is row 0 lets callers tap row 0 to reach that user's profile.
        waitFor(() -> "老钓手".equals(nickname(following, 0)));
        return friends;
    }

    @Test
    public void friendsListWhomIFollowAndWhoFollowsMeSearchAndFollowBack() throws Exception {
        logIn(610, "newbie");
        // Two followers of 610; the followers list is expected to show 钓鱼阿伟 in row 0 and 小河边 in
        // row 1.
        server.addFollow(102, 610);
        server.addFollow(103, 610);
        AccountFriendsActivity friends = friendsFollowingTheOldHand(610);
        ListView following = (ListView) friends.findViewById(R.id.lv_followed);

        friends.findViewById(R.id.followersSegmentButton).performClick();
        ListView followers = (ListView) friends.findViewById(R.id.lv_followme);
        // Waiting for row 1 makes sure both rows are laid out before row 0 and its button are
        // read.
        waitFor(() -> followers.getAdapter() != null && "小河边".equals(nickname(followers, 1)));
        assertEquals("钓鱼阿伟", nickname(followers, 0));
        // 610 does not follow row 0's user yet, so its follow-back button shows; a successful
        // follow hides it and toasts 关注成功.
        View followBack = followers.getChildAt(0).findViewById(R.id.followButton);
        assertEquals(View.VISIBLE, followBack.getVisibility());
        followBack.performClick();
        waitFor(() -> followBack.getVisibility() == View.GONE);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        // Search among the ones I follow: both now.
        friends.findViewById(R.id.followsSegmentButton).performClick();
        EditText search = (EditText) friends.findViewById(R.id.searchEditText);
        search.setText("阿伟");
        // The search runs on the Enter key press delivered straight to the edit text, not on a
        // button.
        search.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView found = (ListView) friends.findViewById(R.id.lv_search_friend);
        // Results go to a separate list; 老钓手 does not match 阿伟, so only the user just followed
        // back appears and row 1 stays empty.
        waitFor(() -> found.getVisibility() == View.VISIBLE && "钓鱼阿伟".equals(nickname(found, 0)));
        assertEquals(null, nickname(found, 1));
    }

    @Test
    public void findFishersNearTheFixAndByNameThenInviteBySms() throws Exception {
        logIn(611, "seeker");
        MainTabActivity main = openTab(0);
        // The location is simulated before the find screen opens.
        simulateFix(LocationManager.NETWORK_PROVIDER, 39.95, 116.31);
        main.findViewById(R.id.tv_find_friends).performClick();
        FindFriendsActivity find = startNext(main, FindFriendsActivity.class);

        // rl_near_fisher opens the nearby list as a new activity started from the find screen.
        find.findViewById(R.id.rl_near_fisher).performClick();
        FindFriendsLbsActivity near = startNext(find, FindFriendsLbsActivity.class);
        ListView nearList = (ListView) near.findViewById(R.id.listView);
        // Nearest first: 老钓手 about a kilometre away before 小河边 about twelve (other anglers who sent
        // their position may come between).
        waitFor(() -> names(nearList).contains("小河边"));
        // Both names must be laid out at once for their indexes to be compared.
        assertTrue(names(nearList).indexOf("老钓手") < names(nearList).indexOf("小河边"));

        // The title bar's right text on the find screen opens the search by name.
        find.findViewById(R.id.tv_right_text).performClick();
        FindFriendsBySearchActivity byName = startNext(find, FindFriendsBySearchActivity.class);
        // By nickname, then by account.
        ((EditText) byName.findViewById(R.id.searchEditText)).setText("阿伟");
        byName.findViewById(R.id.confirmButton).performClick();
        ListView foundList = (ListView) byName.findViewById(R.id.listView);
        waitFor(() -> "钓鱼阿伟".equals(nickname(foundList, 0)));
        assertEquals(null, nickname(foundList, 1));
        ((EditText) byName.findViewById(R.id.searchEditText)).setText("xiaohebian");
        byName.findViewById(R.id.confirmButton).performClick();
        waitFor(() -> "小河边".equals(nickname(foundList, 0)));

        // The contact line starts an sms: intent carrying the app's default share text as
        // sms_body.
        find.findViewById(R.id.searchByConcatLine).performClick();
        Intent sms = shadowOf(find).getNextStartedActivity();
        assertEquals(Uri.parse("sms:"), sms.getData());
        assertEquals(find.getString(R.string.share_to_sms_default), sms.getStringExtra("sms_body"));
    }

    @Test
    public void anotherUsersProfileFollowUnfollowChatReportAndGifts() throws Exception {
        logIn(612, "visitor");
        AccountFriendsActivity friends = friendsFollowingTheOldHand(612);
        // Row 0 is 老钓手, so the profile opened is uid 101's.
        tapRow((ListView) friends.findViewById(R.id.lv_followed), 0);
        UserDetailInfoActivity profile = startNext(friends, UserDetailInfoActivity.class);
        TextView nickname = (TextView) profile.findViewById(R.id.nicknameTextView);
        waitFor(() -> "老钓手".equals(nickname.getText().toString()));
        assertEquals("60级", ((TextView) profile.findViewById(R.id.levelTextView)).getText().toString());
        View unfollow = profile.findViewById(R.id.unfollowButton);
        View follow = profile.findViewById(R.id.followButton);
        // 612 already follows 101, so the profile starts in the followed state: unfollow shown,
        // follow gone.
        waitFor(() -> unfollow.getVisibility() == View.VISIBLE && follow.getVisibility() == View.GONE);

        unfollow.performClick();
        waitFor(() -> follow.getVisibility() == View.VISIBLE && unfollow.getVisibility() == View.GONE);
        // server.follows reads the server's state, so the click has reached the server and not
        // only the buttons.
        assertFalse(server.follows(612, 101));
        follow.performClick();
        waitFor(() -> unfollow.getVisibility() == View.VISIBLE && follow.getVisibility() == View.GONE);
        assertTrue(server.follows(612, 101));

        profile.findViewById(R.id.chatButton).performClick();
        // Chat is started with the profile's uid as an int extra; 0 is the default when absent.
        assertEquals(101, shadowOf(profile).getNextStartedActivity().getIntExtra("uid", 0));
        profile.findViewById(R.id.tv_right_text).performClick();
        Intent report = shadowOf(profile).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report type goes as a string extra, "3" for a user profile.
        assertEquals("3", report.getStringExtra("reportTypeId"));

        profile.findViewById(R.id.missions2Line).performClick();
        UserExchangeActivity gifts = startNext(profile, UserExchangeActivity.class);
        // The gift grid has no id used here, so it is found as the first AdapterView under the
        // decor view.
        android.widget.AdapterView<?> grid = firstAdapterView(gifts.getWindow().getDecorView());
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
    }

    /**
     * Depth-first, parent before children and children in index order: a view that is itself an
     * AdapterView is returned without looking inside it, and null comes back when the tree has
     * none.
     */
    private static android.widget.AdapterView<?> firstAdapterView(View view) {
        if (view instanceof android.widget.AdapterView) {
            return (android.widget.AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.AdapterView<?> found = firstAdapterView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void noticesOpenTheirLinksAndReadingThemClearsTheChatTabCount() throws Exception {
        logIn(613, "reader");
        // One notice links inside the app, the other to a page on the test server; both start
        // unread.
        server.addNotice(613, "diary picked", "telrelia://diary/view/2");
        server.addNotice(613, "new match", server.url() + "/stub/page/match");
        MainTabActivity main = openTab(3);
        View chat = main.getSupportFragmentManager().findFragmentByTag("聊天").getView();
        TextView badge = (TextView) chat.findViewById(R.id.messagesBadgeTextView);
        // The chat tab badge counts the unread notices, 2 here.
        waitFor(() -> "2".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);

        chat.findViewById(R.id.ll_comment).performClick();
        AccountMessageNoticeActivity notices = startNext(main, AccountMessageNoticeActivity.class);
        ListView list = (ListView) notices.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() >= 2);
        // Row 0 holds the match notice; it opens the page through the extra_website extra, and
        // opening it marks that notice read on the server, taking the unread count from 2 to 1.
        tapRow(list, 0);
        assertEquals(server.url() + "/stub/page/match",
                shadowOf(notices).getNextStartedActivity().getStringExtra("com.telrelia.extra_website"));
        waitFor(() -> server.unreadNotices(613) == 1);
        tapRow(list, 1);
        Intent diary = shadowOf(notices).getNextStartedActivity();
        assertEquals(2, diary.getIntExtra("id", 0));

        // The right button marks the remaining notice read, so the count reaches 0 and the badge
        // hides once the main activity is back.
        notices.findViewById(R.id.rightButton).performClick();
        waitFor(() -> server.unreadNotices(613) == 0);
        returnTo(main);
        waitFor(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void aUsersPostsAreCopiedReportedCommentedAndOnesOwnDeleted() throws Exception {
        logIn(614, "commenter");
        server.addMblog(101, "Carp on the pole", 0, "");
        // Only the id of 614's own post is kept, to check on the server that the delete removed
        // it.
        int mine = server.addMblog(614, "My first chub", 0, "");
        AccountFriendsActivity friends = friendsFollowingTheOldHand(614);
        tapRow((ListView) friends.findViewById(R.id.lv_followed), 0);
        UserDetailInfoActivity profile = startNext(friends, UserDetailInfoActivity.class);
        profile.findViewById(R.id.mblogsLine).performClick();
        UserMblogsActivity again = startNext(profile, UserMblogsActivity.class);
        ListView rows = (ListView) again.findViewById(R.id.listView);

        // Another angler's posts: copy and report; a comment through the comment line.
        waitFor(() -> rows.getItemAtPosition(0) instanceof MblogGetMblogListResultDataItem
                && "Carp on the pole".equals(((MblogGetMblogListResultDataItem) rows.getItemAtPosition(0)).getText()));
        tapRow(rows, 0);
        // Tapping a row opens a popup window; the application's shadow gives the latest one shown.
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.copyTextView).performClick();
        assertEquals("Carp on the pole", ((android.content.ClipboardManager) again
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());
        // The copy closed the popup, so the row is tapped again to get a fresh one for the report.
        tapRow(rows, 0);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.reportSpamTextView).performClick();
        ((EditText) again.findViewById(R.id.contentEditText)).setText("spam");
        again.findViewById(R.id.confirmButton).performClick();
        // Only the newest report is checked, since other tests may have filed reports on the same
        // server.
        waitFor(() -> server.reports().size() > 0 && "spam".equals(server.reports().get(server.reports().size() - 1).getString("content")));
        // Runs pending layout so row 0 is attached again before its comment layout is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The comment goes through the same content edit text and confirm button as the report.
        rows.getChildAt(0).findViewById(R.id.commentLayout).performClick();
        ((EditText) again.findViewById(R.id.contentEditText)).setText("Nice one");
        again.findViewById(R.id.confirmButton).performClick();

        // My commented posts hold it now; my own post is deleted from my posts.
        MainTabActivity main = openTab(4);
        // rl_my_comment_blog reuses UserMblogsActivity to list the posts 614 commented on; 101's
        // post heads it.
        main.findViewById(R.id.rl_my_comment_blog).performClick();
        UserMblogsActivity commented = startNext(main, UserMblogsActivity.class);
        ListView commentedRows = (ListView) commented.findViewById(R.id.listView);
        waitFor(() -> commentedRows.getItemAtPosition(0) instanceof MblogGetMblogListResultDataItem);
        assertEquals("Carp on the pole", ((MblogGetMblogListResultDataItem) commentedRows.getItemAtPosition(0)).getText());
        main.findViewById(R.id.rl_my_blog).performClick();
        // rl_my_blog lists 614's own posts, the one it wrote being row 0.
        UserMblogsActivity own = startNext(main, UserMblogsActivity.class);
        ListView ownRows = (ListView) own.findViewById(R.id.listView);
        waitFor(() -> ownRows.getItemAtPosition(0) instanceof MblogGetMblogListResultDataItem);
        tapRow(ownRows, 0);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.deleteTextView).performClick();
        // After the delete, position 0 no longer holds a post item and server.mblogOf returns null
        // for the kept id.
        waitFor(() -> !(ownRows.getItemAtPosition(0) instanceof MblogGetMblogListResultDataItem));
        assertEquals(null, server.mblogOf(mine));
    }

    @Test
    public void aUsersDiariesOpenTheDiary() throws Exception {
        logIn(615, "diary reader");
        AccountFriendsActivity friends = friendsFollowingTheOldHand(615);
        tapRow((ListView) friends.findViewById(R.id.lv_followed), 0);
        UserDetailInfoActivity profile = startNext(friends, UserDetailInfoActivity.class);
        profile.findViewById(R.id.diarysLine).performClick();
        com.telrelia.fishing.app.contents.account.UserDiariesActivity diaries =
                startNext(profile, com.telrelia.fishing.app.contents.account.UserDiariesActivity.class);
        ListView list = (ListView) diaries.findViewById(R.id.listView);
        // The wait needs at least two items and item 1 to be neither null nor a String before row
        // 0 is tapped.
        waitFor(() -> list.getCount() >= 2 && list.getItemAtPosition(1) != null
                && !(list.getItemAtPosition(1) instanceof String));
        tapRow(list, 0);
        // Only a positive diary id is required, not a particular one.
        assertTrue(shadowOf(diaries).getNextStartedActivity().getIntExtra("id", 0) > 0);
    }

    @Test
    public void favouritesListEachKindOpenAnItemAndDeleteOneWithTheDialog() throws Exception {
        logIn(616, "collector");
        // Favourite kinds: 40 for the post, two of kind 28, one each of kinds 2 and 27.
        int post = server.addMblog(103, "Tench at dusk", 0, "");
        server.addFavorite(616, 40, post);
        server.addFavorite(616, 28, 1);
        server.addFavorite(616, 28, 3);
        server.addFavorite(616, 2, 1);
        server.addFavorite(616, 27, 1);
        MainTabActivity main = openTab(4);
        main.findViewById(R.id.ll_collect).performClick();
        FavoritesActivity favorites = startNext(main, FavoritesActivity.class);
        ListView list = (ListView) favorites.findViewById(R.id.listView);
        // The post segment shows first; its row opens the post detail with the post id as
        // extra_mblogdetail_id.
        waitFor(() -> list.getItemAtPosition(0) instanceof FavoriteMblogResultDataItem);
        tapRow(list, 0);
        assertEquals(post, shadowOf(favorites).getNextStartedActivity().getIntExtra("com.telrelia.extra_mblogdetail_id", 0));

        favorites.findViewById(R.id.diarySegmentButton).performClick();
        // Item 1 is the one waited for in the diary segment, as in the other segments' item 0
        // checks.
        waitFor(() -> list.getItemAtPosition(1) instanceof FavoriteDiaryResultDataItem);
        favorites.findViewById(R.id.pondSegmentButton).performClick();
        waitFor(() -> list.getItemAtPosition(0) instanceof FavoritePondResultDataItem);
        favorites.findViewById(R.id.newsSegmentButton).performClick();
        waitFor(() -> list.getItemAtPosition(0) instanceof CollcetNewsItemObj);

        // A long press on a diary asks first; confirming deletes the favourite on the server.
        favorites.findViewById(R.id.diarySegmentButton).performClick();
        waitFor(() -> list.getItemAtPosition(1) instanceof FavoriteDiaryResultDataItem);
        // Lays out the rows so row 0 can be handed to the long-click listener.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The listener is called directly with row 0's view, position 0 and id 0 instead of a
        // synthesised touch.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_confirm).performClick();
        // The two kind-28 favourites drop to one once the dialog is confirmed.
        waitFor(() -> server.favoriteIds(616, 28).size() == 1);
    }
}
