/*
 * Lets the user search for fishers by nickname or account. The confirm button is visible only
 * while the search box has text, and pressing it hands the trimmed keyword to the
 * FindFriendsListViewAdapter attached to the list. Tapping a result opens MyTianxianActivity when
 * its uid equals AccountKeeper.readUid(); any other uid opens UserDetailInfoActivity with that uid
 * as an extra.
 */
package com.telrelia.fishing.app.contents.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.FindFriendsListViewAdapter;
import com.telrelia.fishing.api.UserInfo;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.contents.mytianxia.MyTianxianActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.Utils;

/**
 * 搜索钓友
 *
 */
public class FindFriendsBySearchActivity extends TitleBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private EditText searchEditText;
    private Button confirmButton;
    private FindFriendsListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(R.layout.activity_find_friends_by_search);
        setTitleTxt("找钓友");
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchEditText.setHint("输入钓友的昵称或者账号");
        // confirmButton is assigned a few lines below; the watcher reads it only when the text
        // changes, which happens after onCreate has finished.
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: deleting the last character leaves length 0 and hides the button, and
                // typing one character shows it again.
                if (s.length() == 0) {
                    confirmButton.setVisibility(View.GONE);
                } else {
                    confirmButton.setVisibility(View.VISIBLE);
                }
            }
        });
        confirmButton = (Button) findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(this);
        adapter = new FindFriendsListViewAdapter(FindFriendsBySearchActivity.this);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
        ((ListView) findViewById(R.id.listView)).setOnItemClickListener(this);
    }

    @Override
    protected void onPause() {
        // Closes the soft keyboard every time the screen pauses, including when a result row opens
        // another activity.
        Utils.hideKeyboard(searchEditText);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmButton:
                String word = searchEditText.getText().toString().trim();
                // Because the text is trimmed, input of only spaces still shows the button but
                // produces this toast instead of a search.
                if (TextUtils.isEmpty(word)) {
                    makeToast("请输入要查询的关键词");
                } else {
                    Utils.hideKeyboard(searchEditText);
                    // The keyboard is closed first so the results list is not covered, and the
                    // keyword is then passed to the adapter that backs the list.
                    adapter.setWord(word);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Rows whose tag is not a UserInfo are ignored.
        if (view.getTag() instanceof UserInfo) {
            Intent intent = new Intent();
            if (((UserInfo)view.getTag()).getUid() == AccountKeeper.readUid()) {
                intent.setClass(FindFriendsBySearchActivity.this,
                        MyTianxianActivity.class);
                // CLEAR_TOP removes the activities above an existing MyTianxianActivity in its
                // task instead of stacking another copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.putExtra("uid", ((UserInfo)view.getTag()).getUid());
                intent.setClass(FindFriendsBySearchActivity.this,
                        UserDetailInfoActivity.class);
            }
            startActivity(intent);
        }
    }
}
