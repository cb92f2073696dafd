// Stand-in for the RongCloud IM kit (io.rong.imkit.widget.provider): plugins of the chat input panel.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;

public abstract class InputProvider {

    private final RongContext context;

    public InputProvider(RongContext context) {
        this.context = context;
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
