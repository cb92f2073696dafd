/*
 * Shows a paged list of conversations, each with the sender's avatar and nickname, the time of the
 * last message, its summary and an unread count. getMoreData requests the next page from the
 * message endpoint. Its callback posts HAVEDATA with the parsed result, or ERRORDATA, to handler.
 * handler appends the page to data, sets state and total count, and hands data to the base class.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.MessageGetFromUserListResult;
import com.telrelia.fishing.api.MessageGetFromUserListResultItem;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class AccountMessageAdapter extends
		BaseListAdapter<MessageGetFromUserListResultItem> {
	private ArrayList<MessageGetFromUserListResultItem> data = new ArrayList<MessageGetFromUserListResultItem>();
	/**
	 * Stays -1 until the first response; for the first request, 0 / -1 gives page 0.
	 */
	private int pageSize = -1;

	public AccountMessageAdapter(Context context) {
		super(context);
	}

	@Override
	public View createNormalView(Context context, int position, View v,
			MessageGetFromUserListResultItem model) {
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.list_item_in_account_message, null, false);
		}
		ImageView headerImageView = (ImageView) v
				.findViewById(R.id.headerImageView);
		// The avatar is passed to ImageUtils with the notice icon as its default drawable.
		ImageUtils.displayImage(headerImageView, model.getFromAvatar(),
				R.drawable.ic_account_message_notice);
		((TextView) v.findViewById(R.id.nicknameTextView)).setText(model
				.getFromNickname());
		((TextView) v.findViewById(R.id.dateTextView))
				.setText(TimeUtils.getDateOfUnixTimestamp(model
						.getLastdateline()));
		// A missing last message clears the text so a recycled row does not keep the previous
		// summary.
		if (model.getLastmessage() != null) {
			((TextView) v.findViewById(R.id.lastMessageTextView))
					.setText(model.getLastmessage().getLastsummary());
		} else {
			((TextView) v.findViewById(R.id.lastMessageTextView)).setText("");
		}
		TextView newCountTextView = (TextView) v
				.findViewById(R.id.newCountTextView);
		// INVISIBLE rather than GONE keeps the badge's space in the row layout when there are no
		// new messages.
		if (model.getNewcount() > 0) {
			newCountTextView.setVisibility(View.VISIBLE);
			newCountTextView.setText("" + model.getNewcount());
		} else {
			newCountTextView.setVisibility(View.INVISIBLE);
		}
		return v;
	}

	protected static final int HAVEDATA = 1000;
	protected static final int ERRORDATA = 1003;

	/**
	 * Created with the default constructor, so it handles messages on the looper of the thread
	 * that builds the adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HAVEDATA:
				MessageGetFromUserListResult result = (MessageGetFromUserListResult) msg.obj;
				pageSize = result.getData().getPageSize();
				data.addAll(result.getData().getList());
				setState(AdapterState.STATE_NORMAL);
				setMaxCount(result.getData().getTotalCount());
				resetData(data);
				break;
			case ERRORDATA:
				setState(AdapterState.STATE_ERROR);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		AjaxParams params = new AjaxParams();
		// With 20 rows loaded and page size 10, this requests page 2.
		params.put("page_index", "" + data.size() / pageSize);
		mFinalHttp.getV2("/v1/message/getFromUserList", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						try {
							MessageGetFromUserListResult result = new MessageGetFromUserListResult(
									new JsonFactory().createJsonParser(t));
							// Status 0 selects HAVEDATA; any other status or a null result selects
							// ERRORDATA.
							if (result != null && result.getStatus() == 0) {
								handler.sendMessage(handler.obtainMessage(
										HAVEDATA, result));
							} else {
								handler.sendEmptyMessage(ERRORDATA);
							}
						} catch (IOException e) {
							onFailure(e, -1, "");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						handler.sendEmptyMessage(ERRORDATA);
					}
				});
	}

}
