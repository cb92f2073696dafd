/*
 * Loads comments for a diary, a diary node or another commented item page by page, and renders
 * each comment as a row with avatar, nickname, time and emoticon-expanded text. getMoreData picks
 * an endpoint from itemtypeid, appends each parsed page to the shared data list and sends the
 * result through the Handler. The Handler then updates the adapter state and totals and hands the
 * whole accumulated list to resetData. ViewClickListener opens the author's profile from the
 * avatar and, for itemtypeid 40 rows, asks the hosting DiaryCommentActivity to reply to the tapped
 * comment.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.CommentDiaryCommentListResultDataItem;
import com.telrelia.fishing.api.CommentGetDiaryCommentListResult;
import com.telrelia.fishing.app.contents.account.UserDetailInfoActivity;
import com.telrelia.fishing.app.contents.diary.DiaryCommentActivity;
import com.telrelia.fishing.app.contents.mytianxia.MyTianxianActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ExpressionUtil;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class DiaryCommentAdapter extends BaseListAdapter<CommentDiaryCommentListResultDataItem> {
	private static final String TAG = DiaryCommentAdapter.class.getSimpleName();
	/**
	 * Message codes the network callback sends to the Handler; no other class sees them.
	 */
	protected static final int LOADDATASUCCESS = 0;
	protected static final int LOADDATAFAILURE = 1;
	/**
	 * Depending on itemtypeid, this is sent as node_id, itemid or diary_id.
	 */
	private int id;

	/**
	 * Holds every page fetched so far and is passed whole to resetData, so the adapter shows all
	 * pages and not just the last one.
	 */
	private ArrayList<CommentDiaryCommentListResultDataItem> data = new ArrayList<CommentDiaryCommentListResultDataItem>();
	private int beginValue = 0;
	private int totalCount = 0;
	/**
	 * Bound to the looper of the thread that builds the adapter, so adapter state and list updates
	 * happen there and not inside the HTTP callback.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADDATASUCCESS:
				CommentGetDiaryCommentListResult result = (CommentGetDiaryCommentListResult) msg.obj;
				setState(AdapterState.STATE_NORMAL);
				// Both the base adapter's maximum and the local total take the server's total
				// count.
				setMaxCount(result.getData().getTotalCount());
				setTotalCount(result.getData().getTotalCount());
				resetData(data);
				break;
			case LOADDATAFAILURE:
				setState(AdapterState.STATE_ERROR);
				break;
			default:
				break;
			}
		};
	};

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * -1 until the first response arrives; see the page_index calculation in getMoreData.
	 */
	private int pageSize = -1;
	private int itemtypeid;

	public DiaryCommentAdapter(Context context, int id, int itemtypeid) {
		super(context);
		this.id = id;
		this.itemtypeid = itemtypeid;
		// Starts in the loading state so the first bind shows loading until the first page
		// arrives.
		mState = AdapterState.STATE_LOADING;
	}

	@Override
	public View createNormalView(Context context, int position, View convertView, CommentDiaryCommentListResultDataItem item) {
		if (convertView == null) {
			// Only itemtypeid 40 uses the layout with a tappable comment area; every other type
			// uses the plain diary comment row.
			if (itemtypeid == 40) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_in_mblog_comment_activity, null, false);
				// The listener is attached once per inflated view, so it keeps the item from that
				// first bind; onClick reads the tag below to reach the current item.
				convertView.findViewById(R.id.commentLayout).setOnClickListener(new ViewClickListener(item));
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_in_diary_comment, null, false);
			}
		}
		if (itemtypeid == 40) {
			// Refreshed on every bind, including recycled views, so the reply target matches the
			// row's current comment.
			convertView.findViewById(R.id.commentLayout).setTag(item);
		}
		ImageView headerImageView = (ImageView) convertView.findViewById(R.id.headerImageView);
		ImageUtils.displayImage(headerImageView, item.getAvatar(), R.drawable.head_default);
		// A new listener is set on each bind, so the avatar always opens the profile of the
		// comment now shown.
		headerImageView.setOnClickListener(new ViewClickListener(item));
		headerImageView.setClickable(true);
		((TextView) convertView.findViewById(R.id.nicknameTextView)).setText(item.getNickname());
		((TextView) convertView.findViewById(R.id.dateTextView)).setText(TimeUtils.getDateTimeOfUnixTimestamp(item.getDateline()));

		// The pattern picks bracketed tokens made of Latin letters, digits or CJK characters,
		// which ExpressionUtil turns into expression spans.
		SpannableString text = ExpressionUtil.getExpressionString(context, item.getContent(), "\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]");
		((TextView) convertView.findViewById(R.id.contentTextView)).setText(text);

		// A reply needs both a target nickname and a non-zero parent id; the content is then shown
		// as "回复" + nickname + ":" + content, replacing the plain text set just above.
		if (!TextUtils.isEmpty(item.getTonickname()) && item.getParentid() != 0) {
			SpannableString replyText = ExpressionUtil.getExpressionString(context, "回复" + item.getTonickname() + ":" + item.getContent(), "\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]");
			((TextView) convertView.findViewById(R.id.contentTextView)).setText(replyText);
		}
		return convertView;
	}

	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		AjaxParams params = new AjaxParams();
		// On the first call 0 / -1 gives page 0; after a page size of 20 arrives and 20 items are
		// held, the next request asks for page 1.
		params.put("page_index", data.size() / pageSize + "");
		params.put("begin_value", "" + beginValue);
		String url = "/v1/comment/getDiaryCommentList";
		// 29 queries the node comment list by node_id, which matches the itemtypeid the diary
		// detail adapter sends for image nodes; 2, 11, 40 and 27 query the generic list with type
		// and item id; any other value uses the diary list with diary_id.
		if (itemtypeid == 29) {
			url = "/v1/comment/getDiaryNodeCommentList";
			params.put("node_id", "" + id);
		} else if (itemtypeid == 2 || itemtypeid == 11 || itemtypeid == 40 || itemtypeid == 27) {
			url = "/v1/comment/getCommentList";
			params.put("itemtypeid", "" + itemtypeid);
			params.put("itemid", "" + id);
		} else {
			params.put("diary_id", "" + id);
		}
		mFinalHttp.getV2(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					CommentGetDiaryCommentListResult result = new CommentGetDiaryCommentListResult(new JsonFactory().createJsonParser(t));
					if (result != null && result.getStatus() == 0) {
						// The page size is stored before the list is appended, so the next
						// page_index uses the server's value.
						pageSize = result.getData().getPageSize();
						data.addAll(result.getData().getList());
						Message message = handler.obtainMessage(LOADDATASUCCESS, result);
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(LOADDATAFAILURE);
					}
				} catch (Exception e) {
					// Parse errors go through the same failure path as network errors, so the
					// adapter switches to its error state.
					onFailure(e, -1, "");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(LOADDATAFAILURE);
			}
		});
	}

	public class ViewClickListener implements View.OnClickListener {
		private CommentDiaryCommentListResultDataItem item;

		public ViewClickListener(CommentDiaryCommentListResultDataItem item) {
			this.item = item;
		}

		public void setItem(CommentDiaryCommentListResultDataItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// Only the avatar and the comment area are handled; taps on any other view do nothing.
			if (v.getId() == R.id.headerImageView) {
				if (item == null)
					return;
				Intent intent = new Intent();
				// Tapping your own avatar opens your own page on top of the task instead of the
				// general user detail screen.
				if (item.getUid() == AccountKeeper.readUid()) {
					intent.setClass(mContext, MyTianxianActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				} else {
					intent.putExtra("uid", item.getUid());
					intent.setClass(mContext, UserDetailInfoActivity.class);
				}
				mContext.startActivity(intent);
			} else if (v.getId() == R.id.commentLayout) {
				// recycled rows carry their current item in the tag
				CommentDiaryCommentListResultDataItem replyTo = v.getTag() instanceof CommentDiaryCommentListResultDataItem
						? (CommentDiaryCommentListResultDataItem) v.getTag() : item;
				((DiaryCommentActivity) mContext).showReplyTo(replyTo);
			}
		}
	}
}
