/*
 * Shows a tabbed news screen whose tabs come from a server tag list, plus a search bar with a
 * drop-down panel of search recommendations. On create, when the network flag is set, a fixed
 * first tab is added, the recommendation request is scheduled one second later, and the tag
 * request is sent. Both replies come back through the shared handler on the main thread. The
 * handler appends the fetched tags after the fixed tab and only then builds the pager, so
 * newsTagInfosDatas is filled before initChildView runs. The recommendation text is cached in
 * searchDatas and handed to each NewsPopuwindon, so the panel can skip its own request.
 */
package com.telrelia.fishing.app.contents.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.api.HotBrandObj;
import com.telrelia.fishing.api.HotNewsObj;
import com.telrelia.fishing.api.NewsTagInfo;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.IconFontTextView;
import com.viewpagerindicator.TabPageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 资讯search主页面
 */

public class NewsInformationActivity extends BaseActivity implements
		View.OnClickListener {
	
	

	/**
	 * Handler code for a failed tag request or a reply with no usable tags; it hides the loading
	 * view and shows the error view.
	 */
	protected static final int ERRORDATA = 1003;
	/*** 去服务器端获取数据成功 **/
	protected static final int HAVEDATA = 1001;
	private IconFontTextView iv_right_img;
	private IconFontTextView leftButton;
	private RelativeLayout rl_title;
	private LinearLayout ll_search;
	private String TAG = "NewsInformationActivity";
	private TextView tv_cancel;
	private LinearLayout ll_loaddata;
	private ImageButton ib_clear;
	private EditText et_search;
	/**
	 * Sent as begin_value with the tag request; it stays 0 in this class.
	 */
	private int beginValue = 0;
	private List<HotBrandObj> hotBrandObjs = new ArrayList<HotBrandObj>();
	private List<HotNewsObj> hotNewsObjs = new ArrayList<HotNewsObj>();
	/**
	 * Tab sources for the pager. Index 0 is the fixed "latest" tab from addNewsData and fetched
	 * tags follow it, so a tab position equals its list index.
	 */
	private List<NewsTagInfo> newsTagInfosDatas = new ArrayList<NewsTagInfo>();
	private TabPageIndicator indicator;
	private NewsPopuwindon popuwindon;
	private LinearLayout error;
	/**
	 * Tag id that setCurrentItem looks for when the caller asked to open a specific tab.
	 */
	private static final int ACTIVITYID = 251;
	/**
	 * Raw JSON of the last successful recommendation reply. While it is empty, NewsPopuwindon
	 * fetches the data itself.
	 */
	private String searchDatas = "";
	protected static final int REQUESTSEARCHDATASUCCESS = 1;
	protected static final int REQUESTSEARCHDATAFAILURE = 2;
	/**
	 * Read from the launching intent's extras; it stays false when there are no extras.
	 */
	private boolean needSetCurrentItem = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.MTAEventStatistics(this, "news", "news_para");
		setContentView(R.layout.activity_news_information);
		if (getIntent() != null && getIntent().getExtras() != null) {
			needSetCurrentItem = getIntent().getExtras().getBoolean(
					"needSetCurrentItem");
		}
		initView();
		initListener();
		error = (LinearLayout) findViewById(R.id.error);
		// When offline, neither request is sent, so the tabs are never built and only the error
		// view is visible.
		if (!Setting.isNetConnected) {
			error.setVisibility(View.VISIBLE);
		} else {
			// addNewsData runs first so the fixed tab is at index 0 before the tag reply's tags
			// are appended.
			addNewsData();
			requestTagData();
		}
		
	}

	/** 初始化控件 */
	private void initView() {
		ll_loaddata = (LinearLayout) findViewById(R.id.ll_loaddata);
		iv_right_img = (IconFontTextView) findViewById(R.id.iv_right_img);
		leftButton = (IconFontTextView) findViewById(R.id.leftButton);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		ib_clear = (ImageButton) findViewById(R.id.ib_clear);
		et_search = (EditText) findViewById(R.id.et_search);
	}

	/** 初始化监听事件 */
	private void initListener() {
		iv_right_img.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		ib_clear.setOnClickListener(this);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				String searchText = et_search.getText().toString().trim();
				// An Enter key event or the keyboard search action starts a search. Any other
				// action falls through to the final return false.
				if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						|| actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (TextUtils.isEmpty(searchText)) {
						makeToast("请输入关键字");
						// An empty query consumes the action, so nothing is launched and the
						// keyboard stays open.
						return true;
					} else {
						Utils.hideKeyboard(et_search);
						Intent intent = new Intent(NewsInformationActivity.this, SearchNewsActivity.class);
						intent.putExtra("q", et_search.getText().toString()
								.trim());
						startActivity(intent);
						// After SearchNewsActivity is started with the trimmed text as "q", the
						// box is cleared and the bar returns to the title state.
						et_search.setText("");
						hidePopuWindow();
						return false;
					}
				}
				return false;
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is visible only while the box holds text.
				et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
				if (s.length() > 0) {
					ib_clear.setVisibility(View.VISIBLE);
				} else {
					ib_clear.setVisibility(View.GONE);
				}
			}
		});
	}

	/** 请求tag数据 */
	private void requestTagData() {
		AjaxParams params = new AjaxParams();
		params.put("begin_value", beginValue + "");
		String url = "/v1/news/getNewsType";
		mFinalHttp.getV2(url, params, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				JSONObject jsonObject = JSON.parseObject(t);
				Integer status = jsonObject.getInteger("status");
				String data = jsonObject.getString("data");
				List<NewsTagInfo> newsTagInfos = JSON.parseArray(data,
						NewsTagInfo.class);
				// A reply counts as data only when status is 0 and at least one tag was parsed;
				// any other reply sends ERRORDATA. The parsed list travels to the main thread as
				// msg.obj.
				if (status == 0 && newsTagInfos != null
						&& newsTagInfos.size() > 0) {
					handler.sendMessage(handler.obtainMessage(HAVEDATA,
							newsTagInfos));
				} else {
					handler.sendEmptyMessage(ERRORDATA);
				}
			}
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(ERRORDATA);
			}
		});
	}
	/** 添加最新数据 */
	private void addNewsData() {
		newsTagInfosDatas.add(new NewsTagInfo("最新", 0));
		// The recommendation request runs on the handler one second later, after the tag request
		// has been sent.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestSearchData();
			}
		}, 1000);
	}
	/**
	 * Builds the pager and tab indicator over newsTagInfosDatas; it is called only from the
	 * HAVEDATA branch of the handler.
	 */
	private void initChildView() {
		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
				getSupportFragmentManager());
		final ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(adapter);
		indicator = (TabPageIndicator) findViewById(R.id.tabindicator);
		indicator.setVisibility(View.VISIBLE);
		indicator.setViewPager(pager);
		if (needSetCurrentItem) {
			setCurrentItem();
		}
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	/** 设置跳转到taginfo **/
	private void setCurrentItem() {
		// Linear scan for the first tag whose id equals ACTIVITYID, defaulting to tab 0. Example:
		// ids [0, 12, 251] select index 2; with no match the "latest" tab stays selected.
		int currentIndex = 0;
		for (int i = 0; i < newsTagInfosDatas.size(); i++) {
			if (newsTagInfosDatas.get(i).getId() == ACTIVITYID) {
				currentIndex = i;
				break;
			}
		}
		indicator.setCurrentItem(currentIndex);
	}
	/**
	 * Creates one InfomationFragment per tag. The count follows the list size, so tabs match
	 * newsTagInfosDatas at the time the pager asks.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new InfomationFragment();
			Bundle args = new Bundle();
			// Each fragment receives its tag as "newstag" and its tab index as "position".
			args.putSerializable("newstag", (Serializable) newsTagInfosDatas.get(position));
			args.putInt("position", position);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Because getCount equals the list size, the modulo leaves every valid position
			// unchanged.
			return newsTagInfosDatas.get(position % newsTagInfosDatas.size())
					.getCname();
		}

		@Override
		public int getCount() {
			return newsTagInfosDatas.size();
		}
	}

	/** 控件点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.iv_right_img:
			// Opening search swaps the title for the search bar and creates a new popup each time,
			// anchored under rl_title, with the cached recommendation text.
			Utils.showKeyboard(et_search);
			rl_title.setVisibility(View.GONE);
			ll_search.setVisibility(View.VISIBLE);
			popuwindon = new NewsPopuwindon(this, mFinalHttp, et_search,
					searchDatas);
			popuwindon.setActivity(this);
			popuwindon.showAsDropDown(rl_title, 0, 0);
			break;
		case R.id.ib_clear:
			et_search.setText("");
			break;
		case R.id.tv_cancel:
			Utils.hideKeyboard(et_search);
			popuwindon.dismiss();
			rl_title.setVisibility(View.VISIBLE);
			ll_search.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	/**
	 * Handler:跟新UI
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HAVEDATA:
				ll_loaddata.setVisibility(View.GONE);
				@SuppressWarnings("unchecked")
				List<NewsTagInfo> newsTagInfos = (List<NewsTagInfo>) msg.obj;
				error.setVisibility(View.GONE);
					// The fetched tags go after the fixed "latest" tab, and the pager is built
					// only now that the list holds every tab.
					newsTagInfosDatas.addAll(newsTagInfos);
					initChildView();
				break;
			case ERRORDATA:
				ll_loaddata.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				break;
			case REQUESTSEARCHDATASUCCESS:
				// Only the raw reply text is kept; NewsPopuwindon parses it.
				String searchDatas = (String) msg.obj;
				NewsInformationActivity.this.searchDatas = searchDatas;
				break;
			case REQUESTSEARCHDATAFAILURE:
				String FailureMsg = (String) msg.obj;
				break;
			default:
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back while the popup is showing closes it, restores the title bar and consumes the key.
		// Otherwise the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && popuwindon != null && popuwindon.isShowing()) {
			rl_title.setVisibility(View.VISIBLE);
			ll_search.setVisibility(View.GONE);
			popuwindon.dismiss();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	/**
	 * 请求数据
	 */
	private void requestSearchData() {
		String url = "/v1/news/GetNewsSearchRecommend";
		// Same endpoint as NewsPopuwindon.requestDate, sent with no parameters.
		mFinalHttp.getV2(url, null, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				NewsInformationActivity.this.handler.sendMessage(handler
						.obtainMessage(REQUESTSEARCHDATASUCCESS, t));
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				NewsInformationActivity.this.handler
						.sendEmptyMessage(REQUESTSEARCHDATAFAILURE);
			}
		});
	}
	/**
	 * Called by the popup's click handlers and after a search is launched. It accepts a null
	 * popup, so it also works before search was ever opened.
	 */
	public void hidePopuWindow(){
		if (popuwindon != null) {
			popuwindon.dismiss();
		}
		rl_title.setVisibility(View.VISIBLE);
		ll_search.setVisibility(View.GONE);
	}
}
