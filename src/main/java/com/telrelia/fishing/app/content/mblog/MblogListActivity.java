/*
 * Shows a user's micro-posts for one item in a pull-to-refresh list that loads more pages as the
 * user scrolls. getListViewData requests /v1/mblog/getMblogList for the current pagerNo. Its
 * callback parses the JSON and sends HAVEDATA, NODATA or ERRORDATA to handler, which updates the
 * views on the main thread. For a non-empty page, getListViewDataSuccess replaces the list when
 * pagerNo is 0, appends otherwise, and then advances pagerNo. Pull-to-refresh and a 604 result
 * from a launched screen both reset pagerNo to 0 and turn caching off before reloading.
 */
package com.telrelia.fishing.app.content.mblog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.MblogListAdapter;
import com.telrelia.fishing.api.MblogGetMblogListResult;
import com.telrelia.fishing.api.MblogGetMblogListResultDataItem;
import com.telrelia.fishing.app.TBaseTitleActivity;
import com.telrelia.fishing.views.pulltorefresh.EndlessListViewFooter;
import com.telrelia.fishing.views.pulltorefresh.EndlessListview;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshBase;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshEndlessListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MblogListActivity extends TBaseTitleActivity {
	public final static String TAG = "MblogListActivity";
	/**
	 * Sent as the type parameter; with this value getListViewData also sends itemid and
	 * itemtypeid.
	 */
	private static final String type = "itemtype";
	/**
	 * Stays 0 when the activity is started without extras.
	 */
	private int itemid;
	private int itemtypeid = 2;
	private int beginValue = 0;
	/**
	 * Index of the next page to request; it advances only after a non-empty page arrives.
	 */
	private int pagerNo = 0;

	private EndlessListview refreshableView;
	private TextView tv_nodata;
	private LinearLayout ll_loaddata;
	private PullToRefreshEndlessListView endlessListView;
	private MblogListAdapter adapter;
	/**
	 * When true, requests pass a cache timeout of 7200 instead of -1.
	 */
	private boolean useCache = false;
	private List<MblogGetMblogListResultDataItem> datas = new ArrayList<MblogGetMblogListResultDataItem>();

	/**
	 * Message codes that the request callback sends to handler.
	 */
	protected static final int HAVEDATA = 0;
	protected static final int NODATA = 1;
	protected static final int ERRORDATA = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getExtras() != null) {
			itemid = (Integer) getIntent().getExtras().get("itemid");
		}
		initBaseView();
		initChildView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the existing rows from datas on each return to the screen; no new request is
		// made.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void initBaseView() {
		this.setName("用户微贴");
		setCancelListener();
		this.setTitleContent(R.layout.activity_mblog_list);
		this.setRightTextVisible(false);
	}

	private void initChildView() {
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		ll_loaddata = (LinearLayout) findViewById(R.id.ll_loaddata);
		endlessListView = (PullToRefreshEndlessListView) findViewById(R.id.lv_list);
		refreshableView = endlessListView.getRefreshableView();
		EndlessListViewFooter foot = refreshableView.getEndlessListViewFoot();
		foot.setFootBackgroundColor(getResources().getColor(R.color.pager_background_normal));

		endlessListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<EndlessListview>() {

			@Override
			public void onRefresh(PullToRefreshBase<EndlessListview> refreshView) {
				pagerNo = 0;
				useCache = false;
				getListViewData();
			}
		});

		refreshableView.setLoadingListener(new EndlessListview.PullLoadingListViewListener() {
			@Override
			public void onLoading() {
				getListViewData();
			}
		});

		endlessListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d(TAG, "position:" + position);
			}
		});

		// The request is sent before the adapter exists. Its result reaches the views only through
		// handler, whose messages run on the main thread after initChildView has returned and the
		// adapter is set.
		getListViewData();
		adapter = new MblogListAdapter(datas, MblogListActivity.this, this);
		endlessListView.setAdapter(adapter);

	}

	private void getListViewDataSuccess(MblogGetMblogListResult result) {
		if (result != null && result.getStatus() == 0) {
			if (result.getData().getList() != null && result.getData().getList().size() > 0) {
				// Example: page 0 with 10 items replaces datas and pagerNo becomes 1, so the next
				// scroll load asks for page_index 1 and appends.
				if (pagerNo == 0) {// 刷新
					setRefreshData(result);
				} else {// 加载更多
					setMoreData(result);
				}
				pagerNo++;
			} else {// 数据为空
				refreshableView.loadingCompleted();
				endlessListView.onRefreshComplete();
				refreshableView.allLoadingComplete();
			}
		} else {
			endlessListView.onRefreshComplete();
			refreshableView.loadingCompleted();
			makeToast("没有更多数据");
		}
	}

	private void setMoreData(MblogGetMblogListResult result) {
		refreshableView.loadingCompleted();
		datas.addAll(result.getData().getList());
		adapter.notifyDataSetChanged();
	}

	private void setRefreshData(MblogGetMblogListResult result) {
		// A fresh first page may be followed by more pages again.
		refreshableView.resetAllLoadingComplete();
		// A first page with fewer than 10 items, say 7, also gets loadingCompleted here; a page of
		// 10 or more does not.
		if (result.getData().getList().size() < 10) {
			refreshableView.loadingCompleted();
		}

		// Clearing datas in place keeps the same list object the adapter was built with.
		datas.clear();
		datas.addAll(result.getData().getList());
		adapter.notifyDataSetChanged();
		endlessListView.onRefreshComplete();
	}

	private void getListViewData() {
		AjaxParams params = new AjaxParams();
		params.put("page_index", pagerNo + "");
		params.put("begin_value", beginValue + "");
		params.put("type", type);
		if (type.equals("itemtype")) {
			params.put("itemid", itemid + "");
			params.put("itemtypeid", itemtypeid + "");
		}

		String url = "/v1/mblog/getMblogList";
		// -1 is passed when caching is off; with useCache set it is 2 * 60 * 60 = 7200.
		int timeout = -1;
		if (useCache)
			timeout = 2 * 60 * 60;

		mFinalHttp.cachableGetV2(url,
				params, new AjaxCallBack<String>() {

					public void onSuccess(String t) {
						try {
							MblogGetMblogListResult result = JSON.parseObject(t, MblogGetMblogListResult.class);
							// A non-zero status or a null list both become ERRORDATA, and an empty
							// list becomes NODATA.
							if (result != null && result.getStatus() == 0) {
								if (result.getData().getList() != null) {
									if (result.getData().getList().size() > 0) {
										Message msg;
										msg = handler.obtainMessage(HAVEDATA, result);
										handler.sendMessage(msg);
									} else {
										handler.sendEmptyMessage(NODATA);
									}
								} else {
									handler.sendEmptyMessage(ERRORDATA);
								}
							} else {
								handler.sendEmptyMessage(ERRORDATA);
							}
						} catch (JSONException e) {
							// A parse failure is reported the same way as a network failure, as
							// ERRORDATA.
							this.onFailure(e, -1, "");
						}
					}

					public void onFailure(Throwable t, int errorNo, String strMsg) {
						handler.sendEmptyMessage(ERRORDATA);
					};

				}, timeout);
	}

	/**
	 * Created as an activity field on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HAVEDATA:
				ll_loaddata.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.GONE);
				MblogGetMblogListResult result = (MblogGetMblogListResult) msg.obj;
				getListViewDataSuccess(result);
				break;
			case NODATA:
				// NODATA shows the no-more-data text and stops further page loads.
				tv_nodata.setText("没有更多数据");
				tv_nodata.setVisibility(View.VISIBLE);
				ll_loaddata.setVisibility(View.GONE);
				refreshableView.loadingCompleted();
				endlessListView.onRefreshComplete();
				refreshableView.allLoadingComplete();
				break;
			case ERRORDATA:
				// ERRORDATA shows tv_nodata with whatever text it already holds and leaves pagerNo
				// unchanged, so a later load retries the same page.
				tv_nodata.setVisibility(View.VISIBLE);
				ll_loaddata.setVisibility(View.GONE);
				endlessListView.onRefreshComplete();
				refreshableView.loadingCompleted();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A 604 result from a child screen reloads from page 0 with caching off.
		if (resultCode == 604) {
			pagerNo = 0;
			useCache = false;
			getListViewData();
		}

	}

}
