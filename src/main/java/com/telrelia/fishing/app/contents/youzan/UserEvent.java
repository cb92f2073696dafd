/*
 * Youzan bridge handler for the page's user-info request: each call shows a short toast and opens
 * LoginActivity, both through the context passed to the constructor.
 */
package com.telrelia.fishing.app.contents.youzan;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.UserInfoEvent;

/********************
 * 监听用户对象
 */
public class UserEvent extends UserInfoEvent {
    private static final String TAG="UserEvent";
    private Context context;

    /**
     * The context is kept for the toast and for starting LoginActivity, so it must stay valid for
     * as long as the bridge can fire this event.
     */
    public UserEvent(Context context) {
        this.context = context;
    }

    @Override
    public void call(IBridgeEnv iBridgeEnv) {
        Toast.makeText(context,"被调用了",Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }
}
