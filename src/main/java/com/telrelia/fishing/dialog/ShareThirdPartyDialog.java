/*
 * Share sheet with QQ, Weibo and cancel entries. The text, link and image URL given at
 * construction are stored and forwarded unchanged to the matching ThirdParty share call, and each
 * entry dismisses the dialog after its tap.
 */
package com.telrelia.fishing.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.thirdparty.ThirdParty;

public class ShareThirdPartyDialog extends BaseDialog {

	private TextView m2QQshare;
	private View.OnClickListener mQQShare = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// mActivity is cast to BaseActivity only when a share entry is tapped, so passing an
			// Activity that does not extend it fails at that moment with a ClassCastException.
			ThirdParty.ssoShareQq((BaseActivity) mActivity, mUrl, mTxt,
					mImagUrl, null, 0,true);
			dismiss();

		}
	};

	private TextView m2Weiboshare;
	private View.OnClickListener mWeiboShare = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ThirdParty.shareSinaWeibo((BaseActivity) mActivity, mUrl, mTxt,mImagUrl, null, 0,true);
			dismiss();
		}
	};

	private TextView mCancelBtn;
	private View.OnClickListener mOnCancelBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	private String mTxt;
	private String mUrl;
	private String mImagUrl;
	private Activity mActivity;

	/**
	 * Arguments come in the order text, url, image URL, but both share calls pass url before text.
	 */
	public ShareThirdPartyDialog(Activity context, String txt, String url,
			String imgURL) {
		super(context);
		this.mTxt = txt;
		this.mUrl = url;
		this.mImagUrl = imgURL;
		this.mActivity = context;
		setDialogContent(R.layout.dialog_share);
		m2QQshare = (TextView) findViewById(R.id.share2qq);
		m2QQshare.setOnClickListener(mQQShare);
		m2Weiboshare = (TextView) findViewById(R.id.share2weibo);
		m2Weiboshare.setOnClickListener(mWeiboShare);
		mCancelBtn = (TextView) findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(mOnCancelBtnClickListener);
		setTitle(R.string.share);
	}

}
