/*
 * Account and social-graph requests for the app: each public static method builds AjaxParams,
 * sends one asynchronous HTTP request through the FinalHttp client it is given (or HttpUtils for
 * the count query), and parses the JSON reply with fastjson or a Jackson parser. Results reach the
 * caller only as broadcast Intents whose action names the operation and whose
 * "com.telrelia.extra_success" extra carries the outcome, so a receiver must be registered before
 * the call. On success several methods also write local state, either through AccountKeeper
 * (token, user info, token expiry), the shared preferences cache or the friends table in
 * DiaryDbModel. logout clears local account state as soon as its request is queued, and
 * checkIsLogin stamps each call into the shared checkTimeStamp field so receivers can tell which
 * reply is the latest.
 */
package com.telrelia.fishing.app.logics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.telrelia.fishing.api.CommonCheckVerificationCodeResult;
import com.telrelia.fishing.api.CommonResult;
import com.telrelia.fishing.api.FisherGetFollowerListResult;
import com.telrelia.fishing.api.FisherResultDataItem;
import com.telrelia.fishing.api.PushSettingObj;
import com.telrelia.fishing.api.UserGetOtherUserResult;
import com.telrelia.fishing.api.UserGetUserCountResult;
import com.telrelia.fishing.api.UserGetUserInfoResult;
import com.telrelia.fishing.api.UserRegisterResult;
import com.telrelia.fishing.app.BaseEventListener;
import com.telrelia.fishing.beans.BdMap;
import com.telrelia.fishing.beans.CheckIsAttentionResult;
import com.telrelia.fishing.beans.GetOtherInfoResult;
import com.telrelia.fishing.beans.GetUserStatusCountResult;
import com.telrelia.fishing.beans.LogoutResult;
import com.telrelia.fishing.caches.AppCache;
import com.telrelia.fishing.db.DiaryDbModel;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.support.StringSupport;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.thirdparty.ThirdParty;

import java.io.IOException;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

/**
 * Holds no instances or per-call state; the only mutable field is checkTimeStamp, which
 * checkIsLogin writes on every call and receivers read to drop stale replies.
 */
public class AccountLogic {

    /**
     * Tag passed to every Log.d call in this class.
     */
    protected static final String TAG = "AccountLogic";

    /**
     * 判断是否登录的时间戳
     */
    public static long checkTimeStamp = -1;

    /**
     * 获取钓鱼日记、声音、心情的数量、提醒消息数量、成就数量、钓点数量
     * @param context
     * @param isRefresh 如果为true，则只从网络去取
     * @return
     */
    public static UserGetUserCountResult getUserCountResult(final Context context,boolean isRefresh) {
        // A logged-out user gets null and no request. The first call for a logged-in user with no
        // cache also returns null, so callers must treat null as "nothing yet" and wait for the
        // broadcast.
        if(!AccountKeeper.isLogin()){
            return null ;
        }
        // The cache key includes the uid so one user's counts are never returned to another
        // account on the same device; for uid 42 the key is "UserGetUserCountResult::42".
        final String key = "UserGetUserCountResult::"
                + AccountKeeper.readUid();
        // The same preferences file is opened again inside the callback, where this local variable
        // is out of scope.
        SharedPreferences preferences = context.getSharedPreferences(
                "com_telrelia_account_sdk_android", Context.MODE_APPEND);
        
        // 从本地读取
        String cachedJson = preferences.getString(key, "");
        UserGetUserCountResult cachedResult = null;
        // getString returns the "" default when nothing was cached; both the null and the empty
        // checks send that case to the network.
        if (cachedJson != null && !cachedJson.equals("")) {
            cachedResult = JSON.parseObject(
                    cachedJson, UserGetUserCountResult.class);
        } 
        
        // The request goes out when the caller forces a refresh or when there is no cache. With
        // isRefresh false and a cache present, no request is made. With isRefresh true, the old
        // cached value is still returned at once, and the fresh value arrives later only through
        // the get_user_count_finish broadcast.
        if(isRefresh || cachedResult == null){
            HttpUtils.init().getV2("/v1/user/getUserCount", null,
                    new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String t) {
                            // Only a reply that parses and has status 0 is stored and broadcast.
                            // No onFailure is overridden and nothing is sent for a non-zero
                            // status, so receivers hear only about successes.
                            UserGetUserCountResult obj = JSON.parseObject(t,
                                    UserGetUserCountResult.class);
                            if (obj != null
                                    && obj.getStatus() == 0) {
                                SharedPreferences preferences = context.getSharedPreferences(
                                        "com_telrelia_account_sdk_android", Context.MODE_APPEND);
                                SharedPreferences.Editor editor = preferences.edit();
                                // The raw reply text is stored rather than the parsed object, so
                                // the next call rebuilds the result with the same JSON.parseObject
                                // path as the first.
                                editor.putString(key, t);
                                editor.commit();
                                
                                Intent intent = new Intent("com.telrelia.finshing_intent_get_user_count_finish");
                                intent.putExtra("com.telrelia.extra_success", true);
                                // The cast picks the Parcelable overload of putExtra and requires
                                // UserGetUserCountResult to implement Parcelable; otherwise it
                                // throws ClassCastException inside the callback.
                                intent.putExtra("result", (Parcelable) obj); 
                                context.sendBroadcast(intent);
                            }
                        }
                    });
        } 
        // This is the value read before any request was made, never the reply of the request just
        // started.
        return cachedResult ;
    }

    /**
     * 登录
     * @param context
     * @param userName
     * @param pwd
     * @param fh
     */
    public static void login(final Context context,String userName,String pwd,FinalHttp fh) {
        // The password and user name are trimmed before sending, so surrounding spaces typed by
        // the user are dropped; a null argument throws before any request is made.
        AjaxParams params = new AjaxParams();
        params.put("password", pwd.trim());
        params.put("uname", userName.trim());
        fh.postV2("/v1/user/login", params, new AjaxCallBack<String>() {
            
            @Override
            public void onSuccess(String t) {
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_login_finish");

                // The token is stored through AccountKeeper before the broadcast, so a receiver
                // that reacts to login_finish can already read the new session.
                UserRegisterResult loginResult = JSON.parseObject(t, UserRegisterResult.class);
                if (loginResult != null  && loginResult.getStatus() == 0) {
                    AccountKeeper.keepAccessToken(context, loginResult.getData());
                    intent.putExtra("com.telrelia.extra_success", true);
                    context.sendBroadcast(intent);
                } else {
                    // The message extra is added only when the server supplied one; receivers must
                    // handle its absence on a failed login.
                    String message = loginResult != null ? loginResult.getMessage() : null;
                    if (message != null) {
                        intent.putExtra("com.telrelia.extra_message",
                                message);
                    }
                    intent.putExtra("com.telrelia.extra_success", false);
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_login_finish");
                intent.putExtra("com.telrelia.extra_success", false);
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * 获取个人信息
     * @param context
     * @param fh
     */
    public static void getMyInfo(final Context context, FinalHttp fh) {

        // The user info is saved locally before the success broadcast, so receivers can read it
        // straight from AccountKeeper.
        fh.getV2("/v1/user/getUserInfo", null, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                Log.d(TAG, "get,MyInfo:======t" + t);
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_get_my_info_finish");
                UserGetUserInfoResult obj = JSON.parseObject(t,
                        UserGetUserInfoResult.class);
                if (obj != null && obj.getStatus() == 0) {
                    AccountKeeper.keepUserInfo(context, obj.getData());
                    intent.putExtra("com.telrelia.extra_success", true);
                    context.sendBroadcast(intent);
                } else {
                    // A reply that fails to parse or has a non-zero status leaves the stored user
                    // info untouched.
                    intent.putExtra("com.telrelia.extra_success", false);
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_get_my_info_finish");
                intent.putExtra("com.telrelia.extra_success", false);
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * 获取积分商城的URL
     * @param context
     * @param fh
     */
    public static void getIntegralUrl(final Context context, FinalHttp fh,String urlCallBack) {
    	AjaxParams params = new AjaxParams();
    	// TextUtils.isEmpty treats null and "" alike; in both cases params becomes null and the
    	// request is sent with no parameters at all.
    	if(!TextUtils.isEmpty(urlCallBack)){
    		params.put("redirect", urlCallBack);
    	}else{
    		params = null;
    	}

        fh.postV2("/v1/duiBa/autoLoginRequest", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_get_integral_url");
                // The reply is read as an untyped JSONObject; getString on "data" yields its JSON
                // text, which is parsed again, and a missing data field leaves data and url null.
                JSONObject obj = JSON.parseObject(t);
                // setPackage limits delivery to receivers in this app's own package.
                intent.setPackage(context.getPackageName());
                Integer status = obj.getInteger("status");
                JSONObject data = JSONObject.parseObject(obj.getString("data")); 
                String url = data != null ? data.getString("url") : null;
                // Success needs all three: a non-empty url, a status present in the reply and a
                // status equal to 0. The null check on the boxed Integer comes first so the
                // comparison never unboxes null.
                if(!TextUtils.isEmpty(url) && status != null && status == 0){
                	intent.putExtra("url", url);
                    intent.putExtra("com.telrelia.extra_success", true);
                    context.sendBroadcast(intent);
                }else{
                	intent.putExtra("com.telrelia.extra_success", false);
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_get_integral_url");
                intent.putExtra("com.telrelia.extra_success", false);
                context.sendBroadcast(intent);
            }
        });
    }
    
    
    
    /**
     * 获取朋友信息
     * @param context
     * @param fh
     */
    public static void getOthersInfo(final Context context, FinalHttp fh) {
    	// The request always asks for the first page (index "0") with a fixed type_id of "1" for
    	// the current uid; the uid is turned into text by appending "".
    	AjaxParams params = new AjaxParams();
    	params.put("page_index", "0");
    	params.put("type_id", "1");
    	params.put("uid", AccountKeeper.readUid()+"");  
        
        String url="/v1/fisher/getFollowerList";

        fh.getV2(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_get_others_info_finish");
                FisherGetFollowerListResult obj = JSON.parseObject(t,
                		FisherGetFollowerListResult.class);
                 
                // Success needs status 0 and a non-null list; an empty list still counts as
                // success and writes nothing.
                if (obj != null && obj.getStatus() == 0 && obj.getData().getList() != null) {

                    List<FisherResultDataItem> lists = obj.getData().getList(); 
                    // Each follower is upserted by uid: an existing friend row gets the new
                    // nickname and avatar, and a missing one is inserted whole. A list of n
                    // followers costs n lookups plus n writes, all on the callback thread before
                    // the broadcast.
                    for (FisherResultDataItem follower : lists) {
                        boolean isExits=DiaryDbModel.selectFriendsIsExits(follower.getUid(), context);
                        if(isExits){
                            DiaryDbModel.updateFriends(follower.getNickname(), follower.getAvatar(), follower.getUid()+"", context);
                        }else{
                            DiaryDbModel.insertFriendsNotExits(follower, context);
                        }
                    }
                    intent.putExtra("com.telrelia.extra_success", true);
                    context.sendBroadcast(intent);
                    
                } else {
                    intent.putExtra("com.telrelia.extra_success", false);
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            	// A network failure only shows a short toast; no get_others_info_finish broadcast
            	// is sent, so receivers hear nothing in this case.
            	Toast.makeText(context, "获取好友信息失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    
    /**
     * 获取个人信息 并不显示dialog
     * @param context
     * @param fh
     */
    public static void getMyInfoAgain(final Context context, FinalHttp fh) {

        // Runs the same request and storage as getMyInfo but reports under its own
        // get_my_info_again_finish action, so a listener for one never reacts to the other.
        fh.getV2("/v1/user/getUserInfo", null, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_get_my_info_again_finish");
                UserGetUserInfoResult obj = JSON.parseObject(t,
                        UserGetUserInfoResult.class);
                if (obj != null && obj.getStatus() == 0) {
                    AccountKeeper.keepUserInfo(context, obj.getData());
                    intent.putExtra("com.telrelia.extra_success", true);
                    context.sendBroadcast(intent);
                } else {
                    intent.putExtra("com.telrelia.extra_success", false);
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_get_my_info_again_finish");
                intent.putExtra("com.telrelia.extra_success", false);
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * 登出
     * @param context
     * @param fh
     */
    public static void logout(final Context context ,FinalHttp fh){
        AjaxParams params = new AjaxParams();
        // The stored push id is read here, before AccountKeeper.clearXGPushToken runs below, so
        // the server receives the id that was registered before logout.
        params.put("pushid", AccountKeeper.readPushId(context)) ;
        params.put("provider", "xg") ;
        
        fh.postV2("/v1/user/logout" , params ,new AjaxCallBack<String>(){

            @Override
            public void onSuccess(String t) {
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_logout_finish");
                // An empty reply counts as a failed logout.
                if (TextUtils.isEmpty(t)) {
                    intent.putExtra("com.telrelia.extra_success", false);
                } else {
                    // A malformed reply throws JSONException, which is caught and reported as
                    // failure rather than crashing the callback.
                    try {
                        LogoutResult result = JSON.parseObject(t, LogoutResult.class) ;
                        if(result != null && result.status == 0){
                           intent.putExtra("com.telrelia.extra_success", true); 
                        }else{
                            intent.putExtra("com.telrelia.extra_success", false); 
                        }
                    } catch (JSONException e) { 
                        intent.putExtra("com.telrelia.extra_success", false);
                    }
                }
                // One broadcast serves all three outcomes of the checks above.
                context.sendBroadcast(intent); 
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

                Intent intent = new Intent("com.telrelia.finshing_intent_logout_finish");
                intent.putExtra("com.telrelia.extra_success", false);
                context.sendBroadcast(intent);
            }
        });

        // Local clearing runs right after the request is queued, not in the callback. The device
        // is logged out locally whether or not the server call succeeds, and before its reply
        // arrives.
        AccountKeeper.clear(context);
        
        //清除pushId
        AccountKeeper.clearXGPushToken(context); 
        
        //清除第三方的token
        ThirdParty.clearToken(context);
        
        // 清除缓存
        AppCache.clearAppCache();
    }
    
    /**
     *  获取其他用户信息
     * @param context
     * @param fh
     * @param uid
     */
    public static synchronized void getOtherInfo(final Context context, FinalHttp fh ,final int uid ,final String flag ){
        
        // synchronized guards only the building and queueing of the request; the callback runs
        // later, outside the lock.
        AjaxParams params = new AjaxParams();
        params.put("uid", String.valueOf(uid));
        fh.getV2("/v1/user/getOtherUser", params, new AjaxCallBack<String>(){

            @Override
            public void onSuccess(String t) {
                
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_get_other_info_finish");  
                try {
                    // The reply string is fed to a Jackson parser and the result object reads
                    // itself from it; any exception during parsing or field access is caught below
                    // and becomes a failure broadcast.
                    UserGetOtherUserResult obj = new UserGetOtherUserResult(new JsonFactory().createJsonParser(t));
                    if (obj != null && obj.getStatus() == 0) {
                        String name = obj.getData().getNickname() ;
                        String avatar = obj.getData().getAvatar() ;
                        intent.putExtra("com.telrelia.extra_success", true);
                        // The uid and, when non-empty, the caller's flag are echoed back so a
                        // receiver can match this reply to the request that asked for it.
                        intent.putExtra("com.telrelia.extra_uid", uid);
                        intent.putExtra("name", name);
                        intent.putExtra("avatar", avatar); 
                        if(!TextUtils.isEmpty(flag)){
                            intent.putExtra("flag", flag);
                        }
                        context.sendBroadcast(intent);
                    } else {
                        intent.putExtra("com.telrelia.extra_success", false);
                        context.sendBroadcast(intent);
                    }
                } catch (Exception e) {  
                    e.printStackTrace();
                    intent.putExtra("com.telrelia.extra_success", false);
                    context.sendBroadcast(intent);
                } 
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_get_other_info_finish");
                // The failure broadcast carries neither uid nor flag, so a receiver cannot tell
                // which request failed.
                intent.putExtra("com.telrelia.extra_success", false);
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * 获取手机验证码
     * @param context
     * @param mobileNum
     * @param fh
     * @param type 
     */
    public static void getMobileSeccode(final Context context,
            final String mobileNum,FinalHttp fh,final String type) { 
        AjaxParams params = new AjaxParams();
        params.put("gid", mobileNum);  
        // Any value that isMobileNO rejects is sent as type "email"; there is no separate email
        // check.
        String gidType = StringSupport.isMobileNO(mobileNum) ? "mobile":"email";
        params.put("type",gidType);
        // The caller's operation type is sent as "operate" and echoed back in the "type" extra, so
        // one receiver can serve several flows.
        params.put("operate", type);
        fh.postV2("/v1/common/getVerificationCode", params, new AjaxCallBack<String>() {
            
            @Override
            public void onSuccess(String t) {
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_get_mobile_seccode_finish");
                CommonResult result = JSON.parseObject(t, CommonResult.class) ;
                // Success and the server message go out in a single broadcast; the message extra
                // may be null when the reply did not parse.
                intent.putExtra("com.telrelia.extra_success", result != null && result.getStatus() == 0);
                intent.putExtra("com.telrelia.extra_mobile_num", mobileNum);
                intent.setPackage(context.getPackageName());
                intent.putExtra("type", type);
                intent.putExtra("com.telrelia.extra_message", result != null ? result.getMessage() : null); 
                context.sendBroadcast(intent);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_get_mobile_seccode_finish");  
                // The failure broadcast carries the type but not the number and has no package
                // restriction.
                intent.putExtra("com.telrelia.extra_success", false);
                intent.putExtra("type", type);
                context.sendBroadcast(intent);
            }
        });
    }
    
    /**
     * 获取解绑or绑定的 验证码
     * @param context
     * @param mobileNum
     * @param fh
     */
    public static void getMobileBindOrUnbindSeccode(final Context context,final String mobileNum,FinalHttp fh) {
        AjaxParams params = new AjaxParams();
        
        params.put("gid", mobileNum);  
        String gidType = StringSupport.isMobileNO(mobileNum) ? "mobile":"email";
        params.put("type",gidType);
        
        // The operate value is fixed to "register" here, whatever the caller is doing.
        params.put("operate", "register"); 
        fh.postV2("/v1/common/getVerificationCode", params, new AjaxCallBack<String>() {
            
            @Override
            public void onSuccess(String t) {
                // This shares the get_mobile_seccode_finish action with getMobileSeccode but adds
                // no "type" extra, so receivers that dispatch on type see null for these replies.
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_get_mobile_seccode_finish");
                CommonResult result = JSON.parseObject(t, CommonResult.class) ;
                intent.putExtra("com.telrelia.extra_success", result != null && result.getStatus() == 0);
                intent.putExtra("com.telrelia.extra_verification_code", 565345);
                intent.setPackage(context.getPackageName());
                intent.putExtra("com.telrelia.extra_message", result != null ? result.getMessage() : null);  
                context.sendBroadcast(intent);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_get_mobile_seccode_finish");  
                intent.putExtra("com.telrelia.extra_success", false); 
                context.sendBroadcast(intent);
            }
        });
    }
    
    
    /**
     * 验证输入的验证码是否正确
     * @param context
     * @param mobileNum
     * @param vCode
     * @param fh
     * @param type  操作类型
     */
    public static void checkVerificationCode(final Context context,final String mobileNum,final String vCode,FinalHttp fh,final String type) {
        AjaxParams params = new AjaxParams();
        // Mobile or email is chosen the same way as in getMobileSeccode, so the checked type
        // matches the one the code was requested with.
        String gideType = StringSupport.isMobileNO(mobileNum) ? "mobile":"email";
        params.put("type", gideType); 
        params.put("gid", mobileNum);
        params.put("vcode", vCode);
        params.put("operate", type);
        fh.postV2("/v1/common/checkVerificationCode", params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_check_verification_code_finish");
                CommonCheckVerificationCodeResult result = JSON.parseObject(t, CommonCheckVerificationCodeResult.class) ;
                // Success here means only that a data object came back; whether the code matched
                // is in isRight, so success true with isRight false means a wrong code. The reply
                // status is not consulted.
                if(result != null && result.getData() != null){
                   intent.putExtra("com.telrelia.extra_success", true);
                   intent.putExtra("isRight", result.getData().getIsRight());
                }else{
                    if(result != null && result.getMessage() != null){
                        intent.putExtra("com.telrelia.extra_message", result.getMessage());
                     }
                    intent.putExtra("com.telrelia.extra_success", false); 
                }
                // The type, number and code are echoed on both branches so the receiver can
                // continue, for example into registerMobile, without keeping them itself.
                intent.putExtra("type", type);
                intent.putExtra("com.telrelia.extra_mobile_num", mobileNum);
                intent.putExtra("com.telrelia.extra_vcode", vCode);
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.d(TAG, "checkVerificationCode:onFailure:strMsg:" + strMsg);
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_check_verification_code_finish");
                // Network failure sends only type and success false, without the number, the code
                // or a package restriction.
                intent.putExtra("type", type);
                intent.putExtra("com.telrelia.extra_success", false);
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * 手机注册
     * @param context
     * @param mobileNum
     * @param pwd
     * @param nickName
     * @param vCode
     * @param regionid
     * @param fh
     */
    public static void registerMobile(final Context context, final String mobileNum, String pwd, String nickName, String vCode,int regionid,
            FinalHttp fh) {
        AjaxParams params = new AjaxParams();
        // The same mobile-or-email value is the account name, and its detected kind goes in
        // "type".
        params.put("uname", mobileNum);
        if(StringSupport.isMobileNO(mobileNum)){
        	params.put("type", "mobile");
        }else{
        	params.put("type", "email");
        }
        params.put("password", pwd);
        params.put("nickname", nickName);
        // The region id is sent as its decimal text.
        params.put("end_regionid", String.valueOf(regionid));
        params.put("vcode", vCode);
         
        fh.postV2("/v1/user/register", params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                // 返回内容含访问令牌，不写入日志
                Log.d(TAG, "registerMobile:onSuccess");
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_register_mobile_finish");
                UserRegisterResult result = JSON.parseObject(t, UserRegisterResult.class) ;
                intent.setPackage(context.getPackageName());
                // Success needs a non-null data object too, since that object holds the access
                // token stored below.
                if (result != null && result.getStatus() == 0 && result.getData() != null) {
                    intent.putExtra("com.telrelia.extra_success", true);
                    intent.putExtra("com.telrelia.extra_mobile_num", mobileNum);
                    // The token is saved before the broadcast at the end of the method, so
                    // receivers of register_mobile_finish find the new account already logged in.
                    AccountKeeper.keepAccessToken(context, result.getData()); 
                } else {
                    intent.putExtra("com.telrelia.extra_success", false);
                    if(result != null && result.getMessage() != null){
                        intent.putExtra("com.telrelia.extra_message", result.getMessage()); 
                    }
                }
                context.sendBroadcast(intent);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_register_mobile_finish");
                intent.putExtra("com.telrelia.extra_success", false);
                context.sendBroadcast(intent);
            }
        });
    }
    
    /**
     * 获取用户的日记、声音、心情的数量
     * @param context
     * @param uid
     * @param fh
     */
    public static void getUserStatusCount(final Context context,
            final int uid,FinalHttp fh) {
        AjaxParams params = new AjaxParams();
        params.put("uid", String.valueOf(uid));  
        // Uses fh.post against a .php path rather than the postV2 endpoints used elsewhere in this
        // class.
        fh.post("/user/getUserStatusCount.php", params, new AjaxCallBack<String>() {

			@Override
            public void onSuccess(String t) {
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_get_user_status_count_finish");
                GetUserStatusCountResult result = JSON.parseObject(t, GetUserStatusCountResult.class) ;
                // Success reflects the status only; the data extra is sent whenever the reply
                // parsed, even with a non-zero status.
                intent.putExtra("com.telrelia.extra_success",result != null && result.getStatus() == 0);
   
                intent.putExtra("com.telrelia.extra_uid", uid); 
                intent.putExtra("com.telrelia.extra_user_data", result != null ? result.getData() : null);
                context.sendBroadcast(intent);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_get_user_status_count_finish");  
                intent.putExtra("com.telrelia.extra_success", false); 
                context.sendBroadcast(intent);
            }
        });
    }
    
    /**
     * 检测是否是正常登陆
     * @param context
     */
    public static void checkIsLogin(final Context context , final FinalHttp fh,final BaseEventListener listener) {
        // A logged-out user gets neither a request nor a broadcast.
        if (!AccountKeeper.isLogin(context)) { 
            return ;
        }
        AjaxParams params = new AjaxParams();
        params.put("access_token", AccountKeeper.readAccessToken(context)); 
        
        // 判断时间戳来确定 哪个判断是否登录的请求是最后结束的
        final long timestamp =  System.currentTimeMillis() ;
        // Each call overwrites the shared stamp, and every broadcast below carries its own
        // timestamp. A receiver compares the two to keep only the newest reply: after calls
        // stamped 1000 and 1500, checkTimeStamp is 1500, so a late reply carrying 1000 can be
        // ignored.
        checkTimeStamp = timestamp ;
        
        fh.postV2("/v1/user/refreshUser", params, new AjaxCallBack<String>(){

            @Override
            public void onSuccess(String t) { 
                try {
                    Intent intent = new Intent(
                            "com.telrelia.finshing_intent_check_is_login_finish");
                    intent.putExtra("com.telrelia.extra_timestamp", timestamp);  // 返回时间戳
                    intent.setPackage(context.getPackageName());
                    // The reply is read through a Jackson parser; an IOException from it is routed
                    // to onFailure below.
                    UserRegisterResult result = new UserRegisterResult(new JsonFactory().createJsonParser(t));
                    if (result != null && result.getStatus() == 0) {
                        intent.putExtra("com.telrelia.extra_success", true); 
                        intent.putExtra("com.telrelia.extra_is_login", true);  
                        intent.putExtra("com.telrelia.extra_refresh_data", t); // 刷新返回的字符串 
                        // The stored token's expiry is refreshed from the reply's expires-in value
                        // before the broadcast goes out.
                        AccountKeeper.updateExpireOfAccessToken(context, result.getData().getExpiresIn()); // 更新 信息
                        context.sendBroadcast(intent); 
                        
                        // The optional listener is called after the broadcast with the same raw
                        // reply that went out in the refresh_data extra.
                        if(listener != null){
                            listener.refreshUserSuccess(t);
                        }
                    } else {
                        // A non-zero status sends success false without the is_login extra, so
                        // receivers must not read is_login as logged in unless success is true.
                        intent.putExtra("com.telrelia.extra_success", false); 
                        context.sendBroadcast(intent);
                    }
                }  catch (IOException e) {
					// Reusing onFailure makes a parse error look exactly like a network failure,
					// with the same timestamp.
					onFailure(e, -1, "");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_check_is_login_finish");
                intent.putExtra("com.telrelia.extra_timestamp", timestamp);
                intent.putExtra("com.telrelia.extra_success", false);
                context.sendBroadcast(intent);
            }
        });
    }
    
    /***
     * 上传信鸽pushId 
     * @param context
     * @param fh
     * @param pushId
     */
    public static void updatePushId(final Context context, final FinalHttp fh,String pushId, final PushSettingObj obj) {
        // Both guards end silently with no broadcast: the user must be logged in and a push id
        // must already be stored. The stored id is only checked; the pushId argument is what gets
        // sent.
        if(!AccountKeeper.isLogin(context)){
           return ;
        }
        if(TextUtils.isEmpty(AccountKeeper.readPushId(context))){
            return ;
        }
        AjaxParams params = new AjaxParams();
        params.put("pushid", pushId);
        params.put("provider", "xg");
        // Each setting is turned into text by concatenation, so obj must be non-null.
        params.put("is_ring", ""+obj.getIsRing());
        params.put("is_vibrate", ""+obj.getIsVibrate());
        params.put("ignore_start_time", ""+obj.getIgnore_start_time());
        params.put("ignore_end_time", ""+obj.getIgnore_end_time());
        fh.postV2("/v1/user/uploadPushId", params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                Intent intent = new Intent();
                intent.setAction("com.telrelia.fishing_intent_pushid_success");
                context.sendBroadcast(intent);
                
            }
 
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Intent intent = new Intent();
                intent.setAction("com.telrelia.fishing_intent_pushid_failure");
                context.sendBroadcast(intent);
            }
        });
    }
    
    /**
     * 第三方登录
     * @param context
     * @param fh 
     * @param type
     * @param openId
     * @param accessToken
     * @param expires_in
     * @param unionId
     */
    public static void socialLogin(final Context context,final FinalHttp fh,String type,String openId, String accessToken,long expires_in,String unionId){
        AjaxParams params = new AjaxParams();
        // openId and type are trimmed while the others are sent as given; appending "" to a null
        // unionId sends the text "null".
        params.put("openid", openId.trim());
        params.put("access_token", accessToken);
        params.put("expires_in", expires_in+"");
        params.put("unionid", unionId+"");
        params.put("type", type.trim());
        
        fh.postV2("/v1/user/socialLogin", params, new AjaxCallBack<String>() {
            
            @Override
            public void onSuccess(String t) {
                // Uses the same login_finish action as password login, so one receiver can handle
                // both.
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_login_finish");

                UserRegisterResult loginResult = JSON.parseObject(t, UserRegisterResult.class);
                if (loginResult != null  && loginResult.getStatus() == 0) {
                    // As in login, the token is saved before the success broadcast.
                    AccountKeeper.keepAccessToken(context, loginResult.getData());
                    intent.putExtra("com.telrelia.extra_success", true);
                    context.sendBroadcast(intent);
                } else { 
                    intent.putExtra("com.telrelia.extra_success", false);
                    intent.putExtra("com.telrelia.extra_message", loginResult != null ? loginResult.getMessage() : null);
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            	Log.d(TAG,"strMsg:"+strMsg);
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_login_finish");
                intent.putExtra("com.telrelia.extra_success", false);
                // A fixed user-facing message replaces the library's strMsg on network failure.
                intent.putExtra("com.telrelia.extra_message", "网络连接失败");
                context.sendBroadcast(intent);
            }
        });
    }   
    
    /**
     * 第三方绑定
     * @param context
     * @param fh 
     * @param type
     * @param openId
     * @param accessToken
     * @param expires_in
     * @param unionId
     */
    public static void socialBind(final Context context,final FinalHttp fh,String type,String openId, String accessToken,long expires_in,String unionId){
        AjaxParams params = new AjaxParams();
        // The binding endpoint expects the social credentials under "social_"-prefixed keys,
        // unlike socialLogin.
        params.put("social_openid", openId.trim());
        params.put("social_access_token", accessToken);
        params.put("social_expires_in", expires_in+"");
        params.put("social_unionid", unionId+"");
        params.put("type", type.trim());
 
        fh.postV2("/v1/user/bindSocialAccount", params, new AjaxCallBack<String>() {
            
            @Override
            public void onSuccess(String t) {
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_bind_finish");
                UserRegisterResult loginResult = JSON.parseObject(t, UserRegisterResult.class);
                // Success stores nothing locally, unlike socialLogin; the current session is kept
                // as it is.
                if (loginResult != null  && loginResult.getStatus() == 0) {
                	
                    intent.putExtra("com.telrelia.extra_success", true);
                    context.sendBroadcast(intent);
                } else { 
                    intent.putExtra("com.telrelia.extra_success", false);
                    intent.putExtra("com.telrelia.extra_message", loginResult != null ? loginResult.getMessage() : null);
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_bind_finish");
                intent.putExtra("com.telrelia.extra_success", false);
                // Sends the same fixed network message as socialLogin.
                intent.putExtra("com.telrelia.extra_message", "网络连接失败");
                context.sendBroadcast(intent);
            }
        });
        
    }   
    /**
     * 第三方绑定-输入手机验证码
     * @param context
     * @param fh 
     * @param openId
     * @param accessToken
     * @param mobile
     * @param vcode
     */
    public static void mobileBind(final Context context,final FinalHttp fh,String openId, String accessToken,String mobile,String vcode){
        AjaxParams params = new AjaxParams();
        params.put("openid", openId.trim());
        params.put("access_token", accessToken);
        // Appending "" turns a null mobile or vcode into the text "null" rather than throwing.
        params.put("mobile", mobile+"");
        params.put("vcode", vcode+"");
        
        fh.postV2("/v1/user/bindMobile", params, new AjaxCallBack<String>() {
            
            @Override
            public void onSuccess(String t) {
            	Log.d(TAG,"mobileBind,t:===" +t);
                // Shares bind_finish with socialBind, so one receiver completes both steps of a
                // social binding.
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_bind_finish");
                UserRegisterResult loginResult = JSON.parseObject(t, UserRegisterResult.class);
                if (loginResult != null  && loginResult.getStatus() == 0) {
                	
                    intent.putExtra("com.telrelia.extra_success", true);
                    context.sendBroadcast(intent);
                } else { 
                    intent.putExtra("com.telrelia.extra_success", false);
                    intent.putExtra("com.telrelia.extra_message", loginResult != null ? loginResult.getMessage() : null);
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            	Log.d(TAG,"mobileBind,onFailur===strMsg:"+strMsg);
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_bind_finish");
                intent.putExtra("com.telrelia.extra_success", false);
                // Unlike socialBind, the library's own strMsg is passed as the message on network
                // failure.
                intent.putExtra("com.telrelia.extra_message", strMsg);
                context.sendBroadcast(intent);
            }
        });
    }   
    /**
     * 更换绑定的手机
     * @param context
     * @param fh 
     * @param openId
     * @param accessToken
     * @param mobile
     * @param vcode
     * @param new_mobile
     * @param new_vcode
     */
    public static void changeMobileBind(final Context context,final FinalHttp fh,String openId, String accessToken,String mobile,String vcode,String new_mobile,String new_vcode){
        AjaxParams params = new AjaxParams();
        params.put("openid", openId.trim());
        params.put("access_token", accessToken);
        params.put("mobile", mobile+"");
        params.put("vcode", vcode+"");
        // The old number and code confirm the current binding, and the new pair proves ownership
        // of the replacement number.
        params.put("new_mobile", new_mobile);
        params.put("new_vcode", new_vcode);
        
        fh.postV2("/v1/user/changeBindMobile", params, new AjaxCallBack<String>() {
            
            @Override
            public void onSuccess(String t) {
            	Log.d(TAG,"changeMobileBind:onSuccess:t:"+t);
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_change_bind_finish");
                UserRegisterResult loginResult = JSON.parseObject(t, UserRegisterResult.class);
                if (loginResult != null  && loginResult.getStatus() == 0) {
                	
                    intent.putExtra("com.telrelia.extra_success", true);
                    context.sendBroadcast(intent);
                } else { 
                    intent.putExtra("com.telrelia.extra_success", false);
                    intent.putExtra("com.telrelia.extra_message", loginResult != null ? loginResult.getMessage() : null);
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

            	Log.d(TAG,"changeMobileBind:onFailure:strMsg:"+strMsg);
                Intent intent = new Intent(
                        "com.telrelia.finshing_intent_change_bind_finish");
                intent.putExtra("com.telrelia.extra_success", false);
                intent.putExtra("com.telrelia.extra_message", strMsg);
                context.sendBroadcast(intent);
            }
        });
    }


    /**
     * The older profile page's copy of another user's profile (/user/getOtherInfo.php), sent as
     * the Parcelable extra "com.telrelia.extra_user_data" of the get_other_info_finish broadcast.
     */
    public static void getOtherInfo(final Context context, FinalHttp fh, final int uid) {
        // This overload is not synchronized and uses a .php endpoint, but reports on the same
        // action as the four-argument getOtherInfo; receivers can tell the replies apart by the
        // flag and extra_user_data extras.
        AjaxParams params = new AjaxParams();
        params.put("uid", String.valueOf(uid));
        fh.post("/user/getOtherInfo.php", params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                GetOtherInfoResult result = JSON.parseObject(t, GetOtherInfoResult.class);
                // Success needs status 0 and a data object, so the extras read from getData below
                // never see null.
                boolean success = result != null && result.getStatus() == 0 && result.getData() != null;
                Intent intent = new Intent("com.telrelia.finshing_intent_get_other_info_finish");
                intent.putExtra("com.telrelia.extra_success", success);
                intent.putExtra("com.telrelia.extra_uid", uid);
                if (success) {
                    intent.putExtra("name", result.getData().getNickname());
                    intent.putExtra("avatar", result.getData().getAvatar());
                    // The whole parsed result is attached, so GetOtherInfoResult has to be
                    // Parcelable for this putExtra overload.
                    intent.putExtra("com.telrelia.extra_user_data", result);
                }
                context.sendBroadcast(intent);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Intent intent = new Intent("com.telrelia.finshing_intent_get_other_info_finish");
                intent.putExtra("com.telrelia.extra_success", false);
                // The failure broadcast keeps the uid, unlike the four-argument overload, so
                // receivers can match it to the request.
                intent.putExtra("com.telrelia.extra_uid", uid);
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * Whether the user follows uid (/fisher/checkIsAttention.php): check_is_attention_finish with
     * extra_uid and extra_is_attention (1 = following).
     */
    public static void checkIsAttention(final Context context, FinalHttp fh, final int uid) {
        AjaxParams params = new AjaxParams();
        params.put("access_token", AccountKeeper.readAccessToken(context));
        params.put("uid", String.valueOf(uid));
        fh.post("/fisher/checkIsAttention.php", params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                CheckIsAttentionResult result = JSON.parseObject(t, CheckIsAttentionResult.class);
                Intent intent = new Intent("com.telrelia.finshing_intent_check_is_attention_finish");
                intent.putExtra("com.telrelia.extra_success", result != null && result.getStatus() == 0);
                intent.putExtra("com.telrelia.extra_uid", uid);
                // is_attention is attached whenever the reply parsed, even with a non-zero status,
                // so receivers should check success before trusting it.
                if (result != null) {
                    intent.putExtra("com.telrelia.extra_is_attention", result.getIs_attention());
                }
                context.sendBroadcast(intent);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Intent intent = new Intent("com.telrelia.finshing_intent_check_is_attention_finish");
                intent.putExtra("com.telrelia.extra_success", false);
                intent.putExtra("com.telrelia.extra_uid", uid);
                context.sendBroadcast(intent);
            }
        });
    }

    /** Follows uid (/fisher/createAttention.php): create_fisher_attention_finish with extra_uid. */
    public static void createFisherAttention(Context context, FinalHttp fh, int uid) {
        // Follow and unfollow differ only in path and action; postAttention does the request and
        // sendStatus builds the reply.
        postAttention(context, fh, uid, "/fisher/createAttention.php",
                "com.telrelia.finshing_intent_create_fisher_attention_finish");
    }

    /** Stops following uid (/fisher/deleteAttention.php): delete_fisher_attention_finish with extra_uid. */
    public static void deleteFisherAttention(Context context, FinalHttp fh, int uid) {
        postAttention(context, fh, uid, "/fisher/deleteAttention.php",
                "com.telrelia.finshing_intent_delete_fisher_attention_finish");
    }

    private static void postAttention(final Context context, FinalHttp fh, final int uid, String path,
            final String action) {
        AjaxParams params = new AjaxParams();
        params.put("access_token", AccountKeeper.readAccessToken(context));
        params.put("uid", String.valueOf(uid));
        fh.post(path, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                // The raw reply goes to sendStatus, which derives success from its status field.
                sendStatus(context, action, t, uid);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A null reply makes sendStatus report failure without parsing anything.
                sendStatus(context, action, null, uid);
            }
        });
    }

    /** Broadcasts action with extra_success (status 0 in the reply) and extra_uid. */
    private static void sendStatus(Context context, String action, String reply, int uid) {
        boolean success = false;
        try {
            // fastjson's getIntValue yields 0 when the key is absent, so a JSON object without a
            // status field counts as success.
            success = reply != null && JSON.parseObject(reply).getIntValue("status") == 0;
        } catch (JSONException e) {
            // Only a malformed reply lands here; success stays false and the broadcast is still
            // sent.
            e.printStackTrace();
        }
        Intent intent = new Intent(action);
        intent.putExtra("com.telrelia.extra_success", success);
        intent.putExtra("com.telrelia.extra_uid", uid);
        context.sendBroadcast(intent);
    }

    /**
     * Sets whether the user is out fishing (0 no, 1 getting ready, 2 fishing) with
     * /user/updateFishingStatus.php; update_fishing_status_finish tells the outcome.
     */
    public static void updateFishingStatus(final Context context, FinalHttp fh, int status) {
        // The uid is read when the call is made, so the broadcast reports that uid even if the
        // account changes before the reply.
        final int uid = AccountKeeper.readUid(context);
        AjaxParams params = new AjaxParams();
        params.put("access_token", AccountKeeper.readAccessToken(context));
        // The status goes out as decimal text with no range check on the client side.
        params.put("fishing_status", String.valueOf(status));
        fh.post("/user/updateFishingStatus.php", params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                sendStatus(context, "com.telrelia.finshing_intent_update_fishing_status_finish", t, uid);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                sendStatus(context, "com.telrelia.finshing_intent_update_fishing_status_finish", null, uid);
            }
        });
    }

    /** Uploads the user's position (Baidu coordinates) and address, as App does for a location fix. */
    public static void updateMemberPoi(Context context, FinalHttp fh, BdMap map, String address) {
        AjaxParams params = new AjaxParams();
        params.put("longitude", map.longitude);
        params.put("latitude", map.latitude);
        params.put("address", address);
        params.put("coord_type", "bd09");
        // The callback overrides nothing, so no broadcast or other report follows, whether the
        // upload succeeds or fails.
        fh.postV2("/v1/user/uploadUserPoi", params, new AjaxCallBack<String>() {
        });
    }
}
