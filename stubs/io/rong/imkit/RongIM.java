// Stand-in for the RongCloud IM kit (io.rong.imkit): init keeps the context and starts the client
// (RongIMClient, which also plays the chat server) afresh; registrations and listeners are kept for
// the kit's conversation screens (fragment/), which redraw whenever the client's data changes. The
// unread-count listener hears the connected user's total unread count each time it changes.
// getInstance() is never null.
package io.rong.imkit;

import android.content.Context;
import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIM {

    private static RongIM instance = new RongIM();

    private final List<IContainerItemProvider.MessageProvider> messageTemplates = new ArrayList<IContainerItemProvider.MessageProvider>();
    private final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders =
            new EnumMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>(Conversation.ConversationType.class);
    private UserInfoProvider userInfoProvider;
    private LocationProvider locationProvider;
    private ConversationBehaviorListener conversationBehaviorListener;
    private ConversationListBehaviorListener conversationListBehaviorListener;
    private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
    private final Set<String> userInfoAsked = new HashSet<String>();
    private final List<Runnable> observers = new ArrayList<Runnable>();
    private OnSendMessageListener sendMessageListener;
    private OnReceiveUnreadCountChangedListener unreadCountChangedListener;
    private int reportedUnreadCount = -1;
    private final RongIMClientWrapper client = new RongIMClientWrapper();

    private RongIM() {
    }

    public static void init(Context context) {
        RongContext.init(context);
        // Each init makes a fresh instance, so anything registered through the static setters
        // before it is lost; register after init.
        instance = new RongIM();
        RongIMClient.reset(new Runnable() {
            @Override
            public void run() {
                instance.changed();
            }
        });
    }

    public static RongIM getInstance() {
        return instance;
    }

    /** Message types are known by their classes here, so registering one needs no bookkeeping. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        instance.messageTemplates.add(provider);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    /**
     * isCacheUserInfo is ignored: unlike the kit, which caches provider answers only when it is
     * true, userInfo() here always caches any non-null answer.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        instance.userInfoProvider = provider;
    }

    public static void setLocationProvider(LocationProvider provider) {
        instance.locationProvider = provider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        instance.conversationBehaviorListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        instance.conversationListBehaviorListener = listener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        instance.extendProviders.put(type, providers);
        instance.changed();
    }

    public RongIMClientWrapper getRongIMClient() {
        return client;
    }

    /**
     * Only stored; nothing in this stub calls onSend or onSent, whereas the kit passes each
     * outgoing message through them.
     */
    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /**
     * The types are ignored: the kit counts unread messages only in the given conversation types,
     * while this stub reports the total over all conversations. Resetting the reported count to -1
     * makes the next change report the total even if it is unchanged.
     */
    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... types) {
        unreadCountChangedListener = listener;
        reportedUnreadCount = -1;
    }

    public int getTotalUnreadCount() {
        return RongIMClient.getInstance().getTotalUnreadCount();
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
        changed();
    }

    /**
     * isReceivePush is ignored; the kit uses it to choose whether push notifications keep arriving
     * after the disconnect.
     */
    public void disconnect(boolean isReceivePush) {
        RongIMClient.getInstance().disconnect();
    }

    /**
     * Same as disconnect here; in the kit, logout also stops push notifications.
     */
    public void logout() {
        RongIMClient.getInstance().disconnect();
    }

    // ---------------------------------------------------------------- for the kit's screens

    /** Runs observer after every change of conversations, messages, users or plugins. */
    public static void addObserver(Runnable observer) {
        instance.observers.add(observer);
    }

    public static void removeObserver(Runnable observer) {
        instance.observers.remove(observer);
    }

    private void changed() {
        for (Runnable observer : new ArrayList<Runnable>(observers)) {
            observer.run();
        }
        int unread = getTotalUnreadCount();
        if (unreadCountChangedListener != null && unread != reportedUnreadCount) {
            reportedUnreadCount = unread;
            unreadCountChangedListener.onMessageIncreased(unread);
        }
    }

    /** From the cache, else asked once from the app's provider; null while unknown. */
    public static UserInfo userInfo(String userId) {
        UserInfo info = instance.userInfoCache.get(userId);
        if (info == null && instance.userInfoProvider != null && instance.userInfoAsked.add(userId)) {
            info = instance.userInfoProvider.getUserInfo(userId);
            if (info != null) {
                instance.userInfoCache.put(userId, info);
            }
        }
        return info;
    }

    /** The registered template that draws this content, or null. */
    public static IContainerItemProvider.MessageProvider templateFor(MessageContent content) {
        for (IContainerItemProvider.MessageProvider provider : instance.messageTemplates) {
            ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
            if (tag != null && tag.messageContent().isInstance(content)) {
                return provider;
            }
        }
        return null;
    }

    /** One line for the conversation list and for text rows. */
    @SuppressWarnings("unchecked")
    public static CharSequence summaryOf(MessageContent content) {
        IContainerItemProvider.MessageProvider template = templateFor(content);
        if (template != null) {
            return template.getContentSummary(content);
        } else if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof LocationMessage) {
            return "[位置] " + ((LocationMessage) content).getPoi();
        } else if (content instanceof ImageMessage) {
            return "[图片]";
        }
        return "";
    }

    public static InputProvider.ExtendProvider[] extendProviders(Conversation.ConversationType type) {
        return instance.extendProviders.get(type);
    }

    public static LocationProvider locationProvider() {
        return instance.locationProvider;
    }

    public static ConversationBehaviorListener conversationBehaviorListener() {
        return instance.conversationBehaviorListener;
    }

    public static ConversationListBehaviorListener conversationListBehaviorListener() {
        return instance.conversationListBehaviorListener;
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface LocationProvider {

        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
            void onSuccess(LocationMessage message);

            void onFailure(String msg);
        }
    }

    public interface ConversationBehaviorListener {

        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);
    }

    public interface ConversationListBehaviorListener {

        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }

    public interface OnSendMessageListener {

        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    /** Codes of a failed send, for the send listener; this stand-in never calls it, so there are none. */
    public enum SentMessageErrorCode {
        ;

        private final int value;
        private final String message;

        SentMessageErrorCode(int value, String message) {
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
}
