/*
 * Shows one news tag: a header with the tag's cover, fan count and follow state, above a
 * pull-to-refresh list of news for that tag that loads more pages as the user scrolls. The
 * URL-encoded "tag" extra is decoded once and sent as tagname with the tag-info request and with
 * every list request. Network callbacks only post messages to a Handler, and the handler parses
 * the JSON and updates views; pagerNo and beginValue carry paging from one list response to the
 * next request. Follow and unfollow results are broadcast, and the receiver keeps any instance
 * showing the same tag in step. Sharing runs through two dialog ids: a platform picker, then, if
 * needed, a dialog where the user writes the share text.
 */
package com.telrelia.fishing.app.contents.news;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.CommonResult;
import com.telrelia.fishing.api.FisherCheckIsFollowResult;
import com.telrelia.fishing.api.LabelListNewsObj;
import com.telrelia.fishing.api.NewsDetailTagInfo;
import com.telrelia.fishing.app.TBaseTitleActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.chat.friends.ChatFriendsActivity;
import com.telrelia.fishing.app.contents.chat.privateChatActivity;
import com.telrelia.fishing.app.contents.news.adapter.LableNewsAdapter;
import com.telrelia.fishing.app.logics.AccountLogic;
import com.telrelia.fishing.db.DiaryDbModel;
import com.telrelia.fishing.dialog.OpenPlatformShareDialog;
import com.telrelia.fishing.dialog.OpenPlatformShareSelectDialog;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.views.pulltorefresh.EndlessListViewFooter;
import com.telrelia.fishing.views.pulltorefresh.EndlessListview;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshBase;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshEndlessListView;
import com.telrelia.thirdparty.ThirdParty;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class NewsLabelActivity extends TBaseTitleActivity implements View.OnClickListener {
	/**
	 * Dialog id of the share platform picker. Because showDialog keeps the dialog it built for an
	 * id, onCreateDialog runs for this id only the first time it is shown.
	 */
	private static final int DIALOG_SELECT_OPEN_PLATFORM = 1000;
	/**
	 * Set by the picker when ThirdParty.ssoShareNew does not handle the share; read when the
	 * write-content dialog is built and when its send button is pressed.
	 */
	private ThirdParty.SharePlatformType selectedSharePlatform;
	private static final int DIALOG_WRITE_SHARE_CONTENT = 1001;

	private String TAG = NewsLabelActivity.class.getSimpleName();
	private PullToRefreshEndlessListView news_lable_pull;
	private NewsDetailTagInfo newsDetailTagInfos;
	private TextView tv_right_text;
	private EndlessListview news_lable_endless;
	private View headView;
	/**
	 * Page index sent with each list request. While it is 0 the response replaces the list, and at
	 * any other value the response is appended; it is incremented only after a non-empty page.
	 */
	private int pagerNo = 0;
	/**
	 * While true, list requests may be answered from cache. A pull-to-refresh sets it to false,
	 * and no code here sets it back.
	 */
	private boolean useCashe = true;
	private ImageView iv_cover;
	/**
	 * Backing list handed to the adapter; it is changed in place and followed by
	 * notifyDataSetChanged, so the adapter always sees this instance.
	 */
	private List<LabelListNewsObj> labelListNewsObjInfo = new ArrayList<LabelListNewsObj>();
	private LableNewsAdapter adapter;
	private LinearLayout web_loading;
	private String title = "";
	/**
	 * Paging cursor taken from data.begin_value in each list response and sent back with the next
	 * request; reset to 0 by pull-to-refresh.
	 */
	private int beginValue = 0;
	private int ScreenWidth;
	/**
	 * Width-to-height ratio of the cover: its height is ScreenWidth / 1.6, so a 1080 px wide
	 * screen gives a 675 px tall cover.
	 */
	private float imageScale = 1.6f;
	private LinearLayout ll_labels;
	private TextView tv_attention;
	private LinearLayout ll_activity;
	private LinearLayout ll_attention;
	private LinearLayout ll_consult;
	/**
	 * Compere uid from the tag info. It is 0 until the head data arrives, and a value of 0 hides
	 * ll_labels.
	 */
	private int labelUid = 0;
	/**
	 * Picks follow or unfollow on a tap; it is set from the head data, the handler and the
	 * broadcast receiver.
	 */
	private boolean hasAttention = false;
	/**
	 * Tag id from the tag info, sent with follow requests and used to match broadcasts; it stays
	 * null until the head data arrives.
	 */
	private String tagid;
	protected String shareUrl;
	private ImageView iv_attention;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContent(R.layout.activity_news_label);

		setCancelListener();
		setRightTextVisible(true);

		// Read before initChildView, which uses it to size the cover.
		ScreenWidth = Utils.screenWidth(NewsLabelActivity.this);

		// Without extras, title stays "" and both requests go out with an empty tagname.
		if (getIntent().getExtras() != null) {
			title = getIntent().getExtras().getString("tag");
			// 解析URL编码
			try {
				// If decoding fails, title keeps the encoded text, which is both shown and sent.
				title = URLDecoder.decode(title, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			setName(title);
		}
		// The header must exist before initChildView, which looks up most of the tag views inside
		// it rather than in the activity layout.
		headView = LayoutInflater.from(NewsLabelActivity.this).inflate(R.layout.activity_news_label_head, null);
		// 吞掉头部的点击事件
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// initChildView also starts both requests. Their responses come back through the handler,
		// so the listeners set up by initListener are in place before any data is bound.
		initChildView();
		initListener();
		
		// Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		registerBroadcastReceiver();
	}

	/**
	 * 注册广播接收者
	 */
	private void registerBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		// The same two actions this activity sends after follow and unfollow. It therefore also
		// receives its own broadcasts, which set the state it has already set.
		filter.addAction("com.telrelia.fishing.news__intent_attention_news_success");
		filter.addAction("com.telrelia.fishing.news__intent_cancelattention_news_success");
		registerReceiver(mBroadcastReceiver, filter);
		
	}
	
	@Override
	protected void onResume() {

		super.onResume();
		// Read on each return, as the user may have logged in or out meanwhile. String
		// concatenation turns a null token or id into the text "null", which is then sent as is.
		accessToken = "" + AccountKeeper.readAccessToken(NewsLabelActivity.this);
		openId = "" + AccountKeeper.readOpenId(NewsLabelActivity.this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		backToNewsDetailActivity();
		super.onBackPressed();
	}

	/**
	 * Message codes posted from the network callbacks and dispatched by the handler below.
	 */
	protected static final int INITHEADDATASUCCESS = 0;
	protected static final int INITHEADDATAFAILURE = 1;
	protected static final int REQUESTDATASUCCESS = 2;
	protected static final int REQUESTDATAFAILURE = 3;
	protected static final int FOLLOWSUCCESS = 4;
	protected static final int FOLLOWFAILURE = 5;
	protected static final int UNFOLLOWSUCCESS = 6;
	protected static final int UNFOLLOWFAILURE = 7;
	protected static final int CHECKFOLLOWSTATUS = 8;
	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, the main
	 * thread, so every view change below runs there whatever thread a callback used.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITHEADDATASUCCESS:
				initHeadDataSuccess((String) msg.obj);
				break;
			case INITHEADDATAFAILURE:
				// Without tag info the header is dropped, so the list shows only news, and the
				// share button is hidden because the share text needs that info.
				web_loading.setVisibility(View.GONE);
				news_lable_endless.removeHeaderView(headView);
				setRightTextVisible(false);
				break;
			case REQUESTDATASUCCESS:
				requestDataSuccess((String) msg.obj);
				break;
			case REQUESTDATAFAILURE:
				// Both loading indicators are cleared so the user can pull or scroll again;
				// pagerNo and beginValue are left unchanged, so the retry asks for the same page.
				makeToast("您当前的网络出现了错误");
				refreshComplete();
				break;
			case FOLLOWSUCCESS:// 关注成功
				// Tells other screens showing this tag that it is now followed; the receiver
				// compares the tag id extra with its own tagid.
				Intent attentionSuccessIntent = new Intent();
				attentionSuccessIntent.putExtra("com.telrelia.news_tag_id", tagid);
				attentionSuccessIntent.setAction("com.telrelia.fishing.news__intent_attention_news_success");
				sendBroadcast(attentionSuccessIntent);
				
				hideProgressDialog();
				hasAttention = true;
				iv_attention.setImageResource(R.drawable.icon_attentioned);
				// The fan count is adjusted locally rather than fetched again, for example 12
				// becomes 13 here and goes back to 12 after an unfollow.
				newsDetailTagInfos.setFans_count(newsDetailTagInfos.getFans_count() + 1);
				tv_attention.setText("" + newsDetailTagInfos.getFans_count());
				makeToast("关注成功");
				break;
			case FOLLOWFAILURE:
				hideProgressDialog();
				makeToast("关注失败");
				break;
			case UNFOLLOWSUCCESS:// 取消关注成功
				Intent cancelAttentionSuccessIntent = new Intent();
				cancelAttentionSuccessIntent.putExtra("com.telrelia.news_tag_id", tagid);
				cancelAttentionSuccessIntent.setAction("com.telrelia.fishing.news__intent_cancelattention_news_success");
				sendBroadcast(cancelAttentionSuccessIntent);
				
				hasAttention = false;
				hideProgressDialog();
				iv_attention.setImageResource(R.drawable.icon_not_attention);
				newsDetailTagInfos.setFans_count(newsDetailTagInfos.getFans_count() - 1);
				tv_attention.setText("" + newsDetailTagInfos.getFans_count());
				makeToast("取消关注成功");
				break;
			case UNFOLLOWFAILURE:
				hideProgressDialog();
				makeToast("取消关注失败");
				break;
			case CHECKFOLLOWSTATUS:
				// Posted only by checkFollowStatus. An isfollow of 1 means followed; any other
				// value means not followed.
				FisherCheckIsFollowResult fisherCheckIsFollowResult = (FisherCheckIsFollowResult) msg.obj;
				if (fisherCheckIsFollowResult.getData().getIsfollow() == 1) {
					hasAttention = true;
					iv_attention.setImageResource(R.drawable.icon_attentioned);
				} else {
					hasAttention = false;
					iv_attention.setImageResource(R.drawable.icon_not_attention);
				}
				break;
			}
		};
	};
	private String accessToken = "";
	private String openId = "";
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle bundle = intent.getExtras();
			// A broadcast with no extras or no tag id is ignored. Until the head data sets tagid,
			// no broadcast can match.
			String tagId = bundle != null ? bundle.getString("com.telrelia.news_tag_id") : null;
			if (bundle != null && !TextUtils.isEmpty(tagId) && tagId.equals(tagid)) {
				if (action.equals("com.telrelia.fishing.news__intent_attention_news_success")) {
					hasAttention = true;
					iv_attention.setImageResource(R.drawable.icon_attentioned);
				} else if (action.equals("com.telrelia.fishing.news__intent_cancelattention_news_success")) {
					hasAttention = false;
					iv_attention.setImageResource(R.drawable.icon_not_attention);
				}
			}

		}
	};

	private void initHeadDataSuccess(String response) {
		web_loading.setVisibility(View.GONE);
		// Expects a numeric status. A nonzero status leaves the header as it is, with only the
		// loading view hidden.
		JSONObject object = JSON.parseObject(response);
		int status = object.getInteger("status");
		if (status == 0) {
			String data = object.getString("data");
			newsDetailTagInfos = JSON.parseObject(data, NewsDetailTagInfo.class);
			if (newsDetailTagInfos != null) {

				shareUrl = newsDetailTagInfos.getShare_url();

				String coverImg = newsDetailTagInfos.getCover();
				labelUid = newsDetailTagInfos.getCompere_uid();
				tagid = newsDetailTagInfos.getTagid();
				// A compere uid of 0 hides ll_labels and skips the fan count and follow icon, so
				// hasAttention keeps its previous value.
				if (labelUid == 0) {
					ll_labels.setVisibility(View.GONE);
				} else {
					ll_labels.setVisibility(View.VISIBLE);
					tv_attention.setText("" + newsDetailTagInfos.getFans_count());
					if (newsDetailTagInfos.getIs_follow() == 1) {
						hasAttention = true;
						iv_attention.setImageResource(R.drawable.icon_attentioned);
					} else {
						hasAttention = false;
						iv_attention.setImageResource(R.drawable.icon_not_attention);
					}
				}

				// Without a cover URL the image view is hidden, not filled with the placeholder.
				if (coverImg != null && coverImg.length() > 0) {
					ImageUtils.displayImage(iv_cover, coverImg, R.drawable.pic_default_diary);
				} else {
					iv_cover.setVisibility(View.GONE);
				}
			} else {
				// A status of 0 with no usable data removes the header, as a failed request does.
				news_lable_endless.removeHeaderView(headView);
			}
		}
	}

	private void requestDataSuccess(String response) {
		JSONObject responseObject = JSON.parseObject(response);
		Integer status = responseObject.getInteger("status");
		String data = responseObject.getString("data");
		// A missing or null data field makes parseObject return null, which is treated as the end
		// of the list.
		JSONObject dataObject = JSON.parseObject(data);
		if (dataObject == null) {
			refreshComplete();
			makeToast("没有更多数据");
			return;
		}
		String listData = dataObject.getString("list");
		// The returned cursor is sent with the next request. For example, after the first page
		// returns begin_value 40, the next request carries begin_value=40 and page_index=1.
		beginValue = dataObject.getInteger("begin_value");
		List<LabelListNewsObj> labelListNewsObjs = JSON.parseArray(listData, LabelListNewsObj.class);
		// A non-empty page either replaces the list (pagerNo 0) or is appended. An empty page
		// calls allLoadingComplete so the footer stops asking for more, and a nonzero status only
		// shows a toast.
		if (labelListNewsObjs != null && status == 0) {
			if (labelListNewsObjs.size() > 0) {
				if (pagerNo == 0) {
					setRefreshData(labelListNewsObjs);
				} else {
					setMoreData(labelListNewsObjs);
				}
				pagerNo++;

			} else {
				refreshComplete();
				news_lable_endless.allLoadingComplete();
			}
		} else {
			refreshComplete();
			makeToast("没有更多数据");
		}
	}

	public void initChildView() {
		tv_right_text = (TextView) findViewById(R.id.tv_right_text);
		tv_right_text.setText("分享");

		iv_cover = (ImageView) headView.findViewById(R.id.iv_cover);
		// Fixes the cover height from the screen width so the image keeps the 1.6 ratio.
		iv_cover.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (ScreenWidth / imageScale)));
		web_loading = (LinearLayout) findViewById(R.id.web_loading);
		tv_attention = (TextView) headView.findViewById(R.id.tv_attention);
		ll_labels = (LinearLayout) headView.findViewById(R.id.ll_labels);
		ll_activity = (LinearLayout) headView.findViewById(R.id.ll_activity);
		ll_attention = (LinearLayout) headView.findViewById(R.id.ll_attention);
		ll_consult = (LinearLayout) headView.findViewById(R.id.ll_consult);

		iv_attention = (ImageView) headView.findViewById(R.id.iv_attention);
		news_lable_pull = (PullToRefreshEndlessListView) findViewById(R.id.news_lable_pull);

		news_lable_endless = news_lable_pull.getRefreshableView();
		EndlessListViewFooter endlessListViewFoot = news_lable_endless.getEndlessListViewFoot();
		endlessListViewFoot.setFootBackgroundColor(getResources().getColor(R.color.pager_background_normal));
		// The header is added before the adapter is set; older ListView versions reject
		// addHeaderView after setAdapter.
		news_lable_endless.addHeaderView(headView);

		adapter = new LableNewsAdapter(NewsLabelActivity.this, labelListNewsObjInfo);
		news_lable_pull.setAdapter(adapter);
		// The tag-info and list requests are independent and run side by side; either may finish
		// first.
		initHeadData();
		requestData();

	}

	private void initHeadData() {
		AjaxParams params = new AjaxParams();
		// Sends the same paging fields as the list request, with their values at the moment of the
		// call.
		params.put("tagname", title);
		params.put("begin_value", "" + beginValue);
		params.put("page_index", "" + pagerNo);
		String url = "/v1/tag/getTagInfo";
		mFinalHttp.getV2(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				handler.sendMessage(handler.obtainMessage(INITHEADDATASUCCESS, t));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(INITHEADDATAFAILURE);
			}
		});
	}

	private void initListener() {
		tv_right_text.setOnClickListener(this);
		ll_activity.setOnClickListener(this);
		ll_attention.setOnClickListener(this);
		ll_consult.setOnClickListener(this);

		// 下拉刷新
		news_lable_pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<EndlessListview>() {
			@Override
			public void onRefresh(PullToRefreshBase<EndlessListview> refreshView) {
				// Resetting the cursor and page makes the response take the replace path in
				// requestDataSuccess; turning off the cache makes the request ask the server.
				beginValue = 0;
				pagerNo = 0;
				useCashe = false;
				requestData();
			}
		});

		// 底部滚动加载回调
		news_lable_endless.setLoadingListener(new EndlessListview.PullLoadingListViewListener() {
			@Override
			public void onLoading() {
				// Uses the pagerNo and beginValue left by the last successful page.
				requestData();
			}
		});
		news_lable_pull.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NewsLabelActivity.this, NewsDetailActivity.class);
				// The list position counts the header rows ahead of the first news item (the tag's
				// header is gone when its request failed), so they are subtracted to index into
				// labelListNewsObjInfo; the first news row maps to index 0.
				intent.putExtra("news_id", labelListNewsObjInfo.get(position - ((ListView) parent).getHeaderViewsCount()).getId());
				startActivity(intent);
			}
		});
	}

	private void requestData() {
		AjaxParams params = new AjaxParams();
		params.put("tagname", title);
		params.put("begin_value", "" + beginValue);
		params.put("page_index", "" + pagerNo);
		String url = "/v1/news/getNewsByTagList";

		// Cache lifetime passed to cachableGetV2: 7200 normally, and -1 once useCashe is false.
		int timeout = 7200;
		if (!useCashe) {
			timeout = -1;
		}

		mFinalHttp.cachableGetV2(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				handler.sendMessage(handler.obtainMessage(REQUESTDATASUCCESS, t));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(REQUESTDATAFAILURE);
			}
		}, timeout);
	}

	private void setMoreData(List<LabelListNewsObj> labelListNewsObjs) {
		// Ends the footer's loading state before the new rows are added.
		news_lable_endless.loadingCompleted();
		labelListNewsObjInfo.addAll(labelListNewsObjs);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 更新刷新的数据
	 * 
	 * @param labelListNewsObjs
	 */
	private void setRefreshData(List<LabelListNewsObj> labelListNewsObjs) {
		// A first page of under 10 items also ends the footer's loading state, for example a page
		// of 7. With 10 or more items the footer is left as it is.
		if (labelListNewsObjs.size() < 10) {
			news_lable_endless.loadingCompleted();
		}
		labelListNewsObjInfo.clear();
		labelListNewsObjInfo.addAll(labelListNewsObjs);
		adapter.notifyDataSetChanged();
		// Ends the pull-to-refresh animation that started this load.
		news_lable_pull.onRefreshComplete();
	}

	// 请求完数据取消各部分的Loading动画
	public void refreshComplete() {
		news_lable_endless.loadingCompleted();
		news_lable_pull.onRefreshComplete();
	}

	public void backToNewsDetailActivity() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			backToNewsDetailActivity();
			break;
		case R.id.tv_right_text:
			// The share text is built from the tag info, which the head request brings.
			if (newsDetailTagInfos != null) {
				showDialog(DIALOG_SELECT_OPEN_PLATFORM);
			}
			break;
		case R.id.ll_attention:
			// Login is started for a result. onActivityResult reloads the head data when the
			// result code is 712, so the follow state and fan count come from the server.
			if (!AccountKeeper.isLogin()) {
				Intent intent = new Intent();
				intent.putExtra("com.telrelia.isfromnewslabelactivity", true);
				intent.setClass(this, LoginActivity.class);
				startActivityForResult(intent, 612);
				return;
			}
			// Compares the logged-in uid with the tag's compere uid so a user cannot follow their
			// own tag.
			if (AccountKeeper.readUid() == newsDetailTagInfos.getCompere_uid()) {
				makeToast("不能关注自己");
				return;
			}
			if (hasAttention == true) {
				unfollow(labelUid);
			} else {
				follow(labelUid);
			}
			break;
		case R.id.ll_consult:
			Intent privateChatActivityIntent = new Intent();
			if (!AccountKeeper.isLogin()) {
				privateChatActivityIntent.setClass(NewsLabelActivity.this, LoginActivity.class);
				startActivity(privateChatActivityIntent);
				return;
			}
			// If the compere is not in the local friends table, their profile is fetched through
			// AccountLogic. The chat opens at once and does not wait for that fetch.
			boolean isExits = DiaryDbModel.selectFriendsIsExits(newsDetailTagInfos.getCompere_uid(), NewsLabelActivity.this);
			if (!isExits) {
				AccountLogic.getOtherInfo(NewsLabelActivity.this, mFinalHttp, newsDetailTagInfos.getCompere_uid(), "");
			}
			Intent chatIntent = new Intent(NewsLabelActivity.this, privateChatActivity.class);
			chatIntent.putExtra("uid", newsDetailTagInfos.getCompere_uid());
			// The chat nickname is the tag name; a null name becomes the text "null".
			chatIntent.putExtra("nickname", "" + newsDetailTagInfos.getTagname());
			startActivity(chatIntent);
			break;
		case R.id.ll_activity:
			makeToast("暂无活动，敬请期待");
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_SELECT_OPEN_PLATFORM:
			dialog = new OpenPlatformShareSelectDialog(
					this,
					new OpenPlatformShareSelectDialog.PlatformSelectListener() {
						@Override
						public void onPlatformSelected(ThirdParty.SharePlatformType platform) {
							// The share text is the tag name plus a suffix. Content over 100
							// characters is cut to its first 100, and any shorter or empty content
							// is replaced by the title. For example, 250 characters give the first
							// 100, while 60 characters give the title.
							String title = newsDetailTagInfos.getTagname() + "新闻中心";
							String content = newsDetailTagInfos.getContent();
							if (!TextUtils.isEmpty(content) && content.length() > 100) {
								content = content.substring(0, 100);
							} else {
								content = title;
							}
							
							// Returns false when it did not handle the share itself. In that case
							// Friends goes to the in-app friend picker and any other platform goes
							// to the write-content dialog.
							boolean isHandled = ThirdParty.ssoShareNew(platform, NewsLabelActivity.this, shareUrl,title,content, newsDetailTagInfos.getCover(),-1,false);
							if (!isHandled) {
								selectedSharePlatform = platform;

								if (platform == ThirdParty.SharePlatformType.Friends) {
									if (!AccountKeeper.isLogin()) {
										Intent loginIntent = new Intent();
										loginIntent.setClass(NewsLabelActivity.this, LoginActivity.class);
										startActivity(loginIntent);
									} else {
										Intent chatFriendsIntent = new Intent(NewsLabelActivity.this, ChatFriendsActivity.class);
										chatFriendsIntent.putExtra("messageType", "news_tag");
										// Qualified as the activity's field because the local
										// title above shadows it; this is the decoded tag name.
										chatFriendsIntent.putExtra("tag", NewsLabelActivity.this.title);
										chatFriendsIntent.putExtra("imgUri", "" + newsDetailTagInfos.getCover());
										chatFriendsIntent.putExtra("content", newsDetailTagInfos.getTagname());
										chatFriendsIntent.putExtra("description", newsDetailTagInfos.getContent());
										startActivity(chatFriendsIntent);
									}

								} else {
									showDialog(DIALOG_WRITE_SHARE_CONTENT);
								}
							}
						}
					});
			break;
		case DIALOG_WRITE_SHARE_CONTENT:
			OpenPlatformShareDialog shareDialog = new OpenPlatformShareDialog(this,
					selectedSharePlatform == ThirdParty.SharePlatformType.TencentWeibo ? 1 : 0,
					new OpenPlatformShareDialog.OpenPlatformShareDialogListener() {
						@Override
						public void onSendButtonClicked(OpenPlatformShareDialog dialog) {
							ThirdParty.share(selectedSharePlatform, NewsLabelActivity.this, shareUrl, dialog.getContent(), newsDetailTagInfos.getCover(),
									-1, false);
							dialog.dismiss();
							showProgressDialog("");
						}
					});
			// Content is cut to 70 characters. Other platforms get it in the hint; TencentWeibo
			// gets it prefilled with shareUrl appended and only the tag name in the hint.
			String content = newsDetailTagInfos.getContent();
			if (!TextUtils.isEmpty(content) && content.length() > 70) {
				content = content.substring(0, 70);
			}
			shareDialog.setTitle("分享到新浪微博");
			shareDialog.setHintText(newsDetailTagInfos.getTagname() + "新闻中心" + "  "+content );
			
			if (selectedSharePlatform == ThirdParty.SharePlatformType.TencentWeibo) {
				shareDialog.setTitle("分享到腾讯微博");
				shareDialog.setHintText(newsDetailTagInfos.getTagname() + "新闻中心");
				shareDialog.setContent(content + shareUrl);
			}
			dialog = shareDialog;

			// Falls back to a fixed image URL when the tag has no cover.
			if (!TextUtils.isEmpty(newsDetailTagInfos.getCover())) {
				shareDialog.setImagePath(newsDetailTagInfos.getCover());
			} else {
				shareDialog.setImagePath("http://static.example/logo_200x200.png");
			}
			break;
		default:
			// Other ids go to the base class.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	private void follow(int uid) {
		// 关注
		showProgressDialog("加载中...");
		AjaxParams params = new AjaxParams();

		// String concatenation sends "null" when tagid, openId or accessToken is null.
		params.put("tagid", "" + tagid);
		params.put("openid", "" + openId);
		params.put("access_token", "" + accessToken);

		mFinalHttp.postV2("/v1/tag/createFollowTag", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					// A null result or a nonzero status is passed to onFailure directly, as is a
					// JSONException, so every failure reaches the handler as FOLLOWFAILURE.
					CommonResult result = JSON.parseObject(t, CommonResult.class);
					if (result != null && result.getStatus() == 0) {
						handler.sendEmptyMessage(FOLLOWSUCCESS);
					} else {
						onFailure(null, -1, result != null ? result.getMessage() : "");
					}
				} catch (JSONException e) {
					onFailure(e, -1, "");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendMessage(handler.obtainMessage(FOLLOWFAILURE, strMsg));
			}
		});
	}

	private void unfollow(int uid) {
		// 取消关注
		showProgressDialog("加载中...");
		AjaxParams params = new AjaxParams();
		params.put("tagid", "" + tagid);
		params.put("openid", "" + openId);
		params.put("access_token", "" + accessToken);

		mFinalHttp.postV2("/v1/tag/deleteFollowTag", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					// Same result handling as follow, but failures are posted as UNFOLLOWFAILURE.
					CommonResult result = JSON.parseObject(t, CommonResult.class);
					if (result != null && result.getStatus() == 0) {
						handler.sendEmptyMessage(UNFOLLOWSUCCESS);
					} else {
						onFailure(null, -1, result != null ? result.getMessage() : "");
					}
				} catch (JSONException e) {
					onFailure(e, -1, "");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendMessage(handler.obtainMessage(UNFOLLOWFAILURE, t));
			}
		});
	}

	private void checkFollowStatus() {

		// Runs only for a logged-in user. Failures, parse errors and nonzero statuses are dropped
		// without a message, so the icon keeps its current state.
		if (AccountKeeper.isLogin()) {
			AjaxParams params = new AjaxParams();
			params.put("uid", "" + labelUid);
			mFinalHttp.postV2("/v1/fisher/checkIsFollow", params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					try {
						FisherCheckIsFollowResult result = JSON.parseObject(t, FisherCheckIsFollowResult.class);
						if (result != null && result.getStatus() == 0) {
							handler.sendMessage(handler.obtainMessage(CHECKFOLLOWSTATUS, result));
						}
					} catch (JSONException e) {
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
				}
			});
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloading the head data refreshes is_follow and the fan count for the account that is
		// now logged in.
		if (resultCode == 712){
			initHeadData();
		}
	}

}
