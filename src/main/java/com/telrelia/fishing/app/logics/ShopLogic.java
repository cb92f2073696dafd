/*
 * Shop counterparts of the pond helpers. getShopDetailInfoResult returns a ShopCache hit, or posts
 * a request and returns null; it announces the outcome with a broadcast carrying the shop id,
 * after which callers read the cached value again. createScoreScoreResult posts a rating together
 * with the user's access token and broadcasts only a success flag, with no caching.
 */
package com.telrelia.fishing.app.logics;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.telrelia.fishing.beans.GetShopInfoResult;
import com.telrelia.fishing.beans.GetShopInfoResult.ShopInfo;
import com.telrelia.fishing.beans.SendCommentResult;
import com.telrelia.fishing.caches.ShopCache;
import com.telrelia.fishing.support.AccountKeeper;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ShopLogic {

	/**
	 * Shop 5 gives "/shop/getShopInfo.php?shop_id=5", the key under which getShopDetailInfoResult
	 * stores and looks up the info.
	 */
	public static String getShopDetailInfoKey(final int sid) {
		final String key = "/shop/getShopInfo.php" + "?shop_id=" + sid;
		return key;
	}

	/**
	 * Returns the cached shop detail info, or null after starting a request
	 * whose result is broadcast.
	 * 
	 * @param context
	 *            Context
	 * @param http
	 *            FinalHttp
	 * @param id
	 *            the shop id
	 * 
	 * @return the cached shop info, or null if it is being requested
	 */
	public static ShopInfo getShopDetailInfoResult(final Context context,
			final FinalHttp http, final int id) {
		final String key = getShopDetailInfoKey(id);
		// The cast relies on this key holding only the ShopInfo data saved by the success
		// callback.
		ShopInfo tmp = (ShopInfo) ShopCache.getObject(key);
		if (tmp == null) {
			AjaxParams params = new AjaxParams();
			params.put("shop_id", String.valueOf(id));
			http.post("/shop/getShopInfo.php", params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {

							GetShopInfoResult result = JSON.parseObject(t,
									GetShopInfoResult.class);
							// Any parsed body is cached regardless of status, while the broadcast
							// flag also needs status 0.
							if (result != null) {
								ShopCache.saveObject(key, result.getData());
							}
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get.shop.info");
							intent.putExtra("com.telrelia.extra_success",
									result != null && result.getStatus() == 0);
							intent.putExtra("com.telrelia.extra_shop_id", id);
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get.shop.info");
							intent.putExtra("com.telrelia.extra_success", false);
							intent.putExtra("com.telrelia.extra_shop_id", id);
							context.sendBroadcast(intent);
						}
					});
		} else {
			return tmp;
		}
		return null;
	}

	/**
	 * The pondid argument is sent as shop_id. score needs at least four entries or an
	 * ArrayIndexOutOfBoundsException is thrown before posting. Both outcomes broadcast on the
	 * "get.shop.comment" action, carrying only the success flag.
	 */
	public static void createScoreScoreResult(final Context context,
			final FinalHttp http, int pondid, int[] score, String comment) {
		AjaxParams params = new AjaxParams();
		params.put("access_token",
				AccountKeeper.readAccessToken(context));
		params.put("shop_id", String.valueOf(pondid));
		params.put("score_1", String.valueOf(score[0]));
		params.put("score_2", String.valueOf(score[1]));
		params.put("score_3", String.valueOf(score[2]));
		params.put("score_4", String.valueOf(score[3]));
		params.put("content", comment);
		http.post("/shop/calculation.php", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				SendCommentResult result = JSON.parseObject(t,
						SendCommentResult.class);

				Intent intent = new Intent(
						"com.telrelia.finshing_intent_get.shop.comment");
				intent.putExtra("com.telrelia.extra_success",
						result != null && result.getStatus() == 0);
				context.sendBroadcast(intent);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Intent intent = new Intent(
						"com.telrelia.finshing_intent_get.shop.comment");
				intent.putExtra("com.telrelia.extra_success", false);
				context.sendBroadcast(intent);
			}

		});
	}

}
