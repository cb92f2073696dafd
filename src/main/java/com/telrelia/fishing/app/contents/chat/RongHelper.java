/*
 * Wraps the RongIM instant-messaging SDK for the app as one shared instance that holds a Context
 * given by init. initRongHepler connects with a cached token and registers the SDK hooks for user
 * info, conversation list and message clicks, location picking, connection status and incoming
 * messages. Connection results go out as broadcasts. On success the private-chat input extensions
 * are installed and unread counts are sent as sticky broadcasts. Incoming messages from senders
 * not in the local friend database wait in pendingMessages until setFisherItem gets the fetched
 * profile and shows the notification.
 */
package com.telrelia.fishing.app.contents.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.telrelia.fishing.App;
import com.telrelia.fishing.api.FisherResultDataItem;
import com.telrelia.fishing.app.contents.MblogNodeDetailActivity;
import com.telrelia.fishing.app.contents.SBImage;
import com.telrelia.fishing.app.contents.account.UserDetailInfoActivity;
import com.telrelia.fishing.app.contents.mytianxia.MyTianxianActivity;
import com.telrelia.fishing.app.logics.AccountLogic;
import com.telrelia.fishing.db.DiaryDbModel;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.utils.PreferenceUtils;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.ChatNotificationUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.LocationInputProvider;
import io.rong.imkit.widget.provider.VoIPInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implementing RongIM.UserInfoProvider lets setUserProvider register this object, so the SDK asks
 * getUserInfo for names and portraits.
 */
public class RongHelper implements RongIM.UserInfoProvider {

    /**
     * Shared instance, created on the first getInstance call and returned by every later one.
     */
    private static RongHelper rongHelper;


    private final static String TAG = "RongHelper";

    private Context context;

    /**
     * Limits the account-info refetch after RC_CONN_USER_OR_PASSWD_ERROR to one attempt; nothing
     * in this class sets it back to true.
     */
    private boolean needAgainConnect = true;

    public RongHelper() {

    }

    private ArrayList<UserInfo> users = new ArrayList<UserInfo>();
    private int size = 0;

    /**
     * Null until a connect succeeds; then it holds the providers installed for private
     * conversations.
     */
    private InputProvider.ExtendProvider[] extendProviders;

    /**
     * Creates the instance lazily; the helper methods below also route through it rather than
     * through this.
     */
    public static RongHelper getInstance() {
        if (rongHelper == null) {
            rongHelper = new RongHelper();
        }
        return rongHelper;
    }

    /*************************
     * 对外开发方法
     *************************/
    //初始化方法
    public void init(Context context) {
        // Connecting and most callbacks read this field, so init must run before initRongHepler or
        // connectRongServer.
        this.context = context;

    }

    public InputProvider.ExtendProvider[] getExtends() {
        return extendProviders;
    }

    public void setExtends(InputProvider.ExtendProvider[] providers) {
        extendProviders = providers;
    }

    /**
     * connectRongServer runs first, then the registrations. setSendMessageListener is not part of
     * this sequence, and the unread-count listener is registered only in the connect success
     * callback.
     */
    public void initRongHepler() {
        getInstance().connectRongServer();
        getInstance().setUserProvider();
        getInstance().setConversationListBehaviorListener();
        getInstance().setLocationProvider();
        getInstance().setRongclickMessageListener();
        getInstance().setConnectStatusListener();
        getInstance().setOnReceiveMessageListener();
    }

    /***
     * 设置消息发送的监听
     */
    public void setSendMessageListener() {
        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {

            //发送消息前回调
            @Override
            public Message onSend(Message message) {

                return null;
            }

            //消息发送后结果回调
            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {


                // Logs the send result code; returning false does not claim the sent callback as
                // handled.
                Log.d(TAG, "errorCode:msg:" + sentMessageErrorCode.getMessage() + "===errorCode:value:" + sentMessageErrorCode.getValue());

                return false;
            }

        });
    }

    public void initRongConnect() {
    }


    private RongIM.LocationProvider.LocationCallback mLastLocationCallback;


    /**
     * Static and starting as DISCONNECTED; only the connection listener below updates it, so other
     * code can read the last reported state.
     */
    public static RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED;//连接状态

    /**
     * Latest message seen by onReceived; setFisherItem falls back to it when no pending message
     * matches the profile.
     */
    private Message currentMessage;
    /**
     * Keyed by sender id string. A later message from the same sender replaces the earlier one.
     * The concurrent map allows puts from the receive callback and reads from setFisherItem.
     */
    private final Map<String, Message> pendingMessages = new ConcurrentHashMap<String, Message>();
    /**
     * Both flags are captured on each received message and reused by setFisherItem for the
     * deferred notification.
     */
    private boolean isVoiceSelect;
    private boolean isShakeSelect;

    /**
     * 获取上次位置
     */
    public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
        return mLastLocationCallback;
    }

    /**
     * 上次位置
     */
    public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback mLastLocationCallback) {
        this.mLastLocationCallback = mLastLocationCallback;
    }

    public void setUsers(ArrayList<UserInfo> users) {
        this.users = users;
    }

    public ArrayList<UserInfo> getUsers() {
        return users;
    }

    /**
     * 连接融云服务器（仅在主进程中连接）
     */

    public void connectRongServer() {
        if (RongIM.getInstance() != null) {
            String cacheToken = AccountKeeper.readRongToken(context);
            // An empty cached token is replaced with "-1", so connect always receives a non-empty
            // string.
            if (TextUtils.isEmpty(cacheToken)) {
                cacheToken = "-1";
            }
            String token = cacheToken;
            try {

                // Connects only when the current process name equals the package name, meaning the
                // main process; in any other process the method does nothing.
                if (context.getApplicationInfo().packageName.equals(App.getCurProcessName(context.getApplicationContext()))) {
                    RongIM.connect(token, new RongIMClient.ConnectCallback() {
                        @Override
                        public void onSuccess(String userId) {
                            Log.d(TAG, "onSuccess:" + userId);
                            // The unread-count listener is registered only once a connection
                            // succeeds.
                            RongHelper.getInstance().setOnReceiveUnreadCountChangedListener();
                            InputProvider.ExtendProvider[] provider = {
                                    new ImageInputProvider(RongContext.getInstance()),//图片
                                    new CameraInputProvider(RongContext.getInstance()),//相机
                                    new LocationInputProvider(RongContext.getInstance()),//地理位置
                                    new VoIPInputProvider(RongContext.getInstance()),// 语音通话
                                    new CollectProvide(RongContext.getInstance(), context)//收藏
                            };
                            // These five providers replace the extension panel for PRIVATE
                            // conversations, and the same array is kept for getExtends.
                            RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);

                            extendProviders = provider;
                            Intent intent = new Intent();
                            intent.setAction("com.telrelia.fishing_inent_connectrongsuccess");
                            context.sendBroadcast(intent);

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Log.d(TAG, "message" + errorCode.getMessage() + "value:" + errorCode.getValue());
                            Intent i = new Intent();
                            // The failure broadcast goes out for every error code, before the
                            // retry check.
                            i.setAction("com.telrelia.fishing_inent_connectrongfailure");
                            context.sendBroadcast(i);
                            // Only a user/password error triggers the account-info refetch, and
                            // needAgainConnect makes it happen at most once.
                            if (errorCode == RongIMClient.ErrorCode.RC_CONN_USER_OR_PASSWD_ERROR) {
                                if (needAgainConnect) {
                                    needAgainConnect = false;
                                    net.tsz.afinal.FinalHttp finalHttp = HttpUtils.init();
                                    AccountLogic.getMyInfoAgain(context, finalHttp);

                                }

                            }

                        }

                        @Override
                        public void onTokenIncorrect() {


                            Log.d(TAG, "onTokenIncorrect");

                        }
                    });

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 设置地理位置提供者
     */
    public void setLocationProvider() {

        RongIM.setLocationProvider(mLocationProvider);
    }

    /**
     * Keeps the SDK's callback in the shared instance, where getLastLocationCallback returns it; a
     * new location request overwrites the previous callback. NEW_TASK is set because the supplied
     * context need not be an Activity.
     */
    private RongIM.LocationProvider mLocationProvider = new RongIM.LocationProvider() {
        @Override
        public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {
            RongHelper.getInstance().setLastLocationCallback(locationCallback);
            Intent intent = new Intent(context, LocationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    };

    public void setRongclickMessageListener() {
        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                Intent i = new Intent();
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle b = new Bundle();

                // A null or empty id opens UserDetailInfoActivity with uid 0. For example, id "42"
                // with a stored uid of 42 opens MyTianxianActivity with uid 42; any other numeric
                // id opens UserDetailInfoActivity. A non-numeric id makes parseInt throw.
                if (userInfo.getUserId() != null && !userInfo.getUserId().equals("")) {

                    if (userInfo.getUserId().equals(AccountKeeper.readUid() + "")) {
                        i.setClass(App.getInstance(), MyTianxianActivity.class);
                    } else {
                        i.setClass(App.getInstance(), UserDetailInfoActivity.class);
                    }
                    b.putInt("uid", Integer.parseInt(userInfo.getUserId()));
                } else {
                    b.putInt("uid", 0);
                    i.setClass(App.getInstance(), UserDetailInfoActivity.class);
                }
                i.putExtras(b);

                // Starts from the stored context, not the callback's context, which is why
                // NEW_TASK is set above.
                RongHelper.this.context.startActivity(i);

                return false;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, io.rong.imlib.model.Message message) {

                // The location and image checks are independent. A location message opens
                // LocationActivity with the message content as the "location" extra.
                if (message.getContent() instanceof LocationMessage) {
                    Intent intent = new Intent(RongHelper.this.context, LocationActivity.class);
                    intent.putExtra("location", message.getContent());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    RongHelper.this.context.startActivity(intent);
                }
                // An image with a remote URI opens MblogNodeDetailActivity with a one-element
                // SBImage list and index 0. Images without a remote URI fall through, and false
                // leaves the click unhandled.
                if (message.getContent() instanceof ImageMessage && ((ImageMessage) message.getContent()).getRemoteUri() != null) {
                    ImageMessage imageMessage = (ImageMessage) message.getContent();
                    List<SBImage> sbImages = new ArrayList<>();
                    SBImage sbImage = new SBImage();
                    sbImage.setMax(imageMessage.getRemoteUri().toString());
                    sbImages.add(sbImage);
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("index", 0);
                    intent.putExtra("url", (Serializable) sbImages);
                    intent.setClass(RongHelper.this.context, MblogNodeDetailActivity.class);
                    RongHelper.this.context.startActivity(intent);

                }
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message) {
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String link) {
                return false;
            }
        });

    }

    private void setConversationListBehaviorListener() {
        RongIM.setConversationListBehaviorListener(new RongIM.ConversationListBehaviorListener() {
            @Override
            public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {
                return false;
            }

            @Override
            public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId) {
                return false;
            }

            @Override
            public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
                return false;
            }

            @Override
            public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
                // Returning true marks the click as handled. The target id must parse as an int.
                // The nickname and avatar extras are added only when the local friend table has
                // that user.
                Intent intent = new Intent(context, privateChatActivity.class);
                int uid = Integer.parseInt(uiConversation.getConversationTargetId());
                FisherResultDataItem userInfo = getFisherUserInfo(uid + "");
                intent.putExtra("uid", uid);
                // 本地库中没有该用户时不带昵称和头像
                if (userInfo != null) {
                    intent.putExtra("nickname", userInfo.getNickname());
                    intent.putExtra("avatar", userInfo.getAvatar());
                }
                context.startActivity(intent);
                return true;
            }
        });
    }

    public void setUserProvider() {
        // The second argument, true, asks the SDK to cache the UserInfo objects this provider
        // returns.
        RongIM.setUserInfoProvider(RongHelper.this, true);
    }


    /**
     * 断开与融云服务器的连接，调用此方法后，将不会再收到融云推送消息
     */
    public void disconnectRongServer() {
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().disconnect(false);
        }
    }

    /**
     * 设置连接状态的监听器，当状态变化时，会接受到通知
     */
    public void setConnectStatusListener() {
        RongIM.getInstance().getRongIMClient();
        // Each case mirrors the new state into the static status field; states not listed leave
        // status unchanged.
        RongIMClientWrapper.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {

                switch (connectionStatus) {

                    case CONNECTED://连接成功。
                        Log.d(TAG, "连接成功");
                        status = RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;

                        break;
                    case DISCONNECTED://断开连接。
                        Log.d(TAG, "断开连接");
                        status = RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED;


                        break;
                    case CONNECTING://连接中。
                        Log.d(TAG, "断开连接");
                        status = RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING;

                        break;
                    case NETWORK_UNAVAILABLE://网络不可用。
                        status = RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE;

                        Log.d(TAG, "网络不可用");

                        break;
                    case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                        status = RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT;
                        // Being logged in elsewhere triggers a logout on this device in addition
                        // to the status update.
                        RongIM.getInstance().logout();

                        Log.d(TAG, "用户在别的设备登陆");

                        break;
                    default:
                        break;
                }
            }
        });

    }

    private void setOnReceiveMessageListener() {
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(io.rong.imlib.model.Message message, int left) {
                // currentMessage and the two preference flags are stored in fields because
                // setFisherItem reads them later. Each new message overwrites them; setFisherItem
                // shows the latest message kept for the fetched sender.
                currentMessage = message;
                // isSelf becomes true only when the voice or shake preference is off (both default
                // to true). For example, voice off and shake on gives true; both on skips
                // everything and returns false.
                boolean isSelf = false;
                boolean isBg = Utils.isApplicationBroughtToBackground(context);
                isVoiceSelect = PreferenceUtils.getBooleanPref(context, "rc_is_message_voice_select", true);
                isShakeSelect = PreferenceUtils.getBooleanPref(context, "rc_is_message_shake_select", true);
                if (!isVoiceSelect || !isShakeSelect) {
                    // Refreshes the SDK cache with the current account's nickname and avatar
                    // before the sender is handled.
                    RongHelper.getInstance().refreshUser(AccountKeeper.readUid(context) + "", AccountKeeper.readUserInfo(context).getNickname(), AccountKeeper.readUserInfo(context).getAvatar());
                    isSelf = true;
                }
                if (isSelf) {
                    final String uid = message.getSenderUserId();
                    boolean isExits = DiaryDbModel.selectFriendsIsExits(Integer.parseInt(uid), context);

                    // An unknown sender's message is parked and a profile fetch is requested with
                    // the "showMessageNotification" tag. A known sender is notified here only
                    // while the app is in the background.
                    if (!isExits) {
                        pendingMessages.put(uid, message);
                        AccountLogic.getOtherInfo(context, HttpUtils.init(), Integer.parseInt(uid), "showMessageNotification");
                    } else {
                        FisherResultDataItem fisherResultDataItem = getFisherUserInfo(uid);
                        if (isBg) {
                            ChatNotificationUtils.showRongYunNotification(context, "您有一条新消息", isVoiceSelect, isShakeSelect, message, fisherResultDataItem);
                        }
                    }

                }
                // The return value reports whether this listener handled the message, which ties
                // it to the same preference check.
                return isSelf;
            }
        });
    }

    private void setOnReceiveUnreadCountChangedListener() {
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {
            @Override
            public void onMessageIncreased(int count) {
                Intent in = new Intent();
                in.setAction("com.telrelia.fishing_intent_send_noread_message");
                in.putExtra("com.telrelia.noreadmessage", count);
                // Sent as a sticky broadcast, so a receiver that registers later still gets the
                // latest unread count.
                context.sendStickyBroadcast(in);
            }
        }, Conversation.ConversationType.PRIVATE);

    }


    /**
     * 融云需要显示用户信息时调用，返回本地好友信息
     *
     * @param userId :用户Id
     */

    public UserInfo getUserInfo(String userId) {
        //先去数据库获取好友，获取不到的情况下去服务器拉取
        FisherResultDataItem fisherResultDataItem = DiaryDbModel.selectFriends(Integer.parseInt(userId), context);
        // Returns null when the sender is not in the local friend table and starts a server fetch
        // with an empty tag instead. For example, id "7" with a stored row returns UserInfo("7",
        // nickname, avatar URI).
        UserInfo userInfo = null;
        if (null != fisherResultDataItem) {
            userInfo = new UserInfo(fisherResultDataItem.getUid() + "", fisherResultDataItem.getNickname(), Uri.parse(fisherResultDataItem.getAvatar()));

        } else {
            net.tsz.afinal.FinalHttp finalHttp = HttpUtils.init();
            AccountLogic.getOtherInfo(context, finalHttp, Integer.parseInt(userId), "");

        }
        return userInfo;

    }

    /**
     * Reads the local friend table only; it returns null when the user is absent, and a
     * non-numeric id makes parseInt throw.
     */
    public FisherResultDataItem getFisherUserInfo(String userId) {

        //从数据库获取好友
        return DiaryDbModel.selectFriends(Integer.parseInt(userId), context);

    }

    public void refreshUser(String userId, String nickname, String portraitUrl) {
        // Replaces the SDK's cached display data for userId so views show the new nickname and
        // portrait.
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, nickname, Uri.parse(portraitUrl)));
    }

    /**
     * 获取到发送者信息后，为该发送者的消息显示通知
     */

    public void setFisherItem(FisherResultDataItem fisherResultDataItem) {
        // The pending message for this uid is used when one exists, otherwise the latest received
        // message. The voice and shake flags are the ones captured by the last onReceived.
        Message pending = pendingMessages.get(fisherResultDataItem.getUid() + "");
        ChatNotificationUtils.showRongYunNotification(context, "您有一条新消息", isVoiceSelect, isShakeSelect, pending != null ? pending : currentMessage, fisherResultDataItem);
    }
}
