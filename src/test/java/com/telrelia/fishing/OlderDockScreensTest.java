/*
 * Robolectric tests that drive the app's older dock, profile, message, world, article and home
 * screens against a stub server. Each test seeds the stub through `server` or `server.legacy`, and
 * most first log in with `logIn`. It then opens a screen with `open` and polls with `waitFor`
 * until asynchronously loaded text appears. Finally it clicks views and checks either the screen
 * `startNext` reports as started or the state the server holds afterwards. Row and text lookups
 * come from OlderScreensTest, StartTest and ChatTest, and the private `rowWithTag` and `first`
 * search the view tree depth first. The 360dp by 2400dp qualifier gives a tall window, so a
 * ListView lays out more rows as real children for the `getChildAt` lookups.
 */
package com.telrelia.fishing;

import static com.telrelia.fishing.OlderScreensTest.last;
import static com.telrelia.fishing.OlderScreensTest.open;
import static com.telrelia.fishing.OlderScreensTest.rowWith;
import static com.telrelia.fishing.OlderScreensTest.shows;
import static com.telrelia.fishing.OlderScreensTest.type;
import static com.telrelia.fishing.StartTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import com.telrelia.fishing.app.contents.account.AccountAttentionActivity;
import com.telrelia.fishing.app.contents.account.AccountDetailActivity;
import com.telrelia.fishing.app.contents.account.AccountFansActivity;
import com.telrelia.fishing.app.contents.account.AccountFeedActivity;
import com.telrelia.fishing.app.contents.account.AccountOtherDetailActivity;
import com.telrelia.fishing.app.contents.message.MessageActivity;
import com.telrelia.fishing.app.contents.message.MessageDetailActivity;
import com.telrelia.fishing.app.contents.message.ReceiveCommentActivity;
import com.telrelia.fishing.app.contents.message.SystemMessageActivity;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshListView;

/**
 * The older screens that wait for the older pond, diary and match screens to be in the build:
 * the dock shell and the screens on it, the older profile pages, my world and the articles.
 */
@Config(qualifiers = "w360dp-h2400dp")
public class OlderDockScreensTest extends AppTestBase {

    /**
     * Seeds one notice, one comment on the user's own diary, and one private message from user
     * 102. The centre's refreshable list then shows a count of "1" for the notice and for the
     * comment in children 1 and 2, and the conversation in child 3.
     */
    @Test
    public void messageCentreCountsAndOpensNoticesCommentsAndConversations() throws Exception {
        logIn(720, "钓友720");
        server.addNotice(720, "系统维护通知", null);
        int diary = server.addDiary(720, "钓友720", "湖边一日", "/stub/img/d.png", false);
        server.legacy.addComment(101, 3, diary, 0, "风景真好");
        server.legacy.sendMessage(102, 720, "一起去钓鱼吧");
        MessageActivity centre = open(MessageActivity.class, null);
        ListView list = ((PullToRefreshListView) centre.findViewById(R.id.list)).getRefreshableView();
        // Both conditions go into one wait because the conversation and the comment count load
        // separately; child 1's count is only asserted once this wait has passed.
        waitFor(() -> shows(list, "一起去钓鱼吧") && shows(list.getChildAt(2), "1"));
        assertTrue(hasText(list.getChildAt(1), "1"));
        assertTrue(hasText(list.getChildAt(3), "小河边"));

        // Position and id are both the child index, and `startNext` confirms that each click
        // started exactly the named screen before the next row is tapped.
        list.performItemClick(list.getChildAt(1), 1, 1);
        startNext(centre, SystemMessageActivity.class);
        list.performItemClick(list.getChildAt(2), 2, 2);
        startNext(centre, ReceiveCommentActivity.class);
        tapRow(list, 3);
        MessageDetailActivity chat = startNext(centre, MessageDetailActivity.class);
        // The conversation row hands the partner's uid, 102, to the chat screen under the prefixed
        // `extra_uid` key; -1 is the default, so a missing extra fails the check.
        assertEquals(102, chat.getIntent().getIntExtra("com.telrelia.extra_uid", -1));
    }

    /**
     * Reads a view's text as a String; the cast fails if the id is not a TextView, and the lookup
     * returns null if the screen has no such id.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * User 731 follows only 732, is followed only by 733 and wrote one diary, so the following,
     * fans and diary counts on the profile should each read "1".
     */
    @Test
    public void otherUsersProfileCountsFollowsAndListsWhomTheyFollow() throws Exception {
        logIn(730, "钓友730");
        server.user(731).put("nickname", "河湾老李");
        server.user(731).put("bio", "只钓野河");
        server.user(732).put("nickname", "阿强");
        server.addFollow(731, 732);
        server.addFollow(733, 731);
        server.addDiary(731, "河湾老李", "野河的早晨", "/stub/img/river.png", false);
        Intent intent = new Intent();
        intent.putExtra("com.telrelia.extra_uid", 731);
        intent.putExtra("com.telrelia.extra_nickname", "河湾老李");
        AccountOtherDetailActivity profile = open(AccountOtherDetailActivity.class, intent);
        // The bio and the diary count are waited on together because the profile fills them from
        // responses that arrive after the screen is created.
        waitFor(() -> "只钓野河".equals(text(profile, R.id.bio)) && "1".equals(text(profile, R.id.my_movement_num)));
        assertEquals("1", text(profile, R.id.my_attention_num));
        assertEquals("1", text(profile, R.id.my_fans_num));
        // The follow button's label before following is waited on separately from the counts, so
        // it is checked only after it has been set.
        waitFor(() -> "暂无关注".equals(text(profile, R.id.add_attention)));

        // Clicking the button makes the logged-in user 730 follow 731 on the stub server, and the
        // label changes to the followed state.
        profile.findViewById(R.id.add_attention).performClick();
        waitFor(() -> "已关注".equals(text(profile, R.id.add_attention)));
        assertTrue(server.follows(730, 731));

        // The following list of 731 holds only 732, so row 0 is that user and tapping it opens
        // their profile with uid 732.
        profile.findViewById(R.id.my_attention_item).performClick();
        AccountAttentionActivity following = startNext(profile, AccountAttentionActivity.class);
        ListView list = (ListView) following.findViewById(R.id.list);
        waitFor(() -> shows(list, "阿强"));
        tapRow(list, 0);
        AccountOtherDetailActivity next = startNext(following, AccountOtherDetailActivity.class);
        assertEquals(732, next.getIntent().getIntExtra("com.telrelia.extra_uid", -1));
    }

    /**
     * User 738 is followed by 736 and 737, wrote one diary, and left three comments. Type 3 goes
     * on a diary of 736, while types 2 and 20 both go on item 1. Each feed row should name the
     * item it comments on.
     */
    @Test
    public void profileListsFollowersAndWhatTheUserDid() throws Exception {
        logIn(735, "钓友735");
        server.user(736).put("nickname", "北岸小周");
        server.user(737).put("nickname", "南岸小吴");
        server.addFollow(736, 738);
        server.addFollow(737, 738);
        int diary = server.addDiary(738, "钓友738", "冬钓日记", "/stub/img/winter.png", false);
        // The inner `addDiary` returns the new diary's id, which becomes the target of 738's
        // comment; its title is what the feed row must show beside the comment.
        server.legacy.addComment(738, 3, server.addDiary(736, "北岸小周", "北岸鲫鱼", "/stub/img/n.png", false), 0, "收获不错");
        // The same item id 1 is used with two other type ids; the assertions below expect one row
        // to name a pond and the other a match, each stored under id 1 in the seed data.
        server.legacy.addComment(738, 2, 1, 0, "塘口鱼多");
        server.legacy.addComment(738, 20, 1, 0, "报名参赛");
        Intent intent = new Intent();
        intent.putExtra("com.telrelia.extra_uid", 738);
        // The same intent, carrying uid 738, is reused for both the fans screen and the feed
        // screen.
        AccountFansActivity fans = open(AccountFansActivity.class, intent);
        ListView fanList = (ListView) fans.findViewById(R.id.list);
        waitFor(() -> shows(fanList, "南岸小吴"));
        assertTrue(hasText(fanList, "北岸小周"));

        AccountFeedActivity feed = open(AccountFeedActivity.class, intent);
        ListView feedList = (ListView) feed.findViewById(R.id.list);
        // The diary and the comments are waited on in two steps, so the feed may fill them in at
        // different times.
        waitFor(() -> shows(feedList, "冬钓日记"));
        waitFor(() -> shows(feedList, "收获不错"));
        assertTrue(hasText(rowWith(feedList, "收获不错"), "北岸鲫鱼"));
        // Comments on a pond and on a match name them too.
        assertTrue(hasText(rowWith(feedList, "塘口鱼多"), "东湖垂钓园"));
        assertTrue(hasText(rowWith(feedList, "报名参赛"), "东湖春季黑坑赛"));
        // A row lays its words out where a user sees them.
        assertTrue(ChatTest.withText(rowWith(feedList, "收获不错"), "收获不错").getGlobalVisibleRect(new android.graphics.Rect()));
        // A diary of the feed opens in the diary detail, which reads its id.
        tapRow(feedList, feedList.getPositionForView(rowWith(feedList, "冬钓日记")));
        // Only the started intent is read here; the diary detail takes its id from the unprefixed
        // "id" extra, and 0 is the default for a missing one.
        Intent opened = org.robolectric.Shadows.shadowOf(feed).getNextStartedActivity();
        assertEquals(com.telrelia.fishing.app.contents.diary.DiaryDetailInfoActivity.class.getName(),
                opened.getComponent().getClassName());
        assertEquals(diary, opened.getIntExtra("id", 0));
    }

    /**
     * The user's own profile counts one diary; tapping the fishing state must change the server's
     * `fishing_status` to 2, and the diary item opens the feed with that diary.
     */
    @Test
    public void ownProfileSetsTheFishingStatusAndOpensTheFeed() throws Exception {
        logIn(739, "钓友739");
        server.user(739).put("nickname", "钓友739");
        server.addDiary(739, "钓友739", "第一次夜钓", "/stub/img/first.png", false);
        AccountDetailActivity mine = open(AccountDetailActivity.class, null);
        waitFor(() -> "1".equals(text(mine, R.id.my_movement_num)));
        mine.findViewById(R.id.state_fishing).performClick();
        // The wait polls the stub server, not the screen, because the click only sends a request
        // and the screen's view is not asserted.
        waitFor(() -> server.user(739).getIntValue("fishing_status") == 2);
        mine.findViewById(R.id.my_movement_item).performClick();
        AccountFeedActivity feed = startNext(mine, AccountFeedActivity.class);
        waitFor(() -> shows(feed.findViewById(R.id.list), "第一次夜钓"));
    }

    /**
     * For each screen, the set of registered broadcast receivers must grow once the screen is set
     * up and return to exactly its earlier contents after the screen is destroyed.
     */
    @Test
    public void closedScreensLetGoOfTheirReceivers() throws Exception {
        logIn(742, "钓友742");
        Class<?>[] screens = {com.telrelia.fishing.app.contents.MyWorldActivityVersion2.class,
                com.telrelia.fishing.app.contents.account.AccountBindOpenPlatformListActivity.class,
                com.telrelia.fishing.app.contents.account.FindFriendsActivity.class,
                com.telrelia.fishing.app.contents.bound.BoundPhoneActivity.class,
                com.telrelia.fishing.app.contents.account.AccountRegisterStepThree.class,
                com.telrelia.fishing.app.contents.pond.CommitOneFishPointActivity.class,
                com.telrelia.fishing.app.contents.chat.privateChatActivity.class};
        // The chat screen waits for the IM connection, with a receiver, when it is down.
        com.telrelia.fishing.app.contents.chat.RongHelper.status =
                io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        // The chat screen registers its receiver only while the IM status is DISCONNECTED, so that
        // status is set before the loop.
        for (Class<?> screen : screens) {
            // Snapshot taken per screen, so a receiver left by an earlier screen would already
            // fail that screen's equality check and not leak into the next.
            java.util.Set<Object> before = receivers();
            @SuppressWarnings("unchecked")
            org.robolectric.android.controller.ActivityController<? extends android.app.Activity> controller =
                    org.robolectric.Robolectric.buildActivity((Class<? extends android.app.Activity>) screen).setup();
            // Requiring growth ensures the screen really registered something; otherwise the
            // equality check below would pass without testing any unregistering.
            assertTrue(screen.getSimpleName(), receivers().size() > before.size());
            // Pause, stop and destroy are called in lifecycle order, matching what the framework
            // would do when the screen closes.
            controller.pause().stop().destroy();
            // Set equality means every receiver this screen added is gone again and none of those
            // registered before it was removed.
            assertEquals(screen.getSimpleName(), before, receivers());
        }
    }

    /**
     * Collects the receiver objects from the application's registered-receiver wrappers; as a
     * HashSet keyed by identity-based equality, one receiver registered with several filters
     * counts once.
     */
    private static java.util.Set<Object> receivers() {
        java.util.Set<Object> receivers = new java.util.HashSet<Object>();
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : org.robolectric.Shadows
                .shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            receivers.add(wrapper.broadcastReceiver);
        }
        return receivers;
    }

    /**
     * The profile's send button opens a chat with user 741, and the typed text must appear in the
     * chat list and reach the server as a message addressed to 741.
     */
    @Test
    public void otherUsersProfileSendsAPrivateMessage() throws Exception {
        logIn(740, "钓友740");
        server.user(741).put("nickname", "老渔夫");
        Intent intent = new Intent();
        intent.putExtra("com.telrelia.extra_uid", 741);
        intent.putExtra("com.telrelia.extra_nickname", "老渔夫");
        AccountOtherDetailActivity profile = open(AccountOtherDetailActivity.class, intent);
        profile.findViewById(R.id.send_message).performClick();
        MessageDetailActivity chat = startNext(profile, MessageDetailActivity.class);
        type(chat, (EditText) chat.findViewById(R.id.message_edit), "请问在哪钓的");
        chat.findViewById(R.id.message_push).performClick();
        waitFor(() -> shows(chat.findViewById(R.id.list), "请问在哪钓的"));
        // `last` reads the most recently stored legacy message, whose `touid` must be the
        // profile's uid.
        assertEquals(741, last(server.legacy.messages()).getIntValue("touid"));
    }

    /**
     * Seeds two articles by 746 and keeps the id of the second, which is expected to become the
     * logged-in user's favourite after the click below.
     */
    @Test
    public void articlesListOpensAnArticleToFavouriteCommentAndItsAuthor() throws Exception {
        logIn(745, "钓友745");
        server.user(746).put("nickname", "钓具老张");
        server.legacy.addArticle(746, "春天钓鲫鱼", "水温回升后的找鱼", 0, false, "spring.png", "先找水草边", "", "再看风向");
        int id = server.legacy.addArticle(746, "鲫鱼窝子怎么打", "打窝三要点", 0, true, "bait.png", "少量多次", "", "打在下风口");
        com.telrelia.fishing.app.contents.article.ArticleActivity articles =
                open(com.telrelia.fishing.app.contents.article.ArticleActivity.class, null);
        View pager = articles.findViewById(R.id.fishpiont_viewpager);
        waitFor(() -> shows(pager, "鲫鱼窝子怎么打") && shows(pager, "春天钓鲫鱼"));
        // The row is found by its text; its parent ListView and `getPositionForView` give the
        // adapter position, which counts header rows a raw child index would miss.
        View row = rowWith(pager, "鲫鱼窝子怎么打");
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        com.telrelia.fishing.app.contents.article.ArticleDetailActivity article =
                startNext(articles, com.telrelia.fishing.app.contents.article.ArticleDetailActivity.class);
        ListView blocks = (ListView) article.findViewById(R.id.article_list);
        // Waits for the last content block, the author's name and the base class's `loaded()`
        // together, so nothing is clicked while the detail is still filling in.
        waitFor(() -> shows(blocks, "打在下风口") && "钓具老张".equals(text(article, R.id.article_username)) && loaded());
        assertEquals("鲫鱼窝子怎么打", text(article, R.id.article_title));

        // Favouriting marks the button selected and stores the article id first in user 745's
        // favourites on the server.
        article.findViewById(R.id.favorite).performClick();
        waitFor(() -> article.findViewById(R.id.favorite).isSelected());
        assertEquals(id, server.legacy.favoriteArticles(745).get(0).intValue());

        // Posting the comment is confirmed by the success toast, after which the count view opens
        // the comments screen that must list it.
        type(article, (EditText) article.findViewById(R.id.comment), "学到了，明天试试");
        article.findViewById(R.id.comment_post).performClick();
        waitFor(() -> "评论成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        article.findViewById(R.id.num).performClick();
        com.telrelia.fishing.app.contents.CommentActivity comments =
                startNext(article, com.telrelia.fishing.app.contents.CommentActivity.class);
        waitFor(() -> shows(comments.findViewById(R.id.list), "学到了，明天试试"));

        // Tapping the author's name opens that author's profile, passing uid 746.
        article.findViewById(R.id.article_username).performClick();
        AccountOtherDetailActivity author = startNext(article, AccountOtherDetailActivity.class);
        assertEquals(746, author.getIntent().getIntExtra("com.telrelia.extra_uid", -1));
    }

    /**
     * User 750 follows 751, who wrote a diary and an article; 750 favourites the article with type
     * id 4. The world pager's three tabs should show the feed, the followed user and the
     * favourite.
     */
    @Test
    public void myWorldShowsTheFeedTheFollowedAndTheFavourites() throws Exception {
        logIn(750, "钓友750");
        server.user(751).put("nickname", "湖心岛主");
        server.addFollow(750, 751);
        server.addDiary(751, "湖心岛主", "岛边的大青鱼", "/stub/img/qing.png", false);
        int article = server.legacy.addArticle(751, "青鱼的钓法", "螺蛳做饵", 0, false, "qing.png", "找螺蛳多的地方");
        server.addFavorite(750, 4, article);
        com.telrelia.fishing.app.contents.MyWorldActivity world =
                open(com.telrelia.fishing.app.contents.MyWorldActivity.class, null);
        View pager = world.findViewById(R.id.my_world_viewpager);
        waitFor(() -> shows(pager, "岛边的大青鱼"));

        android.view.ViewGroup titles = (android.view.ViewGroup) world.findViewById(R.id.my_world_title);
        titles.getChildAt(1).performClick();
        // Requires both that the nickname is shown and that a row holds it, so the followed tab's
        // list has actually built its rows.
        waitFor(() -> shows(pager, "湖心岛主") && rowWith(pager, "湖心岛主") != null);
        titles.getChildAt(2).performClick();
        waitFor(() -> shows(pager, "青鱼的钓法"));
        View row = rowWith(pager, "青鱼的钓法");
        ListView list = (ListView) row.getParent();
        // The position comes from `getPositionForView`; tapping the favourite opens the article
        // detail with the seeded article's id under `extra_article_id`.
        list.performItemClick(row, list.getPositionForView(row), 0);
        assertEquals(article, startNext(world, com.telrelia.fishing.app.contents.article.ArticleDetailActivity.class)
                .getIntent().getIntExtra("com.telrelia.extra_article_id", -1));
    }

    /**
     * With one notice seeded, the dock world screen shows a visible badge of "1" and the user's
     * nickname. Its lines open the message and posts screens, and its dock switches to the
     * logged-in home, whose chat item opens the chat.
     */
    @Test
    public void dockMyWorldShowsTheUserAndOpensItsRowsAndTheChatTab() throws Exception {
        logIn(755, "钓友755");
        server.user(755).put("nickname", "江边老赵");
        server.user(755).put("im_token", "im-token-755");
        server.addNotice(755, "新功能上线", null);
        com.telrelia.fishing.app.contents.MyWorldActivityVersion3 world =
                open(com.telrelia.fishing.app.contents.MyWorldActivityVersion3.class, null);
        TextView badge = (TextView) world.findViewById(R.id.messagesBadgeTextView);
        waitFor(() -> badge.getVisibility() == View.VISIBLE && "江边老赵".equals(text(world, R.id.usernameTextView)));
        assertEquals("1", badge.getText().toString());
        world.findViewById(R.id.messagesLine).performClick();
        startNext(world, com.telrelia.fishing.app.contents.account.AccountMessageActivity.class);
        world.findViewById(R.id.mblogsLine).performClick();
        Intent posts = startNext(world, com.telrelia.fishing.app.contents.account.UserMblogsActivity.class).getIntent();
        // The posts screen receives the user's own uid, 755, under the unprefixed "uid" extra.
        assertEquals(755, posts.getIntExtra("uid", -1));

        world.mDockBar.mHomeItem.performClick();
        com.telrelia.fishing.app.contents.HomeOnlineActivity home =
                startNext(world, com.telrelia.fishing.app.contents.HomeOnlineActivity.class);
        // Switching dock tabs finishes the screen left behind instead of stacking it under the new
        // one.
        assertTrue(world.isFinishing());
        home.mDockBar.mChatItem.performClick();
        startNext(home, com.telrelia.fishing.app.contents.chat.ChatActivity.class);
    }

    /**
     * Logging out from the settings screen reached through the right button, then returning, must
     * leave the world screen showing the not-logged-in text and hiding the user block.
     */
    @Test
    public void dockMyWorldAsksForALoginAgainAfterALogOutInItsSettings() throws Exception {
        logIn(757, "钓友757");
        com.telrelia.fishing.app.contents.MyWorldActivityVersion3 world =
                open(com.telrelia.fishing.app.contents.MyWorldActivityVersion3.class, null);
        waitFor(() -> "钓友757".equals(text(world, R.id.usernameTextView)));
        world.findViewById(R.id.rightButton).performClick();
        android.app.Activity more = startNext(world, com.telrelia.fishing.app.contents.MoreActivity.class);
        more.findViewById(R.id.logoutButton).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The confirm click in the latest dialog performs the logout, and the settings screen
        // closes itself once it is done.
        waitFor(more::isFinishing);
        // The views are checked only after coming back, so the logged-out state must be applied
        // when the world screen returns to the front.
        returnTo(world);
        assertEquals(View.VISIBLE, world.findViewById(R.id.notLogginTextView).getVisibility());
        assertEquals(View.GONE, world.findViewById(R.id.userInfoLineContent).getVisibility());
    }

    /**
     * With an IM token seeded, starting the helper's connection makes the loading screen finish
     * and open the chat with the "back" flag set to true.
     */
    @Test
    public void loadingScreenOpensTheChatOnceConnected() throws Exception {
        logIn(756, "钓友756");
        server.user(756).put("im_token", "im-token-756");
        com.telrelia.fishing.app.contents.chat.LoadingActivity loading =
                open(com.telrelia.fishing.app.contents.chat.LoadingActivity.class, null);
        com.telrelia.fishing.app.contents.chat.RongHelper.getInstance().initRongHepler();
        waitFor(() -> loading.isFinishing());
        com.telrelia.fishing.app.contents.chat.ChatActivity chat =
                startNext(loading, com.telrelia.fishing.app.contents.chat.ChatActivity.class);
        assertTrue(chat.getIntent().getBooleanExtra("back", false));
    }

    /**
     * No user is logged in here. The discover screen's page indicator needs one child per ad, the
     * tile tagged with its label opens friend search, and the dock's home item leads to the
     * logged-out home.
     */
    @Test
    public void dockDiscoverShowsTheAdsAndOpensItsTiles() throws Exception {
        com.telrelia.fishing.app.contents.FoundActivity found =
                open(com.telrelia.fishing.app.contents.FoundActivity.class, null);
        android.support.v4.view.ViewPager ads = (android.support.v4.view.ViewPager) found.findViewById(R.id.viewpager);
        waitFor(() -> ads.getAdapter() != null);
        // One indicator child per ad page, for example three ads giving three dots.
        assertEquals(ads.getAdapter().getCount(),
                ((android.view.ViewGroup) found.findViewById(R.id.pageControlContainer)).getChildCount());
        View tiles = found.findViewById(R.id.scrollViewContent);
        // Tiles are found by their tag object, not by their text, using the depth-first search
        // below.
        rowWithTag(tiles, "找钓友").performClick();
        startNext(found, com.telrelia.fishing.app.contents.account.FindFriendsActivity.class);
        // The dock shows each item's icon and word, marks 发现 here, and its 首页 goes home.
        com.telrelia.fishing.view.dockbar.DockBarItem home = found.mDockBar.mHomeItem;
        assertEquals("首页", home.mDockTitle.getText().toString());
        assertTrue(home.mDockTitle.getGlobalVisibleRect(new android.graphics.Rect())
                && home.mDockIcon.getGlobalVisibleRect(new android.graphics.Rect()));
        // The discover screen marks the dock's album item as the selected one.
        assertTrue(found.mDockBar.mAlbumItem.isSelected());
        found.mDockBar.mHomeItem.performClick();
        // Without a login the home item opens HomeOfflineActivity, unlike the logged-in world
        // test, which reaches HomeOnlineActivity.
        startNext(found, com.telrelia.fishing.app.contents.HomeOfflineActivity.class);
    }

    /**
     * Depth-first, pre-order search: the view itself is tested before its children, and children
     * in index order, so the first match in layout order wins; it returns null if nothing matches.
     * `equals` is called on the given tag, so views without a tag are fine, and an Integer tag 2
     * matches only Integer tags, not the String "2".
     */
    private static View rowWithTag(View view, Object tag) {
        if (tag.equals(view.getTag())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = rowWithTag(((android.view.ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Same depth-first search as `rowWithTag`, but by class; the root itself is returned when it
     * is an instance, and subclasses count.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = first(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Finds the first ViewPager anywhere in the window and reads its HomeIndexAdapter's `mCount`;
     * the cast requires that adapter type on that pager.
     */
    private static int adsShown(android.app.Activity home) {
        android.support.v4.view.ViewPager gallery = first(home.getWindow().getDecorView(), android.support.v4.view.ViewPager.class);
        return ((com.telrelia.fishing.adapters.HomeIndexAdapter) gallery.getAdapter()).mCount;
    }

    /**
     * On the logged-out home, once more than one ad is shown, the first ad opens diary 1 and the
     * content item tagged with the Integer 2 opens the article list.
     */
    @Test
    public void dockHomeLoggedOutShowsTheAdsAndItsMenuOpensTheArticles() throws Exception {
        com.telrelia.fishing.app.contents.HomeOfflineActivity home =
                open(com.telrelia.fishing.app.contents.HomeOfflineActivity.class, null);
        waitFor(() -> adsShown(home) > 1);
        // The ad shown first is the seed's one that opens a diary in the app.
        StartApp.currentPage(first(home.getWindow().getDecorView(), android.support.v4.view.ViewPager.class)).performClick();
        assertEquals(1, startNext(home, com.telrelia.fishing.app.contents.diary.DiaryDetailInfoActivity.class)
                .getIntent().getIntExtra("id", 0));
        View content = home.findViewById(R.id.content);
        rowWithTag(content, 2).performClick();
        startNext(home, com.telrelia.fishing.app.contents.article.ArticleActivity.class);
    }

    /**
     * The seeded post by 101 appears in the posts pager; its header image starts a screen for uid
     * 101, and the pager's create button opens the post writer.
     */
    @Test
    public void dockPostsListsTheBestPostsAndOpensTheWriter() throws Exception {
        logIn(759, "钓友759");
        server.addMblog(101, "dock best post", 0, "");
        com.telrelia.fishing.app.contents.MblogActivity posts =
                open(com.telrelia.fishing.app.contents.MblogActivity.class, null);
        View pager = posts.findViewById(R.id.viewpager);
        waitFor(() -> shows(pager, "dock best post"));
        rowWith(pager, "dock best post").findViewById(R.id.headerImageLayout).performClick();
        // Only the uid extra of the started intent is checked here, not which screen it names.
        assertEquals(101, org.robolectric.Shadows.shadowOf(posts).getNextStartedActivity().getIntExtra("uid", 0));
        OlderScreensTest.shown(pager, R.id.createNewButton).performClick();
        startNext(posts, com.telrelia.fishing.app.contents.MblogWriteActivity.class);
    }

    /**
     * The mark button is a private field read by reflection. After it is clicked, a simulated
     * network location arrives; the screen then asks for a name and saves the place as a favourite
     * on the server.
     */
    @Test
    public void dockHomeKeepsTheUsersPositionAsAFavouritePlace() throws Exception {
        logIn(758, "钓友758");
        com.telrelia.fishing.app.contents.HomeOnlineActivity home =
                open(com.telrelia.fishing.app.contents.HomeOnlineActivity.class, null);
        org.robolectric.util.ReflectionHelpers.<View>getField(home, "mMarkBtn").performClick();
        // The location is delivered only after the click, so the screen must be waiting for a
        // location when it arrives.
        simulateFix(android.location.LocationManager.NETWORK_PROVIDER, 31.235, 121.51);
        // Once the place is found, a dialog asks for its name.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.telrelia.fishing.dialog.EditorDialog);
        android.app.Dialog name = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.editer)).setText("东湖北岸钓位");
        name.findViewById(R.id.confirm).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.telrelia.fishing.dialog.MessageDialog);
        // The saved place is read straight from the stub server's favourite-place endpoint, using
        // the access token the app stored for the logged-in user.
        com.alibaba.fastjson.JSONObject places = OlderPondDiaryTest.get("/favorite/getFavoritePoiLIst.php?access_token="
                + com.telrelia.fishing.support.AccountKeeper.readAccessToken(home));
        assertEquals("东湖北岸钓位", places.getJSONArray("data").getJSONObject(0).getString("title"));
    }

    /**
     * The logged-in home shows the user's nickname once the ads have loaded; its user header opens
     * the own profile, and the item tagged with 2 opens the article list.
     */
    @Test
    public void dockHomeLoggedInShowsTheUserAndOpensTheProfile() throws Exception {
        logIn(757, "钓友757");
        com.telrelia.fishing.app.contents.HomeOnlineActivity home =
                open(com.telrelia.fishing.app.contents.HomeOnlineActivity.class, null);
        waitFor(() -> adsShown(home) > 1 && shows(home.findViewById(R.id.content), "钓友757"));
        first(home.findViewById(R.id.content), com.telrelia.fishing.view.UserHeaderView.class).performClick();
        startNext(home, AccountDetailActivity.class);
        rowWithTag(home.findViewById(R.id.content), 2).performClick();
        startNext(home, com.telrelia.fishing.app.contents.article.ArticleActivity.class);
    }
}
