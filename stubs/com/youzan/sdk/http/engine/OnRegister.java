// Stand-in for the Youzan shop SDK (com.youzan.sdk.http.engine): result of a user registration.
package com.youzan.sdk.http.engine;

public interface OnRegister {

    void onFailed(QueryError error);

    void onSuccess();
}
