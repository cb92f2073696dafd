/*
 * Shows one post with its comments and likes, and lets the user comment, like, report, delete or
 * bookmark it. The post is either handed in through intent extras or, when only an id extra is
 * given, fetched by getMoreData and bound once the handler receives RECEIVEPUSHMESSAGESUCEESS.
 * Both paths end in initViewData plus setCommentAdapter and setPraiseAdapter, which put the same
 * head and tab-strip views above a comment list and a like list; only one list is visible at a
 * time. Network callbacks for comment, report, delete and bookmark post messages to the handler,
 * whose success and failure methods update the item's counters and labels. Leaving returns result
 * 707 with the list position and the current counts.
 */
package com.telrelia.fishing.app.content.mblog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.MblogCommentAdapter;
import com.telrelia.fishing.adapters.MblogPraiseAdapter;
import com.telrelia.fishing.api.CommentDiaryCommentListResultDataItem;
import com.telrelia.fishing.api.CommentGetDiaryCommentListResult;
import com.telrelia.fishing.api.FavoriteCheckIsFavoriteResult;
import com.telrelia.fishing.api.MblogGetMblogListResultDataItem;
import com.telrelia.fishing.api.MblogPraiseItem;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.app.contents.MblogNodeDetailActivity;
import com.telrelia.fishing.app.contents.SBImage;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.account.UserDetailInfoActivity;
import com.telrelia.fishing.app.contents.mytianxia.MyTianxianActivity;
import com.telrelia.fishing.app.contents.pond.DiaodianDetailActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ExpressionUtil;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.IconFontTextView;
import com.telrelia.fishing.view.ResizeLayout;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.json.JSONException;
import org.json.JSONObject;

// 帖子详情页
public class MblogDetailActivity extends BaseActivity implements OnClickListener {

	/**
	 * Action dialog for the post, created on each tap of the more icon. MyListener dismisses it
	 * through this field after handling a button.
	 */
	private CustomDialog dialog;

	private static final String TAG = "MblogDetailActivity";
	private LinearLayout head;
	/**
	 * Post id used by the like list, the post report and the info request.
	 */
	public int mblog_id;

	/**
	 * The post being shown. It stays null until it arrives from the extras or from getMoreData, so
	 * listeners that can fire earlier check it first.
	 */
	private MblogGetMblogListResultDataItem item;

	private ImageView headerIconImageView;
	private IconFontTextView leftButton;
	private FrameLayout headerImageLayout;
	private TextView usernameTextView, descTextView,
			tv_date, tv_praise_number, tv_comment_number, tv_fish_place_name;
	private ImageView iv_praise, iv_more;
	private LinearLayout ll_parise, ll_comment, ll_fishing_place;
	private LinearLayout ll_comment_detail, ll_praise_detail;
	private LinearLayout ll_comment_input;
	private LinearLayout ll_suspend;
	private LinearLayout suspendHead;
	private ImageView iv_praise_below, iv_comment_below;
	private ImageView suspend_iv_praise_below, suspend_iv_comment_below;

	/**
	 * Item id sent with comments and given to the comment adapter. It comes from the extras, or
	 * equals mblog_id after a fetch.
	 */
	private int id;
	/**
	 * Item type sent with comments and comment deletes; a fetched post always sets it to 40.
	 */
	private int itemtypeid;

	private TextView tv_praise, tv_comment;
	private TextView suspend_tv_praise, suspend_tv_comment;
	/**
	 * Pixel top of the first visible child of each list, captured on every scroll-state change.
	 * The tab handlers use it to line up the list being shown with the one being hidden.
	 */
	private int comment_ScrollTop;
	private int praise_ScrollTop;

	private EditText et_comment;
	private Button bt_send;
	private ImageView iv_expression;
	private GridView gv_expressions;

	private LinearLayout commentView;
	private LinearLayout praiseView;

	private MblogCommentAdapter mCommentAdapter;
	private MblogPraiseAdapter mPraiseAdapter;
	private ListView lv_comment, lv_praise;
	/**
	 * Post images; only the first three are shown. Replaced by the extras list or by the fetched
	 * item's list.
	 */
	private List<SBImage> images = new ArrayList<SBImage>();

	private ResizeLayout rootView;

	/**
	 * Height the root lost the last time it shrank, taken as the keyboard height. While it is 0
	 * the expression grid keeps its layout height.
	 */
	private int keyboardHeight = 0;

	private PopupWindow popup;
	/**
	 * Parent comment id for the next send. 0 posts a top-level comment; a reply sets it to the
	 * chosen comment's id, and a successful send resets it to 0.
	 */
	private int parentId = 0;

	/**
	 * Set to false right after an expression is inserted, so the focus that follows does not pop
	 * up the keyboard. Tapping the edit box sets it back to true.
	 */
	private boolean focusFlag = true;
	/**
	 * Row position in the caller's list; it is echoed back in the result so the caller can update
	 * that row.
	 */
	private int position;

	/**
	 * First visible adapter positions of the two lists. A value of 0 means the head is still on
	 * screen.
	 */
	private int lv_comment_firstVisibleItem = 0;
	private int lv_praise_firstVisibleItem = 0;
	/**
	 * Set when the user drags a list by touch, and cleared when that list's in-list tab is tapped.
	 * Decides whether the other list's scroll offset may be copied.
	 */
	private boolean lv_praise_touchScroll = false;
	private boolean lv_comment_touchScroll = false;

	/**
	 * Measured height of the in-list tab strip. It is 0 until the first layout of that view has
	 * run.
	 */
	private int suspendHeadHeight = 0;
	private int titleHeight = 0;
	private int comments = 0;
	/**
	 * True while the visible window is more than 100 px shorter than the root view, which is taken
	 * to mean the soft keyboard is open.
	 */
	private boolean keyboardFlag = false;
	/**
	 * Counts calls to expressionToKeyboard. Only the first call takes the resize path while the
	 * grid is visible.
	 */
	private int noKeyboard = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.MTAEventStatistics(this, "mblog_detail", "mblog_detail_para");
		setContentView(R.layout.activity_mblog_detail);
		// Head and tab strip are inflated once, with no parent, and later become header views of
		// the lists.
		suspendHead = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_mblog_detail_head, null);
		head = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.list_item_in_mblog_detail_activity, null);

		// Height of the title bar in pixels, subtracted when sizing the footer fillers.
		titleHeight = Utils.dip2px(this, 55);

		ViewTreeObserver vto2 = suspendHead.getViewTreeObserver();
		// The listener removes itself on the first layout, so the tab-strip height is read only
		// once.
		vto2.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				suspendHead.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				suspendHeadHeight = suspendHead.getHeight();
			}
		});

		// All views must be looked up and wired before any data binding below touches them.
		init();
		// 通过帖子item传递过来的图片列表 和 id 和 itemtypeid
		if (getIntent().getExtras() != null) {

			// The extras path needs the item to be in the extras whenever images are present,
			// because its id and counts are read right away.
			if (getIntent().getExtras().get("images") != null) {
				if (item == null) {
					item = (MblogGetMblogListResultDataItem) getIntent()
							.getExtras().get("item");
				}

				mblog_id = item.getMblog_id();
				comments = item.getComments();
				images = (List<SBImage>) getIntent().getExtras().get("images");
				id = getIntent().getExtras().getInt("id");
				itemtypeid = getIntent().getExtras().getInt("itemtypeid");
				initViewData(item);
				setCommentAdapter();
				setPraiseAdapter();
			}
			// 只传入mblog_id时，需要先请求网络再进行UI赋值
			if (getIntent().getExtras().get("com.telrelia.extra_mblogdetail_id") != null) {
				mblog_id = (Integer) getIntent().getExtras().get(
						"com.telrelia.extra_mblogdetail_id");
				getMoreData(mFinalHttp);
			}
			if (getIntent().getExtras().get("position") != null) {
				position = (Integer) getIntent().getExtras().get("position");
			}
		}
	}

	/**
	 * Runs on the handler thread after the server returned status 0. Utils.checkNeedToask may
	 * supply a server-provided toast that replaces the default one. The comment list is reloaded
	 * and the reply target is cleared. The local count goes up by one, for example from 4 to 5,
	 * and the head label and both tab labels are updated to match.
	 */
	private void sendCommentSuccess(String data) {
		String toastStr = Utils.checkNeedToask(data, this);
		if (!TextUtils.isEmpty(toastStr)) {
			makeToast(toastStr);
		} else {
			makeToast("评论成功");
		}
		mCommentAdapter.reloadData();
		hideProgressDialog();
		et_comment.setText("");
		et_comment.setHint("");
		parentId = 0;
		if (gv_expressions.getVisibility() == View.VISIBLE)
			gv_expressions.setVisibility(View.GONE);

		item.setComments(item.getComments() + 1);
		tv_comment.setText("评论 " + item.getComments());
		tv_comment_number.setText(item.getComments() + "");
		suspend_tv_comment.setText("评论 " + item.getComments());
	}

	private void sendCommentFailure(String strMsg) {
		hideProgressDialog();
		makeToast(TextUtils.isEmpty(strMsg) ? "评论失败" : strMsg);
	}

	/**
	 * Toggles the like state rather than confirming it. praise calls it before sending the
	 * request, and the failure callback calls it again to undo. Example: islike 1 with 7 likes
	 * becomes islike 0 with 6, and the current user's row is removed from the like list. The
	 * opposite case inserts a new row for the current user at the top. The parameter hides the
	 * field of the same name.
	 */
	private void priseSuccess(MblogGetMblogListResultDataItem item) {
		hideProgressDialog();
		if (item.getIslike() != 0) {
			item.setIslike(0);
			item.setLikes(item.getLikes() - 1);
			setPraise(false, ll_parise);
			((TextView) ll_parise.findViewById(R.id.tv_praise_number))
					.setText(item.getLikes() + "");
			tv_praise.setText("赞 " + item.getLikes());
			suspend_tv_praise.setText("赞 " + item.getLikes());
			MblogPraiseItem mblogPraiseItem = mPraiseAdapter
					.isCurrentUserPraise();
			mPraiseAdapter.removeCurrentUser(mblogPraiseItem);
		} else {
			item.setIslike(1);
			item.setLikes(item.getLikes() + 1);
			setPraise(true, ll_parise);
			((TextView) ll_parise.findViewById(R.id.tv_praise_number))
					.setText(item.getLikes() + "");
			tv_praise.setText("赞 " + item.getLikes());
			suspend_tv_praise.setText("赞 " + item.getLikes());

			MblogPraiseItem mItem = new MblogPraiseItem();
			// An empty avatar is stored as an empty string rather than as what readUserInfo
			// returned.
			if (TextUtils.isEmpty(AccountKeeper.readUserInfo(this).getAvatar())) {
				mItem.setAvatar("");
			} else {
				mItem.setAvatar("" + AccountKeeper.readUserInfo(this).getAvatar());
			}
			// Time of the like in Unix seconds, narrowed to int.
			mItem.setDateline((int) (System.currentTimeMillis() / 1000));
			mItem.setIsfollow(0);
			mItem.setNickname(AccountKeeper.readUserInfo(this).getNickname());
			mItem.setUid(AccountKeeper.readUserInfo(this).getUid());

			mPraiseAdapter.addFirstData(mItem);
		}
	}

	private void reportSuccess() {
		makeToast("举报成功");
		hideProgressDialog();
	}

	private void reportFailure(String reportString) {
		hideProgressDialog();
		makeToast(TextUtils.isEmpty(reportString) ? "举报失败" : reportString);
	}

	/**
	 * A deleted comment reloads the comment list. A deleted post ends the screen with result 604.
	 * In both cases the comment count drops by one.
	 */
	private void deleteSuccess(
			MblogGetMblogListResultDataItem mblogGetMblogListResultDataItem,
			boolean deleteComment) {
		makeToast("删除成功");
		hideProgressDialog();
		if (deleteComment) {
			mCommentAdapter.reloadData(true);
		} else {
			setResult(604);
			finish();
		}
		item.setComments(item.getComments() - 1);
		tv_comment.setText("评论 " + item.getComments());
		tv_comment_number.setText(item.getComments() + "");
		suspend_tv_comment.setText("评论 " + item.getComments());
	}

	private void deleteFailurl(String strMsg) {
		hideProgressDialog();
		makeToast(TextUtils.isEmpty(strMsg) ? "删除失败" : strMsg);
	}

	/**
	 * Flips the bookmark flag and relabels the dialog's button, which is passed in through the
	 * handler message.
	 */
	private void collectSuccess(Button bt_collect) {
		hideProgressDialog();
		if (item.getIsfavorite() != 0) {
			makeToast("已取消收藏");
			item.setIsfavorite(0);
			bt_collect.setText("收藏");
		} else {
			makeToast("已添加收藏");
			item.setIsfavorite(1);
			bt_collect.setText("已收藏");
		}
	}

	private void collectFailure(String strMsg) {
		hideProgressDialog();
		makeToast(TextUtils.isEmpty(strMsg) ? "加载失败" : strMsg);
	}

	/**
	 * initView must run first, because the other three steps use the views it looks up.
	 */
	private void init() {
		initView();
		initsuspendHeadView();
		initListener();
		initExpressions();
	}

	/**
	 * 离开页面时关闭评论弹窗
	 */
	@Override
	protected void onPause() {
		// Closes the comment action popup so it does not stay attached once the screen is no
		// longer in front.
		super.onPause();
		if (popup != null) {
			popup.dismiss();
		}
	}

	/**
	 * Head views come from the inflated post header, and the in-list tab views come from
	 * suspendHead. The input bar, both lists, the grid and the pinned strip come from the activity
	 * layout.
	 */
	private void initView() {

		rootView = (ResizeLayout) findViewById(R.id.root);
		leftButton = (IconFontTextView) findViewById(R.id.leftButton);

		headerImageLayout = (FrameLayout) head
				.findViewById(R.id.headerImageLayout);

		headerIconImageView = (ImageView) head
				.findViewById(R.id.headerIconImageView);

		usernameTextView = (TextView) head.findViewById(R.id.usernameTextView);
		tv_date = (TextView) head.findViewById(R.id.tv_date);
		iv_more = (ImageView) head.findViewById(R.id.iv_more);
		descTextView = (TextView) head.findViewById(R.id.descTextView);
		ll_parise = (LinearLayout) head.findViewById(R.id.ll_praise);
		tv_comment_number = (TextView) head
				.findViewById(R.id.tv_comment_number);
		tv_fish_place_name = (TextView) head
				.findViewById(R.id.tv_fish_place_name);
		ll_fishing_place = (LinearLayout) head
				.findViewById(R.id.ll_fishing_place);

		tv_praise = (TextView) suspendHead.findViewById(R.id.tv_praise);
		ll_comment = (LinearLayout) head.findViewById(R.id.ll_comment);
		ll_comment_input = (LinearLayout) findViewById(R.id.ll_comment_input);

		tv_comment = (TextView) suspendHead.findViewById(R.id.tv_comment);
		tv_praise_number = (TextView) head.findViewById(R.id.tv_praise_number);
		iv_praise = (ImageView) head.findViewById(R.id.iv_praise);
		iv_praise_below = (ImageView) suspendHead
				.findViewById(R.id.iv_praise_below);
		// The like underline starts hidden, so the comment tab is selected by default.
		iv_praise_below.setVisibility(View.GONE);
		iv_comment_below = (ImageView) suspendHead
				.findViewById(R.id.iv_comment_below);
		et_comment = (EditText) findViewById(R.id.et_comment);
		bt_send = (Button) findViewById(R.id.bt_send);
		iv_expression = (ImageView) findViewById(R.id.iv_expression);

		ll_comment_detail = (LinearLayout) suspendHead
				.findViewById(R.id.ll_comment_detail);
		ll_praise_detail = (LinearLayout) suspendHead
				.findViewById(R.id.ll_praise_detail);

		lv_comment = (ListView) findViewById(R.id.lv_comment);
		lv_praise = (ListView) findViewById(R.id.lv_praise);

		gv_expressions = (GridView) findViewById(R.id.gv_expressions);

		ll_suspend = (LinearLayout) findViewById(R.id.ll_suspend);
	}

	/**
	 * Looks up the pinned copy of the tab strip in the activity layout. It mirrors the in-list
	 * strip and is shown only after the head scrolls away.
	 */
	private void initsuspendHeadView() {

		suspend_ll_comment_detail = (LinearLayout) findViewById(R.id.suspend_ll_comment_detail);
		suspend_ll_comment_detail.setOnClickListener(this);

		suspend_iv_praise_below = (ImageView) findViewById(R.id.suspend_iv_praise_below);
		suspend_iv_praise_below.setVisibility(View.GONE);
		suspend_iv_comment_below = (ImageView) findViewById(R.id.suspend_iv_comment_below);

		suspend_ll_praise_detail = (LinearLayout) findViewById(R.id.suspend_ll_praise_detail);
		suspend_ll_praise_detail.setOnClickListener(this);

		suspend_tv_comment = (TextView) findViewById(R.id.suspend_tv_comment);
		suspend_tv_praise = (TextView) findViewById(R.id.suspend_tv_praise);
	}


	/**
	 * Does nothing for a null item. Fills the head from the item, including the like icon state
	 * and both tab labels.
	 */
	private void initViewData(MblogGetMblogListResultDataItem item) {
		if (item != null) {
			ImageUtils.displayImage(headerIconImageView, item.getAvatar(),
					R.drawable.ic_header_default);
			usernameTextView
					.setText("" + item.getNickname());

			tv_date.setText(TimeUtils.getRecentTimeDisplayOfUnixTimestamp(item
					.getCreate_dateline()));

			// Bracketed tokens of letters, digits or CJK characters, such as "[abc]", are handed
			// to ExpressionUtil to be shown as expression images.
			SpannableString resultText = ExpressionUtil.getExpressionString(
					MblogDetailActivity.this, item.getText(),
					"\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]");

			descTextView.setText(resultText);

			tv_praise_number.setText(item.getLikes() + "");
			tv_comment_number.setText(item.getComments() + "");
			tv_comment.setText("评论  " + item.getComments());
			tv_praise.setText("赞  " + item.getLikes());
			if (item.getIslike() == 1) {
				iv_praise.setImageResource(R.drawable.icon_praise_selector);
			} else {
				iv_praise.setImageResource(R.drawable.icon_praise_normal);
			}
			// With no place name the place row is hidden entirely.
			if (TextUtils.isEmpty(item.getItemname())) {
				ll_fishing_place.setVisibility(View.GONE);
			} else {
				tv_fish_place_name.setText(item.getItemname() + "");
			}
			suspend_tv_comment.setText("评论  " + item.getComments());
			suspend_tv_praise.setText("赞  " + item.getLikes());

			// A place name with both ids equal to "0" is shown as plain dark text; every other
			// case is shown in blue.
			if (item.getItemid().equals("0")
					&& item.getItemtypeid().equals("0")
					&& !TextUtils.isEmpty(item.getItemname())) {
				tv_fish_place_name.setTextColor(getResources().getColor(
						R.color.text_dark_color));
			} else {
				tv_fish_place_name.setTextColor(getResources().getColor(
						R.color.text_blue_color));
			}
			// The place row opens the place screen only when both ids are non-zero and the text is
			// not the literal checked here. onClick later parses the item id as an int, which
			// relies on this gate.
			if ((item.getItemid().equals("0")
					|| item.getItemtypeid().equals("0") || item.getText()
					.equals("不显示"))) {
				ll_fishing_place.setClickable(false);
				ll_fishing_place.setOnClickListener(null);
			} else {
				ll_fishing_place.setClickable(true);
				ll_fishing_place.setOnClickListener(this);
			}

			displayImages();
		}
	}

	private void initListener() {
		rootView.setOnResizeListener(resizeListener);
		rootView = (ResizeLayout) findViewById(R.id.root);

		// This listener stays registered and recomputes keyboardFlag on every layout. Example: a
		// root 1920 px tall with a visible frame of 1080 px gives a difference of 840, so
		// keyboardFlag becomes true.
		final ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();

		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						Rect r = new Rect();

						// r will be populated with the coordinates of your
						// view
						// that area still visible.
						View parent = getWindow().getDecorView();
						parent.getWindowVisibleDisplayFrame(r);
						int screenHeight = parent.getRootView().getHeight();
						int heightDifference = screenHeight - (r.bottom - r.top);
						if (heightDifference > 100) {
							keyboardFlag = true;
						} else {
							keyboardFlag = false;
						}
					}
				});

		leftButton.setOnClickListener(this);
		bt_send.setOnClickListener(this);
		iv_expression.setOnClickListener(this);
		ll_comment_detail.setOnClickListener(this);
		ll_praise_detail.setOnClickListener(this);
		ll_comment.setOnClickListener(this);
		ll_parise.setOnClickListener(this);
		bt_send.setOnClickListener(this);
		headerImageLayout.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		et_comment.setOnClickListener(this);

		// The two ExpressionUtil lists must line up by index. Entry i of the id list is the
		// drawable, and entry i of the name list is the text that the ImageSpan covers. The edit
		// box therefore holds the name text but shows the image.
		gv_expressions.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int i, long id) {
				// 第一步：加载表情图标
				final Bitmap bitmap = BitmapFactory.decodeResource(
						MblogDetailActivity.this.getResources(),
						ExpressionUtil.addExpressionId().get(i));
				ImageSpan imageSpan = new ImageSpan(MblogDetailActivity.this,
						bitmap);
				// 第二步：在imageSpan上定义要显示的文本
				SpannableString spannableString = new SpannableString(
						ExpressionUtil.addExpressionName().get(i));
				// 第三步：编织一个之前定义好的效果，0,下标索引开始，文字长度结束，最后一个参数通常为33
				spannableString.setSpan(imageSpan, 0, ExpressionUtil
						.addExpressionName().get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				et_comment.append(spannableString); // 第四步
				// focusFlag is cleared before requestFocus, so the focus listener does not switch
				// back to the keyboard.
				focusFlag = false;
				et_comment.requestFocus();
			}
		});

		et_comment.setOnFocusChangeListener(new OnFocusChangeListener() {

			// 选表情写到帖子的时候，焦点会自动移动到edittext上，这时会自动触发系统键盘弹出导致表情与键盘冲突
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Tapping the edit box or choosing reply brings the keyboard up; focus gained
				// after inserting an expression does not.
				if (hasFocus && focusFlag) {
					expressionToKeyboard();
				}
			}
		});

		et_comment.addTextChangedListener(new TextWatcher() {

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
				// The send button is clickable only while the box holds text. Its colour and
				// background change with that state.
				if (!TextUtils.isEmpty(et_comment.getText())) {
					bt_send.setClickable(true);
					bt_send.setTextColor(Color.parseColor("#ffffff"));
					bt_send.setBackgroundResource(R.drawable.bg_mblog_detail_send_abnormal);
				} else {
					bt_send.setClickable(false);
					bt_send.setTextColor(Color.parseColor("#bebebe"));
					bt_send.setBackgroundResource(R.drawable.bg_mblog_detail_send_normal);
				}
			}
		});

		// Touching either list closes both the grid and the keyboard. Returning false lets the
		// list still scroll and handle clicks.
		lv_comment.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (gv_expressions.getVisibility() == View.VISIBLE) {
					gv_expressions.setVisibility(View.GONE);
				}
				Utils.hideKeyboard(et_comment);
				return false;
			}
		});

		lv_praise.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (gv_expressions.getVisibility() == View.VISIBLE) {
					gv_expressions.setVisibility(View.GONE);
				}
				Utils.hideKeyboard(et_comment);
				return false;
			}
		});

		// Only rows tagged with a comment item open the popup. Header and footer rows, which carry
		// no such tag, are ignored.
		lv_comment.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
									int position, long id) {

				if (view.getTag() instanceof CommentDiaryCommentListResultDataItem) {
					final CommentDiaryCommentListResultDataItem item = (CommentDiaryCommentListResultDataItem) view
							.getTag();
					if (item != null) {
						int width = Utils.dip2px(MblogDetailActivity.this, 150);
						int height = Utils.dip2px(MblogDetailActivity.this, 45);

						popup = new PopupWindow(MblogDetailActivity.this);
						popup.setWidth(width);
						popup.setHeight(height);
						popup.setOutsideTouchable(true);

						popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

						popup.setContentView(LayoutInflater.from(
								MblogDetailActivity.this).inflate(
								R.layout.popup_mblog_detail, null));

						// The x offset is measured from the row's left edge, so the popup is
						// centred when the row starts at the screen edge. The y offset works out
						// so that the popup's top sits 10 dp above the row's top: the row bottom
						// plus 35 dp, minus the row height, minus the 45 dp popup height.
						popup.showAsDropDown(view, (Utils
										.screenWidth(MblogDetailActivity.this) - width) / 2,
								Utils.dip2px(MblogDetailActivity.this, 35)
										- view.getHeight() - height);

						popup.getContentView()
								.findViewById(R.id.copyTextView)
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
										clipboard.setText(item.getContent());
										popup.dismiss();
										makeToast("已复制");
									}
								});

						View reportSpamTextView = popup.getContentView()
								.findViewById(R.id.report);

						if (reportSpamTextView != null)
							reportSpamTextView
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											if (!AccountKeeper.isLogin()) {
												Intent intent = new Intent();
												intent.setClass(MblogDetailActivity.this, LoginActivity.class);
												startActivity(intent);
											} else {
												// A comment report sends the comment id with report
												// type "2". A post report sends the post id with
												// type "1".
												Intent intent = new Intent();
												intent.putExtra("itemid",
														item.getId());
												intent.putExtra("reportTypeId",
														"2");
												intent.setClass(
														MblogDetailActivity.this,
														ReportActivity.class);
												startActivity(intent);
												popup.dismiss();
											}
										}
									});

						View deleteTextView = popup.getContentView()
								.findViewById(R.id.deleteTextView);
						if (deleteTextView != null)
							deleteTextView
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											if (!AccountKeeper.isLogin()) {
												Intent intent = new Intent();
												intent.setClass(MblogDetailActivity.this, LoginActivity.class);
												startActivity(intent);
											} else {
												// The post is passed along only to satisfy the
												// signature; the comment's own id is what the delete
												// request sends.
												deleteMblog(MblogDetailActivity.this.item, true,
														item.getId());
												popup.dismiss();
											}
										}
									});

						View replyTextView = popup.getContentView()
								.findViewById(R.id.reply);
						if (replyTextView != null)
							replyTextView
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											if (!AccountKeeper.isLogin()) {
												Intent intent = new Intent();
												intent.setClass(MblogDetailActivity.this, LoginActivity.class);
												startActivity(intent);
											} else {
												// Replying only sets the parent id and the hint. The
												// text is sent later by the send button.
												parentId = item.getId();
												et_comment.setHint("回复:"
														+ item.getNickname());
												et_comment.setText("");

												expressionToKeyboard();
												popup.dismiss();
											}
										}
									});
						// The author of a comment sees delete and no report; everyone else sees
						// report and no delete.
						if (item.getUid() == AccountKeeper.readUid()) {
							popup.getContentView()
									.findViewById(R.id.deleteTextView)
									.setVisibility(View.VISIBLE);
							popup.getContentView().findViewById(R.id.report)
									.setVisibility(View.GONE);
						} else {
							popup.getContentView()
									.findViewById(R.id.deleteTextView)
									.setVisibility(View.GONE);
							popup.getContentView().findViewById(R.id.report)
									.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

		lv_comment.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Records the top of the first child whenever scrolling starts or stops. Scroll
				// state 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL, which marks a drag by finger.
				if (item != null) {
					View v = lv_comment.getChildAt(0);
					comment_ScrollTop = (v == null) ? 0 : v.getTop();
				}
				if (scrollState == 1) {
					lv_comment_touchScroll = true;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				lv_comment_firstVisibleItem = firstVisibleItem;
				// Position 0 is the post head. Once it scrolls off, the pinned tab strip is shown
				// in place of the in-list one.
				if (firstVisibleItem >= 1) {
					ll_suspend.setVisibility(View.VISIBLE);
				} else {
					ll_suspend.setVisibility(View.GONE);
				}
			}
		});

		lv_praise.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (item != null) {
					View v = lv_praise.getChildAt(0);
					praise_ScrollTop = (v == null) ? 0 : v.getTop();
				}
				if (scrollState == 1) {
					lv_praise_touchScroll = true;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				lv_praise_firstVisibleItem = firstVisibleItem;
				if (firstVisibleItem >= 1) {
					ll_suspend.setVisibility(View.VISIBLE);
				} else {
					ll_suspend.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Every thumbnail is reset to the placeholder first. One or two images leave the unused slots
	 * INVISIBLE, so the row keeps its spacing, and three or more show all slots. Each slot opens
	 * the image viewer with its index and the full list, and loads the "min" URL under a tag that
	 * matches the view's tag.
	 */
	private void displayImages() {
		LinearLayout ll_imagelist = (LinearLayout) head
				.findViewById(R.id.ll_imagelist);
		ImageView iv_imageone = (ImageView) head.findViewById(R.id.iv_imageone);
		ImageView iv_imagetwo = (ImageView) head.findViewById(R.id.iv_imagetwo);
		ImageView iv_imagethree = (ImageView) head
				.findViewById(R.id.iv_imagethree);

		iv_imageone.setImageResource(R.drawable.pic_defalut);
		iv_imagetwo.setImageResource(R.drawable.pic_defalut);
		iv_imagethree.setImageResource(R.drawable.pic_defalut);

		if ((images != null && images.size() > 0)) {
			ll_imagelist.setVisibility(View.VISIBLE);
			int len = images.size();
			if (len == 1) {
				iv_imageone.setVisibility(View.VISIBLE);
				iv_imagetwo.setVisibility(View.INVISIBLE);
				iv_imagethree.setVisibility(View.INVISIBLE);
			} else if (len == 2) {
				iv_imageone.setVisibility(View.VISIBLE);
				iv_imagetwo.setVisibility(View.VISIBLE);
				iv_imagethree.setVisibility(View.INVISIBLE);
			} else {
				iv_imageone.setVisibility(View.VISIBLE);
				iv_imagetwo.setVisibility(View.VISIBLE);
				iv_imagethree.setVisibility(View.VISIBLE);
			}
			// 第一张图
			if (len > 0) {
				iv_imageone.setTag("imageone");
				iv_imageone.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("index", 0);
						intent.putExtra("url", (Serializable) images);
						intent.setClass(MblogDetailActivity.this,
								MblogNodeDetailActivity.class);
						startActivity(intent);
					}
				});
				ImageUtils.displayImageWithoutCheck3G(
						iv_imageone, images.get(0).getMin(), false,
						"imageone");
			}
			// 第二张图
			if (len > 1) {
				iv_imagetwo.setTag("imagetwo");
				iv_imagetwo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("index", 1);
						intent.putExtra("url", (Serializable) images);
						intent.setClass(MblogDetailActivity.this,
								MblogNodeDetailActivity.class);
						startActivity(intent);
					}
				});
				ImageUtils.displayImageWithoutCheck3G(
						iv_imagetwo, images.get(1).getMin(), false,
						"imagetwo");
			}
			// 第三张图
			if (len > 2) {
				iv_imagethree.setTag("imagethree");
				iv_imagethree.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("index", 2);
						intent.putExtra("url", (Serializable) images);
						intent.setClass(MblogDetailActivity.this,
								MblogNodeDetailActivity.class);
						startActivity(intent);
					}
				});
				ImageUtils.displayImageWithoutCheck3G(
						iv_imagethree, images.get(2).getMin(), false,
						"imagethree");
			}

		} else {

			ll_imagelist.setVisibility(View.GONE);

		}

	}

	/**
	 * The adapter starts loading its first page. The head is added as header 0 and the tab strip
	 * as header 1, and both are added before setAdapter. The footer filler goes last.
	 */
	private void setCommentAdapter() {
		mCommentAdapter = new MblogCommentAdapter(this, id, itemtypeid, this);
		mCommentAdapter.getMore(mFinalHttp);
		lv_comment.addHeaderView(head);
		lv_comment.addHeaderView(suspendHead);
		addLVCommentFootView(lv_comment);
		lv_comment.setAdapter(mCommentAdapter);
		mCommentAdapter.setErrorId(0);
	}

	/**
	 * Empty filler row whose height is set later. It lets a short list still scroll far enough for
	 * the pinned strip to take over.
	 */
	private void addLVCommentFootView(ListView listview) {
		commentView = new LinearLayout(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		commentView.setLayoutParams(params);
		commentView.setBackgroundColor(getResources().getColor(
				R.color.list_item_bg_normal));
		listview.addFooterView(commentView);
	}

	private void addLVPraiseFootView(ListView listview) {
		praiseView = new LinearLayout(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		praiseView.setLayoutParams(params);
		praiseView.setBackgroundColor(getResources().getColor(
				R.color.list_item_bg_normal));
		listview.addFooterView(praiseView);
	}

	/**
	 * 
	 * totalCount * 90 是item的高度
	 * 
	 * @param totalCount
	 */
	public void setLVCommentFootHeight(int totalCount) {
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) commentView.getLayoutParams();
		if (totalCount > 6) {
			params.height = 0;
			commentView.setLayoutParams(params);
		} else {
			int height = Utils.screenHeight(this) - titleHeight
					- suspendHeadHeight - Utils.dip2px(this, 90) * totalCount;
			if (height < 0) {
				height = 0;
			}
			params.height = height;
			commentView.setLayoutParams(params);
		}
	}

	/**
	 * 
	 * totalCount * 60 是item的高度
	 * 
	 * @param totalCount
	 */
	public void setLVPraiseFootHeight(int totalCount) {
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) praiseView.getLayoutParams();
		int height = Utils.screenHeight(this) - titleHeight - suspendHeadHeight
				- Utils.dip2px(this, 60) * totalCount;
		if (height < 0) {
			height = 0;
		}
		params.height = height;
		praiseView.setLayoutParams(params);
	}

	/**
	 * The like list is keyed by the post id and the current user's id.
	 */
	private void setPraiseAdapter() {
		mPraiseAdapter = new MblogPraiseAdapter(this, mblog_id,
				AccountKeeper.readUid(), this);
		mPraiseAdapter.getMore(mFinalHttp);
		lv_praise.addHeaderView(head);
		lv_praise.addHeaderView(suspendHead);
		addLVPraiseFootView(lv_praise);
		lv_praise.setAdapter(mPraiseAdapter);
	}
	private LinearLayout suspend_ll_comment_detail,
			suspend_ll_praise_detail;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Returns the counts as shown in the head labels, trimmed, together with the row
			// position. onBackPressed builds the same result.
			case R.id.leftButton: {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("position", position);
				resultIntent.putExtra("priseNum", tv_praise_number.getText()
						.toString().trim());
				resultIntent.putExtra("commentNum", tv_comment_number.getText()
						.toString().trim());
				setResult(707, resultIntent);
				finish();
				break;
			}
			case R.id.ll_comment:
				if (!AccountKeeper.isLogin()) {
					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
				} else {
					// Logged-in users toggle between the keyboard and the expression grid.
					switchKeyBoardAndExpressions();
				}
				break;
			case R.id.suspend_ll_comment_detail:

				// Acts only when the comment tab is not already selected. Jumping to at least
				// position 1 keeps the head scrolled off, so the pinned strip stays visible.
				if (suspend_iv_comment_below.getVisibility() == View.GONE) {

					lv_comment
							.setSelection(lv_comment_firstVisibleItem == 0 ? 1
									: lv_comment_firstVisibleItem);

					lv_comment.setVisibility(View.VISIBLE);
					suspend_tv_comment.setTextColor(Color.parseColor("#4f4f4f"));
					suspend_iv_comment_below.setVisibility(View.VISIBLE);

					// Both strips are restyled together so that the in-list and the pinned copies
					// always show the same selected tab.
					lv_praise.setVisibility(View.GONE);
					suspend_tv_praise.setTextColor(Color.parseColor("#b2b2b2"));
					suspend_iv_praise_below.setVisibility(View.GONE);

					tv_comment.setTextColor(Color.parseColor("#4f4f4f"));
					iv_comment_below.setVisibility(View.VISIBLE);

					tv_praise.setTextColor(Color.parseColor("#b2b2b2"));
					iv_praise_below.setVisibility(View.GONE);
				}

				break;
			case R.id.suspend_ll_praise_detail:

				if (suspend_iv_praise_below.getVisibility() == View.GONE) {

					lv_praise
							.setSelection(lv_praise_firstVisibleItem != 0 ? lv_praise_firstVisibleItem
									: 1);

					lv_comment.setVisibility(View.GONE);
					suspend_tv_comment.setTextColor(Color.parseColor("#b2b2b2"));
					suspend_iv_comment_below.setVisibility(View.GONE);

					lv_praise.setVisibility(View.VISIBLE);
					suspend_tv_praise.setTextColor(Color.parseColor("#4f4f4f"));
					suspend_iv_praise_below.setVisibility(View.VISIBLE);

					tv_comment.setTextColor(Color.parseColor("#b2b2b2"));
					iv_comment_below.setVisibility(View.GONE);

					tv_praise.setTextColor(Color.parseColor("#4f4f4f"));
					iv_praise_below.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.ll_comment_detail:

				// Switching to comments while the like list was never dragged copies the comment
				// offset into praise_ScrollTop. If the like list still shows its head, the comment
				// list is placed at item 0 with that offset, so the head does not jump. If the
				// pinned strip is showing, the comment list goes back to its own first visible
				// position instead.
				lv_comment_touchScroll = false;
				if (!lv_praise_touchScroll) {
					praise_ScrollTop = comment_ScrollTop;
				}

				if (lv_praise_firstVisibleItem == 0) {
					lv_comment.setSelectionFromTop(0, praise_ScrollTop);
				}
				if (ll_suspend.getVisibility() == View.VISIBLE) {
					lv_comment.setSelection(lv_comment_firstVisibleItem);
				}

				if (iv_comment_below.getVisibility() == View.GONE) {

					lv_comment.setVisibility(View.VISIBLE);
					tv_comment.setTextColor(Color.parseColor("#4f4f4f"));
					iv_comment_below.setVisibility(View.VISIBLE);

					lv_praise.setVisibility(View.GONE);
					tv_praise.setTextColor(Color.parseColor("#b2b2b2"));
					iv_praise_below.setVisibility(View.GONE);

					suspend_tv_comment.setTextColor(Color.parseColor("#4f4f4f"));
					suspend_iv_comment_below.setVisibility(View.VISIBLE);

					suspend_tv_praise.setTextColor(Color.parseColor("#b2b2b2"));
					suspend_iv_praise_below.setVisibility(View.GONE);
				}

				break;
			case R.id.ll_praise_detail:

				// Mirror of the comment tab case, with the roles of the two lists swapped.
				lv_praise_touchScroll = false;
				if (!lv_comment_touchScroll) {
					comment_ScrollTop = praise_ScrollTop;
				}

				if (lv_comment_firstVisibleItem == 0) {
					lv_praise.setSelectionFromTop(0, comment_ScrollTop);
				}
				if (ll_suspend.getVisibility() == View.VISIBLE) {
					lv_praise.setSelection(lv_praise_firstVisibleItem);
				}
				if (iv_praise_below.getVisibility() == View.GONE) {

					lv_comment.setVisibility(View.GONE);
					tv_comment.setTextColor(Color.parseColor("#b2b2b2"));
					iv_comment_below.setVisibility(View.GONE);

					lv_praise.setVisibility(View.VISIBLE);
					tv_praise.setTextColor(Color.parseColor("#4f4f4f"));
					iv_praise_below.setVisibility(View.VISIBLE);

					suspend_tv_comment.setTextColor(Color.parseColor("#b2b2b2"));
					suspend_iv_comment_below.setVisibility(View.GONE);

					suspend_tv_praise.setTextColor(Color.parseColor("#4f4f4f"));
					suspend_iv_praise_below.setVisibility(View.VISIBLE);
				}
				break;

			case R.id.et_comment:
				// Marks the tap as a real user tap, so later focus changes may show the keyboard
				// again.
				focusFlag = true;
				et_comment.requestFocus();
				expressionToKeyboard();
				break;

			case R.id.iv_expression:
				switchKeyBoardAndExpressions();
				break;

			case R.id.bt_send:
				if (!AccountKeeper.isLogin()) {
					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
				} else {
					String content = et_comment.getText().toString().trim();
					if (TextUtils.isEmpty(content)) {
						Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT)
								.show();
					} else {
						// parentId decides whether the comment is sent as a top-level comment or
						// as a reply.
						sendComment(parentId, content);
						// 隐藏系统键盘
						Utils.hideKeyboard(et_comment);
					}
				}
				break;
			case R.id.ll_praise:
				if (!AccountKeeper.isLogin()) {
					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
				} else {
					praise(item, v);
				}
				break;
			case R.id.headerImageLayout:
				// 跳转到个人天下
				if (!AccountKeeper.isLogin()) {
					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
				} else {
					if (item != null) {
						Intent intent = new Intent();
						// Opening one's own avatar clears the task down to the personal page.
						// Another user's avatar opens that user's detail page by uid.
						if (item.getUid() == AccountKeeper.readUid()) {
							intent.setClass(MblogDetailActivity.this, MyTianxianActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						} else {
							intent.putExtra("uid", item.getUid());
							intent.setClass(MblogDetailActivity.this, UserDetailInfoActivity.class);
						}
						startActivity(intent);
					}
				}
				break;
			case R.id.iv_more:
				if (!AccountKeeper.isLogin()) {
					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
				} else {
					// The dialog's extra button reads delete for the author and report for others.
					// The bookmark flag chooses the label of the collect button.
					if (item.getUid() == AccountKeeper.readUid()) {
						dialog = new CustomDialog(this,
								R.style.dialog_exit_style, new MyListener(item),
								"删除", item.getIsfavorite() == 1 ? true : false,
								this);
					} else {
						dialog = new CustomDialog(this,
								R.style.dialog_exit_style, new MyListener(item),
								"举报", item.getIsfavorite() == 1 ? true : false,
								this);
					}
					dialog.show();
				}
				break;

			case R.id.ll_fishing_place:

				if (item != null) {
					Intent intent = new Intent();
					intent.putExtra("title", item.getItemname());
					// Reachable only after initViewData set this listener, which it does only when
					// the item id is not "0".
					intent.putExtra("id", Integer.parseInt(item.getItemid()));
					intent.setClass(this, DiaodianDetailActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Routes the action dialog's buttons. It keeps the item given at creation, while collect and
	 * report use the activity's fields.
	 */
	public class MyListener implements CustomDialog.MyDialogListener {

		private MblogGetMblogListResultDataItem item;

		public MyListener(MblogGetMblogListResultDataItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v, Button bt_collect) {
			switch (v.getId()) {
				case R.id.bt_delete:
					// Post deletion ignores the id argument, so -1 is passed.
					deleteMblog(item, false, -1);
					dialog.dismiss();
					break;
				case R.id.bt_collect:
					// The dialog's button is passed along so that collectSuccess can relabel it
					// after the server answers.
					collect(bt_collect);
					dialog.dismiss();
					break;
				case R.id.bt_copy:
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(item.getText());
					dialog.dismiss();
					Toast.makeText(MblogDetailActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
					break;
				case R.id.bt_report:
					Intent intent = new Intent();
					intent.putExtra("itemid", mblog_id);
					intent.putExtra("reportTypeId", "1");
					intent.setClass(MblogDetailActivity.this,
							ReportActivity.class);
					startActivity(intent);
					dialog.dismiss();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Fills the grid with the expression drawable ids; a tap inserts the item at the same index.
	 */
	private void initExpressions() {
		BaseAdapter adapter = new MyGridviewAdapter(
				ExpressionUtil.addExpressionId());
		gv_expressions.setAdapter(adapter);
	}

	/**
	 * Shows the grid when the keyboard is up or the grid is hidden. ADJUST_PAN stops the window
	 * from resizing, and the keyboard is hidden while the edit box keeps focus. Otherwise it
	 * brings the keyboard back and restores the expression icon.
	 */
	public void switchKeyBoardAndExpressions() {
		// 判断系统键盘是否弹出，如果弹出则切换为表情，否则切换为系统键盘。
		if (keyboardFlag || gv_expressions.getVisibility() != View.VISIBLE) {
			gv_expressions.setVisibility(View.VISIBLE);
			iv_expression.setImageResource(R.drawable.icon_keyboard_new);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			Utils.hideKeyboardHaveFocus(et_comment);

		} else {
			iv_expression.setImageResource(R.drawable.icon_expressions);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			Utils.showKeyboard(et_comment);
		}
	}

	/**
	 * Shows the progress dialog, then posts the comment. Status 0 sends the raw response to the
	 * handler. Any other status, or a parse error, goes through onFailure with the server message
	 * or an empty string, which then shows the default failure toast.
	 */
	private void sendComment(int parentId, String content) {
		showProgressDialog("加载中");
		AjaxParams params = new AjaxParams();
		params.put("parent_id", "" + parentId);
		params.put("content", content);
		params.put("itemtypeid", "" + itemtypeid);
		params.put("itemid", "" + id);
		mFinalHttp.postV2("/v1/comment/sendComment", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.d(TAG, "sendComment:" + t);
						try {
							JsonParser jsonParse = new JsonFactory()
									.createJsonParser(t);
							CommentGetDiaryCommentListResult
									result = new CommentGetDiaryCommentListResult(
									jsonParse);
							if (result != null && result.getStatus() == 0) {
								handler.sendMessage(handler.obtainMessage(
										SENDCOMMENTSUCCESS, t));
							} else {
								onFailure(null, 0, result == null ? "" : result.getMessage());
							}
						} catch (IOException e) {
							onFailure(null, 0, "");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						handler.sendMessage(handler.obtainMessage(
								SENDCOMMENTFAUILE, strMsg));
					}
				});
	}

	/**
	 * Swaps the like icon found under the given view between its selected and normal images.
	 */
	private void setPraise(boolean praise, View listItemView) {
		if (praise) {
			((ImageView) listItemView.findViewById(R.id.iv_praise))
					.setImageResource(R.drawable.icon_praise_selector);
		} else {
			((ImageView) listItemView.findViewById(R.id.iv_praise))
					.setImageResource(R.drawable.icon_praise_normal);
		}
	}

	/**
	 * The endpoint is chosen from the state before the toggle. Example: islike 0 picks
	 * createLikeMblog, priseSuccess flips the state to 1, and a non-zero server status calls
	 * onFailure, which flips it back to 0. Unlike the other requests, this one shows no progress
	 * dialog and sends no handler message.
	 */
	public void praise(final MblogGetMblogListResultDataItem item, View v) {
		AjaxParams params = new AjaxParams();
		params.put("mblog_id", "" + item.getMblog_id());

		String url = "/v1/mblog/createLikeMblog";
		if (item.getIslike() != 0) {
			url = "/v1/mblog/deleteLikeMblog";
		}
		// The like state, count labels and praise list are updated locally before the request is
		// sent. A failed request toggles them back.
		priseSuccess(item);
		HttpUtils.init().postV2(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JsonParser jsonParse = new JsonFactory()
							.createJsonParser(t);
					FavoriteCheckIsFavoriteResult result = new FavoriteCheckIsFavoriteResult(
							jsonParse);
					if (result == null || result.getStatus() != 0) {
						onFailure(null, -1, null == result ? "" : result
								.getMessage());
					}
				} catch (IOException e) {
					onFailure(e, -1, "");
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				priseSuccess(item);
			}
		});
	}

	/**
	 * Reports the whole post with type "1". Only status 0 counts as success; anything else goes to
	 * the failure message with the server text or an empty string.
	 */
	public void reportSpam(String content) {
		showProgressDialog("加载中");
		AjaxParams params = new AjaxParams();
		params.put("content", content);
		params.put("typeid", "1");
		params.put("itemid", "" + mblog_id);
		mFinalHttp.postV2("/v1/common/createReportSpam", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						try {
							JsonParser jsonParse = new JsonFactory()
									.createJsonParser(t);
							CommentGetDiaryCommentListResult result = new CommentGetDiaryCommentListResult(
									jsonParse);
							if (result != null) {
								if (result.getStatus() == 0) {
									handler.sendEmptyMessage(REPORTSUCCESS);
								} else {
									onFailure(null, 0, null == result ? ""
											: result.getMessage());
								}
							} else {
								onFailure(null, 0, "");
							}
						} catch (IOException e) {
							onFailure(null, 0, "");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						handler.sendMessage(handler.obtainMessage(
								REPORTFAILURE, strMsg));
					}
				});
	}

	/**
	 * deleteComment chooses between the comment endpoint, which sends the item type and the given
	 * comment id, and the post endpoint, which sends the item's post id and ignores the id
	 * argument. The flag travels in the message Bundle, so deleteSuccess knows whether to reload
	 * the list or close the screen.
	 */
	public void deleteMblog(final MblogGetMblogListResultDataItem item,
							final boolean deleteComment, int id) {
		showProgressDialog("加载中");
		AjaxParams params = new AjaxParams();
		String url = null;
		if (deleteComment) {
			params.put("itemtypeid", "" + itemtypeid);
			params.put("id", "" + id);
			url = "/v1/comment/deleteComment";
		} else {
			params.put("mblog_id", "" + item.getMblog_id());
			url = "/v1/mblog/deleteMblog";
		}
		mFinalHttp.postV2(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				try {
					JsonParser jsonParse = new JsonFactory()
							.createJsonParser(t);
					CommentGetDiaryCommentListResult result = new CommentGetDiaryCommentListResult(
							jsonParse);
					if (result != null) {
						if (result.getStatus() == 0) {
							Message message = handler.obtainMessage(DELETESUCCESS, item);
							Bundle bundle = new Bundle();
							bundle.putBoolean("deleteComment", deleteComment);
							message.setData(bundle);
							handler.sendMessage(message);
						} else {
							onFailure(null, 0, null == result ? ""
									: result.getMessage());
						}
					} else {
						onFailure(null, 0, "");
					}
				} catch (IOException e) {
					onFailure(null, 0, "");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendMessage(handler.obtainMessage(DELETEFAILURE,
						strMsg));
			}
		});
	}

	/**
	 * Does nothing, not even showing a progress dialog, while item is null. The current bookmark
	 * flag picks the create or delete endpoint and the progress text. Type 40 is the same value a
	 * fetched post uses as its item type.
	 */
	public void collect(Button bt_collect) {
		if (item != null) {
			final AjaxParams params = new AjaxParams();
			params.put("itemid", "" + item.getMblog_id());
			params.put("itemtypeid", "40");
			String url = "/v1/favorite/createFavorite";
			if (item.getIsfavorite() != 0) {
				showProgressDialog("正在取消收藏...");
				url = "/v1/favorite/deleteFavorite";
			} else {
				showProgressDialog("正在添加收藏...");
			}

			HttpUtils.init().postV2(url, params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							try {
								JsonParser jsonParse = new JsonFactory()
										.createJsonParser(t);
								FavoriteCheckIsFavoriteResult result = new FavoriteCheckIsFavoriteResult(
										jsonParse);
								if (result != null) {
									if (result.getStatus() == 0) {
										handler.sendMessage(handler.obtainMessage(
												COLLECTSUCCESS, bt_collect));
									} else {
										onFailure(null, -1, null == result ? ""
												: result.getMessage());
									}
								} else {
									onFailure(null, -1, "");
								}
							} catch (IOException e) {
								onFailure(e, -1, "");
							}

						}

						@Override
						public void onFailure(Throwable t, int errorNo,
											  String strMsg) {
							handler.sendMessage(handler.obtainMessage(
									COLLECTFAILURE, strMsg));
						}
					});
		}
	}

	// 从表情切换到系统键盘
	public void expressionToKeyboard() {
		// The first call, or any call made while the grid is hidden, hides the grid and uses
		// ADJUST_RESIZE. The root then shrinks and OnResize can measure the keyboard. Later calls
		// made while the grid is visible keep it and use ADJUST_PAN. The keyboard is shown in
		// every case.
		noKeyboard++;
		iv_expression.setImageResource(R.drawable.icon_expressions);
		if (gv_expressions.getVisibility() != View.VISIBLE || noKeyboard <= 1) {
			gv_expressions.setVisibility(View.GONE);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
		Utils.showKeyboard(et_comment);
	}

	/**
	 * Message codes for the handler. The first two report the result of the post info request in
	 * getMoreData.
	 */
	protected static final int RECEIVEPUSHMESSAGESUCEESS = 0; // 通过
	protected static final int RECEIVEPUSHMESSAGEFAILURE = 1; // 未通过
	protected static final int SENDCOMMENTSUCCESS = 2;
	protected static final int SENDCOMMENTFAUILE = 3;
	protected static final int REPORTSUCCESS = 6;
	protected static final int REPORTFAILURE = 7;
	protected static final int DELETESUCCESS = 8;
	protected static final int DELETEFAILURE = 9;
	protected static final int COLLECTSUCCESS = 10;
	protected static final int COLLECTFAILURE = 11;

	/**
	 * 
	 * Handler:跟UI交互控制.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Created during construction of the activity on the main thread, so every case below runs
		// on the UI thread.
		public void handleMessage(android.os.Message msg) {
			String data = null;
			switch (msg.what) {
				case SENDCOMMENTSUCCESS:
					data = (String) msg.obj;
					sendCommentSuccess(data);
					break;
				case SENDCOMMENTFAUILE:
					String strMsg = (String) msg.obj;
					sendCommentFailure(strMsg);
					break;
				case RECEIVEPUSHMESSAGESUCEESS:
					// The fetch path binds the same way as the extras path in onCreate, only
					// later.
					initViewData(item);
					setCommentAdapter();
					setPraiseAdapter();
					break;
				case RECEIVEPUSHMESSAGEFAILURE:
					// A failed or rejected info request shows the error view and removes the
					// comment input bar.
					findViewById(R.id.tv_pusherror).setVisibility(View.VISIBLE);
					if (ll_comment_input != null) {
						ll_comment_input.setVisibility(View.GONE);
					}
					break;
				case REPORTSUCCESS:
					reportSuccess();
					break;
				case REPORTFAILURE:
					String reportString = (String) msg.obj;
					reportFailure(reportString);
					break;
				case DELETESUCCESS:
					MblogGetMblogListResultDataItem mblogGetMblogListResultDataItem = (MblogGetMblogListResultDataItem) msg.obj;
					boolean deleteComment = msg.getData().getBoolean(
							"deleteComment");
					deleteSuccess(mblogGetMblogListResultDataItem,
							deleteComment);
					break;
				case DELETEFAILURE:
					String deleteString = (String) msg.obj;
					deleteFailurl(deleteString);
					break;
				case COLLECTSUCCESS:
					Button bt_button = (Button) msg.obj;
					collectSuccess(bt_button);
					break;
				case COLLECTFAILURE:
					String collectString = (String) msg.obj;
					collectFailure(collectString);
					break;
			}
		}
	};

	/**
	 * Grid adapter over drawable ids. The item id is the position, and recycled cells reuse their
	 * ViewHolder.
	 */
	public class MyGridviewAdapter extends BaseAdapter {
		private ArrayList<Integer> lists;

		public MyGridviewAdapter(ArrayList<Integer> lists) {
			super();
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MblogDetailActivity.this)
						.inflate(R.layout.activity_diarycomment_gridview_item,
								null);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.image.setImageResource(lists.get(position));

			return convertView;
		}

		public class ViewHolder {
			ImageView image;
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press only closes the expression grid. Otherwise it returns the same
		// result as the left button before leaving.
		if (gv_expressions != null & gv_expressions.getVisibility() == View.VISIBLE) {
			gv_expressions.setVisibility(View.GONE);
		} else {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("position", position);
			resultIntent.putExtra("priseNum", tv_praise_number.getText()
					.toString().trim());
			resultIntent.putExtra("commentNum", tv_comment_number.getText()
					.toString().trim());
			setResult(707, resultIntent);
			super.onBackPressed();
		}
	}

	private ResizeLayout.OnResizeListener resizeListener = new ResizeLayout.OnResizeListener() {
		@Override
		public void OnResize(int w, int h, int oldw, int oldh) {
			// Skips the first layout, where the old size is 0. Only shrinking counts: a root going
			// from 1800 px to 1000 px records an 800 px keyboard. Growing keeps the last value, so
			// the grid can reuse it.
			if (oldw == 0 || oldh == 0) {
				return;
			}
			if (h < oldh) {
				keyboardHeight = oldh - h;
				setbiaoqingViewHeight();
			}
		}
	};

	private void setbiaoqingViewHeight() {
		// Until a keyboard height has been measured, the grid keeps its layout height.
		if (keyboardHeight != 0) {
			ViewGroup.LayoutParams biaoqingParams = gv_expressions.getLayoutParams();
			biaoqingParams.height = keyboardHeight;
			gv_expressions.setLayoutParams(biaoqingParams);
		}
	}

	protected void getMoreData(FinalHttp mFinalHttp) {
		AjaxParams params = new AjaxParams();
		params.put("mblog_id", "" + mblog_id);
		String url = "/v1/mblog/getMblogInfo";
		int timeout = -1;
		// Requires status 0 and a data field. On success the post is parsed with fastjson, the
		// list inputs are copied from it and the UI is bound through the handler. A JSONException
		// is only printed, so the screen then stays unbound.
		mFinalHttp.cachableGetV2(url, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						try {
							JSONObject jsonObject = new JSONObject(t);
							String data = jsonObject.getString("data"); // 获取data内容
							int status = jsonObject.getInt("status");

							if (data != null && status == 0) {
								item = JSON.parseObject(data, MblogGetMblogListResultDataItem.class);
								comments = item.getComments();
								images = item.getImages();
								id = item.getMblog_id();
								itemtypeid = 40;
								handler.sendEmptyMessage(RECEIVEPUSHMESSAGESUCEESS);
							} else {
								handler.sendEmptyMessage(RECEIVEPUSHMESSAGEFAILURE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						handler.sendEmptyMessage(RECEIVEPUSHMESSAGEFAILURE);
					}

				}, timeout);

	}
}
