/*
 * Shows one news item chosen by the integer "news_id" intent extra. When the network flag is set,
 * onCreate builds the views, wires listeners, registers a receiver and requests the news info;
 * otherwise it only shows the error view. Each network callback posts a message to the one
 * Handler, which changes views on the main thread. A successful news request loads the HTML body
 * and starts the related-news and comment-list requests, and the related-news result then fills
 * the tag flow layout. The bottom bar toggles between share/favorite buttons and a send button,
 * and between the soft keyboard and a two-page expression panel, through shared fields.
 */
package com.telrelia.fishing.app.contents.news;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.api.CommentDiaryCommentListResultDataItem;
import com.telrelia.fishing.api.CommentGetDiaryCommentListResult;
import com.telrelia.fishing.api.FavoriteCheckIsFavoriteResult;
import com.telrelia.fishing.api.NewsDetailTagListInfo;
import com.telrelia.fishing.api.NewsDetailsInfo;
import com.telrelia.fishing.api.NewsItemObj;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.chat.friends.ChatFriendsActivity;
import com.telrelia.fishing.app.contents.community.SkillInformationListAdapter;
import com.telrelia.fishing.app.contents.diary.DiaryCommentActivity;
import com.telrelia.fishing.app.contents.news.NewsSV.OnDispatchTouchListener;
import com.telrelia.fishing.app.contents.news.adapter.NewsDetailRecommentTagAdapter;
import com.telrelia.fishing.dialog.OpenPlatformShareDialog;
import com.telrelia.fishing.dialog.OpenPlatformShareDialog.OpenPlatformShareDialogListener;
import com.telrelia.fishing.dialog.OpenPlatformShareSelectDialog;
import com.telrelia.fishing.expression.ExpressionEdittext;
import com.telrelia.fishing.expression.ExpressionListener;
import com.telrelia.fishing.expression.ExpressionOneFragment;
import com.telrelia.fishing.expression.ExpressionTwoFragment;
import com.telrelia.fishing.expression.ExpressionViewpager;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ExpressionUtil;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.IconFontTextView;
import com.telrelia.fishing.view.ResizeLayout;
import com.telrelia.fishing.view.ResizeLayout.OnResizeListener;
import com.telrelia.fishing.view.ScrollViewNestListView;
import com.telrelia.thirdparty.ThirdParty;
import com.telrelia.thirdparty.ThirdParty.SharePlatformType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

/**
 * Acts as the click listener for every wired view, with onClick switching on the view id. As
 * ExpressionListener it receives the keyboard height and focus flag reported from elsewhere.
 */
public class NewsDetailActivity extends BaseActivity implements OnClickListener, ExpressionListener{
	private String TAG = "NewsDetailActivity";
	
	/**
	 * Dialog ids passed to showDialog; onCreateDialog builds the matching dialog for each.
	 */
	private static final int DIALOG_SELECT_OPEN_PLATFORM = 1000;
	private static final int DIALOG_WRITE_SHARE_CONTENT = 1001;

	/**
	 * Placeholder in the asset HTML template; getRealHtml replaces it with the news body before
	 * the WebView loads the page.
	 */
	public static final String REPLACECONTENT = "{{content}}";
	private Button tv_right_text;
	private String url = "";
	private TextView error;
	private ImageView iv_expression;
	private Button bt_send;
	private ExpressionEdittext et_comment;
	private ViewPager vp_expression;
	/** 删除键 */
	private ImageView iv_delete;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/** ExpressionFragment的根部局 */
	private LinearLayout ll_expression;
	/**
	 * Set true by the global layout listener while the visible window is over 100 px shorter than
	 * the root view. switchKeyBoardAndExpressions reads it to choose between showing the keyboard
	 * and showing the expression panel.
	 */
	private boolean keyboardFlag = false;
	/**
	 * Counts calls to expressionToKeyboard. Once it passes 1 while the panel is visible, the panel
	 * stays up in pan mode; it is reset to 0 after a comment is posted with the panel open.
	 */
	private int noKeyboard = 0;
	/**
	 * Gates the focus listener so gaining focus opens the keyboard only when true; getFlag and a
	 * tap on the input field set it.
	 */
	private boolean focusFlag = true;
	/**
	 * Keyboard height in pixels, from the resize listener (old height minus new) or from
	 * getKeyBoardHeight; used to size the expression panel.
	 */
	private int keyboardHeight = 0;
	private LinearLayout ll_comment_input;
	private LinearLayout ll_share_collect;
	private IconFontTextView iv_share,leftButton;
	private IconFontTextView  iv_collect;
	private ResizeLayout rootView;
	private NewsSV scrollView;
	/**
	 * Sent as "parent_id" with each comment; this class only ever sets it to 0, including after a
	 * successful post.
	 */
	private int parentId = 0;
	/**
	 * Read from the "news_id" extra in onCreate and stays 0 when the intent has no extras; it is
	 * sent as the item id in every request here.
	 */
	public int id;
	/**
	 * Item type sent with the comment requests; the favorite requests and comment-screen intents
	 * pass the literal 27 instead.
	 */
	private int itemtypeid = 27;
	private View dot_one;
	private View dot_two;
	private TextView tv_news_title;
	private TextView tv_news_time;
	private TextView tv_news_click;
	private WebView webview;
	private WebSettings settings;
	private ScrollViewNestListView lv_recomment_tag;
	private ScrollViewNestListView lv_recomment_news;
	private ScrollViewNestListView lv_recomment_comment;
	private LinearLayout ll_recomment_comment;
	private LinearLayout ll_recomment_news;
	private NewsDetailRecommentTagAdapter newsDetailRecommentTagAdapter;
	private NewsDetailRecommentCommentAdapter newsDetailRecommentCommentAdapter;
	/**
	 * Replaced by reference with the server's tag list on each news response, so it can become
	 * null when the response has no tags.
	 */
	private List<NewsDetailTagListInfo> newsDetailTagListInfos = new ArrayList<NewsDetailTagListInfo>();
	/**
	 * Holds at most the first three comments shown inline; the comment adapter was built over this
	 * same list instance.
	 */
	private List<CommentDiaryCommentListResultDataItem> commentDiaryCommentListResultDataItem = new ArrayList<CommentDiaryCommentListResultDataItem>();
	/**
	 * Related news shown under the article; each related-news response appends up to three items
	 * without clearing earlier ones.
	 */
	private List<NewsItemObj> recommentNewsItemObjs = new ArrayList<NewsItemObj>();
	private String htmlStr = "";
	private String shareUrl;
	private LinearLayout ll_recomment_tag;
	private NewsDetailsInfo newsDetailsInfo;
	private SkillInformationListAdapter recommentNewsAdapter;
	private TextView tv_watch_more_comment;
	private LinearLayout ll_newsTagLayout;
	private NewsTagFlowLayout newsTagLayout;
	/**
	 * Up to three followable tags; stays null until setRecommentTagData sees a non-empty tag list,
	 * and notifyTagListData returns early while it is null.
	 */
	private List<NewsDetailTagListInfo> showTags;
	private ProgressBar pb_progressbar;
	
	/**
	 * Set from each successful favorite check and flipped on each successful favorite
	 * create/delete; it picks the endpoint in onFavoriteButtonClicked.
	 */
	private boolean isFavorited = false;		/** 是否已收藏 */
	/**
	 * Set only when a favorite check succeeds, so onResume repeats the check after a failure or
	 * while logged out.
	 */
	private boolean hasCheckedFavorited = false;	/**  是否已经检查收藏 */
	/**
	 * Both credentials are built by string concatenation, so a null read becomes the text "null"
	 * rather than a null reference.
	 */
	private String accessToken = "";
	private String openId = "";
	
	/**
	 * 对应data数据的begin_value
	 */
	private int beginValue = 0;
	/**
	 * Sent as "page_index" for related news; nothing here changes it from 0.
	 */
	private int pagerNo = 0;

	/**
	 * Saved before the write-share dialog is shown because onCreateDialog and its send button read
	 * it to pick the title, default type and target.
	 */
	private ThirdParty.SharePlatformType selectedSharePlatform;

	/**
	 * Values of Message.what; each network callback posts one of these and the handler switches on
	 * it.
	 */
	protected static final int REQUESTDATASUCCESS = 0;
	protected static final int REQUESTDATAFAILURE = 2;
	protected static final int COMMEMTSUCCESS = 3;
	protected static final int COMMENTFAILURE = 4;
	protected static final int CHECKISFAVORITESUCCESS = 10;
	protected static final int CHECKISFAVORITEFAILURE = 11;
	protected static final int COLLECTSUCCESS = 12;
	protected static final int COLLECTFAILURE = 13;
	/**
	 * When true, related news uses a two-hour cache timeout; when false, -1 is passed instead.
	 */
	private boolean useCashe = true;
	
	/* 加载相关新闻消息*/
	private static final int LOADRECOMMENTNEWSSUCCESS = 14;
	/* 加载相关新闻消息失败*/
	private static final int LOADRECOMMENTNEWSFAILED = 15;
	/* 加载新闻评论*/
	private static final int LOADCOMMENTSUCCESS = 16;
	/* 加载新闻评论失败*/
	private static final int LOADCOMMENTFAILED = 17;
	/* 通过订阅取消订阅请求数据*/
	private static final int REQUESTDATASUCCESSONLYCHANGETAGDATA = 18;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records a statistics event for opening a news detail screen.
		Utils.MTAEventStatistics(this, "news_detail", "news_detail_para");
		setContentView(R.layout.activity_news_detail);
		error = (TextView) findViewById(R.id.error);
		// Credentials are read once here; the tag adapter receives these values when it is built
		// in initView.
		accessToken = "" + AccountKeeper.readAccessToken(this);
		openId = "" + AccountKeeper.readOpenId(this);
		if (getIntent().getExtras() != null) {
			// The extra is fetched as an Object, cast to Integer and unboxed, so it must have been
			// put as an int.
			id = (Integer) getIntent().getExtras().get("news_id");
		}
		leftButton = (IconFontTextView) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		ll_comment_input = (LinearLayout) findViewById(R.id.ll_comment_input);
		
		// Offline, initView is skipped and every view field except error, leftButton and
		// ll_comment_input stays null; that is why onClick and onKeyDown null-check the input
		// views.
		if(!Setting.isNetConnected) { //没有网络
			/** 错误提示信息 */
			error.setVisibility(View.VISIBLE);
			ll_comment_input.setVisibility(View.GONE);
		} else { //有网络
			// initView must run before initListener, which attaches listeners to views found
			// there, and both must finish before any handler message touches those views.
			initView();
			initListener();
			registerBroadcastReceiver();
			requestData(false);
		}
	}
	
	private void registerBroadcastReceiver() {
		// Both actions carry the tag id extra read in mBroadcastReceiver, which updates the follow
		// state shown for that tag.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telrelia.fishing.news__intent_attention_news_success");
		filter.addAction("com.telrelia.fishing.news__intent_cancelattention_news_success");
		registerReceiver(mBroadcastReceiver, filter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		/** 如果没有检查收藏，检查收藏 */
		if (!hasCheckedFavorited) {
			checkIsFavorite();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initView() {
		scrollView = (NewsSV) findViewById(R.id.scrollView);
		// Starts the page at the top of the scroll view.
		scrollView.scrollTo(0, 0);
		rootView = (ResizeLayout) findViewById(R.id.root);
		tv_right_text = (Button) findViewById(R.id.tv_right_text);
		iv_collect = (IconFontTextView) findViewById(R.id.iv_collect);
		ll_share_collect = (LinearLayout) findViewById(R.id.ll_share_collect);
		iv_share = (IconFontTextView) findViewById(R.id.iv_share);
		dot_one = findViewById(R.id.dot_one);
		dot_two = findViewById(R.id.dot_two);
		tv_news_title = (TextView) findViewById(R.id.tv_news_title);
		tv_news_time = (TextView) findViewById(R.id.tv_news_time);
		tv_news_click = (TextView) findViewById(R.id.tv_news_click);
		webview = (WebView) findViewById(R.id.webview);
		lv_recomment_news = (ScrollViewNestListView) findViewById(R.id.lv_recomment_news);
		lv_recomment_tag = (ScrollViewNestListView) findViewById(R.id.lv_recomment_tag);
		lv_recomment_comment = (ScrollViewNestListView) findViewById(R.id.lv_recomment_comment);
		ll_recomment_comment = (LinearLayout)findViewById(R.id.ll_recomment_comment);
		ll_recomment_news = (LinearLayout)findViewById(R.id.ll_recomment_news);
		ll_recomment_tag = (LinearLayout)findViewById(R.id.ll_recomment_tag);
		ll_newsTagLayout = (LinearLayout) findViewById(R.id.ll_newsTagLayout);
		newsTagLayout = (NewsTagFlowLayout) findViewById(R.id.newsTagLayout);
		tv_watch_more_comment = (TextView)findViewById(R.id.tv_watch_more_comment);
		pb_progressbar = (ProgressBar) findViewById(R.id.pb_progressbar);
		settings = webview.getSettings();
		// JavaScript is enabled for the asset template the article is wrapped in; zoom is off and
		// the wide viewport is not used.
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(true);
		// The client shows the progress bar when a page starts and replaces the page on errors;
		// the chrome client advances the bar and hides it at 100.
		webview.setWebViewClient(client);
		webview.setWebChromeClient(chromeClient);
		// Any touch dispatched through the scroll view hides the expression panel and the
		// keyboard. ll_expression is assigned a few lines below, before any touch can reach this
		// callback.
		scrollView.setOnDispatchTouchListener(new OnDispatchTouchListener() {
			@Override
			public void touchEvent(MotionEvent ev) {
				ll_expression.setVisibility(View.GONE);
				Utils.hideKeyboard(et_comment);
			}
		});
		
		et_comment = (ExpressionEdittext) findViewById(R.id.et_comment);
		vp_expression = (ViewPager) findViewById(R.id.vp_expression);
		iv_expression = (ImageView) findViewById(R.id.iv_expression);
		bt_send = (Button) findViewById(R.id.bt_send);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		ll_expression = (LinearLayout) findViewById(R.id.ll_expression);
		
		// Each adapter is built over a field list; the related-news and comment lists are mutated
		// in place later and the adapters are then told to refresh.
		recommentNewsAdapter = new SkillInformationListAdapter(recommentNewsItemObjs, this);
		lv_recomment_news.setAdapter(recommentNewsAdapter);
		
		// The tag adapter gets the credentials and the HTTP client, plus this activity twice as
		// constructor arguments.
		newsDetailRecommentTagAdapter = new NewsDetailRecommentTagAdapter(newsDetailTagListInfos, this, openId,accessToken,mFinalHttp,this);
		lv_recomment_tag.setAdapter(newsDetailRecommentTagAdapter);
		
		newsDetailRecommentCommentAdapter = new NewsDetailRecommentCommentAdapter(commentDiaryCommentListResultDataItem, this);
		lv_recomment_comment.setAdapter(newsDetailRecommentCommentAdapter);
	
		// Needs et_comment already found, since both expression fragments are bound to it.
		initViewPagerAdapter();
	}

	private void initListener() {
		// The resize listener records the keyboard height when the root layout shrinks.
		rootView.setOnResizeListener(resizeListener);
		ViewTreeObserver observer = rootView.getViewTreeObserver();
		// 键盘布局监听
		observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// 获取当前根视图在屏幕上显示的大小
				Rect r = new Rect();
				View view = NewsDetailActivity.this.getWindow().getDecorView();
				view.getWindowVisibleDisplayFrame(r);
				int screenHeight = view.getRootView().getHeight();
				int heightDifference = screenHeight - (r.bottom - r.top);
				if (heightDifference > 100) { // 判断软键盘是否在显示
					// While the keyboard is up the send button replaces share/favorite and the
					// input keeps focus.
					changeButton(false);
					keyboardFlag = true;
					et_comment.requestFocus();
				} else {
					// Keyboard gone: with no expression panel the bar goes back to share/favorite
					// and the input loses focus; with the panel open the send button stays.
					if(ll_expression.getVisibility() == View.GONE){
						changeButton(true);
						et_comment.clearFocus();
					} else{
						changeButton(false);
					}
					keyboardFlag = false;
				}
			}
		});

		et_comment.setOnClickListener(this);
		et_comment.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only opens the keyboard when focusFlag is true, so focus changes that arrive
				// while it is false do not switch the panel to the keyboard.
				if (hasFocus && focusFlag) {
					expressionToKeyboard();
				}
			}
		});

		et_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text makes the send button clickable with white text; empty text makes
				// it unclickable and restyles it.
				if (!TextUtils.isEmpty(et_comment.getText())) {
					bt_send.setClickable(true);
					bt_send.setTextColor(getResources().getColor(R.color.white));
					bt_send.setBackgroundResource(R.drawable.bg_mblog_detail_send_abnormal);
				} else {
					bt_send.setClickable(false);
					bt_send.setTextColor(getResources().getColor(R.color.common_dargreen));
					bt_send.setBackgroundResource(R.drawable.bg_mblog_detail_send_normal);
				}
			}
		});

		bt_send.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_expression.setOnClickListener(this);
		tv_right_text.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		iv_collect.setOnClickListener(this);
		
		vp_expression.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only two pages exist, so just positions 0 and 1 move the two indicator dots.
				if (position == 0) {// 显示第一页
					dot_one.setBackgroundResource(R.drawable.expression_dot_selected);
					dot_two.setBackgroundResource(R.drawable.expression_dot_normal);
				} else if (position == 1) {// 显示第二页
					dot_two.setBackgroundResource(R.drawable.expression_dot_selected);
					dot_one.setBackgroundResource(R.drawable.expression_dot_normal);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		lv_recomment_news.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Bounds check against the list size; a related item opens another instance of
				// this activity for that item's id.
				if (position >= 0 && position <= recommentNewsItemObjs.size() - 1) {
					Intent intent = new Intent();
					intent.setClass(NewsDetailActivity.this, NewsDetailActivity.class);
					intent.putExtra("news_id", recommentNewsItemObjs.get(position).getId());
					NewsDetailActivity.this.startActivity(intent);
				}
			}
		});
		
		lv_recomment_comment.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 0 && position <= commentDiaryCommentListResultDataItem.size() - 1) {
					// Any inline comment row opens the full comment screen for this news item, not
					// the tapped comment.
					intentToDiaryCommentActivity();
				}
			}
		});
		
		lv_recomment_tag.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows come from showTags, which the tag adapter displays; the tapped tag name
				// opens the label screen.
				if (position >= 0 && position <= (showTags.size() - 1)) {
					Intent intent = new Intent(NewsDetailActivity.this, NewsLabelActivity.class);
					intent.putExtra("tag", showTags.get(position).getTagname());
					NewsDetailActivity.this.startActivity(intent);
				}
			}
		});
		
		tv_watch_more_comment.setOnClickListener(this);
	}

	
	/**
	 * 请求数据
	 * 
	 * @param onlyChangeTagData
	 *            是否是从订阅和取消订阅界面回来，如果是，只改变数据，其他不变
	 */
	private void requestData(final boolean onlyChangeTagData){
		AjaxParams params = new AjaxParams();
		// Credentials go with the request, which the returned tag follow state may depend on.
		params.put("id", ""+id);
		params.put("openid", openId);
		params.put("access_token", accessToken);
		final String url = "/v1/news/getNewsInfo";
		mFinalHttp.getV2(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				// Stores the raw JSON through Utils before parsing.
				Utils.saveJsonData(t);
				JSONObject jsonObject = JSON.parseObject(t);
				// The status is unboxed from the JSON, so a response without "status" throws here
				// instead of reaching the failure branch.
				int status = jsonObject.getInteger("status");
				if (status == 0) {
					NewsDetailsInfo newsDetailsInfo = JSON.parseObject(jsonObject.getString("data"),
							NewsDetailsInfo.class);
					// A null "data" with status 0 sends no message, so the view stays unchanged
					// and no error is shown.
					if (newsDetailsInfo != null) {
						NewsDetailActivity.this.newsDetailsInfo = newsDetailsInfo;
						// Replaces the tag list reference; the handler then builds showTags from
						// it.
						NewsDetailActivity.this.newsDetailTagListInfos = newsDetailsInfo.getTags();
						if(onlyChangeTagData){
							// Returning from a follow/unfollow screen refreshes only the tag
							// section; a first load refreshes the whole page.
							handler.sendEmptyMessage(REQUESTDATASUCCESSONLYCHANGETAGDATA);
						} else{
							handler.sendEmptyMessage(REQUESTDATASUCCESS);
						}
					}
				} else {
					handler.sendEmptyMessage(REQUESTDATAFAILURE);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(REQUESTDATAFAILURE);
			}
		});
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and every view update below runs there, whichever thread posted the message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUESTDATASUCCESS:		/* 请求数据成功 */
				/** 网页URL */
				url = newsDetailsInfo.getWebview_url();
				/** 设置评论数 */
				tv_right_text.setText(newsDetailsInfo.getCountcomment() + "评论");
				// shareUrl feeds sharing; url is the WebView URL placed in the write-share dialog
				// text.
				shareUrl = newsDetailsInfo.getShare_url();
				htmlStr = getRealHtml(newsDetailsInfo.getContent());
				// The asset base URL lets relative links in the template resolve against the app's
				// assets folder.
				webview.loadDataWithBaseURL("file:///android_asset", htmlStr,
						"text/html", "UTF-8", null);
				// Share and favorite become clickable only after the news info exists, since the
				// share dialogs read it.
				iv_share.setClickable(true);
				iv_collect.setClickable(true);
				/** 新闻标题 */
				tv_news_title.setText(newsDetailsInfo.getTitle());
				/** 新闻点击数 */
				tv_news_click.setText(getString(R.string.news_click, Integer.valueOf(newsDetailsInfo.getClicks())));
				/** 新闻时间 */
				tv_news_time.setText(TimeUtils.getDateTimeOfUnixTimestampNoYear(Integer
						.parseInt(newsDetailsInfo.getDateline())));
				/** 设置可点击的订阅tag */
				setRecommentTagData();
				/** 获取相关新闻 */
				getNewsDatas();
				/** 获取新闻评论 */
				getCommentList();
				break;
			// Used after returning from the follow/unfollow flow: only the followable tag list is
			// rebuilt.
			case REQUESTDATASUCCESSONLYCHANGETAGDATA:
				setRecommentTagData();
				break;
			case REQUESTDATAFAILURE:
				error.setVisibility(View.VISIBLE);
				break;
			case COMMEMTSUCCESS:
				// msg.obj is the raw response body from sendComment.
				commentSuccess((String) msg.obj);
				break;
			case COMMENTFAILURE:
				hideProgressDialog();
				makeToast("评论失败");
				break;
			case CHECKISFAVORITESUCCESS:	/** 检查收藏 */
				hasCheckedFavorited = true;
				hideProgressDialog();
				FavoriteCheckIsFavoriteResult result = (FavoriteCheckIsFavoriteResult)msg.obj;
				// A value of 1 means favorited; it sets both the flag and the filled or outline
				// icon.
				isFavorited = result.getData().getIsfavorite() == 1;
				if (result.getData().getIsfavorite() == 1) {
					iv_collect.setText(getResources().getString(R.string.font_favor_fill));
				} else {
					iv_collect.setText(getResources().getString(R.string.font_favor));
				}
				break;
			case CHECKISFAVORITEFAILURE:
				hideProgressDialog();
				makeToast("加载收藏信息失败");
				break;
			case COLLECTSUCCESS:		/* 收藏成功 */
			{
				// The icon was already switched in onFavoriteButtonClicked before the request;
				// success only flips the flag and shows a toast.
				if(isFavorited) {
					makeToast("已取消收藏");
					isFavorited = false;
				} else {
					makeToast("已添加收藏");
					isFavorited = true;
				}
				break;
			}
			case COLLECTFAILURE:		/* 收藏失败 */
				makeToast("操作失败");
				break;
			case LOADRECOMMENTNEWSSUCCESS:		/* 加载相关新闻消息 */
				loadRecommentNewsSuccess((String) msg.obj);
				break;
			case LOADRECOMMENTNEWSFAILED:		/* 加载相关新闻消息失败 */
				// A failed related-news request hides the section and skips setNewsTagDatas, so
				// the tag flow layout stays empty.
				ll_recomment_news.setVisibility(View.GONE);
				break;
			case LOADCOMMENTSUCCESS:	/* 加载新闻评论 */
				loadCommentSuccess((CommentGetDiaryCommentListResult) msg.obj);
				break;
			case LOADCOMMENTFAILED:		/* 加载新闻评论失败 */
				ll_recomment_comment.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	private WebViewClient client = new WebViewClient(){
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The bar is hidden again by chromeClient once progress reaches 100.
			pb_progressbar.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Replaces the failed page with a short inline HTML message.
			view.loadDataWithBaseURL(null, "<font size='14'>网页加载失败</font>", "text/html", "utf-8", null);
		}
		
		@Override
		public void onReceivedSslError(WebView view,	SslErrorHandler handler, SslError error) {
			// Any SSL error cancels that load instead of proceeding.
			handler.cancel();
		} 
	};
	
	private WebChromeClient chromeClient = new WebChromeClient(){
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden; below that it only shows the progress value.
			if (newProgress == 100) {
				pb_progressbar.setVisibility(View.GONE);
			} else {
				pb_progressbar.setProgress(newProgress);
			}
		}
		
	};
	
	/** 提交评论 */
	private void commentSuccess(String t) {
		JSONObject jsonObject = JSON.parseObject(t);
		int status = jsonObject.getInteger("status");
		if (status == 0) {
			// A non-empty text from Utils.checkNeedToask is shown in place of the default success
			// toast.
			String toastStr = Utils.checkNeedToask(t, this);
			if (!TextUtils.isEmpty(toastStr)) {
				makeToast(toastStr);
			} else {
				makeToast("评论成功");
			}
			hideProgressDialog();
			// Clears the input and hint and resets parentId so the next comment is top-level.
			et_comment.setText("");
			et_comment.setHint("");
			parentId = 0;
			// With the expression panel open, it is closed and the keyboard counters are reset to
			// their starting values.
			if (ll_expression.getVisibility() == View.VISIBLE) {
				ll_expression.setVisibility(View.GONE);
				iv_expression.setImageResource(R.drawable.icon_expressions);
				keyboardFlag = false;
				noKeyboard = 0;
				focusFlag = true;
			}
			
			// After posting, opens the full comment screen with request code 609; its result codes
			// are handled in onActivityResult.
			Intent intent = new Intent(this, DiaryCommentActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("itemtypeid", 27);
			startActivityForResult(intent, 609);
		} else {
			hideProgressDialog();
			makeToast("评论失败");
		}
	}
	
	/** 改变发送按钮为分享，收藏按钮 */
	private void changeButton(Boolean showShareAndCollect) {
		// Called from the layout listener, so it checks that both views exist before changing
		// them.
		if (ll_share_collect != null && bt_send != null) {
			if (showShareAndCollect) {
				ll_share_collect.setVisibility(View.VISIBLE);
				bt_send.setVisibility(View.GONE);
			} else {
				ll_share_collect.setVisibility(View.GONE);
				bt_send.setVisibility(View.VISIBLE);
			}

		}
	}

	/** 初始化viewpager */
	private void initViewPagerAdapter() {
		// Both expression pages are bound to the comment field, into which they insert what the
		// user picks.
		ExpressionOneFragment oneFragment = ExpressionOneFragment.getInstance(et_comment);
		ExpressionTwoFragment twoFragment = ExpressionTwoFragment.getInstance(et_comment);
		fragments.add(oneFragment);
		fragments.add(twoFragment);
		ExpressionViewpager viewpager = new ExpressionViewpager(getSupportFragmentManager(), fragments);
		vp_expression.setAdapter(viewpager);
	}
	@Override
	public void getKeyBoardHeight(int height) {
		// Callback from the expression side; the panel list height is then recalculated from it.
		keyboardHeight = height;
		ExpressionUtil.reCountListHeight(keyboardHeight, ll_expression);
	}

	@Override
	public void getFlag(boolean focusFlag) {
		// Lets the expression side turn the focus listener's keyboard switch on or off.
		this.focusFlag = focusFlag;
	}
	
	private OnResizeListener resizeListener = new OnResizeListener() {
		@Override
		public void OnResize(int w, int h, int oldw, int oldh) {
			// Skips the first layout, when the old size is 0; only a shrink in height counts as
			// the keyboard rising.
			if (oldw != 0 && oldh != 0) {
				// 键盘弹起的时候
				if (h < oldh) {
					// From 1800 px down to 1100 px gives a keyboard height of 700 px.
					keyboardHeight = oldh - h;
					setbiaoqingViewHeight();
				}
			}
		}
	};
	
	// 高度需要自己设置，不要随着键盘调节大小
	private void setbiaoqingViewHeight() {
		// Gives the expression panel the keyboard's height so swapping one for the other keeps the
		// input bar in place.
		if (keyboardHeight != 0) {
			ViewGroup.LayoutParams biaoqingParams = ll_expression.getLayoutParams();
			biaoqingParams.height = keyboardHeight;
			ll_expression.setLayoutParams(biaoqingParams);
		}
	}
	public void expressionToKeyboard() {
		// On the first call (count 1) the else branch always runs; only from the second call on
		// can an open panel stay visible in pan mode.
		noKeyboard++;
		iv_expression.setImageResource(R.drawable.icon_expressions);
		if (ll_expression.getVisibility() == View.VISIBLE && noKeyboard > 1) {
			// Keeps the open panel while the keyboard comes up, panning the window instead of
			// resizing it.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		} else {
			// Closes the panel and uses resize mode so the layout shrinks for the keyboard.
			ll_expression.setVisibility(View.GONE);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		Utils.showKeyboard(et_comment);
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Every broadcast must carry extras; an empty tag id is ignored.
			String tagId = intent.getExtras().getString("com.telrelia.news_tag_id");
			if(!TextUtils.isEmpty(tagId)){
				// A follow success marks the tag followed (false means follow); a cancel marks it
				// not followed.
				if (action.equals("com.telrelia.fishing.news__intent_attention_news_success")) {
					notifyTagListData(tagId, false);
				} else if (action.equals("com.telrelia.fishing.news__intent_cancelattention_news_success")) {
					notifyTagListData(tagId, true);
				}
			}
		}
	};
	
	/**
	 *  当前activity是跳转之后的带回调的activity
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            703:回复返回,708/709:返回请求更新,713:查看更多回复
	 * @param data
	 *            回调返回,703时带回评论数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 703 returns a new comment count for the header button, 713 reloads the inline comments,
		// and 708 or 709 refresh only the tag data.
		if (resultCode == 703) {
			if (data != null && data.getExtras() != null) {
				int comments = data.getExtras().getInt("comments");
				tv_right_text.setText(comments + "评论");
			}
		} else if (resultCode == 713) {
			getCommentList();
		} else if (resultCode == 709 || resultCode == 708) {
			/** 重新请求该条新闻 */
			requestData(true);
		} else  if( resultCode == 708){
			/** 重新检查该条新闻是否收藏 */
			checkIsFavorite();
			/** 重新请求详情 */
			requestData(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 在WebView的History中返回
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first steps back through WebView history, then closes the expression panel,
			// then falls through to the default behavior.
			if (webview != null && webview.canGoBack()) {
				webview.goBack();
				return true;
			} else if (ll_expression != null && ll_expression.getVisibility() == View.VISIBLE) {
				ll_expression.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			// Only leftButton has a listener while offline, so these checks let it close the
			// screen when the input views were never found.
			if(ll_expression!=null){
				ll_expression.setVisibility(View.GONE);
			}
			if(et_comment!=null){
				Utils.hideKeyboard(et_comment);
			}
			finish();
			break;
		case R.id.tv_right_text:
		{
			/** 跳转到评论界面 */
			Intent intent = new Intent(this, DiaryCommentActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("itemtypeid", 27);
			// Opens the full comment screen with the same request code the other paths use.
			startActivityForResult(intent, 609);
		}
			break;
		case R.id.iv_collect:		/** 收藏按钮 */
		{
			// A guest is sent to login with request code 614 and an extra marking this screen as
			// the caller; a logged-in user toggles the favorite.
			if(!AccountKeeper.isLogin()){
				Intent intent = new Intent();
				intent.setClass(this,LoginActivity.class);
				intent.putExtra("com.telrelia.is_from_news_detail_activity", true);
				startActivityForResult(intent, 614);
			}else{
				onFavoriteButtonClicked();
			}
		}
			break;
		case R.id.iv_share:		/** 分享按钮 */
			Utils.hideKeyboard(et_comment);
			// The share text is built from the news info, which the news request brings.
			if (newsDetailsInfo != null) {
				showDialog(DIALOG_SELECT_OPEN_PLATFORM);
			}
			break;
		case R.id.tv_watch_more_comment:
			intentToDiaryCommentActivity();
			break;
		case R.id.et_comment:		/** 评论输入框 */
			// When the field gains focus here, the focus listener also calls expressionToKeyboard,
			// so one tap can raise noKeyboard by two.
			focusFlag = true;
			et_comment.requestFocus();
			expressionToKeyboard();
			break;
		case R.id.iv_expression:  	/** 表情符 */
			switchKeyBoardAndExpressions();
			break;
		case R.id.bt_send:      	/** 发送按钮*/
			// Sending requires login; the login screen is started without a result.
			if(!AccountKeeper.isLogin()){
				Intent intent = new Intent();
				intent.setClass(this,LoginActivity.class);
				startActivity(intent);
			}else{
				// The trimmed text is sent, so whitespace-only input counts as empty.
				String content = et_comment.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					sendComment(parentId, content);
					Utils.hideKeyboard(et_comment);
				}
			}
			break;
		case R.id.iv_delete:   		/**  删除键*/
			// Deletes one character before the cursor, or a whole bracketed token. With "ab[xx]"
			// and the cursor at 6, the last "[" is at 2 and the text from it ends in "]", so range
			// 2..6 is removed. With "a[b" and the cursor at 3, only index 2 is removed; at cursor
			// 0 nothing happens.
			int selectionStart = et_comment.getSelectionStart();
			if (selectionStart > 0) {
				String body = et_comment.getText().toString();
				if (!TextUtils.isEmpty(body)) {
					String tempStr = body.substring(0, selectionStart);
					int i = tempStr.lastIndexOf("[");
					if (i != -1) {
						CharSequence cs = tempStr.subSequence(i, selectionStart);
						// 光标前是完整的表情符时整体删除
						if (cs.charAt(cs.length() - 1) == ']') {
							et_comment.getEditableText().delete(i, selectionStart);
						} else {
							et_comment.getEditableText().delete(tempStr.length() - 1, selectionStart);
						}
					} else {
						et_comment.getEditableText().delete(tempStr.length() - 1, selectionStart);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/** 跳转到评论界面 */
	public void intentToDiaryCommentActivity(){
		Intent intent = new Intent(this, DiaryCommentActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("itemtypeid", 27);
		startActivityForResult(intent, 609);
	}

	
	/** 显示表情或者键盘*/
	public void switchKeyBoardAndExpressions() {
		// Without the keyboard up, shows it in pan mode. With it up, shows the panel, swaps the
		// icon and hides the keyboard while keeping focus in the field.
		if (!keyboardFlag) { // 显示键盘
			iv_expression.setImageResource(R.drawable.icon_expressions);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			Utils.showKeyboard(et_comment);
		} else {
			ll_expression.setVisibility(View.VISIBLE);
			iv_expression.setImageResource(R.drawable.icon_keyboard_new);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			Utils.hideKeyboardHaveFocus(et_comment);
		}
	}
	
	
	/** 分享选择对话框*/
	@Override
	protected Dialog onCreateDialog(int id) {
		// The platform creates a managed dialog once per id and reuses it on later showDialog
		// calls, so each dialog's content is set when it is first built.
		Dialog result = null;
		switch (id) {
		case DIALOG_SELECT_OPEN_PLATFORM: {
			result = new OpenPlatformShareSelectDialog(this, new OpenPlatformShareSelectDialog.PlatformSelectListener() {
				@Override
				public void onPlatformSelected(SharePlatformType type) {
					// The SinaWeibo type gets the share URL appended to the title.
					String title = newsDetailsInfo.getTitle();
					if (type == SharePlatformType.SinaWeibo ) {
						title += shareUrl;
					}
					// When ssoShare returns true the share is handled there and nothing else runs.
					if (ThirdParty.ssoShare(type,NewsDetailActivity.this,shareUrl,title,newsDetailsInfo.getCoverimg(),NewsDetailActivity.this.id, false)) {
						return;
					}

					selectedSharePlatform = type;
					// Sharing to friends needs login and opens the chat friend picker with the
					// news id, cover, title and description; other platforms go to the write-share
					// dialog.
					if(type==SharePlatformType.Friends){
						if(newsDetailsInfo!=null){
							if(!AccountKeeper.isLogin()){
								Intent intent = new Intent();
								intent.setClass(NewsDetailActivity.this,LoginActivity.class);
								startActivity(intent);
							}else{
								Intent intent = new Intent(NewsDetailActivity.this,ChatFriendsActivity.class);
								intent.putExtra("messageType", "news");
								intent.putExtra("id", NewsDetailActivity.this.id);
								intent.putExtra("imgUri", ""+newsDetailsInfo.getCoverimg());
								intent.putExtra("content", newsDetailsInfo.getTitle());
								intent.putExtra("description", newsDetailsInfo.getDescription());
								startActivity(intent);
							}
						}
					}else{
						showDialog(DIALOG_WRITE_SHARE_CONTENT);
					}
				}
			});
			break;
		}
	
		case DIALOG_WRITE_SHARE_CONTENT: {
			// The default share type is 0, or 1 for TencentWeibo, and is passed to the share
			// dialog.
			int defaultShareType = 0;
			if (selectedSharePlatform == SharePlatformType.TencentWeibo) {
				defaultShareType = 1;
			}
			
			OpenPlatformShareDialog shareDialog = new OpenPlatformShareDialog(this, defaultShareType,
					new OpenPlatformShareDialogListener() {
						@Override
						public void onSendButtonClicked(OpenPlatformShareDialog dialog) {
							// Shares the dialog's edited text with shareUrl and the cover image,
							// then closes the dialog and shows a progress dialog.
							ThirdParty.share(selectedSharePlatform, NewsDetailActivity.this, shareUrl,
									dialog.getContent(), newsDetailsInfo.getCoverimg(),NewsDetailActivity.this.id, false);
							dialog.dismiss();
							showProgressDialog("");
						}
					});
			result = shareDialog;
			shareDialog.setTitle("分享到新浪微博");
			shareDialog.setHintText("#" + newsDetailsInfo.getTitle() + "# 精彩内容快来看");
			// The prefilled text uses the WebView URL, while the share call itself sends shareUrl.
			shareDialog.setContent("钓鱼资讯 " + url);
			if (selectedSharePlatform == SharePlatformType.TencentWeibo) {
				shareDialog.setTitle("分享到腾讯微博");
			}
			// Uses the cover image when present, otherwise a fixed logo image.
			if (!TextUtils.isEmpty(newsDetailsInfo.getCoverimg())) {
				shareDialog.setImagePath(newsDetailsInfo.getCoverimg());
			} else {
				shareDialog.setImagePath("http://images.example/logo_200x200.png");
			}
			break;
		}
		default:
			result = super.onCreateDialog(id);
			break;
		}

		return result;
	}
	
	private void sendComment(int parentId, String content) {
		// The progress dialog is hidden when the handler processes either the success or the
		// failure message.
		showProgressDialog("加载中");
		AjaxParams params = new AjaxParams();
		params.put("parent_id", "" + parentId);
		params.put("content", content);
		params.put("itemtypeid", "" + itemtypeid);
		params.put("itemid", "" + id);
		String url = "/v1/comment/sendComment";
		mFinalHttp.postV2(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				// The raw body goes to the handler, which checks the status in commentSuccess.
				handler.sendMessage(handler.obtainMessage(COMMEMTSUCCESS, t));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(COMMENTFAILURE);
			}
		});
	}
	
	/**
	 * 收藏按钮点击
	 */
	private void onFavoriteButtonClicked() {
		AjaxParams params = new AjaxParams();
		params.put("itemid", "" + id);
		params.put("itemtypeid", "" + 27);
		String url = "/v1/favorite/createFavorite";
		// The endpoint depends on the current state: delete when favorited, create otherwise. The
		// icon changes before the server answers.
		if (isFavorited) {
			iv_collect.setText(R.string.font_favor);
			url = "/v1/favorite/deleteFavorite";
		} else {
			iv_collect.setText(R.string.font_favor_fill);
		}
		mFinalHttp.postV2(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					// Parses the body with a Jackson parser into the result type; a non-zero
					// status goes to onFailure with the server message.
					FavoriteCheckIsFavoriteResult result = new FavoriteCheckIsFavoriteResult(new JsonFactory().createJsonParser(t));
					if (result != null && result.getStatus() == 0) {
						handler.sendEmptyMessage(COLLECTSUCCESS);
					} else {
						onFailure(null, -1, result == null ? "" : result.getMessage());
					}
				} catch (IOException e) {
					onFailure(e, -1, "");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The failure message is attached, though the handler only shows a fixed toast.
				handler.sendMessage(handler.obtainMessage(COLLECTFAILURE, strMsg));
			}
		});
	}
	
	/**
	 * 检查新闻是否收藏
	 */
	private void checkIsFavorite() {
		// Runs only when logged in; the progress dialog shown here is hidden by either handler
		// outcome.
		if (AccountKeeper.isLogin()) {
			showProgressDialog("加载收藏信息");
			AjaxParams params = new AjaxParams();
			params.put("itemid", "" + id);
			params.put("itemtypeid", "" + 27);
			String url = "/v1/favorite/checkIsFavorite";
			mFinalHttp.postV2(url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						// A non-zero status or an IOException is routed to onFailure, which posts
						// the failure message.
						FavoriteCheckIsFavoriteResult result = new FavoriteCheckIsFavoriteResult(new JsonFactory().createJsonParser(t));
						if (result != null && result.getStatus() == 0) {
							handler.sendMessage(handler.obtainMessage(CHECKISFAVORITESUCCESS, result));
						} else {
							onFailure(null, -1, result == null ? "" : result.getMessage());
						}
					} catch (IOException e) {
						onFailure(e, -1, "");
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					handler.sendMessage(handler.obtainMessage(CHECKISFAVORITEFAILURE, strMsg));
				}
			});
		}
	}

	/**
	 * 获取相关新闻
	 */
	private void getNewsDatas() {
		AjaxParams params = new AjaxParams();
		// begin_value comes from the previous related-news response, starting at 0.
		params.put("begin_value", "" + beginValue);
		params.put("page_index", "" + pagerNo);
		params.put("menu", "new");
		params.put("id", "" + id);
		String url = "/v1/news/getNewsRelatedList";
		// 60 * 60 * 2 = 7200 seconds of cache; -1 is passed when caching is off.
		int cacheTimeOut = 60 * 60 * 2;// 2个小时
		if (!useCashe) {
			cacheTimeOut = -1;
		}

		mFinalHttp.cachableGetV2(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				handler.sendMessage(handler.obtainMessage(LOADRECOMMENTNEWSSUCCESS, t));
			}

			@Override
			public void onFailure(Throwable t, int errorNo,	String strMsg) {
				handler.sendEmptyMessage(LOADRECOMMENTNEWSFAILED);
			}
		}, cacheTimeOut);
	}
	
	/**
	 * 获取新闻的评论列表数据
	 */
	protected void getCommentList() {
		AjaxParams params = new AjaxParams();
		// Always asks for the first page from offset 0; loadCommentSuccess shows at most three of
		// its entries.
		params.put("page_index", "" + 0);
		params.put("begin_value", "" + 0);
		String url = "/v1/comment/getCommentList";
		params.put("itemtypeid", "" + itemtypeid);
		params.put("itemid", "" + id);
		mFinalHttp.getV2(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					CommentGetDiaryCommentListResult result = new CommentGetDiaryCommentListResult(
							new JsonFactory().createJsonParser(t));
					// A non-zero status is a failure; any exception while parsing also lands in
					// onFailure through the catch.
					if (result == null || result.getStatus() != 0) {
						handler.sendEmptyMessage(LOADCOMMENTFAILED);
						return;
					}
					Message message = handler.obtainMessage(LOADCOMMENTSUCCESS, result);
					handler.sendMessage(message);
				} catch (Exception e) {
					onFailure(e, -1, "");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(LOADCOMMENTFAILED);
			}
		});
	}
	
	private String getRealHtml(String content) {
		String resultContent = "";
		try {
			// Reads the whole template asset into one buffer sized by available() and decodes it
			// with the default charset.
			InputStream is = getAssets().open("html/news/show.html");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			resultContent = new String(buffer);
		} catch (IOException e) {
			// On an IOException the template stays empty, so the replacement yields an empty page
			// without the content.
			e.printStackTrace();
		}
		return resultContent.replace(REPLACECONTENT, content);
	}
	
	/** 加载相关新闻消息*/
	private void loadRecommentNewsSuccess(String data) {
		JSONObject response = JSON.parseObject(data);
		// The status is read but only checked after the list is parsed.
		Integer status = response.getInteger("status");
		JSONObject dataObject = JSON.parseObject(response.getString("data"));
		// With no data object the section is hidden, but the news tags are still added.
		if (dataObject == null) {
			ll_recomment_news.setVisibility(View.GONE);
			setNewsTagDatas();
			return;
		}
		// Saved for the next related-news request's begin_value.
		beginValue = dataObject.getInteger("begin_value");
		List<NewsItemObj> newsItemObjs = JSON.parseArray(dataObject.getString("list")	, NewsItemObj.class);
		if (newsItemObjs != null && newsItemObjs.size() > 0 && status == 0) {
			// Takes items from the first three positions only, skipping null entries, so a
			// five-item list adds three and a list with a null in it adds fewer.
			for(int i=0;i<3;i++){
				if(i <= newsItemObjs.size()-1){
					NewsItemObj item = newsItemObjs.get(i);
					if(item != null){
						recommentNewsItemObjs.add(item);
					}
				}
			}
			recommentNewsAdapter.notifyData(recommentNewsItemObjs);
			ll_recomment_news.setVisibility(View.VISIBLE);
		} else {
		 	ll_recomment_news.setVisibility(View.GONE);
		}
		/** 设置新闻可点击的tag 相关新闻和新闻内容相关的tag需要一同展示*/
		setNewsTagDatas();
	}
	
	/** 设置新闻可点击的tag */
	private void setNewsTagDatas(){
		if(newsDetailTagListInfos != null && newsDetailTagListInfos.size() > 0){
			// Adds one text view per tag to the flow layout; nothing is removed first, so each
			// call appends.
			for(NewsDetailTagListInfo info : newsDetailTagListInfos){
				addNewsTagTextView(""+info.getTagname());
			}
		} else{
			ll_newsTagLayout.setVisibility(View.GONE);
		}
	}
	
	/** 设置可点击的订阅tag */
	private void setRecommentTagData(){
		if(newsDetailTagListInfos != null && newsDetailTagListInfos.size() > 0 ){
			showTags = new ArrayList<NewsDetailTagListInfo>();
			for(NewsDetailTagListInfo info : newsDetailTagListInfos){
				// A tag qualifies when follow_enable parses to 1; the size check stops at three,
				// so five qualifying tags give the first three.
				if(Integer.parseInt(info.getFollow_enable()) == 1 && showTags.size()<=2){
					showTags.add(info);
				}
			}
			newsDetailRecommentTagAdapter.notifyData(showTags);
			// The section shows only when at least one tag qualifies.
			if(showTags.size() > 0 ){
				ll_recomment_tag.setVisibility(View.VISIBLE);
			} else {
				ll_recomment_tag.setVisibility(View.GONE);
			}
		} else{
			ll_recomment_tag.setVisibility(View.GONE);
		}
	}
	
	private void addNewsTagTextView(final String str) {
		TextView child = new TextView(this);
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		child.setBackgroundResource(R.drawable.btn_bg_round_corner_hollow_blue);
		// Right and bottom margins of 10 dp space the tags in the flow layout; the padding is
		// converted from dp the same way.
		params.setMargins(0, 0, Utils.dip2px(this, 10),Utils.dip2px(this, 10));
		child.setLayoutParams(params);
		child.setPadding(Utils.dip2px(this, 10),Utils.dip2px(this, 2),Utils.dip2px(this, 10),Utils.dip2px(this, 2));
		child.setText(str);
		child.setTextColor(getResources().getColor(R.color.action_bar_bg));
		// 初始化点击事件
		initOnClickEvents(child);
		// Each new child is added and a new layout is requested so the flow layout places it.
		newsTagLayout.addView(child);
		// 最后一步调用此方法，才能生成子控件
		newsTagLayout.requestLayout();
	}
	
	private void initOnClickEvents(final TextView tv) {
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsDetailActivity.this, NewsLabelActivity.class);
				// Opens the label screen for the tag text shown, which came from "" + tag name in
				// setNewsTagDatas.
				intent.putExtra("tag", tv.getText().toString());
				startActivity(intent);
			}
		});
	}
	
	/** 加载新闻评论消息*/
	private void loadCommentSuccess(CommentGetDiaryCommentListResult resultData) {
		// Clears the inline list first, so each load replaces the shown comments rather than
		// appending.
		commentDiaryCommentListResultDataItem.clear();
		// The local list shadows the field, so the field is reached through "this". The cast
		// requires getList to return an ArrayList.
		ArrayList<CommentDiaryCommentListResultDataItem> commentDiaryCommentListResultDataItem = (ArrayList<CommentDiaryCommentListResultDataItem>) resultData.getData().getList();
		if (commentDiaryCommentListResultDataItem != null && commentDiaryCommentListResultDataItem.size() > 0) {
			for(int i=0;i<3;i++){
				if(i <= commentDiaryCommentListResultDataItem.size()-1){
					CommentDiaryCommentListResultDataItem item = commentDiaryCommentListResultDataItem.get(i);
					if(item != null){
						this.commentDiaryCommentListResultDataItem.add(item);
					}
				}
			}
			newsDetailRecommentCommentAdapter.notifyData(this.commentDiaryCommentListResultDataItem);
			ll_recomment_comment.setVisibility(View.VISIBLE);
			// More than three comments in the page makes the "watch more" link clickable; three or
			// fewer show a non-clickable "all shown" text.
			if(commentDiaryCommentListResultDataItem.size()>3){
				tv_watch_more_comment.setText(getString(R.string.watch_more_comment));
				tv_watch_more_comment.setTextColor(getResources().getColor(R.color.action_bar_bg));
				tv_watch_more_comment.setClickable(true);
			}else{
				tv_watch_more_comment.setTextColor(getResources().getColor(R.color.dock_unselect_title));
				tv_watch_more_comment.setText(getString(R.string.show_all_comment));
				tv_watch_more_comment.setClickable(false);
			}
		} else {
			ll_recomment_comment.setVisibility(View.GONE);
		}
	}
	
	/** 
	 * 通过订阅取消订阅界面回来需要更新tag数据
	 * attentionOrNot为true时表示取消关注
	 * */
	public void notifyTagListData(String tagid,boolean attentionOrNot){
		if (showTags == null) {
			return;
		}
		for(NewsDetailTagListInfo info : showTags){
			// Tag ids are compared as strings; attentionOrNot true clears the follow flag, false
			// sets it.
			if(info.getTagid().equals(tagid)){
				if(attentionOrNot){
					info.setIs_follow(0);
				}else{
					info.setIs_follow(1);
				}
			}
		}
		// The adapter redraws from the same showTags list with the changed follow flags.
		newsDetailRecommentTagAdapter.notifyData(showTags);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Child views are removed before destroy, and the null check covers the offline path where
		// the WebView was never found.
		if(webview!=null){
			webview.removeAllViews();
			webview.destroy();
		}
	}
	
}
