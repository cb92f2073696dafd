// Stand-in for the Qiniu upload SDK (com.qiniu.auth): result callback of an upload; the JSON object
// is the upload server's reply (its "key" names the stored file).
package com.qiniu.auth;

import org.json.JSONObject;

public abstract class JSONObjectRet {

    public abstract void onSuccess(JSONObject obj);

    public abstract void onFailure(Exception ex);

    public void onProcess(long current, long total) {
    }
}
