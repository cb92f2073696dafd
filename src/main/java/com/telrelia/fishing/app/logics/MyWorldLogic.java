/*
 * Sends the personal-area requests for follow lists, feeds, and pond, article, shop and map-point
 * favourites over FinalHttp, and reports each outcome to the rest of the app as an Android
 * broadcast. The list getters look in MyWorldCache under a string key first and post a request
 * only when no page is held, sending the cache's next page index. A successful list reply is
 * parsed with fastjson, registered with its total count, saved as a page under the same key and
 * then broadcast. Create and delete calls keep nothing in the cache and broadcast only success or
 * failure, some with a count. Network failures and a non-zero status both send the same action
 * with extra_success false, so receivers handle both outcomes on one action.
 */
package com.telrelia.fishing.app.logics;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.telrelia.fishing.beans.BdMap;
import com.telrelia.fishing.beans.CreateArticleFavoriteResult;
import com.telrelia.fishing.beans.CreatePondFavoriteResult;
import com.telrelia.fishing.beans.CreateShopFavoriteResult;
import com.telrelia.fishing.beans.DeleteArticleFavoriteListResult;
import com.telrelia.fishing.beans.DeleteShopFavoriteListResult;
import com.telrelia.fishing.beans.GetArticleFavoriteListResult;
import com.telrelia.fishing.beans.GetFeedListResult;
import com.telrelia.fishing.beans.GetFollowListResult;
import com.telrelia.fishing.beans.GetPoiFavoriteListResult;
import com.telrelia.fishing.beans.GetPondFavoriteListResult;
import com.telrelia.fishing.beans.GetShopFavoriteListResult;
import com.telrelia.fishing.caches.MyWorldCache;
import com.telrelia.fishing.executor.ExecutorFactory;
import com.telrelia.fishing.support.AccountKeeper;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Static helpers for the personal area, grouped by feature. The list getters are cache-first. Each
 * returns the page held in MyWorldCache for its key, or starts a request and returns null. The
 * outcome of that request arrives only as a broadcast carrying com.telrelia.extra_success and, on
 * success, com.telrelia.extra_count, which is the server's total_count rather than the size of the
 * page. Callers must treat null as pending, not as an empty list.
 */
public class MyWorldLogic {

	/**
	 * Follow lists from getFollowList.php, where type_id 1, 2 and 3 select attention, fans and
	 * mutual attention. The own-account getters hand the reply to GetFishFollowDataExecutecTask,
	 * while the by-user getters parse it inside the callback.
	 */
	public static class FishFollow {
		/**
		 * Returns the cached attention page of the signed-in user, whose uid comes from
		 * AccountKeeper, or posts type_id=1 and returns null. The reply arrives as the
		 * my_attention_finish broadcast without extra_uid.
		 */
		public static List<GetFollowListResult.Follow> getFishFollowMyAttention(
				final Context context, FinalHttp finalHttp) {
			// The cache key folds type_id into the path. "/fisher/getFollowList.phptype_id=1" must
			// be spelled the same here, in getNextPage below and in the type 1 case of
			// GetFishFollowDataExecutecTask, or the saved page is never found by this lookup.
			List<GetFollowListResult.Follow> tmps = MyWorldCache
					.getPageData("/fisher/getFollowList.phptype_id=1");
			// Nothing marks a request as pending, so each call made while the cache is still empty
			// posts its own request and later gets its own broadcast.
			if (tmps == null) {
				AjaxParams params = new AjaxParams();
				params.put("type_id", "1");
				params.put("uid",
						String.valueOf(AccountKeeper.readUid(context)));
				// page_index is the cache's next page for this key. The task does not receive this
				// value; it calls getNextPage again when it saves the reply.
				params.put(
						"page_index",
						String.valueOf(MyWorldCache
								.getNextPage("/fisher/getFollowList.phptype_id=1")));
				// The post returns at once, so the list never comes back through this method's
				// return value, only through onSuccess or onFailure.
				finalHttp.post("/fisher/getFollowList.php", params,
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								// Type 1 makes the task use this method's key and action, so the
								// number here must match the type_id sent above.
								GetFishFollowDataExecutecTask task = new GetFishFollowDataExecutecTask(
										1);
								// Parsing and caching run on executor 1 from ExecutorFactory.
								// Context and the raw reply are passed in this order because
								// doInBackground casts params[0] to Context and params[1] to
								// String.
								task.executeOnExecutor(
										ExecutorFactory
												.getExecutor(1),
										context, t);
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								// A transport failure sends only extra_success false, with no
								// count and no uid.
								Intent intent = new Intent(
										"com.telrelia.finshing_intent_get_follow_list_my_attention_finish");
								intent.putExtra("com.telrelia.extra_success", false);
								context.sendBroadcast(intent);
							}
						});
				tmps = null;
			}
			return tmps;
		}

		/**
		 * Another user's attention list (type_id=1 for the given uid). The reply is parsed
		 * directly in this callback instead of on the executor. The broadcast action is the same
		 * one getFishFollowMyAttention uses, and com.telrelia.extra_uid marks the reply as belonging
		 * to this variant.
		 */
		public static List<GetFollowListResult.Follow> getFishFollowAttentionByUserId(
				final Context context, FinalHttp finalHttp, final int uid) {
			// For uid 7 the key is "/fisher/getFollowList.php7". That differs from the own-account
			// key "/fisher/getFollowList.phptype_id=1", so another user's pages are not mixed with
			// the signed-in user's.
			final String key = "/fisher/getFollowList.php"+uid;
			List<GetFollowListResult.Follow> tmps = MyWorldCache.getPageData(key);
			if (tmps == null) {
				AjaxParams params = new AjaxParams();
				params.put("type_id", "1");
				// The uid argument replaces AccountKeeper.readUid, so any user's attention list
				// can be fetched with the same endpoint and type_id.
				params.put("uid", String.valueOf(uid));
				params.put("page_index", String
						.valueOf(MyWorldCache
								.getNextPage(key)));
				finalHttp.post("/fisher/getFollowList.php", params,
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								// The intent is created before parsing, so both branches below
								// fill and send this same object.
								Intent intent = new Intent("com.telrelia.finshing_intent_get_follow_list_my_attention_finish");
								GetFollowListResult result = JSON.parseObject(t,
										GetFollowListResult.class);

								// A reply that parses to null, or any status other than 0, takes
								// the else branch. Only status 0 writes to the cache.
								if (result != null && result.getStatus() == 0) {
									// createPageingCache receives the server total on every
									// successful page, before savePage stores the data at the
									// index getNextPage returns at this moment.
									MyWorldCache.createPageingCache(key,
											result.getTotal_count());
									MyWorldCache.savePage(key,
											MyWorldCache.getNextPage(key),
											result.getData());
									// The repeated condition already holds inside this branch, so
									// extra_success is true here.
									intent.putExtra("com.telrelia.extra_success",result != null && result.getStatus() == 0?true:false);
									intent.putExtra("com.telrelia.extra_count", result.getTotal_count());
									intent.putExtra("com.telrelia.extra_uid", uid);
									context.sendBroadcast(intent);
								}else{
									intent.putExtra("com.telrelia.extra_success", false);
									intent.putExtra("com.telrelia.extra_uid", uid);
									context.sendBroadcast(intent);
								}
							}

							// The failure broadcast still carries extra_uid, so a receiver can
							// match a failure to the user it asked about as well as a success.
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								Intent intent = new Intent(
										"com.telrelia.finshing_intent_get_follow_list_my_attention_finish");
								intent.putExtra("com.telrelia.extra_success", false);
								intent.putExtra("com.telrelia.extra_uid", uid);
								context.sendBroadcast(intent);
							}
						});
				tmps = null;
			}
			return tmps;
		}
		
		/**
		 * Same flow as getFishFollowMyAttention, but with type_id=2, its own cache key and the
		 * my_fans_finish action.
		 */
		public static List<GetFollowListResult.Follow> getFishFollowMyFans(
				final Context context, FinalHttp finalHttp) {
			List<GetFollowListResult.Follow> tmps = MyWorldCache
					.getPageData("/fisher/getFollowList.phptype_id=2");
			if (tmps == null) {
				AjaxParams params = new AjaxParams();
				params.put("type_id", "2");
				params.put("uid",
						String.valueOf(AccountKeeper.readUid(context)));
				params.put(
						"page_index",
						String.valueOf(MyWorldCache
								.getNextPage("/fisher/getFollowList.phptype_id=2")));
				finalHttp.post("/fisher/getFollowList.php", params,
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								// Type 2 selects the fans key and the my_fans_finish action inside
								// the task, matching the type_id posted above.
								GetFishFollowDataExecutecTask task = new GetFishFollowDataExecutecTask(
										2);
								task.executeOnExecutor(
										ExecutorFactory
												.getExecutor(1),
										context, t);
							}

							// On failure the fans action goes out with only extra_success false,
							// as in the attention getter.
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								Intent intent = new Intent(
										"com.telrelia.finshing_intent_get_follow_list_my_fans_finish");
								intent.putExtra("com.telrelia.extra_success", false);
								context.sendBroadcast(intent);
							}
						});
				tmps = null;
			}
			return tmps;
		}
		
		/**
		 * Another user's fans list (type_id=2 for the given uid). It shares the my_fans_finish
		 * action with getFishFollowMyFans, and com.telrelia.extra_uid marks the reply as belonging
		 * to this variant.
		 */
		public static List<GetFollowListResult.Follow> getFishFollowFansByUserId(
				final Context context, FinalHttp finalHttp, final int uid) {
			// For uid 42 the key is "/fisher/getFollowList.phptype_id=2&uid=42", apart from the
			// same user's attention list.
			final String key = "/fisher/getFollowList.phptype_id=2&uid="+uid;
			List<GetFollowListResult.Follow> tmps = MyWorldCache.getPageData(key);
			if (tmps == null) {
				AjaxParams params = new AjaxParams();
				params.put("type_id", "2");
				// The server receives only the uid and type_id. The cache key holds both, so each
				// user's fans pages are stored under a key of their own.
				params.put("uid", String.valueOf(uid));
				params.put("page_index", String
						.valueOf(MyWorldCache
								.getNextPage(key)));
				finalHttp.post("/fisher/getFollowList.php", params,
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								Intent intent = new Intent("com.telrelia.finshing_intent_get_follow_list_my_fans_finish");
								GetFollowListResult result = JSON.parseObject(t,
										GetFollowListResult.class);

								// An empty or unparsable reply that yields null is treated the
								// same as a non-zero status and reported as failure with
								// extra_uid.
								if (result != null && result.getStatus() == 0) {
									MyWorldCache.createPageingCache(key,
											result.getTotal_count());
									MyWorldCache.savePage(key,
											MyWorldCache.getNextPage(key),
											result.getData());
									intent.putExtra("com.telrelia.extra_success",result != null && result.getStatus() == 0?true:false);
									intent.putExtra("com.telrelia.extra_count", result.getTotal_count());
									intent.putExtra("com.telrelia.extra_uid", uid);
									context.sendBroadcast(intent);
								}else{
									intent.putExtra("com.telrelia.extra_success", false);
									intent.putExtra("com.telrelia.extra_uid", uid);
									context.sendBroadcast(intent);
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								Intent intent = new Intent(
										"com.telrelia.finshing_intent_get_follow_list_my_fans_finish");
								intent.putExtra("com.telrelia.extra_success", false);
								intent.putExtra("com.telrelia.extra_uid", uid);
								context.sendBroadcast(intent);
							}
						});
				tmps = null;
			}
			return tmps;
		}

		/**
		 * Mutual attention of the signed-in user, with type_id=3. Its action
		 * attention_mutual_finish is sent only by this method and by the type 3 task.
		 */
		public static List<GetFollowListResult.Follow> getFishFollowAttentionMutual(
				final Context context, FinalHttp finalHttp) {
			List<GetFollowListResult.Follow> tmps = MyWorldCache
					.getPageData("/fisher/getFollowList.phptype_id=3");
			if (tmps == null) {
				AjaxParams params = new AjaxParams();
				params.put("type_id", "3");
				params.put("uid",
						String.valueOf(AccountKeeper.readUid(context)));
				params.put(
						"page_index",
						String.valueOf(MyWorldCache
								.getNextPage("/fisher/getFollowList.phptype_id=3")));
				// Posts type_id=3 with the signed-in uid. A type 3 task handles the reply so that
				// it is saved under the type_id=3 key.
				finalHttp.post("/fisher/getFollowList.php", params,
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								GetFishFollowDataExecutecTask task = new GetFishFollowDataExecutecTask(
										3);
								task.executeOnExecutor(
										ExecutorFactory
												.getExecutor(1),
										context, t);
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								Intent intent = new Intent(
										"com.telrelia.finshing_intent_get_follow_list_attention_mutual_finish");
								intent.putExtra("com.telrelia.extra_success", false);
								context.sendBroadcast(intent);
							}
						});
				tmps = null;
			}
			return tmps;
		}
		
		/**
		 * Parses one follow-list reply on the executor, saves it in MyWorldCache and broadcasts
		 * the result. A new task is created for each reply, so the Intent field and its extras
		 * belong to that reply alone.
		 */
		private static class GetFishFollowDataExecutecTask extends
				AsyncTask<Object, Void, Void> {

			/**
			 * key and intent are set once by the constructor from the type and are read only in
			 * doInBackground.
			 */
			String key = null;
			Intent intent = null;

			// type: 1 = my attention, 2 = my fans, 3 = mutual attention
			public GetFishFollowDataExecutecTask(int type) {
				// Only types 1, 2 and 3 are handled. Any other value leaves key and intent null,
				// so the task has no key to save under and no action to send.
				switch (type) {
				case 1:
					key = "/fisher/getFollowList.phptype_id=1";
					intent = new Intent(
							"com.telrelia.finshing_intent_get_follow_list_my_attention_finish");
					break;
				case 2:
					key = "/fisher/getFollowList.phptype_id=2";
					intent = new Intent(
							"com.telrelia.finshing_intent_get_follow_list_my_fans_finish");
					break;
				case 3:
					key = "/fisher/getFollowList.phptype_id=3";
					intent = new Intent(
							"com.telrelia.finshing_intent_get_follow_list_attention_mutual_finish");
					break;
				}
			}

			/**
			 * Runs on the executor given to executeOnExecutor. It returns null because callers
			 * learn the outcome only through the broadcast.
			 */
			@Override
			protected Void doInBackground(Object... params) {
				// These casts depend on the argument order context, then reply string, which every
				// executeOnExecutor call above uses.
				Context context = (Context) params[0];
				String t = (String) params[1];
				GetFollowListResult result = JSON.parseObject(t,
						GetFollowListResult.class);

				// Same success rule as the inline callbacks: the parse result must be non-null and
				// the status must be 0.
				if (result != null && result.getStatus() == 0) {
					MyWorldCache.createPageingCache(key, result.getTotal_count());
					// The page index comes from getNextPage at this moment, not from the
					// page_index that was sent with the request.
					MyWorldCache.savePage(key,
							MyWorldCache.getNextPage(key), result.getData());
					intent.putExtra("com.telrelia.extra_success",result != null && result.getStatus() == 0?true:false);
					intent.putExtra("com.telrelia.extra_count", result.getTotal_count());
					// The own-account follow broadcasts never carry com.telrelia.extra_uid. That is
					// how receivers of the shared actions tell them apart from the by-user
					// variants.
					context.sendBroadcast(intent);
				}else{
					// The failure broadcast carries neither extra_count nor extra_uid.
					intent.putExtra("com.telrelia.extra_success", false);
					context.sendBroadcast(intent);
				}
				return null;
			}

		}
	}

	/**
	 * Feed lists from getFeedList.php: type user_all for the signed-in user and type user for
	 * another uid. Both parse inside the callback and report on get_user_movement_list_finish.
	 */
	public static class Movement {
		public static List<GetFeedListResult.Feed> getFeedList(
				final Context context, FinalHttp finalHttp) {
			// The own feed is cached under the bare path "/feed/getFeedList.php". The per-user
			// variant appends the uid, so user 5 is cached under "/feed/getFeedList.php5".
			List<GetFeedListResult.Feed> tmps = MyWorldCache
					.getPageData("/feed/getFeedList.php");
			if (tmps == null) {
				AjaxParams params = new AjaxParams();
				params.put("uid",
						String.valueOf(AccountKeeper.readUid(context)));
				// The type value is the request's only difference from getFeedListByUser apart
				// from the uid, which sends type user.
				params.put("type", "user_all");
				params.put("page_index",
						String.valueOf(MyWorldCache
								.getNextPage("/feed/getFeedList.php")));
				// Posted to the same path that serves as the cache key, so the key and the
				// endpoint must be changed together.
				finalHttp.post("/feed/getFeedList.php", params,
						new AjaxCallBack<String>() {

							@Override
							public void onSuccess(String t) {
								Intent intent = new Intent(
										"com.telrelia.finshing_intent_get_user_movement_list_finish");
								GetFeedListResult result = JSON.parseObject(t,
										GetFeedListResult.class);

								if (result != null && result.getStatus() == 0) {
									// The server total_count is registered with the cache before
									// the page is stored, and the same total goes out as
									// extra_count.
									MyWorldCache.createPageingCache(
											"/feed/getFeedList.php",
											result.getTotal_count());
									MyWorldCache.savePage(
											"/feed/getFeedList.php",
											MyWorldCache
													.getNextPage("/feed/getFeedList.php"),
											result.getData());
									intent.putExtra(
											"com.telrelia.extra_success",
											(result != null && result.getStatus() == 0) ? true
													: false);
									intent.putExtra("com.telrelia.extra_count",
											result.getTotal_count());
									// No extra_uid is put here. Its absence is how receivers tell
									// this reply apart from getFeedListByUser on the shared
									// action.
									context.sendBroadcast(intent);
								}else{
									intent.putExtra("com.telrelia.extra_success", false);
									context.sendBroadcast(intent);
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								Intent intent = new Intent(
										"com.telrelia.finshing_intent_get_user_movement_list_finish");
								intent.putExtra("com.telrelia.extra_success", false);
								context.sendBroadcast(intent);
							}
						});

				tmps = null;
			}
			return tmps;
		}

		/**
		 * Another user's feed. It shares the get_user_movement_list_finish action with
		 * getFeedList, and com.telrelia.extra_uid marks the reply as belonging to this variant.
		 */
		public static List<GetFeedListResult.Feed> getFeedListByUser(
				final Context context, FinalHttp finalHttp, final int uid) {
			// A uid equal to the signed-in user's still gets this appended key, apart from the
			// bare own-feed key, so the two requests keep separate pages.
			final String key = "/feed/getFeedList.php"+uid;
			List<GetFeedListResult.Feed> tmps = MyWorldCache
					.getPageData(key);
			if (tmps == null) {
				AjaxParams params = new AjaxParams();
				params.put("uid",
						String.valueOf(uid));
				// Type user, where getFeedList sends user_all for the signed-in account.
				params.put("type", "user");
				params.put("page_index",
						String.valueOf(MyWorldCache
								.getNextPage(key)));
				finalHttp.post("/feed/getFeedList.php", params,
						new AjaxCallBack<String>() {

							@Override
							public void onSuccess(String t) {
								Intent intent = new Intent(
										"com.telrelia.finshing_intent_get_user_movement_list_finish");
								GetFeedListResult result = JSON.parseObject(t,
										GetFeedListResult.class);

								// Status 0 is the only success. A null parse result also reports
								// failure, with extra_uid still set.
								if (result != null && result.getStatus() == 0) {
									MyWorldCache.createPageingCache(
											key,
											result.getTotal_count());
									MyWorldCache.savePage(
											key,
											MyWorldCache
													.getNextPage(key),
											result.getData());
									intent.putExtra(
											"com.telrelia.extra_success",
											(result != null && result.getStatus() == 0) ? true
													: false);
									intent.putExtra("com.telrelia.extra_uid", uid);
									intent.putExtra("com.telrelia.extra_count",
											result.getTotal_count());
									context.sendBroadcast(intent);
								}else{
									intent.putExtra("com.telrelia.extra_success", false);
									intent.putExtra("com.telrelia.extra_uid", uid);
									context.sendBroadcast(intent);
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								// Failure carries extra_uid like success does, so receivers can
								// match both outcomes to a uid.
								Intent intent = new Intent(
										"com.telrelia.finshing_intent_get_user_movement_list_finish");
								intent.putExtra("com.telrelia.extra_success", false);
								intent.putExtra("com.telrelia.extra_uid", uid);
								context.sendBroadcast(intent);
							}
						});

				tmps = null;
			}
			return tmps;
		}
	}

	/**
	 * Pond favourites. Create and delete each post once and only broadcast the outcome, while
	 * getPondFavoriteList is cache-first and finishes in GetPondFavoriteListDataExecutecTask.
	 * These requests send the access token rather than a uid.
	 */
	public static class Pond {
		/**
		 * Adds one pond to the favourites. The create_pond_favourite_finish broadcast carries only
		 * extra_success.
		 */
		public static void createPondFavorite(final Context context,
				FinalHttp finalHttp, final int pondId) {
			AjaxParams params = new AjaxParams();
			params.put("access_token", AccountKeeper.readAccessToken(context));
			params.put("pond_id", String.valueOf(pondId));
			finalHttp.post("/favorite/createPondFavorite.php", params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_create_pond_favourite_finish");
							CreatePondFavoriteResult result = JSON.parseObject(
									t, CreatePondFavoriteResult.class);
							// This method does not touch MyWorldCache, so any cached pond
							// favourite page is left as it was after a create.
							if (result != null && result.getStatus() == 0) {
								intent.putExtra("com.telrelia.extra_success", (result != null && result.getStatus() == 0) ? true : false);
								context.sendBroadcast(intent);
							}else{
								intent.putExtra("com.telrelia.extra_success", false);
								context.sendBroadcast(intent);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_create_pond_favourite_finish");
							intent.putExtra("com.telrelia.extra_success", false);
							context.sendBroadcast(intent);
						}
					});

		}
		
		/**
		 * Deletes several pond favourites in one request by joining their ids with commas into
		 * pond_ids.
		 */
		public static void deletePondFavoriteList(final Context context,
				FinalHttp finalHttp, int... pondId) {
			// At least one id is required. With none the builder stays empty and substring(0, -1)
			// throws StringIndexOutOfBoundsException before any request is sent.
			StringBuilder builder = new StringBuilder();
			for(int id:pondId){
				builder.append(id).append(",");
			}
			// Drops the trailing comma: ids 3 and 7 build "3,7," and send "3,7". Duplicate ids are
			// sent as given.
			String pondIds = builder.substring(0,builder.toString().length()-1);
			AjaxParams params = new AjaxParams();
			params.put("access_token", AccountKeeper.readAccessToken(context));
			params.put("pond_ids", pondIds);
			finalHttp.post("/favorite/deletePondFavoriteList.php", params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_delete_pond_favourite_list_finish");
							DeleteArticleFavoriteListResult result = JSON
									.parseObject(t,
											DeleteArticleFavoriteListResult.class);
							// Success sends only extra_success, with no count, unlike the shop and
							// map-point deletes.
							if (result != null && result.getStatus() == 0) {
								intent.putExtra("com.telrelia.extra_success", (result != null && result.getStatus() == 0) ? true : false);
								context.sendBroadcast(intent);
							}else{
								intent.putExtra("com.telrelia.extra_success", false);
								context.sendBroadcast(intent);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_delete_pond_favourite_list_finish");
							intent.putExtra("com.telrelia.extra_success", false);
							context.sendBroadcast(intent);
						}
					});
		}

		/**
		 * Cache-first like the follow getters. page_index comes from getNextPage on the same key
		 * that the task saves under.
		 */
		public static List<GetPondFavoriteListResult.Pond> getPondFavoriteList(
				final Context context, FinalHttp finalHttp) {
			// The key holds no account or token, so whatever is cached under it is returned
			// whichever access token is current.
			List<GetPondFavoriteListResult.Pond> tmps = MyWorldCache.getPageData("/favorite/getPondFavoriteList.php");
			if (tmps == null) {
				AjaxParams params = new AjaxParams();
				params.put("access_token", AccountKeeper.readAccessToken(context));
				params.put("page_index", String.valueOf(MyWorldCache.getNextPage("/favorite/getPondFavoriteList.php")));
				finalHttp.post("/favorite/getPondFavoriteList.php", params,
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								// A new task per reply, given the context and then the raw string
								// in the order its doInBackground casts them.
								GetPondFavoriteListDataExecutecTask task = new GetPondFavoriteListDataExecutecTask();
								task.executeOnExecutor(
										ExecutorFactory
												.getExecutor(1),
										context, t);
							}

							// Failure is sent directly from the callback without starting a task.
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								Intent intent = new Intent(
										"com.telrelia.finshing_intent_get_pond_favourite_list_finish");
								intent.putExtra("com.telrelia.extra_success", false);
								context.sendBroadcast(intent);
							}
						});
				tmps = null;
			}
			return tmps;

		}

		/**
		 * Pond counterpart of GetFishFollowDataExecutecTask with the key and action fixed, so the
		 * constructor sets nothing.
		 */
		private static class GetPondFavoriteListDataExecutecTask extends
				AsyncTask<Object, Void, Void> {

			public GetPondFavoriteListDataExecutecTask() {
			}

			@Override
			protected Void doInBackground(Object... params) {
				Context context = (Context) params[0];
				String t = (String) params[1];
				GetPondFavoriteListResult result = JSON.parseObject(t,
						GetPondFavoriteListResult.class);

				// On status 0 the total is registered, the page is saved at the current next-page
				// index, and extra_count is set from total_count.
				if (result != null && result.getStatus() == 0) {
					MyWorldCache.createPageingCache("/favorite/getPondFavoriteList.php", result.getTotal_count());
					MyWorldCache.savePage("/favorite/getPondFavoriteList.php",
							MyWorldCache.getNextPage("/favorite/getPondFavoriteList.php"), result.getData());
					// The intent is built separately in each branch here instead of being kept as
					// a field.
					Intent intent = new Intent(
							"com.telrelia.finshing_intent_get_pond_favourite_list_finish");
					intent.putExtra(
							"com.telrelia.extra_success",
							(result != null && result.getStatus() == 0) ? true
									: false);
					intent.putExtra("com.telrelia.extra_count", result.getTotal_count());
					context.sendBroadcast(intent);
				}else{
					Intent intent = new Intent(
							"com.telrelia.finshing_intent_get_pond_favourite_list_finish");
					intent.putExtra("com.telrelia.extra_success", false);
					context.sendBroadcast(intent);
				}
				return null;
			}

		}
	}

	/**
	 * Article favourites: the same three operations as Pond, using article_id for a create and
	 * article_ids for a delete.
	 */
	public static class Article {
		/**
		 * Adds one article to the favourites and sends create_article_favourite_finish with only
		 * extra_success.
		 */
		public static void createArticleFavorite(final Context context,
				FinalHttp finalHttp, final int articleId) {
			AjaxParams params = new AjaxParams();
			params.put("access_token", AccountKeeper.readAccessToken(context));
			params.put("article_id", String.valueOf(articleId));
			finalHttp.post("/favorite/createArticleFavorite.php", params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_create_article_favourite_finish");
							CreateArticleFavoriteResult result = JSON
									.parseObject(t,
											CreateArticleFavoriteResult.class);
							// Nothing is cached for a create. Receivers learn only whether the
							// server returned status 0.
							if (result != null && result.getStatus() == 0) {
								intent.putExtra("com.telrelia.extra_success", (result != null && result.getStatus() == 0) ? true : false);
								context.sendBroadcast(intent);
							}else{
								intent.putExtra("com.telrelia.extra_success", false);
								context.sendBroadcast(intent);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_create_article_favourite_finish");
							intent.putExtra("com.telrelia.extra_success", false);
							context.sendBroadcast(intent);
						}
					});

		}

		/**
		 * Deletes any number of article favourites in a single request.
		 */
		public static void deleteArticleFavoriteList(final Context context,
				FinalHttp finalHttp, int... articleIds) {
			StringBuilder builder = new StringBuilder();
			for (int id : articleIds) {
				builder.append(id).append(",");
			}
			// Same join as the pond delete: ids 12 and 40 become "12,40", and a call with no ids
			// throws here.
			String ids = builder.substring(0, builder.toString().length() - 1);
			AjaxParams params = new AjaxParams();
			params.put("access_token", AccountKeeper.readAccessToken(context));
			params.put("article_ids", ids);
			finalHttp.post("/favorite/deleteArticleFavoriteList.php", params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_delete_article_favourite_list_finish");
							DeleteArticleFavoriteListResult result = JSON
									.parseObject(t,
											DeleteArticleFavoriteListResult.class);
							// Success carries no extra_count, as in the pond delete.
							if (result != null && result.getStatus() == 0) {
								intent.putExtra("com.telrelia.extra_success", (result != null && result.getStatus() == 0) ? true : false);
								context.sendBroadcast(intent);
							}else{
								intent.putExtra("com.telrelia.extra_success", false);
								context.sendBroadcast(intent);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_delete_article_favourite_list_finish");
							intent.putExtra("com.telrelia.extra_success", false);
							context.sendBroadcast(intent);
						}
					});
		}

		/**
		 * The cache key "/favorite/getArticleFavoriteList.php" is also the request path and must
		 * match the key used by the task.
		 */
		public static List<GetArticleFavoriteListResult.Article> getArticleFavoriteList(
				final Context context, FinalHttp finalHttp) {
			List<GetArticleFavoriteListResult.Article> tmps = MyWorldCache
					.getPageData("/favorite/getArticleFavoriteList.php");
			if (tmps == null) {
				AjaxParams params = new AjaxParams();
				params.put("access_token", AccountKeeper.readAccessToken(context));
				params.put("page_index", String.valueOf(MyWorldCache.getNextPage("/favorite/getArticleFavoriteList.php")));
				finalHttp.post("/favorite/getArticleFavoriteList.php", params,
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								// One task per reply. It parses on executor 1 and sends the
								// broadcast itself.
								GetArticleFavoriteListDataExecutecTask task = new GetArticleFavoriteListDataExecutecTask();
								task.executeOnExecutor(
										ExecutorFactory
												.getExecutor(1),
										context, t);
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								Intent intent = new Intent(
										"com.telrelia.finshing_intent_get_article_favourite_list_finish");
								intent.putExtra("com.telrelia.extra_success", false);
								context.sendBroadcast(intent);
							}
						});
				tmps = null;
			}
			return tmps;

		}

		/**
		 * Parses the article favourite reply on the executor, caches it and broadcasts
		 * get_article_favourite_list_finish.
		 */
		private static class GetArticleFavoriteListDataExecutecTask extends
				AsyncTask<Object, Void, Void> {

			public GetArticleFavoriteListDataExecutecTask() {
			}

			@Override
			protected Void doInBackground(Object... params) {
				Context context = (Context) params[0];
				String t = (String) params[1];
				GetArticleFavoriteListResult result = JSON.parseObject(t,
						GetArticleFavoriteListResult.class);

				// The same status 0 rule as the other list tasks decides between saving plus count
				// and a bare failure.
				if (result != null && result.getStatus() == 0) {
					MyWorldCache.createPageingCache("/favorite/getArticleFavoriteList.php", result.getTotal_count());
					MyWorldCache.savePage("/favorite/getArticleFavoriteList.php",
							MyWorldCache.getNextPage("/favorite/getArticleFavoriteList.php"), result.getData());
					Intent intent = new Intent(
							"com.telrelia.finshing_intent_get_article_favourite_list_finish");
					intent.putExtra(
							"com.telrelia.extra_success",
							(result != null && result.getStatus() == 0) ? true
									: false);
					intent.putExtra("com.telrelia.extra_count", result.getTotal_count());
					context.sendBroadcast(intent);
				}else{
					Intent intent = new Intent(
							"com.telrelia.finshing_intent_get_article_favourite_list_finish");
					intent.putExtra("com.telrelia.extra_success", false);
					context.sendBroadcast(intent);
				}
				return null;
			}

		}
	}

	/**
	 * Shop favourites. deleteShopFavoriteList differs from the pond and article deletes by putting
	 * extra_count on success.
	 */
	public static class Shop {
		/**
		 * Adds one shop to the favourites and sends create_shop_favourite_finish with only
		 * extra_success.
		 */
		public static void createShopFavorite(final Context context,
				FinalHttp finalHttp, final int shopId) {
			AjaxParams params = new AjaxParams();
			params.put("access_token", AccountKeeper.readAccessToken(context));
			params.put("shop_id", String.valueOf(shopId));
			finalHttp.post("/favorite/createShopFavorite.php", params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_create_shop_favourite_finish");
							CreateShopFavoriteResult result = JSON.parseObject(
									t, CreateShopFavoriteResult.class);
							// The create result is checked only for a non-null parse and status 0.
							// Nothing in the reply is passed on.
							if (result != null && result.getStatus() == 0) {
								intent.putExtra("com.telrelia.extra_success", (result != null && result.getStatus() == 0) ? true : false);
								context.sendBroadcast(intent);
							}else{
								intent.putExtra("com.telrelia.extra_success", false);
								context.sendBroadcast(intent);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_create_shop_favourite_finish");
							intent.putExtra("com.telrelia.extra_success", false);
							context.sendBroadcast(intent);
						}
					});

		}

		/**
		 * Joins the shop ids with commas into shop_ids and posts them in one request.
		 */
		public static void deleteShopFavoriteList(final Context context,
				FinalHttp finalHttp, int... shopIds) {
			StringBuilder builder = new StringBuilder();
			for (int pondId : shopIds) {
				builder.append(pondId).append(",");
			}
			// A single id 9 is sent as "9". An empty call throws before the request, as in the
			// other deletes.
			String pondIds = builder.substring(0,
					builder.toString().length() - 1);
			AjaxParams params = new AjaxParams();
			params.put("access_token", AccountKeeper.readAccessToken(context));
			params.put("shop_ids", pondIds);
			finalHttp.post("/favorite/deleteShopFavoriteList.php", params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_delete_shop_favourite_list_finish");
							DeleteShopFavoriteListResult result = JSON
									.parseObject(t,
											DeleteShopFavoriteListResult.class);
							if (result != null && result.getStatus() == 0) {
								intent.putExtra(
										"com.telrelia.extra_success",
										(result != null && result.getStatus() == 0) ? true
												: false);
								// On success extra_count carries the total_count of the delete
								// reply.
								intent.putExtra("com.telrelia.extra_count",
										result.getTotal_count());
								context.sendBroadcast(intent);
							} else {
								intent.putExtra("com.telrelia.extra_success", false);
								context.sendBroadcast(intent);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_delete_shop_favourite_list_finish");
							intent.putExtra("com.telrelia.extra_success", false);
							context.sendBroadcast(intent);
						}
					});
		}

		/**
		 * Cache-first shop favourite list, keyed by its request path and completed by
		 * GetShopFavoriteListDataExecutecTask.
		 */
		public static List<GetShopFavoriteListResult.Shop> getShopFavoriteList(
				final Context context, FinalHttp finalHttp) {
			List<GetShopFavoriteListResult.Shop> tmps = MyWorldCache
					.getPageData("/favorite/getShopFavoriteList.php");
			if (tmps == null) {
				AjaxParams params = new AjaxParams();
				params.put("access_token", AccountKeeper.readAccessToken(context));
				params.put("page_index", String.valueOf(MyWorldCache.getNextPage("/favorite/getShopFavoriteList.php")));
				finalHttp.post("/favorite/getShopFavoriteList.php", params,
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								// The reply string goes to a fresh task on executor 1 together
								// with the context.
								GetShopFavoriteListDataExecutecTask task = new GetShopFavoriteListDataExecutecTask();
								task.executeOnExecutor(
										ExecutorFactory
												.getExecutor(1),
										context, t);
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								Intent intent = new Intent(
										"com.telrelia.finshing_intent_get_shop_favourite_list_finish");
								intent.putExtra("com.telrelia.extra_success", false);
								context.sendBroadcast(intent);
							}
						});
				tmps = null;
			}
			return tmps;

		}

		/**
		 * Shop counterpart of the pond and article list tasks, with key and action fixed.
		 */
		private static class GetShopFavoriteListDataExecutecTask extends
				AsyncTask<Object, Void, Void> {

			public GetShopFavoriteListDataExecutecTask() {
			}

			@Override
			protected Void doInBackground(Object... params) {
				Context context = (Context) params[0];
				String t = (String) params[1];
				GetShopFavoriteListResult result = JSON.parseObject(t,
						GetShopFavoriteListResult.class);

				// Only status 0 saves the page and sends extra_count. Anything else sends
				// extra_success false alone.
				if (result != null && result.getStatus() == 0) {
					MyWorldCache.createPageingCache("/favorite/getShopFavoriteList.php", result.getTotal_count());
					MyWorldCache.savePage("/favorite/getShopFavoriteList.php",
							MyWorldCache.getNextPage("/favorite/getShopFavoriteList.php"), result.getData());
					Intent intent = new Intent(
							"com.telrelia.finshing_intent_get_shop_favourite_list_finish");
					intent.putExtra(
							"com.telrelia.extra_success",
							(result != null && result.getStatus() == 0) ? true
									: false);
					intent.putExtra("com.telrelia.extra_count", result.getTotal_count());
					context.sendBroadcast(intent);
				}else{
					Intent intent = new Intent(
							"com.telrelia.finshing_intent_get_shop_favourite_list_finish");
					intent.putExtra("com.telrelia.extra_success", false);
					context.sendBroadcast(intent);
				}
				return null;
			}

		}
	}

	/**
	 * Saved map points. A point is created from coordinates, title and address, deleted by id, and
	 * listed page by page from getFavoritePoiLIst.php.
	 */
	public static class Poi {
		/**
		 * bd supplies latitude and longitude, which are sent as given together with the title and
		 * address.
		 */
		public static void createPoiFavorite(final Context context,
				FinalHttp finalHttp, BdMap bd, String title, String address) {
			AjaxParams params = new AjaxParams();
			params.put("access_token", AccountKeeper.readAccessToken(context));
			params.put("title", title);
			// coord_type bd09 declares the latitude and longitude below to be BD-09 coordinates.
			params.put("coord_type", "bd09");
			params.put("latitude", bd.latitude);//纬度Y
			params.put("longitude", bd.longitude);//经度X
			params.put("address", address);
			finalHttp.post("/favorite/createFavoritePoi.php", params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_create_poi_favourite_finish");
							CreateShopFavoriteResult result = JSON.parseObject(
									t, CreateShopFavoriteResult.class);
							// Success is judged only by a non-null result with status 0, and no
							// count is sent.
							if (result != null && result.getStatus() == 0) {
								intent.putExtra("com.telrelia.extra_success", (result != null && result.getStatus() == 0) ? true : false);
								context.sendBroadcast(intent);
							}else{
								intent.putExtra("com.telrelia.extra_success", false);
								context.sendBroadcast(intent);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_create_poi_favourite_finish");
							intent.putExtra("com.telrelia.extra_success", false);
							context.sendBroadcast(intent);
						}
					});

		}

		/**
		 * Comma-joins the point ids and posts them in one request. Success adds extra_count from
		 * the reply's total_count.
		 */
		public static void deletePoiFavoriteList(final Context context,
				FinalHttp finalHttp, int... poiIds) {
			StringBuilder builder = new StringBuilder();
			for (int pondId : poiIds) {
				builder.append(pondId).append(",");
			}
			// At least one id is required, as in the other deletes: ids 2, 5 and 8 go out as
			// "2,5,8".
			String pondIds = builder.substring(0,
					builder.toString().length() - 1);
			AjaxParams params = new AjaxParams();
			params.put("access_token", AccountKeeper.readAccessToken(context));
			params.put("shop_ids", pondIds);
			finalHttp.post("/favorite/deleteFavoritePoiLIst.php", params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_delete_poi_favourite_list_finish");
							DeleteShopFavoriteListResult result = JSON
									.parseObject(t,
											DeleteShopFavoriteListResult.class);
							if (result != null && result.getStatus() == 0) {
								intent.putExtra("com.telrelia.extra_success", (result != null && result.getStatus() == 0) ? true : false);
								intent.putExtra("com.telrelia.extra_count", result.getTotal_count());
								context.sendBroadcast(intent);
							} else {
								intent.putExtra("com.telrelia.extra_success", false);
								context.sendBroadcast(intent);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_delete_poi_favourite_list_finish");
							intent.putExtra("com.telrelia.extra_success", false);
							context.sendBroadcast(intent);
						}
					});
		}

		/**
		 * The spelling "getFavoritePoiLIst.php" is used as it stands in the request path, the
		 * cache lookups and the task. All of these must stay identical for pages to be found.
		 */
		public static List<GetPoiFavoriteListResult.Poi> getPoiFavoriteList(
				final Context context, FinalHttp finalHttp) {
			List<GetPoiFavoriteListResult.Poi> tmps = MyWorldCache
					.getPageData("/favorite/getFavoritePoiLIst.php");
			if (tmps == null) {
				AjaxParams params = new AjaxParams();
				params.put("access_token", AccountKeeper.readAccessToken(context));
				params.put("page_index", String.valueOf(MyWorldCache.getNextPage("/favorite/getFavoritePoiLIst.php")));
				finalHttp.post("/favorite/getFavoritePoiLIst.php", params,
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								// The reply is handed to a new task with the context first and the
								// string second.
								GetPoiFavoriteListDataExecutecTask task = new GetPoiFavoriteListDataExecutecTask();
								task.executeOnExecutor(
										ExecutorFactory
												.getExecutor(1),
										context, t);
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								Intent intent = new Intent(
										"com.telrelia.finshing_intent_get_poi_favourite_list_finish");
								intent.putExtra("com.telrelia.extra_success", false);
								context.sendBroadcast(intent);
							}
						});
				tmps = null;
			}
			return tmps;

		}

		/**
		 * Map-point counterpart of the other favourite list tasks. It saves the page and
		 * broadcasts get_poi_favourite_list_finish.
		 */
		private static class GetPoiFavoriteListDataExecutecTask extends
				AsyncTask<Object, Void, Void> {

			public GetPoiFavoriteListDataExecutecTask() {
			}

			@Override
			protected Void doInBackground(Object... params) {
				Context context = (Context) params[0];
				String t = (String) params[1];
				GetPoiFavoriteListResult result = JSON.parseObject(t,
						GetPoiFavoriteListResult.class);

				// The point list reply's total_count is both registered with the cache and
				// broadcast as extra_count.
				if (result != null && result.getStatus() == 0) {
					MyWorldCache.createPageingCache("/favorite/getFavoritePoiLIst.php", result.getTotal_count());
					MyWorldCache.savePage("/favorite/getFavoritePoiLIst.php",
							MyWorldCache.getNextPage("/favorite/getFavoritePoiLIst.php"), result.getData());
					Intent intent = new Intent(
							"com.telrelia.finshing_intent_get_poi_favourite_list_finish");
					intent.putExtra(
							"com.telrelia.extra_success",
							(result != null && result.getStatus() == 0) ? true
									: false);
					intent.putExtra("com.telrelia.extra_count", result.getTotal_count());
					context.sendBroadcast(intent);
				}else{
					// Failure sends extra_success false without a count, matching the onFailure
					// path of getPoiFavoriteList.
					Intent intent = new Intent(
							"com.telrelia.finshing_intent_get_poi_favourite_list_finish");
					intent.putExtra("com.telrelia.extra_success", false);
					context.sendBroadcast(intent);
				}
				return null;
			}

		}
	}

}
