/*
 * Counts of new comments, notices and private messages are kept in static fields.
 * getNewMessageCount fills these fields, and the comment and notice clear methods read them to
 * skip needless requests. The list methods share one paging pattern: they look up the current page
 * in MessageCache or CommentCache under a key derived from the endpoint. If nothing is stored,
 * they post for the page index the cache reports as next; on a status-0 reply they create the
 * paging entry with the server's total count and save the data under that page. Send and clear
 * calls bypass the caches, and every request except the item comment list carries the access token
 * read from AccountKeeper.
 */
package com.telrelia.fishing.app.logics;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.telrelia.fishing.beans.Comment;
import com.telrelia.fishing.beans.GetCommentListResult;
import com.telrelia.fishing.beans.GetFromUserListResult;
import com.telrelia.fishing.beans.GetMessageListResult;
import com.telrelia.fishing.beans.GetNewMessageCountResult;
import com.telrelia.fishing.beans.GetNoticeListResult;
import com.telrelia.fishing.beans.GetReceiveCommentListResult;
import com.telrelia.fishing.beans.SendCommentResult;
import com.telrelia.fishing.beans.SendMessageResult;
import com.telrelia.fishing.caches.CommentCache;
import com.telrelia.fishing.caches.MessageCache;
import com.telrelia.fishing.support.AccountKeeper;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Wrappers around the message endpoints. Each call reports back by broadcast with a
 * "com.telrelia.extra_success" flag. List calls return cached data, or null after starting a request
 * whose page is stored in the cache for the caller's next call.
 */
public class MessageLogic {

	public static int getNewMessageCount(final Context context, FinalHttp fh) {
		AjaxParams params = new AjaxParams();
		params.put("access_token", AccountKeeper.readAccessToken(context));
		// count_comment：新评论数 count_notice：新通知数 count_message：新私信数
		fh.post("/message/getNewMessageCount.php", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						GetNewMessageCountResult result = JSON.parseObject(t,
								GetNewMessageCountResult.class);
						if (result != null) {
							// The fields are updated whenever a reply parses, even if its status
							// is not 0. The total is their sum; for example, 2 comments, 1 notice
							// and 4 messages give 7.
							mCommentMessageCount = result.count_comment;
							mNoticeMessageCount = result.count_notice;
							mMessageCount = result.count_message;
							mAllMessageCount = mCommentMessageCount
									+ mNoticeMessageCount + mMessageCount;
						}
						Intent intent = new Intent(
								"com.telrelia.fishing_intent_get_new_message_count_finish");
						// The intent carries only the success flag, so receivers read the counts
						// from the static fields.
						intent.putExtra(
								"com.telrelia.extra_success",
								(result != null && result.status == 0));
						context.sendBroadcast(intent);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// On failure the stored counts keep their previous values.
						Intent intent = new Intent(
								"com.telrelia.fishing_intent_get_new_message_count_finish");
						intent.putExtra("com.telrelia.extra_success", false);
						context.sendBroadcast(intent);
					}
				});
		// The count arrives later through the static fields, so this return value is always 0.
		return 0;
	}

	/**
	 * 获得私信联系人列表
	 * 
	 * @param context
	 * @param fh
	 */
	public static List<GetFromUserListResult.FromUser> getFromUserList(final Context context,
			FinalHttp fh) {
		final String key = "/message/getFromUserList.php";
		// A non-null list is the cached page and is returned without a request. Null starts the
		// fetch below.
		List<GetFromUserListResult.FromUser> fromUsers = MessageCache.getPageData(key);
		if (fromUsers != null) {
			final List<GetFromUserListResult.FromUser> result = fromUsers;
			return result;
		} else {
			AjaxParams params = new AjaxParams();
			params.put("access_token", AccountKeeper.readAccessToken(context));
			// The page index comes from the cache's next-page counter. The success handler asks
			// for that counter again when saving, so the page is filed under whatever index the
			// counter reports at that time.
			params.put("page_index",
					String.valueOf(MessageCache.getNextPage(key)));
			fh.post(key, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					GetFromUserListResult result = JSON.parseObject(t,
							GetFromUserListResult.class);
					if (result != null && result.getStatus() == 0) {
						// Only status-0 replies reach the cache. The paging entry is created with
						// the server's total count, and then the data is saved under the next-page
						// index.
						MessageCache.createPageingCache(key,
								result.getTotal_count());
						MessageCache.savePage(key,
								MessageCache.getNextPage(key),
								result.getData());
					}
					// The broadcast carries only the success flag. The list itself is obtained by
					// calling this method again, which then finds the saved page.
					Intent intent = new Intent(
							"com.telrelia.fishing_intent_get_from_user_list_finish");
					intent.putExtra("com.telrelia.extra_success",
							(result != null && result.getStatus() == 0));
					context.sendBroadcast(intent);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Intent intent = new Intent(
							"com.telrelia.fishing_intent_get_from_user_list_finish");
					intent.putExtra("com.telrelia.extra_success", false);
					context.sendBroadcast(intent);
				}
			});
			return null;
		}
	}

	/**
	 * 获得某个聊天记录的内容
	 * 
	 * @param context
	 * @param fh
	 * @param plid
	 *            聊天记录的id
	 */
	public static List<GetMessageListResult.Message> getMessageList(final Context context,
			FinalHttp fh, final int plid) {
		// A non-positive plid returns null with no request and no broadcast, so a listener waiting
		// for the finish action hears nothing.
		if (plid <= 0) {
			return null;
		}
		// Appending the plid gives each conversation its own paging entry; for example, plid 42
		// yields "/message/getMessageList.php42". The request itself still posts to the bare path.
		final String key = "/message/getMessageList.php" + plid;

		List<GetMessageListResult.Message> messages = MessageCache.getPageData(key);
		if (messages != null) {
			final List<GetMessageListResult.Message> result = messages;
			return result;
		} else {
			AjaxParams params = new AjaxParams();
			params.put("access_token", AccountKeeper.readAccessToken(context));
			params.put("plid", String.valueOf(plid));
			params.put("page_index",
					String.valueOf(MessageCache.getNextPage(key)));
			fh.post("/message/getMessageList.php", params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							GetMessageListResult result = JSON.parseObject(t,
									GetMessageListResult.class);
							if (result != null && result.getStatus() == 0) {
								MessageCache.createPageingCache(key,
										result.getTotal_count());
								MessageCache.savePage(key,
										MessageCache.getNextPage(key),
										result.getData());
							}
							Intent intent = new Intent(
									"com.telrelia.fishing_intent_get_message_list_finish");
							intent.putExtra(
									"com.telrelia.extra_success",
									(result != null && result.getStatus() == 0));
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Intent intent = new Intent(
									"com.telrelia.fishing_intent_get_message_list_finish");
							intent.putExtra("com.telrelia.extra_success", false);
							context.sendBroadcast(intent);
						}
					});
			return null;
		}
	}

	/**
	 * 发送私信
	 * 
	 * @param fh
	 * @param toUid
	 *            接受消息的人的id
	 * @param content
	 *            私信内容
	 */
	public static void sendMessage(final Context context, FinalHttp fh,
			final int toUid, final String content) {
		// Sending has no cache lookup, and the result is reported only through the send-finish
		// broadcast.
		AjaxParams params = new AjaxParams();
		params.put("touid", String.valueOf(toUid));
		params.put("content", content);
		params.put("access_token", AccountKeeper.readAccessToken(context));

		fh.post("/message/sendMessage.php", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						SendMessageResult result = JSON.parseObject(t,
								SendMessageResult.class);
						Intent intent = new Intent(
								"com.telrelia.fishing_intent_send_message_finish");
						intent.putExtra(
								"com.telrelia.extra_success",
								(result != null && result.getStatus() == 0));
						// The conversation id is attached whenever the reply carries data, even if
						// its status is not 0.
						if (result != null && result.getData() != null) {
							intent.putExtra("com.telrelia.extra_message_plid",
									result.getData().plid);
						}
						context.sendBroadcast(intent);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Intent intent = new Intent(
								"com.telrelia.fishing_intent_send_message_finish");
						intent.putExtra("com.telrelia.extra_success", false);
						context.sendBroadcast(intent);
					}
				});

	}

	/**
	 * 获取通知列表
	 * 
	 * @param context
	 * @param fh
	 */
	public static List<GetNoticeListResult.Notice> getNoticeList(final Context context, FinalHttp fh) {
		// Notices use the same paging pattern and MessageCache as the contact list, under their
		// own endpoint key.
		final String key = "/message/getNoticeList.php";
		List<GetNoticeListResult.Notice> notices = MessageCache.getPageData(key);
		if (notices != null) {
			final List<GetNoticeListResult.Notice> result = notices;
			return result;
		} else {
			AjaxParams params = new AjaxParams();
			params.put("access_token", AccountKeeper.readAccessToken(context));
			params.put("page_index",
					String.valueOf(MessageCache.getNextPage(key)));

			// Posting to the key itself works here because the key is the bare endpoint path with
			// nothing appended.
			fh.post(key, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					GetNoticeListResult result = JSON.parseObject(t,
							GetNoticeListResult.class);
					if (result != null && result.getStatus() == 0) {
						MessageCache.createPageingCache(key,
								result.getTotal_count());
						MessageCache.savePage(key,
								MessageCache.getNextPage(key),
								result.getData());
					}
					Intent intent = new Intent(
							"com.telrelia.fishing_intent_get_notice_list_finish");
					intent.putExtra("com.telrelia.extra_success",
							(result != null && result.getStatus() == 0));
					context.sendBroadcast(intent);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Intent intent = new Intent(
							"com.telrelia.fishing_intent_get_notice_list_finish");
					intent.putExtra("com.telrelia.extra_success", false);
					context.sendBroadcast(intent);
				}
			});
			return null;
		}

	}

	/**
	 * 获取收到的评论列表
	 * 
	 * @param context
	 * @param fh
	 */
	public static List<GetReceiveCommentListResult.ReceiveComment> getReceiveCommentList(
			final Context context, FinalHttp fh) {
		// Received comments follow the same pattern again, keyed by their endpoint path in
		// MessageCache.
		final String key = "/message/getReceiveCommentList.php";
		List<GetReceiveCommentListResult.ReceiveComment> comments = MessageCache.getPageData(key);
		if (comments != null) {
			final List<GetReceiveCommentListResult.ReceiveComment> result = comments;
			return result;
		} else {
			AjaxParams params = new AjaxParams();
			params.put("access_token", AccountKeeper.readAccessToken(context));
			params.put("page_index",
					String.valueOf(MessageCache.getNextPage(key)));

			fh.post(key, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					GetReceiveCommentListResult result = JSON.parseObject(t,
							GetReceiveCommentListResult.class);
					if (result != null && result.getStatus() == 0) {
						MessageCache.createPageingCache(key,
								result.getTotal_count());
						MessageCache.savePage(key,
								MessageCache.getNextPage(key),
								result.getData());
					}
					Intent intent = new Intent(
							"com.telrelia.fishing_intent_get_receive_comment_list_finish");
					intent.putExtra("com.telrelia.extra_success",
							(result != null && result.getStatus() == 0));
					context.sendBroadcast(intent);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Intent intent = new Intent(
							"com.telrelia.fishing_intent_get_receive_comment_list_finish");
					intent.putExtra("com.telrelia.extra_success", false);
					context.sendBroadcast(intent);
				}
			});
			return null;
		}

	}

	/**
	 * 通知服务器清除新评论数
	 */
	public static void clearCommentNewCount(final Context context, FinalHttp fh) {
		// The guard uses the count from the last parsed getNewMessageCount reply. Before such a
		// reply arrives the field is 0 and no request is sent. The field is not reset here after
		// the request.
		if (mCommentMessageCount == 0) {
			// 不需要执行请求了
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("access_token", AccountKeeper.readAccessToken(context));
		params.put("type", "comment");
		fh.post("/message/clearNewCountMessage.php", params,
				new AjaxCallBack<String>() {

					// Both callbacks are empty, so the outcome reaches no listener and leaves the
					// stored counts unchanged.
					@Override
					public void onSuccess(String t) {
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
					}
				});
	}

	/**
	 * 通知服务器清除新通知数
	 */
	public static void clearNoticeNewCount(final Context context, FinalHttp fh) {
		// This is the same guard as for comments, using the notice count.
		if (mNoticeMessageCount == 0) {
			// 不需要执行请求了
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("access_token", AccountKeeper.readAccessToken(context));
		params.put("type", "notice");
		fh.post("/message/clearNewCountMessage.php", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
					}
				});
	}

	/**
	 * 通知服务器清除某个聊天记录的新私信数
	 */
	public static void clearNewCountPM(final Context context, FinalHttp fh,
			int plid) {
		// There is no count check and no type parameter here: the plid alone selects the
		// conversation to clear, whatever the stored message count.
		AjaxParams params = new AjaxParams();
		params.put("access_token", AccountKeeper.readAccessToken(context));
		params.put("plid", String.valueOf(plid));
		fh.post("/message/clearNewCountMessage.php", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
					}
				});
	}

	/**
	 * 生成评论列表的缓存键
	 * 
	 * @param typeid
	 * @param id
	 */
	public static String getCommentListKey(int typeid, int id) {
		// For example, typeid 3 and id 7 give "/message/getItemCommentList.php-typeid:3-id:7", so
		// each item gets its own paging entry in CommentCache. Code outside getCommentList can
		// call this method to reach the same entry.
		String key = "/message/getItemCommentList.php" + "-typeid:"
				+ typeid + "-id:" + id;
		return key;
	}

	/**
	 * 获取评论列表
	 * 
	 * @param context
	 * @param fh
	 * @param itemtypeid
	 * @param itemid
	 */
	public static List<Comment> getCommentList(final Context context, FinalHttp fh,
			final int itemtypeid, final int itemid) {

		final String key = getCommentListKey(itemtypeid, itemid);
		// Comment pages live in CommentCache rather than MessageCache, and no access token is sent
		// with this request.
		List<Comment> comments = CommentCache.getPageData(key);
		if (comments != null) {
			return comments;
		} else {
			AjaxParams params = new AjaxParams();
			params.put("itemtypeid", String.valueOf(itemtypeid));
			params.put("itemid", String.valueOf(itemid));
			params.put("page_index",
					String.valueOf(CommentCache.getNextPage(key)));
			fh.post("/message/getItemCommentList.php", params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {

							GetCommentListResult result = JSON.parseObject(t,
									GetCommentListResult.class);

							if (result != null && result.getStatus() == 0) {
								CommentCache.createPageingCache(
										key,
										result
												.getTotal_count());

								CommentCache.savePage(
										key,
										CommentCache.getNextPage(key),
										result.getData());
							}
							Intent intent = new Intent(
									"com.telrelia.get_comment_list_finish");
							// Item id and type are attached so receivers can tell which item's
							// comments finished loading. extra_max holds the server's total count,
							// or 0 when the reply did not parse.
							intent.putExtra("com.telrelia.extra_comment_id",
									itemid);
							intent.putExtra("com.telrelia.extra_comment_type",
									itemtypeid);
							intent.putExtra("com.telrelia.extra_max",
									result != null ? result.getTotal_count() : 0);
							intent.putExtra(
									"com.telrelia.extra_success",
									(result != null && result.getStatus() == 0));
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// The failure intent carries neither the item id nor the type, so
							// receivers cannot tell which item it belongs to.
							Intent intent = new Intent(
									"com.telrelia.get_comment_list_finish");
							intent.putExtra("com.telrelia.extra_success", false);
							context.sendBroadcast(intent);
						}
					});
			return null;

		}
	}

	/**
	 * 发送评论
	 * 
	 * @param context
	 * @param fh
	 * @param pid
	 *            父类评论ID，针对回复
	 * @param content
	 *            评论内容
	 * @param itemtypeid
	 *            评论类型
	 * @param itemid
	 *            评论对象id
	 */
	public static void sendComment(final Context context, FinalHttp fh,
			final int pid, final String content, final int itemtypeid,
			final int itemid) {
		AjaxParams params = new AjaxParams();
		params.put("access_token", AccountKeeper.readAccessToken(context));
		params.put("content", content);
		params.put("parent_id", String.valueOf(pid));
		params.put("itemtypeid", String.valueOf(itemtypeid));
		params.put("itemid", String.valueOf(itemid));
		fh.post("/message/sendComment.php", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						// Only success is reported. CommentCache is not touched, so a later
						// getCommentList call still returns the pages already stored for that
						// item.
						SendCommentResult result = JSON.parseObject(t,
								SendCommentResult.class);
						Intent intent = new Intent(
								"com.telrelia.send_comment_finish");
						intent.putExtra(
								"com.telrelia.extra_success",
								(result != null && result.getStatus() == 0));
						context.sendBroadcast(intent);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Intent intent = new Intent(
								"com.telrelia.send_comment_finish");
						intent.putExtra("com.telrelia.extra_success", false);
						context.sendBroadcast(intent);
					}
				});
	}

	/**
	 * These shared counters are written only by getNewMessageCount's success handler in this
	 * class. They are read by the guards in clearCommentNewCount and clearNoticeNewCount. Being
	 * public, they are also open to other code.
	 */
	public static int mAllMessageCount = 0;
	public static int mCommentMessageCount = 0;
	public static int mNoticeMessageCount = 0;
	public static int mMessageCount = 0;
}
