/*
 * Shows nearby fishers in a list backed by a FindFriendsListViewAdapter, constructed with true as
 * its second argument, and records an analytics event on each creation. Tapping a row with a
 * UserInfo tag opens MyTianxianActivity with CLEAR_TOP and NEW_TASK when the uid equals
 * AccountKeeper.readUid(); any other uid opens UserDetailInfoActivity with the uid as an extra.
 */
package com.telrelia.fishing.app.contents.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.FindFriendsListViewAdapter;
import com.telrelia.fishing.api.UserInfo;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.contents.mytianxia.MyTianxianActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.Utils;

/**
 * lbs找钓友
 *
 */
public class FindFriendsLbsActivity extends TitleBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private FindFriendsListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.MTAEventStatistics(this, "near_fishFriends", "near_fishFriends_para");
        setTitleContent(R.layout.activity_find_friends_lbs);
        setTitleTxt("周边钓友");
        // This is the only difference in setup from the search screen, which builds the same
        // adapter without the second argument.
        adapter = new FindFriendsListViewAdapter(FindFriendsLbsActivity.this, true);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
        ((ListView) findViewById(R.id.listView)).setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Rows without a UserInfo tag do nothing when tapped.
        if (view.getTag() instanceof UserInfo) {
            Intent intent = new Intent();
            if (((UserInfo)view.getTag()).getUid() == AccountKeeper.readUid()) {
                intent.setClass(FindFriendsLbsActivity.this,
                        MyTianxianActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.putExtra("uid", ((UserInfo)view.getTag()).getUid());
                intent.setClass(FindFriendsLbsActivity.this,
                        UserDetailInfoActivity.class);
            }
            startActivity(intent);
        }
    }
}
