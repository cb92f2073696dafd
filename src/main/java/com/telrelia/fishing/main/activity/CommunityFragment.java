/*
 * Builds the community screen: a ViewPager with two fixed tabs (microblog and home) followed by
 * one tab per news tag fetched from the server, and a title bar that can swap to a search box with
 * a popup of recommendations. onCreateView binds the views and listeners, seeds the two default
 * tags, schedules the recommendation request and starts the tag request. The network callbacks
 * post messages to the handler, which updates the tag lists and calls initChildView to rebuild
 * every pager fragment and the adapter. Success and failure replies both build the pager; a
 * failure leaves only the server tags that addNewsData has just emptied, so just the two default
 * tabs show. The title list and the server-only list must stay aligned, with server tag i at pager
 * position i + 2; reloadTagData repeats the same seed-then-request order.
 */
package com.telrelia.fishing.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.NewsTagInfo;
import com.telrelia.fishing.app.contents.MblogWriteActivity;
import com.telrelia.fishing.app.contents.community.CommunityHomeFragment;
import com.telrelia.fishing.app.contents.community.CommunityMblogFragment;
import com.telrelia.fishing.app.contents.community.CommunityVPAdapter;
import com.telrelia.fishing.app.contents.community.SearchCommunityNewsActivity;
import com.telrelia.fishing.app.contents.community.SkilInformationFragment;
import com.telrelia.fishing.app.contents.news.NewsPopuwindon;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.IconFontTextView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 处理新版社区里面的判断显示
 */
public class CommunityFragment extends BaseFragment implements
		View.OnClickListener {

	private final static int ACTIVITYID = 251;
	/**
	 * Number of fixed tabs ahead of the server tags, and so the index in newsTagInfosDatas where
	 * server tags begin.
	 */
	public final static int DEFAULTTABCOUNT = 2;
	
	/**
	 * Pager positions of the two fixed tabs; the first loop in initChildView switches on these
	 * values.
	 */
	public static final int MBLOG_TAB_INDEX = 0;
	public static final int HOME_TAB_INDEX = 1;
	
	protected static final String
			TAG = "CommunityFragment";

	private View view;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager mViewpager;
	private TabPageIndicator mIndicator;
	private CommunityHomeFragment communityHomeFragment;
	private RelativeLayout rl_title;
	private LinearLayout ll_search;
	private EditText et_search;
	private LinearLayout ll_loaddata, error;
	private TextView tv_cancel;
	 /**
	  * Sent as the begin_value request parameter; nothing in this class changes it from 0.
	  */
	 private int beginValue = 0;
	private ImageButton ib_clear;
	 /**
	  * Tab titles handed to the adapter: the two defaults first, then the server tags, one per
	  * fragment in the same order.
	  */
	 private List<NewsTagInfo> newsTagInfosDatas = new ArrayList<NewsTagInfo>(); 
	 /**
	  * Server tags only; initChildView creates one SkilInformationFragment for each.
	  */
	 private List<NewsTagInfo> newsTagInfosDatasFromServer = new ArrayList<NewsTagInfo>();
	 /**
	  * Raw body of the recommendation reply, passed to each new popup; it stays empty until that
	  * request succeeds.
	  */
	 private String searchDatas="";
	private NewsPopuwindon popuwindon;
	private IconFontTextView iv_right_img;
	/**标签是否拉取成功**/
	private boolean loadTagSuccess = false;
	/**
	 * The cast in onCreateView means this fragment only works inside MainTabActivity, otherwise a
	 * ClassCastException is thrown.
	 */
	private MainTabActivity attachActivity;
	protected static final int ERRORDATA = 1003;
	protected static final int HAVEDATA = 1001;
	protected static final int REQUESTSEARCHDATASUCCESS = 1;
	protected static final int REQUESTSEARCHDATAFAILURE = 2;
	/**
	 * Created with no Looper argument, so messages run on the thread that built the fragment (the
	 * UI thread), where the views may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what){
			
			case HAVEDATA:

                Log.d(TAG, "HAVEDATA");

				List<NewsTagInfo> newsTagInfos = (List<NewsTagInfo>) msg.obj;
				// Server tags are appended after the two default tags, so they take pager
				// positions 2 and up; a reply replaces the tags of an earlier one.
				newsTagInfosDatas.subList(DEFAULTTABCOUNT, newsTagInfosDatas.size()).clear();
				newsTagInfosDatasFromServer.clear();
				newsTagInfosDatas.addAll(newsTagInfos);
				newsTagInfosDatasFromServer.addAll(newsTagInfos);
                initChildView();
				
				break;
			case ERRORDATA:
				initChildView();
				break;
			case REQUESTSEARCHDATASUCCESS:
				searchDatas = (String) msg.obj;
				break;
			// A failed reply keeps whatever searchDatas already holds.
			case REQUESTSEARCHDATAFAILURE:
				break;
			}
			
		};
	};
	/**
	 * Page to open once the pager is built; read from the arguments.
	 */
	private int currentIndex = 0;
	private CommunityMblogFragment communityMblogFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        // getInt returns 0 when the key is missing, which keeps the first tab.
        Bundle bundle = getArguments();
        if(bundle != null){
            currentIndex = bundle.getInt("currentIndex");
        }

		getActivity().getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The themed wrapper gives the inflated layout, including the tab indicator, the
		// StyledIndicators style.
		Context context = new ContextThemeWrapper(getActivity(),
				R.style.StyledIndicators);
		LayoutInflater localInflater = inflater.cloneInContext(context);
		attachActivity = (MainTabActivity) getActivity();

		view = localInflater.inflate(R.layout.activity_community, null);
		initView();
		initListener();
		// addNewsData must run before requestTagData, because the HAVEDATA branch takes subList
		// from index 2 and would throw if the two defaults were missing.
		addNewsData();
		requestTagData();
		return view;
	}
	@Override
	public void onResume() {
		@SuppressWarnings("unused")
		long now = new Date().getTime();
		super.onResume();
	}
	private void initView() {
		ll_loaddata = (LinearLayout) view.findViewById(R.id.ll_loaddata);
		iv_right_img = (IconFontTextView) view.findViewById(R.id.iv_right_img);
		ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
		rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		ib_clear = (ImageButton) view.findViewById(R.id.ib_clear);
		et_search = (EditText) view.findViewById(R.id.et_search);
		error = (LinearLayout) view.findViewById(R.id.error);
	}

	/**
	 * Accepts positions up to size - 1 of the title list. Example: 2 defaults + 5 server tags = 7
	 * titles, so 6 is selected and 7 is ignored. Nothing happens before initChildView has set the
	 * pager.
	 */
	public void setCurrentItem(int position) {
		//设置新闻分类的子项
		
		if (mViewpager != null && position <= newsTagInfosDatas.size()-1) {
			
			mIndicator.setCurrentItem(position);
		}
	}
	private void initListener() {
		iv_right_img.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		ib_clear.setOnClickListener(this);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				String searchText = et_search.getText().toString().trim();
				// Acts when a key event with Enter or the keyboard's search action comes along.
				// Any other action falls through and returns false.
				if(actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
					if (TextUtils.isEmpty(searchText)) {
						makeToast("请输入关键字");
						// Returning true consumes the action, so the box stays open for input.
						return true;
					} else {
						Utils.hideKeyboard(et_search);
						Intent intent = new Intent(attachActivity,
								SearchCommunityNewsActivity.class);
						// The trimmed query goes to the search screen as the "q" extra.
						intent.putExtra("q", et_search.getText().toString().trim());
						startActivity(intent);
						// Clears the box and collapses the search bar, returning to the title bar.
						et_search.setText("");
						hidePopuWindow();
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
				et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
				// The clear button is only visible while the box holds text.
				if (s.length() > 0) {
					ib_clear.setVisibility(View.VISIBLE);
				} else {
					ib_clear.setVisibility(View.GONE);
				}
			}
		});
	
		
	
	}
	/** 请求标签页面 */
	private void requestTagData() {
		AjaxParams params = new AjaxParams();
		params.put("begin_value",beginValue+"");
		String url = "/v1/news/getNewsType";
		mFinalHttp.getV2(url,params,new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String t) {
				JSONObject jsonObject=JSON.parseObject(t);
				int status=jsonObject.getInteger("status");
				String data=jsonObject.getString("data");
				List<NewsTagInfo> newsTagInfos=JSON.parseArray(data, NewsTagInfo.class);
						// An empty or missing tag list counts as a failure, just like a non-zero
						// status.
						if (status == 0 && newsTagInfos!=null&&newsTagInfos.size()>0) {
							loadTagSuccess = true;
							handler.sendMessage(handler.obtainMessage(
							CommunityFragment.HAVEDATA, newsTagInfos));
						} else {
							loadTagSuccess = false;
							handler.sendEmptyMessage(CommunityFragment.ERRORDATA);
						}
			}
			@Override
			public void onFailure(Throwable t, int errorNo,String strMsg) {
				    loadTagSuccess =false;
					handler.sendEmptyMessage(CommunityFragment.ERRORDATA);
			}
		});
	}
	/** 添加两个默认标签 */
	private void addNewsData() {
		// Both lists are emptied first, so a reload starts again from only the two default tabs.
		newsTagInfosDatas.clear();
		newsTagInfosDatasFromServer.clear();
		newsTagInfosDatas.add(new NewsTagInfo(getString(R.string.dock_blog), 0));
		newsTagInfosDatas.add(new NewsTagInfo(getString(R.string.dock_home), 1));

		// The recommendation request runs one second later on the handler. Every call, including
		// the one from reloadTagData, schedules another request.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				requestSearchData();
			}
		}, 1000);
	}
	private void initChildView() {
		// Every call rebuilds all fragments from scratch, so the default fragments are fetched
		// again as well.
		fragments.clear();
		//初始化
		mViewpager = (ViewPager) view.findViewById(R.id.viewpager);
		mIndicator = (TabPageIndicator) view.findViewById(R.id.tabindicator);
		mViewpager.removeAllViews();

		for (int i = MBLOG_TAB_INDEX; i < DEFAULTTABCOUNT; i++) {
			switch (i) {
			case MBLOG_TAB_INDEX:
				// Kept in a field so onActivityResult can forward results to it.
				communityMblogFragment = CommunityMblogFragment.getInstance();

				fragments.add(communityMblogFragment);
				break;
			case HOME_TAB_INDEX:
				communityHomeFragment = CommunityHomeFragment.getInstance();
				fragments.add(communityHomeFragment);
				break;
			}
		}
		for (int i = 0; i < newsTagInfosDatasFromServer.size(); i++) {
			Fragment newsContentsFragment = new SkilInformationFragment();
			Bundle args = new Bundle();
			args.putSerializable("newstag", newsTagInfosDatasFromServer.get(i));
			// "position" is the index in the server list, not in the pager. Example: server tag 2
			// gets position 2 but appears at pager index 4.
			args.putInt("position", i);
			newsContentsFragment.setArguments(args);
			fragments.add(newsContentsFragment);
		}
		
		// Both lists have 2 + n entries, so each fragment lines up with its title.
		mViewpager.setAdapter(new CommunityVPAdapter(getChildFragmentManager(), fragments,
				newsTagInfosDatas));

		mIndicator.setVisibility(View.VISIBLE);
		mIndicator.setViewPager(mViewpager);
		mIndicator.notifyDataSetChanged();
		
		// Zero is already the page shown first, so only a larger index is applied.
		if(currentIndex > 0){
			//选择进入具体的界面
			setCurrentItem(currentIndex);
		}

		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){


			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				//滚动的状态，一般的变化值为0，1，2

			} });
	}
	/**
	 * True only once a popup has been created and is still showing. hidePopu dereferences
	 * popuwindon with no check, so callers test this first.
	 */
	public boolean needHidePopu(){
		return popuwindon !=null && popuwindon.isShowing();
	}
	public  void hidePopu(){
		rl_title.setVisibility(View.VISIBLE);
		ll_search.setVisibility(View.GONE);
		popuwindon.dismiss();
		
	}

	/**
	 * Hides the loading layout; nothing in this class calls it.
	 */
	public void firstChildFragmentReqSuccess(){
		 ll_loaddata.setVisibility(View.GONE);
	 }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right_img:
			Utils.showKeyboard(et_search);
			rl_title.setVisibility(View.GONE);
			ll_search.setVisibility(View.VISIBLE);
			// Each tap builds a new popup holding the current searchDatas, so recommendations that
			// arrive later reach the next popup.
			popuwindon = new NewsPopuwindon(attachActivity,mFinalHttp,et_search,searchDatas);
			popuwindon.setCommunityFragment(this);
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
		}
	}

	/**
	 * The reply body is forwarded unparsed; parsing is left to the popup.
	 */
	private void requestSearchData() {
		
		String url = "/v1/news/GetNewsSearchRecommend";
		mFinalHttp.getV2(url, null, new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String t) {
				handler.sendMessage(handler.obtainMessage(
						CommunityFragment.REQUESTSEARCHDATASUCCESS, t));
			}

			@Override
			public void onFailure(Throwable t, int errorNo,String strMsg) {
				handler.sendEmptyMessage(CommunityFragment.REQUESTSEARCHDATAFAILURE);
			}
		});
	}
	/**
	 * Unlike hidePopu, this tolerates a popup that was never created, and it restores the title
	 * bar either way.
	 */
	public void hidePopuWindow(){
		if(popuwindon!=null)
			popuwindon.dismiss();
		
	    rl_title.setVisibility(View.VISIBLE);
		ll_search.setVisibility(View.GONE);;
	
		}
	public boolean isLoadTagSuccess() {
		return loadTagSuccess;
	}
	public void setLoadTagSuccess(boolean loadTagSuccess) {
		this.loadTagSuccess = loadTagSuccess;
	}

	/**
	 * Same order as onCreateView: seed the defaults, then fetch the tags.
	 */
	public void reloadTagData() {
		addNewsData();
		requestTagData();
    	}

	

	/**
	 * resultCode为123时把结果转给微博页
	 * */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, and results with any other resultCode are dropped.
		if (communityMblogFragment != null && resultCode == MblogWriteActivity.RELEASEBLOG) {
			communityMblogFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
