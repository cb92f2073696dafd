/*
 * Comment screen for a single item, identified by id and itemtypeid, which come from intent extras
 * or else from a URI path. DiaryCommentAdapter loads and lists the comments. New comments and
 * replies are posted over HTTP, and the results return through a Handler that updates the UI. An
 * expression grid can take the keyboard's place; its height is set to the keyboard height measured
 * from ResizeLayout shrink events. Leaving through the back key or the left button goes through
 * activityfinish, which sets the result for the caller.
 */
package com.telrelia.fishing.app.contents.diary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.DiaryCommentAdapter;
import com.telrelia.fishing.api.CommentDiaryCommentListResultDataItem;
import com.telrelia.fishing.api.CommentGetDiaryCommentListResult;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.content.mblog.ReportActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ExpressionUtil;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.ResizeLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;

public class DiaryCommentActivity extends TitleBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private final static String TAG = "DiaryCommentActivity";
	/**
	 * These are Handler message codes; handleMessage acts only on the COMMENT and DELETE codes.
	 */
	protected static final int REPORTSUCCESS = 0;
	protected static final int REPORTFAILURE = 1;
	protected static final int COMMENTSUCCESS = 2;
	protected static final int COMMENTFAILURE = 3;
	protected static final int DELETESUCCESS = 4;
	protected static final int DELETEFAILURE = 5;


	private ListView listView;  
	private EditText contentEditText;
	private Button confirmButton;
	private ImageButton leftButton;
	private ImageView ib_expression;
	private ResizeLayout rootView;
	private GridView gv_expressions;

	public int id;  
	public int itemtypeid;
	private DiaryCommentAdapter adapter;
	/**
	 * Set by showReplyTo. When it is non-null, sendComment sends its id as parent_id; otherwise it
	 * sends 0, a top-level comment.
	 */
	private CommentDiaryCommentListResultDataItem replyingItem;
	/**
	 * Gates the focus listener: when false, gaining focus does not call expressionToKeyboard.
	 * Inserting an expression sets it false, and tapping the field sets it back to true.
	 */
	private boolean focusFlag = true;
	/**
	 * Stays 0 until a window shrink has been seen; reCountListHeight does nothing while it is 0.
	 */
	private int keyboardHeight = 0 ; 
	/**
	 * Stays -1 unless the caller passes "position"; it is returned unchanged in the 703 result.
	 */
	private int position = -1 ;
	private String reportTypeId = "";
	private boolean isFromNewsDetailActivity = false;

	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setTitleTxt("评论");
		setTitleContent(R.layout.activity_diary_comment);

		initView(); 
		initListener();
		initExpressions();

		if (getIntent().getExtras() != null) { 
			Bundle extras = getIntent().getExtras();
			id = extras.getInt("id");
			itemtypeid = extras.getInt("itemtypeid");
			if (extras.get("reportTypeId") != null) {
				reportTypeId = extras.getString("reportTypeId");
			}
			if (extras.get("position") != null) {
				position = extras.getInt("position");
			}
			// A missing or zero itemtypeid defaults to 28. Type 40 and type 27 change the title,
			// and 27 also switches activityfinish to the 713 result.
			if (itemtypeid == 0) {
				itemtypeid = 28; 
			}
			if (itemtypeid == 40) {
				setTitleTxt("微帖评论");
			}else if (itemtypeid == 27) {
				setTitleTxt("新闻评论");
				isFromNewsDetailActivity = true;
			}
		} 

		// URI fallback, used only when no id came from extras. "node/comment/123" gives id 123
		// with type 29, and "comment/456" gives id 456 with type 28. A non-numeric last segment
		// makes Integer.parseInt throw NumberFormatException. Any other path leaves id at 0.
		if (id == 0 && getIntent().getData() != null) {
			List<String> segments = getIntent().getData().getPathSegments();
			if (segments.size() == 3 && segments.get(0).equals("node") && segments.get(1).equals("comment")) {
				id = Integer.parseInt(segments.get(2));
				itemtypeid = 29;
			}else if (segments.size() == 2 && segments.get(0).equals("comment")) {
				id = Integer.parseInt(segments.get(1));
				itemtypeid = 28;
			}
		}
		// The adapter is built only after id and itemtypeid are final; getMore starts the first
		// load through mFinalHttp.
		adapter = new DiaryCommentAdapter(this, id, itemtypeid);  
		adapter.getMore(mFinalHttp);  
		listView.setAdapter(adapter);

		// The adapter's listener is merged with this activity's onItemClick, which shows the copy,
		// report and reply popup.
		listView.setOnItemClickListener(adapter.generateOnItemClickListenerMergedWith(this));

		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list closes both the expression grid and the keyboard. Returning
				// false leaves scrolling and item clicks to the list.
				if (gv_expressions.getVisibility() == View.VISIBLE) {
					gv_expressions.setVisibility(View.GONE);
				}
				Utils.hideKeyboard(contentEditText);
				return false;
			}
		});
	} 

	@Override
	public void onPause() {
		super.onPause();
		Utils.hideKeyboard(contentEditText);
	}

	// 初始化View的控制
	private void initView() { 
		mLeftBtn.setOnClickListener(this);

		rootView = (ResizeLayout)findViewById(R.id.root);		
		// Registered before any other view setup, so every later window resize can record the
		// keyboard height.
		rootView.setOnResizeListener(resizeListener);

		contentEditText = (EditText)findViewById(R.id.contentEditText);		
		confirmButton = (Button)findViewById(R.id.confirmButton);	
		listView = (ListView)findViewById(R.id.listView);
		ib_expression = (ImageView) findViewById(R.id.ib_expression);
		gv_expressions = (GridView) findViewById(R.id.gv_expressions);
		gv_expressions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
					long itemId) {
				// itemPosition indexes both the id list and the name list, so the two must share order and
				// length. The span covers the whole name, so the field shows the image while its
				// text keeps the name.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						ExpressionUtil.addExpressionId().get(itemPosition));
				ImageSpan imageSpan = new ImageSpan(DiaryCommentActivity.this, bitmap);
				SpannableString spannableString = new SpannableString(ExpressionUtil.addExpressionName().get(itemPosition));
				spannableString.setSpan(imageSpan, 0,ExpressionUtil.addExpressionName().get(itemPosition).length() ,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				contentEditText.append(spannableString);
				// With focusFlag false, requestFocus does not fire expressionToKeyboard, which
				// would hide the grid and bring the keyboard back.
				focusFlag = false;
				contentEditText.requestFocus();
			}
		});
	}

	//初始化监听
	private void initListener() { 
		confirmButton.setOnClickListener(this);
		contentEditText.setOnClickListener(this);
		ib_expression.setOnClickListener(this);

		contentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && focusFlag) {
					expressionToKeyboard();
				}		
			}
		});

		contentEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The button is enabled for any non-empty text, whitespace included. onClick trims
				// the text again, so whitespace-only input enables the button but sends nothing.
				if (!TextUtils.isEmpty(contentEditText.getText())) {
					confirmButton.setClickable(true);
					confirmButton.setTextColor(getResources().getColor(R.color.white));
					confirmButton.setBackgroundResource(R.drawable.bg_mblog_detail_send_abnormal);
				}else {
					confirmButton.setClickable(false);
					confirmButton.setTextColor(getResources().getColor(R.color.common_dargreen));
					confirmButton.setBackgroundResource(R.drawable.bg_mblog_detail_send_normal);
				}
			}
		});
	}

	// 加载失败处理
	private void loadFailure(String strMsg){
		hideProgressDialog();
		// An empty message falls back to this method's default text. The comment-failure case
		// supplies its own default before calling, so only the delete path can reach this one.
		makeToast(TextUtils.isEmpty(strMsg) ? "举报失败" :strMsg );
	}



	// 点击事件处理
	@Override
	public void onClick(View v) { 
		if (v.getId() == R.id.confirmButton) { 
			gv_expressions.setVisibility(View.GONE);
			// A user who is not logged in is sent to LoginActivity and the typed text stays in the
			// field.
			if (!AccountKeeper.isLogin()) { 
				Intent intent = new Intent();
				intent.setClass(DiaryCommentActivity.this, LoginActivity.class);
				startActivity(intent);
			}else {
				Utils.hideKeyboard(contentEditText);
				String content = contentEditText.getText().toString().trim();
				if (!TextUtils.isEmpty(content)) { 
					if (replyingItem != null) {
						sendComment(replyingItem.getId(), content);
					}else { 
						sendComment(0, content); 
					}
				}
			}
		}else if (v.getId() == R.id.ib_expression) {
			switchKeyBoardAndExpressions();
		}else if(v.getId() == R.id.contentEditText){
			// A tap on the field re-arms focusFlag and always swaps the expression grid for the
			// keyboard.
			focusFlag = true;
			contentEditText.requestFocus();
			expressionToKeyboard();
		}else if (v.getId() == R.id.leftButton) {
			activityfinish();

		}
	} 

	public void expressionToKeyboard(){
		ib_expression.setImageResource(R.drawable.icon_expressions);
		gv_expressions.setVisibility(View.GONE);

		//输入法显示键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		Utils.showKeyboard(contentEditText);
		// Blocks the calling UI thread for 200 ms before returning.
		SystemClock.sleep(200);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through activityfinish, so the caller still gets a result
		// code.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activityfinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void activityfinish() {
		Intent intent = new Intent();
		// The news flow returns 713 with no data. Every other flow returns 703 with the adapter's
		// total comment count and the position it received, -1 if none was passed.
		if (isFromNewsDetailActivity) {
			setResult(713);
		}else {
			intent.putExtra("comments",adapter.getTotalCount());
			intent.putExtra("position",position);
			setResult(703, intent);
		}
		finish();
	}

	//评论时的请求 
	private void sendComment(int parentId, String content) { 
		showProgressDialog("加载中");
		AjaxParams params = new AjaxParams();
		// All values go as strings; parent_id 0 marks a top-level comment.
		params.put("parent_id", "" + parentId); 
		params.put("content", content);
		params.put("itemtypeid", "" + itemtypeid);
		params.put("itemid", "" + id);

		mFinalHttp.postV2("/v1/comment/sendComment",params,new AjaxCallBack<String>() {  
			// 加载成功
			@Override
			public void onSuccess(String t) { 
				try {
					JsonParser jp = new JsonFactory().createJsonParser(t);
					CommentGetDiaryCommentListResult result = new CommentGetDiaryCommentListResult(jp);
					// The response is parsed only to read its status, where 0 means success. The
					// raw string t is posted so the handler can give it to Utils.checkNeedToask. A
					// non-zero status and a parse error both go through onFailure and reach the
					// handler as COMMENTFAILURE.
					if (result != null && result.getStatus() == 0) {
						handler.sendMessage(handler.obtainMessage(COMMENTSUCCESS, t));
					}else { 
						this.onFailure(null, 0, result.getMessage());
					}
				} catch (IOException e) {
					// An empty message here becomes the handler's default comment-failure text.
					this.onFailure(null, 0, "");
				}
			} 

			//加载失败
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) { 
				handler.sendMessage(handler.obtainMessage(COMMENTFAILURE, strMsg));
			}
		});
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) { 
		final CommentDiaryCommentListResultDataItem item = (CommentDiaryCommentListResultDataItem) adapter.getItem(position);
		if (item != null) {
			//自定义popupWindow显示复制、举报、回复本条，点击外部dismiss销毁
			int width = Utils.dip2px(this, 150);
			int height = Utils.dip2px(this, 45);
			final PopupWindow popup = new PopupWindow(this);
			popup.setWidth(width); 
			popup.setHeight(height);
			popup.setOutsideTouchable(true);
			popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popup.setContentView(LayoutInflater.from(this).inflate(R.layout.activity_diary_comment_popup,null));
			// x = (screenWidth - width) / 2 centres the popup horizontally; for example, a 1080 px
			// screen with a 450 px popup gives x = 315. With y = 35dp - rowHeight - 45dp, the
			// popup's top lands at rowTop + 35dp - 45dp, so 10 dp above the tapped row whatever
			// its height.
			popup.showAsDropDown(view,(Utils.screenWidth(this)-width)/2,Utils.dip2px(this, 35)-view.getHeight()-height);

			popup.getContentView().findViewById(R.id.copyTextView).setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {  
					ClipboardManager clipboard = (ClipboardManager) DiaryCommentActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(item.getContent());
					popup.dismiss(); 
					makeToast("已复制");
				}
			});

			View reportSpamTextView = popup.getContentView().findViewById(R.id.reportSpamTextView);
			// The null checks let a layout omit the report or reply entry without a crash; the
			// copy entry has no such check.
			if (reportSpamTextView != null) {
				reportSpamTextView.setOnClickListener(new View.OnClickListener() {	 
					@Override
					public void onClick(View v) { 
						showReportSpam(item);
						popup.dismiss();
					}	 
				});
			}

			View replyTextView = popup.getContentView().findViewById(R.id.replyTextView);
			if (replyTextView != null) {
				replyTextView.setOnClickListener(new View.OnClickListener() {             
					@Override
					public void onClick(View v) {
						showReplyTo(item);
						popup.dismiss();
					}
				});
			}
		}
	} 
	
	/**
	 * Clears the text, shows the nickname in the hint and stores the item, so the next send goes
	 * out as a reply with its id as parent_id.
	 */
	public void showReplyTo(CommentDiaryCommentListResultDataItem item) {
		contentEditText.setHint("回复" + item.getNickname() + "：") ; 
		contentEditText.setText("");
		contentEditText.requestFocus();
		Utils.showKeyboard(contentEditText);
		replyingItem = item;
	}

	//举报
	public void showReportSpam(CommentDiaryCommentListResultDataItem item) { 
		Intent intent = new Intent(DiaryCommentActivity.this,ReportActivity.class);
		intent.putExtra("itemid", item.getId());
		// Always sends report type "2" together with the comment's id as itemid.
		intent.putExtra("reportTypeId", "2");
		startActivity(intent);
	}

	private Handler handler = new Handler() {

		@Override  
		public void handleMessage(Message msg) { 

			switch (msg.what) { 
			case COMMENTSUCCESS:
				String content = (String) msg.obj;
				// A non-empty prompt from checkNeedToask replaces the default success toast. In
				// both cases the field is cleared and the list reloads.
				String checkPromptMessage0 = Utils.checkNeedToask(content, DiaryCommentActivity.this);
				if (!TextUtils.isEmpty(checkPromptMessage0)) {
					makeToast(checkPromptMessage0);
				}else{
					makeToast("评论成功");
				}
				contentEditText.setText("");
				adapter.reloadData();
				hideProgressDialog();

				break;
			case COMMENTFAILURE:				
				String commentFailStr = (String) msg.obj;
				loadFailure(TextUtils.isEmpty(commentFailStr) ? "评论失败" : commentFailStr);
				break;
			case DELETESUCCESS:
				makeToast("删除成功");
				hideProgressDialog();
				adapter.reloadData();
				break;
			case DELETEFAILURE:		
				String deleteFailStr  = (String) msg.obj;
				loadFailure(deleteFailStr);
				break;

			default:
				break;
			}
		}
	};

	private void initExpressions() { 
		// The grid and the click handler in initView both index ExpressionUtil.addExpressionId(),
		// so grid positions map straight to expression ids.
		DiaryCommentActivity.MyGridviewAdapter adapter = new DiaryCommentActivity.MyGridviewAdapter(ExpressionUtil.addExpressionId());
		gv_expressions.setAdapter(adapter);
	}
	public class MyGridviewAdapter extends BaseAdapter{
		
		private ArrayList<Integer> lists;
		public MyGridviewAdapter(ArrayList<Integer> lists){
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
			ViewHolder holder = null;
			// Standard view recycling: a new row is inflated only when no convertView is given,
			// and the holder is stored in the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(DiaryCommentActivity.this).inflate(R.layout.activity_diarycomment_gridview_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.image.setImageResource(lists.get(position));
			return convertView;
		}
		
		public class ViewHolder{
			ImageView image;
		}
		
	}
	
	private ResizeLayout.OnResizeListener resizeListener = new ResizeLayout.OnResizeListener() {
		@Override
		public void OnResize(int w, int h, int oldw, int oldh) { 
			// The first layout, where the old size is 0, and any growth are ignored. Only a shrink
			// is taken as the keyboard; for example, a height going from 1800 to 1100 records
			// keyboardHeight = 700.
			if(oldw != 0 && oldh != 0){
				if (h < oldh) {
					keyboardHeight = oldh - h;
					reCountListHeight();
				} 
			} 
		}
	};
	
	
	public void switchKeyBoardAndExpressions(){
		// Visible grid: the keyboard is shown, and the grid is hidden after a 200 ms pause. Gone
		// grid: the grid is shown under ADJUST_PAN so the window is not resized, sized to the
		// stored keyboard height, and the keyboard is hidden while the field keeps focus. An
		// INVISIBLE grid matches neither branch, so nothing happens.
		if (gv_expressions.getVisibility() == View.VISIBLE) {
			ib_expression.setImageResource(R.drawable.icon_expressions);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			Utils.showKeyboard(contentEditText);
			SystemClock.sleep(200);
			gv_expressions.setVisibility(View.GONE);

		}else if(gv_expressions.getVisibility() == View.GONE){
			gv_expressions.setVisibility(View.VISIBLE);
			ib_expression.setImageResource(R.drawable.icon_keyboard_new);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

			reCountListHeight();

			Utils.hideKeyboardHaveFocus(contentEditText);
			contentEditText.requestFocus();
		}
	}

	private void reCountListHeight(){
		// Until a keyboard height has been measured, the grid keeps the height set in its layout.
		if(keyboardHeight != 0){
			setbiaoqingViewHeight();
		}
	}

	private void setbiaoqingViewHeight() { 	
		ViewGroup.LayoutParams biaoqingParams = gv_expressions.getLayoutParams();
		biaoqingParams.height = keyboardHeight;
		gv_expressions.setLayoutParams(biaoqingParams);
	}
}
