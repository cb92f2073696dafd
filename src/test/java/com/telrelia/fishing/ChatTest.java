/*
 * Robolectric tests that drive the chat screens from end to end. A user is logged in and connected
 * to the IM client, and messages are injected with RongIMClient.deliver. The tests then tap
 * through the chat tab, private chats and the screens those start, and check list rows, badges,
 * started intents, toasts and notifications. The static helpers find views by walking the view
 * tree, take the next started activity from the application shadow, and idle the main looper so
 * that posted work has run before each check. Every test calls logInToChat first, because
 * conversations and messages only appear once RongHelper.status is CONNECTED.
 */
package com.telrelia.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.telrelia.fishing.api.CollcetNewsItemObj;
import com.telrelia.fishing.api.FavoriteDiaryResultDataItem;
import com.telrelia.fishing.api.FavoritePondResultDataItem;
import com.telrelia.fishing.api.FisherResultDataItem;
import com.telrelia.fishing.api.UserInfo;
import com.telrelia.fishing.app.content.mblog.ReportActivity;
import com.telrelia.fishing.app.contents.MblogNodeDetailActivity;
import com.telrelia.fishing.app.contents.MoreActivity;
import com.telrelia.fishing.app.contents.WebViewActivity;
import com.telrelia.fishing.app.contents.SBImage;
import com.telrelia.fishing.app.contents.account.AccountFriendsActivity;
import com.telrelia.fishing.app.contents.account.AccountMessageNoticeActivity;
import com.telrelia.fishing.app.contents.account.UserDetailInfoActivity;
import com.telrelia.fishing.app.contents.chat.LocationActivity;
import com.telrelia.fishing.app.contents.chat.NewMessageRemindActivity;
import com.telrelia.fishing.app.contents.chat.RongHelper;
import com.telrelia.fishing.app.contents.chat.CustomizeMessage;
import com.telrelia.fishing.app.contents.chat.collect.ChatCollectActivity;
import com.telrelia.fishing.app.contents.chat.friends.ChatFriendsActivity;
import com.telrelia.fishing.app.contents.chat.privateChatActivity;
import com.telrelia.fishing.app.contents.news.NewsDetailActivity;
import com.telrelia.fishing.db.DiaryDbModel;
import com.telrelia.fishing.main.activity.MainTabActivity;
import com.telrelia.fishing.support.AccountKeeper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/** The chat tab, private chats, cards of favourites, location and image messages, reminders, log-out. */
public class ChatTest extends AppTestBase {

    /**
     * Logs in as LoginActivity does: the account with the IM token the server issued, then the IM
     * connect. First the start settles: logged out, its IM connect fails and the app asks for the
     * profile again.
     */
    private static void logInToChat(int uid, String nickname) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous receiver set a flag that this method can then
        // poll, since a plain local boolean cannot be assigned from inside the inner class.
        boolean[] asked = {false};
        BroadcastReceiver answer = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                asked[0] = true;
            }
        };
        // Either of the two actions ends the wait: whichever profile broadcast the app sends at
        // start-up, the settling start is over once one of them arrives.
        IntentFilter filter = new IntentFilter("com.telrelia.finshing_intent_get_my_info_again_finish");
        filter.addAction("com.telrelia.finshing_intent_get_my_info_finish");
        // The receiver is registered before the wait begins, so a broadcast sent while the looper
        // runs inside waitFor is still caught.
        context.registerReceiver(answer, filter);
        waitFor(() -> asked[0]);
        // The receiver is removed once it has heard, so it does not stay registered on the
        // application for the rest of the test.
        context.unregisterReceiver(answer);

        // The IM token is derived from the uid, so uid 7 gets "im-token-7". It is set on the
        // server together with the nickname before logIn runs, so both are in place when the
        // log-in happens.
        server.user(uid).put("im_token", "im-token-" + uid);
        server.user(uid).put("nickname", nickname);
        logIn(uid, nickname);
        // The stored account is read, given the server's avatar URL and written back, so the local
        // copy that the chat screens read also holds the avatar.
        UserInfo me = AccountKeeper.readUserInfo(context);
        me.setAvatar(server.user(uid).getString("avatar"));
        AccountKeeper.keepUserInfo(context, me);
        // Starting the IM helper is what connects the client. The method returns only after the
        // status reads CONNECTED, and the tests count on that before they deliver any message.
        RongHelper.getInstance().initRongHepler();
        waitFor(() -> RongHelper.status == ConnectionStatus.CONNECTED);
    }

    /**
     * The chat tab is child 3 of the tab bar. The looper is idled after the click so the fragment
     * transaction commits before the fragment is looked up by its tag.
     */
    private static View chatTab(MainTabActivity main) {
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("聊天").getView();
    }

    /** The customer-service chat, opened from the chat tab and ready. */
    private static privateChatActivity serviceChat(MainTabActivity main) throws Exception {
        // The wait on the title means the private chat has bound its peer before the caller sends
        // or receives anything in it.
        chatTab(main).findViewById(R.id.rl_service).performClick();
        privateChatActivity chat = startNext(main, privateChatActivity.class);
        waitFor(() -> "客服".equals(text(chat, R.id.titleTextView)));
        return chat;
    }

    /** The first list in view: the IM kit's fragments show their list inside their own views. */
    private static ListView list(View view) {
        // This is a depth-first search that also checks the root itself, and it returns null when
        // no ListView is found. The loop condition tests instanceof on every pass, so a view that
        // is not a group ends the search at once.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ListView messages(privateChatActivity chat) {
        // The message list sits somewhere inside the conversation fragment's container, so it is
        // searched for rather than looked up by id.
        return list(chat.findViewById(R.id.conversation));
    }

    private static String text(android.app.Activity activity, int id) {
        // This throws a ClassCastException if the id is not a TextView, and a NullPointerException
        // if the id is absent.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View withText(View view, String text) {
        // The match is on the exact text. contentEquals compares characters whatever CharSequence
        // type the view holds, so a styled text still matches its plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View row(ListView list, int position) {
        // The 100 ms idle lets the adapter lay out fresh rows. A list position is then turned into
        // a child index by subtracting the first visible position: position 3 with first visible 1
        // is child 2. A row that is off screen yields null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static Intent next(Class<?> type) {
        // Each call takes one intent off the application's queue and asserts its class, so a check
        // consumes the start it verifies. If nothing was started, the dereference fails.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void send(privateChatActivity chat, String message) {
        View conversation = chat.findViewById(R.id.conversation);
        // The input is taken as child 0 of the send button's parent, so this relies on the IM kit
        // placing the text field first beside the button.
        EditText input = (EditText) ((ViewGroup) withText(conversation, "发送").getParent()).getChildAt(0);
        input.setText(message);
        // The button is found again after the text is set and then clicked, so the message carries
        // the text just entered.
        withText(conversation, "发送").performClick();
    }

    /** The ⋯ menu's row. */
    private static void menu(privateChatActivity chat, int row) {
        // The ⋯ button opens a popup. The row is found in the latest popup window and clicked, and
        // the idle lets its work run before the caller checks.
        chat.findViewById(R.id.tv_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chatTabListsConversationsWithUnreadCountsAndOpensFriendsNoticesAndService() throws Exception {
        // Five notices for user 7 are added before the log-in, so the notice badge has a known
        // value of 5.
        for (int i = 0; i < 5; i++) {
            server.addNotice(7, "notice " + i, "telrelia://notice");
        }
        logInToChat(7, "angler");
        // Peer 102 sends one message and peer 103 sends two, so the unread total is 1 + 2 = 3.
        // That total is the tab badge; the five notices are not part of it.
        RongIMClient.deliver("102", "7", new TextMessage("Tench at the weir"));
        RongIMClient.deliver("103", "7", new TextMessage("Carp tonight?"));
        RongIMClient.deliver("103", "7", new TextMessage("Bring the boilies"));
        MainTabActivity main = openTabs();
        View tab = chatTab(main);
        ListView conversations = list(tab.findViewById(R.id.conversationlist));
        TextView tabBadge = (TextView) ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3)
                .findViewById(R.id.tv_main_tab_badge);
        TextView notices = (TextView) tab.findViewById(R.id.messagesBadgeTextView);
        // The wait covers both conversations and the notice badge, and the tab badge is read only
        // after that.
        waitFor(() -> conversations.getCount() == 2 && "5".contentEquals(notices.getText()));
        assertEquals("3", tabBadge.getText().toString());
        // The most recent conversation first, each with its latest message and unread count.
        assertTrue(StartTest.hasText(row(conversations, 0), "Bring the boilies"));
        assertTrue(StartTest.hasText(row(conversations, 0), "2"));
        assertTrue(StartTest.hasText(row(conversations, 1), "Tench at the weir"));
        assertTrue(StartTest.hasText(row(conversations, 1), "1"));

        // Opening a conversation reads it: the tab's badge counts what is left.
        tapRow(conversations, 0);
        assertEquals(103, startNext(main, privateChatActivity.class).getIntent().getIntExtra("uid", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", tabBadge.getText().toString());

        tab.findViewById(R.id.iv_friends).performClick();
        next(AccountFriendsActivity.class);
        tab.findViewById(R.id.ll_comment).performClick();
        next(AccountMessageNoticeActivity.class);
        // The customer-service row starts a private chat with the fixed peer uid 4. This is the
        // same peer that the later tests deliver service replies from.
        tab.findViewById(R.id.rl_service).performClick();
        Intent service = next(privateChatActivity.class);
        assertEquals(4, service.getIntExtra("uid", 0));
        assertEquals("客服", service.getStringExtra("nickname"));
    }

    @Test
    public void privateChatSendsAndShowsMessagesItsMenuBlocksAndBackReturnsToTheChatTab() throws Exception {
        logInToChat(7, "angler");
        MainTabActivity main = openTabs();
        privateChatActivity chat = serviceChat(main);
        ListView list = messages(chat);
        send(chat, "Where do the pike bite?");
        // Peer 4 answers after the message is sent, so the list reaches 2 rows with the sent
        // message first.
        RongIMClient.deliver("4", "7", new TextMessage("At the old mill"));
        waitFor(() -> list.getCount() == 2);
        assertTrue(StartTest.hasText(row(list, 0), "Where do the pike bite?"));
        assertTrue(StartTest.hasText(row(list, 1), "At the old mill"));

        menu(chat, R.id.ll_friend_message);
        assertEquals(4, next(UserDetailInfoActivity.class).getIntExtra("uid", 0));
        menu(chat, R.id.ll_report);
        // The report target is the peer's uid, sent as itemid, while the report type goes as a
        // string extra.
        Intent report = next(ReportActivity.class);
        assertEquals(4, report.getIntExtra("itemid", 0));
        assertEquals("6", report.getStringExtra("reportTypeId"));

        // Blocked, the peer's messages no longer arrive; unblocked, they do again.
        menu(chat, R.id.ll_mask);
        assertTrue(ShadowToast.showedToast("屏蔽钓友成功"));
        RongIMClient.deliver("4", "7", new TextMessage("Hello?"));
        // The looper is idled rather than waited on, because the expected outcome is that nothing
        // changes: the count stays at 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getCount());
        menu(chat, R.id.ll_mask);
        assertTrue(ShadowToast.showedToast("取消屏蔽钓友成功"));
        RongIMClient.deliver("4", "7", new TextMessage("Still there?"));
        waitFor(() -> list.getCount() == 3);

        // Back starts MainTabActivity again with the flag chat_fragment and finishes the chat,
        // rather than only leaving it.
        chat.findViewById(R.id.leftButton).performClick();
        assertEquals("chat_fragment", next(MainTabActivity.class).getStringExtra("flag"));
        assertTrue(chat.isFinishing());
        // Only the conversation with peer 4 exists, and its row shows the last message delivered
        // after the unblock.
        ListView conversations = list(chatTab(main).findViewById(R.id.conversationlist));
        waitFor(() -> conversations.getCount() == 1);
        assertTrue(StartTest.hasText(row(conversations, 0), "Still there?"));
    }

    @Test
    public void collectedDiariesAndNewsGoAsCardsThatOpenTheirItem() throws Exception {
        int night = server.addDiary(105, "dam angler", "Night carp at the dam", "/stub/img/night.png", false);
        int perch = server.addDiary(106, "spinner", "Perch on a spinner", "/stub/img/perch.png", false);
        int rigs = server.addNews("Float rigs", "Four rigs for still water", "/stub/img/rigs.png", 2);
        int pike = server.addNews("Winter pike", "Where they lie in January", "/stub/img/pike.png", 2);
        // For user 7, item type 28 holds the diaries and type 27 holds the news, as the two
        // segment checks below show. The type-2 entries for ponds 1 and 2 appear only on the pond
        // segment. The entry for user 8 never shows.
        server.addFavorite(7, 28, night);
        server.addFavorite(7, 27, rigs);
        server.addFavorite(7, 28, perch);
        server.addFavorite(7, 27, pike);
        server.addFavorite(8, 28, 1);
        server.addFavorite(7, 2, 1);
        server.addFavorite(7, 2, 2);
        logInToChat(7, "angler");
        MainTabActivity main = openTabs();
        privateChatActivity chat = serviceChat(main);

        withText(chat.findViewById(R.id.conversation), "收藏").performClick();
        ChatCollectActivity collect = startNext(chat, ChatCollectActivity.class);
        ListView list = (ListView) collect.findViewById(R.id.listView);
        // Two diaries are listed, newest favourite first, so perch, added after night, comes
        // before it.
        waitFor(() -> list.getCount() == 2);
        assertEquals("Perch on a spinner", ((FavoriteDiaryResultDataItem) list.getItemAtPosition(0)).getTitle());
        assertEquals("Night carp at the dam", ((FavoriteDiaryResultDataItem) list.getItemAtPosition(1)).getTitle());
        collect.findViewById(R.id.newsSegmentButton).performClick();
        // The same ListView is reused across segments, so the wait is for a news item at row 1,
        // not just a count of 2 that the old diary rows would already meet.
        waitFor(() -> list.getItemAtPosition(1) instanceof CollcetNewsItemObj);
        assertEquals(2, list.getCount());
        assertEquals("Winter pike", ((CollcetNewsItemObj) list.getItemAtPosition(0)).getTitle());
        // Tapping a collected item sends it as a card into the chat and closes the collect screen.
        tapRow(list, 0);
        waitFor(collect::isFinishing);

        ListView messages = messages(chat);
        waitFor(() -> messages.getCount() == 1);
        assertTrue(StartTest.hasText(row(messages, 0), "Winter pike"));
        assertTrue(StartTest.hasText(row(messages, 0), "Where they lie in January"));
        tapRow(messages, 0);
        // The card opens the news by the id the server gave it when it was added.
        assertEquals(pike, next(NewsDetailActivity.class).getIntExtra("news_id", 0));

        // A collected pond goes as a card too, with its address.
        withText(chat.findViewById(R.id.conversation), "收藏").performClick();
        ChatCollectActivity ponds = startNext(chat, ChatCollectActivity.class);
        ListView pondList = (ListView) ponds.findViewById(R.id.listView);
        ponds.findViewById(R.id.pondSegmentButton).performClick();
        // The pond favourites come newest first, so pond 2, added after pond 1, heads the list.
        waitFor(() -> pondList.getItemAtPosition(1) instanceof FavoritePondResultDataItem);
        assertEquals(2, ((FavoritePondResultDataItem) pondList.getItemAtPosition(0)).getPondid());
        tapRow(pondList, 0);
        waitFor(() -> messages.getCount() == 2);
        // The pond card shows the pond's name as the server gives it for pond 2, and tapping it
        // opens that pond's detail by id.
        assertTrue(StartTest.hasText(row(messages, 1), "滨江鲫鱼塘"));
        tapRow(messages, 1);
        assertEquals(2, next(com.telrelia.fishing.app.contents.pond.DiaodianDetailActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void aWebPageIsSharedAsACardToTheChosenMutualFriends() throws Exception {
        // Users 101 and 102 each follow 9 and are followed back, while 103 is only followed by 9.
        // This makes two mutual friends.
        server.addFollow(9, 101);
        server.addFollow(101, 9);
        server.addFollow(9, 102);
        server.addFollow(102, 9);
        server.addFollow(9, 103);
        logInToChat(9, "sharer");
        MainTabActivity main = openTabs();
        main.findViewById(R.id.tv_fish_active).performClick();
        WebViewActivity web = startNext(main, WebViewActivity.class);
        android.webkit.WebView page = (android.webkit.WebView) web.findViewById(R.id.webview);
        // The page-finished callback is called by hand with the page URL, so the share menu has a
        // link to use.
        shadowOf(page).getWebViewClient().onPageFinished(page, server.url() + "/app/match/list");
        web.findViewById(R.id.rightButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_to_friends).performClick();
        ChatFriendsActivity friends = startNext(web, ChatFriendsActivity.class);

        // Only the friends who follow back are offered (not 103); both are picked.
        ListView list = (ListView) friends.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 2);
        // Rows 0 and 1 are the two mutual friends, and both are ticked before confirming.
        row(list, 0).performClick();
        row(list, 1).performClick();
        friends.findViewById(R.id.ll_confirm).performClick();
        waitFor(friends::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        for (String friend : new String[] {"101", "102"}) {
            List<io.rong.imlib.model.Message> sent = RongIMClient.getInstance()
                    .getHistoryMessages(Conversation.ConversationType.PRIVATE, friend);
            assertEquals(1, sent.size());
            assertEquals("telrelia://url/" + server.url() + "/app/match/list",
                    ((CustomizeMessage) sent.get(0).getContent()).getLinkStr());
        }
    }

    @Test
    public void locationPickedOnTheMapIsSentAndShownAndAnImageOpensInTheViewer() throws Exception {
        logInToChat(7, "angler");
        MainTabActivity main = openTabs();
        privateChatActivity chat = serviceChat(main);
        withText(chat.findViewById(R.id.conversation), "位置").performClick();
        LocationActivity pick = startNext(chat, LocationActivity.class);
        // A network fix at 30.59, 114.30 lets the picker resolve a place, and its send button
        // stays disabled until then.
        simulateFix(LocationManager.NETWORK_PROVIDER, 30.59, 114.30);
        View sendButton = pick.findViewById(R.id.rightButton);
        waitFor(sendButton::isEnabled);
        // The resolved place text is read before sending, so the message row and the viewer can be
        // compared with whatever the picker showed.
        String place = text(pick, R.id.tv_location_poi);
        sendButton.performClick();
        ListView list = messages(chat);
        waitFor(() -> list.getCount() == 1);
        // A location message is listed as "[位置] " followed by the place text.
        assertTrue(StartTest.hasText(row(list, 0), "[位置] " + place));

        tapRow(list, 0);
        LocationActivity shown = startNext(chat, LocationActivity.class);
        assertEquals(place, text(shown, R.id.tv_location_poi));
        // Opened from a message, the same LocationActivity only shows the place, and its send
        // button is INVISIBLE.
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.rightButton).getVisibility());

        String picture = server.url() + "/stub/img/catch.png";
        RongIMClient.deliver("4", "7", new ImageMessage(Uri.parse(picture)));
        waitFor(() -> list.getCount() == 2);
        tapRow(list, 1);
        Intent viewer = next(MblogNodeDetailActivity.class);
        // The image viewer opens at index 0 with a list of SBImage whose max URL is the received
        // picture's URL.
        assertEquals(0, viewer.getIntExtra("index", -1));
        @SuppressWarnings("unchecked")
        List<SBImage> images = (List<SBImage>) viewer.getSerializableExtra("url");
        assertEquals(picture, images.get(0).getMax());
    }

    @Test
    public void aMessageArrivingInTheBackgroundIsNotifiedWithTheChosenReminders() throws Exception {
        logInToChat(7, "angler");
        // A known peer, stored as the profile's chat button stores him.
        FisherResultDataItem friend = new FisherResultDataItem();
        // The peer is stored locally with uid, nickname and avatar, so the notification can name
        // him and open his chat.
        friend.setUid(102);
        friend.setNickname("小河边");
        friend.setAvatar(server.user(102).getString("avatar"));
        Context context = RuntimeEnvironment.getApplication();
        DiaryDbModel.insertFriendsNotExits(friend, context);
        MainTabActivity main = openTabs();
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("我的").getView().findViewById(R.id.iftv_setting).performClick();
        MoreActivity more = startNext(main, MoreActivity.class);
        more.findViewById(R.id.ll_chat_setting).performClick();
        NewMessageRemindActivity remind = startNext(more, NewMessageRemindActivity.class);
        // One tap on the shake box changes only the vibration choice, and the defaults check below
        // expects sound alone.
        remind.findViewById(R.id.cb_message_shake).performClick();

        // The app goes to the background, and a message arrives.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), android.os.Process.myPid(), null);
        // The activity manager's process list is replaced by a single entry for this app at
        // background importance, so the app sees itself in the background when the message
        // arrives.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        RongIMClient.deliver("102", "7", new TextMessage("Pike at the bridge"));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The wait is on the notification posted under id 1600.
        waitFor(() -> shadowOf(notifications).getNotification(1600) != null);
        Notification n = shadowOf(notifications).getNotification(1600);
        assertEquals("Pike at the bridge", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Masking with DEFAULT_SOUND | DEFAULT_VIBRATE (1 | 2 = 3) leaves 1 only when vibration is
        // off; with both on, the result would be 3.
        assertEquals(Notification.DEFAULT_SOUND, n.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
        // The notification's intent reopens the private chat with 102 and carries the nickname
        // stored above.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(privateChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(102, open.getIntExtra("uid", 0));
        assertEquals("小河边", open.getStringExtra("nickname"));
    }

    @Test
    public void loggingOutLeavesTheChatTabDisconnectedWithItsMessage() throws Exception {
        logInToChat(7, "angler");
        RongIMClient.deliver("102", "7", new TextMessage("Tench at the weir"));
        MainTabActivity main = openTabs();
        ListView conversations = list(chatTab(main).findViewById(R.id.conversationlist));
        waitFor(() -> conversations.getCount() == 1);

        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("我的").getView().findViewById(R.id.iftv_setting).performClick();
        MoreActivity more = startNext(main, MoreActivity.class);
        more.findViewById(R.id.logoutButton).performClick();
        // Confirming the dialog completes the log-out, and the app then shows the connection-lost
        // toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> ShadowToast.showedToast("连接服务失败，请重新登录···"));
        assertEquals(ConnectionStatus.DISCONNECTED, RongHelper.status);
        // The same conversation list view that held one row earlier now holds none.
        assertEquals(0, conversations.getCount());
    }
}
