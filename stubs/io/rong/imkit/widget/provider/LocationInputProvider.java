// Stand-in for the RongCloud IM kit (io.rong.imkit.widget.provider): the built-in "位置" plugin. A
// click asks the app's location provider (RongIM.setLocationProvider) for a place and sends the
// location message it reports into the conversation the plugin was clicked in.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.LocationMessage;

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
        RongIM.LocationProvider provider = RongIM.locationProvider();
        if (provider == null) {
            return;
        }
        final String targetId = getCurrentTargetId();
        provider.onStartLocation(view.getContext(), new RongIM.LocationProvider.LocationCallback() {
            @Override
            public void onSuccess(LocationMessage message) {
                RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, targetId,
                        message, null, null, null);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }
}
