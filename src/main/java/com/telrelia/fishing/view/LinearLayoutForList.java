/*
 * Shows adapter rows as direct children of this LinearLayout instead of a recycling list.
 * setAdapter must be called first, because addData and bindLinearLayout read the stored adapter.
 * setAdapter itself shows only row 0; addData then rebuilds the rows, and notHavaData replaces
 * everything with a single no-data message. Tapping a row opens UserDetailInfoActivity for the
 * user at that position.
 */
package com.telrelia.fishing.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.GetUserLbsListResultUserInfo;
import com.telrelia.fishing.app.contents.account.UserDetailInfoActivity;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.items.ListErrorItem;

/**
 * 重新实现ListView
 */
public class LinearLayoutForList extends LinearLayout {

    private static final String TAG = "LinearLayoutForList";
    private BaseAdapter adapter;
    private Context context;

    /**
     * Rebuilds every row from scratch with no view recycling. Each of the first count positions
     * adds its row and then a 1 px divider, so there are 2*count children and a divider also
     * follows the last row.
     */
    public void bindLinearLayout(int count) {
        removeAllViews();
        for (int index = 0; index < count; index++) {
            // Passing null for convertView and parent makes the adapter build a fresh view for
            // each position.
            View view = adapter.getView(index, null, null);
            // The cast requires every adapter item to be a GetUserLbsListResultUserInfo; a null
            // item gives a row whose click does nothing.
            GetUserLbsListResultUserInfo item = (GetUserLbsListResultUserInfo) adapter.getItem(index);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        Intent intent = new Intent();
                        intent.setClass(context, UserDetailInfoActivity.class);
                        intent.putExtra("uid", item.getUserid());
                        context.startActivity(intent);
                    }
                }
            });
            View lineView = new View(context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            lineView.setLayoutParams(layoutParams);
            lineView.setBackgroundColor(getResources().getColor(R.color.listview_item_line));
            addView(view);
            addView(lineView);
        }

    }

    public LinearLayoutForList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LinearLayoutForList(Context context) {
        super(context);
        this.context = context;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        // Asks for position 0 whatever the count, so the adapter must be able to return a view for
        // position 0.
        addView(adapter.getView(0, null, null));
    }

    public void addData(int count) {
        // A count of 0 means all items: on a 12-item adapter, addData(0) binds 12 rows (24
        // children), while addData(5) binds only the first 5.
        bindLinearLayout(count == 0 ? adapter.getCount() : count);
    }

    public void notHavaData() {
        removeAllViews();
        ListErrorItem listErrorItem = new ListErrorItem(context);
        // Restyles the shared error item for inline use: a 40 dp minimum height, left alignment,
        // and 10 dp left, top and bottom margins on the text.
        listErrorItem.ll_main.setMinimumHeight(Utils.dip2px(context, 40));
        listErrorItem.ll_main.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams layoutParams = (LayoutParams) listErrorItem.mTxt.getLayoutParams();
        layoutParams.setMargins(Utils.dip2px(
                context, 10), Utils.dip2px(
                context, 10), 0, Utils.dip2px(
                context, 10));
        listErrorItem.mTxt.setText("暂无数据");
        addView(listErrorItem);

    }
}
