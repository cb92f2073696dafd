/*
 * Shows the user's notice list and lets them open a notice or mark all notices read. The adapter
 * starts its own load through mFinalHttp in initView. Tapping a row marks that notice read on the
 * spot, tells the server, and opens its URL either in WebViewActivity or through PushUrlUtils. The
 * title bar's right button asks the server to mark everything read, and the result comes back
 * through handler, which reloads the adapter or shows a failure toast.
 */
package com.telrelia.fishing.app.contents.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.AccountMessageNoticeAdapter;
import com.telrelia.fishing.api.MessageGetNoticeListItem;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.contents.WebViewActivity;
import com.telrelia.fishing.app.push.PushUrlUtils;
import com.telrelia.fishing.utils.Utils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AccountMessageNoticeActivity extends TitleBaseActivity implements AdapterView.OnItemClickListener ,View.OnClickListener{
    private static final String TAG = "AccountMessageNoticeActivity";

    private ListView listView;
    /**
     * Created with the activity as its context; initView starts its first load and attaches it to
     * the list.
     */
    private AccountMessageNoticeAdapter adapter = new AccountMessageNoticeAdapter(this);

    /**
     * Message codes that the read-all callbacks send to handler.
     */
    private static final int ALLREADSUCCESS = 0;
    private static final int ALLREADFAILURE = 1;
    private Button rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(R.layout.activity_account_message);
        setTitleTxt("通知");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows so a notice marked read in onItemClick shows its new state after
        // returning from the page it opened.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    private void initView(){
        rightButton = (Button) findViewById(R.id.rightButton);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("全读");
        rightButton.setTextSize(15);
        rightButton.setPadding(Utils.dip2px(this, 10), 0, Utils.dip2px(this, 10), 0);
        rightButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listView);
        // The load is started before the adapter is attached; the list shows whatever the adapter
        // holds once it updates.
        adapter.getMore(mFinalHttp);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose tag is not a notice item are ignored, with no request and no navigation.
        if(view.getTag() instanceof MessageGetNoticeListItem){
            MessageGetNoticeListItem item = (MessageGetNoticeListItem)view.getTag();
            // Only unread items are posted, so tapping an already read notice sends nothing. The
            // flag is flipped locally before the request and the response is ignored, so the row
            // shows as read whatever the server answers.
            if(item.getIsread()==0){
                //通知已读
                item.setIsread(1);
                AjaxParams params = new AjaxParams();
                //通知ID
                params.put("id", item.getId()+"");
                mFinalHttp.postV2("/v1/message/readNotice", params, new AjaxCallBack<String>() {});
            }
            if(!TextUtils.isEmpty(item.getUrl())){
                // A URL starting with "http" opens in the in-app web page; any other non-empty
                // value goes to PushUrlUtils with false as its third argument.
                if(item.getUrl().startsWith("http")){
                    Intent intent = new Intent();
                    intent.setClass(this, WebViewActivity.class);
                    intent.putExtra("com.telrelia.extra_website", item.getUrl());
                    startActivity(intent);
                }
                else {
                    PushUrlUtils.paserPushUrl(this, item.getUrl(), false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightButton:
                // Sends no parameters; the outcome is passed on to handler instead of acted on in
                // the callback.
                mFinalHttp.postV2("/v1/message/readAllNotice", null, new AjaxCallBack<String>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        handler.sendEmptyMessage(ALLREADFAILURE);
                    }

                    @Override
                    public void onSuccess(String t) {
                        handler.sendEmptyMessage(ALLREADSUCCESS);
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Created with the default constructor while the activity is constructed, so its messages are
     * handled on the main thread's looper.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALLREADSUCCESS:
                    // On success the adapter reloads its data; on failure the list is left as it
                    // was and only a toast is shown.
                    AccountMessageNoticeActivity.this.adapter.reloadData();
                    break;
                case ALLREADFAILURE:
                    AccountMessageNoticeActivity.this.makeToast("操作失败");
                    break;
                default:
                    break;
            }
        }
    };
}
