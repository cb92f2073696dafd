/*
 * Base class for the app's fragments. It caches the host BaseActivity, the context and a FinalHttp
 * client in onAttach. It provides a one-at-a-time toast and failure toasts that depend on
 * Setting.isNetConnected. It also shows the progress dialog through the host's showDialog, storing
 * the message and cancelable flag in fields when no dialog object exists yet.
 */
package com.telrelia.fishing.main.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.telrelia.fishing.Setting;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.dialog.MessageDialog;
import com.telrelia.fishing.dialog.ProgressDialog;
import com.telrelia.fishing.global.DialogID;
import com.telrelia.fishing.utils.HttpUtils;

import net.tsz.afinal.FinalHttp;

public abstract class BaseFragment extends Fragment {

	protected BaseActivity activity;
	protected Context mContext;

	protected FinalHttp mFinalHttp;

	// 等待信息的显示
	protected ProgressDialog mProgressDialog;
	protected String mProgressMessage;
	protected boolean mProgressCancelable;

	protected MessageDialog versionUpdateDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a BaseActivity, or this cast fails at attach time.
		this.activity = (BaseActivity) activity;
		this.mContext = getActivity();
		this.mFinalHttp = HttpUtils.init();
	}

	// 用户信号显示
	/** 只能存在一个信息显示 */
	private Toast mToast;

	public void makeToast(String msg) {
		// Cancelling the previous toast keeps at most one on screen, so rapid calls replace the
		// message instead of queueing.
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
		mToast.show();
	}

	public void makeToast(int msgId) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(mContext, msgId, Toast.LENGTH_SHORT);
		mToast.show();
	}

	/**
	 * 显示进度加载
	 */
	public void showProgressDialog(String message) {
		if (mProgressDialog != null) {
			mProgressDialog.setMessage(message);
			mProgressDialog.setCancelable(false);
		} else {
			// With no dialog instance yet, the text and flag are parked in these fields before
			// showDialog is requested; this String overload always makes the dialog
			// non-cancelable.
			mProgressMessage = message;
			mProgressCancelable = false;
		}
		activity.showDialog(DialogID.ProgressDialog.SYSTEM_PROGRESS);
	}

	/**
	 * 显示进度加载
	 */
	public void showProgressDialog(boolean cancelable, int message) {
		if (mProgressDialog != null) {
			mProgressDialog.setMessage(message);
			mProgressDialog.setCancelable(cancelable);
		} else {
			// The resource id is resolved now because the pending field holds text, not an id.
			mProgressMessage = getResources().getString(message);
			mProgressCancelable = cancelable;
		}

		activity.showDialog(DialogID.ProgressDialog.SYSTEM_PROGRESS);
	}

	/**
	 * 隐藏进度提示框
	 */
	public void hideProgressDialog() {
		if (mProgressDialog != null) {
			// hide keeps the instance, so a later show call updates it through the non-null branch
			// instead of the pending fields.
			mProgressDialog.hide();
		}
	}

	public void hideVersionUpdateDialog() {
		if (versionUpdateDialog != null) {
			versionUpdateDialog.dismiss();
			versionUpdateDialog = null;
		}
	}

	// 网络请求失败
	protected void loadFailedToast(String failText) {
		// The offline state wins: failText appears only when Setting.isNetConnected is true.
		if (!Setting.isNetConnected) {
			makeToast("当前网络不给力..");
		} else {
			makeToast(failText);

		}
	}

	protected void loadFailedToast() {
		if (!Setting.isNetConnected) {
			makeToast("当前网络不给力..");
		} else {
			makeToast("获取数据失败");

		}
	}

}
