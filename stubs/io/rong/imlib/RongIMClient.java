// Stand-in for the RongCloud IM SDK (io.rong.imlib): the IM client together with the chat server,
// both kept in this process. connect asks the app's stub backend (system property "telrelia.api",
// path /stub/im/token) whether the token is one that it issued: yes = connected as that user, no =
// RC_CONN_USER_OR_PASSWD_ERROR, no backend = RC_NET_UNAVAILABLE. Every user's conversations and
// blacklist are kept in memory: a message sent goes into the sender's conversation and, unless the
// receiver blocked the sender, into the receiver's as unread (read at once when that conversation
// is on screen); a message to the connected user reaches the receive listener. deliver() is the
// server handing over a message that another user sent. Answers come later on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIMClient {

    private static RongIMClient instance = new RongIMClient();

    /** One user's conversation with a peer. */
    private static final class Chat {
        final List<Message> messages = new ArrayList<Message>();
        int unread;
    }

    /** user id -> (peer id -> conversation), the most recently active conversation last. */
    private final Map<String, LinkedHashMap<String, Chat>> chats = new HashMap<String, LinkedHashMap<String, Chat>>();
    private final Map<String, Set<String>> blacklists = new HashMap<String, Set<String>>();
    private String currentUserId;
    private String openTargetId;
    private int nextMessageId = 1;
    private OnReceiveMessageListener receiveListener;
    private ConnectionStatusListener statusListener;
    private Runnable changeListener;

    public static RongIMClient getInstance() {
        return instance;
    }

    /** Starts afresh: no user connected, no messages (what a new process has). */
    public static void reset(Runnable onChanged) {
        instance = new RongIMClient();
        instance.changeListener = onChanged;
    }

    public static void connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = instance;
        final String api = System.getProperty("telrelia.api");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userId = null;
                boolean answered = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(api + "/stub/im/token?token="
                            + URLEncoder.encode(token, "UTF-8")).openConnection();
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        body.write(buf, 0, n);
                    }
                    in.close();
                    JSONObject reply = new JSONObject(body.toString("UTF-8"));
                    answered = true;
                    if (reply.optInt("status", 1) == 0) {
                        userId = reply.getJSONObject("data").getString("user_id");
                    }
                } catch (Exception e) {
                    // no backend: the network error below
                }
                final String connectedId = userId;
                final boolean refused = answered;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (client != instance) {
                            return;
                        }
                        // A token the backend turns down gives onError with
                        // RC_CONN_USER_OR_PASSWD_ERROR, and onTokenIncorrect is never called here.
                        // RongCloud's SDK reports a bad token through onTokenIncorrect.
                        if (connectedId == null) {
                            callback.onError(refused ? ErrorCode.RC_CONN_USER_OR_PASSWD_ERROR : ErrorCode.RC_NET_UNAVAILABLE);
                            return;
                        }
                        client.currentUserId = connectedId;
                        if (client.statusListener != null) {
                            client.statusListener.onChanged(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                        }
                        callback.onSuccess(connectedId);
                        client.changed();
                    }
                });
            }
        }).start();
    }

    public void disconnect() {
        currentUserId = null;
        if (statusListener != null) {
            statusListener.onChanged(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
        changed();
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        instance.receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        instance.statusListener = listener;
    }

    /** The server hands over a message that user from sent to user to. */
    public static void deliver(final String from, final String to, final MessageContent content) {
        post(new Runnable() {
            @Override
            public void run() {
                instance.store(from, to, content);
            }
        });
    }

    public void sendMessage(Conversation.ConversationType type, final String targetId, final MessageContent content,
                            final SendMessageCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (currentUserId == null) {
                    if (callback != null) {
                        callback.onError(-1, ErrorCode.RC_NET_UNAVAILABLE);
                    }
                    return;
                }
                // The conversation type is ignored, and every message is stored as a private one
                // between the two users. RongCloud also sends to groups and other conversation
                // types.
                Message sent = store(currentUserId, targetId, content);
                if (callback != null) {
                    callback.onSuccess(sent.getMessageId());
                }
            }
        });
    }

    /** Keeps a message in both users' conversations; returns the sender's copy. */
    private Message store(String from, String to, MessageContent content) {
        Message sent = message(to, from, content);
        chat(from, to, true).messages.add(sent);
        Set<String> blocked = blacklists.get(to);
        // A blocked sender still gets onSuccess and keeps the message in its own conversation.
        // RongCloud's server refuses such a message with a blacklist error instead.
        if (blocked == null || !blocked.contains(from)) {
            Message received = message(from, from, content);
            Chat chat = chat(to, from, true);
            chat.messages.add(received);
            boolean mine = to.equals(currentUserId);
            if (!mine || !from.equals(openTargetId)) {
                chat.unread++;
            }
            if (mine && receiveListener != null) {
                // left is always 0 here, and the listener's return value is ignored. In
                // RongCloud's SDK, left counts the messages still waiting in the same batch.
                receiveListener.onReceived(received, 0);
            }
        }
        changed();
        return sent;
    }

    private Message message(String targetId, String senderId, MessageContent content) {
        Message m = new Message();
        m.setMessageId(nextMessageId++);
        m.setTargetId(targetId);
        m.setSenderUserId(senderId);
        m.setContent(content);
        return m;
    }

    /** owner's conversation with peer; touch = it becomes the most recent (an unknown one is kept). */
    private Chat chat(String owner, String peer, boolean touch) {
        LinkedHashMap<String, Chat> mine = chats.get(owner);
        if (mine == null) {
            mine = new LinkedHashMap<String, Chat>();
            chats.put(owner, mine);
        }
        Chat chat = touch ? mine.remove(peer) : mine.get(peer);
        if (chat == null) {
            chat = new Chat();
        }
        if (touch) {
            mine.put(peer, chat);
        }
        return chat;
    }

    /** The connected user's conversations, most recently active first. */
    public List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<Conversation>();
        LinkedHashMap<String, Chat> mine = currentUserId == null ? null : chats.get(currentUserId);
        if (mine != null) {
            for (Map.Entry<String, Chat> e : mine.entrySet()) {
                Chat chat = e.getValue();
                Message latest = chat.messages.isEmpty() ? null : chat.messages.get(chat.messages.size() - 1);
                list.add(0, new Conversation(Conversation.ConversationType.PRIVATE, e.getKey(), latest, chat.unread));
            }
        }
        return list;
    }

    /** The connected user's messages with targetId, oldest first. */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        // Every message is returned at once and type is ignored. RongCloud's history call takes a
        // starting message id and a count and returns one page.
        if (currentUserId == null || targetId == null) {
            return new ArrayList<Message>();
        }
        return new ArrayList<Message>(chat(currentUserId, targetId, false).messages);
    }

    /** The conversation on screen (null: none); its messages are read as they arrive. */
    public void setOpenConversation(String targetId) {
        openTargetId = targetId;
        if (currentUserId != null && targetId != null && chat(currentUserId, targetId, false).unread > 0) {
            chat(currentUserId, targetId, false).unread = 0;
            changed();
        }
    }

    public int getTotalUnreadCount() {
        int total = 0;
        if (currentUserId != null && chats.get(currentUserId) != null) {
            for (Chat chat : chats.get(currentUserId).values()) {
                total += chat.unread;
            }
        }
        return total;
    }

    public void addToBlacklist(final String userId, final OperationCallback callback) {
        changeBlacklist(userId, true, callback);
    }

    public void removeFromBlacklist(final String userId, final OperationCallback callback) {
        changeBlacklist(userId, false, callback);
    }

    private void changeBlacklist(final String userId, final boolean add, final OperationCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (currentUserId == null) {
                    callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                    return;
                }
                Set<String> blocked = blacklists.get(currentUserId);
                if (blocked == null) {
                    blocked = new HashSet<String>();
                    blacklists.put(currentUserId, blocked);
                }
                if (add) {
                    blocked.add(userId);
                } else {
                    blocked.remove(userId);
                }
                callback.onSuccess();
            }
        });
    }

    public void getBlacklistStatus(final String userId, final ResultCallback<BlacklistStatus> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (currentUserId == null) {
                    callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                    return;
                }
                Set<String> blocked = blacklists.get(currentUserId);
                callback.onSuccess(blocked != null && blocked.contains(userId)
                        ? BlacklistStatus.IN_BLACK_LIST : BlacklistStatus.NOT_IN_BLACK_LIST);
            }
        });
    }

    private void changed() {
        if (changeListener != null) {
            changeListener.run();
        }
    }

    /** Runs a callback later on the main thread, the way server answers arrive. */
    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Only two codes exist here, numbered 1 and 2. RongCloud's ErrorCode has many more, with its
     * own numbers.
     */
    public enum ErrorCode {
        RC_CONN_USER_OR_PASSWD_ERROR(1, "user or password error"),
        RC_NET_UNAVAILABLE(2, "chat server not available");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public enum BlacklistStatus {
        IN_BLACK_LIST,
        NOT_IN_BLACK_LIST
    }

    public abstract static class ConnectCallback {

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public abstract static class SendMessageCallback {

        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public abstract static class OperationCallback {

        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {

        public abstract void onSuccess(T result);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {

        void onChanged(ConnectionStatus status);

        /**
         * This stub only ever reports CONNECTED and DISCONNECTED. RongCloud also reports the other
         * states as the link changes.
         */
        enum ConnectionStatus {
            CONNECTED,
            DISCONNECTED,
            CONNECTING,
            NETWORK_UNAVAILABLE,
            KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }

    public interface OnReceiveMessageListener {

        boolean onReceived(Message message, int left);
    }
}
