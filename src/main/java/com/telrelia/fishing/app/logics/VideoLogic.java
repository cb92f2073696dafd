/*
 * Fetches video details, the video category list, pages of videos and pages of comments, and posts
 * new comments, each as a cache-first call that does not wait for the network. Each getter looks
 * in VideoCache under a key built from the endpoint path and its arguments. On a hit it returns
 * the cached value. On a miss it posts with the given FinalHttp and returns null at once; the
 * reply later fills the cache and sends a broadcast Intent with a success flag. A caller that gets
 * null can wait for that broadcast and call the same getter again to read what was cached;
 * sendVideoComment clears a video's cached comment pages so the next fetch goes to the server.
 */
package com.telrelia.fishing.app.logics;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.telrelia.fishing.beans.Comment;
import com.telrelia.fishing.beans.GetVideoCommentResult;
import com.telrelia.fishing.beans.GetVideoInfoResult;
import com.telrelia.fishing.beans.GetVideoListResult;
import com.telrelia.fishing.beans.GetVideoTypeResult;
import com.telrelia.fishing.beans.SendCommentResult;
import com.telrelia.fishing.caches.VideoCache;
import com.telrelia.fishing.support.AccountKeeper;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 与视频相关的各种操作
 */

public class VideoLogic {

	/**
	 * Everything here is static; the private constructor keeps the class from being instantiated.
	 */
	private VideoLogic() {
	}

	/**
	 * 从缓存获取视频的详细信息；缓存中没有时通过网络请求，并将数据保存到缓存
	 * 
	 * @return 缓存中的数据，没有时返回null
	 */
	public static GetVideoInfoResult.VideoDetailInfo getVideoInfoResult(
			final Context context, final int videoid, FinalHttp finalHttp) {
		// The id is appended straight to the path, so video 42 gives "/video/getVideoInfo.php42"
		// and each video has its own cache entry.
		final String key = "/video/getVideoInfo.php" + videoid;
		GetVideoInfoResult.VideoDetailInfo tmp = (GetVideoInfoResult.VideoDetailInfo) VideoCache
				.getObject(key);
		// On a miss tmp stays null and is returned before the reply arrives; the reply only fills
		// the cache for a later call.
		if (tmp == null) {
			AjaxParams params = new AjaxParams();
			params.put("id", String.valueOf(videoid));
			finalHttp.post("/video/getVideoInfo.php", params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							GetVideoInfoResult result = JSON.parseObject(t,
									GetVideoInfoResult.class);
							// Only a non-null data object is cached, so a reply without data
							// leaves the entry empty and the next call requests again.
							if (result != null && result.getData() != null) {
								VideoCache.saveObject(key, result.getData());
							}
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_video_id");
							intent.putExtra(
									"com.telrelia.extra_video_info_id",
									videoid);
							// Success is reported only when the reply parsed, its status is 0 and
							// it carries data.
							intent.putExtra(
									"com.telrelia.extra_success",
									result != null && result.getStatus() == 0
											&& result.getData() != null);
							intent.putExtra(
									"com.telrelia.extra_video_info_id",
									videoid);
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// A network failure broadcasts the same action with the success flag
							// set to false.
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_video_id");
							intent.putExtra(
									"com.telrelia.extra_success", false);
							context.sendBroadcast(intent);
						}
					});

		}
		return tmp;
	}

	/**
	 * 获取视频类别信息列表；缓存中没有时通过网络请求，并将数据保存到缓存
	 * 
	 * @return 缓存中的数据，没有时返回null
	 */
	public static List<GetVideoTypeResult.VideoType> getVideoListType(
			final Context context, FinalHttp finalHttp) {
		// The category list has one fixed key, so it is served from the cache for as long as that
		// entry exists.
		final String key = "/video/getVideoTypeList.php";
		List<GetVideoTypeResult.VideoType> tmp = (List<GetVideoTypeResult.VideoType>) VideoCache
				.getObject(key);
		if (tmp == null) {
			AjaxParams params = new AjaxParams();
			finalHttp.post("/video/getVideoTypeList.php", params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							GetVideoTypeResult result = JSON.parseObject(t,
									GetVideoTypeResult.class);
							// Data is stored whenever the reply parses, whatever its status; the
							// broadcast's success flag alone depends on status 0.
							if (result != null) {
								VideoCache.saveObject(key, result.getData());
							}
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_video_type");
							intent.putExtra(
									"com.telrelia.extra_success",
									result != null && result.getStatus() == 0);
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_video_type");
							intent.putExtra(
									"com.telrelia.extra_success", false);
							context.sendBroadcast(intent);
						}
					});
		}
		return tmp;
	}

	/**
	 * 获取视频列表，返回数据将保存在缓存中
	 * 
	 * @return 缓存中的视频列表，没有时返回null
	 */
	public static List<GetVideoListResult.Video> getVideoList(
			final Context context, final int position, final int typeid,
			FinalHttp finalHttp) {
		// Type and position are joined into the key, so typeid 2 and position 5 give
		// "/video/getVideoList.phptypeid=2position=5", and each pair is paged separately in
		// VideoCache.
		final String key = "/video/getVideoList.php" + "typeid=" + typeid
				+ "position=" + position;

		List<GetVideoListResult.Video> tmp = VideoCache.getPageData(key);
		if (tmp == null) {
			AjaxParams params = new AjaxParams();
			params.put("type_id", String.valueOf(typeid));
			// The page requested is the one VideoCache reports as next for this key.
			params.put("page_index",
					String.valueOf(VideoCache.getNextPage(key)));
			finalHttp.post("/video/getVideoList.php", params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							GetVideoListResult result = JSON.parseObject(t,
									GetVideoListResult.class);

							// On status 0 the paging entry is created from the server's total
							// count, then the rows are saved under getNextPage(key), which is read
							// again here, after createPageingCache, rather than reusing the page
							// number that was requested.
							if (result != null && result.getStatus() == 0) {
								VideoCache.createPageingCache(key,
										result.getTotal_count());
								VideoCache.savePage(key,
										VideoCache.getNextPage(key),
										result.getData());
							}

							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_video_list");
							intent.putExtra(
									"com.telrelia.extra_success",
									result != null && result.getStatus() == 0);
							// position and typeid travel back in the broadcast so a receiver can
							// match the reply to the list it asked for.
							intent.putExtra(
									"com.telrelia.extra_video_list_id",
									position);
							intent.putExtra(
									"com.telrelia.extra_video_type",
									typeid);
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_video_list");
							intent.putExtra(
									"com.telrelia.extra_success", false);
							context.sendBroadcast(intent);

						}

					});
		}
		return tmp;
	}

	/**
	 * Returns the cached comment page for the video, or null after starting a request whose rows
	 * are stored by page and announced by a broadcast carrying the video id.
	 */
	public static List<Comment> getVideoCommentList(final Context context,
			final int videoId, FinalHttp finalHttp) {
		// Comment pages are keyed per video, so videoId 7 gives
		// "/video/getVideoCommentList.phpid=7"; sendVideoComment builds the same string to clear
		// them.
		final String key = "/video/getVideoCommentList.php"
				+ "id=" + videoId;
		List<Comment> tmp = VideoCache.getPageData(key);
		if (tmp == null) {
			AjaxParams params = new AjaxParams();
			params.put("id", String.valueOf(videoId));
			params.put("page_index",
					String.valueOf(VideoCache.getNextPage(key)));
			finalHttp.post("/video/getVideoCommentList.php", params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							GetVideoCommentResult result = JSON.parseObject(t,
									GetVideoCommentResult.class);

							// Same paging steps as getVideoList: create the paging entry from
							// total_count, then save the rows under the next page.
							if (result != null && result.getStatus() == 0) {
								VideoCache.createPageingCache(key,
										result.getTotal_count());
								VideoCache.savePage(key,
										VideoCache.getNextPage(key),
										result.getData());
							}
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_video_comment_list");
							intent.putExtra(
									"com.telrelia.extra_success",
									result != null && result.getStatus() == 0);
							intent.putExtra(
									"com.telrelia.extra_video_info_id",
									videoId);
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_get_video_comment_list");
							intent.putExtra(
									"com.telrelia.extra_success", false);
							context.sendBroadcast(intent);
						}

					});
		}
		return tmp;
	}

	/**
	 * Posts a comment and always returns null; the outcome arrives only through the send-finish
	 * broadcast with the success flag and video id. A null comment sends no request and no
	 * broadcast.
	 */
	public static SendCommentResult sendVideoComment(final Context context,
			FinalHttp finalHttp, final int videoId, int parentId, String comment) {

		if (comment != null) {
			String key = "/video/getVideoCommentList.php"
					+ "id=" + videoId;
			// Clearing this video's comment pages before posting makes the next
			// getVideoCommentList call miss the cache and fetch from the server.
			VideoCache.clearPage(key);
			AjaxParams params = new AjaxParams();
			// access_token is read from AccountKeeper for the given context at the time of the
			// call.
			params.put("access_token", AccountKeeper.readAccessToken(context));
			params.put("parent_id", String.valueOf(parentId));
			params.put("video_id", String.valueOf(videoId));
			params.put("content", comment);

			finalHttp.post("/video/sendVideoComment.php", params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							SendCommentResult result = JSON.parseObject(t,
									SendCommentResult.class);
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_send_video_comment_finish");
							intent.putExtra(
									"com.telrelia.extra_success",
									result != null && result.getStatus() == 0);
							intent.putExtra(
									"com.telrelia.extra_video_id",
									videoId);
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// Unlike the getters' failure broadcasts, this one also carries the
							// video id.
							Intent intent = new Intent(
									"com.telrelia.finshing_intent_send_video_comment_finish");
							intent.putExtra(
									"com.telrelia.extra_success", false);
							intent.putExtra(
									"com.telrelia.extra_video_id",
									videoId);
							context.sendBroadcast(intent);
						}

					});
		}
		return null;
	}
}
