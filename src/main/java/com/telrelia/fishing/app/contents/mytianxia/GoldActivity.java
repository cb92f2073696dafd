/*
 * Shows the user's gold balance and task list. onCreate sets the layout, looks up the views, then
 * starts two requests: a POST for all tasks and a GET for the user counts. Both callbacks hand
 * their results to the handler as messages, and handleMessage does the view work. It either turns
 * the nested task JSON into TaskListItemLayout rows with LineView separators in ll_task_item, or
 * writes the gold count into tv_gold_number. The exchange button opens MainTabActivity with a flag
 * extra.
 */
package com.telrelia.fishing.app.contents.mytianxia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.UserGetUserCountResult;
import com.telrelia.fishing.api.UserTaskListItem;
import com.telrelia.fishing.api.UserTaskListObj;
import com.telrelia.fishing.app.ZBaseTitleActivity;
import com.telrelia.fishing.main.activity.MainTabActivity;
import com.telrelia.fishing.view.LineView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class GoldActivity extends ZBaseTitleActivity {

    /**
     * Message codes for the handler: a task-list response body, a task-list request failure, and a
     * gold count carried as a boxed Integer in msg.obj.
     */
    private static final int REQUESTTASKLISTSUCCESS = 0;
    private static final int REQUESTTASKLISTFAILURE = 1;
    private static final int GETGOLDCOUNTSUCCESS = 2;

    public static final String TAG = "GoldActivity";
    /**
     * 是否是成就任务
     */
    public static final String ISACHIEVEMENTTASK = "0";

    private Button bt_go_exchange;

    //组装一个个的任务vo
    private LinearLayout ll_task_item;

    private TextView tv_gold_number;

    /**
     * Created on the thread that builds the activity, so handleMessage runs on that thread's
     * looper; the network callbacks below only post messages here and leave every view change to
     * this method.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case REQUESTTASKLISTSUCCESS:
                    String data = (String) msg.obj;
                    requestTaskListSuccess(data);
                    break;

                case REQUESTTASKLISTFAILURE:
                    makeToast(getResources().getString(
                            R.string.load_failed));
                    break;

                case GETGOLDCOUNTSUCCESS:
                    int goldCount = (int) msg.obj;
                    tv_gold_number.setText(goldCount + "");
                    break;

            }
        }
    };

    /**
     * Expects a body shaped as status, then data.list, where each list entry is a group holding
     * its own list of tasks. Status 0 appends one row per task to ll_task_item, group by group;
     * any other status shows the load-failed toast. An empty or missing list adds nothing and
     * shows no toast.
     */
    private void requestTaskListSuccess(String data) {

        JSONObject objectData = JSON.parseObject(data);
        int status = objectData.getInteger("status");

        if (status == 0) {
            //请求成功
            String contentData = objectData.getString("data");
            JSONObject objectData2 = JSON.parseObject(contentData);

            String listData = objectData2.getString("list");
            List<UserTaskListItem> userTaskListItems = JSONObject.parseArray(listData, UserTaskListItem.class);
            if (userTaskListItems != null && userTaskListItems.size() > 0) {

                for (int i = 0; i < userTaskListItems.size(); i++) {
                    UserTaskListItem userTaskListItem = userTaskListItems.get(i);
                    ArrayList<UserTaskListObj> userTaskListObjs = (ArrayList<UserTaskListObj>) userTaskListItem.getList();

                    if (userTaskListObjs != null && userTaskListObjs.size() > 0) {

                        for (int j = 0; j < userTaskListObjs.size(); j++) {
                            UserTaskListObj userTaskListObj = userTaskListObjs.get(j);

                            TaskListItemLayout taskListItemLayout = new TaskListItemLayout(this);
                            //任务内容
                            //任务奖励
                            //任务状态
                            String taskStatus = "";
                            String taskName = "";
                            String taskAward = "";
                            int taskStatusColor = getResources().getColor(R.color.common_darkred);

                            // A rewardnum of "0" marks a repeatable task; any other value is the
                            // number of completions an achievement needs.
                            String finished_times = userTaskListObj.getRewardnum();      //重复次数
                            if (finished_times.equals("0")) {       //不是成就任务.可以重复完成
                                taskName = userTaskListObj.getTaskName();
                                taskAward = getTaskAward(userTaskListObj);

                                int finishNumber = Integer.parseInt(userTaskListObj.getFinished_num());//已经完成的次数
                                Log.d(TAG, "finishNumber:" + finishNumber);

                                // The status view is hidden for a repeatable task never finished;
                                // otherwise it shows the finished count through diary_number, e.g.
                                // finished_num "4" fills that string with 4.
                                if (finishNumber == 0) {
                                    taskListItemLayout.getTaskStatus().setVisibility(View.GONE);
                                } else {
                                    taskListItemLayout.getTaskStatus().setVisibility(View.VISIBLE);
                                    taskStatus = getString(R.string.diary_number, userTaskListObj.getFinished_num());
                                }

                                taskStatusColor = getResources().getColor(R.color.common_darkred);
                            } else {
                                int finishNumber = Integer.parseInt(userTaskListObj.getFinished_num());//完成的次数
                                int maxNumber = Integer.parseInt(userTaskListObj.getRewardnum());//总共
                                // An achievement shows its progress after the name through
                                // string_format_proportion, e.g. finished_num "3" and rewardnum
                                // "5" give the name followed by 3 and 5.
                                taskName = userTaskListObj.getTaskName()
                                        + getString(R.string.string_format_proportion, userTaskListObj
                                        .getFinished_num(), userTaskListObj.getRewardnum());
                                taskAward = getTaskAward(userTaskListObj);

                                // Reaching or passing rewardnum marks it finished in the
                                // dock_unselect_title color; below it, e.g. 3 of 5, marks it not
                                // finished in dark red. A rewardnum such as "00" parses to 0 but
                                // isn't "0", so it matches neither branch and leaves the status
                                // empty.
                                if (maxNumber != 0 && finishNumber >= maxNumber) {
                                    taskStatusColor = getResources().getColor(R.color.dock_unselect_title);
                                    taskStatus = getString(R.string.already_finish);//   finish_num达到rewardnum的时候.代表就完成了
                                } else if (maxNumber != 0 && finishNumber < maxNumber) {
                                    taskStatusColor = getResources().getColor(R.color.common_darkred);
                                    taskStatus = getString(R.string.not_finish);
                                }
                            }

                            taskListItemLayout.setTaskItemText(taskName, taskAward, taskStatus, taskStatusColor);
                            ll_task_item.addView(taskListItemLayout);

                            // Separators: a height-2 line follows every task but the last in its
                            // group, and a height-8 line follows the last task of every group but
                            // the last. Groups of sizes 2 and 1 give task, 2, task, 8, task, with
                            // nothing after the final row.
                            LineView lineView = new LineView(this);
                            if (j < userTaskListObjs.size() - 1) {
                                lineView.setLineHeight(2);
                                ll_task_item.addView(lineView);
                            } else if (j == userTaskListObjs.size() - 1 && i != userTaskListItems.size() - 1) {
                                lineView.setLineHeight(8);
                                ll_task_item.addView(lineView);
                            }
                        }
                    }
                }
            }
        } else {
            makeToast(getResources().getString(
                    R.string.load_failed));
        }
    }

    /**
     * 求出一个的任务奖励
     */
    public String getTaskAward(UserTaskListObj user) {
        // Joins the experience and gold parts, adding each only when its value parses above 0, and
        // puts " , " between them only when both appear. Extcredits1 "10" with extcredits2 "5"
        // gives experience+10 , gold+5 in the localized labels; both at 0 give an empty string.
        String taskAward = "";
        //经验值和金币值
        String extcredits1 = user.getExtcredits1();
        if (Integer.parseInt(extcredits1) > 0) {
            taskAward = taskAward + getString(R.string.experience) + "+" + user.getExtcredits1();
        }

        String extcredits2 = user.getExtcredits2();
        if (Integer.parseInt(extcredits2) > 0) {
            if (TextUtils.isEmpty(taskAward)) {
                taskAward = taskAward + getString(R.string.gold_number) + "+" + user.getExtcredits2();
            } else {
                taskAward = taskAward + " , " + getString(R.string.gold_number) + "+" + user.getExtcredits2();
            }
        }
        return taskAward;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout is set before the views are looked up, the views exist before
        // the listener is attached, and both requests start last because their results are written
        // into those views.
        super.onCreate(savedInstanceState);

        //初始化标题栏消息
        initTitleView();

        //找到子view
        initChildView();

        //初始化子view监听器
        initChildListener();

        //网络请求n条任务
        requestTaskListData();

        //网络请求获取金币数量
        getGoldCount();
    }

    private void initTitleView() {
        // activity_gold holds tv_gold_number, bt_go_exchange and ll_task_item, which initChildView
        // looks up afterwards.
        setTitleContent(R.layout.activity_gold);
        setRightTextVisible(false);
        setName(getString(R.string.my_gold));
        setCancelListener();
    }

    private void initChildView() {
        tv_gold_number = (TextView) findViewById(R.id.tv_gold_number);
        bt_go_exchange = (Button) findViewById(R.id.bt_go_exchange);
        ll_task_item = (LinearLayout) findViewById(R.id.ll_task_item);
    }

    private void initChildListener() {
        // The activity itself is the listener, so clicks on the button land in onClick below.
        bt_go_exchange.setOnClickListener(this);
    }

    /**
     * 请求n条任务
     */
    private void requestTaskListData() {
        AjaxParams params = new AjaxParams();
        // POST with no parameters. On success the raw body is posted unparsed, so
        // requestTaskListSuccess parses it inside handleMessage. On failure only the failure code
        // is posted, which shows the toast.
        mFinalHttp.postV2("/v1/credit/getUserAllTaskList", params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        Log.d(TAG, "t:" + t);

                        handler.sendMessage(handler
                                .obtainMessage(REQUESTTASKLISTSUCCESS, t));
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        Log.d(TAG, "strMsg:" + strMsg);
                        handler.sendEmptyMessage(REQUESTTASKLISTFAILURE);
                    }
                });
    }

    /**
     * 获取金币的数量
     */
    public void getGoldCount() {
        // GET with no parameters; the body is parsed here in the callback and only the extcredits2
        // value is posted. A null parse result, a non-zero status or a failed request leaves
        // tv_gold_number as it was, with no toast.
        mFinalHttp.getV2("/v1/user/getUserCount", null, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                Log.d(TAG, "onSuccess:" + t);
                UserGetUserCountResult result = JSON.parseObject(t, UserGetUserCountResult.class);
                if (result != null) {
                    int status = result.getStatus();
                    if (status == 0) {
                        int goldNum = result.getData().getExtcredits2();

                        handler.sendMessage(handler
                                .obtainMessage(GETGOLDCOUNTSUCCESS, goldNum));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.bt_go_exchange:
                intent.setClass(GoldActivity.this, MainTabActivity.class);
                // MainTabActivity receives the flag extra "store_fragment"; clicks on other ids
                // fall through without starting anything.
                intent.putExtra("flag","store_fragment");
                startActivity(intent);
                break;
        }
    }
}
