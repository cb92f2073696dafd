/*
 * Hosts a private chat with one other user inside the messaging library's ConversationFragment and
 * adds a header with back and more buttons. If the shared RongHelper connection is down, onCreate
 * registers for a connect-success broadcast and starts connecting, and init then runs from that
 * broadcast; otherwise init runs at once. init reads the peer's uid and nickname from a deep link
 * or from extras and configures the input extension buttons. It then points the fragment at the
 * conversation, binds the header and queries the blacklist status. The more button opens a
 * ChatPopuwindow, and onClick also handles the profile, report and block actions, with block state
 * tracked in isInBlackList.
 */
package com.telrelia.fishing.app.contents.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.content.mblog.ReportActivity;
import com.telrelia.fishing.app.contents.account.UserDetailInfoActivity;
import com.telrelia.fishing.main.activity.MainTabActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.view.IconFontTextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.LocationInputProvider;
import io.rong.imkit.widget.provider.VoIPInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class privateChatActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = "privateChatActivity";
    /**
     * Conversation view declared in the layout; initChatFragment points it at the current peer.
     */
    private ConversationFragment fragment;
    private TextView titleTextView;
    private IconFontTextView leftButton;

    private IconFontTextView tv_more;
    private ChatPopuwindow chatPopuwindow;

    private String nickName;
    /**
     * Peer's user id. It is used as the chat target, the blacklist key, the reported item and the
     * collect button's target.
     */
    private int uid;
    /**
     * Cached block state. It is false until initBlacklistStatus answers and then changes with each
     * successful block or unblock; errors leave it as it is.
     */
    private boolean isInBlackList = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privatechat);
        // Views and the conversation are bound only in init, so while disconnected the screen
        // stays unbound until the broadcast arrives.
        if (RongHelper.status == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
            // The receiver is registered before the connect starts, so a success broadcast sent
            // during connecting is not missed.
            RegisterReceiver();
            RongHelper.getInstance().initRongHepler();
        } else {
            init();
        }

    }

    /**
     * Order matters: initChat sets uid before initChatFragment builds the URI from it, and
     * initView then shows nickName and queries the blacklist for that same uid.
     */
    public void init() {
        initChat(getIntent());
        initChatFragment();
        initView();

    }

    @Override
    protected void onDestroy() {
        // Registered only while waiting for the connection; otherwise there is nothing to let go.
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (IllegalArgumentException e) {
        }
        super.onDestroy();
    }

    /**
     * Listens for the single connect-success action; onDestroy releases it.
     */
    public void RegisterReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telrelia.fishing_inent_connectrongsuccess");
        registerReceiver(mBroadcastReceiver, filter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.telrelia.fishing_inent_connectrongsuccess")) {
                Log.d("privateChatActivity", "被调用了");
                // Runs the setup that was deferred while disconnected.
                init();
            }
        }
    };

    /**
     * 初始化进入的类型，跳转的处理
     *
     * @param intent
     */
    private void initChat(Intent intent) {
        // A deep link supplies targetId and title as query parameters. Both must be present, and
        // targetId must parse as an int.
        if (intent.getData() != null && intent.getData().getScheme() != null) {
            if (intent.getData().getQueryParameter("targetId") != null && intent.getData().getQueryParameter("title") != null) {
                String uid = intent.getData().getQueryParameter("targetId");
                String title = intent.getData().getQueryParameter("title");
                this.uid = Integer.parseInt(uid);
                this.nickName = title;
            }
        }
        //所有其他的跳转  接收传递的信息
        if (intent.hasExtra("uid")) {
            this.uid = (int) intent.getExtras().get("uid");
            this.nickName = intent.getExtras().getString("nickname");
        }

        //已有扩展按钮时只更新收藏按钮的对方id，否则创建并注册
        InputProvider.ExtendProvider[] provider = RongHelper.getInstance().getExtends();
        // The cast depends on CollectProvide being fifth, at index 4, in the array built below;
        // any reordering there breaks this branch.
        if (provider != null) {
            CollectProvide collectProvide = (CollectProvide) provider[4];
            collectProvide.setUid(this.uid);
        } else {
            InputProvider.ExtendProvider[] providers = {
                    new ImageInputProvider(RongContext.getInstance()),
                    new CameraInputProvider(RongContext.getInstance()),
                    new LocationInputProvider(RongContext.getInstance()),//地理位置
                    new VoIPInputProvider(RongContext.getInstance()), //语音通话
                    new CollectProvide(RongContext.getInstance(), this)
            };
            // Registered for private conversations only, and stored in RongHelper so later chats
            // reuse these same instances.
            RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, providers);
            RongHelper.getInstance().setExtends(providers);
            CollectProvide collectProvide = (CollectProvide) providers[4];
            collectProvide.setUid(this.uid);
        }

        // Passes the signed-in user's own id, nickname and avatar from AccountKeeper to
        // RongHelper.refreshUser.
        RongHelper.getInstance().refreshUser(AccountKeeper.readUid(this) + "", AccountKeeper.readUserInfo(this).getNickname(), AccountKeeper.readUserInfo(this).getAvatar());

    }

    private void initChatFragment() {
        fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                .appendQueryParameter("targetId", this.uid + "").appendQueryParameter("title", "hello").build();
        fragment.setUri(uri);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity gets a new peer here, so the conversation, header and blacklist flag
        // are all rebuilt. Still waiting for the connect broadcast, the views are not bound yet:
        // init() then reads this intent.
        if (titleTextView == null) {
            setIntent(intent);
            return;
        }
        initChat(intent);
        initChatFragment();
        titleTextView.setText(nickName);
        initBlacklistStatus(); //查询黑名单
    }

    private void initView() {
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText(nickName);
        leftButton = (IconFontTextView) findViewById(R.id.leftButton);
        leftButton.setOnClickListener(this);
        tv_more = (IconFontTextView) findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);

        initBlacklistStatus(); //查询黑名单
    }

    /**
     * Opens the main tab screen with flag chat_fragment; both the back button and the back key
     * call this before finishing.
     */
    private void JumpToMainActivity() {
        Intent chatIntent = new Intent();
        chatIntent.setClass(this, MainTabActivity.class);
        chatIntent.putExtra("flag", "chat_fragment");
        startActivity(chatIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                if (chatPopuwindow != null) {
                    chatPopuwindow.dismiss();
                }
                JumpToMainActivity();
                finish();
                break;
            case R.id.tv_more:
                if (chatPopuwindow != null && chatPopuwindow.isShowing()) {
                    chatPopuwindow.dismiss();
                } else {
                    // A new popup is built each time it opens, and its block option is then set
                    // from the cached flag, so it shows the last known state.
                    chatPopuwindow = new ChatPopuwindow(this, this);
                    chatPopuwindow.showAsDropDown(tv_more, 0, 5);
                    chatPopuwindow.isInBlackList(isInBlackList);//判断是否把好友添加到屏蔽列表
                }
                break;
            case R.id.ll_friend_message:
                chatPopuwindow.dismiss();
                // Opens the peer's profile, passing the same uid used for the chat.
                Intent intent = new Intent(this, UserDetailInfoActivity.class);
                intent.putExtra("uid", this.uid);
                startActivity(intent);
                break;
            case R.id.ll_report:
                Intent reportIntent = new Intent(this, ReportActivity.class);
                reportIntent.putExtra("itemid", this.uid);
                reportIntent.putExtra("reportTypeId", "6");//举报用户typeid为6
                startActivity(reportIntent);
                if (chatPopuwindow != null && chatPopuwindow.isShowing()) {
                    chatPopuwindow.dismiss();
                }
                break;
            case R.id.ll_mask:
                // Chooses unblock or block from the cached flag rather than a fresh query. The
                // flag and the popup option change only in the success callbacks.
                if (isInBlackList) {
                    RongIMClient.getInstance().removeFromBlacklist("" + this.uid, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            showToast("取消屏蔽钓友成功");
                            chatPopuwindow.isAddToBlackList(false);
                            isInBlackList = false;
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            showToast("取消屏蔽钓友失败");
                        }
                    });
                } else {
                    RongIMClient.getInstance().addToBlacklist("" + this.uid, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            showToast("屏蔽钓友成功");
                            chatPopuwindow.isAddToBlackList(true);
                            isInBlackList = true;
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            showToast("屏蔽钓友失败");
                        }
                    });
                }
                // The popup closes right after the request is issued, before either callback runs.
                chatPopuwindow.dismiss();
                break;
        }
    }


    public void initBlacklistStatus() {
        // Asynchronous: until onSuccess fires, isInBlackList keeps its previous value, and onError
        // leaves it unchanged.
        RongIMClient.getInstance().getBlacklistStatus("" + this.uid, new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
            @Override
            public void onSuccess(RongIMClient.BlacklistStatus blacklistStatus) {
                if (blacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST) {
                    isInBlackList = true;
                } else {
                    isInBlackList = false;
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    public void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open popup and consumes the key. Otherwise it opens the main
            // tab screen, finishes, and still passes the key on to the superclass.
            if (chatPopuwindow != null && chatPopuwindow.isShowing()) {
                chatPopuwindow.dismiss();
                return true;
            } else {
                JumpToMainActivity();
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
