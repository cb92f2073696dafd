/*
 * Static helpers that load pond data from the server and pass it to the UI in one of two ways. A
 * cached value is returned at once; on a cache miss the method posts a FinalHttp request and
 * returns null, and the outcome arrives later as a broadcast Intent. The list, comment and
 * lately-fishing readers use PondCache's paging calls, keyed by a string built from the endpoint
 * and its filters. Detail, price type and river type use single-object entries instead. Callers
 * register receivers for the action strings and call the getter again after a success broadcast to
 * read the freshly cached data; the create, comment and score calls never touch the cache and only
 * broadcast a success flag.
 */
package com.telrelia.fishing.app.logics;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.beans.Comment;
import com.telrelia.fishing.beans.CreatePondResult;
import com.telrelia.fishing.beans.GetCommentListResult;
import com.telrelia.fishing.beans.GetLatelyFishingResult;
import com.telrelia.fishing.beans.GetLatelyFishingResult.LatelyFishing;
import com.telrelia.fishing.beans.GetPondInfoResult;
import com.telrelia.fishing.beans.GetPondInfoResult.PondInfo;
import com.telrelia.fishing.beans.GetPondListResult;
import com.telrelia.fishing.beans.GetPondListResult.Pond;
import com.telrelia.fishing.beans.GetPriceTypeListResult;
import com.telrelia.fishing.beans.GetPriceTypeListResult.PriceType;
import com.telrelia.fishing.beans.GetRiverTypeListResult;
import com.telrelia.fishing.beans.GetRiverTypeListResult.RiverTYpe;
import com.telrelia.fishing.beans.SendCommentResult;
import com.telrelia.fishing.beans.SendScoreResult;
import com.telrelia.fishing.caches.PondCache;
import com.telrelia.fishing.support.AccountKeeper;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PondLogic {

	/**
	 * Selector values for getPondList; the matching one is also written to the extra_pond_type
	 * extra so a receiver can tell which of the three lists finished loading.
	 */
	public static final int POND_LIST_TYPE_LAST = 0;
	public static final int POND_LIST_TYPE_RECOMMENDED = 1;
	public static final int POND_LIST_TYPE_LOCAL = 2;

	/**
	 * Private constructor: every member is static and the class is never instantiated.
	 */
	private PondLogic() {
	}

	/**
	 * Returns the cached pond list, or null after starting a request whose
	 * result is broadcast.
	 * 
	 * @param context
	 *            Context
	 * @param http
	 *            FinalHttp
	 * @param type
	 *            the request type
	 * @return a pond list
	 */
	public static List<Pond> getPondList(final Context context,
			final FinalHttp http, final int price, final int type,
			final int position) {
		// Dispatches on the list type. Any other value returns null without posting a request or
		// sending a broadcast, so no result ever follows for an unknown type.
		switch (type) {
		case POND_LIST_TYPE_LAST:
			return getLastPondList(context, http, price, position);
		case POND_LIST_TYPE_LOCAL:
			return getLocalPondList(context, http, price, position);
		case POND_LIST_TYPE_RECOMMENDED:
			return getRecommendPondList(context, http, price, position);
		default:
			return null;
		}
	}

	public static List<Pond> getLastPondList(final Context context,
			final FinalHttp http, final int price, final int position) {
		// The key joins the endpoint and the filters with no separators: price 2 gives
		// "/diaodian/getPondList.phpprice_type=2sort_rule=dateline,0". It differs from the
		// recommend and local keys, so the three lists are paged apart in PondCache.
		final String key = "/diaodian/getPondList.php" + "price_type=" + price
				+ "sort_rule=dateline,0";
		// A non-null value is returned straight to the caller; null means a fetch of the page that
		// PondCache names as next.
		List<Pond> tmp = PondCache.getPageData(key);
		if (tmp == null) {
			AjaxParams params = new AjaxParams();
			params.put("price_type", String.valueOf(price));
			params.put("sort_rule", "dateline,0");// sort rule is hard code
			params.put("page_index", String.valueOf(PondCache
					.getNextPage(key)));
			// The post is asynchronous, so execution falls through to the final return null before
			// either callback runs.
			http.post("/diaodian/getPondList.php", params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							GetPondListResult result = JSON.parseObject(t,
									GetPondListResult.class);
							// Only a parsed body with status 0 is cached. The paging entry is
							// first sized from total_count, then the data is saved under the page
							// index PondCache reports at that moment.
							if (result != null && result.getStatus() == 0) {
								PondCache.createPageingCache(key,
										result.getTotal_count());
								PondCache.savePage(key,
										PondCache.getNextPage(key),
										result.getData());
							}
							// The success intent carries price, position and type so a receiver
							// can match it to the filter and slot that asked. The count is added
							// only when the body parsed, even if the status was non-zero.
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_pond_list_by_new_finsh");
							intent.putExtra("com.telrelia.extra_success",
									result != null && result.getStatus() == 0);
							intent.putExtra("com.telrelia.extra_pond_price", price);
							intent.putExtra("com.telrelia.extra_pond_price_pos",
									position);
							intent.putExtra("com.telrelia.extra_pond_type",
									POND_LIST_TYPE_LAST);
							if (result != null) {
								intent.putExtra("com.telrelia.extra_count",
										result.getTotal_count());
							}
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// The failure intent holds only the flag and position, so a receiver
							// reading price, type or count gets its default value.
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_pond_list_by_new_finsh");
							intent.putExtra("com.telrelia.extra_success", false);
							intent.putExtra("com.telrelia.extra_pond_price_pos",
									position);
							context.sendBroadcast(intent);
						}

					});

		} else {
			return tmp;
		}

		return null;
	}

	public static List<Pond> getRecommendPondList(final Context context,
			final FinalHttp http, final int price, final int position) {
		// Same flow as getLastPondList, but keyed and filtered by recommend=1 and announced on its
		// own action, so recommended pages never mix with the newest list.
		final String key = "/diaodian/getPondList.php" + "price_type=" + price
				+ "recommend=1";
		List<Pond> tmp = PondCache.getPageData(key);
		if (tmp == null) {
			AjaxParams params = new AjaxParams();
			params.put("price_type", String.valueOf(price));
			params.put("recommend", "1");
			params.put("page_index", String.valueOf(PondCache
					.getNextPage(key)));
			http.post("/diaodian/getPondList.php", params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							GetPondListResult result = JSON.parseObject(t,
									GetPondListResult.class);
							if (result != null && result.getStatus() == 0) {
								PondCache.createPageingCache(key,
										result.getTotal_count());
								PondCache.savePage(key,
										PondCache.getNextPage(key),
										result.getData());
							}
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_pond_list_by_recommend_finsh");
							intent.putExtra("com.telrelia.extra_success",
									result != null && result.getStatus() == 0);
							intent.putExtra("com.telrelia.extra_pond_price", price);
							intent.putExtra("com.telrelia.extra_pond_price_pos",
									position);
							intent.putExtra("com.telrelia.extra_pond_type",
									POND_LIST_TYPE_RECOMMENDED);
							if (result != null) {
								intent.putExtra("com.telrelia.extra_count",
										result.getTotal_count());
							}
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_pond_list_by_recommend_finsh");
							intent.putExtra("com.telrelia.extra_success", false);
							intent.putExtra("com.telrelia.extra_pond_price_pos",
									position);
							context.sendBroadcast(intent);
						}

					});

		} else {
			return tmp;
		}

		return null;
	}

	public static List<Pond> getLocalPondList(final Context context,
			final FinalHttp http, final int price, final int position) {
		// The key embeds Setting.sCityId as read at call time, so each city gets its own cache
		// entry. The request sends the same id under the name city_id.
		final String key = "/diaodian/getPondList.php" + "price_type=" + price
				+ "area_id=" + Setting.sCityId;
		List<Pond> tmp = PondCache.getPageData(key);
		if (tmp == null) {
			AjaxParams params = new AjaxParams();
			params.put("price_type", String.valueOf(price));
			params.put("city_id", String.valueOf(Setting.sCityId));
			params.put("page_index", String.valueOf(PondCache
					.getNextPage(key)));
			http.post("/diaodian/getPondList.php", params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							GetPondListResult result = JSON.parseObject(t,
									GetPondListResult.class);
							if (result != null && result.getStatus() == 0) {
								PondCache.createPageingCache(key,
										result.getTotal_count());
								PondCache.savePage(key,
										PondCache.getNextPage(key),
										result.getData());
							}
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_pond_list_by_local_finsh");
							intent.putExtra("com.telrelia.extra_success",
									result != null && result.getStatus() == 0);
							intent.putExtra("com.telrelia.extra_pond_price", price);
							intent.putExtra("com.telrelia.extra_pond_price_pos",
									position);
							intent.putExtra("com.telrelia.extra_pond_type",
									POND_LIST_TYPE_LOCAL);
							if (result != null) {
								intent.putExtra("com.telrelia.extra_count",
										result.getTotal_count());
							}
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_pond_list_by_local_finsh");
							intent.putExtra("com.telrelia.extra_success", false);
							intent.putExtra("com.telrelia.extra_pond_price_pos",
									position);
							context.sendBroadcast(intent);
						}

					});

		} else {
			return tmp;
		}

		return null;
	}

	public static String getPondDetailInfoKey(final int pondid,
			Context context) {
		// Pond 7 gives "/diaodian/getPondInfo.php?pond_id=7". This is the key
		// getPondDetailInfoResult caches under, so other code can reach the same entry.
		final String key = "/diaodian/getPondInfo.php" + "?pond_id=" + pondid;
		return key;
	}

	/**
	 * Returns the cached pond detail info, or null after starting a request
	 * whose result is broadcast.
	 * 
	 * @param context
	 *            Context
	 * @param http
	 *            FinalHttp
	 * @param id
	 *            the pond id
	 * 
	 * @return the cached pond info, or null if it is being requested
	 */
	public static PondInfo getPondDetailInfoResult(final Context context,
			final FinalHttp http, final int id) {
		final String key = getPondDetailInfoKey(id, context);
		// The cast relies on this key holding only the PondInfo data that the success callback
		// below stores.
		PondInfo tmp = (PondInfo) PondCache.getObject(key);
		if (tmp == null) {
			AjaxParams params = new AjaxParams();
			params.put("pond_id", String.valueOf(id));
			http.post("/diaodian/getPondInfo.php", params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							GetPondInfoResult result = JSON.parseObject(t,
									GetPondInfoResult.class);
							// The data is cached whenever the body parses, even with a non-zero
							// status, while the broadcast flag also needs status 0.
							if (result != null) {
								PondCache.saveObject(key, result.getData());
							}
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_pond_info_finsh");
							intent.putExtra("com.telrelia.extra_success",
									result != null && result.getStatus() == 0);
							// The pond id in both intents lets a receiver match the result to the
							// pond it asked for.
							intent.putExtra("com.telrelia.extra_pond_id", id);
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_pond_info_finsh");
							intent.putExtra("com.telrelia.extra_success", false);
							intent.putExtra("com.telrelia.extra_pond_id", id);
							context.sendBroadcast(intent);
						}

					});
		} else {
			return tmp;
		}
		return null;
	}

	public static String getPondLatelyFishingKey(final int pondid,
			Context context) {
		// Pond 7 gives "/diaodian/getLatelyFishing.php?pond_id=7"; one paging entry is kept per
		// pond.
		final String key = "/diaodian/getLatelyFishing.php" + "?pond_id="
				+ pondid;
		return key;
	}

	/**
	 * Returns the cached lately fishing list, or null after starting a request
	 * whose result is broadcast.
	 * 
	 * @param context
	 *            Context
	 * @param http
	 *            FinalHttp
	 * @param id
	 *            the pond id
	 * 
	 * @return the cached lately fishing list, or null if it is being requested
	 */
	public static List<LatelyFishing> getPondLatelyFishingResult(
			final Context context, final FinalHttp http, final int id) {
		final String key = getPondLatelyFishingKey(id, context);

		// The page number is read once, before the request, so the same index is both sent to the
		// server and passed to savePage in the callback.
		final int page = PondCache.getNextPage(key);
		List<LatelyFishing> tmp = PondCache.getPageData(key);
		if (tmp == null) {
			AjaxParams params = new AjaxParams();
			params.put("pond_id", String.valueOf(id));
			params.put("page_index", String.valueOf(page));
			http.post("/diaodian/getLatelyFishing.php", params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							GetLatelyFishingResult result = JSON.parseObject(t,
									GetLatelyFishingResult.class);
							// Caching needs a parsed body with status 0; the paging entry is
							// created from total_count before the page is saved into it.
							if (result != null && result.getStatus() == 0) {
								PondCache.createPageingCache(key,
										result.getTotal_count());
								PondCache.savePage(key, page, result.getData());
							}
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_pond_lately_finsh");
							intent.putExtra("com.telrelia.extra_success",
									result != null && result.getStatus() == 0);
							intent.putExtra("com.telrelia.extra_pond_id", id);
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_pond_lately_finsh");
							intent.putExtra("com.telrelia.extra_success", false);
							intent.putExtra("com.telrelia.extra_pond_id", id);
							context.sendBroadcast(intent);
						}

					});
		} else {
			return tmp;
		}
		return null;
	}

	/**
	 * Returns the cached price type list, or null after starting a request
	 * whose result is broadcast.
	 * 
	 * @param context
	 *            Context
	 * @param http
	 *            FinalHttp
	 * 
	 * @return the cached price type list, or null if it is being requested
	 */
	public static List<PriceType> getPriceTypeListResult(final Context context,
			final FinalHttp http) {
		// The key is the bare endpoint path because the list takes no parameters; the entry holds
		// the data list that onSuccess stores.
		final String key = "/diaodian/getPriceTypeList.php";
		List<PriceType> tmp = (List<PriceType>) PondCache.getObject(key);
		if (tmp == null) {
			AjaxParams params = new AjaxParams();
			http.post("/diaodian/getPriceTypeList.php", params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							GetPriceTypeListResult result = JSON.parseObject(t,
									GetPriceTypeListResult.class);

							// Saved only on status 0, unlike the river type and detail readers,
							// which save any parsed body.
							if (result != null && result.getStatus() == 0) {
								PondCache.saveObject(key, result.getData());
							}
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_price_type_finsh");
							intent.putExtra("com.telrelia.extra_success",
									result != null && result.getStatus() == 0);
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_price_type_finsh");
							intent.putExtra("com.telrelia.extra_success", false);
							context.sendBroadcast(intent);
						}

					});

		} else {
			return tmp;
		}
		return null;
	}

	/**
	 * Returns the cached river type list, or null after starting a request
	 * whose result is broadcast.
	 * 
	 * @param context
	 *            Context
	 * @param http
	 *            FinalHttp
	 * 
	 * @return the cached river type list, or null if it is being requested
	 */
	public static List<RiverTYpe> getRiverTypeListResult(final Context context,
			final FinalHttp http) {
		final String key = "/diaodian/getRiverTypeList.php";
		// the cache holds the data list saved below, not the whole result
		List<RiverTYpe> tmp = (List<RiverTYpe>) PondCache.getObject(key);
		// A cache hit returns at once; on a miss the request is posted and control reaches the
		// final return null.
		if (tmp != null) {
			return tmp;
		} else {
			AjaxParams params = new AjaxParams();
			http.post("/diaodian/getRiverTypeList.php", params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							GetRiverTypeListResult tmp = JSON.parseObject(t,
									GetRiverTypeListResult.class);
							// Any parsed body is cached whatever its status; only the broadcast
							// flag checks for status 0.
							if (tmp != null) {
								PondCache.saveObject(key, tmp.getData());
							}
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_river_type_finsh");
							intent.putExtra("com.telrelia.extra_success", tmp != null
									&& tmp.getStatus() == 0);
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_river_type_finsh");
							intent.putExtra("com.telrelia.extra_success", false);
							context.sendBroadcast(intent);
						}

					});

		}
		return null;
	}

	/**
	 * Sends a request to create a pond; the result is broadcast.
	 * 
	 * @param context
	 *            Context
	 * @param http
	 *            FinalHttp
	 * 
	 * @return always null
	 */
	public static CreatePondResult createPontResult(final Context context,
			final FinalHttp http, final PondInfo pond, String watertype,
			String fishtype) {

		AjaxParams params = new AjaxParams();
		// The access token comes from AccountKeeper at call time, and the region comes from
		// Setting.sCityId rather than from the pond object.
		params.put("access_token",
				AccountKeeper.readAccessToken(context));
		// 鱼塘名称
		params.put("pond_name", pond.nickname);
		params.put("end_regionid", String.valueOf(Setting.sCityId));
		// 收费模式
		params.put("price_type", pond.price_type);
		// 水系类型
		params.put("river_id", watertype);

		params.put("price", pond.price);

		params.put("fishs", fishtype);
		params.put("pond_name", pond.nickname);
		params.put("content", pond.content);

		params.put("address", pond.address);
		params.put("gallery", pond.gallery);

		// Map coordinates are optional: without bdmap the longitude, latitude and zoom fields are
		// left out of the request, and zoom is turned into text by string concatenation.
		if (pond.bdmap != null) {
			params.put("longitude", pond.bdmap.longitude);
			params.put("latitude", pond.bdmap.latitude);
			params.put("zoom", "" + pond.bdmap.zoom);
		}

		http.post("/diaodian/createPond.php", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						// Only the status is read; nothing from the response is cached or put in
						// the broadcast.
						CreatePondResult result = JSON.parseObject(t,
								CreatePondResult.class);

						Intent intent = new Intent(
								"com.telrelia.finshing_intent_create_pond_finsh");
						intent.putExtra("com.telrelia.extra_success",
								result != null && result.getStatus() == 0);
						context.sendBroadcast(intent);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Intent intent = new Intent(
								"com.telrelia.finshing_intent_create_pond_finsh");
						intent.putExtra("com.telrelia.extra_success", false);
						context.sendBroadcast(intent);
					}

				});
		return null;
	}

	/**
	 * Pond 7 gives "/diaodian/getPondCommentList.php?pondid=7", while the request itself sends the
	 * id under the name "id".
	 */
	public static String getPondCommentKey(final int pondid) {
		final String key = "/diaodian/getPondCommentList.php" + "?pondid="
				+ pondid;
		return key;
	}

	/**
	 * Returns the cached pond comments, or null after starting a request whose
	 * result is broadcast.
	 * 
	 * @param context
	 *            Context
	 * @param http
	 *            FinalHttp
	 * @param pondid
	 *            the pond id
	 * 
	 * @return the cached pond comments, or null if they are being requested
	 */
	public static List<Comment> getPondCommentResult(final Context context,
			final FinalHttp http, final int pondid) {
		final String key = getPondCommentKey(pondid);
		// The page is captured once, so the request and the later savePage use the same index.
		final int page = PondCache.getNextPage(key);
		List<Comment> tmp = PondCache.getPageData(key);
		if (tmp == null) {
			AjaxParams params = new AjaxParams();
			params.put("id", String.valueOf(pondid));
			params.put("page_index", String.valueOf(page));
			http.post("/diaodian/getPondCommentList.php", params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							GetCommentListResult commentList = JSON
									.parseObject(t, GetCommentListResult.class);
							// The paging entry and the page are saved whenever the body parses,
							// whatever its status; the broadcast flag alone checks for status 0.
							if (commentList != null) {
								PondCache.createPageingCache(key,
										commentList.getTotal_count());
								PondCache.savePage(key, page,
										commentList.getData());
							}
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_pond_comment_finsh");
							intent.putExtra("com.telrelia.extra_success",
									commentList != null
											&& commentList.getStatus() == 0);
							intent.putExtra("com.telrelia.extra_comment_id", pondid);
							// The total count is added only when the body parsed, so the receiver
							// sees the server's total.
							if (commentList != null) {
								intent.putExtra("com.telrelia.extra_count",
										commentList.getTotal_count());
							}
							// The fixed comment type value 2 appears only on the success path;
							// failure intents carry neither it nor the count.
							intent.putExtra("com.telrelia.extra_comment_type", 2);
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_pond_comment_finsh");
							intent.putExtra("com.telrelia.extra_success", false);
							intent.putExtra("com.telrelia.extra_comment_id", pondid);
							context.sendBroadcast(intent);
						}

					});

		} else {
			return tmp;
		}

		return null;
	}

	/**
	 * Sends a comment on the given pond; the result is broadcast.
	 * 
	 * @param context
	 *            Context
	 * @param http
	 *            FinalHttp
	 * 
	 * @return always null
	 */
	public static SendCommentResult createPontCommentResult(
			final Context context, final FinalHttp http, int reply,
			String comment, PondInfo pond) {
		AjaxParams params = new AjaxParams();
		params.put("access_token",
				AccountKeeper.readAccessToken(context));
		// reply is sent as parent_id, and the pond id is read from pond.pond_id, so pond must not
		// be null.
		params.put("parent_id", String.valueOf(reply));
		params.put("pond_id", String.valueOf(pond.pond_id));
		params.put("content", comment);
		http.post("/diaodian/sendPondComment.php", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						SendCommentResult result = JSON.parseObject(t,
								SendCommentResult.class);

						Intent intent = new Intent(
								"com.telrelia.finshing_intent_create_pond_comment_finsh");
						intent.putExtra("com.telrelia.extra_success",
								result != null && result.getStatus() == 0);
						context.sendBroadcast(intent);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Intent intent = new Intent(
								"com.telrelia.finshing_intent_create_pond_comment_finsh");
						intent.putExtra("com.telrelia.extra_success", false);
						context.sendBroadcast(intent);
					}

				});
		return null;
	}

	/**
	 * Sends a comment on the pond with the given id; the result is broadcast.
	 * 
	 * @param context
	 * @param http
	 * @param reply
	 * @param pondid
	 * @param comment
	 * @return always null
	 */
	public static SendCommentResult createPontCommentResult(
			final Context context, final FinalHttp http, int reply, int pondid,
			String comment) {
		// The same request as the PondInfo overload, for callers that hold only the id. Both
		// overloads broadcast the same action, so a receiver cannot tell them apart.
		AjaxParams params = new AjaxParams();
		params.put("access_token",
				AccountKeeper.readAccessToken(context));
		params.put("parent_id", String.valueOf(reply));
		params.put("pond_id", String.valueOf(pondid));
		params.put("content", comment);
		http.post("/diaodian/sendPondComment.php", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						SendCommentResult result = JSON.parseObject(t,
								SendCommentResult.class);

						Intent intent = new Intent(
								"com.telrelia.finshing_intent_create_pond_comment_finsh");
						intent.putExtra("com.telrelia.extra_success",
								result != null && result.getStatus() == 0);
						context.sendBroadcast(intent);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Intent intent = new Intent(
								"com.telrelia.finshing_intent_create_pond_comment_finsh");
						intent.putExtra("com.telrelia.extra_success", false);
						context.sendBroadcast(intent);
					}

				});
		return null;
	}

	/**
	 * Sends a score for the given pond; the result is broadcast.
	 * 
	 * @param context
	 *            Context
	 * @param http
	 *            FinalHttp
	 * 
	 * @return always null
	 */
	public static SendScoreResult createPontScoreResult(final Context context,
			final FinalHttp http, int pondid, int[] score, String comment) {
		AjaxParams params = new AjaxParams();
		params.put("access_token",
				AccountKeeper.readAccessToken(context));
		params.put("pond_id", String.valueOf(pondid));
		// score needs at least four entries; a shorter array throws ArrayIndexOutOfBoundsException
		// before any request is sent.
		params.put("score_1", String.valueOf(score[0]));
		params.put("score_2", String.valueOf(score[1]));
		params.put("score_3", String.valueOf(score[2]));
		params.put("score_4", String.valueOf(score[3]));
		params.put("content", comment);
		http.post("/diaodian/calculation.php", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						// The body is parsed as SendCommentResult, and only its status is read to
						// set the flag.
						SendCommentResult result = JSON.parseObject(t,
								SendCommentResult.class);

						Intent intent = new Intent(
								"com.telrelia.finshing_intent_create_pond_score_finsh");
						intent.putExtra("com.telrelia.extra_success",
								result != null && result.getStatus() == 0);
						context.sendBroadcast(intent);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Intent intent = new Intent(
								"com.telrelia.finshing_intent_create_pond_score_finsh");
						intent.putExtra("com.telrelia.extra_success", false);
						context.sendBroadcast(intent);
					}

				});
		return null;
	}

}
