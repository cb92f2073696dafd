/*
 * Handles sign-in with Sina Weibo, QQ and WeChat, and sharing of pages to those platforms, as a
 * set of static helpers. Each sign-in stores its result as fastjson text in one private
 * SharedPreferences file, then sends the package-scoped broadcast
 * "com.telrelia.fishing_intent_auth_finish" with a success flag, the platform type and, on
 * failure, a message. The getters read those entries back and drop any whose expiresIn plus
 * initializeTime, in seconds, lies before the current time. Sharing branches on SharePlatformType
 * into the platform SDKs. QQ, Qzone and Weibo-API callbacks report diary shares through
 * saveShareDiaryLog. The static sharedWeixinApi must be set before auth_weixin runs.
 */
package com.telrelia.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.telrelia.fishing.App;
import com.telrelia.fishing.api.CommonTencentLoginResult;
import com.telrelia.fishing.api.CommonWeiboLoginResult;
import com.telrelia.fishing.api.CommonWeixinLoginResult;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.utils.Utils;

import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Holds only static members, and the private constructor prevents instances.
 */
public class ThirdParty {
	protected static final String TAG = "ThirdParty";

	public static String clientID;

	private ThirdParty() {
	}

	/**
	 * The one preferences file that holds the "weibo", "qq" and "weixin_login_result_key" entries,
	 * each as fastjson text.
	 */
	private static final String PREFERENCES_NAME = "com.telrelia.third.party";// 本应用配置文件key

	/**
	 * Returns null when nothing is stored or the stored sign-in has expired, so a non-null result
	 * is always still valid at the moment of the call.
	 */
	public static CommonWeiboLoginResult getWeiboLoginResult(Context cxt) {
		SharedPreferences sp = cxt
				.getSharedPreferences(PREFERENCES_NAME, android.content.Context.MODE_PRIVATE);
		String strWeibo = sp.getString("weibo", "");
		if (strWeibo.equals("")) {
			return null;
		} else {
			CommonWeiboLoginResult commonWeiboLoginResult = JSON.parseObject(
					strWeibo, CommonWeiboLoginResult.class);
			// The two values are in seconds, which is why the current time is divided by 1000.
			// With initializeTime 1000 and expiresIn 3600, the entry is returned up to now = 4600
			// and dropped from 4601 on.
			if (commonWeiboLoginResult.getExpiresIn()
					+ commonWeiboLoginResult.getInitializeTime() < System
					.currentTimeMillis() / 1000) {// 授权过期
				return null;
			} else {
				return commonWeiboLoginResult;
			}
		}
	}

	/**
	 * Follows the same rules as the Weibo getter, but for the "qq" entry written by auth_qqweibo.
	 */
	public static CommonTencentLoginResult getQqLoginResult(Context cxt) {
		SharedPreferences sp = cxt
				.getSharedPreferences(PREFERENCES_NAME, android.content.Context.MODE_PRIVATE);
		String qq = sp.getString("qq", "");
		if (qq.equals("")) {
			return null;
		} else {
			CommonTencentLoginResult commonTencentLoginResult = JSON.parseObject(
					qq, CommonTencentLoginResult.class);
			if (commonTencentLoginResult.getExpiresIn()
					+ commonTencentLoginResult.getInitializeTime() < System
					.currentTimeMillis() / 1000) {// 授权过期
				return null;
			} else {
				return commonTencentLoginResult;
			}

		}
	}

	/**
	 * The WeChat entry lives under its own key and uses getExpires_in. Its initializeTime is
	 * stamped by requestWeixinUserInfo when the token arrives.
	 */
	public static CommonWeixinLoginResult getWeixinLoginResult(Context cxt) {
		SharedPreferences sp = cxt
				.getSharedPreferences(PREFERENCES_NAME, android.content.Context.MODE_PRIVATE);
		String result = sp.getString("weixin_login_result_key", "");
		if (result.equals("")) {
			return null;
		} else {
			CommonWeixinLoginResult commonWeixinLoginResult = JSON.parseObject(
					result, CommonWeixinLoginResult.class);
			if (commonWeixinLoginResult.getExpires_in()
					+ commonWeixinLoginResult.getInitializeTime() < System
					.currentTimeMillis() / 1000) {// 授权过期
				return null;
			} else {
				return commonWeixinLoginResult;
			}

		}
	}

	// 登出删除
	public static void clearToken(Context cxt) {
		// Clears every provider: the Sina and QQ entries through the overload, and the WeChat key
		// directly, because the overload has no WeChat branch.
		clearToken(cxt, THIRDPARTY_TYPE_SINA);
		clearToken(cxt, THIRDPARTY_TYPE_QQ);
		cxt.getSharedPreferences(PREFERENCES_NAME, android.content.Context.MODE_PRIVATE)
				.edit().remove("weixin_login_result_key").commit();
	}

	/**
	 * Any type other than THIRDPARTY_TYPE_SINA removes the "qq" entry, THIRDPARTY_TYPE_WEIXIN
	 * included. commit() writes synchronously, so a read straight afterwards already sees the
	 * removal.
	 */
	public static void clearToken(Context cxt, int type) {
		SharedPreferences sp = cxt
				.getSharedPreferences(PREFERENCES_NAME, android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		if (type == THIRDPARTY_TYPE_SINA) {
			et.remove("weibo");
		} else {
			et.remove("qq");
		}
		et.commit();
	}

	// 外部调用，获取token
	public static String getAccessToken(Context cxt, int type) {
		// Only the Sina and QQ types can yield a token. THIRDPARTY_TYPE_WEIXIN and unknown types
		// return null.
		String token = null;
		if (type == THIRDPARTY_TYPE_SINA) {
			CommonWeiboLoginResult weiboLoginResult = getWeiboLoginResult(cxt);
			// This check uses strict greater-than while the getter drops entries only when the sum
			// is less. At the exact expiry second the getter still returns the object, but the
			// token here comes back null.
			if (weiboLoginResult != null
					&& weiboLoginResult.getExpiresIn()
					+ weiboLoginResult.getInitializeTime() > System
					.currentTimeMillis() / 1000) {
				token = weiboLoginResult.getAccessToken();
			}
		} else if (type == THIRDPARTY_TYPE_QQ) {
			CommonTencentLoginResult qqLoginResult = getQqLoginResult(cxt);

			if (qqLoginResult != null
					&& qqLoginResult.getExpiresIn()
					+ qqLoginResult.getInitializeTime() > System
					.currentTimeMillis() / 1000) {
				token = qqLoginResult.getAccessToken();
			}

		}
		return token;
	}

	// 外部调用，获取uid
	public static String getOpenId(Context cxt, int type) {
		// Returns the Weibo uid or the QQ openid. There is no separate expiry check because the
		// getters already return null for expired entries.
		String openId = null;
		if (type == THIRDPARTY_TYPE_SINA) {
			CommonWeiboLoginResult weiboLoginResult = getWeiboLoginResult(cxt);
			if (weiboLoginResult != null) {
				openId = weiboLoginResult.getUid();
			}
		} else if (type == THIRDPARTY_TYPE_QQ) {
			CommonTencentLoginResult qqLoginResult = getQqLoginResult(cxt);
			if (qqLoginResult != null) {
				openId = qqLoginResult.getOpenid();
			}
		}
		return openId;
	}

	public static long getExpires(Context cxt, int type) {
		// Returns the absolute expiry in epoch seconds, for example 1000 + 3600 = 4600. It returns
		// 0 for a missing or expired entry and for any type other than Sina or QQ.
		long expires_in = 0;
		if (type == THIRDPARTY_TYPE_SINA) {
			CommonWeiboLoginResult weiboLoginResult = getWeiboLoginResult(cxt);
			if (weiboLoginResult != null) {
				expires_in = weiboLoginResult.getExpiresIn()
						+ weiboLoginResult.getInitializeTime();

			}

		} else if (type == THIRDPARTY_TYPE_QQ) {
			CommonTencentLoginResult qqLoginResult = getQqLoginResult(cxt);
			if (qqLoginResult != null) {
				expires_in = qqLoginResult.getExpiresIn()
						+ qqLoginResult.getInitializeTime();
			}

		}
		return expires_in;
	}

	// 是否已授权
	public static boolean isAuthed(Context cxt, int type) {
		// Always false for THIRDPARTY_TYPE_WEIXIN, because getAccessToken has no WeChat branch.
		String token = getAccessToken(cxt, type);
		return token != null;
	}

	public static void init(Context context) {
	}

	/**
	 * These values travel in the "com.telrelia.thirdparty_type" broadcast extra and select the
	 * stored entry in the token getters.
	 */
	public static final int THIRDPARTY_TYPE_QQ = 1;
	public static final int THIRDPARTY_TYPE_SINA = 0;
	/**
	 * Only the broadcasts sent from requestWeixinUserInfo carry this value. The token getters and
	 * clearToken(cxt, type) have no branch for it.
	 */
	public static final int THIRDPARTY_TYPE_WEIXIN = 2;

	/** QQ登录，广播方式通信 */
	public static void auth_qqweibo(final Activity activity)
	{
		// Nothing is returned; the outcome arrives only as the
		// "com.telrelia.fishing_intent_auth_finish" broadcast.
		QQAuth mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
		// Requests the "all" scope. The listener turns each outcome into one broadcast tagged
		// THIRDPARTY_TYPE_QQ.
		mQQAuth.login(activity, "all", new IUiListener() {
			@Override
			public void onCancel() {
				sendFailBroadcast("登录被取消");
			}

			@Override
			public void onComplete(Object object) {
				// A result that is not a JSONObject is reported exactly like a cancellation, with
				// the same message.
				if (!(object instanceof JSONObject)) {
					onCancel();
					return;
				}
				CommonTencentLoginResult commonTencentLoginResult = new CommonTencentLoginResult(
						(JSONObject) object);
				// A ret of 0 marks success. The entry is committed before the broadcast goes out,
				// so a receiver that calls getQqLoginResult finds it already stored.
				if (commonTencentLoginResult.getRet() == 0) {
					SharedPreferences sp = activity
							.getSharedPreferences(PREFERENCES_NAME, android.content.Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("qq",
							JSON.toJSONString(commonTencentLoginResult));
					editor.commit();
					Intent intent = new Intent(
							"com.telrelia.fishing_intent_auth_finish");
					intent.putExtra("com.telrelia.extra_success", true);
					intent.putExtra("com.telrelia.thirdparty_type",
							THIRDPARTY_TYPE_QQ);
					// setPackage limits delivery to receivers inside this application.
					intent.setPackage(activity.getPackageName());
					activity.sendBroadcast(intent);

				} else {
					// Any non-zero ret ends here with a generic failure message.
					sendFailBroadcast("未知原因，登录失败");
				}
			}

			@Override
			public void onError(UiError error) {
				sendFailBroadcast(error.toString());
			}

			// Failure broadcasts carry success=false and the text under
			// "com.telrelia.extra_message". Unlike Weibo, QQ adds no toast extras.
			private void sendFailBroadcast(String str) {
				Intent intent = new Intent(
						"com.telrelia.fishing_intent_auth_finish");
				intent.putExtra("com.telrelia.extra_success", false);
				intent.putExtra("com.telrelia.thirdparty_type",
						THIRDPARTY_TYPE_QQ);
				intent.putExtra("com.telrelia.extra_message", str);
				intent.setPackage(activity.getPackageName());
				activity.sendBroadcast(intent);
			}
		});

	}

	/**
	 * 微博登录，广播方式通知
	 * 
	 * @param activity
	 * @param successMessageToast
	 *            认证成功后显示的提示文字
	 * @param failedMessageToast
	 *            认证失败后显示的提示文字
	 * @return
	 */
	public static SsoHandler auth_sinaweibo(final Activity activity,
			final String successMessageToast, final String failedMessageToast) {
		// Sets up the Weibo SSO with the redirect URL and the comma-separated scope list that the
		// SDK sends with the request.
		WeiboAuth mWeiboAuth = new WeiboAuth(activity, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,"
						+ "statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// The handler is created here and returned, so the caller holds the object that the Weibo
		// SSO flow reports its activity result to.
		SsoHandler sso = new SsoHandler(activity, mWeiboAuth);
		sso.authorize(new WeiboAuthListener() {
			@Override
			public void onWeiboException(WeiboException e) {
				sendFailBroadcast(e.toString());
			}

			@Override
			public void onComplete(Bundle values) {
				// Builds the result from the SDK's Bundle and commits it under "weibo" before
				// broadcasting, so receivers can read it at once through getWeiboLoginResult.
				CommonWeiboLoginResult commonWeiboLoginResult = new CommonWeiboLoginResult(
						values);
				SharedPreferences sp = activity
						.getSharedPreferences(PREFERENCES_NAME, android.content.Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("weibo",
						JSON.toJSONString(commonWeiboLoginResult));
				editor.commit();
				Intent intent = new Intent(
						"com.telrelia.fishing_intent_auth_finish");
				intent.putExtra("com.telrelia.extra_success", true);
				// The caller-supplied success text travels in the broadcast so the receiver can
				// show it.
				intent.putExtra("com.telrelia.extra_success_message_toast",
						successMessageToast);
				intent.putExtra("com.telrelia.thirdparty_type",
						THIRDPARTY_TYPE_SINA);
				intent.setPackage(activity.getPackageName());
				activity.sendBroadcast(intent);
			}

			@Override
			public void onCancel() {
				sendFailBroadcast("登录被取消");
			}

			// Failures carry both the caller's failed-toast text and the SDK's error or cancel
			// text.
			private void sendFailBroadcast(String str) {
				Intent intent = new Intent(
						"com.telrelia.fishing_intent_auth_finish");
				intent.putExtra("com.telrelia.extra_success", false);
				intent.putExtra("com.telrelia.thirdparty_type",
						THIRDPARTY_TYPE_SINA);
				intent.putExtra("com.telrelia.extra_failed_message_toast",
						failedMessageToast);
				intent.putExtra("com.telrelia.extra_message", str);
				intent.setPackage(activity.getPackageName());
				activity.sendBroadcast(intent);
			}
		});

		return sso;
	}

	/**
	 * 微信登录方式，传递code
	 */
	public static String WEIXIN_LOGIN_STATE = "weixin_login";

	/**
	 * Assigned by isWeixinInstalled and by the WeChat branch of ssoShare, and read by auth_weixin.
	 */
	public static IWXAPI sharedWeixinApi;

	public static boolean isWeixinInstalled(Context context) {
		// Besides checking, this creates and registers the shared WeChat API as a side effect. It
		// is the step that prepares sharedWeixinApi for auth_weixin.
		sharedWeixinApi = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
		sharedWeixinApi.registerApp("YOUR_WEIXIN_APP_ID");
		// Returns true only when WeChat is installed and also reports support for the SDK API.
		return sharedWeixinApi.isWXAppInstalled() && sharedWeixinApi.isWXAppSupportAPI();
	}

	public static void auth_weixin(Context context) {
		// Requests the "snsapi_userinfo" scope and tags the request with WEIXIN_LOGIN_STATE.
		// WeChat returns a SendAuth.Resp whose code is exchanged by requestWeixinUserInfo.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = WEIXIN_LOGIN_STATE;
		// Requires sharedWeixinApi to have been set by isWeixinInstalled or by a WeChat share.
		sharedWeixinApi.sendReq(req);
	}

	public static void requestWeixinUserInfo(final Activity activity,
			SendAuth.Resp resp) {
		String code = resp.code;
		// The base address can be overridden through the "weixin.api" system property. The
		// one-time code from the response is exchanged for an access token.
		String url_access = System.getProperty("weixin.api", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid="
				+ "YOUR_WEIXIN_APP_ID"
				+ "&secret="
				+ "YOUR_WEIXIN_APP_SECRET"
				+ "&code=" + code + "&grant_type=authorization_code";
		HttpUtils.init().get(url_access, null, null,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						CommonWeixinLoginResult commonWeixinLoginResult = JSON
								.parseObject(t,
										CommonWeixinLoginResult.class);
						// The stamp is in seconds because getWeixinLoginResult adds expires_in to
						// it. With expires_in 7200 and a stamp of 1000, the token counts as valid
						// until 8200.
						commonWeixinLoginResult.setInitializeTime(System
								.currentTimeMillis() / 1000);

						SharedPreferences sp = activity
								.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("weixin_login_result_key",
								JSON.toJSONString(commonWeixinLoginResult));
						// The entry is committed before the success broadcast, in the same order
						// as the other providers.
						editor.commit();
						Intent intent = new Intent(
								"com.telrelia.fishing_intent_auth_finish");
						intent.putExtra("com.telrelia.extra_success", true);
						intent.putExtra("com.telrelia.thirdparty_type",
								THIRDPARTY_TYPE_WEIXIN);
						intent.setPackage(activity.getPackageName());
						activity.sendBroadcast(intent);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// An HTTP failure is broadcast with the library's message text. Nothing is
						// stored.
						Intent intent = new Intent(
								"com.telrelia.fishing_intent_auth_finish");
						intent.putExtra("com.telrelia.extra_success", false);
						intent.putExtra("com.telrelia.thirdparty_type",
								THIRDPARTY_TYPE_WEIXIN);
						intent.putExtra("com.telrelia.extra_message", strMsg);
						intent.setPackage(activity.getPackageName());
						activity.sendBroadcast(intent);
					}
				});
	}

	/**
	 * QQ、微信、微博
	 * 
	 * @param platform
	 * @param activity
	 * @param url
	 * @param title
	 * @param imageUrl
	 * @param diaryId
	 * @param isDiary
	 *            ensure whethe shared object is a diary or not. not update
	 *            activity counter if it's not diary;
	 * @return
	 */
	public static boolean ssoShare(SharePlatformType platform,
			BaseActivity activity, String url, String title, String imageUrl,
			int diaryId, boolean isDiary) {
		// Passes a null description. The WeChat and Weibo paths then use the title in its place,
		// while Qzone and QQ send an empty summary.
		return ssoShare(platform, activity, url, title, imageUrl, null,
				diaryId, isDiary);
	}

	/**
	 * Records the id passed to the latest WeChat share. The WeChat branch has no result listener
	 * here, unlike Qzone and QQ, which log the share from their callbacks.
	 */
	public static int currentSharingDiaryId;

	/**
	 * 带内容描述的分享
	 * 
	 * @param platform
	 * @param activity
	 * @param url
	 * @param title
	 * @param content
	 * @param imageUrl
	 * @param id
	 * @param isDiary
	 * @return
	 */
	public static boolean ssoShareNew(SharePlatformType platform,
			BaseActivity activity, String url, String title, String content,
			String imageUrl, int id, boolean isDiary) {
		// Same dispatch as ssoShare, but with a description; only the parameter order differs.
		return ssoShare(platform, activity, url, title, imageUrl, content, id,
				isDiary);
	}

	/**
	 * 新浪微博、微信朋友圈、微信好友、QQ空间、QQ好友分享
	 * 
	 * @param platform
	 * @param activity
	 * @param url
	 * @param title
	 * @param imageUrl
	 * @param description
	 *            description of the page. if null title will be used.
	 * @param diaryId
	 *            should update activiy counter, if no id is updated. can be 0
	 * @param isDiary
	 *            ensure whethe shared object is a diary or not. not update
	 *            activity counter if it's not diary;
	 * @return
	 */
	public static boolean ssoShare(SharePlatformType platform,
			BaseActivity activity, String url, String title, String imageUrl,
			String description, int diaryId, boolean isDiary) {
		// True means a platform branch ran, not that the share succeeded. Results arrive later
		// through SDK callbacks or activity state.
		boolean shared = false;
		if (platform == SharePlatformType.SinaWeibo) {
			ssoShareSinaWeibo(activity, url, title, imageUrl, description,
					diaryId, isDiary);
			// The boolean returned by ssoShareSinaWeibo is ignored, so this branch reports true
			// even when the Weibo request was not sent.
			shared = true;
		} else if (platform == SharePlatformType.WeixinFriend
				|| platform == SharePlatformType.WeixinGroup) {
			if (description == null) {
				description = title;
			}
			// A fresh API is created and registered for each share, and afterwards it replaces
			// sharedWeixinApi.
			IWXAPI api = WXAPIFactory.createWXAPI(activity,
					"YOUR_WEIXIN_APP_ID", true);
			api.registerApp("YOUR_WEIXIN_APP_ID");
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;
			if (imageUrl != null) {
				File cacheFile = ImageLoader.getInstance().getDiscCache()
						.get(imageUrl);
				if (cacheFile.exists()) {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
					Bitmap bitmap = BitmapFactory.decodeFile(
							cacheFile.getAbsolutePath(), opts);
					// The thumbnail is 80 pixels wide and keeps the aspect ratio through integer
					// division. For example, 400x300 becomes 80 x (300*80/400) = 80x60.
					Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 80, bitmap
							.getHeight() * 80 / bitmap.getWidth(), false);
					msg.setThumbImage(thumb);
				}
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The millisecond timestamp serves as the request's transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			if (platform == SharePlatformType.WeixinGroup) {
				// shared to weixin group
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			// shared to friend by default
			Log.e("weixin.check", "" + api.getWXAppSupportAPI());
			Log.e("weixin.send", "" + api.sendReq(req));
			sharedWeixinApi = api;
			// isDiary is not consulted on this path; the id is stored whatever its value.
			currentSharingDiaryId = diaryId;
			shared = true;
		} else if (platform == SharePlatformType.Qzone) {
			ssoShareQzone(activity, url, title, imageUrl, description, diaryId,
					isDiary);
			shared = true;
		} else if (platform == SharePlatformType.Qq) {
			// share to qq friend
			ssoShareQq(activity, url, title, imageUrl, description, diaryId,
					isDiary);
			shared = true;
		}
		// Stays false for Friends and TencentWeibo, which have no branch.
		return shared;
	}

	/**
	 * 新浪微博客户端分享
	 * 
	 * @param activity
	 * @param url
	 *            分享的链接
	 * @param title
	 *            标题
	 * @param imageUrl
	 *            图片地址
	 * @param description
	 *            页面的简介，用于显示在卡片链接中
	 * @param diary_id
	 *            the id which will be modified if shared object is a diary
	 * @param isDiary
	 *            ensure whethe shared object is a diary or not. not update
	 *            activity counter if it's not diary;
	 * @return
	 */
	public static boolean ssoShareSinaWeibo(BaseActivity activity, String url,
			String title, String imageUrl, String description, int diary_id,
			boolean isDiary) {
		// With no description, the page card shows the title twice, as title and as description.
		if (description == null) {
			description = title;
		}
		IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity,
				"YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		// if have image,set text = title,else text = title + url;
		TextObject textObject = new TextObject();
		// With no image the link is appended directly to the title with no separator, so a title
		// "A" and a url "B" give the text "AB".
		if (TextUtils.isEmpty(imageUrl)) {
			textObject.text = title + url;
		} else {
			textObject.text = title;
		}
		weiboMessage.textObject = textObject;

		WebpageObject rightObject = new WebpageObject();
		rightObject.actionUrl = url;
		rightObject.title = title;
		rightObject.description = description;
		// The same "telrelia:diary:" prefix is used whether or not the shared object is a diary.
		rightObject.identify = "telrelia:diary:" + url;
		// The image and the webpage card are attached only when the image is already in the
		// loader's disk cache. Otherwise the message carries text only.
		if (imageUrl != null) {
			File cacheFile = ImageLoader.getInstance().getDiscCache()
					.get(imageUrl);
			if (cacheFile.exists()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				Bitmap bitmap = BitmapFactory.decodeFile(
						cacheFile.getAbsolutePath(), opts);
				Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 80, bitmap
						.getHeight() * 80 / bitmap.getWidth(), false);
				ImageObject imgObject = new ImageObject();
				imgObject.imagePath = cacheFile.getAbsolutePath();
				imgObject.setThumbImage(thumb);
				// The full decoded bitmap goes to the image object, and the 80-pixel thumbnail to
				// both the image and the card.
				imgObject.setImageObject(bitmap);
				weiboMessage.imageObject = imgObject;
				rightObject.setThumbImage(thumb);
				weiboMessage.mediaObject = rightObject;
			}
		}

		// 初始化从微博到第三方的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 发送请求消息到微博，唤起微博分享界面
		boolean shared = mWeiboShareAPI.sendRequest(request);
		// The API is kept on the activity only when the request was sent, so the activity can
		// handle the reply from Weibo.
		if (shared) {
			activity.mWeiboShareAPI = mWeiboShareAPI;
		}
		return shared;
	}

	/**
	 * QQ空间
	 * 
	 * @param activity
	 * @param url
	 * @param title
	 * @param imageUrl
	 * @param description
	 * @param diary_id
	 * @param isDiary
	 * @return
	 */
	public static boolean ssoShareQzone(final BaseActivity activity,
			String url, String title, String imageUrl, String description,
			final int diary_id, final boolean isDiary) {
		// 分享类型，标题，摘要
		String summary = TextUtils.isEmpty(description) ? "" : description;
		// A new Tencent instance is made on every call.
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				activity);
		final Bundle params = new Bundle();
		// Every request is sent with req_type 1, and the summary falls back to an empty string.
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", url);
		ArrayList<String> imageUrls = new ArrayList<String>();
		// Qzone takes a list of images, and a fixed logo is used when the caller gives none.
		if (TextUtils.isEmpty(imageUrl)) {
			imageUrls
					.add("http://cdn.example/logo_200x200.png");
		} else {
			imageUrls.add(imageUrl);
		}
		params.putStringArrayList("imageUrl", imageUrls);

		// Cancelling is silent. Success shows a toast and logs the diary only when isDiary is
		// true. Errors log the SDK's code, detail and message, then show a failure toast.
		mTencent.shareToQzone(activity, params, new IUiListener() {
			@Override
			public void onCancel() {
				// Do nothing
			}

			@Override
			public void onComplete(Object o) {
				Log.i("share", "shared to qzone: " + o);
				activity.makeToast("分享成功");
				if (isDiary) {
					saveShareDiaryLog(diary_id);
				}
			}

			@Override
			public void onError(UiError uiError) {
				Log.i(
						"share",
						"share to qzone error: errorCode:"
								+ uiError.errorCode + "errorDetail:"
								+ uiError.errorDetail + "errorMessage:"
								+ uiError.errorMessage);
				activity.makeToast("分享失败");
			}
		});
		// Always returns true, because the real outcome arrives later through the listener.
		return true;
	}

	// QQ好友
	public static boolean ssoShareQq(final BaseActivity activity, String url,
			String title, String imageUrl, String description,
			final int diary_id, final boolean isDiary) {

		// 分享类型，标题，摘要
		String summary = TextUtils.isEmpty(description) ? "" : description;
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				activity);
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		// Unlike the Qzone request, this one also carries an app name.
		params.putString("appName", "天下钓鱼");
		params.putString("targetUrl", url);
		// QQ takes a single image string rather than a list, with the same fallback logo.
		if (TextUtils.isEmpty(imageUrl)) {
			imageUrl = "http://cdn.example/logo_200x200.png";
		}
		params.putString("imageUrl", imageUrl);
		mTencent.shareToQQ(activity, params, new IUiListener() {
			@Override
			public void onCancel() {
				// Do nothing
			}

			@Override
			public void onComplete(Object o) {
				Log.i("share", "shared to qq: " + o);
				activity.makeToast("分享成功");
				if (isDiary) {
					saveShareDiaryLog(diary_id);
				}
			}

			@Override
			public void onError(UiError uiError) {
				Log.i("share",
						"share to qq error: " + uiError.toString());
				activity.makeToast("分享失败");
			}
		});

		// Always returns true; the outcome comes only through the listener.
		return true;
	}

	/**
	 * ssoShare and share have no branch for Friends or TencentWeibo, so those values share
	 * nothing.
	 */
	public enum SharePlatformType {
		Friends, SinaWeibo, TencentWeibo, Qzone, Qq, WeixinGroup, WeixinFriend;
	}

	// 登录类型
	public static class ThirdLoginType {
		/**
		 * String names for the three login providers, one per int THIRDPARTY_TYPE_ constant.
		 */
		public static final String TYPE_SINA_WEIBO = "sina";
		public static final String TYPE_QQ = "qq";
		public static final String TYPE_WEIXIN = "weixin_app";
	}

	// 新浪分享
	public static void share(SharePlatformType sharePlatformType,
			BaseActivity activity, String url, String title,
			String imageUrl, boolean isDiary) {
		// The null argument matches only the overload whose sixth parameter is a String, because
		// null cannot become an int. That overload sets diary_id to 0, so no diary log is written.
		share(sharePlatformType, activity, url, title, imageUrl, null,
				isDiary);
	}

	public static void share(SharePlatformType sharePlatformType,
			BaseActivity activity, String url, String title,
			String imageUrl, int diary_id, boolean isDiary) {
		// Only the description is filled in, as null, before the full overload.
		share(sharePlatformType, activity, url, title, imageUrl, null,
				diary_id, isDiary);
	}

	public static void share(SharePlatformType sharePlatformType,
			BaseActivity activity, String url, String title,
			String imageUrl, String description, int diary_id, boolean isDiary) {
		// Only SinaWeibo posts anything, through the Weibo web API. Every other platform is
		// ignored.
		if (sharePlatformType == SharePlatformType.SinaWeibo) {
			shareSinaWeibo(activity, url, title, imageUrl, description,
					diary_id, isDiary);
		}
	}

	/**
	 * description 参数未被使用
	 */
	public static void share(SharePlatformType sharePlatformType,
			BaseActivity activity, String url, String title,
			String imageUrl, String description, boolean isDiary) {
		// diary_id is fixed at 0, so saveShareDiaryLog skips the upload even when isDiary is true.
		share(sharePlatformType, activity, url, title, imageUrl, null, 0,
				isDiary);
	}

	public static void shareSinaWeibo(final BaseActivity activity,
			String url, String title, String imageUrl, String description,
			int diary_id, final boolean isDiary) {
		// Builds the token from the stored Weibo sign-in. getExpires is in seconds and the token
		// expects milliseconds, so 4600 becomes 4600000. With no valid stored sign-in, the token
		// is null and the expiry is 0.
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(ThirdParty.getAccessToken(activity,
				ThirdParty.THIRDPARTY_TYPE_SINA));
		token.setExpiresTime(ThirdParty.getExpires(activity,
				ThirdParty.THIRDPARTY_TYPE_SINA) * 1000);
		StatusesAPI mStatusesAPI = new StatusesAPI(token);
		// Final copies let the anonymous listener read the arguments.
		final int fDiary_id = diary_id;
		final BaseActivity fActivity = activity;
		final String fImgUrl = imageUrl;
		RequestListener requestListener = new RequestListener() {
			@Override
			public void onComplete(String response) {
				// Both callbacks hide the progress dialog, so the caller is expected to have shown
				// one before posting.
				fActivity.makeToast("分享成功");
				if (isDiary) {
					ThirdParty.saveShareDiaryLog(fDiary_id);
				}
				fActivity.hideProgressDialog();
			}

			@Override
			public void onWeiboException(WeiboException e) {
				fActivity.makeToast(e.getMessage());
				fActivity.hideProgressDialog();
			}
		};

		// The image is decoded only when it is already in the loader's disk cache. Otherwise it
		// stays null and a text-only post is made.
		Bitmap image = null;
		if (fImgUrl != null) {
			File cacheFile = ImageLoader.getInstance().getDiscCache()
					.get(fImgUrl);
			if (cacheFile.exists()) {

				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				image = BitmapFactory.decodeFile(cacheFile.getAbsolutePath(),
						opts);
			}
		}
		// The branch depends only on whether the cached file decoded. Only the title and the
		// decoded image are posted; url and description are not sent.
		if (image != null) {
			mStatusesAPI.upload(title, image, "0.0", "0.0", requestListener);

		} else {
			mStatusesAPI.update(title, "0.0", "0.0", requestListener);
		}

	}
	
	public static void saveShareDiaryLog(int diary_id){
		// Ids of zero or below are skipped. The share overloads that pass 0 rely on this check.
		if (diary_id > 0) {
			AjaxParams params = new AjaxParams();
			params.put("diary_id", diary_id + "");
			// The diary id is posted as a string parameter to the relative endpoint through
			// HttpUtils.
			HttpUtils.init().postV2("/v1/diary/saveShareDiaryLog", params,new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String o) {
							// Uses the application context, so the toast does not depend on an
							// activity that may already be gone. The server reply is shown only
							// when Utils.checkNeedToask returns non-empty text.
							Context cxt = App.getInstance();
							String toast = Utils.checkNeedToask(o, cxt);
							if (!TextUtils.isEmpty(toast)) {
								Toast.makeText(cxt, toast, Toast.LENGTH_LONG)
										.show();
							}
						}
					});
		}
	}
}
