/*
 * Base activity for the app's screens, built around lifecycle bookkeeping shared by every
 * subclass. onCreate registers the activity with the App and prepares an HTTP client; every
 * registerReceiver call is recorded so onDestroy can unregister whatever is left. A static
 * started-activity counter, raised in onStart and lowered in onStop, detects foreground/background
 * switches, which re-check the login and restart from the launch screen after two hours away.
 * Version-update and progress dialogs go through the Activity-managed showDialog/onCreateDialog
 * pair, and an update download reports progress through DownLoadFile, which posts messages to a
 * Handler that updates the notification or shows a toast. Weibo login and share results come back
 * through onActivityResult, onNewIntent and onResponse.
 */
package com.telrelia.fishing.app;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatService;
import com.telrelia.fishing.App;
import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.api.CommonCheckAppVersionResult;
import com.telrelia.fishing.app.logics.AccountLogic;
import com.telrelia.fishing.app.logics.SettingLogic;
import com.telrelia.fishing.dialog.MessageDialog;
import com.telrelia.fishing.dialog.ProgressDialog;
import com.telrelia.fishing.global.DialogID;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.utils.NotificationUtils;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.thirdparty.ThirdParty;

import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalHttp;

public class BaseActivity extends FragmentActivity implements IWeiboHandler.Response {
    protected static final String TAG = "BaseActivity";
    /**
     * Shared by all BaseActivity instances; -1 means no activity has started yet, and 0 means
     * every started activity has since stopped (app in the background).
     */
    protected static int startedActivityCount = -1;
    /**
     * Wall-clock millis of the last switch to the background, or of the first start; onStart
     * compares against it.
     */
    protected static long lastActiveTime = 0;
    protected App mApp;
    protected Toast mToast;
    protected ProgressDialog mProgressDialog;
    private String mProgressMessage;
    /**
     * Epoch millis when this instance was constructed.
     */
    public long createdTime = new Date().getTime();
    /**
     * 版本升级信息
     */
    protected CommonCheckAppVersionResult info;

    /**
     * Assigned in onCreate from HttpUtils.init(), so it is null before onCreate runs.
     */
    public FinalHttp mFinalHttp;
    private static final int CHANGEPROGRESS = 1;
    private static final int DOWNLOADFILEFINISH = 2;
    private static final int DOWNLOADFAILED = 3;
    /**
     * Bound to the looper of the thread that builds the activity, so DownLoadFile's messages are
     * handled there rather than on the download's thread. Example: total 2048000, read 1024000,
     * progress 50.0 gives text "50%(" plus the two bytes2kb results and ")".
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGEPROGRESS:
                    Bundle bundle = (Bundle) msg.obj;
                    long total = bundle.getLong("total");
                    long alreadyReadBytes = bundle
                            .getLong("alreadyReadByte");
                    float progress = bundle.getFloat("progress");
                    String progressText = (int) progress + "%(" + Utils.bytes2kb(alreadyReadBytes) + "/"
                            + Utils.bytes2kb(total) + ")";
                    NotificationUtils.showNotification((int) progress,
                            progressText);
                    break;
                case DOWNLOADFILEFINISH:
                    long totalLength = (Long) msg.obj;
                    NotificationUtils.showNotificationFinish(totalLength);
                    break;
                case DOWNLOADFAILED:
                    makeToast("下载失败");
                    break;
            }
        };
    };
    /**
     * Kept only so hideVersionUpdateDialog can dismiss the dialog built in onCreateDialog.
     */
    private MessageDialog versionUpdateDialog;
    /**
     * Registered in onCreate for the version-check-finished action; its onReceive takes no action.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    protected SsoHandler weiboSsoHandler;
    public IWeiboShareAPI mWeiboShareAPI;
    /**
     * Must be set before a Weibo share starts, because onResponse logs a successful share under
     * this id.
     */
    public int currentSharingDiaryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.telrelia.fishing_intent_check_version_finish");
        // Goes through this class's registerReceiver override, so the receiver is also recorded in
        // registeredReceivers.
        registerReceiver(mBroadcastReceiver, mFilter);
        mApp = (App) getApplication();
        // Paired with removeActivity in onDestroy, which keeps the App's activity list usable by
        // finishAllActivity.
        mApp.addActivity(this);
        mFinalHttp = HttpUtils.init();
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        // Activity-managed dialogs call this only on the first showDialog for an id; later calls
        // reuse the returned instance.
        Dialog dialog;
        switch (id) {
            case DialogID.AlertDialog.DIALOG_VERSION_INFO:
                if (info != null) {
                    dialog = new MessageDialog(this);
                    ((MessageDialog) dialog).setTitle(getResources().getString(R.string.find_new_version, info.getData().getVersion()));
                    ((MessageDialog) dialog).setMessage(info.getData()
                            .getContent());
                    ((MessageDialog) dialog).setComfirmBtnTxt(R.string.update_now);
                    ((MessageDialog) dialog).setListener(onVerionInfoClickListener);
                    // For a mandatory update the dialog cannot be dismissed, and the cancel button
                    // text is set to 0 rather than a string resource.
                    if (info.getData().getIsmust() == 1) {
                        ((MessageDialog) dialog).setCancelable(false);
                        ((MessageDialog) dialog).setCancelBtnTxt(0);
                    } else {
                        ((MessageDialog) dialog).setCancelBtnTxt(R.string.update_next_time);
                    }
                    versionUpdateDialog = (MessageDialog) dialog;
                    break;
                }
                // 没有版本信息时继续显示进度Dialog
            case DialogID.ProgressDialog.SYSTEM_PROGRESS:
                // Takes the message and cancelable flag stored by showProgressDialog, because the
                // dialog did not exist yet when they were given.
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setCancelable(mProgressCancelable);
                mProgressDialog.setMessage(mProgressMessage);
                mProgressDialog.show();
                dialog = mProgressDialog;
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A mandatory update is shown again on every resume, so the user cannot work around it by
        // leaving and returning.
        if (info != null && info.getData() != null) {
            if (info.getData().getIsmust() == 1) {
                showDialog(DialogID.AlertDialog.DIALOG_VERSION_INFO);
            }
        }
        XGPushManager.onActivityStarted(this);
        StatService.onResume(this);
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        // Unregistering the receiver from onCreate also removes it from registeredReceivers.
        unregisterReceiverSafe(mBroadcastReceiver);
        // 对仍未注销的广播进行最后的注销
        for (int i = registeredReceivers.size() - 1; i >= 0; --i) {
            BroadcastReceiver receiver = registeredReceivers.get(i);
            try {
                super.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
            registeredReceivers.remove(i);
        }

        super.onDestroy();
        mApp.removeActivity(this);
    }

    /**
     * Holds one entry per registerReceiver call, so a receiver registered twice appears twice.
     */
    private ArrayList<BroadcastReceiver> registeredReceivers = new ArrayList<BroadcastReceiver>();

    /**
     * @see android.content.ContextWrapper#registerReceiver(android.content.BroadcastReceiver,
     * android.content.IntentFilter)
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Recorded before the system call, so the entry stays in the list even if registration
        // throws.
        registeredReceivers.add(receiver);
        return super.registerReceiver(receiver, filter);
    }

    /**
     * @see android.content.ContextWrapper#registerReceiver(android.content.BroadcastReceiver,
     * android.content.IntentFilter, String, Handler)
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter,
            String broadcastPermission, Handler scheduler) {
        // Recorded like the two-argument form, for the same clean-up in onDestroy.
        registeredReceivers.add(receiver);
        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }

    /**
     * @see android.content.ContextWrapper#registerReceiver(android.content.BroadcastReceiver,
     * android.content.IntentFilter, int)
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        // Recorded like the two-argument form, for the same clean-up in onDestroy.
        registeredReceivers.add(receiver);
        return super.registerReceiver(receiver, filter, flags);
    }

    /**
     * @see android.content.ContextWrapper#unregisterReceiver(android.content.BroadcastReceiver)
     */
    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Removes only the first matching entry. Exceptions from the system call, such as an
        // unknown receiver, are swallowed, so callers never see them.
        registeredReceivers.remove(receiver);
        try {
            super.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * 安全的注销给定的receiver
     *
     * @param receiver
     */
    protected void unregisterReceiverSafe(BroadcastReceiver receiver) {
        // Delegates to the override above, which already removes the receiver from
        // registeredReceivers.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // Do nothing.
        }
    }

    public void makeToast(String msg) {
        // Cancelling the previous toast first means quick successive calls replace the message
        // instead of queuing one after another.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void makeToast(int msgId) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, msgId, Toast.LENGTH_SHORT);
        mToast.show();
    }

    protected void hideKeyboard(EditText view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void showKeyboard(EditText view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * 显示进度Dialog
     *
     * @param message 提示信息
     */
    public void showProgressDialog(String message) {
        // Once the dialog exists, showDialog(SYSTEM_PROGRESS) reuses it, so the new message has to
        // go onto the instance. Before that, it is stored for onCreateDialog to use.
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(message);
            // This overload always makes the dialog non-cancelable.
            mProgressDialog.setCancelable(false);
        } else {
            mProgressMessage = message;
            mProgressCancelable = false;
        }
        showDialog(DialogID.ProgressDialog.SYSTEM_PROGRESS);
    }

    private boolean mProgressCancelable;

    /**
     * 显示进度Dialog
     *
     * @param cancelable 是否能取消
     * @param message    提示信息
     */
    public void showProgressDialog(boolean cancelable, int message) {
        if (mProgressDialog != null) {
            // Passes the resource id straight to the existing dialog. In the else branch it is
            // resolved to a String, because onCreateDialog reads mProgressMessage as text.
            mProgressDialog.setMessage(message);
            mProgressDialog.setCancelable(cancelable);
        } else {
            mProgressMessage = getResources().getString(message);
            mProgressCancelable = cancelable;
        }
        showDialog(DialogID.ProgressDialog.SYSTEM_PROGRESS);
    }

    /**
     * 隐藏进度Dialog
     */
    public void hideProgressDialog() {
        // hide() keeps the instance so showDialog(SYSTEM_PROGRESS) can show it again. onPause
        // calls this method.
        if (mProgressDialog != null) {
            mProgressDialog.hide();
        }
    }

    /**
     * 隐藏对话框
     */
    public void hideVersionUpdateDialog() {
        if (versionUpdateDialog != null) {
            // Clearing the field makes repeated calls do nothing.
            versionUpdateDialog.dismiss();
            versionUpdateDialog = null;
        }
    }

    protected ImageLoader imageLoader;

    /**
     * 初始化ImageLoader
     */
    protected void initImageLoader() {
        // Must be called by a subclass before it uses imageLoader, which stays null until then.
        imageLoader = ImageLoader.getInstance();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Weibo single sign-on reports its result through this activity's result, so the handler
        // has to receive it to finish authorization.
        if (weiboSsoHandler != null) {
            weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    public SsoHandler getWeiboSsoHandler() {
        return weiboSsoHandler;
    }

    public void setWeiboSsoHandler(SsoHandler weiboSsoHandler) {
        this.weiboSsoHandler = weiboSsoHandler;
    }

    private MessageDialog.onMessageDialogOnClickListener onVerionInfoClickListener = new MessageDialog.onMessageDialogOnClickListener() {
        @Override
        public void mOnCancelBtnClick() {
            if (info.getData().getIsmust() == 1) {
                // Declining a mandatory update quits the app. Declining an optional one records
                // the current time through Setting.
                mApp.Exit();
            } else {
                Setting.setLastUpdateTimestamp(getApplicationContext(), System.currentTimeMillis());
            }
        }

        @Override
        public void mOnConfirmBtnClick() {
            // A new DownLoadFile is passed as the download listener, so progress counters start at
            // zero for each update.
            SettingLogic.installUpdate(BaseActivity.this, info.getData(), new DownLoadFile());
        }

    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 从后台唤起Activity
        setIntent(intent);

        if (mWeiboShareAPI != null) {
            // The share API parses the returning intent and calls back onResponse on this
            // activity.
            mWeiboShareAPI.handleWeiboResponse(intent, this);//当前应用唤起微博分享后，返回当前应用
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Only result codes 0 and 2 get a toast; every other code is ignored.
        switch (baseResp.errCode) {
            case 0: // 分享成功
                ThirdParty.saveShareDiaryLog(currentSharingDiaryId);
                makeToast("分享成功");
                break;
            case 2: // 分享失败
                makeToast("分享失败");
                break;
        }
    }

    /**
     * Reports download progress through the handler, sending one progress message for every 200
     * setProgress calls, so the notification is not rebuilt for each chunk.
     */
    public class DownLoadFile implements DownloadFileListener {
        private int alreadyReadByte = 0;
        private int count = 0;

        @Override
        public void setProgress(int readByte, long total) {
            count++;
            alreadyReadByte += readByte;
            // Example: 512000 bytes read of total 1024000 gives 50.0.
            float progress = ((float) alreadyReadByte / total) * 100;
            // No progress message is sent once the total is reached; DownloadFileFinish sends the
            // final state instead.
            if (count == 200 && alreadyReadByte < total) {
                count = 0;
                Bundle bundle = new Bundle();
                bundle.putLong("total", total);
                bundle.putLong("alreadyReadByte", alreadyReadByte);
                bundle.putFloat("progress", progress);
                Message message = handler.obtainMessage(CHANGEPROGRESS,
                        bundle);
                handler.sendMessage(message);
            }
        }

        @Override
        public void DownloadFileFinish(long total) {
            handler.sendMessage(handler.obtainMessage(DOWNLOADFILEFINISH,
                    total));
        }

        @Override
        public void DownloadFailed() {
            handler.sendEmptyMessage(DOWNLOADFAILED);
        }
    }

    public interface DownloadFileListener {

        /**
         * 设置下载的进度
         *
         * @param readByte
         * @param total
         */
        void setProgress(int readByte, long total);

        /**
         * 下载完成
         *
         * @param total
         */
        void DownloadFileFinish(long total);

        /**
         * 下载失败
         */
        void DownloadFailed();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The first start of the app: the counter jumps from -1 to 1 and a login check runs. There
        // is no background-time test, because nothing was in the background before.
        if (startedActivityCount <= -1) {
            // 该Activity为启动的第一个Activity
            startedActivityCount = 1;
            lastActiveTime = System.currentTimeMillis();
            AccountLogic.checkIsLogin(this, HttpUtils.init(), new MyBaseEventListener());
        } else {
            startedActivityCount++;
            // The counter returns to 1 only when onStop brought it to 0, so this branch handles a
            // return from the background.
            if (1 == startedActivityCount) {
                AccountLogic.checkIsLogin(getApplicationContext(), HttpUtils.init(), new MyBaseEventListener());
                //Activity切换到前台
                if (System.currentTimeMillis() - lastActiveTime > 1000 * 60 * 60 * 2) {//大于两小时
                    // 退出整个应用
                    mApp.finishAllActivity();
                    // 回到主页
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides rather than dismisses, so the managed dialog instance survives for later
        // showDialog calls.
        hideProgressDialog();
        XGPushManager.onActivityStoped(this);
        StatService.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Must mirror the increment in onStart, or the foreground/background detection drifts.
        startedActivityCount--;
        if (this.startedActivityCount == 0){
            //Activity切换到后台
            lastActiveTime = System.currentTimeMillis();
        }
    }

    private class MyBaseEventListener implements BaseEventListener {

        @Override
        public void refreshUserSuccess(String str) {
            // A toast appears only when checkNeedToask returns non-empty text for the refreshed
            // user data.
            String toaskStr = Utils.checkNeedToask(str, BaseActivity.this);
            if (!TextUtils.isEmpty(toaskStr)) {
                makeToast("" + toaskStr);
            }
        }

    }

}
