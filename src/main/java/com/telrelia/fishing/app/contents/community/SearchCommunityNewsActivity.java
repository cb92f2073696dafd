/*
 * Searches news for a keyword and shows the results in a pull-to-refresh list that loads more
 * pages at its end. The word arrives as the "q" extra, and onCreate sends the first request. Each
 * new search from the keyboard resets paging and the list, then requests again. Requests go
 * through mFinalHttp, and their callbacks post to handler, which parses the reply and either
 * replaces the list (page 0) or appends to it. pagerNo and beginValue carry the paging position
 * between requests, and each reply sets the next beginValue and page_size.
 */
package com.telrelia.fishing.app.contents.community;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.NewsItemObj;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.app.contents.news.NewsDetailActivity;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.views.pulltorefresh.EndlessListViewFooter;
import com.telrelia.fishing.views.pulltorefresh.EndlessListview;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshEndlessListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SearchCommunityNewsActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String TAG = "SearchNewsActivity";
	private String searchWord;
	private PullToRefreshEndlessListView pull_list;
	private EndlessListview endListview;
	private LinearLayout ll_loaddata;
	/**
	 * Offset sent as begin_value; it starts at 0 and is replaced by each reply's begin_value, so
	 * the server decides where the next page begins.
	 */
	private int beginValue = 0;
	/**
	 * Count of pages already shown; 0 means the next reply replaces the list instead of extending
	 * it.
	 */
	private int pagerNo = 0;
	/**
	 * Page length from the last reply; setRefreshData compares the first page with it to stop
	 * further loading.
	 */
	private int page_size;
	private int type_id = 0;
	/**
	 * Never changed here, so every request passes 7200 as its cache time.
	 */
	private boolean useCashe = true;
	private SkillInformationListAdapter adapter;
	private List<NewsItemObj> NewsItemDataInfos = new ArrayList<NewsItemObj>();// 列表数据
	private TextView error;
	private ImageView iv_back;
	private ImageButton ib_clear;
	private EditText et_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_news);
		if (getIntent().getExtras() != null) {
			// initView reads this word's length, so the launching intent must carry a non-null
			// "q".
			searchWord = (String) getIntent().getExtras().get("q");
		}
		initView();
		initListener();
		requsetNewsData(searchWord);
	}

	// 请求完成列表要刷新
	public static final int REQUESTDATASUCCESS = 0x000001;
	/**
	 * Message codes 1 and 2, which the request callbacks post to handler.
	 */
	public static final int REQUESTDATAFAILURE = 0x000001 << 1;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUESTDATASUCCESS:
				ll_loaddata.setVisibility(View.GONE);
				requsetListsDataSuccess((String) msg.obj);
				break;
			case REQUESTDATAFAILURE:
				ll_loaddata.setVisibility(View.GONE);
				refreshComplete();
				makeToast("获取数据失败");
				break;
			default:
				break;
			}
		}
	};

	private void initView() {
		error = (TextView) SearchCommunityNewsActivity.this
				.findViewById(R.id.error);
		ib_clear = (ImageButton) findViewById(R.id.ib_clear);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setText(searchWord);
		// Puts the cursor after the prefilled word; this needs searchWord to be non-null.
		et_search.setSelection(searchWord.length());
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ll_loaddata = (LinearLayout) findViewById(R.id.ll_loaddata);
		pull_list = (PullToRefreshEndlessListView) findViewById(R.id.pull_list);
		endListview = pull_list.getRefreshableView();
		EndlessListViewFooter endlessListViewFoot = endListview
				.getEndlessListViewFoot();
		endlessListViewFoot.setFootBackgroundColor(getResources().getColor(
				R.color.pager_background_normal));
		// The adapter keeps this same list object, so later clear and addAll calls show up after
		// notifyDataSetChanged.
		adapter = new SkillInformationListAdapter(NewsItemDataInfos,
				SearchCommunityNewsActivity.this);
		pull_list.setAdapter(adapter);
		endListview
				.setLoadingListener(new EndlessListview.PullLoadingListViewListener() {
					@Override
					public void onLoading() {
						// Reaching the list end requests the next page with the current pagerNo
						// and beginValue.
						requsetNewsData(searchWord);
					}
				});
		pull_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchCommunityNewsActivity.this,
						NewsDetailActivity.class);
				// Positions are shifted by one: the row at position 1 opens list item 0.
				intent.putExtra("news_id", NewsItemDataInfos
						.get(position - 1).getId());
				startActivity(intent);
			}
		});
	}

	private void initListener() {
		ib_clear.setOnClickListener(this);
		iv_back.setOnClickListener(this);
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
				// Shows the clear button only while the field holds text, so emptying it through
				// ib_clear hides the button again here.
				et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
				if (s.length() > 0) {
					ib_clear.setVisibility(View.VISIBLE);
				} else {
					ib_clear.setVisibility(View.GONE);
				}
			}
		});
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// An Enter key event or the keyboard's search action starts a search. Any other
				// action falls through and returns false.
				searchWord = et_search.getText().toString().trim();
				if (event != null || actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						if (TextUtils.isEmpty(searchWord)) {
							makeToast("请输入关键字");
							// An empty word shows a prompt and consumes the action without sending
							// a request.
							return true;
						} else {
							Utils.hideKeyboard(et_search);
							// Clearing the list and setting pagerNo and beginValue to 0 routes the
							// response through setRefreshData, so the results of the new word
							// replace the old list instead of being appended.
							NewsItemDataInfos.clear();
							adapter.notifyDataSetChanged();
							error.setVisibility(View.GONE);
							ll_loaddata.setVisibility(View.VISIBLE);
							pagerNo = 0;
							beginValue = 0;
							endListview.resetAllLoadingComplete();
							requsetNewsData(searchWord);
						}
					}
				}
				// A search that has been started still returns false, as does any other action.
				return false;
			}
		});
	}

	/**
	 * Expects {"status", "data": {"begin_value", "page_size", "list"}}. A reply without data only
	 * ends the loading. Both numbers are stored before status is checked. A missing value unboxes
	 * null and throws.
	 */
	private void requsetListsDataSuccess(String t) {
		JSONObject json = JSON.parseObject(t);
		Integer status = json.getInteger("status");
		JSONObject dataJson = JSON.parseObject(json.getString("data"));
		if (dataJson == null) {
			refreshComplete();
			return;
		}
		beginValue = dataJson.getInteger("begin_value");
		page_size = dataJson.getInteger("page_size");
		List<NewsItemObj> newsItemObjDataInfos = JSON.parseArray(
				dataJson.getString("list"), NewsItemObj.class);
		// With status 0 and a list, a non-empty page goes to setRefreshData when pagerNo is 0 and
		// to setMoreData otherwise, then pagerNo advances. An empty page ends loading for good
		// and, on the first page, shows the error view.
		if ((newsItemObjDataInfos != null) && (status ==0)) {
			if (newsItemObjDataInfos.size() > 0) {
				if (pagerNo == 0) {
					setRefreshData(newsItemObjDataInfos);
				} else {
					setMoreData(newsItemObjDataInfos);
				}
				pagerNo++;
			} else {
				if (pagerNo == 0) {
					error.setVisibility(View.VISIBLE);
				}
				refreshComplete();
				endListview.allLoadingComplete();
			}
		} else {
			// A non-zero status or a missing list only ends the loading; the rows stay as they
			// were.
			refreshComplete();
		}
	}

	// 完成下拉刷新和加载更多
	public void refreshComplete() {
		endListview.loadingCompleted();
		pull_list.onRefreshComplete();
		adapter.notifyDataSetChanged();
	}

	// 设置刷新的数据
	private void setRefreshData(List<NewsItemObj> result) {
		// Example: page_size 10 and 7 results mean this is the last page, so the footer stops
		// offering more.
		if (result.size() < page_size) {
			endListview.loadingCompleted();
			endListview.allLoadingComplete();
		}
		NewsItemDataInfos.clear();
		NewsItemDataInfos.addAll(result);
		pull_list.onRefreshComplete();
		adapter.notifyDataSetChanged();
	}

	// 设置加载更多时的数据
	private void setMoreData(List<NewsItemObj> result) {
		// Appends after the rows already shown; nothing is removed.
		endListview.loadingCompleted();
		NewsItemDataInfos.addAll(result);
		adapter.notifyDataSetChanged();
	}

	private void requsetNewsData(String searchWord) {
		AjaxParams params = new AjaxParams();
		// Both paging values go as strings; the first request sends 0 and 0.
		params.put("begin_value", beginValue + "");
		params.put("page_index", pagerNo + "");
		params.put("q", searchWord);
		String url = "/v1/news/searchNewsList";
		// 7200 while useCashe holds, otherwise -1; it is passed as the last argument of
		// cachableGetV2.
		final int exoSeconds = useCashe ? 7200
				: -1;
		mFinalHttp.cachableGetV2(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				handler.sendMessage(handler.obtainMessage(REQUESTDATASUCCESS,
						t));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(REQUESTDATAFAILURE);
			}
		}, exoSeconds);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_clear:
			// Empties only the field; the list and searchWord keep the last search.
			et_search.setText("");
			break;
		case R.id.iv_back:
			// Hides the keyboard opened for et_search, then closes the screen.
			Utils.hideKeyboard(et_search);
			finish();
			break;
		default:
			break;
		}
	}
}
