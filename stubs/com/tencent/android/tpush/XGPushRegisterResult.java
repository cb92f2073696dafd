// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): registration result (no fields read).
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
