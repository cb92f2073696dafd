/*
 * Fetches the home-page and start-up advertisements over HTTP. When the object cache holds a copy
 * it answers from the cache; otherwise it posts the ad code and reports the outcome by broadcast.
 * The cached methods return the cached object directly, or null after queuing the request, so
 * callers must listen for the finish broadcast to get fresh data. Parsed results travel in the
 * intent extra "com.telrelia.extra_home_index_ads" alongside a boolean success flag.
 */
package com.telrelia.fishing.app.logics;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.telrelia.fishing.api.CommonGetAdResult;
import com.telrelia.fishing.beans.GetIndexAdResult;
import com.telrelia.fishing.beans.GetStartAdResult;
import com.telrelia.fishing.beans.GetStatusResult;
import com.telrelia.fishing.caches.DiaryCache;
import com.telrelia.fishing.caches.HomeCache;

import java.io.IOException;
import java.io.Serializable;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

/**
 * 首页相关的逻辑控制。 该逻辑控制公用的HTTP请求的各种逻辑。 发送广播:
 * 1、com.telrelia.finshing_intent_get_home_index_ad_finish，获取主页广告的结果
 */
public class HomeLogic {

	protected static final String TAG = "HomeLogic";

	/**
	 * Private constructor keeps the class to its static methods.
	 */
	private HomeLogic() {

	}

	/**
	 * 获取首页广告列表
	 * 
	 * @param fh
	 */
	public static GetIndexAdResult getHomeIndexAds(final Context context,
			final FinalHttp fh) {
		// The cache key joins the endpoint path and its ad code, so the index ads and the start
		// ads are stored under separate entries.
		GetIndexAdResult ads = (GetIndexAdResult) DiaryCache
				.getObject("/ad/getAd.phpadcode = android_index");
		if (ads != null) {
			final GetIndexAdResult result = ads;
			return result;
		} else {
			AjaxParams params = new AjaxParams();
			params.put("adcode", "android_index");
			// The request runs asynchronously, and the method returns null below before either
			// callback fires.
			fh.post("/ad/getAd.php", params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					final GetIndexAdResult result = JSON.parseObject(t,
							GetIndexAdResult.class);
					// Only a reply with a non-empty data list is cached, so an empty reply leads
					// to a fresh request on the next call.
					if (result != null && result.getData() != null
							&& result.getData().size() > 0) {
						HomeCache.saveObject("/ad/getAd.phpadcode = android_index",
								result);
					}
					Intent intent = new Intent(
							"com.telrelia.finshing_intent_get_home_index_ad_finish");
					// Success requires status 0 and at least one ad. The parsed result is attached
					// even when the flag is false.
					intent.putExtra(
							"com.telrelia.extra_success",
							(result != null && result.getStatus() == 0 && result
									.getData().size() > 0));
					intent.putExtra("com.telrelia.extra_home_index_ads", result);
					context.sendBroadcast(intent);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// No ads extra is attached on failure, so receivers must check the success
					// flag before reading it.
					Intent intent = new Intent(
							"com.telrelia.finshing_intent_get_home_index_ad_finish");
					intent.putExtra("com.telrelia.extra_success", false);
					context.sendBroadcast(intent);
				}
			});
			return null;
		}

	}

	public static void getAppStartAd(final Context context, final FinalHttp fh,
			final boolean reload) {
		AjaxParams params = new AjaxParams();
		params.put("adcode", "android_start");
		// Posts to the versioned endpoint with no cache lookup, so every call makes a request.
		fh.postV2("/v1/common/getAd", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				try {
					// The reply is read through a Jackson streaming parser. An IOException is
					// routed to onFailure, which is empty, so in that case no broadcast is sent.
					final CommonGetAdResult result = new CommonGetAdResult(
							new JsonFactory().createJsonParser(t));
					if (result != null && result.getStatus() == 0) {

						Intent intent = new Intent(
								"com.telrelia.finshing_intent_get_home_index_ad_finish");
						// The success extra carries the caller's reload argument, not the parse
						// outcome. The broadcast uses the index-ad action, not the start-ad one.
						intent.putExtra("com.telrelia.extra_success", reload);
						intent.putExtra("com.telrelia.extra_home_index_ads",
								(Serializable) result);
						context.sendBroadcast(intent);
					}
				} catch (IOException e) {
					onFailure(e, -1, "");
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}
		});
		
	}
	
	/**
	 * 获取启动广告
	 * 
	 * @param fh
	 */
	public static GetStartAdResult getStartAd(final Context context,
			final FinalHttp fh) {
		GetStartAdResult ads = (GetStartAdResult) DiaryCache
				.getObject("/ad/getAd.phpadcode = android_start");
		if (ads != null) {
			final GetStartAdResult result = ads;
			return result;
		} else {
			AjaxParams params = new AjaxParams();
			params.put("adcode", "android_start");
			fh.post("/ad/getAd.php", params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					// The reply is parsed twice: first as a bare status to check status and data,
					// then as the full start-ad result.
					final GetStatusResult status = JSON.parseObject(t,
							GetStatusResult.class);
					if (status != null && status.status == 0) {
						// When status is 0 but data is null or the literal text "[]", neither
						// branch broadcasts, so listeners receive nothing for an empty ad list.
						if (status.data != null && !status.data.equals("[]")) {
							final GetStartAdResult result = JSON.parseObject(t,
									GetStartAdResult.class);
							if (result != null) {
								HomeCache.saveObject(
										"/ad/getAd.phpadcode = android_start",
										result);
							}
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_start_ad_finish");
							intent.putExtra("com.telrelia.extra_success",
									(result != null && result.getStatus() == 0));
							intent.putExtra("com.telrelia.extra_home_index_ads",
									result);
							context.sendBroadcast(intent);
						}
					} else {
						Intent intent = new Intent(
								"com.telrelia.finshing_intent_get_start_ad_finish");
						intent.putExtra("com.telrelia.extra_success", false);
						context.sendBroadcast(intent);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Intent intent = new Intent(
							"com.telrelia.finshing_intent_get_start_ad_finish");
					intent.putExtra("com.telrelia.extra_success", false);
					context.sendBroadcast(intent);
				}
			});
			return null;
		}

	}

}
