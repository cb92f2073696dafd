// Stand-in for the RongCloud IM SDK (io.rong.imlib.model): base of every message body.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    public abstract byte[] encode();
}
