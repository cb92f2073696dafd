// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): a pass-through text message.
package com.tencent.android.tpush;

public class XGPushTextMessage {

    private String content;

    public XGPushTextMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
