/*
 * Lets the user pick up to ten mutual-follow friends from a paged list, then sends each of them
 * one custom rich message built from the launching intent's extras. onCreate reads the extras and
 * derives a link from the message type, then builds the adapter, which loads friends and reports
 * selections back through SelectListener. The confirm button starts a chain of sends in which each
 * send callback advances sendNumber and starts the next send. Messages therefore go out one at a
 * time in selection order, and the screen closes once every selected uid has been tried.
 */
package com.telrelia.fishing.app.contents.chat.friends;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.app.contents.chat.CustomizeMessage;
import com.telrelia.fishing.view.IconFontTextView;
import com.telrelia.fishing.view.dialog.LoadDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

/**
 * 联系人列表
 *
 */
public class ChatFriendsActivity extends BaseActivity implements View.OnClickListener,
		ChatFriendsFollowsAdapter.SelectListener {

	private ChatFriendsFollowsAdapter adapter;
	private ListView lv_friends;
	private IconFontTextView leftButton;

	/**
	 * Selected friend uids in check order. selectNumber replaces this with the adapter's own list
	 * on every callback, so both classes then share one list object.
	 */
	private ArrayList<Integer> uids = new ArrayList<Integer>();
	private TextView tv_select_number;
	private LinearLayout ll_confirm;
	private String content, imageUrlStr, storeTypeStr, linkStr, description;
	/**
	 * Index into uids of the next recipient, and also the count of sends already finished, whether
	 * they failed or succeeded. It is compared with uids.size() to detect the end.
	 */
	private int sendNumber = 0;
	/**
	 * Failed sends, reported in the final toast.
	 */
	private int sendFailedNumber = 0;
	private LoadDialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_friends);

		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();

			content = bundle.getString("content");
			imageUrlStr = bundle.getString("imgUri");
			storeTypeStr = bundle.getString("messageType");
			description = bundle.getString("description");

			// Each known type maps to a link built from the matching extra ('id', 'tag' or 'url'),
			// so type "news" with id 42 ends in news/view/42. An unmatched type leaves linkStr
			// null.
			if (storeTypeStr.equals("diary")) {
				linkStr = "telrelia://diary/view/" + bundle.get("id");
			} else if (storeTypeStr.equals("pond")) {
				linkStr = "telrelia://pond/view/" + bundle.get("id");
			} else if (storeTypeStr.equals("news")) {
				linkStr = "telrelia://news/view/" + bundle.get("id");
			} else if (storeTypeStr.equals("news_tag")) {
				linkStr = "telrelia://news/tag/" + bundle.get("tag");
			} else if (storeTypeStr.equals("duiba_promotion")) {
				linkStr = "telrelia://credit/duiba?url=" + bundle.get("url");
			} else if (storeTypeStr.equals("public_web")) {
				linkStr = "telrelia://url/" + bundle.get("url");
			} else if (storeTypeStr.equals("youzan_goods")) {
				linkStr = "telrelia://goods/youzan?url=" + bundle.get("url");
			}
			// A missing or empty description falls back to the content text.
			if (TextUtils.isEmpty(description)) {
				description = content;
			}
		}
		initChildView();
		initListener();
	}

	private void initChildView() {
		leftButton = (IconFontTextView) findViewById(R.id.leftButton);
		ll_confirm = (LinearLayout) findViewById(R.id.ll_confirm);
		tv_select_number = (TextView) findViewById(R.id.tv_select_number);
		adapter = new ChatFriendsFollowsAdapter(this, this, this);
		adapter.setCustomMessage(new CustomizeMessage(content, imageUrlStr, linkStr, storeTypeStr, description));
		adapter.getMore(mFinalHttp);
		lv_friends = (ListView) findViewById(R.id.listView);
		lv_friends.setAdapter(adapter);
	}

	private void initListener() {
		leftButton.setOnClickListener(this);
		ll_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftButton:
				finish();
				break;
			case R.id.ll_confirm:
				// With nothing selected, only a toast is shown and nothing is sent.
				if (uids.size() == 0) {
					makeToast("请选择钓友");
				} else {
					loadDialog = new LoadDialog(this, "正在发送");
					loadDialog.show();
					// sendNumber starts at 0, so this sends only to the first selected uid; the
					// callbacks in sendCustomMessage send to the rest.
					sendCustomMessage(content, imageUrlStr, linkStr, storeTypeStr, description, uids.get(sendNumber));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 更新选择钓友的数量
	 */
	@Override
	public void selectNumber(int number, ArrayList<Integer> uids) {
		tv_select_number.setText("(" + number + ")");
		// Keeps the adapter's list reference rather than a copy.
		this.uids = uids;
	}

	/**
	 * 发送图文消息
	 */
	private void sendCustomMessage(String title, String imgUri, String id, String messageType, String description,
								   int uid) {
		CustomizeMessage customizeMessage = new CustomizeMessage(title, imgUri, id, messageType, description);
		// Sends into a private conversation whose target id is the uid as a string.
		RongIM.getInstance()
				.getRongIMClient()
				.sendMessage(Conversation.ConversationType.PRIVATE, "" + uid, customizeMessage, null, null,
						new RongIMClient.SendMessageCallback() {
							@Override
							public void onError(Integer messageId, RongIMClient.ErrorCode e) {
								// A failure still advances the index, so one failed send never
								// stalls the chain. With uids [5, 8, 9], the third callback makes
								// sendNumber 3 and sendFinish runs.
								sendNumber++;
								sendFailedNumber++;
								if (sendNumber == uids.size()) {
									sendFinish();
								} else {
									sendCustomMessage(content, imageUrlStr, linkStr, storeTypeStr,
											ChatFriendsActivity.this.description, uids.get(sendNumber));
								}
							}

							@Override
							public void onSuccess(Integer messageId) {
								sendNumber++;
								if (sendNumber == uids.size()) {
									sendFinish();
								} else {
									sendCustomMessage(content, imageUrlStr, linkStr, storeTypeStr,
											ChatFriendsActivity.this.description, uids.get(sendNumber));
								}
							}
						});
	}

	/**
	 * Called once, after the last callback; it dismisses the dialog opened in onClick and closes
	 * the screen.
	 */
	public void sendFinish() {
		if (sendFailedNumber > 0) {
			makeToast(sendFailedNumber + " 条消息发送失败");
		} else {
			makeToast("发送成功");
		}
		loadDialog.dismiss();
		finish();
	}

	/**
	 * 当有数据的时候显示确认按钮
	 */
	@Override
	public void haveData(boolean isHaveData) {
		// The confirm bar is shown only after a page with rows arrives; empty, failed or error
		// responses hide it.
		if (isHaveData) {
			ll_confirm.setVisibility(View.VISIBLE);
		} else {
			ll_confirm.setVisibility(View.GONE);
		}
	}
}
