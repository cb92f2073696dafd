/*
 * Shows a paged list of diary posts fetched from the server, where pull-to-refresh reloads page
 * zero and the endless list's load callback asks for the next page. Each request goes through
 * getListData using paging state kept in fields (pagerNo, beginValue, refreshValue, useTop). The
 * network callback posts a message to handler, so the JSON is parsed and the list updated there. A
 * first-page response replaces the shared items list, with top items placed first, and later pages
 * are appended to it. The adapter holds that same list object, so notifyDataSetChanged is enough
 * to redraw. A touch listener measures vertical drag distance and slides a title bar in or out,
 * and ScrollFlags blocks a new slide between one slide's start and end callbacks.
 */
package com.telrelia.fishing.app.contents.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.DiaryGetDiaryHotListResult;
import com.telrelia.fishing.api.DiaryResultDataItem;
import com.telrelia.fishing.app.content.mblog.ScrollFlags;
import com.telrelia.fishing.app.contents.diary.DiaryDetailInfoActivity;
import com.telrelia.fishing.app.contents.diary.WriteDiaryActivityVersion2;
import com.telrelia.fishing.main.activity.BaseFragment;
import com.telrelia.fishing.main.activity.MainTabActivity;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.LoadingDataLayout;
import com.telrelia.fishing.views.pulltorefresh.EndlessListViewFooter;
import com.telrelia.fishing.views.pulltorefresh.EndlessListview;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshBase;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshEndlessListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 社区首页
 */
public class CommunityHomeFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "CommunityHomeFragment";
    /**
     * Message codes that the network callbacks post to handler; the only rule is that the two
     * values differ.
     */
    protected static final int REQUESTDATESUCCESS = 0;
    protected static final int REQUESTDATEFAILURE = 1;
    
    private MainTabActivity       mainTabActivity;//上下文
    private CommunityHomeListAdapter communityHomeListAdapter;//通用适配器
    private View                  headerView;//列表头视图
    private EndlessListview       homeEndLessListView;//加载更多
    private PullToRefreshEndlessListView homePullListView;//刷新
    private LoadingDataLayout loadinddatalayout_recomment_home;//加载提示
    private LinearLayout          ll_send_style;//标题栏
    private Button                bt_release_mblog;//标题栏发表按钮
    private Button                bt_release_mblog_my;//标题栏发表按钮
    private TextView              tv_prompt; // 刷新数据条数提示

    private View       contentView;//根布局
    private List<DiaryResultDataItem> items = new ArrayList<>();//推荐列表
    /**
     * Number of non-empty pages received since the last refresh; while it is 0 the next response
     * replaces the list instead of being appended.
     */
    private int     pagerNo       = 0;//页码
    /**
     * Taken from each successful response and sent back as begin_value, so the next page continues
     * from where the server says this one ended.
     */
    private int     beginValue    = 0;//分页开始量
    private long     totalCount    = 0;//总条数
    /**
     * Sent as the type parameter on every request; nothing in this class changes it.
     */
    private String type          = "new";//加载的列表类型
    /**
     * When true, getListData asks for a 7200-second cache, otherwise -1.
     */
    private boolean useCache      = false;

    private float   downY;//移动起始位置
    private int     differenceY;//移动的距离
    /**
     * Holds whether a bar slide may start and whether the bar counts as shown; topBarAnimation
     * updates both, and isNeedHideTopBar reads them.
     */
    private ScrollFlags scrollFlag   = new ScrollFlags(true, false);//滚动标志
    /**
     * Set to false when the user taps the loading layout to retry and never set back, so later
     * failures show no toast either.
     */
    private boolean needToast = true;//提示语标志
    /**
     * Sent as used_top; top items are read from the response only while this is 1.
     */
    private int useTop = 1;//是否获取推荐
    /**
     * Begin value of the most recent first page, sent as last_refresh on later requests.
     */
    private int refreshValue = 0;// 刷新值,表示获取第一页的推荐帖的值
    private static final int HEADVIEWHEIGHT = 50; //标题栏高度

    /**
     * HEADVIEWHEIGHT converted to pixels in onCreateView; used as the slide distance and as the
     * bar's reset height.
     */
    private int headViewHeight;
    
    //主线程使用Handler进行界面操作
    private Handler  handler            = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //联网成功，返回数据填充界面
                case REQUESTDATESUCCESS:
                    //通知父fragment
                    notifyFatherFragment();
                    // msg.obj is the response body that onSuccess put into the message.
                    requestDataSuccess((String) msg.obj);
                    break;
                case REQUESTDATEFAILURE:
                    //通知父fragment
                    notifyFatherFragment();
                    // Paging state is left untouched on failure, so a retry requests the same page
                    // again.
                    loadinddatalayout_recomment_home.loadFailed();
                    if(needToast){
                        loadFailedToast();
                    }
                    refreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * New-item count from the latest first-page response; it goes into the prompt text.
     */
    private int newContentCount = 0;
    /**
     * 填充视图
     *
     * @param inflater           填充视图的优化对象
     * @param container          容器视图
     * @param savedInstanceState 缓存对象
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化参数
        initProperty();
        // Inflated without a parent, so the root's layout params come from whatever container it
        // is added to later.
        contentView = inflater.inflate(R.layout.fragment_community_home, null);
        mainTabActivity = (MainTabActivity) getActivity();
        headViewHeight =Utils.dip2px(mainTabActivity,HEADVIEWHEIGHT); //获取顶部条高度 50dp
        //初始化视图
        initView();
        //初始化数据
        initDatas();
        //初始化事件
        initListener();
        return contentView;
    }

    /**
     * 初始化参数
     */
    private void initProperty() {
        // Resets paging when the view is rebuilt; useTop and needToast keep their values.
        pagerNo       = 0;//页码
        beginValue    = 0;//分页开始量
        totalCount    = 0;//总条数
        useCache      = false;// 是否使用缓存,下拉刷新取消缓存
        newContentCount = 0; //新内容条数
        refreshValue = 0;
        items.clear();
    }

    /**
     * 联网成功，返回数据填充界面
     * @param str
     */
    private void requestDataSuccess(String str) {
        // The loading layout is hidden on any response, even when the status is not 0.
        loadinddatalayout_recomment_home.setVisibility(View.GONE);
        homePullListView.setVisibility(View.VISIBLE);
        homeEndLessListView.setVisibility(View.VISIBLE);
        DiaryGetDiaryHotListResult homeHotApiResult = JSON.parseObject(str, DiaryGetDiaryHotListResult.class);
        int status = homeHotApiResult.getStatus();
        // A missing data object gives a null list, which takes the else branch and just ends the
        // refresh indicators.
        List<DiaryResultDataItem> diaryResultDataItems = homeHotApiResult.getData() == null ? null : homeHotApiResult.getData().getList();
        List<DiaryResultDataItem> topDiaryResultDataItems = new ArrayList<>();

        // When useTop is not 1 the top list stays empty and only regular items are shown.
        if(useTop == 1 && homeHotApiResult.getData() != null){
            topDiaryResultDataItems = homeHotApiResult.getData().getTopList();
        }

        if (diaryResultDataItems != null && status == 0) {
            beginValue = homeHotApiResult.getData().getBeginValue();
            totalCount = homeHotApiResult.getData().getTotalCount();
            if (diaryResultDataItems.size() > 0) {
                // First page after a refresh: record the server's new-item count and begin value
                // before replacing the list.
                if (pagerNo == 0) {
                    newContentCount = homeHotApiResult.getData().getNewCount();
                    refreshValue = homeHotApiResult.getData().getBeginValue();
                    setRefreshData(diaryResultDataItems, topDiaryResultDataItems); // 下拉刷新数据
                } else {
                    setListMoreData(diaryResultDataItems); // 加载更多数据
                }
                // Advances only when a non-empty page arrived; for example, after a refresh
                // response pagerNo becomes 1, so the next load sends page_index 1 with the
                // returned begin_value.
                pagerNo++;
            } else {//已拉取全部数据
                // An empty list with status 0 means there is nothing more to fetch, so endless
                // loading is marked complete.
                refreshComplete();
                homeEndLessListView.allLoadingComplete();
            }
        } else {
            // Reached for a non-zero status or a null list; the spinners stop and the list keeps
            // its current contents.
            refreshComplete();
        }
    }

    /**
     * 初始化视图
     * 绑定数据
     */
    private void initView() {
        initHeadView();
        loadinddatalayout_recomment_home = (LoadingDataLayout) contentView.findViewById(R.id.loadinddatalayout_community_home);
        tv_prompt = (TextView) contentView.findViewById(R.id.tv_Prompt); //刷新数据条数提示

        ll_send_style = (LinearLayout) contentView.findViewById(R.id.ll_send_style);
        // This button is looked up in contentView with the same id as the header's button, so the
        // single case in onClick handles both.
        bt_release_mblog_my = (Button) contentView.findViewById(R.id.bt_release_mblog);
        bt_release_mblog_my.setText("发布历程");

        // The bar starts hidden; only the touch listener slides it in.
        ll_send_style.setVisibility(View.GONE);

        homePullListView = (PullToRefreshEndlessListView) contentView.findViewById(R.id.lv_community_home);

        homeEndLessListView = homePullListView.getRefreshableView();
        EndlessListViewFooter endlessListViewFoot = homeEndLessListView.getEndlessListViewFoot();
        endlessListViewFoot.setFootBackgroundColor(getResources().getColor(R.color.pager_background_normal));
        // The header is added before the adapter is set.
        homeEndLessListView.addHeaderView(headerView);
        // The adapter receives the items reference itself, which is why every later change edits
        // items in place.
        communityHomeListAdapter = new CommunityHomeListAdapter(items, mContext);
        homePullListView.setAdapter(communityHomeListAdapter);
    }

    /**
     * 初始化头视图
     */
    private void initHeadView() {
        headerView = LayoutInflater.from(mContext).inflate(R.layout.list_item_in_mblog_activity_header, null, false);
        bt_release_mblog = (Button) headerView.findViewById(R.id.bt_release_mblog);
        bt_release_mblog.setText("发布历程");
    }

    /**
     * 初始化数据
     * 联网访问列表数据
     */
    private void initDatas() {
        //联网，访问服务器
        getListData(mainTabActivity.mFinalHttp);
    }

    /**
     * 事件监听
     */
    private void initListener() {
        //跳转至历程详情
        homePullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //列表前有两个头视图
                int index = position - 2;
                if (index < 0 || index >= items.size()) {
                    return;
                }
                Intent intent = new Intent();
                DiaryResultDataItem item=items.get(index);
                // id is preferred; if neither id nor diaryId is positive, the detail screen is
                // started with no id extra.
                if (item.getId()>0) {
                    intent.putExtra("id", item.getId());
                } else if (item.getDiaryId()>0) {
                    intent.putExtra("id", item.getDiaryId());
                }
                intent.setClass(mContext, DiaryDetailInfoActivity.class);
                mContext.startActivity(intent);
            }
        });
        //刷新监听
        homePullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<EndlessListview>() {
            @Override
            public void onRefresh(PullToRefreshBase<EndlessListview> refreshView) {
                // Starting again from page 0 makes the response replace the list; refreshValue is
                // left as it is and sent as last_refresh.
                pagerNo        = 0;//页码
                beginValue     = 0;//分页开始量
                useCache       = false;// 是否使用缓存,下拉刷新取消缓存
                useTop         = 1;
                getListData(mainTabActivity.mFinalHttp);
            }
        });
        //加载监听
        homeEndLessListView.setLoadingListener(new EndlessListview.PullLoadingListViewListener() {
            @Override
            public void onLoading() {
                // Loads the next page using the pagerNo and beginValue left by the previous
                // success.
                getListData(mainTabActivity.mFinalHttp);
            }
        });
        homeEndLessListView.setOnTouchListener(new MOnTouchListener(ll_send_style));
        bt_release_mblog.setOnClickListener(this);
        bt_release_mblog_my.setOnClickListener(this);
        loadinddatalayout_recomment_home.setMOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying turns off the failure toast for the rest of the fragment's life.
                needToast = false;
                getListData(mainTabActivity.mFinalHttp);
            }
        });
    }

    /**
     * 初始化
     * 生成一个CommunityHomeFragment实例
     * @return 返回 CommunityHomeFragment
     */
    public static CommunityHomeFragment getInstance() {
        return new CommunityHomeFragment();
    }

    /**
     * 通知父fragment请求成功
     */
    public void notifyFatherFragment() {
        // The parent community fragment may be absent, in which case there is nobody to notify.
        if (mainTabActivity.getCommunityFragment() != null) {
            mainTabActivity.getCommunityFragment().firstChildFragmentReqSuccess();
        }
    }

    /**
     * 刷新加载数据
     * @param diaryResultDataItems
     * @param topDiaryResultDataItems
     */
    private void setRefreshData(List<DiaryResultDataItem> diaryResultDataItems,
            List<DiaryResultDataItem> topDiaryResultDataItems) {
        // refreshValue already holds this response's begin value here, so the prompt needs both
        // that value and a new-item count to be non-zero.
        if (refreshValue != 0 && newContentCount != 0) {
            showPromptAnimation("成功为您推荐" + newContentCount + "条数据");
        }
        // 首次加载数据完毕,隐藏加载更多栏
        if(items.size() >= totalCount && diaryResultDataItems.size() == 0){
            homeEndLessListView.loadingCompleted();
        }
        // The list is cleared first and then filled, top items first, so refreshed content never
        // appears twice.
        items.clear();
        // 添加推荐到总数据
        if(topDiaryResultDataItems != null && topDiaryResultDataItems.size() > 0){
            items.addAll(topDiaryResultDataItems);
        }
        // 添加新数据到总数据
        items.addAll(diaryResultDataItems);
        communityHomeListAdapter.notifyDataSetChanged();
        homePullListView.onRefreshComplete();
    }

    /**
     * 加载更多数据
     * @param diaryResultDataItems
     */
    private void setListMoreData(List<DiaryResultDataItem> diaryResultDataItems) {
        // Loading is stopped before appending the page.
        homeEndLessListView.loadingCompleted();
        items.addAll(diaryResultDataItems);
        communityHomeListAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新完毕
     */
    public void refreshComplete() {
        // Ends both the pull-to-refresh and the load-more indicators, whichever is active.
        homePullListView.onRefreshComplete();
        homeEndLessListView.loadingCompleted();
    }

    /**
     * 联网访问历程列表
     *
     * @param mFinalHttp FinalHttp 联网对象
     */
    protected void getListData(FinalHttp mFinalHttp) {
        AjaxParams params = new AjaxParams();
        // All parameters are sent as strings built by concatenation.
        params.put("used_top", "" + useTop); // 获取推荐等置顶
        params.put("page_index", "" + pagerNo);
        params.put("begin_value", "" + beginValue);
        params.put("type", type);
        params.put("last_refresh", "" + refreshValue);// 上次刷新值
        String url = "/v1/diary/getDiaryList_V2";
        // cachableGetV2 is given 7200 seconds when caching is on and -1 when it is off.
        int cacheSeconds = useCache ? 7200 : -1;//缓存时间
        mFinalHttp.cachableGetV2(url,
                params, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        // Passes the body to handler instead of touching views from the callback.
                        CommunityHomeFragment.this.handler.sendMessage(CommunityHomeFragment.this.handler.obtainMessage(REQUESTDATESUCCESS, t));
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        CommunityHomeFragment.this.handler.sendEmptyMessage(REQUESTDATEFAILURE);
                    }
                }, cacheSeconds);
    }

    /**
     * 上下记录条动画
     */
    public  void topBarAnimation(final View view, float y, float y2, final boolean isShow) {
        if (view != null) {
            // Slides vertically from y to y2. fillAfter holds the end position until
            // onAnimationEnd resets the view. The view is made visible first (a bar being
            // hidden is visible already), since a GONE view never runs its animation.
            Animation anim = new TranslateAnimation(0, 0, y, y2);
            anim.setDuration(500);
            anim.setFillAfter(true);
            view.setVisibility(View.VISIBLE);
            view.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // While this is false, isNeedHideTopBar starts no further slide until this one
                    // ends.
                    scrollFlag.setScrollFlag(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // clearAnimation drops the fillAfter offset, so the view is set to its final
                    // visibility first and then laid out again at the top, full screen width by
                    // headViewHeight.
                    view.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    view.clearAnimation();
                    //复位视图位置
                    view.layout(0, 0, Utils.screenWidth(getActivity()), headViewHeight);
                    scrollFlag.setScrollFlag(true);
                    // The shown state changes only when the slide finishes.
                    scrollFlag.setShowFlag(isShow);
                }
            });
        }
    }

    /**
     * View点击事件处理
     *
     * @param v View被点击的视图
     */
    @Override
    public void onClick(View v) {
        // Both release buttons share the bt_release_mblog id, so either one opens the write
        // screen.
        switch (v.getId()) {
            case R.id.bt_release_mblog:
                startActivity(new Intent(mContext, WriteDiaryActivityVersion2.class));
                break;
        }
    }

    /**
     * 移动监听，判断上下滑动时，头是否消失
     */
    public class MOnTouchListener implements View.OnTouchListener {
        private View view;

        public MOnTouchListener(View view) {
            this.view = view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_MASK strips the pointer index so multi-touch events match the plain action
            // codes.
            int action = (event.getAction() & MotionEvent.ACTION_MASK);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveY = event.getY();
                    // Positive when the finger has moved down since ACTION_DOWN; for example, down
                    // at 300 and move at 340 gives 40.
                    differenceY = (int) (moveY - downY);
                    isNeedHideTopBar(differenceY, view);
                    break;
            }
            // Returning false leaves the event to the list, so it still scrolls normally.
            return false;
        }
    }

    /**
     * 顶部栏动画控制
     *
     * @param differenceY int 移动的距离
     * @param topBar      View 顶部栏
     */
    private void isNeedHideTopBar(int differenceY, View topBar) {
        if (scrollFlag.isScrollFlag()) {//滚动标志是可以滚动的
            // Near the top of the list (first visible position below 4) the bar is hidden whatever
            // the drag direction.
            if (homeEndLessListView.getFirstVisiblePosition() < 4) {//列表头视图可以完整看到
                if (scrollFlag.isShowFlag()) {//标题可见
                    topBarAnimation(ll_send_style, 0, -headViewHeight, false);//标题视图上移，标题视图不可见
                }
            } else {
                // For example, a drag of 40 shows a hidden bar, while 0 or a negative value hides
                // a shown one.
                if (differenceY > 0) {//向下滚动
                    if (!scrollFlag.isShowFlag()) {//标题不可见
                        topBarAnimation(topBar, -headViewHeight, 0, true);//标题视图下移，标题视图可见
                    }
                } else {//向上滚动
                    if (scrollFlag.isShowFlag()) {//标题可见
                        topBarAnimation(topBar, 0, -headViewHeight, false);//标题视图上移，标题视图不可见
                    }
                }
            }
        }
    }

    /**
     * 淡入动画
     * 刷新数据条数
     */
    public void showPromptAnimation(final String text) {
        // Fades in over one second, waits one second, then fades out over one second through
        // hidePromptAnimation.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(tv_prompt, "alpha", 0f, 1f);
        alpha.setDuration(1000);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                tv_prompt.setText(text);
                tv_prompt.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Posting through handler runs the fade-out on the same thread as the views.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hidePromptAnimation();
                    }
                }, 1000);
            }
        });
        alpha.start();
    }

    /**
     * 淡出动画
     * 隐藏刷新数据条数
     */
    public void hidePromptAnimation() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(tv_prompt, "alpha", 1f, 0f);
        alpha.setDuration(1000);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is set to GONE only after it has fully faded, so it stops taking layout
                // space.
                tv_prompt.setVisibility(View.GONE);
            }
        });
        alpha.start();
    }
}
