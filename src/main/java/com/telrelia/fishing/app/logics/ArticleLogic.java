/*
 * Fetches article lists, article details and comment pages, and posts comments, in a cache-first
 * pattern. Each getter looks up ArticleCache with a key string and returns the data found there;
 * when nothing is cached it starts an asynchronous FinalHttp POST and returns null. The response
 * callback parses the JSON with fastjson, saves it in ArticleCache under the same key, and sends a
 * broadcast. A listener then calls the getter again to read the cached data, so the lookup key and
 * the save key must stay identical. getArticleList picks one of the three list getters by its type
 * constant.
 */
package com.telrelia.fishing.app.logics;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.beans.Comment;
import com.telrelia.fishing.beans.GetArticleInfoResult;
import com.telrelia.fishing.beans.GetArticleListResult;
import com.telrelia.fishing.beans.GetCommentListResult;
import com.telrelia.fishing.beans.SendCommentResult;
import com.telrelia.fishing.caches.ArticleCache;
import com.telrelia.fishing.support.AccountKeeper;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ArticleLogic {
	/**
	 * Values of the type argument of getArticleList.
	 */
	public final static int ARTICLE_LIST_TYPE_LAST = 0;
	public final static int ARTICLE_LIST_TYPE_RECOMMENDED = 1;
	public final static int ARTICLE_LIST_TYPE_USER = 2;

	/**
	 * Values of pos for the newest and recommended lists: 0 filters by the current city, 1 asks
	 * for every city.
	 */
	public static final int LIST_TYPE_LOCAL = 0;
	public static final int LIST_TYPE_ALL = 1;

	public static List<GetArticleListResult.Article> getArticleList(
			final Context context, FinalHttp finalHttp, final int type,
			final int pos) {
		List<GetArticleListResult.Article> tmp = null;
		switch (type) {
		case ARTICLE_LIST_TYPE_LAST:
			tmp = getLastArticleList(context, pos, finalHttp);
			break;
		case ARTICLE_LIST_TYPE_RECOMMENDED:
			tmp = getRecommendArticleList(context, pos, finalHttp);
			break;
		case ARTICLE_LIST_TYPE_USER:
			// The user list ignores pos and uses the uid stored by AccountKeeper.
			int uid = AccountKeeper.readUid(context);
			tmp = getUserArticleList(context, finalHttp, uid);
			break;
		// Unknown types start no request and return null.
		default:
			break;
		}
		return tmp;
	}

	public static List<GetArticleListResult.Article> getLastArticleList(
			final Context context, final int pos, FinalHttp finalHttp) {
		// pos is part of the key, so the local and all-city lists are cached apart, e.g. pos 1
		// gives "/article/getArticleList.phpsort_rule=dateline,0pos=1".
		final String key = "/article/getArticleList.phpsort_rule=dateline,0pos=" + pos;
		List<GetArticleListResult.Article> tmp = ArticleCache.getPageData(key);
		if (tmp == null) {
			AjaxParams params = new AjaxParams();
			params.put("sort_rule", "dateline,0");
			// page_index asks for the page after those already cached for this key.
			params.put("page_index",
					String.valueOf(ArticleCache.getNextPage(key)));
			// A pos other than 0 or 1 sends no city_id at all.
			switch (pos) {
			case LIST_TYPE_LOCAL:
				params.put("city_id", String.valueOf(Setting.sCityId));
				break;
			case LIST_TYPE_ALL:
				params.put("city_id", "-1");
				break;
			}
			finalHttp.post("/article/getArticleList.php", params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							GetArticleListResult result = JSON.parseObject(t,
									GetArticleListResult.class);
							if (result != null) {
								// The paging cache gets the total count before the page is saved;
								// the page number is read again at save time, not when the request
								// was sent.
								ArticleCache.createPageingCache(key,
										result.getTotal_count());
								ArticleCache
										.savePage(key,
												ArticleCache.getNextPage(key),
												result.getData());
							}
							// Success here only means the HTTP call returned; the parsed status is
							// not checked, unlike the user-list and comment callbacks.
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_article_listbynew");
							intent.putExtra("com.telrelia.extra_success", true);
							intent.putExtra("com.telrelia.extra_article_list_pos", pos);
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_article_listbynew");
							intent.putExtra("com.telrelia.extra_success", false);
							intent.putExtra("com.telrelia.extra_article_list_pos", pos);
							context.sendBroadcast(intent);
						}

					});
			// Null tells the caller that the data will arrive later with the broadcast.
			return null;
		}
		return tmp;

	}

	public static List<GetArticleListResult.Article> getRecommendArticleList(
			final Context context, final int pos, FinalHttp finalHttp) {
		// Same flow as getLastArticleList, with recommend=1 in place of the date sort and its own
		// key and broadcast action.
		final String key = "/article/getArticleList.phprecommend=1pos=" + pos;
		List<GetArticleListResult.Article> tmp = ArticleCache.getPageData(key);
		if (tmp == null) {
			AjaxParams params = new AjaxParams();
			params.put("recommend", "1");
			params.put("page_index",
					String.valueOf(ArticleCache.getNextPage(key)));
			switch (pos) {
			case LIST_TYPE_LOCAL:
				params.put("city_id", String.valueOf(Setting.sCityId));
				break;
			case LIST_TYPE_ALL:
				params.put("city_id", "-1");
				break;
			}
			finalHttp.post("/article/getArticleList.php", params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							GetArticleListResult result = JSON.parseObject(t,
									GetArticleListResult.class);
							if (result != null) {
								ArticleCache.createPageingCache(key,
										result.getTotal_count());
								ArticleCache
										.savePage(key,
												ArticleCache.getNextPage(key),
												result.getData());
							}
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_article_listbyrecommend");
							intent.putExtra("com.telrelia.extra_success", true);
							intent.putExtra("com.telrelia.extra_article_list_pos", pos);
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_article_listbyrecommend");
							intent.putExtra("com.telrelia.extra_success", false);
							intent.putExtra("com.telrelia.extra_article_list_pos", pos);
							context.sendBroadcast(intent);
						}

					});
			return null;
		}
		return tmp;
	}

	public static List<GetArticleListResult.Article> getUserArticleList(
			final Context context, FinalHttp finalHttp, final int uid) {
		// Keyed only by uid, so each user's articles are cached apart and no city filter is sent.
		final String key = "/article/getUserArticleList.phpuid=" + uid;
		List<GetArticleListResult.Article> tmp = ArticleCache.getPageData(key);
		if (tmp == null) {
			AjaxParams params = new AjaxParams();
			params.put("uid", String.valueOf(uid));
			params.put("page_index",
					String.valueOf(ArticleCache.getNextPage(key)));
			finalHttp.post("/article/getUserArticleList.php", params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							GetArticleListResult result = JSON.parseObject(t,
									GetArticleListResult.class);
							if (result != null) {
								ArticleCache.createPageingCache(key,
										result.getTotal_count());
								ArticleCache
										.savePage(key,
												ArticleCache.getNextPage(key),
												result.getData());
							}
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_article_listbymy");
							// Success needs a parsed result with status 0, even though a parsed
							// result is cached whatever its status.
							intent.putExtra("com.telrelia.extra_success", result != null
									&& result.getStatus() == 0);
							intent.putExtra("com.telrelia.extra_uid", uid);
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_article_listbymy");
							intent.putExtra("com.telrelia.extra_success", false);
							// Only the failure path marks a network error, so listeners can tell a
							// network error from a server-side failure.
							intent.putExtra("com.telrelia.network_error", true);
							intent.putExtra("com.telrelia.extra_uid", uid);
							context.sendBroadcast(intent);
						}

					});
			return null;
		}
		return tmp;
	}

	public static GetArticleInfoResult getArticleInfo(final Context context,
			FinalHttp finalHttp, final int articleId) {
		// Article details are cached as a single object per article, not as pages.
		GetArticleInfoResult result = (GetArticleInfoResult) ArticleCache
				.getObject(ArticleLogic.getArticleInfoKey(articleId));
		if (result == null) {
			AjaxParams params = new AjaxParams();
			params.put("article_id", String.valueOf(articleId));
			finalHttp.post("/article/getArticleInfo.php", params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							GetArticleInfoResult result = JSON.parseObject(t,
									GetArticleInfoResult.class);
							if (result != null) {
								ArticleCache.saveObject(
										getArticleInfoKey(articleId), result);
							}
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_article_info_finish");
							// The success broadcast carries no article id; only the failure
							// broadcast does.
							intent.putExtra("com.telrelia.extra_success", true);
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_article_info_finish");
							intent.putExtra("com.telrelia.extra_success", false);
							intent.putExtra("com.telrelia.extra_article_id",
									articleId);
							context.sendBroadcast(intent);
						}

					});
			return null;
		}
		return result;
	}

	/**
	 * Builds the cache key by appending the id to the path, e.g. 42 gives
	 * "/article/getArticleInfo.php42".
	 */
	public static String getArticleInfoKey(int articleId) {
		StringBuilder sb = new StringBuilder("/article/getArticleInfo.php");
		sb.append(articleId);
		return sb.toString();
	}

	/**
	 * Posts a comment with the stored access token, sending reply as parent_id. Nothing is cached
	 * and the method returns null; the outcome comes only as a broadcast whose success flag needs
	 * status 0.
	 */
	public static SendCommentResult createArticleCommentResult(
			final Context context, FinalHttp finalHttp, int reply, String content, int articleid) {
		
		AjaxParams params = new AjaxParams();
		params.put("access_token",
				AccountKeeper.readAccessToken(context));
		params.put("parent_id",
				String.valueOf(reply));
		params.put("article_id",
				String.valueOf(articleid));
		params.put("content", content);

		finalHttp.post("/article/sendArticleComment.php", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						SendCommentResult result = JSON.parseObject(t,
								SendCommentResult.class);
						Intent intent = new Intent(
								"com.telrelia.finshing_intent_create_article_comment_finsh");
						intent.putExtra("com.telrelia.extra_success",
								result != null && result.getStatus() == 0);
						context.sendBroadcast(intent);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Intent intent = new Intent(
								"com.telrelia.finshing_intent_create_article_comment_finsh");
						intent.putExtra("com.telrelia.extra_success", false);
						context.sendBroadcast(intent);
					}

				});
		return null;
	}

	/**
	 * Builds a query-like cache key, e.g. aid 7 gives "/article/getArticleCommentList.php?aid=7".
	 */
	public static String getArticleCommentKey(int aid) {
		StringBuilder sb = new StringBuilder("/article/getArticleCommentList.php?");
		sb.append("aid");
		sb.append("=");
		sb.append(aid);
		return sb.toString();
	}

	public static List<Comment> getArticleCommentResult(
			final Context context, FinalHttp finalHttp, final int aid) {
		final String key = ArticleLogic.getArticleCommentKey(aid);
		// The page number is captured when the request is sent, and the response is saved under
		// that same page.
		final int page = ArticleCache.getNextPage(key);
		List<Comment> tmp = ArticleCache.getPageData(key);
		if (tmp == null) {
			AjaxParams params = new AjaxParams();
			// The request sends the article id as "id", while the cache key labels it "aid".
			params.put("id", String.valueOf(aid));
			params.put("page_index", String.valueOf(page));
			finalHttp.post("/article/getArticleCommentList.php", params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							GetCommentListResult result = JSON.parseObject(t,
									GetCommentListResult.class);
							if (result != null) {
								ArticleCache.createPageingCache(key,
										result.getTotal_count());
								ArticleCache.savePage(key, page,
										result.getData());
							}

							Intent intent = new Intent(
									"com.telrelia.fishing_intent_article_get_comment_finish");
							intent.putExtra(
									"com.telrelia.extra_success",
									result != null
											&& result.getStatus() == 0);
							intent.putExtra("com.telrelia.extra_comment_id", aid);
							// The total count goes out only when the response parsed; the comment
							// type extra is always 4 here.
							if (result != null) {
								intent.putExtra("com.telrelia.extra_count", result.getTotal_count());
							}
							intent.putExtra("com.telrelia.extra_comment_type", 4);
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.fishing_intent_article_get_comment_finish");
							intent.putExtra("com.telrelia.extra_success", false);
							intent.putExtra("com.telrelia.extra_comment_id", aid);
							context.sendBroadcast(intent);
						}
					});
			return null;
		}
		return tmp;
	}
}
