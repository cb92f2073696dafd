/*
 * Adds a collect button to the chat input's extension panel, supplying its icon and title and,
 * when clicked, opening ChatCollectActivity with the uid passed in as an extra. The uid stays 0
 * until setUid is called, so callers set it before the button can be clicked.
 */
package com.telrelia.fishing.app.contents.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.contents.chat.collect.ChatCollectActivity;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

public class CollectProvide extends InputProvider.ExtendProvider {
    private Context context;
    private int uid;
    public CollectProvide(RongContext rongContext,Context context) {
        super(rongContext);
        this.context= context;
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.chat_collect);//设置按钮图标
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return context.getResources().getString(R.string.collect);//设置按钮标题
    }

    @Override
    public void onPluginClick(View view) {//触发点击事件
        Intent intent = new Intent(context, ChatCollectActivity.class);
        intent.putExtra("uid", uid);
        // NEW_TASK is required because the stored context need not be an Activity, and starting an
        // activity from a non-Activity context without this flag throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    public void setUid(int uid) {
        this.uid = uid;
    }


}
