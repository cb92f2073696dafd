// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): a clicked or cleared notification.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private String customContent;
    private long actionType;

    public XGPushClickedResult(String customContent, long actionType) {
        this.customContent = customContent;
        this.actionType = actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    public long getActionType() {
        return actionType;
    }
}
