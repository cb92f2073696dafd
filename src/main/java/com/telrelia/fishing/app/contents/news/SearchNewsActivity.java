/*
 * Shows news search results for a keyword passed in the "q" extra and lets the user search again
 * from the edit box. onCreate sets up the views and listeners, then sends the first request.
 * requsetNewsData sends begin_value, page_index and q through the inherited cachable HTTP client,
 * and its callbacks post to the handler, which passes the reply text to requsetListsDataSuccess.
 * That parser either replaces the list (first page) or appends to it (later pages) and advances
 * pagerNo, while beginValue is taken from each reply for the next request. A new search clears the
 * list and resets both counters, so its reply is treated as a first page again.
 */
package com.telrelia.fishing.app.contents.news;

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
import com.telrelia.fishing.app.contents.news.adapter.InformationListAdapter;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.views.pulltorefresh.EndlessListview;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshEndlessListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 搜索新闻
 */
public class SearchNewsActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "SearchNewsActivity";
    public static final int REQUESTDATASUCCESS = 1;
    public static final int REQUESTDATAFAILURE = 2;
    private ImageButton ib_clear;
    private EditText et_search;
    private ImageView iv_back;
    /**
     * Offset sent as begin_value; overwritten from each reply's data.begin_value and reset to 0
     * when a new search starts.
     */
    private int beginValue = 0;
    /**
     * Taken from the reply; setRefreshData compares the first page's size against it to decide
     * whether more pages can exist.
     */
    private int page_size;
    /**
     * 0 means the next non-empty reply replaces the list, and any higher value means it is
     * appended; it is raised only after a non-empty successful reply.
     */
    private int pagerNo = 0;
    private int type_id = 0;
    private boolean useCashe = true;// 默认使用缓存
    private TextView error;
    private String searchWord;
    private LinearLayout ll_loaddata;
    private PullToRefreshEndlessListView pull_list;
    private EndlessListview endListview;
    private InformationListAdapter adapter;
    /**
     * Handed to the adapter at construction; this activity only changes it in place with
     * clear/addAll and then calls notifyDataSetChanged.
     */
    private List<NewsItemObj> NewsItemDataInfos = new ArrayList<NewsItemObj>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_news);
        if (getIntent().getExtras() != null) {
            // Without extras searchWord stays null and the first request still sends it as q.
            searchWord = (String) getIntent().getExtras().get("q");
        }
        initView();
        initListener();
        requsetNewsData(searchWord);
    }
    

    
    private void initView() {
        error = (TextView) findViewById(R.id.error);
        ib_clear = (ImageButton) findViewById(R.id.ib_clear);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setText(searchWord);
        // Puts the cursor after the prefilled keyword.
        et_search.setSelection(et_search.getText().length());
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_loaddata = (LinearLayout) findViewById(R.id.ll_loaddata);
        pull_list = (PullToRefreshEndlessListView) findViewById(R.id.pull_list);
        endListview = pull_list.getRefreshableView();
        endListview.getEndlessListViewFoot().setFootBackgroundColor(getResources().getColor(R.color.pager_background_normal));
        adapter = new InformationListAdapter(NewsItemDataInfos,SearchNewsActivity.this);
        pull_list.setAdapter(adapter);
        // Reaching the list foot requests the next page with the current searchWord, pagerNo and
        // beginValue, so those fields must reflect the last successful reply.
        endListview.setLoadingListener(new EndlessListview.PullLoadingListViewListener() {

            @Override
            public void onLoading() {
            	requsetNewsData(searchWord);
            }
        });
        // 跳转到详情
        pull_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	Intent intent = new Intent(SearchNewsActivity.this, NewsDetailActivity.class);
                // The clicked position is shifted down by one to index the data list, e.g.
                // position 1 opens item 0.
                intent.putExtra("news_id", NewsItemDataInfos.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }

    private void initListener() {
        ib_clear.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search action is set again on every edit.
                et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                // 如果吧文本内容全部清楚，那么关闭清除按钮
                if (s.length() > 0) {
                    ib_clear.setVisibility(View.VISIBLE);
                } else {
                    ib_clear.setVisibility(View.GONE);
                }
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                // searchWord is taken from the box on any editor action, even one that is neither
                // search nor Enter, so a later load-more uses the edited text.
                searchWord = et_search.getText().toString().trim();
                // 响应回车键或搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    if (TextUtils.isEmpty(searchWord)) {
                        makeToast("请输入关键字");
                        ret = true;
                        // Empty input consumes the action, shows a prompt and sends no request.
                        return ret;
                    }
                    Utils.hideKeyboard(et_search);
                    //清空原来的数据
                    NewsItemDataInfos.clear();
                    adapter.notifyDataSetChanged();
                    error.setVisibility(View.GONE);
                    ll_loaddata.setVisibility(View.VISIBLE);
                    pagerNo = 0;
                    beginValue = 0;
                    requsetNewsData(searchWord);
                }


                // A real search returns false, so the action is not reported as consumed.
                return ret;
            }
        });
    }
    /**
     * Callbacks from the HTTP client post here so parsing and view updates run on the thread that
     * built the activity, whose looper this no-argument Handler uses.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REQUESTDATASUCCESS:
                    ll_loaddata.setVisibility(View.GONE);
                    String listsData = (String)msg.obj;
                    // 内容解析
                    requsetListsDataSuccess(listsData);
                    break;
                case REQUESTDATAFAILURE:
                    ll_loaddata.setVisibility(View.GONE);
                    // pagerNo and beginValue are left unchanged, so the next load-more asks for
                    // the same page again.
                    makeToast("获取数据失败");
                    refreshComplete();
                    break;
            }
        }
    };

    /**
     * The response needs status, data.begin_value, data.page_size and data.list; a reply without
     * data only ends the loading, and a missing begin_value or page_size fails when unboxed into
     * the int fields. Status 0 with a non-null list counts as success.
     */
    private void requsetListsDataSuccess(String t) {
    	 // 内容解析
        JSONObject jsobj = JSON.parseObject(t);
        // status is unboxed in the comparison below, so a missing status with a non-null list
        // throws a NullPointerException.
        Integer status = jsobj.getInteger("status");
        JSONObject dataobj = JSON.parseObject(jsobj.getString("data"));
        if (dataobj == null) {
            refreshComplete();
            return;
        }
        beginValue = dataobj.getInteger("begin_value");
        page_size = dataobj.getInteger("page_size");
        List<NewsItemObj> NewsItems = JSON.parseArray(dataobj.getString("list"),NewsItemObj.class);
        
        // 判断返回的status
        if (NewsItems != null && status == 0) {
            if (NewsItems.size() > 0) {
                // e.g. a new search: pagerNo 0 replaces the list and becomes 1; the next load-more
                // appends and makes it 2.
                if (pagerNo == 0) {
                    setRefreshData(NewsItems);
                } else {
                    setMoreData(NewsItems);
                }
                pagerNo++;
            } else {
                // 返回了空列表
                if (pagerNo == 0) {
                    // api返回没有数据
                    error.setVisibility(View.VISIBLE);
                }
                // An empty list ends loading and marks everything loaded; on the first page the
                // error view is also shown.
                refreshComplete();
                endListview.allLoadingComplete();

            }
        } else {
            // 数据加载失败
            refreshComplete();
        }
    }

    // 刷新加载完成 去掉Loading布局
    public void refreshComplete() {
        endListview.loadingCompleted();
        pull_list.onRefreshComplete();
        adapter.notifyDataSetChanged();
    }

    // 下拉刷新数据
    private void setRefreshData(List<NewsItemObj> result) {
        // 当第一次返回的数据都没有填充完时,全部的数据加载完成
        if (result.size() < page_size) {
            endListview.loadingCompleted();
            endListview.allLoadingComplete();
        }
        NewsItemDataInfos.clear();
        NewsItemDataInfos.addAll(result);
        pull_list.onRefreshComplete();
        adapter.notifyDataSetChanged();
    }

    // 上拉更多数据
    private void setMoreData(List<NewsItemObj> result) {
    	// No page_size check here; the end of results is detected only when a later reply returns
    	// an empty list.
    	endListview.loadingCompleted();
        NewsItemDataInfos.addAll(result);
        adapter.notifyDataSetChanged();
    }

	private void requsetNewsData(String searchWord) {
	    AjaxParams params = new AjaxParams();
	    params.put("begin_value", "" + beginValue);
	    params.put("page_index", "" + pagerNo);
	    params.put("q", searchWord);
	    // 请求数据
	    int time = 7200;// 缓存时间，-1 表示不使用缓存
	    if (!useCashe) {
	        time = -1;
	    }
	    mFinalHttp.cachableGetV2("/v1/news/searchNewsList", params, new AjaxCallBack<String>() {

	        @Override
	        public void onSuccess(String t) {
	            // The raw reply text travels in msg.obj to the handler.
	            handler.sendMessage(handler.obtainMessage(REQUESTDATASUCCESS, t));
	        }

	        @Override
	        public void onFailure(Throwable t, int errorNo, String strMsg) {
	            handler.sendEmptyMessage(REQUESTDATAFAILURE);
	        }
	    }, time);

	}

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 清除
            case R.id.ib_clear:
                // Clearing the text runs afterTextChanged, which hides this button; the result
                // list is left as it is.
                et_search.setText("");
                break;
            // 返回
            case R.id.iv_back:
                Utils.hideKeyboard(et_search);
                finish();

                break;
        }

    }
}
