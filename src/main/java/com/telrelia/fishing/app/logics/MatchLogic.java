/*
 * Fetches match types, per-type paged match lists, single match details and paged match comments,
 * and posts new match comments. Each getter first reads MatchCache under a key built from the
 * endpoint path plus its parameter, so each type, match or comment list is cached separately. On a
 * hit it returns the cached value. On a miss it returns null, posts the request, stores the reply
 * under the same key, then broadcasts a completion action. That broadcast carries a success flag
 * and extras such as the list position, type or id, so receivers can tell which request finished
 * and read the data again.
 */
package com.telrelia.fishing.app.logics;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.telrelia.fishing.beans.Comment;
import com.telrelia.fishing.beans.GetCommentListResult;
import com.telrelia.fishing.beans.GetMatchInfoResult;
import com.telrelia.fishing.beans.GetMatchListInfoResult;
import com.telrelia.fishing.beans.GetMatchTypeResult;
import com.telrelia.fishing.beans.SendCommentResult;
import com.telrelia.fishing.caches.MatchCache;
import com.telrelia.fishing.support.AccountKeeper;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MatchLogic {
	/**
	 * Only static methods are used, so no instances are created.
	 */
	private MatchLogic() {
	}

	/**
	 * The type list is one object entry keyed by the bare path; the request sends no parameters.
	 */
	public static List<GetMatchTypeResult.MatchType> getMatchTypeList(final Context context,
			FinalHttp req) {
		List<GetMatchTypeResult.MatchType> tmp = (List<GetMatchTypeResult.MatchType>) MatchCache
				.getObject("/match/getMatchTypeList.php");
		if (tmp == null) {
			AjaxParams params = new AjaxParams();
			req.post("/match/getMatchTypeList.php", params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							GetMatchTypeResult tmp = JSON.parseObject(t,
									GetMatchTypeResult.class);
							// The data is saved whenever the reply parses, without checking
							// status, while the broadcast flag still requires status 0.
							if (tmp != null) {
								MatchCache.saveObject(
										"/match/getMatchTypeList.php",
										tmp.getData());
							}
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_match_type_finish");
							intent.putExtra(
									"com.telrelia.extra_success",
									(tmp != null && tmp.getStatus() == 0));
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_match_type_finish");
							intent.putExtra("com.telrelia.extra_success", false);
							context.sendBroadcast(intent);
						}
					});
		}
		return tmp;
	}

	public static List<GetMatchListInfoResult.MatchInfo> getMatchList(final Context context,
			final int pos, final int typeid, FinalHttp req) {
		// The key is the path with "type_id=" and the id appended directly; for example, typeid 3
		// gives "/match/getMatchList.phptype_id=3". This keeps separate paging for each type.
		final String key = "/match/getMatchList.php" + "type_id=" + typeid;
		List<GetMatchListInfoResult.MatchInfo> tmp = MatchCache.getPageData(key);
		if (tmp == null) {
			AjaxParams params = new AjaxParams();
			params.put("type_id", String.valueOf(typeid));
			params.put("page_index", String.valueOf(MatchCache.getNextPage(key)));
			req.post("/match/getMatchList.php", params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							GetMatchListInfoResult tmp = JSON.parseObject(t,
									GetMatchListInfoResult.class);
							// Unlike the type list, only status-0 replies are cached here.
							if (tmp != null  && tmp.getStatus() == 0) {
								MatchCache.createPageingCache(key,
										tmp.getTotal_count());
								MatchCache.savePage(key,
										MatchCache.getNextPage(key),
										tmp.getData());
							}
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_match_info_finish");
							// pos is returned so the receiver can tie the reply to the list that
							// asked. The failure broadcast carries pos but not the type.
							intent.putExtra("com.telrelia.extra_match_pos", pos);
							intent.putExtra("com.telrelia.extra_match_type", typeid);
							intent.putExtra("com.telrelia.extra_success",
									(tmp != null && tmp.getStatus() == 0));
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_match_info_finish");
							intent.putExtra("com.telrelia.extra_success", false);
							intent.putExtra("com.telrelia.extra_match_pos", pos);
							context.sendBroadcast(intent);
						}
					});
		}
		return tmp;
	}

	/**
	 * This is only a cache key; for example, mid 7 gives "/match/getMatchInfo.php?mid=7". The
	 * server receives the id as "match_id" instead.
	 */
	public static String getMatchDetailInfoKey(int mid, Context context) {
		return "/match/getMatchInfo.php" + "?mid=" + mid;
	}

	public static GetMatchListInfoResult.MatchInfo getMatchDetailInfoResult(final Context context,
			FinalHttp req, final int id) {
		final String key = getMatchDetailInfoKey(id, context);
		// The cache returns a plain object, which is cast to the single match type stored by the
		// callback below.
		GetMatchListInfoResult.MatchInfo tmp = (GetMatchListInfoResult.MatchInfo) MatchCache.getObject(key);
		if (tmp == null) {
			AjaxParams params = new AjaxParams();
			params.put("match_id", String.valueOf(id));
			req.post("/match/getMatchInfo.php", params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							GetMatchInfoResult tmp = JSON.parseObject(t,
									GetMatchInfoResult.class);
							if (tmp != null) {
								// The detail is stored whenever the reply parses, regardless of
								// status.
								MatchCache.saveObject(key, tmp.getData());
							}
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_match_detail_finish");
							intent.putExtra("com.telrelia.extra_success",
									(tmp != null && tmp.getStatus() == 0));
							// The match id is sent on both paths so detail screens can ignore
							// replies meant for other matches.
							intent.putExtra("com.telrelia.extra_match_id", id);
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_match_detail_finish");
							intent.putExtra("com.telrelia.extra_success", false);
							intent.putExtra("com.telrelia.extra_match_id", id);
							context.sendBroadcast(intent);
						}
					});
		}
		return tmp;
	}

	/**
	 * reply is sent as parent_id and articleid as match_id. The method returns null, and the
	 * outcome arrives only through the "create_match_comment_finsh" broadcast.
	 */
	public static SendCommentResult createMatchCommentResult(
			final Context context, FinalHttp req, int reply, String comment,
			int articleid) {
		AjaxParams params = new AjaxParams();
		params.put("access_token", AccountKeeper.readAccessToken(context));
		params.put("parent_id", String.valueOf(reply));
		params.put("match_id", String.valueOf(articleid));
		params.put("content", comment);
		req.post("/match/sendMatchComment.php", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						SendCommentResult tmp = JSON.parseObject(t,
								SendCommentResult.class);
						Intent intent = new Intent(
								"com.telrelia.finshing_intent_create_match_comment_finsh");
						intent.putExtra("com.telrelia.extra_success",
								(tmp != null && tmp.getStatus() == 0));
						context.sendBroadcast(intent);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Intent intent = new Intent(
								"com.telrelia.finshing_intent_create_match_comment_finsh");
						intent.putExtra("com.telrelia.extra_success", false);
						context.sendBroadcast(intent);
					}
				});
		return null;
	}

	/**
	 * For example, aid 12 gives "/match/getMatchCommentList.php?aid=12", which is one paging key
	 * per match.
	 */
	public static String getMatchCommentKey(int aid) {
		return "/match/getMatchCommentList.php" + "?aid=" + aid;
	}

	public static List<Comment> getMatchCommentResult(final Context context,
			FinalHttp req, final int aid) {
		final String key = getMatchCommentKey(aid);
		// The page is captured before posting, so the reply is saved at exactly the index that was
		// requested.
		final int page = MatchCache.getNextPage(key);
		List<Comment> tmp = MatchCache
				.getPageData(key);
		if (tmp == null) {
			AjaxParams params = new AjaxParams();
			// The match id is posted with the same page as page_index.
			params.put("id", String.valueOf(aid));
			params.put("page_index", String.valueOf(page));
			req.post("/match/getMatchCommentList.php", params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							GetCommentListResult tmp = JSON.parseObject(t,
									GetCommentListResult.class);
							// The total count and the page are cached whenever the reply parses,
							// even with a non-zero status.
							if (tmp != null) {
								MatchCache.createPageingCache(
										key, tmp.getTotal_count());
								MatchCache.savePage(key,
										page, tmp.getData());
							}
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_match_comment_finsh");
							intent.putExtra("com.telrelia.extra_success", (tmp != null && tmp
									.getStatus() == 0));
							intent.putExtra("com.telrelia.extra_comment_id", aid);
							// The count extra is added only when the reply parses, so receivers
							// must allow for it being absent.
							if (tmp != null) {
								intent.putExtra("com.telrelia.extra_count", tmp.getTotal_count());
							}
							// The fixed value 20 is attached only on the success path; the failure
							// broadcast carries just the flag and the id.
							intent.putExtra("com.telrelia.extra_comment_type",
									20);
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_match_comment_finsh");
							intent.putExtra("com.telrelia.extra_success", false);
							intent.putExtra("com.telrelia.extra_comment_id", aid);
							context.sendBroadcast(intent);
						}
					});
		}
		return tmp;
	}
}
