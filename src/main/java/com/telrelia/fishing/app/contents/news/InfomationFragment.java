/*
 * Shows one news category as a pull-to-refresh list that loads more rows on scroll, with a header
 * of recommended items. When there are several recommended items the header is an auto-scrolling
 * pager with dots; when there is one, it is a single tappable image. onCreateView reads the
 * "newstag" argument, builds the header and list, and sends the first request. That request fills
 * both the header and the list; pull-to-refresh and scroll-loading send list-only requests to the
 * same endpoint. Every response is posted to a Handler, which does the parsing and view updates.
 * Each non-empty page advances pagerNo, and the server's begin_value is sent back with the next
 * request.
 */
package com.telrelia.fishing.app.contents.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.NewsItemObj;
import com.telrelia.fishing.api.NewsTagInfo;
import com.telrelia.fishing.api.RecommentNewsObj;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.app.contents.found.view.AutoScrollViewPager;
import com.telrelia.fishing.app.contents.news.adapter.InformationListAdapter;
import com.telrelia.fishing.app.contents.news.adapter.InformationViewpagerAdapter;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.view.viewpager.autoplay.MyPagerChangeListener;
import com.telrelia.fishing.view.viewpager.autoplay.MyViewpagerTouchListener;
import com.telrelia.fishing.view.viewpager.autoplay.Points;
import com.telrelia.fishing.view.viewpager.autoplay.PostPageChange;
import com.telrelia.fishing.views.pulltorefresh.EndlessListViewFooter;
import com.telrelia.fishing.views.pulltorefresh.EndlessListview;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshBase;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshEndlessListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Receives pager page selections through PostPageChange (registered in initPoster) and clicks on
 * the single-image header.
 */
public class InfomationFragment extends Fragment implements MyPagerChangeListener, View.OnClickListener {
    protected static final String TAG = "SkilInformationFragment";
    private Context mContext;
    private EndlessListview newsListview;
    private PullToRefreshEndlessListView lv_listview;
    private AutoScrollViewPager mPosterPager;
    private LinearLayout pointsLayout;
    /**
     * Last selected pager position, passed to Points so the dots start on the right one.
     */
    private int index = 0;
    private List<View> points = null;
    /**
     * Number of recommended items; it is the modulus that maps pager positions back to items in
     * onPagerSelected.
     */
    private int count = 0;
    /**
     * Auto-scroll delay in milliseconds (3 * 1000 = 3000).
     */
    private int interval = 3 * 1000;
    private BaseActivity baseActivity;
    private View contentView;
    private View headView;
    private InformationListAdapter adapter;
    private TextView tv_no_data;
    private ImageView iv_shade;
    private ImageView iv_one_image;
    private TextView tv_img_description;
    private LinearLayout ll_descrption;
    private LinearLayout ll_progressBar;
    private NewsInformationActivity newsInformationActivity;
    private NewsTagInfo newsTagInfo;
    private int position;
    /**
     * Starts true; the first pull-to-refresh sets it false and nothing sets it back, so every
     * later request skips the cached timeout.
     */
    private boolean useCashe = true;
    private List<RecommentNewsObj> recommentNewsInfos = new ArrayList<RecommentNewsObj>();
    private List<NewsItemObj> NewsItemDataInfos = new ArrayList<NewsItemObj>();
    /**
     * Sent as page_index; while it is 0 the next non-empty page replaces the list instead of
     * appending to it.
     */
    private int pagerNo = 0;
    /**
     * Server cursor taken from begin_value; it is only overwritten when a response actually
     * carries one.
     */
    private int beginValue = 0;
    private int type_id = 0;
    private boolean isFirst = true;
    /**
     * Rows ahead of the first news item in the list, subtracted from click positions; e.g. with
     * the header present, row 2 opens item 0. It drops to 1 once the header is removed.
     */
    private int headIndex = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        baseActivity = (BaseActivity) getActivity();
        contentView = inflater.inflate(R.layout.information_fragment, container, false);

        // Inflated without a parent so it can be attached later as a list header.
        headView = inflater.inflate(R.layout.information_fragment_head, null);

        Bundle mBundle = getArguments();

        // The arguments must hold a NewsTagInfo under "newstag", because type_id and the menu
        // choice are read from it.
        newsTagInfo = (NewsTagInfo) mBundle.getSerializable("newstag");
        position = mBundle.getInt("position");

        type_id = newsTagInfo.getId();
        // Order matters: the header views must exist before initListView attaches the header and
        // requests data. The list views must exist before initListener registers on them.
        initHeadView();

        initView();
        initPoster();
        initListView();
        initListener();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scroll runs only while the fragment is resumed; onPause stops it again.
        mPosterPager.startAutoScroll();// 图片自动滑动

    }

    @Override
    public void onPause() {
        super.onPause();
        mPosterPager.stopAutoScroll();// 停止图片自动滑动
    }

    /**
     * Handles the first-screen response, which carries both the recommended items ("tj") and the
     * first page of news ("list").
     */
    private void requsetNewsDataSuccess(String t) {
        JSONObject jsonObject = JSON.parseObject(t);
        Integer status = jsonObject.getInteger("status");
        // A missing "data" becomes an empty object, so the lookups below return null and fall into
        // the failure branches.
        JSONObject jsonObjectData = JSON.parseObject(jsonObject.getString("data"));
        if (jsonObjectData == null) {
            jsonObjectData = new JSONObject();
        }
        Integer nextBeginValue = jsonObjectData.getInteger("begin_value");
        if (nextBeginValue != null) {
            beginValue = nextBeginValue;
        }
        List<NewsItemObj> newsItemObjs = JSON.parseArray(jsonObjectData.getString("list"), NewsItemObj.class);
        List<RecommentNewsObj> recommentNewsObjs = JSON.parseArray(jsonObjectData.getString("tj"), RecommentNewsObj.class);

        // The header is kept only when "tj" is present and status is 0. Otherwise it is removed
        // from the list for good, and headIndex is lowered so click positions still map to the
        // right items.
        if (recommentNewsObjs != null && status == 0) {
            iv_shade.setVisibility(View.GONE);
            if (recommentNewsObjs.size() > 0) {
                count = recommentNewsObjs.size();
                if (count > 1) {
                    initPoints();

                    mPosterPager.setAdapter(new InformationViewpagerAdapter(
                            mContext, recommentNewsObjs, mPosterPager, count));

                    // Starts at a multiple of count so position % count is 0; e.g. with count 3
                    // the pager starts at 1500, which maps to the first item.
                    mPosterPager.setCurrentItem(count * 500);
                    mPosterPager.setInterval(interval);
                } else if (count == 1) {
                    iv_one_image.setVisibility(View.VISIBLE);
                    ImageUtils.displayImage(iv_one_image, recommentNewsObjs.get(0).getCoverimg(), R.drawable.pic_default_diary);
                    // onClick reads this tag as the news id, and only acts when it is an Integer.
                    iv_one_image.setTag(recommentNewsObjs.get(0).getId());

                    String title = recommentNewsObjs.get(0).getTitle();

                    if (TextUtils.isEmpty(title)) {
                        ll_descrption.setVisibility(View.GONE);
                    } else {
                        tv_img_description
                                .setText(recommentNewsObjs.get(0).getTitle());
                    }
                }
                // Kept so onPagerSelected can show titles and the empty-page checks can tell
                // whether anything is on screen.
                recommentNewsInfos = recommentNewsObjs;
            } else {
                headIndex = 1;
                newsListview.removeHeaderView(headView);
                headView.setVisibility(View.GONE);
            }
        } else {
            headIndex = 1;
            newsListview.removeHeaderView(headView);
            headView.setVisibility(View.GONE);
        }
        // The list half is the same as in requsetListsDataSuccess.
        if (newsItemObjs != null && status == 0) {

            if (newsItemObjs.size() > 0) {
                if (pagerNo == 0) {// 第一页：刷新
                    setRefreshData(newsItemObjs);
                } else {
                    setMoreData(newsItemObjs);
                }
                // Advances only on a non-empty page, so an empty or failed response re-requests
                // the same page next time.
                pagerNo = pagerNo + 1;
            } else {
                // On an empty page, "no more data" is shown only when neither news nor recommended
                // items are displayed. Scroll-loading is marked as finished either way.
                if (NewsItemDataInfos.size() <= 0 && recommentNewsInfos.size() <= 0) {
                    setErrorText("没有更多数据", true);
                } else {
                    iv_shade.setVisibility(View.GONE);
                    tv_no_data.setVisibility(View.GONE);
                }
                refreshComplete("没有更多数据");
                newsListview.allLoadingComplete();
            }
        } else {
            refreshComplete("获取数据失败");
            tv_no_data.setVisibility(View.VISIBLE);
            setErrorText("获取数据失败", true);
        }
    }

    /**
     * Handles refresh and scroll-loading responses; it changes the list and the empty-text only,
     * never the header.
     */
    private void requsetListsDataSuccess(String t) {
        Log.d(TAG, "requsetListsDataSuccess:t:" + t);
        JSONObject jsonObject = JSON.parseObject(t);
        Integer status = jsonObject.getInteger("status");
        JSONObject jsonObjectData = JSON.parseObject(jsonObject.getString("data"));
        if (jsonObjectData == null) {
            jsonObjectData = new JSONObject();
        }
        Integer nextBeginValue = jsonObjectData.getInteger("begin_value");
        if (nextBeginValue != null) {
            beginValue = nextBeginValue;
        }
        List<NewsItemObj> newsItemObjs = JSON.parseArray(jsonObjectData.getString("list"), NewsItemObj.class);
        if (newsItemObjs != null && status == 0) {
            if (newsItemObjs.size() > 0) {
                if (pagerNo == 0) {// 第一页：刷新
                    setRefreshData(newsItemObjs);
                } else {
                    setMoreData(newsItemObjs);
                }
                pagerNo = pagerNo + 1;
            } else {
                if (NewsItemDataInfos.size() <= 0 && recommentNewsInfos.size() <= 0) {
                    iv_shade.setVisibility(View.GONE);
                    setErrorText("没有更多数据", true);
                } else {
                    tv_no_data.setVisibility(View.GONE);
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

    private void initHeadView() {
        mPosterPager = (AutoScrollViewPager) headView
                .findViewById(R.id.poster_pager);
        pointsLayout = (LinearLayout) headView.findViewById(R.id.points);
        points = new LinkedList<View>();
        iv_shade = (ImageView) headView.findViewById(R.id.iv_shade);
        tv_img_description = (TextView) headView
                .findViewById(R.id.tv_img_description);
        iv_one_image = (ImageView) headView.findViewById(R.id.iv_one_image);
        ll_descrption = (LinearLayout) headView
                .findViewById(R.id.ll_descrption);
    }

    private void initListView() {
        lv_listview = (PullToRefreshEndlessListView) contentView
                .findViewById(R.id.lv_listview);
        // The inner list carries the header and footer, while the outer pull-to-refresh wrapper
        // takes the adapter and item clicks.
        newsListview = lv_listview.getRefreshableView();
        EndlessListViewFooter endlessListViewFoot = newsListview.getEndlessListViewFoot();
        endlessListViewFoot.setFootBackgroundColor(getResources().getColor(R.color.pager_background_normal));

        newsListview.addHeaderView(headView);
        // The adapter holds NewsItemDataInfos itself, so the list is changed in place and never
        // reassigned.
        adapter = new InformationListAdapter(NewsItemDataInfos, mContext);
        lv_listview.setAdapter(adapter);
        requsetNewsData();// 根据type_id 获取数据
    }

    private void initListener() {

        lv_listview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<EndlessListview>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<EndlessListview> refreshView) {
                        // Only the page index is reset; beginValue keeps the last cursor the
                        // server returned, and that value is sent with this request.
                        pagerNo = 0;// 重置分页
                        useCashe = false;
                        requsetListsData();
                    }
                });
        newsListview.setLoadingListener(new EndlessListview.PullLoadingListViewListener() {
            @Override
            public void onLoading() {
                // Uses the current pagerNo, so a success appends (pagerNo > 0) or replaces
                // (pagerNo == 0).
                requsetListsData();
            }
        });
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, NewsDetailActivity.class);// 跳转新闻详情页
                // Converts the list row to a data index by skipping the header rows counted in
                // headIndex.
                intent.putExtra("news_id", NewsItemDataInfos.get(position - headIndex).getId());
                startActivity(intent);
            }
        });
        iv_one_image.setOnClickListener(this);
    }

    /**
     * 请求断点数据，滑动加载额外数据
     */
    private void requsetListsData() {
        tv_no_data.setVisibility(View.GONE);
        AjaxParams params = new AjaxParams();
        params.put("begin_value", "" + beginValue);
        params.put("page_index", "" + pagerNo);

        // The tab named "最新" asks for menu=new; every other tab asks for menu=type. type_id is
        // sent in both cases.
        if (newsTagInfo.getCname().equals("最新")) {
            params.put("menu", "new");
        } else {
            params.put("menu", "type");
        }
        params.put("type_id", "" + type_id);
        String url = "/v1/news/getNewsList";

        // 2 * 3600 = 7200 is passed as the cache timeout; once useCashe is false, -1 is passed
        // instead.
        int timeout = 2 * 3600;
        if (!useCashe) {
            timeout = -1;
        }
        baseActivity.mFinalHttp.cachableGetV2(url, params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        // Callbacks only post the raw text to the Handler; all parsing happens in
                        // handleMessage.
                        handler.sendMessage(handler.obtainMessage(REQUESTLISTDATASUCCESS, t));
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        handler.sendEmptyMessage(REQUESTLISTDATAFAILURE);
                    }
                }, timeout);
    }

    /**
     * 请求首屏数据（推荐和列表）
     */
    private void requsetNewsData() {
        // The single image stays hidden until a response shows there is exactly one recommended
        // item.
        iv_one_image.setVisibility(View.GONE);
        AjaxParams params = new AjaxParams();
        params.put("begin_value", "" + beginValue);
        params.put("page_index", "" + pagerNo);
        if (newsTagInfo.getCname().equals("最新")) {
            params.put("menu", "new");
        } else {
            params.put("menu", "type");
        }
        params.put("type_id", "" + type_id);
        String url = "/v1/news/getNewsList";

        int timeout = 2 * 3600;
        if (!useCashe) {
            timeout = -1;
        }
        // Same request as requsetListsData; only the message codes differ, which routes the reply
        // to the handler that also builds the header.
        baseActivity.mFinalHttp.cachableGetV2(url, params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        handler.sendMessage(handler.obtainMessage(REQUESTNEWSDATASUCCESS, t));
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        handler.sendEmptyMessage(REQUESTNEWSDATAFAILURE);
                    }
                }, timeout);
    }

    /**
     * 追加更多数据
     *
     * @param result
     */
    private void setMoreData(List<NewsItemObj> result) {
        // Ends the loading footer before appending, so another scroll can trigger the next page.
        newsListview.loadingCompleted();
        NewsItemDataInfos.addAll(result);
        adapter.notifyDataSetChanged();
    }

    private void setRefreshData(List<NewsItemObj> result) {
        // A first page of fewer than 10 items also ends the loading footer straight away.
        if (result.size() < 10) {
            newsListview.loadingCompleted();
        }
        // Cleared and refilled in place because the adapter holds this exact list.
        NewsItemDataInfos.clear();
        NewsItemDataInfos.addAll(result);
        lv_listview.onRefreshComplete();
        adapter.notifyDataSetChanged();
    }

    protected static final int REQUESTLISTDATASUCCESS = 1;
    protected static final int REQUESTLISTDATAFAILURE = 2;
    protected static final int REQUESTNEWSDATASUCCESS = 3;
    protected static final int REQUESTNEWSDATAFAILURE = 4;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 刷新列表数据成功
                case REQUESTLISTDATASUCCESS:
                    requsetListsDataSuccess((String) msg.obj);

                    break;

                case REQUESTLISTDATAFAILURE:
                    refreshComplete("获取数据失败");
                    // The error text appears only when nothing is displayed, so a failed refresh
                    // leaves earlier content visible.
                    if (recommentNewsInfos != null && recommentNewsInfos.size() == 0 && NewsItemDataInfos != null && NewsItemDataInfos.size() == 0) {
                        setErrorText("获取数据失败", true);
                    }
                    break;
                case REQUESTNEWSDATASUCCESS:
                    requsetNewsDataSuccess((String) msg.obj);
                    break;
                case REQUESTNEWSDATAFAILURE:
                    refreshComplete("获取数据失败");
                    if (recommentNewsInfos != null && recommentNewsInfos.size() == 0 && NewsItemDataInfos != null && NewsItemDataInfos.size() == 0) {
                        setErrorText("获取数据失败", true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPagerSelected(int position) {
        index = position;
        for (int i = 0; i < count; i++) {
            points.get(i).setBackgroundResource(R.drawable.feature_point);
        }
        points.get(position % count).setBackgroundResource(
                R.drawable.feature_point_cur);
        if (recommentNewsInfos != null && recommentNewsInfos.size() > 0) {
            tv_img_description.setText(recommentNewsInfos
                    .get(position % count).getTitle());
        }
    }

    private void initPoster() {

        // 监听touch事件
        mPosterPager.setOnPageChangeListener(new PostPageChange(this));
        mPosterPager.setSlideBorderMode(1);
        mPosterPager.setOnTouchListener(new MyViewpagerTouchListener(mPosterPager));

    }

    /**
     * 初始化Poster的小圆点
     */
    private void initPoints() {
        // Points fills the shared points list and pointsLayout; onPagerSelected indexes into that
        // same list afterwards.
        Points point = new Points(index, count, points, pointsLayout, mContext);
        point.setMargin(8, 0, 8, 0);
        point.setSelectedPoint(R.drawable.feature_point_cur);
        point.setUnselectedPoint(R.drawable.feature_point);
        point.init(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Ends both the pull-to-refresh spinner and the loading footer. The message argument is not
     * read.
     */
    public void refreshComplete(String message) {
        newsListview.loadingCompleted();
        lv_listview.onRefreshComplete();
        isFirst = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * flag decides visibility, and the text is set either way.
     */
    public void setErrorText(String text, boolean flag) {
        if (flag) {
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
                if (v.getTag() instanceof Integer) {
                    int id = (Integer) v.getTag();
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);// 跳转新闻详情页
                    intent.putExtra("news_id", id);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
