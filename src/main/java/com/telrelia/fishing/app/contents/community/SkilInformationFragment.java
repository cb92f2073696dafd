/*
 * Shows the news list of one tag inside a pager page, with pull-to-refresh and more rows loaded at
 * the list end. onCreateView resets paging, reads the tag from the "newstag" argument and sends
 * the first request. Each request posts its reply to handler, which parses it and either replaces
 * or extends NewsItemDataInfos, the list the adapter shares. pagerNo and beginValue track the
 * paging position. tv_no_data shows failure text whenever a reply is bad, but shows emptiness only
 * when nothing is listed.
 */
package com.telrelia.fishing.app.contents.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.NewsItemObj;
import com.telrelia.fishing.api.NewsTagInfo;
import com.telrelia.fishing.api.RecommentNewsObj;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.app.contents.news.NewsDetailActivity;
import com.telrelia.fishing.views.pulltorefresh.EndlessListViewFooter;
import com.telrelia.fishing.views.pulltorefresh.EndlessListview;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshBase;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshEndlessListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SkilInformationFragment extends Fragment implements
		View.OnClickListener {
	protected static final String TAG = "SkilInformationFragment";
	private Context mContext;
	private View contentView;
	private BaseActivity baseActivity;
	/**
	 * Chooses between 7200 and -1 as the cache time passed with each request in requsetListsData.
	 */
	private boolean useCashe = true; 
	private List<RecommentNewsObj> recommentNewsInfos = new ArrayList<RecommentNewsObj>();// 最新资讯
	private PullToRefreshEndlessListView lv_listview;
	private EndlessListview newsListview;
	private SkillInformationListAdapter adapter;
	private List<NewsItemObj> NewsItemDataInfos = new ArrayList<NewsItemObj>();// 列表数据

	protected static final int REQUESTLISTDATASUCCESS = 0x0001;
	protected static final int REQUESTLISTDATAFAILURE = 0x0001 << 1;

	private NewsTagInfo newsTagInfo;
	private int position;

	private int pagerNo = 0;
	/**
	 * Offset sent as begin_value; a reply that carries begin_value replaces it, and otherwise it
	 * keeps its last value.
	 */
	private int beginValue = 0;
	private int type_id = 0;
	/**
	 * Offset between list-view positions and data indexes: the row at position 1 opens item 0.
	 */
	private int headIndex = 1;
	private TextView tv_no_data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Resets paging and both lists first, since onCreateView can run again on the same
		// fragment instance when its view is recreated.
		initProperty();
		mContext = getActivity();
		baseActivity = (BaseActivity) getActivity();
		contentView = inflater.inflate(R.layout.information_fragment,
				container, false);
		Bundle mBundle = getArguments();
		// The arguments must hold a NewsTagInfo under "newstag"; its id becomes the type_id of
		// every request.
		newsTagInfo = (NewsTagInfo) mBundle.getSerializable("newstag");
		position = mBundle.getInt("position");
		type_id = newsTagInfo.getId();
		initView();
		initListView();
		initListener();
		requsetListsData();
		return contentView;
	}

	private void initProperty() {
		pagerNo = 0;
		beginValue = 0;
		recommentNewsInfos.clear();
		NewsItemDataInfos.clear();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUESTLISTDATASUCCESS:
				requsetListsDataSuccess((String) msg.obj);
				break;
			case REQUESTLISTDATAFAILURE:
				refreshComplete("获取数据失败");
				// The failure text appears only when nothing is listed, so a failed load-more
				// keeps the rows already shown.
				if (recommentNewsInfos!=null&&recommentNewsInfos.size()==0&&(NewsItemDataInfos!=null&&NewsItemDataInfos.size()==0)) {
					setErrorText("获取数据失败", true);
				}
				break;
			default:
				break;
			}
		}
	};

	private void requsetListsDataSuccess(String t) {
		JSONObject json = JSON.parseObject(t);
		Integer status = json.getInteger("status");
		JSONObject dataJson = JSON.parseObject(json.getString("data"));
		// A missing or non-zero status, or no data object, shows the failure text even over
		// existing rows and returns before any paging value changes.
		if (status == null || status != 0 || dataJson == null) {
			refreshComplete("获取数据失败");
			setErrorText("获取数据失败", true);
			return;
		}
		Integer nextBeginValue = dataJson.getInteger("begin_value");
		if (nextBeginValue != null) {
			beginValue = nextBeginValue;
		}
		List<NewsItemObj> newsItemObjDataInfos = JSON.parseArray(
				dataJson.getString("list"), NewsItemObj.class);
		if ((newsItemObjDataInfos != null) && (status ==0)) {
			if (newsItemObjDataInfos.size() > 0) {
				// The first page replaces the rows and later pages append, and pagerNo advances
				// only on a non-empty page.
				if (pagerNo == 0) {
					setRefreshData(newsItemObjDataInfos);
				} else {
					setMoreData(newsItemObjDataInfos);
				}
				pagerNo++;
			} else {
				// An empty page ends loading for good; "没有更多数据" appears only when no rows exist,
				// and otherwise the hint stays hidden.
				if (NewsItemDataInfos.size() > 0 || recommentNewsInfos.size() > 0) {
					tv_no_data.setVisibility(View.GONE);
				}else {
					setErrorText("没有更多数据", true);
				}
				refreshComplete("没有更多数据");
				newsListview.allLoadingComplete();
			}
		} else {
			refreshComplete("获取数据失败");
			setErrorText("获取数据失败", true);
		}
	}

	private void initView() {
		tv_no_data = (TextView) contentView.findViewById(R.id.tv_no_data);
	}

	private void initListView() {
		lv_listview = (PullToRefreshEndlessListView) contentView
				.findViewById(R.id.lv_listview);
		newsListview = lv_listview.getRefreshableView();
		EndlessListViewFooter endlessListViewFoot = newsListview
				.getEndlessListViewFoot();
		endlessListViewFoot.setFootBackgroundColor(getResources().getColor(
				R.color.pager_background_normal));
		adapter = new SkillInformationListAdapter(NewsItemDataInfos,
				mContext);
		lv_listview.setAdapter(adapter);
	}

	private void initListener() {
		lv_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<EndlessListview>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<EndlessListview> refreshView) {
						// Pull-to-refresh restarts at page 0 from the newest news and sends -1
						// instead of 7200. useCashe stays false for every later request, including
						// load-more.
						pagerNo = 0;
						beginValue = 0;
						useCashe=false;
						requsetListsData();
					}
				});
		newsListview
				.setLoadingListener(new EndlessListview.PullLoadingListViewListener() {
					@Override
					public void onLoading() {
						// Load-more sends the current pagerNo and beginValue, which the last
						// successful reply advanced.
						requsetListsData();
					}
				});
		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, NewsDetailActivity.class);
				intent.putExtra("news_id",
						NewsItemDataInfos.get(position - headIndex).getId());
				startActivity(intent);
			}
		});
	}

	private void requsetListsData() {
		// Hides any earlier hint before each request, so it only reappears if the new reply calls
		// for it.
		tv_no_data.setVisibility(View.GONE);
		AjaxParams params = new AjaxParams();
		params.put("begin_value", beginValue + "");
		params.put("page_index", pagerNo + "");
		// menu=type together with type_id selects this tag's list; begin_value and page_index
		// carry the paging position as strings.
		params.put("menu", "type");
		params.put("type_id", type_id + "");
		String url = "/v1/news/getNewsList";
		// 7200 until the first pull-to-refresh turns useCashe off, then -1.
		final int exoSeconds = useCashe ? 7200
				: -1;
		baseActivity.mFinalHttp.cachableGetV2(url, params,new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.d(TAG, "onSuccess:t:" + t);
				handler.sendMessage(handler.obtainMessage(REQUESTLISTDATASUCCESS, t));
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d(TAG, "onFailure:strMsg:" + strMsg);
				handler.sendEmptyMessage(REQUESTLISTDATAFAILURE);
			}
		},exoSeconds);
	}

	/**
	 * 设置加载更多时的数据
	 */
	private void setMoreData(List<NewsItemObj> result) {
		newsListview.loadingCompleted();
		NewsItemDataInfos.addAll(result);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置刷新的数据
	 */
	private void setRefreshData(List<NewsItemObj> result) {
		// A first page under 10 rows finishes the footer's loading state but, unlike an empty
		// page, does not call allLoadingComplete.
		if (result.size()<10) {
			newsListview.loadingCompleted();
		}
		NewsItemDataInfos.clear();
		NewsItemDataInfos.addAll(result);
		lv_listview.onRefreshComplete();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 完成下拉刷新和加载更多
	 */
	public void refreshComplete(String message) {
		// Ends both the footer's loading and the pull header's refresh, then redraws from the
		// shared list.
		newsListview.loadingCompleted();
		lv_listview.onRefreshComplete();
		adapter.notifyDataSetChanged();
	}
	/**
	 * visible chooses VISIBLE or GONE; the text is set in both cases.
	 */
	public void setErrorText(String text, boolean visible) {
		if (visible) {
			tv_no_data.setVisibility(View.VISIBLE);
		} else {
			tv_no_data.setVisibility(View.GONE);
		}
		tv_no_data.setText(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_one_image:
			// Only a view tagged with an Integer news id opens the detail screen; any other tag is
			// ignored.
			if (v.getTag() instanceof Integer) {
				int id = (Integer) v.getTag();
				Intent intent = new Intent(mContext, NewsDetailActivity.class);
				intent.putExtra("news_id", id);
				startActivity(intent);
			}
			break;
		}
	}
}
