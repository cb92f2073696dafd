/*
 * One row of the gold screen's task list. The constructors chain to the three-argument one, which
 * inflates item_tasklist into this layout and keeps its three text views. setTaskItemText fills
 * the name, award and status and colors the status, and getTaskStatus exposes the status view so a
 * caller can hide it.
 */
package com.telrelia.fishing.app.contents.mytianxia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;

/**
 * 我的金币界面任务列表自定义view
 * @see R.layout#item_tasklist
 */
public class TaskListItemLayout extends RelativeLayout {

    private TextView tv_task_name;
    private TextView tv_task_award;
    private TextView tv_task_status;

    private View contentView;

    public TaskListItemLayout(Context context) {
        this(context,null);
    }

    public TaskListItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskListItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With attachToRoot true, the inflated views become children of this layout, and inflate
        // returns this layout itself as contentView.
        contentView = LayoutInflater.from(context).inflate(R.layout.item_tasklist, this, true);

        tv_task_name = (TextView) contentView.findViewById(R.id.tv_task_name);
        tv_task_award = (TextView) contentView.findViewById(R.id.tv_task_award);
        tv_task_status = (TextView) contentView.findViewById(R.id.tv_task_status);
    }

    /**
     * The color applies only to the status text; visibility is left to callers through
     * getTaskStatus.
     */
    public void setTaskItemText(String taskName, String taskAward, String taskStatus, int taskStatusColor) {
        setTaskName(taskName);
        setTaskAward(taskAward);
        setTaskStatus(taskStatus);
        setTaskStatusColor(taskStatusColor);
    }

    public void setTaskName(String taskName) {
        tv_task_name.setText("" + taskName);
    }

    public void setTaskAward(String taskAward) {
        tv_task_award.setText("" + taskAward);
    }

    public void setTaskStatus(String taskStatus) {
        tv_task_status.setText("" + taskStatus);
    }

    public void setTaskStatusColor(int taskStatusColor) {
        tv_task_status.setTextColor(taskStatusColor);
    }

    public TextView getTaskStatus() {
        return tv_task_status;
    }
}
