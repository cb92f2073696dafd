/*
 * Shows one diary's detail page: it reads a diary id, fires three independent requests (diary
 * content, favorite status, liked nodes) and fills a list header and adapter from the replies.
 * Each HTTP callback parses the JSON reply and posts a message to the handler, so every UI change
 * runs on the activity's thread. The three completion flags together decide when the loading
 * dialog may close. The two requests that need a login set their flag at once for logged-out
 * users. Clicks lead to favoriting, sharing, comments, editing, the author's profile or reporting,
 * and results from child screens patch comment counts and likes in place.
 */
package com.telrelia.fishing.app.contents.diary;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.AdapterState;
import com.telrelia.fishing.adapters.DiaryDetailInfoListViewAdapter;
import com.telrelia.fishing.api.DiaryCreateModel;
import com.telrelia.fishing.api.DiaryGetDiaryInfoResult;
import com.telrelia.fishing.api.DiaryGetDiaryLikeListResult;
import com.telrelia.fishing.api.DiaryGetDiaryLikeListResultItem;
import com.telrelia.fishing.api.DiaryGetEditDiaryInfoResult;
import com.telrelia.fishing.api.DiaryInfoNodeItem;
import com.telrelia.fishing.api.DiaryInfoResultData;
import com.telrelia.fishing.api.FavoriteCheckIsFavoriteResult;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.app.content.mblog.ReportActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.account.UserDetailInfoActivity;
import com.telrelia.fishing.app.contents.chat.friends.ChatFriendsActivity;
import com.telrelia.fishing.app.contents.mytianxia.MyTianxianActivity;
import com.telrelia.fishing.db.DiaryDbModel;
import com.telrelia.fishing.dialog.OpenPlatformShareDialog;
import com.telrelia.fishing.dialog.OpenPlatformShareSelectDialog;
import com.telrelia.fishing.main.activity.MainTabActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.FastBlur;
import com.telrelia.fishing.view.IconFontTextView;
import com.telrelia.fishing.view.RoundImageView;
import com.telrelia.thirdparty.ThirdParty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

/**
 * Acts as its own click, item-click and image-load listener, so one onClick and one onItemClick
 * dispatch on the view or node item that was hit.
 */
@SuppressLint("InflateParams")
public class DiaryDetailInfoActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener,MImageLoadFinishListener {

	private static final String TAG = "DiaryDetailInfoActivity";
	/**
	 * Diary being shown; stays 0 when neither the extras nor the data URI supply one, and onCreate
	 * then closes the screen.
	 */
	public int id;
	private TextView commentCountTextView;
	private ImageView shareButton;
	private ImageView favoriteButton;
	private ImageView iv_logo;
	private LinearLayout ll_share;
	/**
	 * Only the node types 1 and 2 from the diary, in server order; the type-2 entries are the ones
	 * whose likes onActivityResult rewrites.
	 */
	private ArrayList<DiaryInfoNodeItem> adapterItems;
	
	/**
	 * Null until loadDiaryInfoSuccess runs; the share, edit and report clicks test it before use.
	 */
	private DiaryInfoResultData diary;
	
	/**
	 * Inflated without a parent in initView and attached to the list only in showDiaryInfo, so its
	 * views exist before the diary arrives.
	 */
	private View hederView;
	
	private LinearLayout ll_collect;//the view group of collect
	private TextView tv_collect;//text of collect
	/**
	 * Level values showDiaryInfo compares against: 60 and 100 show a badge on the header, 20 and 0
	 * hide it, and any other value leaves the layout's default visibility.
	 */
	public static final int LEVEL_ID_0 = 0;
	public static final int LEVEL_ID_20 = 20;
	public static final int LEVEL_ID_60 = 60;
	public static final int LEVEL_ID_100 = 100;
	/**
	 * Message codes shared by the request callbacks and the handler; success messages carry the
	 * parsed result in obj, failure messages carry the server message string or null.
	 */
	protected static final int CHECKISFAVORITESUCCESS = 0;
	protected static final int CHECKISFAVORITEFAILURE = 1;
	protected static final int GETDIARYLIKELISTSUCCESS = 2;
	protected static final int GETDIARYLIKELISTFAILURE = 3;
	protected static final int LOADDIARYINFOSUCCESS = 4;
	protected static final int LOADDIARYINFFAILURE = 5;

	protected static final int LOADDIARYDETAILINFOSUCCESS = 6;
	protected static final int LOADDIARYDETAILINFOFAILURE = 7;
	protected static final int COLLECTSUCCESS = 8;
	protected static final int COLLECTFAILURE = 9;
	protected static final Message BLURSUCCESS = null;
	
	private ImageView iv_background_layer;
	private View layer_view;
	private IconFontTextView leftButton;

	private TextView mRightBtn; /**right btn*/
	private IconFontTextView tv_report;
	

	/**
	 * Completion flags for the three startup requests; each success path sets its own and hides
	 * the dialog only when the other two are already set.
	 */
	private boolean isFavoriteLoadCompleted = false;
	private boolean isDiaryInfoLocadCompleted = false;
	private boolean isDiaryLikeInfoLocadCompleted = false;
	
	/**
	 * Last known favorite state, set from the check request and flipped after each successful
	 * toggle; onFavoriteButtonClicked uses it to choose between create and delete.
	 */
	private boolean isFavorited = false;

	private DiaryDetailInfoListViewAdapter adapter = new DiaryDetailInfoListViewAdapter(this);
	/**
	 * Keyed by node id, holding true for each node the user liked; the same map object is handed
	 * to the adapter and to the image detail screen.
	 */
	private HashMap<Integer,Boolean> likeNodes = new HashMap<Integer, Boolean>();
	/**
	 * Per-image like counts returned by the image detail screen, one per type-2 node in list
	 * order.
	 */
	private ArrayList<Integer> nodeLikes = new ArrayList<Integer>();
	private static final int DIALOG_SELECT_OPEN_PLATFORM = 10000;
	private static final int DIALOG_WRITE_SHARE_CONTENT = 10001;
	/**
	 * Remembered between the platform-select dialog and the write-content dialog, which reads it
	 * both to pick its type and to send the share.
	 */
	private ThirdParty.SharePlatformType selectedSharePlatform;
	
	/**
	 * Created on the activity's thread, so the network callbacks only post results here and all
	 * view updates happen there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECKISFAVORITESUCCESS:
				FavoriteCheckIsFavoriteResult result = (FavoriteCheckIsFavoriteResult) msg.obj;
				
				// The server reports 1 for favorited; any other value counts as not favorited.
				isFavorited = result.getData().getIsfavorite() == 1;
				
				if(result.getData().getIsfavorite() == 1){
					favoriteButton.setImageResource(R.drawable.icon_diary_collect_select);
					tv_collect.setText(getString(R.string.already_collect));
				}else{
					favoriteButton.setImageResource(R.drawable.icon_diary_collect_normal);
					tv_collect.setText(getString(R.string.collect));
				}
				
				isFavoriteLoadCompleted = true;
				
				if(isDiaryInfoLocadCompleted && isDiaryLikeInfoLocadCompleted){
					hideProgressDialog();
				}
				
				break;
				
			case CHECKISFAVORITEFAILURE:
				String strMsg = (String) msg.obj;
				loadFailure(strMsg);
				break;

			case LOADDIARYDETAILINFOSUCCESS:
				DiaryGetEditDiaryInfoResult editDiaryDitailResult = (DiaryGetEditDiaryInfoResult) msg.obj;
				loadDiaryDetailInfoSuccess(editDiaryDitailResult);
				break;
			case LOADDIARYDETAILINFOFAILURE:
				String loadDiaryDetailInfoFailStr = (String) msg.obj;
				loadFailure(loadDiaryDetailInfoFailStr);
				break;
			case LOADDIARYINFOSUCCESS:
				DiaryGetDiaryInfoResult diaryResult = (DiaryGetDiaryInfoResult) msg.obj;
				loadDiaryInfoSuccess(diaryResult);
				break;

			case LOADDIARYINFFAILURE:
				String loadDiaryInfoFailStr = (String) msg.obj;
				loadFailure(loadDiaryInfoFailStr);
				break;
				
			case GETDIARYLIKELISTSUCCESS:
				DiaryGetDiaryLikeListResult diaryGetDiaryLikeListResult = (DiaryGetDiaryLikeListResult) msg.obj;
				getdiryLikeListSuccess(diaryGetDiaryLikeListResult);
				break;
			case GETDIARYLIKELISTFAILURE:
				String getLikeListFailStr = (String)msg.obj;
				loadFailure(getLikeListFailStr);
				break;
			// 点击收藏
			case COLLECTSUCCESS:
				hideProgressDialog();
				if (isFavorited) {
					makeToast(getString(R.string.already_cancel_collect));
					isFavorited = false;
					favoriteButton.setImageResource(R.drawable.icon_diary_collect_normal);
					tv_collect.setText(getString(R.string.collect));
				} else {
					makeToast(getString(R.string.already_add_collect));
					isFavorited = true;
					favoriteButton.setImageResource(R.drawable.icon_diary_collect_select);
					tv_collect.setText(getString(R.string.already_collect));
				}
				break;

			case COLLECTFAILURE:
				String collectFailureStr = (String)msg.obj;
				loadFailure(collectFailureStr);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 是否需要跳转到社区首页
	 */
	private boolean needJumpToCommunityHome = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Reports a view event for this screen before any layout work.
		Utils.MTAEventStatistics(this,"diary_detail","diary_detail_para");
		setContentView(R.layout.activity_diary_detail_info);
		initView();
		initListener();
		if(getIntent().getExtras()!=null){
			Bundle bundle = getIntent().getExtras();
			// getInt returns 0 when the key is absent, which lets the URI fallback below take
			// over.
			id = bundle.getInt("id");
			this.needJumpToCommunityHome = bundle.getBoolean("needJumpToCommunityHome", false);
		}
		// For a link such as a path of /diary/123, the segments are diary and 123, so the second
		// segment gives id 123; a non-numeric segment makes parseInt throw.
		if(id == 0 && getIntent().getData() != null){
			List<String> pathSegments = getIntent().getData().getPathSegments();
			if(pathSegments.size() >= 2){
				id = Integer.parseInt(pathSegments.get(1));
			}
		}
		if(id == 0){
			finish();
		}else{
			// The three requests run in parallel; the handler closes this dialog once all three
			// flags are set, or at the first failure.
			showProgressDialog(getString(R.string.loading));
			loadDiaryInfo();
			checkIsFavorite();
			getDiaryLikeList();
		}
	}

	/**
	 * Used by every failure message; hides the dialog even if other requests are still pending,
	 * and falls back to a generic string when the server gave no text.
	 */
	private void loadFailure(String strMsg) {
		hideProgressDialog();
		makeToast(TextUtils.isEmpty(strMsg) ? getString(R.string.load_collect_msg_failed) : strMsg);
	}

	/**
	 * Rebuilds likeNodes from scratch so nodes the user no longer likes drop out, then passes the
	 * map to the adapter for drawing.
	 */
	private void getdiryLikeListSuccess(DiaryGetDiaryLikeListResult result) {
		isDiaryLikeInfoLocadCompleted = true;
		if(isDiaryInfoLocadCompleted && isFavoriteLoadCompleted){
			hideProgressDialog();
		}
		likeNodes.clear();
		for (DiaryGetDiaryLikeListResultItem item : result.getData()) {
			likeNodes.put(item.getNodeId(), true);
		}
		adapter.setLikeNodes(likeNodes);
	}

	private void loadDiaryInfoSuccess(DiaryGetDiaryInfoResult result) {
		
		showDiaryInfo(result.getData());

		isDiaryInfoLocadCompleted = true;
		if(isFavoriteLoadCompleted && isDiaryLikeInfoLocadCompleted){
			hideProgressDialog();
		}
		
	}
	
	/**
	 * 钓记详情加载成功,跳转至编辑钓记界面
	 * @param editDiaryDetailInfoResult
	 */
	private void loadDiaryDetailInfoSuccess(DiaryGetEditDiaryInfoResult editDiaryDetailInfoResult) {
		// 钓记信息加载成功
		hideProgressDialog();
		DiaryCreateModel diaryCreatemodel = DiaryDbModel.diaryCreateModelFromDiaryInfoResult(editDiaryDetailInfoResult.getData());
		diaryCreatemodel.setComments(diary.getComments());
		DiaryDbModel.saveDiary(this, diaryCreatemodel);
		
		//  跳转到钓记编辑页面
		Intent intent = new Intent();
		intent.setClass(this, WriteDiaryActivityVersion2.class);
		intent.putExtra("diary",(Parcelable) diaryCreatemodel);
		startActivity(intent);
	}

	/**
	 * Looks up the toolbar and bottom bar views once; the header views come from the separately
	 * inflated header layout, not the activity layout.
	 */
	private void initView() {
		mRightBtn = (TextView) findViewById(R.id.tv_edit);
		tv_report = (IconFontTextView) findViewById(R.id.tv_report);
		leftButton = (IconFontTextView) findViewById(R.id.leftButton);

		ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
		ll_collect.setOnClickListener(this);
		tv_collect = (TextView) findViewById(R.id.tv_collect);
		favoriteButton = (ImageView) findViewById(R.id.favoriteButton);

		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_share.setOnClickListener(this);
		shareButton = (ImageView) findViewById(R.id.shareButton);

		findViewById(R.id.ll_comment).setOnClickListener(this);

		commentCountTextView = (TextView) findViewById(R.id.commentCountTextView);

		hederView = LayoutInflater.from(this).inflate(
				R.layout.activity_diary_detail_info_list_view_header, null, false);
		iv_background_layer = (ImageView) hederView.findViewById(R.id.iv_background_layer);
		layer_view = hederView.findViewById(R.id.layer_view);
	}

	private void initListener() {
		mRightBtn.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		tv_report.setOnClickListener(this);
	}

	/**
	 * Fills the header, chooses edit or report by comparing the author's uid with the logged-in
	 * uid, attaches header and footer and gives the adapter the filtered nodes; addHeaderView runs
	 * on each call, so it expects one successful diary load per screen.
	 */
	private void showDiaryInfo(DiaryInfoResultData data) {
		
		//判断是不是自己的钓记
		if(data.getUid() == AccountKeeper.readUid()){
			mRightBtn.setOnClickListener(this);
			mRightBtn.setText(getString(R.string.edit));
			mRightBtn.setVisibility(View.VISIBLE);
			tv_report.setVisibility(View.GONE);
		}else{
			tv_report.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.GONE);
		}
		diary = data;
		// currentSharingDiaryId is not declared in this class; it is set here to the id of the
		// loaded diary.
		currentSharingDiaryId  = diary.getId();
		ListView lv = (ListView) findViewById(R.id.listView);
		lv.addHeaderView(hederView, null, true);
		View viewFoot = LayoutInflater.from(this).inflate(R.layout.one_hundred_height_view, null);
		lv.addFooterView(viewFoot, null, true);
		lv.setHeaderDividersEnabled(false);
		lv.setFooterDividersEnabled(false);
		lv.setAdapter(adapter);
		// The adapter wraps this activity's onItemClick with its own handling, so node taps reach
		// onItemClick below.
		lv.setOnItemClickListener(adapter.generateOnItemClickListenerMergedWith(this));

		RoundImageView headerIconImageView = (RoundImageView) hederView.findViewById(R.id.headerIconImageView);
		headerIconImageView.setOnClickListener(this);
		
		ImageUtils.displayImage(headerIconImageView,
				diary.getAvatar(), R.drawable.ic_header_default);

		//模糊背景
		if(!TextUtils.isEmpty(diary.getCover())){
			// With a cover URL the blurred cover is loaded into the header background, otherwise
			// the bundled default image is shown.
			ImageUtils.displayBlurImageWithoutCheck3G(this, iv_background_layer, diary.getCover(),R.drawable.bg_diary_head);
		}else{
			iv_background_layer.setImageResource(R.drawable.bg_diary_head);
		}
				
		hederView.findViewById(R.id.headerIconImageView).setOnClickListener(this);

				
		((TextView) hederView.findViewById(R.id.titleTextView)).
				setText(data.getTitle());
		
		((TextView) hederView.findViewById(R.id.nicknameTextView)).
				setText(data.getNickname());
		((TextView) hederView.findViewById(R.id.dateTextView))
				.setText(TimeUtils.getDateOfUnixTimestamp(data.getDiaryDateline()));
		
		((TextView) hederView.findViewById(R.id.tv_pic_number)).setText(getString(R.string.count_pic, data.getImgcount()+""));
		
		 iv_logo = (ImageView) hederView.findViewById(R.id.iv_logo);
		 if (data.getLevelid() == LEVEL_ID_60) {
			iv_logo.setVisibility(View.VISIBLE);
			iv_logo.setImageResource(R.drawable.icon_diary_jian);
		}else if(data.getLevelid() == LEVEL_ID_100){
			iv_logo.setVisibility(View.VISIBLE);
			iv_logo.setImageResource(R.drawable.icon_diary_jing);
		}else if(data.getLevelid() == LEVEL_ID_20){
			iv_logo.setVisibility(View.GONE);
		}else if(data.getLevelid() == LEVEL_ID_0){
			iv_logo.setVisibility(View.GONE);
		}
		 
		commentCountTextView.setText("" + data.getComments());

		adapterItems = new ArrayList<DiaryInfoNodeItem>();
		// Only node types 1 and 2 go to the adapter; other node types are left out of the list but
		// stay in diary.getNodelist().
		for (DiaryInfoNodeItem item : data.getNodelist()) {
			if (item.getNodeType() == 1 || item.getNodeType() == 2) {
				adapterItems.add(item);
			}
		}

		adapter.setLocationItems(data.getLocation());
		adapter.setState(AdapterState.STATE_NORMAL);
		adapter.resetData(adapterItems);
		// The max count equals the number of shown nodes, so the adapter treats the whole diary as
		// loaded.
		adapter.setMaxCount(adapterItems.size());
	}

	//图片模糊化
	private void blur(Bitmap bkg, View view) {
		float scaleFactor = 1;
		float radius = 20;

		Bitmap overlay = Bitmap.createBitmap(
				(int) (Utils.screenWidth(this) / scaleFactor),
				(int) (Utils.dip2px(this, 160) / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
				/ scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);

		overlay = FastBlur.doBlur(overlay, (int) radius, true);

		view.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));
	}

	// 发送请求获取diary喜欢的节点
	private void getDiaryLikeList() {

		// Logged-out users have no likes, so the flag is marked done without a request, which
		// keeps the dialog logic from waiting on it.
		if (!AccountKeeper.isLogin()) {
			isDiaryLikeInfoLocadCompleted = true;
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("diary_id", id + "");
		mFinalHttp.getV2("/v1/diary/getDiaryLikeList", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					DiaryGetDiaryLikeListResult result = new DiaryGetDiaryLikeListResult(
							new JsonFactory().createJsonParser(t));
					// A non-zero status is routed through onFailure so the handler shows the
					// server's message; a parse IOException passes an empty message, which
					// loadFailure turns into the default text.
					if (result != null && result.getStatus() == 0) {
						handler.sendMessage(handler.obtainMessage(
								GETDIARYLIKELISTSUCCESS, result));
					} else {
						onFailure(null, -1, result == null ? "" : result
								.getMessage());
					}
				} catch (IOException e) {
					onFailure(e, -1, "");
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendMessage(handler.obtainMessage(GETDIARYLIKELISTFAILURE, strMsg));
			}
		});
	}
	
	//check if the diary is favrite
	private void checkIsFavorite(){
		
		// Same login shortcut as the like list: logged-out users are counted as loaded and never
		// favorited.
		if (!AccountKeeper.isLogin()) {
			isFavoriteLoadCompleted = true;
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("itemid", id + "");
		// The itemid and itemtypeid pair matches what onFavoriteButtonClicked sends, so the check
		// and the toggle refer to the same favorite entry.
		params.put("itemtypeid", "28");
		mFinalHttp.postV2("/v1/favorite/checkIsFavorite", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					FavoriteCheckIsFavoriteResult result = new FavoriteCheckIsFavoriteResult(
							new JsonFactory().createJsonParser(t));
					if (result != null && result.getStatus() == 0) {
						handler.sendMessage(handler.obtainMessage(
								CHECKISFAVORITESUCCESS, result));
					} else {
						onFailure(null, -1, result == null ? "" : result
								.getMessage());
					}
				} catch (IOException e) {
					onFailure(e, -1, "");
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendMessage(handler.obtainMessage(CHECKISFAVORITEFAILURE, strMsg));
			}
		});
	}

	/**
	 * Not gated on login, since the diary itself is public content; its reply drives
	 * showDiaryInfo.
	 */
	private void loadDiaryInfo() {
		
		AjaxParams params = new AjaxParams();
		params.put("diary_id", id + "");
		mFinalHttp.getV2("/v1/diary/getDiaryInfo", params, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						try {
							DiaryGetDiaryInfoResult result = new DiaryGetDiaryInfoResult(
									new JsonFactory().createJsonParser(t));
							if (result != null && result.getStatus() == 0) {
								handler.sendMessage(handler.obtainMessage(
										LOADDIARYINFOSUCCESS, result));
							} else {
								onFailure(null, -1, result == null ? "" : result
										.getMessage());
							}
						} catch (IOException e) {
							onFailure(e, -1, "");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						handler.sendMessage(handler.obtainMessage(LOADDIARYINFFAILURE, strMsg));
					}
				});

	}

	@Override
	public void onClick(View v) {
		// Branches match the view itself for fields held here and the view id otherwise; share,
		// edit and report do nothing until the diary has loaded.
		if (v == ll_collect) { 
			//收藏按钮点击了
			onFavoriteButtonClicked();
		} else if (v == ll_share && diary != null) { // 分享按钮点击
			// 打开分享对话框
			showDialog(DIALOG_SELECT_OPEN_PLATFORM);
		} else if(v.getId() == R.id.ll_comment){
			Intent intent = new Intent();
			intent.putExtra("id", id);
			intent.putExtra("reportTypeId", "2");
			intent.setClass(this, DiaryCommentActivity.class);
			// The comment screen's result comes back through onActivityResult, where result code
			// 703 updates comment counts.
			startActivityForResult(intent, 607);
		}else if(v == mRightBtn && diary != null){
			// 编辑钓记
			DiaryCreateModel model = DiaryDbModel.loadDiaryById(this, id);
			if(model != null){
				Intent intent = new Intent();
				intent.setClass(this, WriteDiaryActivityVersion2.class);
				intent.putExtra("diary",(Parcelable) model);
				startActivity(intent);
			}else{
				loadDiaryDetailInfo(id);
			}
		}else if (v.getId() == R.id.headerIconImageView) {
			// 查看钓记发表者个人信息
			Intent intent = new Intent();
			// The avatar lives in the header, which is attached only after diary is set, so diary
			// is non-null here; the author's own avatar opens the personal page with clear-top and
			// new-task flags.
			if(diary.getUid() == AccountKeeper.readUid()){
				intent.setClass(this, MyTianxianActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}else{
				intent.putExtra("uid", diary.getUid());
				intent.setClass(this, UserDetailInfoActivity.class);
			}
			startActivity(intent);
		}else if(v.getId() == R.id.leftButton){
			setNeedJumpToCommunityHome();
		}else if(v.getId() == R.id.tv_report && diary != null){
			Intent intent = new Intent(this,ReportActivity.class);
			intent.putExtra("itemid", diary.getId());
			intent.putExtra("reportTypeId", "4");
			startActivity(intent);
		}
	}
	
	/**
	 * When the screen was opened with needJumpToCommunityHome, it first starts the main tab screen
	 * on the community page and clears the flag so a second call only finishes.
	 */
	public void setNeedJumpToCommunityHome(){
		if(this.needJumpToCommunityHome){
			Intent intent = new Intent(DiaryDetailInfoActivity.this,MainTabActivity.class);
			intent.putExtra("flag","community_home_fragment");
			DiaryDetailInfoActivity.this.startActivity(intent);
			this.needJumpToCommunityHome = false;
			finish();
		}else{
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Runs the same exit path as the back button in the title bar before the default back
		// handling.
		setNeedJumpToCommunityHome();
		super.onBackPressed();
	}
	
	// 获取编辑钓记的信息
	private void loadDiaryDetailInfo(int id) {
		showProgressDialog(getString(R.string.loading_diary_detail_msg));
		
		AjaxParams params = new AjaxParams();
		params.put("diary_id", id + "");
		mFinalHttp.getV2("/v1/diary/getEditDiaryInfo", params, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						try {
							DiaryGetEditDiaryInfoResult result = new DiaryGetEditDiaryInfoResult(
									new JsonFactory().createJsonParser(t));
							if (result != null && result.getStatus() == 0 && result.getData() != null) {
								handler.sendMessage(handler.obtainMessage(
										LOADDIARYDETAILINFOSUCCESS, result));
							} else {
								onFailure(null, -1, result == null ? "" : result
										.getMessage());
							}
						} catch (IOException e) {
							onFailure(e, -1, "");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						handler.sendMessage(handler.obtainMessage(LOADDIARYDETAILINFOFAILURE, strMsg));
					}
				});
		
	}

	// 收藏按钮点击
	private void onFavoriteButtonClicked() {
		if (!AccountKeeper.isLogin()) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("itemid", id + "");
			params.put("itemtypeid", "28");
			
			String url = "/v1/favorite/createFavorite";
			if(isFavorited){
				showProgressDialog(getString(R.string.do_cancel_collect));
				url = "/v1/favorite/deleteFavorite";
			}else{
				showProgressDialog(getString(R.string.do_add_collect));
			}
			
			mFinalHttp.postV2(url, params, new AjaxCallBack<String>() {
				
						@Override
						public void onSuccess(String t) {
							try {
								// The toggle reply is parsed with the check result type only to
								// read its status; the handler works out the new state itself.
								FavoriteCheckIsFavoriteResult result = new FavoriteCheckIsFavoriteResult(new JsonFactory().createJsonParser(t));
								if (result != null && result.getStatus() == 0) {
									handler.sendEmptyMessage(COLLECTSUCCESS);
								} else {
									onFailure(null, -1, result == null ? "" : result.getMessage());
								}
							} catch (IOException e) {
								onFailure(e, -1, "");
							}
						}
		
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							handler.sendMessage(handler.obtainMessage(COLLECTFAILURE,strMsg));
						}
					});
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_SELECT_OPEN_PLATFORM:
			dialog = new OpenPlatformShareSelectDialog(this, new OpenPlatformShareSelectDialog.PlatformSelectListener() {
				@Override
				public void onPlatformSelected(ThirdParty.SharePlatformType selectedPlatformType) {
					// When the single sign-on share is not handled, the platform is remembered and
					// the flow falls back to the in-app friend share or the write-content dialog.
					if(!ThirdParty.ssoShare(selectedPlatformType, DiaryDetailInfoActivity.this,diary.getShareUrl(), diary.getTitle(), diary.getCover(), diary.getId(),true)){
						DiaryDetailInfoActivity.this.selectedSharePlatform = selectedPlatformType;
						
						// Sharing to friends needs a login; when logged in, the diary id, cover
						// and title go to the chat friend picker as a diary message.
						if(selectedPlatformType == ThirdParty.SharePlatformType.Friends){
							if(!AccountKeeper.isLogin()){
								Intent intent = new Intent();
								intent.setClass(DiaryDetailInfoActivity.this, LoginActivity.class);
								DiaryDetailInfoActivity.this.startActivity(intent);
							}else{
								Intent intent = new Intent(DiaryDetailInfoActivity.this,ChatFriendsActivity.class);
								intent.putExtra("messageType", "diary");
								intent.putExtra("id", DiaryDetailInfoActivity.this.id);
								intent.putExtra("imgUri", diary.getCover() + "");
								intent.putExtra("content", diary.getTitle());
								intent.putExtra("description", diary.getTitle());
								DiaryDetailInfoActivity.this.startActivity(intent);
							}
						}else{
							showDialog(DIALOG_WRITE_SHARE_CONTENT);
						}
					}
				}
			});
			
			break;
			
		case DIALOG_WRITE_SHARE_CONTENT:
			// The dialog layout type is 0 for every platform except the one compared on the next
			// line, which gets type 1.
			int dialogType = 0;
			if(this.selectedSharePlatform == ThirdParty.SharePlatformType.TencentWeibo){
				dialogType = 1;
			}
			final OpenPlatformShareDialog mDialog = new OpenPlatformShareDialog(this, dialogType, new OpenPlatformShareDialog.OpenPlatformShareDialogListener() {
				@Override
				public void onSendButtonClicked(OpenPlatformShareDialog dialog) {
					// Shares the typed text together with the diary's link, cover and id on the
					// platform chosen in the previous dialog, then shows a progress dialog with no
					// text.
					ThirdParty.share(DiaryDetailInfoActivity.this.selectedSharePlatform,DiaryDetailInfoActivity.this, diary.getShareUrl(), dialog.getContent(), diary.getCover(), diary.getId(),true);
					dialog.dismiss();
					showProgressDialog("");
				}
			});
			
			mDialog.setTitle(getString(R.string.share2weibo));
			// The hint shows the title followed by the share link, while the content field starts
			// empty.
			mDialog.setHintText(diary.getTitle() + " " + diary.getShareUrl());
			mDialog.setContent("");
			dialog = mDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (view.getTag() instanceof DiaryInfoNodeItem) {
			DiaryInfoNodeItem nodeItem = (DiaryInfoNodeItem) view.getTag();
			if (nodeItem.getNodeType() == 2) {
				// Counts type-2 nodes before the clicked one by object identity in the full node
				// list, which works because adapterItems holds the same objects; for nodes text,
				// image A, text, image B, tapping B gives index 1.
				int index = 0;
				for (DiaryInfoNodeItem i : diary.getNodelist()) {
					if (i == nodeItem) {
						break;
					} else if (i.getNodeType() == 2) {
						index += 1;
					}
				}
				Intent intent = new Intent();
				intent.putExtra("diary", (Parcelable) diary);
				intent.putExtra("index", index);
				intent.putExtra("likeNodes", likeNodes);
				intent.setClass(this, DiaryNodeImageDetailActivity.class);
				// Likes changed in the detail screen come back through onActivityResult, where
				// result code 704 replaces likeNodes and nodeLikes.
				startActivityForResult(intent, 608);
			}
		}
	}
	@Override
	public void LoadFinish(Bitmap bitmap) {
		blur(ImageUtils.big(bitmap, Utils.screenWidth(this),Utils.dip2px(this, 160)), layer_view);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 703 carries a comment count: position -1 updates the diary's total, any
		// other position updates that node in diary.getNodelist(), the full list rather than the
		// filtered adapter list.
		if(resultCode == 703){
			if(data != null && data.getExtras() != null){
				int position = (Integer) data.getExtras().get("position");
				if(position != -1 ){
					diary.getNodelist().get(position).setComments(data.getExtras().getInt("comments"));
					// Redraws with new counts without reloading the node images.
					adapter.setNeedLoadImg(false);
					adapter.notifyDataSetChanged();
				}else{
					commentCountTextView.setText("" + data.getExtras().getInt("comments"));
				}
			}
		}else if(resultCode == 704){
			if(data != null && data.getExtras() != null){
				// Result code 704 replaces both like collections with the ones edited in the image
				// detail screen.
				likeNodes = (HashMap<Integer, Boolean>) data.getExtras().get("likenodes");
				nodeLikes = ((ArrayList<Integer>)data.getExtras().get("nodelikes"));
				// nodeLikes holds one entry per image node, in order
				int nodeLikesIndex = 0;
				// Hands out nodeLikes in order to each type-2 node; with items text, image, image
				// and nodeLikes 3 and 5, the images get 3 and 5. nodeLikes must hold at least one
				// entry per image node.
				for(int i = 0 ; i < adapterItems.size() ; i++ ){
					if(adapterItems.get(i).getNodeType() == 2){
						adapterItems.get(i).setLikes(this.nodeLikes.get(nodeLikesIndex++));
						}
					}
			adapter.setNeedLoadImg(false);
			// The adapter gets the new map object, because the field was reassigned rather than
			// updated in place.
			adapter.setLikeNodes(likeNodes);
			}
		}
		
	}
}
