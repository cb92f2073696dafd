/*
 * Chat tab that hosts the RongCloud conversation list plus entries for friends, notices and
 * customer service. onCreateView configures the embedded ConversationListFragment immediately when
 * the stored account has an IM token. Otherwise it starts RongHelper initialisation, and the
 * connect-success broadcast later calls initFragment. A receiver registered in onCreateView and
 * unregistered in onDestroyView handles connection, profile, logout and notice-count broadcasts,
 * updating local friend rows and the badge. A POST for the service uid returns through a Handler
 * and replaces the default uid used when opening the service chat.
 */
package com.telrelia.fishing.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.FisherResultDataItem;
import com.telrelia.fishing.api.UserGetUserCountResult;
import com.telrelia.fishing.app.contents.account.AccountFriendsActivity;
import com.telrelia.fishing.app.contents.account.AccountMessageNoticeActivity;
import com.telrelia.fishing.app.contents.chat.RongHelper;
import com.telrelia.fishing.app.contents.chat.privateChatActivity;
import com.telrelia.fishing.app.logics.AccountLogic;
import com.telrelia.fishing.db.DiaryDbModel;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.view.IconFontTextView;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ChatFragment extends BaseFragment implements View.OnClickListener {

	private ConversationListFragment fragment;
	private View view;
	private MainTabActivity mainTabActivity;
	private static final String TAG = "ChatFragment";
	private IconFontTextView iv_friends;
	private RelativeLayout ll_comment;
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The success broadcast covers the case where onCreateView found no token and deferred
			// list setup to this point.
			if ("com.telrelia.fishing_inent_connectrongsuccess".equals(action)) {
				// 连接成功
				initFragment();
			} else {
				if (action.equals("com.telrelia.fishing_inent_connectrongfailure")) {
				} else {
					if (action.equals("com.telrelia.finshing_intent_get_my_info_again_finish")) {
						Bundle bundle = intent.getExtras();
						if (bundle != null) {
							boolean success = bundle
									.getBoolean("com.telrelia.extra_success");
							// After the own-profile reload, success reconnects to the IM server
							// and failure disconnects it, each with a toast.
							if (success) {

								RongHelper.getInstance().connectRongServer();
								makeToast(R.string.connect_success);
							} else {
								makeToast(R.string.connect_failure);
								RongHelper.getInstance().disconnectRongServer();
							}
						}
					} else if (action
							.equals("com.telrelia.finshing_intent_get_other_info_finish")) {
						Bundle bundle = intent.getExtras();
						if (bundle != null) {
							boolean success = bundle
									.getBoolean("com.telrelia.extra_success");
							if (success) {
								// When success is true the uid extra must be present as an
								// Integer, while name, avatar and flag may be absent.
								int uid = (Integer) bundle
										.get("com.telrelia.extra_uid");
								String name = (String) bundle.get("name");
								String avatar = (String) bundle.get("avatar");
								String flag = (String) bundle.get("flag");
								FisherResultDataItem fisherItem = new FisherResultDataItem();
								fisherItem.setUid(uid);
								fisherItem.setNickname(name);
								fisherItem.setAvatar(avatar);
								// A friend row is inserted only when none exists for this uid,
								// which prevents duplicates; the IM user cache is refreshed either
								// way.
								boolean isExits = DiaryDbModel
										.selectFriendsIsExits(uid, context);
								if (!isExits) {
									DiaryDbModel.insertFriendsNotExits(
											fisherItem, context);
								}
								RongHelper.getInstance().refreshUser("" + uid,
										name, avatar);
								if (!TextUtils.isEmpty(flag)) {
									// Only the flag showMessageNotification hands the item to
									// RongHelper; any other or empty flag stops after the refresh.
									if (flag.equals("showMessageNotification")) {
										RongHelper.getInstance().setFisherItem(
												fisherItem);
									}
								}
							}

						}
					} else {
						if ("com.telrelia.finshing_intent_logout_finish".equals(action)) {
							makeToast("连接服务失败，请重新登录···");
						} else {
							if ("com.telrelia.finshing_intent_get_user_count_finish"
									.equals(action)) {
								Bundle bundle = intent.getExtras();
								if (bundle != null) {
									boolean success = bundle
											.getBoolean("com.telrelia.extra_success");
									if (success) {
										UserGetUserCountResult getUserCountResult = (UserGetUserCountResult) bundle
												.getParcelable("result");
										if (getUserCountResult != null) {
											// Badge rule: 0 hides it, 1 to 99 shows the number,
											// and anything above shows 99+. For example, 150
											// displays 99+ and 7 displays 7.
											noticeMessageCount = getUserCountResult
													.getData().getNewNotices();
											if (noticeMessageCount == 0) {
												messagesBadgeTextView
														.setVisibility(View.GONE);
											} else {
												if (noticeMessageCount > 99) {
													messagesBadgeTextView
															.setText("99+");
												} else {
													messagesBadgeTextView
															.setText(noticeMessageCount
																	+ "");
												}

												messagesBadgeTextView
														.setVisibility(View.VISIBLE);
											}
										}
									}
								}
							}
						}
					}

				}
			}
		}

	};
	private RelativeLayout rl_service;
	private TextView messagesBadgeTextView;
	private int noticeMessageCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a MainTabActivity; initFragment later reads its package name to build
		// the conversation URI.
		mainTabActivity = (MainTabActivity) getActivity();
		view = inflater.inflate(R.layout.activity_chat, null);
		// If the account has no IM section or no token, IM setup is started and the list waits for
		// the success broadcast. Otherwise the list is configured now unless this fragment already
		// did it.
		if (AccountKeeper.readUserInfo(mContext).getRongcloud_im() == null
				|| AccountKeeper.readUserInfo(mContext).getRongcloud_im()
						.getRongcloud_im_token() == null) {
			RongHelper.getInstance().initRongHepler();
		} else {
			if (fragment == null) {
				initFragment();
			}
		}
		// Registration happens on every view creation and is balanced by the unregister in
		// onDestroyView, so view recreation does not stack receivers.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telrelia.fishing_inent_connectrongsuccess");
		filter.addAction("com.telrelia.fishing_inent_connectrongfailure");
		filter.addAction("com.telrelia.finshing_intent_get_my_info_again_finish");
		filter.addAction("com.telrelia.finshing_intent_get_user_count_finish");
		filter.addAction("com.telrelia.fishing_intent_send_noread_message");
		filter.addAction("com.telrelia.finshing_intent_get_other_info_finish");
		filter.addAction("com.telrelia.finshing_intent_logout_finish");
		mContext.registerReceiver(receiver, filter);

		// initView must run before initListener because the listeners are attached to the views it
		// looks up.
		initView();
		initListener();
		requestServiceUid();

		return view;
	}

	private void initFragment() {
		fragment = (ConversationListFragment) getFragmentManager()
				.findFragmentById(R.id.conversationlist);
		Uri uri = Uri.parse("rong://" + mainTabActivity.getApplicationInfo().packageName)
				.buildUpon().appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") // 设置私聊会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")// 群组
				// 设置群组会话聚合显示
				.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(),
						"false")// 讨论组
				.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")// 系统
				.build();
		fragment.setUri(uri);

	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Counts are requested on every resume; the badge itself changes only in the receiver's
		// user-count branch.
		checkMessage();
	}

	@Override
	public void onDestroyView() {
		// Unregistering here pairs with the registration in onCreateView, since the view-level
		// lifecycle is where the receiver was added.
		mContext.unregisterReceiver(receiver);
		super.onDestroyView();
	}

	public void checkMessage() {
		AccountLogic.getUserCountResult(mContext, true);
	}

	private void initView() {
		iv_friends = (IconFontTextView) view.findViewById(R.id.iv_friends);
		ll_comment = (RelativeLayout) view.findViewById(R.id.ll_comment);
		messagesBadgeTextView = (TextView) view
				.findViewById(R.id.messagesBadgeTextView);
		rl_service = (RelativeLayout) view.findViewById(R.id.rl_service);
	}

	private void initListener() {
		iv_friends.setOnClickListener(this);
		ll_comment.setOnClickListener(this);
		rl_service.setOnClickListener(this);
	}

	private void requestServiceUid() {
		AjaxParams params = new AjaxParams();
		// Both callbacks only post messages, so parsing and the serviceUid update happen on the
		// thread whose looper the Handler was created with.
		mFinalHttp.postV2("/v1/common/getKefuUid", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.d(TAG, "t:" + t);
						handler.sendMessage(handler.obtainMessage(
								REQUESTSERVICESUCCESS, t));
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d(TAG, "strMsg:" + strMsg);
						handler.sendEmptyMessage(REQUESTSERVICEFAILED);
					}

				});
	}

	public static final int REQUESTSERVICESUCCESS = 1;
	public static final int REQUESTSERVICEFAILED = -1;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the success message is acted on; on failure serviceUid keeps its previous
			// value.
			switch (msg.what) {
			case REQUESTSERVICESUCCESS:
				requestServiceUidSuccess((String) msg.obj);
				break;
			}
		};
	};
	/**
	 * Fallback uid for the service chat, kept whenever the request fails or returns no usable
	 * kefu_uid.
	 */
	private int serviceUid = 4;

	private void requestServiceUidSuccess(String successData) {
		JSONObject totalObject = JSON
				.parseObject(successData);
		// The status must be 0 and data is read as a string and parsed again. For example,
		// {"status":0,"data":"{\"kefu_uid\":\"7\"}"} sets serviceUid to 7.
		Integer status = totalObject.getInteger("status");
		if (status == 0) {
			String data = totalObject.getString("data");
			if (!TextUtils.isEmpty(data)) {
				JSONObject dataObject = JSON
						.parseObject(data);
				String serviceUid = dataObject.getString("kefu_uid");
				if (!TextUtils.isEmpty(serviceUid)) {
					this.serviceUid = Integer.parseInt(serviceUid);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_friends:
			startActivity(new Intent(mContext, AccountFriendsActivity.class));
			break;
		case R.id.ll_comment:
			startActivity(new Intent(mContext, AccountMessageNoticeActivity.class));
			break;
		case R.id.rl_service:
			Intent intent = new Intent(mContext, privateChatActivity.class);
			// The service chat opens with the current serviceUid and the localized user_service
			// label as its nickname.
			intent.putExtra("uid", serviceUid);
			intent.putExtra("nickname", getString(R.string.user_service));
			startActivity(intent);
			break;
		}

	}

}
