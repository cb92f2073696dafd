// Stand-in for the UpYun upload SDK (com.upyun): only the app's old v1 screens use it and there is no
// UpYun service here, so every upload reports failure through the broadcast the callers listen for.
package com.upyun;

import android.content.Context;
import android.content.Intent;

public class UpYunApi {

    public static void upLoadImage(Context context, String path) {
        Intent intent = new Intent("com.telrelia.fishing_intent_upload_youpai_finish");
        intent.putExtra("com.telrelia.extra_success", false);
        context.sendBroadcast(intent);
    }
}
