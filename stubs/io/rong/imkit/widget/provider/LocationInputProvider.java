// Stand-in for the RongCloud IM kit (io.rong.imkit.widget.provider): the built-in "位置" plugin. The
// chat input panel is not rebuilt here, so it has no icon and a click does nothing.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;

public class LocationInputProvider extends InputProvider.ExtendProvider {

    public LocationInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return null;
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "位置";
    }

    @Override
    public void onPluginClick(View view) {
    }
}
