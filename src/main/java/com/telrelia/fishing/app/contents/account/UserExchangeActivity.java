/*
 * Shows a grid of gifts or tasks for the uid in the intent, chosen by the exchanged extra. Both
 * values go to the grid adapter, which starts its own load with mFinalHttp before it is attached.
 */
package com.telrelia.fishing.app.contents.account;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.UserExchangeGridViewAdapter;
import com.telrelia.fishing.app.TitleBaseActivity;

public class UserExchangeActivity extends TitleBaseActivity implements View.OnClickListener {

    private int uid;
    private boolean isExchanged = false;
    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read before initView because the adapter is built from uid and
        // isExchanged. Without extras, uid is 0, isExchanged is false and no title is set.
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            this.uid = extras.getInt("uid");
            // 设置标题
            this.isExchanged = extras.getBoolean("exchanged");
            // The title always says 他 and never compares uid with the logged-in user, unlike
            // UserDiariesActivity.
            if (isExchanged) {
                setTitleTxt("他兑换过的礼品");
            } else {
                setTitleTxt("他未完成的任务");
            }
        }
        setTitleContent(R.layout.activity_user_exchange);
        initView();

    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.gridView);
        UserExchangeGridViewAdapter hotAdapter = new UserExchangeGridViewAdapter(this, uid, isExchanged);
        hotAdapter.getMore(mFinalHttp);
        gridView.setAdapter(hotAdapter);
    }

    public void onClick(android.view.View v) {
    }
}
