// Stand-in for the Qiniu upload SDK (com.qiniu): callback for App.getQiNiuUploadToken, which gets the
// upload token and bucket from the app's server (null, null on failure).
package com.qiniu;

public interface GetQiNiuUploadTokenCallback {

    void onCompleted(String token, String bucket);
}
