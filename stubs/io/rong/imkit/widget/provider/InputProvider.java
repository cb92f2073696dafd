// Stand-in for the RongCloud IM kit (io.rong.imkit.widget.provider): plugins of the chat input panel.
// The conversation screen tells a plugin whose conversation it is clicked in.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;

public abstract class InputProvider {

    private final RongContext context;
    private String currentTargetId;

    public InputProvider(RongContext context) {
        this.context = context;
    }

    public void setCurrentTargetId(String targetId) {
        currentTargetId = targetId;
    }

    public String getCurrentTargetId() {
        return currentTargetId;
    }

    public abstract static class ExtendProvider extends InputProvider {

        public ExtendProvider(RongContext context) {
            super(context);
        }

        public abstract Drawable obtainPluginDrawable(Context context);

        public abstract CharSequence obtainPluginTitle(Context context);

        public abstract void onPluginClick(View view);
    }
}
