/*
 * Stores and reads the signed-in account, push id and cached ad data in three named
 * SharedPreferences files, all through static methods. Writers stamp an absolute expiry in epoch
 * seconds, and the login checks compare it against the current time. Methods in the outer class
 * that take a Context remember it in a static field, either directly or through readUserInfo, so
 * the no-argument overloads can reuse it later. Until one of those has run, the no-argument
 * overloads return a fallback: false, "" or -1.
 */
package com.telrelia.fishing.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.telrelia.fishing.api.CommonGetAdResult;
import com.telrelia.fishing.api.RegisterResultData;
import com.telrelia.fishing.api.UserInfo;
import com.telrelia.fishing.beans.LoginResult;

public class AccountKeeper {
	public static final String PREFERENCES_NAME="com_telrelia_account_sdk_android";
	/**
	推送信息的标记
	 */
	public static final String PUSH_PREFERENCES_NAME="com_telrelia_push_sdk_android";
	/**
	 * 广告相关标记
	 */
	public static final String ADVERTISEMENT_PREFERENCES_NAME="com_telrelia_advertisement_sdk_android";

	/**
	 * Overwritten by almost every outer-class call, so it always holds whichever Context was
	 * passed most recently; the nested ad class never sets it.
	 */
	private static Context lastContext=null;

	public static boolean isLogin()
	{
		if(null==lastContext)
		{
			return false;
		}
		return isLogin(lastContext);
	}

	public static boolean isLogin(Context ctx)
	{
		lastContext=ctx;
		String access_token=readAccessToken(ctx);
		// True only while a token and an open id are both stored and the saved expiry is still in
		// the future; checkIsExpire returns true for a live token, not an expired one.
		return !TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(readOpenId(ctx)) && checkIsExpire(ctx);
	}

	public static boolean isLoginExpires(Context ctx){

		lastContext=ctx;
		String access_token=readAccessToken(ctx);
		String openID = readOpenId(ctx);

		// The opposite outcome for the same stored credentials: true when a token and open id
		// exist but the saved expiry has already passed.
		return !TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(openID) && !checkIsExpire(ctx);
	}

	public static boolean isLoginstate(Context ctx)
	{
		lastContext=ctx;
		String token = readAccessToken(ctx);
		String openID = readOpenId(ctx);
		Long expireIn = readExprieIn(ctx);
		// Ignores the clock and only checks that an expiry was ever written; the Long returned by
		// readExprieIn is unboxed here.
		return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(openID) && expireIn > 0;
	}

	public static void keepAccessToken(Context ctx,RegisterResultData rgdata)
	{
		lastContext=ctx;
		if(null!=rgdata)
		{
			SharedPreferences pref=ctx.getSharedPreferences(PREFERENCES_NAME,32768);
			SharedPreferences.Editor editor=pref.edit();
			editor.putString("token", rgdata.getAccessToken());
			// Turns the relative lifetime into an absolute epoch-second deadline. For example,
			// expires in 7200 at a current time of 1000 s stores 8200.
			long expires=rgdata.getExpiresIn()+(System.currentTimeMillis()/1000);
			editor.putLong("expires", expires);
			// Only this overload writes "openid". The LoginResult overload leaves any earlier open
			// id in place, and isLogin fails until one has been stored.
			editor.putString("openid", rgdata.getOpenid());
			editor.commit();
		}
	}

	public static void updateExpireOfAccessToken(Context ctx,int expires_in)
	{
		lastContext=ctx;
		SharedPreferences pref=ctx.getSharedPreferences(PREFERENCES_NAME,32768);
		SharedPreferences.Editor editor=pref.edit();
		// Replaces only the deadline and keeps the token and open id as they are. An expires_in of
		// 0 or less makes checkIsExpire false straight away.
		long expires=expires_in+(System.currentTimeMillis()/1000);
		editor.putLong("expires", expires);
		editor.commit();
	}

	public static void keepAccessToken(Context ctx,LoginResult.AccessToken accessToken)
	{
		lastContext=ctx;
		if(null!=accessToken)
		{
			SharedPreferences pref=ctx.getSharedPreferences(PREFERENCES_NAME,32768);
			SharedPreferences.Editor editor=pref.edit();
			editor.putString("token", accessToken.access_token);
			long expires=accessToken.expires_in+(System.currentTimeMillis()/1000);
			editor.putLong("expires", expires);
			editor.commit();
		}
	}

	public static void keepPushId(Context ctx,String device_uid)
	{
		lastContext=ctx;
		// A null or empty id is ignored, so any previously stored push id survives.
		if(!TextUtils.isEmpty(device_uid))
		{
			SharedPreferences pref=ctx.getSharedPreferences(PUSH_PREFERENCES_NAME,Context.MODE_APPEND);
			SharedPreferences.Editor editor=pref.edit();
			editor.putString("push_uid", device_uid);
			editor.commit();
		}
	}

	public static String readPushId()
	{
		if(null==lastContext)
		{
			return "";
		}
		return readPushId(lastContext);
	}

	public static String readPushId(Context ctx)
	{
		lastContext=ctx;
		SharedPreferences pref=ctx.getSharedPreferences(PUSH_PREFERENCES_NAME,Context.MODE_APPEND);
		return pref.getString("push_uid", "");
	}

	public static boolean checkIsExpire()
	{
		if(null==lastContext)
		{
			return false;
		}
		return checkIsExpire(lastContext);
	}

	public static boolean checkIsExpire(Context ctx)
	{
		lastContext=ctx;
		SharedPreferences pref=ctx.getSharedPreferences(PREFERENCES_NAME,32768);
		long expired=pref.getLong("expires", 0);
		// A missing key reads as 0, which is never greater than the current time, so an unsaved
		// session counts as expired.
		return expired>(System.currentTimeMillis()/1000);
	}

	public static void clear(Context ctx)
	{
		lastContext=ctx;
		SharedPreferences pref=ctx.getSharedPreferences(PREFERENCES_NAME,Context.MODE_APPEND);
		SharedPreferences.Editor editor=pref.edit();
		// Wipes every account key: token, expiry, open id, the JSON user info and the per-field
		// profile values. The push and ad files are left alone.
		editor.clear();
		editor.commit();
	}

	public static void clearXGPushToken(Context ctx){
		lastContext=ctx;
		// Opens the same push file that keepPushId writes, so clearing it removes "push_uid".
		SharedPreferences sp = ctx.getSharedPreferences(PUSH_PREFERENCES_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.clear();
		editor.commit();
	}

	public static String readAccessToken()
	{
		if(null==lastContext)
		{
			return "";
		}
		return readAccessToken(lastContext);
	}

	public static String readAccessToken(Context ctx)
	{
		lastContext=ctx;
		SharedPreferences pref=ctx.getSharedPreferences(PREFERENCES_NAME,Context.MODE_APPEND);
		String token=pref.getString("token", "");
		return token;
	}
	public static Long readExprieIn(Context ctx){
		lastContext=ctx;
		Long expires = 0l;
		SharedPreferences pref=ctx.getSharedPreferences(PREFERENCES_NAME,32768);
		expires = pref.getLong("expires",0);
		return expires;
	}
	public static String readRongToken(){

		if(null==lastContext)
		{
			return "";
		}
		return readRongToken(lastContext);

	}

	public static String readRongToken(Context ctx){
		// "-1" is returned when no user info is stored or it has no token, unlike the no-argument
		// overload, which returns "" when no Context is known.
		String rongToken = "-1";
		UserInfo userInfo = readUserInfo(ctx);
		if(userInfo==null)
			return rongToken;
		if(userInfo.getRongcloud_im()!=null){
			if(userInfo.getRongcloud_im().getRongcloud_im_token()!=null){
				rongToken = userInfo.getRongcloud_im().getRongcloud_im_token();
			}
		}
		return rongToken;
	}



	public static int readUid()
	{
		if(null==lastContext)
		{
			return -1;
		}
		return readUid(lastContext);
	}

	public static int readUid(Context context){
		// Taken from the JSON stored by keepUserInfo(UserInfo), not from the separate "uid" key
		// written by the bean overload.
		int uid = -1;
		UserInfo userInfo = readUserInfo(context);
		if(userInfo==null)
			return uid;
		uid = userInfo.getUid();
		return uid;
	}


	public static String readOpenId()
	{
		if(null==lastContext)
		{
			return "";
		}
		return readOpenId(lastContext);
	}

	public static String readOpenId(Context ctx)
	{
		lastContext=ctx;
		SharedPreferences pref=ctx.getSharedPreferences(PREFERENCES_NAME,Context.MODE_APPEND);
		String openid=pref.getString("openid", "");
		return openid;
	}

	public static void keepUserInfo(Context ctx, UserInfo userInfo){
		lastContext=ctx;
		SharedPreferences pref=ctx.getSharedPreferences(PREFERENCES_NAME,Context.MODE_APPEND);
		SharedPreferences.Editor editor=pref.edit();
		// Stored as one JSON string under a single key; readUserInfo parses it back with the same
		// library.
		editor.putString("current.user.info", JSON.toJSONString(userInfo));
		editor.commit();
	}

	public static UserInfo  readUserInfo(Context ctx){
		lastContext=ctx;
		SharedPreferences pref=ctx.getSharedPreferences(PREFERENCES_NAME,Context.MODE_APPEND);
		String userInfoStr=pref.getString("current.user.info", "");
		// Never stored means null, and callers such as readUid and readRongToken fall back to
		// their defaults in that case.
		if(userInfoStr.equals(""))return null;
		return JSON.parseObject(userInfoStr, UserInfo.class);
	}

	public static void keepUserInfo(Context ctx, com.telrelia.fishing.beans.UserInfo userInfo){
		lastContext=ctx;
		SharedPreferences pref=ctx.getSharedPreferences(PREFERENCES_NAME,Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// Writes each profile field under its own key. readUserInfo does not read these keys, so
		// they stay separate from the JSON copy.
		editor.putString("avatar", userInfo.getAvatar());
		editor.putInt("uid", userInfo.getUid());
		editor.putString("username", userInfo.getUsername());
		editor.putString("nickname", userInfo.getNickname());
		editor.putString("email", userInfo.getEmail());
		editor.putString("mobile", userInfo.getMobile());
		editor.putInt("province_id", userInfo.getProvince_id());
		editor.putInt("city_id", userInfo.getCity_id());
		editor.putString("city_name", userInfo.getCity_name());
		editor.putInt("region_id", userInfo.getRegion_id());
		editor.putString("region_name", userInfo.getRegion_name());
		editor.putInt("score", userInfo.getScore());
		editor.putInt("need_score", userInfo.getNeed_score());
		editor.putInt("level", userInfo.getLevel());
		editor.putString("level_name", userInfo.getLevel_name());
		editor.putInt("gender", userInfo.getGender());
		editor.putString("bio", userInfo.getBio());
		editor.putInt("fishing_status", userInfo.getFishing_status());
		editor.putInt("birthyear", userInfo.getBirthyear());
		editor.putInt("birthmonth", userInfo.getBirthmonth());
		editor.putInt("birthday", userInfo.getBirthday());
		editor.commit();
	}

	/**
	 * Caches ad responses as JSON strings in their own file and returns them raw; callers parse
	 * them. These methods do not touch lastContext.
	 */
	public static class AdvertisementPreferences {

		public static void keepFirstPagerAd(Context content,CommonGetAdResult result){
			SharedPreferences pref=content.getSharedPreferences(ADVERTISEMENT_PREFERENCES_NAME,Context.MODE_APPEND);
			SharedPreferences.Editor editor=pref.edit();
			editor.putString("firstPagerAdResult", JSON.toJSONString(result));
			editor.commit();
		}

		public static String getFirstPagerAd(Context context){
			SharedPreferences pref=context.getSharedPreferences(ADVERTISEMENT_PREFERENCES_NAME,Context.MODE_APPEND);
			// Returns "" when no first-page ad has been stored; otherwise the JSON text written by
			// keepFirstPagerAd.
			return pref.getString("firstPagerAdResult","");
		}

		public static void keepWelcomeAd(Context content,CommonGetAdResult result){
			SharedPreferences pref=content.getSharedPreferences(ADVERTISEMENT_PREFERENCES_NAME,Context.MODE_APPEND);
			SharedPreferences.Editor editor=pref.edit();
			// A null result stores an empty string, so getWelcomeAd then returns the same "" as
			// when nothing was ever saved.
			if(result==null){//清空
				editor.putString("welcomeAd", "");
			}else{
				editor.putString("welcomeAd", JSON.toJSONString(result));
			}
			editor.commit();
		}

		public static String getWelcomeAd(Context context){
			SharedPreferences pref=context.getSharedPreferences(ADVERTISEMENT_PREFERENCES_NAME,Context.MODE_APPEND);
			return pref.getString("welcomeAd","");
		}

	}

}
