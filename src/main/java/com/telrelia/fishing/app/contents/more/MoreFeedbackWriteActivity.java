/*
 * Sends user feedback. The title bar's send button checks that the content is not blank, appends
 * the OS and app versions, and posts the content with the contact field to the feedback endpoint.
 * The HTTP callback reports each outcome by posting HAVEDATA or ERRORDATA to a Handler, which
 * re-enables the button, hides the progress dialog and shows a toast, and closes the screen after
 * a success.
 */
package com.telrelia.fishing.app.contents.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.api.CommonResult;
import com.telrelia.fishing.app.TitleBaseActivity;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MoreFeedbackWriteActivity extends TitleBaseActivity implements
		View.OnClickListener {

	/**
	 * Message codes sent from the HTTP callback to the handler below.
	 */
	protected static final int HAVEDATA = 1001;

	protected static final int ERRORDATA = 1003;

	private Button navRightButton;
	private EditText contentEditText;
	private EditText contactEditText;

	private static final String TAG = MoreFeedbackWriteActivity.class
			.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContent(R.layout.activity_feedback_write);
		setTitleTxt(R.string.feedback);

		navRightButton = (Button) findViewById(R.id.rightButton);
		navRightButton.setText("发送");
		navRightButton.setVisibility(View.VISIBLE);
		navRightButton.setOnClickListener(this);

		contentEditText = (EditText) findViewById(R.id.contentEditText);
		// 联系方式 输入框
		contactEditText = (EditText) findViewById(R.id.contactEditText);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightButton:
			// Content is trimmed, so input made only of whitespace is rejected.
			String content = contentEditText.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				makeToast("请输入反馈意见");
				return;
			}

			showProgressDialog("");
			// For example, content "slow", OS "4.4" and version "2.1" give "slow,Android4.4,V2.1".
			content += ",Android" + Setting.getOSVersion() + ",V"
					+ Setting.getAppVersion(this);
			// Disabled to stop repeat sends; both handler branches enable it again.
			navRightButton.setEnabled(false);
			AjaxParams params = new AjaxParams();
			params.put("content", content);
			// The contact is trimmed and sent even when it is empty.
			params.put("contact", contactEditText.getText().toString().trim());
			mFinalHttp.postV2("/v1/common/sendFeedback", params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							Log.d(TAG, "onSuccess==t:" + t);
							CommonResult result = JSON.parseObject(t,
									CommonResult.class);
							// Only status 0 counts as success; a null parse result or any other
							// status goes to onFailure.
							if (null != result && result.getStatus() == 0) {
								handler.sendEmptyMessage(HAVEDATA);
							} else {
								onFailure(null, 0, result != null ? result.getMessage() : null);
							}
						};

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// Arguments are ignored; every failure reaches the same error message.
							handler.sendEmptyMessage(ERRORDATA);
						};

					});
			break;
		default:
			break;
		}
	}

	/**
	 * Created while the activity is constructed, so messages are handled on the thread that
	 * created it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HAVEDATA:
				navRightButton.setEnabled(true);
				hideProgressDialog();
				makeToast("发送成功");
				// Closes the form only after a successful send; on error the text stays for a
				// retry.
				back();
				break;
			case ERRORDATA:
				navRightButton.setEnabled(true);
				makeToast("网络连接失败");
				hideProgressDialog();
				break;
			default:
				break;
			}
		};
	};
}
