/*
 * Shows a paged, pull-to-refresh list of community microblog posts with a sliding top bar and a
 * fade-in prompt for newly recommended posts. onCreateView resets the paging state, builds the
 * views and sends the first getMblogList request. Each response reaches the handler, which calls
 * requestDataSuccess on the handler's thread. There, pagerNo 0 replaces items and any later page
 * appends to it. Pulling down calls getNewListData to start again at page 0, and reaching the list
 * end fetches the next page using the stored pagerNo and beginValue. The list's touch listener
 * measures vertical drags and slides ll_send_style through topBarAnimation, with scrollFlag shared
 * between them to keep one animation at a time.
 */
package com.telrelia.fishing.app.contents.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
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
import com.alibaba.fastjson.JSONObject;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.CommentGetDiaryCommentListResult;
import com.telrelia.fishing.api.MblogGetMblogListResultDataItem;
import com.telrelia.fishing.app.content.mblog.MblogDetailActivity;
import com.telrelia.fishing.app.content.mblog.ReportActivity;
import com.telrelia.fishing.app.content.mblog.ScrollFlags;
import com.telrelia.fishing.app.contents.MblogWriteActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.push.PushUrlUtils;
import com.telrelia.fishing.main.activity.BaseFragment;
import com.telrelia.fishing.main.activity.MainTabActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.LoadingDataLayout;
import com.telrelia.fishing.views.pulltorefresh.EndlessListViewFooter;
import com.telrelia.fishing.views.pulltorefresh.EndlessListview;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshBase;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshEndlessListView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

/**
 * Implements OnClickListener so the header's publish button and bt_release_mblog_my share one
 * onClick, which routes both to releaseMblog.
 */
public class CommunityMblogFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "CommunityMblogFragment";
    private View contentView;
    private PullToRefreshEndlessListView mblogPullListView;
    private EndlessListview mblogEndLessListView;
    private Button bt_release_mblog;
    private Button bt_release_mblog_my;
    private LinearLayout ll_send_style;
    private TextView tv_prompt;
    //顶部动画
    private final static int HEADVIEWHEIGHT = 50;
    /**
     * Response key for the count of newly recommended posts, read only from first-page responses.
     */
    private static final String RESPONES_NEWCOUNT_KEY = "new_count";

    /**
     * HEADVIEWHEIGHT dp converted to pixels by Utils.dip2px; the top bar slides by this distance
     * and is laid out at this height.
     */
    private int headViewHeight;
    private View headerView;
    /**
     * downY holds the y of the last ACTION_DOWN; differenceY is the latest MOVE y minus it, so a
     * positive value means the finger moved down.
     */
    private float downY;
    private int differenceY;
    private CommunityMblogListAdapter communityMblogListAdapter;
    /**
     * The same list object is passed to the adapter, and the changes in setRefreshData and
     * setListMoreData are each followed by notifyDataSetChanged.
     */
    private List<MblogGetMblogListResultDataItem> items = new ArrayList<MblogGetMblogListResultDataItem>();
    private FinalHttp mFinalHttp;
    private MainTabActivity mainTabActivity;
    /**
     * Counts responses that carried a non-empty list; while it is 0 the next such response
     * replaces items instead of appending.
     */
    private int pagerNo = 0;
    /**
     * Paging cursor copied from the last response's begin_value and sent back as begin_value on
     * the next request.
     */
    private int beginValue = 0;
    private long totalCount = 0;
    /**
     * Sent as the "type" request parameter; it is assigned only here.
     */
    private String type = "new";
    /**
     * Message codes for handler: request success/failure, praise success/failure and collect
     * success/failure.
     */
    protected static final int REQUESTDATESUCCESS = 0;
    protected static final int REQUESTDATEFAILURE = 1;
    protected static final int COLLECTSUCCESS = 4;
    protected static final int COLLECTFALIURE = 5;
    protected static final int PRAISESUCCESS = 2;
    protected static final int PRAISEFAILURE = 3;
    /**
     * Chooses cacheSeconds in getListData; both initProperty and getNewListData set it to false.
     */
    private boolean useCache = false;
    /**
     * isScrollFlag says whether a bar animation may start, and isShowFlag records whether the bar
     * is currently shown.
     */
    private ScrollFlags scrollFlag = new ScrollFlags(true, false);
    private LoadingDataLayout loadinddatalayout_community_mblog;
    /**
     * Set to false once the retry button on the loading layout is tapped, and nothing here sets it
     * back, so later failures show no toast.
     */
    private boolean needToast = true;
    /**
     * new_count from the latest first-page response, shown in the refresh prompt.
     */
    private int newContentCount = 0;
    /**
     * begin_value of the latest first page, sent as last_refresh; it is still 0 while the very
     * first page is applied, so the first load never shows the prompt.
     */
    private int refreshValue = 0;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "CommunityMblogFragment:onCreateView");
        initProperty();
        contentView = inflater.inflate(R.layout.fragment_community_mblog, null);
        mainTabActivity = (MainTabActivity) getActivity();
        // mainTabActivity must be set before this line, since the dp-to-px conversion needs it as
        // the context.
        headViewHeight = Utils.dip2px(mainTabActivity, HEADVIEWHEIGHT);

        mFinalHttp = HttpUtils.init();
        // The views must exist before initListener attaches to them; initDatas then sends the
        // first request.
        initView();
        initDatas();
        initListener();
        return contentView;
    }
    /**
     * Resets the paging cursor, the cache choice, the prompt counters and the list; type,
     * needToast and scrollFlag keep their values.
     */
    private void initProperty(){
        pagerNo = 0;
            beginValue = 0;
            totalCount = 0;
            useCache = false;
        newContentCount = 0;
        refreshValue = 0;
            items.clear();
    }
    public static CommunityMblogFragment getInstance() {
        return new CommunityMblogFragment();
    }


    /**
     * initHeadView runs first because headerView is added as a list header before the adapter is
     * set.
     */
    private void initView() {
        initHeadView();
        loadinddatalayout_community_mblog = (LoadingDataLayout) contentView.findViewById(R.id.loadinddatalayout_community_mblog);
        tv_prompt = (TextView) contentView.findViewById(R.id.tv_Prompt);
        ll_send_style = (LinearLayout) contentView.findViewById(R.id.ll_send_style);
        // Looked up with the same id as the header's button, but in contentView, so onClick's
        // single case handles both buttons.
        bt_release_mblog_my = (Button) contentView.findViewById(R.id.bt_release_mblog);
        // The top bar starts hidden and is only shown by topBarAnimation.
        ll_send_style.setVisibility(View.GONE);
        mblogPullListView = (PullToRefreshEndlessListView) contentView.findViewById(R.id.lv_community_mblog);
        mblogEndLessListView = mblogPullListView.getRefreshableView();
        EndlessListViewFooter endlessListViewFoot = mblogEndLessListView.getEndlessListViewFoot();
        endlessListViewFoot.setFootBackgroundColor(getResources().getColor(R.color.pager_background_normal));
        mblogEndLessListView.addHeaderView(headerView);
        communityMblogListAdapter = new CommunityMblogListAdapter(items, mContext, mainTabActivity, this);
        mblogPullListView.setAdapter(communityMblogListAdapter);
    }

    /***
     * 初始化头部View
     */
    private void initHeadView() {
                //头布局赋值
        headerView = LayoutInflater.from(mContext).inflate(R.layout.list_item_in_mblog_activity_header, null, false);
        bt_release_mblog = (Button) headerView.findViewById(R.id.bt_release_mblog);

    }

    private void initDatas() {
        getListData(mFinalHttp);
    }

    /**
     * Wires taps, pull-to-refresh, end-of-list loading, the drag tracker, both publish buttons and
     * the retry button.
     */
    private void initListener() {
        mblogPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表前有下拉刷新头和自定义头部两个header; taps on them or the footer open nothing.
                if (position < 2 || position - 2 >= items.size()) {
                    return;
                }
                // Positions are shifted by the two headers, so list position 2 is items[0].
                MblogGetMblogListResultDataItem item = items.get(position - 2);
                // Posts with share_type_id "28" open their share URL through PushUrlUtils; all
                // others open MblogDetailActivity with the item, its id and its images.
                if (item.getShare_type_id().equals("28")) {
                    PushUrlUtils.paserPushUrl(mContext, item.getShare_ext().getUrl(), false);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("item", item);
                    intent.putExtra("id", item.getMblog_id());
                    intent.putExtra("images", (Serializable) item.getImages());
                    intent.putExtra("itemtypeid", 40);
                    intent.setClass(mContext, MblogDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
        mblogPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<EndlessListview>() {
            @Override
            public void onRefresh(PullToRefreshBase<EndlessListview> refreshView) {
                // Resets the cursor to the first page, so the response replaces the list.
                getNewListData();
            }
        });
        mblogEndLessListView.setLoadingListener(new EndlessListview.PullLoadingListViewListener() {
            @Override
            public void onLoading() {
                // Requests the next page with the current pagerNo and beginValue.
                getListData(mFinalHttp);
            }
        });
        mblogEndLessListView.setOnTouchListener(new MOnTouchListener(ll_send_style));
        bt_release_mblog.setOnClickListener(this);
        bt_release_mblog_my.setOnClickListener(this);
        loadinddatalayout_community_mblog.setMOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry request runs with toasts turned off for this and any later failure.
                needToast =false;
                getListData(mFinalHttp);
            }
        });
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread creating the fragment;
     * the network callbacks post here so that list and view updates run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUESTDATEFAILURE:
                    // On failure the loading layout shows its failed state and both the refresh
                    // and load-more indicators are stopped so the user can try again.
                    loadinddatalayout_community_mblog.loadFailed();
                    if (needToast){
                        loadFailedToast();
                    }
                    refreshComplete();
                    break;
                case REQUESTDATESUCCESS:
                    requestDataSuccess((String) msg.obj);
                    break;
                case COLLECTSUCCESS:
                    collectSuccess((MblogGetMblogListResultDataItem) msg.obj);
                    break;
                case PRAISESUCCESS:
                    View obj = (View) msg.obj;
                    Bundle data = msg.getData();
                    MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) data.get("item");
                    break;
                case PRAISEFAILURE:
                    // Praise and collect failures both close the progress dialog and show the same
                    // toast.
                    mainTabActivity.hideProgressDialog();
                    mainTabActivity.makeToast("加载失败");
                    break;
                case COLLECTFALIURE:
                    mainTabActivity.hideProgressDialog();
                    mainTabActivity.makeToast("加载失败");
                    break;
            }
        }
    };

    /**
     * Makes the list visible and then parses the response. For example, a first response with ten
     * posts and begin_value 500 replaces items, sets refreshValue to 500 and moves pagerNo to 1,
     * so the next load-more request sends page_index 1 and begin_value 500.
     */
    private void requestDataSuccess(String t) {
        loadinddatalayout_community_mblog.setVisibility(View.GONE);
        mblogPullListView.setVisibility(View.VISIBLE);
        mblogEndLessListView.setVisibility(View.VISIBLE);
        JSONObject statusObject = JSON.parseObject(t);
        int status = statusObject.getInteger("status");
        String data = statusObject.getString("data");
        JSONObject dataObject = JSON.parseObject(data);
        // With no data object, only the indicators are stopped and the paging state stays as it
        // was.
        if (dataObject == null) {
            refreshComplete();
            return;
        }
        // beginValue and totalCount are taken from every response that carries a data object,
        // even one whose status is nonzero, before the status check.
        beginValue = dataObject.getInteger("begin_value");
        totalCount = dataObject.getInteger("total_count");
        List<MblogGetMblogListResultDataItem> mblogGetMblogListResultDataItems = JSONObject.parseArray(dataObject.getString("list"), MblogGetMblogListResultDataItem.class);
        // A null list or a nonzero status changes no items and only stops the indicators.
        if (mblogGetMblogListResultDataItems != null && status == 0) {
            if (mblogGetMblogListResultDataItems.size() > 0) {
                // setRefreshData runs before refreshValue is updated, so the prompt check there
                // sees the value from the previous first page.
                if (pagerNo == 0) {
                    newContentCount = dataObject.getInteger(RESPONES_NEWCOUNT_KEY);
                    setRefreshData(mblogGetMblogListResultDataItems);
                    refreshValue = dataObject.getInteger("begin_value");
                } else {
                    setListMoreData(mblogGetMblogListResultDataItems);
                }
                pagerNo++;
            } else {
                refreshComplete();
                mblogEndLessListView.allLoadingComplete();
            }
        } else {
            refreshComplete();
        }
    }

    /**
     * The prompt shows only when an earlier first page set refreshValue and new_count is nonzero;
     * for example, a pull refresh with new_count 3 shows "成功为您推荐3条数据". The list is then replaced
     * and the pull indicator closed.
     */
    private void setRefreshData(List<MblogGetMblogListResultDataItem> mblogGetMblogListResultDataItems) {
        if (refreshValue!=0&&newContentCount!=0){
            showPromptAnimation("成功为您推荐" + newContentCount + "条数据");
        }
        items.clear();
        items.addAll(mblogGetMblogListResultDataItems);
        communityMblogListAdapter.notifyDataSetChanged();
        mblogPullListView.onRefreshComplete();
    }

    /**
     * Stops the footer's loading state, then appends the page and refreshes the adapter.
     */
    private void setListMoreData(List<MblogGetMblogListResultDataItem> mblogGetMblogListResultDataItems) {
        mblogEndLessListView.loadingCompleted();
        items.addAll(mblogGetMblogListResultDataItems);
        communityMblogListAdapter.notifyDataSetChanged();
    }

    /**
     * Stops both the pull-to-refresh indicator and the footer's load-more state; every path that
     * does not apply new data calls this.
     */
    public void refreshComplete() {
        mblogPullListView.onRefreshComplete();
        mblogEndLessListView.loadingCompleted();
    }

    /**
     * Opens ReportActivity for this post, with report type "1".
     */
    public void report(MblogGetMblogListResultDataItem item) {
        Intent intent = new Intent();
        intent.putExtra("itemid", item.getMblog_id());
        intent.putExtra("reportTypeId", "1");
        intent.setClass(mContext, ReportActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Posts the delete request; on status 0 it toasts and removes the item from items. A nonzero
     * status passes the server message to onFailure, and a parse error passes an empty message,
     * which onFailure replaces with "删除失败".
     */
    public void deleteMblog(final MblogGetMblogListResultDataItem item) {
        AjaxParams params = new AjaxParams();
        params.put("mblog_id", "" + item.getMblog_id());
        final String method = "/v1/mblog/deleteMblog";
        mFinalHttp.postV2(method, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                try {
                    CommentGetDiaryCommentListResult result = new CommentGetDiaryCommentListResult(
                            new JsonFactory().createJsonParser(t));
                    if (result != null && result.getStatus() == 0) {
                        mainTabActivity.makeToast("删除成功");
                        items.remove(item);
                    } else if (result != null) {
                        onFailure(null, 0, result.getMessage());
                    }
                } catch (IOException e) {
                    onFailure(null, 0, "");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // TextUtils.isEmpty is true for both null and "", so either one falls back to the
                // default text.
                String s = TextUtils.isEmpty(strMsg) ? "删除失败" : strMsg;
                mainTabActivity.makeToast(s);
            }
        });
    }

    /**
     * The parameter shadows the field of the same name; callers here always pass mFinalHttp.
     */
    protected void getListData(FinalHttp mFinalHttp) {
        AjaxParams params = new AjaxParams();
        params.put("page_index", "" + pagerNo);
        params.put("begin_value", "" + beginValue);
        params.put("type", type);
        // last_refresh carries the begin_value of the previous first page, or 0 before any first
        // page has loaded.
        params.put("last_refresh", "" + refreshValue);
        String url = "/v1/mblog/getMblogList";
        // 7200 when useCache is set, otherwise -1; the value is passed on to cachableGetV2.
        int cacheSeconds = useCache ? 7200 : -1;
        mFinalHttp.cachableGetV2(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // The raw body goes to the handler instead of being parsed here.
                handler.sendMessage(handler.obtainMessage(
                        REQUESTDATESUCCESS, t));
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                handler.sendEmptyMessage(REQUESTDATEFAILURE);
            }
        }, cacheSeconds);
    }

    /**
     * Closes the progress dialog and flips the post's favorite state; any nonzero isfavorite
     * counts as favorited and becomes 0.
     */
    private void collectSuccess(MblogGetMblogListResultDataItem mblogGetMblogListResultDataItem) {
        mainTabActivity.hideProgressDialog();
        if (mblogGetMblogListResultDataItem.getIsfavorite() != 0) {
            mainTabActivity.makeToast("已取消收藏");
            mblogGetMblogListResultDataItem.setIsfavorite(0);
        } else {
            mainTabActivity.makeToast("已添加收藏");
            mblogGetMblogListResultDataItem.setIsfavorite(1);
        }
    }

    /**
     * While a translate runs, scrollFlag blocks isNeedHideTopBar from starting another one. The view
     * is made visible first, since a GONE view never runs its animation (a bar being hidden is
     * visible already).
     * fillAfter holds the end offset until onAnimationEnd. There the real visibility is set, the
     * animation is cleared and the view is laid out at the top with screen width and
     * headViewHeight, so it sits at its true position again. showFlag then records the new state.
     */
    public void topBarAnimation(final View view, float fromY, float toY, final boolean show) {
        if (view != null) {
            Animation translateAnimation = new TranslateAnimation(0, 0, fromY, toY);
            translateAnimation.setDuration(500);
            translateAnimation.setFillAfter(true);
            // The view must be VISIBLE for the translate to be drawn; onAnimationEnd then sets the
            // final visibility.
            view.setVisibility(View.VISIBLE);
            view.startAnimation(translateAnimation);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    scrollFlag.setScrollFlag(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(show ? View.VISIBLE : View.GONE);
                    view.clearAnimation();
                    view.layout(0, 0, Utils.screenWidth(getActivity()), headViewHeight);
                    scrollFlag.setScrollFlag(true);
                    scrollFlag.setShowFlag(show);
                }
            });
        }
    }
    /**
     * ListView滑动监听
     */
    public class MOnTouchListener implements View.OnTouchListener {
        private View view;

        public MOnTouchListener(View view) {
            this.view = view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float y = event.getY();
            int action = event.getAction();
            // ACTION_MASK strips the pointer index, so a multi-touch event still matches DOWN or
            // MOVE.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    downY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveY = event.getY();
                    // For example, a press at y 300 moved to y 340 gives +40, a downward drag.
                    differenceY = (int) (moveY - downY);
                    // Runs on every MOVE event; scrollFlag stops a second animation from starting
                    // while one is running.
                    isNeedHideTopBar(differenceY, view);
                    break;
            }
            // Returning false leaves the event to the list, so scrolling and item taps still work.
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_release_mblog:
                releaseMblog();
                break;
        }
    }

    /**
     * Guests are sent to LoginActivity instead of the editor; both start with request code 0, and
     * onActivityResult reacts only to RELEASEBLOG.
     */
    public void releaseMblog() {
        Intent intent = new Intent();
        if (AccountKeeper.isLogin()) {
            intent.setClass(mContext, MblogWriteActivity.class);
        } else {
            intent.setClass(mContext, LoginActivity.class);
        }
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == MblogWriteActivity.RELEASEBLOG) {
            // Refreshes one second after a post is published, going back to the first page.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getNewListData();
                }
            }, 1000);
        }
    }

    /**
     * Resets the cursor but keeps refreshValue, so last_refresh carries the previous first page's
     * begin_value and the new-content prompt can appear.
     */
    public void getNewListData() {
        pagerNo = 0;
        beginValue = 0;
        useCache = false;
        newContentCount = 0;
        getListData(mFinalHttp);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 是否需要隐藏标题栏
     */
    private void isNeedHideTopBar(int differenceY, View view) {
        if (scrollFlag.isScrollFlag()) {
            if (mblogEndLessListView.getFirstVisiblePosition() < 4) {
                if (scrollFlag.isShowFlag()) {
                    // This branch passes ll_send_style directly, which is the same view the touch
                    // listener holds.
                    topBarAnimation(ll_send_style, 0, -headViewHeight, false);
                }
            } else {
                if (differenceY > 0) {
                    if (!scrollFlag.isShowFlag()) {
                        topBarAnimation(view, -headViewHeight, 0, true);
                    }
                } else {
                    if (scrollFlag.isShowFlag()) {
                        topBarAnimation(view, 0, -headViewHeight, false);
                    }
                }
            }
        }
    }

    /**
     * 更新数据提示动画
     */


    public void  showPromptAnimation(final String text){
        ObjectAnimator promptAnimation =ObjectAnimator.ofFloat(tv_prompt,"alpha",0.0f,1.0f);
        promptAnimation.setDuration(1000);
        promptAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The text and visibility are set when the fade starts, so the view goes from
                // alpha 0 to fully shown with the new text.
                tv_prompt.setText(text);
                tv_prompt.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hidePromptAnimation();
                    }
                },1000);
            }
        });
        promptAnimation.start();

    }
    /**
     * Fades the prompt out over one second and sets it to GONE only at the end, so it stays in the
     * layout until fully transparent.
     */
    public void hidePromptAnimation(){
        ObjectAnimator promptAnimation =ObjectAnimator.ofFloat(tv_prompt,"alpha",1.0f,0.0f);
        promptAnimation.setDuration(1000);
        promptAnimation.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                tv_prompt.setVisibility(View.GONE);
            }
        });
        promptAnimation.start();
    }

    /**
     * The remaining lifecycle overrides call super and then only log the callback name under TAG.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG, "onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach");
    }
}
