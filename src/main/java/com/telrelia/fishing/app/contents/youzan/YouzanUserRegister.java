/*
 * Registers the app's account with the Youzan SDK and reports the result as a broadcast.
 * RegisterYouzanUser copies the profile fields into a YouzanUser and calls asyncRegisterUser. It
 * then sends the failure or success action through the given context, and YouzanActivity and
 * YouzanFragment listen for those actions to load their page.
 */
package com.telrelia.fishing.app.contents.youzan;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;

public class YouzanUserRegister {

    private static final String TAG = "YouzanUserRegister";

    /**
     * Returns at once. The result arrives only as a broadcast, so callers must register their
     * receiver before calling.
     */
    public void RegisterYouzanUser(String uid, String avatar, int gender,
                                   String nickName, String phone, String userName,Context context) {
        YouzanUser user = new YouzanUser();
        user.setUserId(uid);
        user.setAvatar(avatar);
        user.setGender(gender);
        user.setNickName(nickName);
        user.setTelephone(phone);
        user.setUserName(userName);
        YouzanSDK.asyncRegisterUser(user, new OnRegister() {
            @Override
            public void onFailed(QueryError error) {
                // Logs the error code and then broadcasts failure; both listening screens load
                // their page on failure just as on success.
                Log.d(TAG,"onFailed:"+ error.getCode());
                Intent intent = new Intent();
                intent.setAction("com.telrelia.fishing_intent_register_failure");
                context.sendBroadcast(intent);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG,"onSuccess");
                Intent intent = new Intent();
                intent.setAction("com.telrelia.fishing_intent_register_success");
                context.sendBroadcast(intent);
            }
        });
    }
}
