/*
 * Shows one chat conversation and sends new messages to the user whose id is passed in the intent.
 * The plid extra is the conversation id passed to the adapter, and after a successful send it
 * decides between appending the text to the list and closing the screen. Network results go
 * through a handler as HAVEDATA or ERRORDATA messages.
 */
package com.telrelia.fishing.app.contents.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.AccountMessageChatAdapter;
import com.telrelia.fishing.api.MessageGetMessageListResult;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.utils.Utils;

import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class AccountMessageChatActivity extends TitleBaseActivity implements View.OnClickListener{



	private AccountMessageChatAdapter adapter = new AccountMessageChatAdapter(this);
	private ListView listView;
	private EditText contentEditText;
	/**
	 * Stays 0 when the intent carries no extras or no "plid" extra.
	 */
	private int plid;
	private int uid;
	
	protected static final int HAVEDATA =1001;
	protected static final int ERRORDATA =1003;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitleContent(R.layout.activity_account_message_chat);
		initView();
		
		Intent intent = getIntent();
		Bundle bundle= intent.getExtras();
		if(bundle!=null){
			// A missing key makes getInt return 0, so plid or uid falls back to 0.
			plid=bundle.getInt("plid");
			uid = bundle.getInt("uid");
			setTitleTxt(bundle.getString("nickname"));
			adapter.setPlid(plid);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the screen loses the foreground.
		Utils.hideKeyboard(contentEditText);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		adapter.setListView(listView);
		
		contentEditText = (EditText) findViewById(R.id.contentEditText);
		findViewById(R.id.sendButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String message =contentEditText.getText().toString();
		// Only a truly empty box is rejected; the text is not trimmed, so whitespace alone is
		// sent.
		if(TextUtils.isEmpty(message)){
			makeToast("内容不能为空，请输入聊天内容");
		}else{
			showProgressDialog("");
			Utils.hideKeyboard(contentEditText);
			AjaxParams params = new AjaxParams();
			params.put("touid", "" + uid);
			params.put("content", message);
			mFinalHttp.postV2("/v1/message/sendMessage", params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					try {
						JsonFactory f = new JsonFactory();
						// The reply is parsed with a Jackson stream parser; a read failure lands
						// in the IOException branch below.
						MessageGetMessageListResult result = new MessageGetMessageListResult(f.createJsonParser(t));
						if (result != null && result.getStatus() == 0) {
							handler.sendMessage(handler.obtainMessage(HAVEDATA,message));
							return;
						}else{
							// A non-zero status reports failure with the server message, or null
							// when there is none.
							onFailure(null, 0, result != null ? result.getMessage() : null);
						}
					} catch (IOException e) {
						onFailure(e, -1, "");
					}
					
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					handler.sendMessage(handler.obtainMessage(ERRORDATA,strMsg));
				}
			});
		}
		
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HAVEDATA:
				final String stringMsg = (String) msg.obj;
				hideProgressDialog();
				makeToast("发送成功");
				contentEditText.setText("");
				// With a known conversation the sent text is appended to the list; with plid 0 the
				// screen closes after a successful send.
				if(plid != 0){
					adapter.append(stringMsg);//发布后追加显示
				}else{
					AccountMessageChatActivity.this.finish();
				}
				break;
			case ERRORDATA:
				final String errorMsg = (String) msg.obj;
				hideProgressDialog();
				// An empty or null error message falls back to a fixed network-error toast.
				makeToast(TextUtils.isEmpty(errorMsg)?"网络故障":errorMsg);
				break;
			}
		}
	};
}
