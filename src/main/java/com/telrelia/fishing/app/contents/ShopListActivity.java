/*
 * Shows a searchable list of tackle shops. onCreate binds the search box and confirm button,
 * builds the ShopListViewAdapter, has it load its first page through mFinalHttp, and opens
 * ShopDetailActivity when a row is tapped. Searching goes through onClick, which passes the typed
 * keyword to the adapter via setWord, so the adapter owns all loading.
 */
package com.telrelia.fishing.app.contents;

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
import com.telrelia.fishing.adapters.ShopListViewAdapter;
import com.telrelia.fishing.api.ShopItem;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.contents.shop.ShopDetailActivity;
import com.telrelia.fishing.utils.Utils;

/**
 * 渔具店列表
 */
public class ShopListActivity extends TitleBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText searchEditText;
    private Button confirmButton;
    /**
     * Used by onCreate, which starts the first load, and by onClick, which sets the keyword, so it
     * must exist before the user can search.
     */
    private ShopListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(R.layout.activity_diaodian_list);
        setTitleTxt("渔具店");
        prepareViews();
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new ShopListViewAdapter(this);
        adapter.getMore(mFinalHttp);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard before leaving so it does not stay open over the next screen.
        Utils.hideKeyboard(searchEditText);
        super.onPause();
    }

    private void prepareViews() {
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchEditText.setHint("请输入您要查询的渔具店");
        // The confirm button shows only while the box holds text: typing "a" shows it, and
        // deleting back to empty hides it again.
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    confirmButton.setVisibility(View.GONE);
                } else {
                    confirmButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Looked up after the watcher is attached, but the watcher fires only on later edits, so
        // confirmButton is set by then.
        confirmButton = (Button) findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.confirmButton:
            // The empty case is still checked here, with a toast, even though the watcher hides
            // the button for empty text.
            if (TextUtils.isEmpty(searchEditText.getText())) {
                makeToast("请输入要搜索的关键词");
            } else {
                Utils.hideKeyboard(searchEditText);
                adapter.setWord(searchEditText.getText().toString());
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Only rows tagged with a ShopItem open details, passing that shop's title and id as the
        // "title" and "id" extras.
        if (view.getTag() instanceof ShopItem) {
            ShopItem item = (ShopItem) view.getTag();
            Intent intent = new Intent();
            intent.putExtra("title", item.getTitle());
            intent.putExtra("id", item.getShopId());
            intent.setClass(this, ShopDetailActivity.class);
            startActivity(intent);
        }
    }
}
