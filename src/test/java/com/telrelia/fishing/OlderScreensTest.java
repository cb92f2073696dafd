/*
 * Drives the app's older screens under Robolectric against the stub server inherited from the test
 * base. Each test seeds the server, logs a user in where needed, and opens a screen the way its
 * callers do. It then waits for the rows to render, acts through clicks, typed text or synthetic
 * touches, and checks both what the screen shows and what the server recorded. Several static
 * helpers support this: open targets an intent at a screen, type focuses a box and fills it, shows
 * lets the main looper run before looking for text, and rowWith and shown search the view tree
 * depth-first. Every wait goes through the main looper, so nothing renders until the tests idle
 * it.
 */
package com.telrelia.fishing;

import static com.telrelia.fishing.StartTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.telrelia.fishing.app.contents.CommentActivity;
import com.telrelia.fishing.app.contents.MyWorldActivityVersion2;
import com.telrelia.fishing.app.contents.account.AccountCenterActivity;
import com.telrelia.fishing.app.contents.account.AccountMessageActivity;
import com.telrelia.fishing.app.contents.account.AccountMessageChatActivity;
import com.telrelia.fishing.app.contents.account.AccountRegisterStepThree;
import com.telrelia.fishing.app.contents.account.AccountRegisterStepTwo;
import com.telrelia.fishing.app.logics.AccountLogic;
import com.telrelia.fishing.app.contents.message.MessageDetailActivity;
import com.telrelia.fishing.app.contents.message.ReceiveCommentActivity;
import com.telrelia.fishing.app.contents.message.SystemMessageActivity;
import com.telrelia.fishing.app.contents.more.MoreFeedbackActivity;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshListView;

/**
 * The older screens, opened as their callers open them (explicit intents with the callers' extras):
 * old message screens, comments, feedback, account messages, the older tab shell.
 */
@Config(qualifiers = "w360dp-h2400dp")
public class OlderScreensTest extends AppTestBase {

    /**
     * The caller's intent is retargeted in place rather than copied, so its extras reach the
     * screen unchanged; a null intent gets a fresh empty one.
     */
    static <T extends android.app.Activity> T open(Class<T> type, Intent extras) {
        Intent intent = extras == null ? new Intent() : extras;
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return launch(type, intent);
    }

    /** Whether the view shows the text once the screen has been drawn again. */
    static boolean shows(View view, String text) {
        // Robolectric's main looper is paused, so adapter and layout updates posted by the screen
        // only run when it is idled; 20 ms lets those pending frames run before the text is looked
        // for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return hasText(view, text);
    }

    /** Types into a box of the screen, which has the focus then (Robolectric keeps it apart). */
    static JSONObject last(java.util.List<JSONObject> kept) {
        // The list must not be empty: with no entries this asks for index -1 and throws.
        return kept.get(kept.size() - 1);
    }

    /**
     * Focus is set on the view and also recorded on the activity's shadow, so anything that asks
     * the activity for its current focus sees this box; the cursor is then put after the text,
     * e.g. 6 for "好，早上六点".
     */
    static void type(android.app.Activity screen, EditText edit, String text) {
        edit.requestFocus();
        shadowOf(screen).setCurrentFocus(edit);
        edit.setText(text);
        edit.setSelection(text.length());
    }

    /**
     * Two notices go to user 701 and one to 702, so the list must hold only the logged-in user's
     * notices.
     */
    @Test
    public void systemNoticesListTheUsersNoticesNewestFirst() throws Exception {
        logIn(701, "钓友701");
        server.addNotice(701, "你的历程上了精选", null);
        server.addNotice(701, "积分已到账", null);
        server.addNotice(702, "别人的通知", null);
        SystemMessageActivity notices = open(SystemMessageActivity.class, null);
        ListView list = (ListView) notices.findViewById(R.id.list);
        // The first-added notice is waited for, but the later-added one must be row 0, which shows
        // newest-first order.
        waitFor(() -> shows(list, "你的历程上了精选"));
        assertTrue(hasText(list.getChildAt(0), "积分已到账"));
        assertFalse(hasText(list, "别人的通知"));
    }

    @Test
    public void messageDetailShowsTheConversationAndSendsAReply() throws Exception {
        logIn(703, "钓友703");
        // The id returned for the sent message is passed as the conversation extra and must come
        // back on the reply.
        int plid = server.legacy.sendMessage(101, 703, "周末去东湖吗");
        Intent intent = new Intent();
        intent.putExtra("com.telrelia.extra_message_plid", plid);
        intent.putExtra("com.telrelia.extra_message_nickname", "老钓手");
        intent.putExtra("com.telrelia.extra_uid", 101);
        MessageDetailActivity chat = open(MessageDetailActivity.class, intent);
        // The pull-to-refresh widget wraps the real ListView, and the message rows live in that
        // inner view.
        ListView list = ((PullToRefreshListView) chat.findViewById(R.id.list)).getRefreshableView();
        waitFor(() -> shows(list, "周末去东湖吗"));

        type(chat, (EditText) chat.findViewById(R.id.message_edit), "好，早上六点");
        chat.findViewById(R.id.message_push).performClick();
        waitFor(() -> shows(list, "好，早上六点"));
        // The last recorded message must carry the logged-in sender, the other party and the same
        // conversation id.
        JSONObject sent = last(server.legacy.messages());
        assertEquals(703, sent.getIntValue("uid"));
        assertEquals(101, sent.getIntValue("touid"));
        assertEquals(plid, sent.getIntValue("plid"));
    }

    /**
     * Only the other user's id is passed, with no conversation id, which is how a profile opens a
     * first chat; the reply must still be addressed to 102.
     */
    @Test
    public void messageDetailFromAProfileStartsAConversation() throws Exception {
        logIn(704, "钓友704");
        Intent intent = new Intent();
        intent.putExtra("com.telrelia.extra_message_nickname", "小河边");
        intent.putExtra("com.telrelia.extra_uid", 102);
        MessageDetailActivity chat = open(MessageDetailActivity.class, intent);
        type(chat, (EditText) chat.findViewById(R.id.message_edit), "你好，想请教调漂");
        chat.findViewById(R.id.message_push).performClick();
        ListView list = ((PullToRefreshListView) chat.findViewById(R.id.list)).getRefreshableView();
        waitFor(() -> shows(list, "你好，想请教调漂"));
        assertEquals(102, last(server.legacy.messages()).getIntValue("touid"));
    }

    /**
     * Two comments on the user's own diary; row 0 must be the later one, also showing the diary's
     * title.
     */
    @Test
    public void receivedCommentsListAndAnswerWithAReply() throws Exception {
        logIn(705, "钓友705");
        int diary = server.addDiary(705, "钓友705", "清晨的水库", "/stub/img/d.png", false);
        server.legacy.addComment(101, 3, diary, 0, "鱼真大");
        int answered = server.legacy.addComment(102, 3, diary, 0, "在哪个水库");
        ReceiveCommentActivity received = open(ReceiveCommentActivity.class, null);
        ListView list = (ListView) received.findViewById(R.id.list);
        waitFor(() -> shows(list, "鱼真大"));
        assertTrue(hasText(list.getChildAt(0), "在哪个水库"));
        assertTrue(hasText(list.getChildAt(0), "清晨的水库"));

        // The reply button pre-fills the box, so the test appends to the existing text; the
        // recorded content must equal only the appended part, with the pre-filled header removed
        // before sending.
        list.getChildAt(0).findViewById(R.id.reply).performClick();
        EditText edit = (EditText) received.findViewById(R.id.message_edit);
        type(received, edit, edit.getText() + "北边的水库");
        received.findViewById(R.id.message_push).performClick();
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject reply = last(server.legacy.comments());
        assertEquals("北边的水库", reply.getString("content"));
        assertEquals(answered, reply.getIntValue("parent_id"));
        assertEquals(diary, reply.getIntValue("itemid"));
    }

    /**
     * A reply by the diary's owner is stored under the first comment; tapping the received comment
     * opens the comment screen, where row 0 holds the question.
     */
    @Test
    public void commentScreenOfAReceivedCommentShowsTheThreadAndSendsAReply() throws Exception {
        logIn(706, "钓友706");
        int diary = server.addDiary(706, "钓友706", "夜钓鲫鱼", "/stub/img/d.png", false);
        int first = server.legacy.addComment(101, 3, diary, 0, "用的什么饵");
        server.legacy.addComment(706, 3, diary, first, "商品饵加红虫");
        ReceiveCommentActivity received = open(ReceiveCommentActivity.class, null);
        ListView receivedList = (ListView) received.findViewById(R.id.list);
        waitFor(() -> shows(receivedList, "用的什么饵"));
        tapRow(receivedList, 0);
        CommentActivity comments = startNext(received, CommentActivity.class);
        ListView list = (ListView) comments.findViewById(R.id.list);
        waitFor(() -> shows(list, "商品饵加红虫"));
        assertTrue(hasText(list.getChildAt(0), "用的什么饵"));

        // Tapping the comment row picks it as the reply target, so the sent reply's parent_id must
        // be the first comment's id.
        tapRow(list, 0);
        EditText edit = (EditText) comments.findViewById(R.id.comment_edit);
        type(comments, edit, edit.getText() + "学到了");
        comments.findViewById(R.id.comment_push).performClick();
        waitFor(() -> shows(list, "学到了"));
        assertEquals(first, last(server.legacy.comments()).getIntValue("parent_id"));
    }

    /**
     * One answer is seeded for user 707 and must load before the user writes; the sent feedback
     * must be recorded under the same user.
     */
    @Test
    public void feedbackSendsAndListsTheAnswers() throws Exception {
        logIn(707, "钓友707");
        server.legacy.answerFeedback(707, "欢迎使用，有问题随时反馈");
        MoreFeedbackActivity feedback = open(MoreFeedbackActivity.class, null);
        ListView list = ((PullToRefreshListView) feedback.findViewById(R.id.list)).getRefreshableView();
        waitFor(() -> shows(list, "欢迎使用，有问题随时反馈"));

        type(feedback, (EditText) feedback.findViewById(R.id.feedback_edit), "地图打不开");
        feedback.findViewById(R.id.feedback_push).performClick();
        waitFor(() -> shows(list, "地图打不开"));
        assertEquals(707, last(server.feedbacks()).getIntValue("uid"));
    }

    /**
     * One notice and two messages are seeded, and the badge must read "1"; the header must show
     * the logged-in nickname.
     */
    @Test
    public void accountCenterLeadsToTheConversationsAndAChat() throws Exception {
        logIn(708, "钓友708");
        server.addNotice(708, "欢迎", null);
        server.legacy.sendMessage(101, 708, "明早约钓");
        server.legacy.sendMessage(102, 708, "借我一个浮漂");
        AccountCenterActivity center = open(AccountCenterActivity.class, null);
        TextView badge = (TextView) center.findViewById(R.id.messagesBadgeTextView);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        assertEquals("钓友708", ((TextView) center.findViewById(R.id.usernameTextView)).getText().toString());

        center.findViewById(R.id.messagesLine).performClick();
        AccountMessageActivity inbox = startNext(center, AccountMessageActivity.class);
        ListView conversations = (ListView) inbox.findViewById(R.id.listView);
        waitFor(() -> shows(conversations, "明早约钓"));
        // Conversation rows are checked by position: row 1 holds the second sender's message and
        // row 2 holds "老钓手".
        assertTrue(hasText(conversations.getChildAt(1), "借我一个浮漂"));
        assertTrue(hasText(conversations.getChildAt(2), "老钓手"));

        // Tapping row 2 opens the chat whose history includes "明早约钓", and the reply must be
        // addressed to user 101.
        tapRow(conversations, 2);
        AccountMessageChatActivity chat = startNext(inbox, AccountMessageChatActivity.class);
        ListView messages = (ListView) chat.findViewById(R.id.listView);
        waitFor(() -> shows(messages, "明早约钓"));
        type(chat, (EditText) chat.findViewById(R.id.contentEditText), "几点出发");
        chat.findViewById(R.id.sendButton).performClick();
        waitFor(() -> shows(messages, "几点出发"));
        assertEquals(101, last(server.legacy.messages()).getIntValue("touid"));
    }

    /**
     * The code is requested through the real logic class, and the test waits until the stub server
     * has recorded it for that number.
     */
    @Test
    public void registerStepTwoGoesOnWithTheRightCode() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        AccountLogic.getMobileSeccode(app, "13800000709", HttpUtils.init(), "register");
        waitFor(() -> server.sentCode("13800000709") != null);
        Intent intent = new Intent();
        intent.putExtra("com.telrelia.extra_mobile_num", "13800000709");
        AccountRegisterStepTwo step = open(AccountRegisterStepTwo.class, intent);
        // The code the server recorded is typed back, so a correct submit finishes step two and
        // starts step three with the number passed on.
        type(step, (EditText) step.findViewById(R.id.code_edit), server.sentCode("13800000709"));
        step.findViewById(R.id.submit).performClick();
        waitFor(() -> step.isFinishing());
        AccountRegisterStepThree three = startNext(step, AccountRegisterStepThree.class);
        assertEquals("13800000709", three.getIntent().getStringExtra("com.telrelia.extra_mobile_num"));
    }

    /** The row of a list on screen that shows the text (the list's own child view), or null. */
    static View rowWith(View view, String text) {
        // A match must be a direct child of a ListView, so the whole row comes back rather than
        // the text view inside it and callers can find the row's own buttons.
        if (view.getParent() instanceof ListView && hasText(view, text)) {
            return view;
        }
        // Children are searched depth-first, and the first matching row in tree order wins.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View row = rowWith(group.getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        // Null when no row on screen shows the text; callers that chain a call on the result would
        // then throw.
        return null;
    }

    /**
     * The diary is posted under a different nickname than the logged-in one, so the profile header
     * must show the login nickname, "河边老王".
     */
    @Test
    public void olderHomeTabListsBestDiariesAndOwnAvatarOpensMyWorld() throws Exception {
        logIn(710, "河边老王");
        server.addDiary(710, "钓友710", "我的第一条精选", "/stub/img/mine.png", true);
        server.addNotice(710, "你的历程被加精", null);
        com.telrelia.fishing.main.gai.MainTabActivity main = open(com.telrelia.fishing.main.gai.MainTabActivity.class, null);
        View home = main.findViewById(R.id.viewpager);
        waitFor(() -> shows(home, "我的第一条精选"));
        // The avatar inside the diary's row opens the user's own world screen, whose badge shows
        // "1" for the single notice.
        rowWith(home, "我的第一条精选").findViewById(R.id.headerIconImageView).performClick();
        MyWorldActivityVersion2 world = startNext(main, MyWorldActivityVersion2.class);
        TextView badge = (TextView) world.findViewById(R.id.messagesBadgeTextView);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        assertEquals("河边老王", ((TextView) world.findViewById(R.id.usernameTextView)).getText().toString());
        badge.performClick();
        startNext(world, AccountMessageActivity.class);

        // Holding a diary asks what to delete, and lifting the finger opens nothing.
        ListView diaries = (ListView) world.findViewById(R.id.listView);
        // The row is looked up again after the wait because rowWith returns null until the diary
        // list has drawn.
        waitFor(() -> rowWith(diaries, "我的第一条精选") != null);
        hold(diaries, rowWith(diaries, "我的第一条精选"));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // Null means the long press and the finger lift started no further screen.
        assertEquals(null, shadowOf(world).getNextStartedActivity());
    }

    /** Presses the row of the list and holds it, as a finger does for a long press, then lifts. */
    static void hold(ListView list, View row) {
        // The row's left and top are relative to the list, since rowWith returns a direct list
        // child, so this is the row's centre in the list's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling past the long-press timeout plus the tap timeout, with 100 ms spare, lets the
        // pending long-press check fire while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout()
                + android.view.ViewConfiguration.getTapTimeout() + 100));
        // The lift keeps the same down time so the list treats it as the end of the same gesture.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Anything the lift posted, such as a click, runs here before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void olderHomeListsEmptyAtFirstShowANewDiaryOnPullToRefresh() throws Exception {
        // The server has no diaries when the home opens; the others are back afterwards.
        java.util.List<Object> diaries = org.robolectric.util.ReflectionHelpers.getField(server, "diaries");
        java.util.List<Object> kept = new java.util.ArrayList<Object>(diaries);
        diaries.clear();
        try {
            com.telrelia.fishing.main.gai.MainTabActivity main = open(com.telrelia.fishing.main.gai.MainTabActivity.class, null);
            android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager);
            waitFor(() -> loaded());
            // The diary is added only after the first load finishes, so it can only appear through
            // a refresh.
            server.addDiary(717, "钓友717", "空列表后的第一条", "/stub/img/first.png", true);
            // The best page, then the newest page: each pulled down shows the new diary.
            int[] tabs = { R.id.tabTop, R.id.tabNew };
            for (int i = 0; i < tabs.length; i++) {
                main.findViewById(tabs[i]).performClick();
                // The pager slides as frames are drawn, which Robolectric does not do: its scroll is run here.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // The pager's pending scroll is advanced by hand so that the tapped tab's page
                // becomes current.
                pages.computeScroll();
                View list = ((android.view.ViewGroup) StartApp.currentPage(pages)).getChildAt(0);
                // Before the pull the new diary must be absent, which shows the page still holds
                // its first, empty load.
                assertFalse(shows(list, "空列表后的第一条"));
                long t = android.os.SystemClock.uptimeMillis();
                list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
                // The synthetic drag goes down from y 10 to y 1500 in 25 moves of 60 px, each
                // stamped 1 ms per pixel after the down, and is lifted at 1600 ms.
                for (int y = 60; y <= 1500; y += 60) {
                    list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
                }
                list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1600, android.view.MotionEvent.ACTION_UP, 100, 1500, 0));
                waitFor(() -> shows(list, "空列表后的第一条"));
            }
        } finally {
            diaries.addAll(kept);
        }
    }

    /**
     * Tabs are the tab host's children by position: 1 is the posts tab, 2 discover and 3 chat in
     * these tests; idling lets the fragment switch run.
     */
    static void tapTab(com.telrelia.fishing.main.gai.MainTabActivity main, int index) {
        ((android.view.ViewGroup) main.mTabHost).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void olderDiscoverTabListsTheLatestNewsAndOpensItsEntries() throws Exception {
        server.addNews("新的鱼竿测评", "十款鱼竿", "/stub/img/rod.png", 3);
        server.addNews("夏季夜钓指南", "防蚊和照明", "/stub/img/night.png", 2);
        com.telrelia.fishing.main.gai.MainTabActivity main = open(com.telrelia.fishing.main.gai.MainTabActivity.class, null);
        tapTab(main, 2);
        ListView news = (ListView) main.findViewById(R.id.lv_activity_found);
        waitFor(() -> shows(news, "夏季夜钓指南"));
        assertTrue(hasText(news, "新的鱼竿测评"));
        main.findViewById(R.id.tv_find_friends).performClick();
        startNext(main, com.telrelia.fishing.app.contents.account.FindFriendsActivity.class);
    }

    /**
     * Without a login the chat tab starts the login screen; after logging in, the same tab on the
     * same main screen shows the fragment tagged "聊天".
     */
    @Test
    public void olderChatTabNeedsALogin() throws Exception {
        com.telrelia.fishing.main.gai.MainTabActivity main = open(com.telrelia.fishing.main.gai.MainTabActivity.class, null);
        tapTab(main, 3);
        startNext(main, com.telrelia.fishing.app.contents.account.LoginActivity.class);

        logIn(711, "钓友711");
        tapTab(main, 3);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("聊天").isVisible());
    }

    /**
     * The chat tab is opened first, and logging out from the settings screen must then show the
     * chat service's toast.
     */
    @Test
    public void olderChatTabTellsOfALogOut() throws Exception {
        logIn(716, "钓友716");
        com.telrelia.fishing.main.gai.MainTabActivity main = open(com.telrelia.fishing.main.gai.MainTabActivity.class, null);
        tapTab(main, 3);
        com.telrelia.fishing.app.contents.MoreActivity more = open(com.telrelia.fishing.app.contents.MoreActivity.class, null);
        more.findViewById(R.id.logoutButton).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> ShadowToast.showedToast("连接服务失败，请重新登录···"));
    }

    @Test
    public void olderDiscoverScreenShowsNewsAndOneDotPerAd() throws Exception {
        server.addNews("水库开放日", "周六免费垂钓", "/stub/img/open-day.png", 4);
        com.telrelia.fishing.app.contents.found.FoundActivityNew found =
                open(com.telrelia.fishing.app.contents.found.FoundActivityNew.class, null);
        ListView news = (ListView) found.findViewById(R.id.lv_activity_found);
        android.support.v4.view.ViewPager ads = (android.support.v4.view.ViewPager) found.findViewById(R.id.poster_pager);
        // The wait also needs the ad pager's adapter, since its count is read next.
        waitFor(() -> shows(news, "水库开放日") && ads.getAdapter() != null);
        // The adapter's count is divided by 1000 to get the number of ads, which must exceed one
        // and equal the number of dots in the points row.
        int adCount = ads.getAdapter().getCount() / 1000;
        assertTrue(adCount > 1);
        assertEquals(adCount, ((android.view.ViewGroup) found.findViewById(R.id.points)).getChildCount());
        found.findViewById(R.id.leftButton).performClick();
        assertTrue(found.isFinishing());
    }

    @Test
    public void activityDetailsPageOpensWithItsTitle() throws Exception {
        com.telrelia.fishing.app.contents.news.NewsActivitiesActivity page =
                open(com.telrelia.fishing.app.contents.news.NewsActivitiesActivity.class, null);
        assertTrue(hasText(page.getWindow().getDecorView(), "活动详情"));
    }

    /**
     * The first search comes from the "q" extra and must finish loading before the second one is
     * typed and sent with the Enter key.
     */
    @Test
    public void aSecondNewsSearchFindsNewsNewerThanTheFirstResults() throws Exception {
        server.addNews("Chub at the weir", "report", "/stub/img/chub.png", 2);
        server.addNews("Perch at the weir", "report", "/stub/img/perch.png", 2);
        com.telrelia.fishing.app.contents.news.SearchNewsActivity search = open(
                com.telrelia.fishing.app.contents.news.SearchNewsActivity.class, new Intent().putExtra("q", "Chub"));
        View page = search.getWindow().getDecorView();
        waitFor(() -> shows(page, "Chub at the weir") && loaded());
        EditText box = (EditText) search.findViewById(R.id.et_search);
        type(search, box, "Perch");
        box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        waitFor(() -> shows(page, "Perch at the weir"));
    }

    /** A view with the id that a user can see, searched from the root. */
    static View shown(View view, int id) {
        // isShown also needs every ancestor to be visible, so a hidden view with the same id is
        // skipped, unlike findViewById, which returns the first match in tree order.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no visible view has the id.
        return null;
    }

    @Test
    public void olderPostsTabWritesANewPost() throws Exception {
        logIn(712, "钓友712");
        server.addMblog(101, "older tab post", 0, "");
        com.telrelia.fishing.main.gai.MainTabActivity main = open(com.telrelia.fishing.main.gai.MainTabActivity.class, null);
        tapTab(main, 1);
        View posts = main.getSupportFragmentManager().findFragmentByTag("微帖").getView();
        // The wait needs both the "最新" text and a visible create button before the button is
        // clicked.
        waitFor(() -> shows(posts, "最新") && shown(posts, R.id.createNewButton) != null);
        shown(posts, R.id.createNewButton).performClick();
        startNext(main, com.telrelia.fishing.app.contents.MblogWriteActivity.class);

        // A post's comment button opens it in the post detail, which shows the post it was handed.
        waitFor(() -> shows(posts, "older tab post"));
        // The comment button inside the post's row opens the detail screen, which must show the
        // post's text.
        rowWith(posts, "older tab post").findViewById(R.id.ll_comment).performClick();
        com.telrelia.fishing.app.content.mblog.MblogDetailActivity detail =
                startNext(main, com.telrelia.fishing.app.content.mblog.MblogDetailActivity.class);
        assertTrue(shows(detail.getWindow().getDecorView(), "older tab post"));
    }

    @Test
    public void olderPostsTabDeletesOwnPostAndReportsAnothers() throws Exception {
        logIn(715, "钓友715");
        int mine = server.addMblog(715, "older own post", 0, "");
        int other = server.addMblog(101, "older other post", 0, "");
        com.telrelia.fishing.main.gai.MainTabActivity main = open(com.telrelia.fishing.main.gai.MainTabActivity.class, null);
        tapTab(main, 1);
        View posts = main.getSupportFragmentManager().findFragmentByTag("微帖").getView();
        waitFor(() -> shows(posts, "older own post") && shows(posts, "older other post"));

        // Own post: the menu offers delete, which removes it from the server and the lists.
        rowWith(posts, "older own post").findViewById(R.id.iv_more).performClick();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The menu for the user's own post hides report and offers delete.
        assertEquals(View.GONE, menu.findViewById(R.id.bt_report).getVisibility());
        menu.findViewById(R.id.bt_delete).performClick();
        // The lists load again: the other post is back, the deleted one is not.
        waitFor(() -> server.mblogOf(mine) == null && rowWith(posts, "older other post") != null
                && !shows(posts, "older own post"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // Someone else's post: the menu offers report, which opens the report screen for it.
        rowWith(posts, "older other post").findViewById(R.id.iv_more).performClick();
        menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // For another user's post the menu hides delete, and report starts the report screen with
        // that post's id and report type "1".
        assertEquals(View.GONE, menu.findViewById(R.id.bt_delete).getVisibility());
        menu.findViewById(R.id.bt_report).performClick();
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(com.telrelia.fishing.app.content.mblog.ReportActivity.class.getName(),
                report.getComponent().getClassName());
        assertEquals(other, report.getIntExtra("itemid", 0));
        assertEquals("1", report.getStringExtra("reportTypeId"));
    }

    @Test
    public void conversationShowsTheTimeAboveMessagesAfterAPauseOfAMinute() throws Exception {
        logIn(713, "钓友713");
        int plid = server.legacy.sendMessage(101, 713, "到了吗");
        server.legacy.sendMessage(713, 101, "马上到");
        server.legacy.sendMessage(101, 713, "鱼开口了");
        // The three new messages are the last three entries, and their times are set in seconds
        // before the screen loads.
        java.util.List<JSONObject> kept = server.legacy.messages();
        long now = System.currentTimeMillis() / 1000;
        kept.get(kept.size() - 3).put("dateline", now - 600);
        kept.get(kept.size() - 2).put("dateline", now - 590);
        // The gaps are 10 s from the first to the second and 290 s from the second to the third,
        // so the first and third rows show a time and the second row hides it.
        kept.get(kept.size() - 1).put("dateline", now - 300);
        Intent intent = new Intent();
        intent.putExtra("com.telrelia.extra_message_plid", plid);
        intent.putExtra("com.telrelia.extra_uid", 101);
        MessageDetailActivity chat = open(MessageDetailActivity.class, intent);
        ListView list = ((PullToRefreshListView) chat.findViewById(R.id.list)).getRefreshableView();
        waitFor(() -> shows(list, "鱼开口了"));
        View first = rowWith(list, "到了吗");
        View quick = rowWith(list, "马上到");
        View later = rowWith(list, "鱼开口了");
        assertEquals(View.VISIBLE, first.findViewById(R.id.date).getVisibility());
        assertEquals(View.GONE, quick.findViewById(R.id.date).getVisibility());
        assertEquals(View.VISIBLE, later.findViewById(R.id.date).getVisibility());
    }

    /**
     * The keyboard's done action must send the reply just as the send button does, with the tapped
     * comment as its parent.
     */
    @Test
    public void commentReplySentFromTheKeyboardAnswersTheTappedComment() throws Exception {
        logIn(714, "钓友714");
        int diary = server.addDiary(714, "钓友714", "水库边的晚霞", "/stub/img/d.png", false);
        int asked = server.legacy.addComment(102, 3, diary, 0, "这是哪里");
        CommentActivity comments = diaryComments(diary);
        ListView list = (ListView) comments.findViewById(R.id.list);
        waitFor(() -> shows(list, "这是哪里"));
        tapRow(list, 0);
        EditText edit = (EditText) comments.findViewById(R.id.comment_edit);
        type(comments, edit, edit.getText() + "城西水库");
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        waitFor(() -> shows(list, "城西水库"));
        JSONObject reply = last(server.legacy.comments());
        assertEquals("城西水库", reply.getString("content"));
        assertEquals(asked, reply.getIntValue("parent_id"));
    }

    @Test
    public void commentTextDeletedBackToTheReplyHeaderIsNotSentFromTheKeyboard() throws Exception {
        logIn(717, "钓友717");
        int diary = server.addDiary(717, "钓友717", "清晨的河湾", "/stub/img/d.png", false);
        server.legacy.addComment(103, 3, diary, 0, "几点出发的");
        CommentActivity comments = diaryComments(diary);
        ListView list = (ListView) comments.findViewById(R.id.list);
        waitFor(() -> shows(list, "几点出发的"));
        tapRow(list, 0);
        EditText edit = (EditText) comments.findViewById(R.id.comment_edit);
        // The pre-filled reply header is kept so the box can be set back to exactly that text
        // after typing and deleting.
        String header = edit.getText().toString();
        int sent = server.legacy.comments().size();
        type(comments, edit, header + "错字");
        type(comments, edit, header);
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        // Waiting until loading is over lets any request the done action might start finish before
        // the count is compared.
        waitFor(() -> loaded());
        assertEquals(sent, server.legacy.comments().size());
    }

    @Test
    public void commentsOpenedAgainShowTheOnesWrittenSince() throws Exception {
        int diary = server.addDiary(718, "钓友718", "午后的水库", "/stub/img/d.png", false);
        server.legacy.addComment(102, 3, diary, 0, "鱼口怎么样");
        CommentActivity first = diaryComments(diary);
        waitFor(() -> shows(first.findViewById(R.id.list), "鱼口怎么样"));
        // The screen is left through its back button, and a new comment is added before the same
        // diary's comments are opened again.
        first.findViewById(R.id.leftButton).performClick();
        server.legacy.addComment(103, 3, diary, 0, "下次带上我");
        CommentActivity again = diaryComments(diary);
        waitFor(() -> shows(again.findViewById(R.id.list), "下次带上我"));
    }

    /** The comments screen of a diary. */
    private static CommentActivity diaryComments(int diary) throws Exception {
        // Comment type 3 matches the type used when the tests seed diary comments, and the id
        // extra names the diary.
        Intent intent = new Intent();
        intent.putExtra("com.telrelia.extra_comment_type", 3);
        intent.putExtra("com.telrelia.extra_comment_id", diary);
        return open(CommentActivity.class, intent);
    }
}
