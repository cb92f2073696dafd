/*
 * Lists one user's fishing diaries: those they posted, or, when the commented extra is true, those
 * they commented on. Tapping a row opens that diary's detail screen. The adapter is built from uid
 * and that flag and starts its first load through mFinalHttp. The title compares uid with the
 * logged-in uid, so viewing your own uid with commented true shows "我评论的钓鱼历程".
 */
package com.telrelia.fishing.app.contents.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.UserDetailInfoDiaryListViewAdapter;
import com.telrelia.fishing.api.DiaryUserDiaryResultDataItem;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.contents.diary.DiaryDetailInfoActivity;
import com.telrelia.fishing.support.AccountKeeper;

public class UserDiariesActivity extends TitleBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private int uid;
    private boolean isToLoadCommented = false;
    private ListView listView;
    private UserDetailInfoDiaryListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is placed first so initView can find the list view.
        setTitleContent(R.layout.activity_user_diaries);
        initView();
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            this.uid = extras.getInt("uid");
            // 设置标题
            this.isToLoadCommented = extras.getBoolean("commented");
            adapter = new UserDetailInfoDiaryListViewAdapter(this, uid, isToLoadCommented);
            // The first page is requested before the adapter is attached. When there are no
            // extras, no adapter is set and the list stays empty.
            adapter.getMore(mFinalHttp);
            listView.setAdapter(adapter);
            if (isToLoadCommented) {
                if (uid == AccountKeeper.readUid()) {
                    setTitleTxt("我评论的钓鱼历程");
                } else {
                    setTitleTxt("他评论的钓鱼历程");
                }
            } else {
                if (uid == AccountKeeper.readUid()) {
                    setTitleTxt("我发布的钓鱼历程");
                } else {
                    setTitleTxt("他发布的钓鱼历程");
                }
            }

        }
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
    }

    public void onClick(android.view.View v) {
        int id = v.getId();
        switch (id) {
        }
    }

    public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
        // The clicked diary comes from the row view's tag, not from position. A row whose tag is
        // null does nothing.
        DiaryUserDiaryResultDataItem item = (DiaryUserDiaryResultDataItem) view.getTag();
        if (null != item) {
            Intent intent = new Intent();
            intent.putExtra("id", item.getId());
            intent.setClass(this, DiaryDetailInfoActivity.class);
            startActivity(intent);
        }
    }
}
