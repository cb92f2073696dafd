/*
 * Shows one user's microblog posts, either those they posted or those they commented on depending
 * on the intent extras, and lets the viewer copy, comment on, report or delete a post. Tapping a
 * row opens a popup; choosing report, or a call to showWriteCommentLine from outside, opens an
 * input line, and the confirm button sends either a comment or a report based on the input's hint
 * text. All three requests go through mFinalHttp, and their callbacks post message codes to the
 * handler, which shows toasts, hides the progress dialog and reloads the list after a delete.
 * currentCommentingItem is the shared state linking the input line to the request that is sent.
 */
package com.telrelia.fishing.app.contents.account;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.UserMblogsListViewAdapter;
import com.telrelia.fishing.api.CommentGetDiaryCommentListResult;
import com.telrelia.fishing.api.MblogGetMblogListResultDataItem;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.Utils;

import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

/**
 * 某个用户发表的feed
 * 
 */
public class UserMblogsActivity extends TitleBaseActivity implements
		OnClickListener, OnItemClickListener {

	/**
	 * Id of the user whose posts are listed, read from the "uid" extra; comparing it with
	 * AccountKeeper.readUid() picks "我" or "他" in the title.
	 */
	private int uid;
	private ListView listView;
	private UserMblogsListViewAdapter adapter;
	private LinearLayout inputLineLayout;
	private EditText contentEditText;
	/**
	 * Set only in showWriteCommentLine; until then onClick returns early, so confirm sends
	 * nothing.
	 */
	private MblogGetMblogListResultDataItem currentCommentingItem;// 当前正在评论的微帖实体(如果有)

	/**
	 * Message codes for the handler; each request maps to one success code and one failure code.
	 */
	protected static final int SENDCOMMENTSUCCESS = 0;
	protected static final int SENDCOMMENTFAILURE = 1;

	protected static final int REPORTSUCCESS = 2;
	protected static final int REPORTFAILURE = 3;
	protected static final int DELETESUCCESS = 4;
	protected static final int DELETEFAILURE = 5;

	/**
	 * Read from the "commented" extra, passed to the adapter and used to choose the title text.
	 */
	private boolean isToLoadCommented = false;// 是加载“我发布的”微帖还是加载“我评论的”微帖
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContent(R.layout.activity_user_mblogs);
		initView();
		// Without extras no adapter is attached, so the list stays empty and the title is left
		// unchanged.
		if (getIntent().getExtras() != null) {// 加载用户的微帖
			Bundle bundle = getIntent().getExtras();
			this.uid = bundle.getInt("uid");
			this.isToLoadCommented = bundle.getBoolean("commented");
			adapter = new UserMblogsListViewAdapter(this, uid, isToLoadCommented);
			adapter.getMore(mFinalHttp);
			listView.setAdapter(adapter);

			if (isToLoadCommented) {// 加载“我评论的”微帖
				if (uid == AccountKeeper.readUid()) {
					setTitleTxt("我评论的微帖");
				} else {
					setTitleTxt("他评论的微帖");
				}
			} else {// 加载“我发布的”微帖
				if (uid == AccountKeeper.readUid()) {
					setTitleTxt("我发布的微帖");
				} else {
					setTitleTxt("他发布的微帖");
				}
			}
		}
	}

	/**
	 * Shows strMsg, or "举报失败" when it is empty; comment and delete failures substitute their own
	 * defaults before calling, so only report failures reach this fallback.
	 */
	private void loadFailure(String strMsg) {
		hideProgressDialog();
		makeToast(TextUtils.isEmpty(strMsg) ? "举报失败" : strMsg);
	}

	/**
	 * Resets the hint to the comment prompt; the report path overwrites the hint right after
	 * calling this, and onClick reads the hint to choose the request.
	 */
	public void showWriteCommentLine(
			MblogGetMblogListResultDataItem currentCommetingItem) {
		contentEditText.setHint("请输入评论内容");
		contentEditText.setText("");
		this.currentCommentingItem = currentCommetingItem;
		inputLineLayout.setVisibility(View.VISIBLE);
		Utils.showKeyboard(contentEditText);
	}

	private void hideWriteCommentLine() {
		Utils.hideKeyboard(contentEditText);
		inputLineLayout.setVisibility(View.GONE);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		inputLineLayout = (LinearLayout) findViewById(R.id.inputLineLayout);
		contentEditText = (EditText) findViewById(R.id.contentEditText);
		findViewById(R.id.confirmButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirmButton:
			if (currentCommentingItem == null) {
				return;
			}
			// Trimmed, so input of only spaces counts as empty and just closes the line without
			// sending.
			String content = contentEditText.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				hideWriteCommentLine();
				return;
			}
			// A hint containing "举报" marks report mode; this path returns before
			// hideWriteCommentLine, so the input line stays visible while the report is sent.
			if (contentEditText.getHint().toString().contains("举报")) {// 点击的是对微帖的举报
				reportSpam(content);
				return;
			}
			hideWriteCommentLine();
			sendComment(content);
			break;

		default:
			break;
		}
	}
	
	private void sendComment(String content) {
		showProgressDialog("加载中");
		AjaxParams params = new AjaxParams();
		params.put("content", content);
		params.put("itemtypeid", 40 + "");
		params.put("itemid", currentCommentingItem.getMblog_id() + "");
		mFinalHttp.postV2("/v1/comment/sendComment", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						// Status 0 means success; any other status forwards the server's message
						// to onFailure, and a parse IOException forwards an empty message so the
						// handler's default text is shown.
						try {
							CommentGetDiaryCommentListResult listResult = new CommentGetDiaryCommentListResult(
									new JsonFactory().createJsonParser(t));
							if (listResult != null && listResult.getStatus() == 0) {// 发送评论成功,通知界面刷新
								// The raw response goes along as obj so the handler can look for
								// extra toast text in it.
								handler.sendMessage(handler.obtainMessage(
										SENDCOMMENTSUCCESS, t));
							} else {
								onFailure(null, 0, listResult.getMessage());
							}
						} catch (IOException e) {
							onFailure(null, 0, "");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						handler.sendMessage(handler.obtainMessage(
								SENDCOMMENTFAILURE, strMsg));
					}
				});
	}


	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there; network callbacks route all UI updates through it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SENDCOMMENTSUCCESS:
				String result = (String) msg.obj;
				// When checkNeedToask returns text from the response, that text replaces the
				// default "评论成功" toast.
				String strToast = Utils.checkNeedToask(result,
						UserMblogsActivity.this);
				if (!TextUtils.isEmpty(strToast)) {
					makeToast(strToast);
				} else {
					makeToast("评论成功");
				}
				contentEditText.setText("");
				hideProgressDialog();
				break;
			case REPORTSUCCESS:
				contentEditText.setText("");
				makeToast("举报成功");
				hideProgressDialog();
				Utils.hideKeyboard(contentEditText);
				break;
			case DELETESUCCESS:
				makeToast("删除成功");
				hideProgressDialog();
				// Reloads the adapter so the deleted post disappears from the list.
				adapter.reloadData();
				break;
			case REPORTFAILURE:
				String reportFailStr =  (String)msg.obj;
				loadFailure(reportFailStr);
				break;
			case SENDCOMMENTFAILURE:
				String commentFailStr =  (String)msg.obj;
				// An empty or null failure message is replaced with the comment-specific default
				// before display.
				loadFailure(TextUtils.isEmpty(commentFailStr) ? "评论失败" : commentFailStr);
				break;
			case DELETEFAILURE:
				String deleteFailStr =  (String)msg.obj;
				loadFailure(TextUtils.isEmpty(deleteFailStr) ? "删除失败" : deleteFailStr);
				break;
			}
		}

	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only rows whose tag is a post item get a popup; other rows ignore taps.
		if (view.getTag() instanceof MblogGetMblogListResultDataItem) {
			final MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) view
					.getTag();
			if (item != null) {
				int width = Utils.dip2px(this, 150), height = Utils.dip2px(
						this, 45);
				final PopupWindow popup = new PopupWindow(this);
				popup.setWidth(width);
				popup.setHeight(height);
				popup.setOutsideTouchable(true);
				popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				popup.setContentView(LayoutInflater.from(this).inflate(
						R.layout.popup_mblog, null));
				// The x offset centres the popup relative to the row's left edge, e.g. screen
				// 1080px and width 450px (150dp at density 3) gives 315px. The y offset, measured
				// from the row's bottom, puts the popup's top 10dp above the row's top.
				popup.showAsDropDown(view, (Utils.screenWidth(this) - width)
						/ 2, Utils.dip2px(this, 35) - view.getHeight()
						- height);
				popup.getContentView().findViewById(R.id.copyTextView)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Copies the post text to the clipboard, then closes the popup.
								ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
								clipboard.setText(item.getText());
								popup.dismiss();
								makeToast("已复制");
							}
						});
				popup.getContentView().findViewById(R.id.reportSpamTextView)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Order matters: showWriteCommentLine sets the comment hint and
								// the item, then the report hint replaces it so confirm sends a
								// report.
								showWriteCommentLine(item);
								contentEditText.setHint("请输入举报内容");
								popup.dismiss();
							}
						});
				popup.getContentView().findViewById(R.id.deleteTextView)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The request starts before the popup is dismissed; the result
								// arrives later through the handler.
								deleteMblog(item);
								popup.dismiss();
							}

						});
				// For the viewer's own post, delete is shown and report hidden; for other users'
				// posts it is the reverse. Copy is always visible.
				if (item.getUid() == AccountKeeper.readUid()) {//自己的feed为删除
					popup.getContentView().findViewById(R.id.deleteTextView).setVisibility(View.VISIBLE);
					popup.getContentView().findViewById(R.id.reportSpamTextView).setVisibility(View.GONE);
				} else {
					popup.getContentView().findViewById(R.id.deleteTextView).setVisibility(View.GONE);
					popup.getContentView().findViewById(R.id.reportSpamTextView).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void reportSpam(String content) {
		showProgressDialog("加载中");
		AjaxParams params = new AjaxParams();
		params.put("content", content);
		params.put("typeid", 1 + "");
		// Targets currentCommentingItem, which the report menu option set through
		// showWriteCommentLine.
		params.put("itemid", currentCommentingItem.getMblog_id() + "");
		mFinalHttp.postV2("/v1/common/createReportSpam", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						try {
							CommentGetDiaryCommentListResult listResult = new CommentGetDiaryCommentListResult(
									new JsonFactory().createJsonParser(t));
							if (listResult != null && listResult.getStatus() == 0) {// 举报成功,通知界面
								// No payload is needed, so an empty message is sent.
								handler.sendEmptyMessage(REPORTSUCCESS);
							} else {
								onFailure(null, 0, listResult.getMessage());
							}
						} catch (IOException e) {
							onFailure(null, 0, "");
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						handler.sendMessage(handler.obtainMessage(REPORTFAILURE, strMsg));
					}
				});
	}
	
	private void deleteMblog(MblogGetMblogListResultDataItem item) {
		showProgressDialog("加载中");
		AjaxParams params = new AjaxParams();
		// Delete uses the tapped item directly and does not touch currentCommentingItem.
		params.put("mblog_id", item.getMblog_id() + "");
		mFinalHttp.postV2("/v1/mblog/deleteMblog", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						try {
							CommentGetDiaryCommentListResult listResult = new CommentGetDiaryCommentListResult(
									new JsonFactory().createJsonParser(t));
							if (listResult != null && listResult.getStatus() == 0) {// 删除成功,通知界面刷新
								handler.sendEmptyMessage(DELETESUCCESS);
							} else {
								onFailure(null, 0, listResult.getMessage());
							}
						} catch (IOException e) {
							onFailure(null, 0, "");
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						handler.sendMessage(handler.obtainMessage(DELETEFAILURE, strMsg));
					}
				});
	}
}
