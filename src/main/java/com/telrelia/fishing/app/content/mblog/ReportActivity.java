/*
 * Collects a report against an item. The user toggles category rows, each of which appends or
 * removes a comma-terminated label in a shared string, and may also type free text. Submitting
 * joins the labels with the typed text, trims one trailing comma and posts the result with the
 * item id and report type taken from the intent extras. The HTTP callback forwards the outcome as
 * a message to a handler on the main thread, which shows a toast and hides the progress dialog,
 * and on success also closes the screen.
 */
package com.telrelia.fishing.app.content.mblog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.CommentGetDiaryCommentListResult;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.utils.Utils;

import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class ReportActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "ReportActivity";
	
	private TextView tv_cancel;
	private TextView tv_submit;
	private EditText et_contents;
	private CheckBox cb_eroticism;
	private CheckBox cb_induce_share;
	private CheckBox cb_insult;
	private CheckBox cb_malicious_sales;
	private CheckBox cb_rumor;
	
	private LinearLayout ll_contents;
	private LinearLayout ll_eroticism;
	private LinearLayout ll_induce_share;
	private LinearLayout ll_insult;
	private LinearLayout ll_malicious_sales;
	private LinearLayout ll_rumor;
	
	/**
	 * Each flag records whether its row is selected. It stays in step with its checkbox and with
	 * whether that row's label is present in contents, because the row click handler flips all
	 * three together.
	 */
	private boolean cb_eroticism_flag = false;
	private boolean cb_induce_share_flag = false;
	private boolean cb_insult_flag = false;
	private boolean cb_malicious_sales_flag = false;
	private boolean cb_rumor_flag = false;
	/**
	 * Read from the extras in onCreate and sent unchanged as the itemid and typeid request fields.
	 */
	private int itemId;
	private String reportTypeId;
	//举报内容
	private String contents = "";
	/**
	 * Message codes for the handler. Success clears the input and finishes the activity; failure
	 * carries an optional server message in obj.
	 */
	protected static final int REPORTSUCCESS = 0;
	protected static final int REPORTFAILURE = 1;
	
	/**
	 * Created as a field of the activity, so it is bound to the main looper. This lets
	 * handleMessage touch views even though the reportSpam callback posts to it.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String strMsg = null;
			switch (msg.what) {
			case REPORTSUCCESS:
				et_contents.setText("");
				makeToast("举报成功");
				hideProgressDialog();
				ReportActivity.this.finish();
				break;
			case REPORTFAILURE:
				// obj is null or empty when the callback had no message to pass, and both cases
				// fall back to the default failure text.
				strMsg = (String)msg.obj;
				hideProgressDialog();
				if(TextUtils.isEmpty(strMsg)){
					strMsg = "举报失败";
				}
				makeToast(strMsg);
				break;
			}
		}
		
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		if(getIntent().getExtras() != null){ 
			// The itemid extra is cast to Integer and unboxed, so the caller must put it as an
			// int.
			itemId = (Integer) getIntent().getExtras().get("itemid");
			reportTypeId = getIntent().getExtras().getString("reportTypeId");
		}
		initView();
		initListener();
	}
	
	private void initView() {
		tv_cancel = (TextView)findViewById(R.id.tv_cancel);
		tv_submit = (TextView)findViewById(R.id.tv_submit);
		et_contents = (EditText)findViewById(R.id.et_contents);
		cb_eroticism = (CheckBox)findViewById(R.id.cb_eroticism);
		cb_induce_share = (CheckBox)findViewById(R.id.cb_induce_share);
		cb_insult = (CheckBox)findViewById(R.id.cb_insult);
		cb_malicious_sales = (CheckBox)findViewById(R.id.cb_malicious_sales);
		cb_rumor = (CheckBox)findViewById(R.id.cb_rumor);
		
		ll_contents = (LinearLayout)findViewById(R.id.ll_contents);
		ll_eroticism = (LinearLayout)findViewById(R.id.ll_eroticism);
		ll_induce_share = (LinearLayout)findViewById(R.id.ll_induce_share);
		ll_insult = (LinearLayout)findViewById(R.id.ll_insult);
		ll_malicious_sales = (LinearLayout)findViewById(R.id.ll_malicious_sales);
		ll_rumor = (LinearLayout)findViewById(R.id.ll_rumor);
		
		cb_eroticism_flag = false;
		cb_induce_share_flag = false;
		cb_insult_flag = false;
		cb_malicious_sales_flag = false;
		cb_rumor_flag = false;
	}
	
	/**
	 * Clicks go to the rows rather than to the checkboxes, so onClick owns each toggle and the
	 * checkboxes only display state.
	 */
	private void initListener() {
		tv_cancel.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		ll_contents.setOnClickListener(this);
		ll_eroticism.setOnClickListener(this);
		ll_induce_share.setOnClickListener(this);
		ll_insult.setOnClickListener(this);
		ll_malicious_sales.setOnClickListener(this);
		ll_rumor.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_submit:
			// Labels come first, then the trimmed typed text. For example, selecting two rows and
			// typing nothing gives "A,B,", which passes the emptiness check and is trimmed below
			// to "A,B".
			String reportContents = contents + et_contents.getText().toString().trim();
			// Rejects a report that has neither a selected row nor any typed text.
			if(reportContents == null || reportContents.length() < 1 || reportContents.equals("")){
				makeToast("请输入您举报的原因");
				return ;
			}
			// Only one trailing comma is removed, whether it came from the last label or from the
			// typed text itself.
			if(reportContents.charAt(reportContents.length()-1) == ','){
				reportContents = reportContents.substring(0, reportContents.length()-1);
			}
			Utils.hidekeyboard(tv_submit);
			reportSpam(reportContents);
			break;
		case R.id.ll_eroticism:
			if(cb_eroticism_flag){
				cb_eroticism_flag = false;
				cb_eroticism.setChecked(false);
				// replace strips this label wherever it sits in contents, so deselecting works in
				// any selection order. The flag guard ensures the label was appended only once.
				contents=contents.replace("色情,", "");
			}else{
				cb_eroticism_flag = true;
				cb_eroticism.setChecked(true);
				contents=contents+"色情,";
			}
			break;
		case R.id.ll_rumor:
			if(cb_rumor_flag){
				cb_rumor_flag = false;
				cb_rumor.setChecked(false);
				contents=contents.replace("谣言,", "");
			}else{
				cb_rumor_flag = true;
				cb_rumor.setChecked(true);
				contents=contents+"谣言,";
			}
			break;
		case R.id.ll_malicious_sales:
			if(cb_malicious_sales_flag){
				cb_malicious_sales_flag = false;
				cb_malicious_sales.setChecked(false);
				contents=contents.replace("恶意营销,", "");
			}else{
				cb_malicious_sales_flag = true;
				cb_malicious_sales.setChecked(true);
				contents=contents+"恶意营销,";
			}
			break;
		case R.id.ll_induce_share:
			if(cb_induce_share_flag){
				cb_induce_share_flag = false;
				cb_induce_share.setChecked(false);
				contents=contents.replace("诱导分享,", "");
			}else{
				cb_induce_share_flag = true;
				cb_induce_share.setChecked(true);
				contents=contents+"诱导分享,";
			}
			break;
		case R.id.ll_insult:
			if(cb_insult_flag){
				cb_insult_flag = false;
				cb_insult.setChecked(false);
				contents=contents.replace("侮辱诋毁,", "");
			}else{
				cb_insult_flag = true;
				cb_insult.setChecked(true);
				contents=contents+"侮辱诋毁,";
			}
			break;
		// Tapping anywhere on the text area row focuses the edit field and opens the keyboard.
		case R.id.ll_contents:
			et_contents.requestFocus();
			Utils.showKeyboard(et_contents);
			break;
		}
	}
	
	public void reportSpam(String content){
		// The progress dialog is hidden only by the handler, so every path through the callback
		// ends in a handler message.
		showProgressDialog("加载中");
		AjaxParams params=new AjaxParams();
		params.put("content", content);
		params.put("typeid", reportTypeId);
		params.put("itemid", itemId + "");
		
		mFinalHttp.postV2("/v1/common/createReportSpam", params,new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				try {
					// Parses the response with Jackson. Status 0 means success; any other status
					// goes to onFailure together with the server's message.
					CommentGetDiaryCommentListResult result = new CommentGetDiaryCommentListResult(new JsonFactory().createJsonParser(t));
					if(result != null && result.getStatus() == 0){
						handler.sendEmptyMessage(REPORTSUCCESS);
					}else if(result != null){
						//非0状态码都算是失败
						onFailure(null, 0, result.getMessage());
					}else{
						//无法获取失败信息
						throw new IOException();
					}
				} catch (IOException e) {
					// A parse error becomes a failure with an empty message, which the handler
					// replaces with the default text.
					onFailure(null, 0, "");
				}
			}
			
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Handles transport errors as well as the cases above. It only posts to the
				// handler and leaves all UI work to the main thread.
				handler.sendMessage(handler.obtainMessage(REPORTFAILURE, strMsg));
			}
		});
	}
}
