/*
 * Shows a full-width editor pinned to the top of the screen for writing a post to a third-party
 * platform, with an optional image, an optional editable prefix line and a counter of characters
 * left under a 140 limit. When it is built, if ThirdParty reports the platform as not authorized,
 * it starts that platform's login and listens for an auth-finish broadcast; a failed login shows a
 * toast and closes the dialog. The send button builds the text through getContent, checks that it
 * is non-empty and within the limit, and only then passes the dialog itself to the listener, which
 * reads getContent and getImagePath. The cancel button hides the keyboard and closes the dialog.
 */
package com.telrelia.fishing.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelia.fishing.Manifest;
import com.telrelia.fishing.R;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.thirdparty.ThirdParty;

/**
 * 1.分享文章编辑文章内容
 * 2.分享文章到第三方
 *
 */
public class OpenPlatformShareDialog extends Dialog implements View.OnClickListener,TextWatcher {

    private BaseActivity context;
    /**
     * Compared with ThirdParty.THIRDPARTY_TYPE_SINA and THIRDPARTY_TYPE_QQ to choose which login
     * flow starts.
     */
    private int platform;
    private OpenPlatformShareDialogListener listener;
    private ImageView imageView;
    private EditText contentEditText;
    private EditText hintEditText;
    private TextView charsLeftCountTextView;
    /**
     * Null means no image; the image view is hidden in that state, which is also its state after
     * construction.
     */
    private String imagePath;

    /**
     * The same limit drives both the send check in onClick and the counter in afterTextChanged.
     */
    private int maxCharacterCount = 140;

    /**
     * Called only after the content has passed both checks, so the receiver can read getContent
     * and getImagePath from the dialog it is given.
     */
    public static interface OpenPlatformShareDialogListener {
        public void onSendButtonClicked(OpenPlatformShareDialog dialog);
    }

    public OpenPlatformShareDialog(BaseActivity context, int platform, OpenPlatformShareDialogListener listener) {
        super(context,R.style.openPlatformShareDialog);
        setContentView(R.layout.dialog_open_platform_share);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = Utils.screenWidth(context);
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.openPlatformShareDialog;
        // Asks for the soft keyboard to be shown when the dialog opens, so typing can start at
        // once.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        this.getWindow().setAttributes(params);
        this.getWindow().setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        this.imageView = (ImageView)findViewById(R.id.imageView);
        this.imageView.setVisibility(View.GONE);
        this.charsLeftCountTextView = (TextView)findViewById(R.id.charsLeftCountTextView);
        this.contentEditText = (EditText)findViewById(R.id.contentEditText);
        this.hintEditText = (EditText)findViewById(R.id.hintEditText);
        this.contentEditText.addTextChangedListener(this);

        this.findViewById(R.id.leftButton).setOnClickListener(this);
        this.findViewById(R.id.rightButton).setOnClickListener(this);
        this.listener = listener;
        this.platform = platform;
        this.context = context;

        // Runs last because loginToOpenPlatform reads platform and context, which are only
        // assigned just above.
        if(!ThirdParty.isAuthed(context,platform)){
            this.loginToOpenPlatform();
        }
    }

    /**
     * A null path hides the image view; any other path shows it and loads the image, using
     * default_pic as the placeholder.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        this.imagePath = imagePath;
        if(imagePath == null){
            imageView.setVisibility(View.GONE);
        }else{
            imageView.setVisibility(View.VISIBLE);
            ImageUtils.displayImage(imageView,imagePath,R.drawable.default_pic);
        }
    }

    public void setContent(String content) {
        this.contentEditText.setText(content);
    }

    public void setTitle(String title){
        ((TextView)(this.findViewById(R.id.titleTextView))).setText(title);
    }

    public String getImagePath(){
        return this.imagePath;
    }

    @Override
    protected void onStop() {
        Utils.hideKeyboard(contentEditText);
        super.onStop();
    }

    /**
     * Both parts are trimmed and joined with one space only when the prefix is non-empty; for
     * example, prefix " #tag " and body " hi " give "#tag hi", while an empty prefix returns just
     * "hi".
     */
    public String getContent() {
        String hintText = this.hintEditText.getText().toString().trim();
        if(TextUtils.isEmpty(hintText)){
            return this.contentEditText.getText().toString().trim();
        }else {
            return hintText+" "+this.contentEditText.getText().toString().trim();
        }
    }

    /**
     * An empty or null hint clears and hides the prefix field, so getContent and the counter then
     * ignore it.
     */
    public void setHintText(String hint){
        if(TextUtils.isEmpty(hint)){
            hintEditText.setText("");
            hintEditText.setVisibility(View.GONE);
        }else {
            hintEditText.setText(hint);
            hintEditText.setVisibility(View.VISIBLE);
        }
    }

    // Starts authorization and closes the dialog if the login fails
    private void loginToOpenPlatform() {
        // The Sina flow keeps its SSO handler on the activity through setWeiboSsoHandler, while
        // the QQ flow only calls auth_qqweibo; for any other platform value no login starts, but
        // the receiver below is still registered.
        if (platform == ThirdParty.THIRDPARTY_TYPE_SINA) {
            context.setWeiboSsoHandler(ThirdParty.auth_sinaweibo(context, "分享成功", "分享失败"));
        }else if(platform == ThirdParty.THIRDPARTY_TYPE_QQ){
            ThirdParty.auth_qqweibo(context);
        }
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.telrelia.fishing_intent_auth_finish");

        BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action =  intent.getAction();
                if("com.telrelia.fishing_intent_auth_finish".equals(action)){
                    Bundle extra = intent.getExtras();
                    if(extra != null){
                        // The type is used only to name the platform in the failure toast; an
                        // unknown type leaves the name empty.
                        int type = extra.getInt("com.telrelia.thirdparty_type");
                        String ssoName = "";
                        if(type == ThirdParty.THIRDPARTY_TYPE_SINA){
                            ssoName = "新浪微博";
                        }else if(type == ThirdParty.THIRDPARTY_TYPE_QQ){
                            ssoName = "腾讯微博";
                        }
                        // getBoolean returns false when the key is missing, so a result without
                        // the flag counts as a failed login.
                        boolean success = extra.getBoolean("com.telrelia.extra_success");
                        if(!success){
                            Toast.makeText(OpenPlatformShareDialog.this.context,"登录"+ssoName+"失败",Toast.LENGTH_SHORT).show();
                            Utils.hideKeyboard(contentEditText);
                            dismiss();
                        }
                        // The receiver unregisters itself after one result with extras, whether
                        // the login succeeded or failed.
                        OpenPlatformShareDialog.this.context.unregisterReceiver(this);
                    }
                }
            }
        };
        // Passing a permission means only broadcasters that hold Manifest.permission.BROADCAST
        // reach this receiver; the null scheduler runs onReceive on the main thread.
        context.registerReceiver(mReceiver, mFilter, Manifest.permission.BROADCAST, null);
    }

    @Override
    public void onClick(View v) {
        // For send, the empty check runs before the length check, so empty input always gets the
        // "enter content" toast; the listener runs only when both checks pass.
        switch (v.getId()){
            case R.id.rightButton:
                String fullText = this.getContent();
                if(TextUtils.isEmpty(fullText)){
                    Toast.makeText(context,"请输入要发送的内容",Toast.LENGTH_SHORT).show();
                }else if(fullText.length()>this.maxCharacterCount){
                    Toast.makeText(context,"内容超过最大字数限制",Toast.LENGTH_SHORT).show();
                }else {
                    if(this.listener != null){
                        this.listener.onSendButtonClicked(this);
                    }
                }
                break;
            case R.id.leftButton:
                Utils.hideKeyboard(contentEditText);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Only edits to the content field fire this; when the prefix is non-empty it counts its
     * trimmed length plus 1 for the joining space. For example, prefix "abc" and a 10-character
     * body give 10 + 4 = 14, so it shows 126 left. The shown number goes negative once the total
     * is over the limit.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String hintText = this.hintEditText.getText().toString().trim();
        int hintCount = 0;
        if(hintText.length() > 0){
            hintCount = hintText.length() + 1;
        }
        int length = s.length() + hintCount;
        charsLeftCountTextView.setText("还可以输入"+(this.maxCharacterCount-length)+"个字");
    }
}
