// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): notification style, only held.
package com.tencent.android.tpush;

import android.net.Uri;

public class XGBasicPushNotificationBuilder {

    private int icon;
    private int largeIcon;
    private Uri sound;
    private int defaults;

    public XGBasicPushNotificationBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public XGBasicPushNotificationBuilder setNotificationLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    public XGBasicPushNotificationBuilder setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    public XGBasicPushNotificationBuilder setDefaults(int defaults) {
        this.defaults = defaults;
        return this;
    }
}
