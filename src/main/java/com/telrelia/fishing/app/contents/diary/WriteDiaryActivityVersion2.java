/*
 * Lets the user build a travel diary from image, text and location items, keeps it saved as a
 * draft, and uploads it in the background. The diary model is shared state: adapter edits,
 * activity results, broadcasts and dialogs all change it, and almost every change ends with
 * DiaryDbModel.saveDiary. Syncing reloads the diary by id and runs a DiarySyncTask on its own
 * thread. The task's listener callbacks only post messages to the handler, so every dialog, list
 * and file change happens on the main thread. Deleted saved items are held aside and merged back
 * into the diary just before upload.
 */
package com.telrelia.fishing.app.contents.diary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.api.DiaryCreateItem;
import com.telrelia.fishing.api.DiaryCreateModel;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.contents.MyDiariesActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.diary.view.DiaryUploadItemListAdapter;
import com.telrelia.fishing.app.contents.diary.view.TagBean;
import com.telrelia.fishing.app.logics.DiarySyncTask;
import com.telrelia.fishing.app.logics.DiarySyncTask.DiaryStatus;
import com.telrelia.fishing.app.logics.DiarySyncTask.ProgressListener;
import com.telrelia.fishing.db.DiaryDbModel;
import com.telrelia.fishing.dialog.DatePickDialog;
import com.telrelia.fishing.dialog.ProgressDialog;
import com.telrelia.fishing.global.DialogID;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.BaseCustomDialog;
import com.telrelia.fishing.view.BaseCustomDialog.DialogClickListener;
import com.telrelia.fishing.view.UploadDialog;

import imageselect.model.LocalMedia;
import imageselect.view.ImageSelectorActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Besides its own clicks, it serves as the sync task's progress listener, the adapter's upload
 * listener and the two-option header dialog's item listener.
 */
public class WriteDiaryActivityVersion2 extends TitleBaseActivity implements OnClickListener, ProgressListener,DiaryUploadListener,DialogClickListener{

	private static final String TAG = "WriteDiaryActivityVersion2";
	/**
	 * The diary being edited. onCreate, startSynchronization and composingFinish replace this
	 * reference, so the adapter only sees the new object after DataChanged is called with it.
	 */
	private DiaryCreateModel diary = new DiaryCreateModel();
	private AlertDialog promptDialog;

	private BaseCustomDialog customDialog;
	private ProgressDialog mProgressDialog;
	private UploadDialog dialog;
	/**
	 * Created per upload in startSynchronization; stopUpload needs it to be set.
	 */
	private DiarySyncTask task = null;
	private DiaryUploadItemListAdapter adapter;
	private ListView diary_upload_list;
	/**
	 * Index of the item the last upload failed on, or -1 for none; it goes to the composing screen
	 * and comes back through composingFinish.
	 */
	private int failedPosition = -1;

	public static final String EXTRA_DIARY_FOLDER = "diaryFolder";

	/**
	 * Created on the main thread with the activity, so each message posted from the sync task's
	 * thread is handled here on the main thread, where UI work is allowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int index;
			switch (msg.what) {
			// Bundle carries the task's flag; only the first two flags end the upload, while text
			// and location just relabel the dialog.
			case UPLOADCOMPLETE: //上传完成
				Bundle bundle = (Bundle) msg.obj;
				String flag = bundle.getString("flag");
				if(flag != null){
					if(flag.equals("allComplete")){
						// After a full upload the diary's local folder is removed, and when the
						// database has no diaries left the whole diary root directory is cleared
						// too.
						Utils.deleteDirectory(new File(Setting.sExternalStoragePath_diary+ diary.getDiaryFolder()));
						List<DiaryCreateModel> diaries = DiaryDbModel.loadDiaries(WriteDiaryActivityVersion2.this);
						if(diaries == null || diaries.size() == 0){
							Utils.deleteDirectoryFile(new File(Setting.sExternalStoragePath_diary));
						}
						dialog.dismiss(); // 关闭上传对话框
						jumpToMyDiariesActivty();
					}else if(flag.equals("onlyDiary")){
						Utils.deleteDirectory(new File(Setting.sExternalStoragePath_diary+ diary.getDiaryFolder()));
						dialog.dismiss(); // 关闭上传对话框
						jumpToMyDiariesActivty();
					}
					else if(flag.equals("text")){
						 changeProgressText("正在上传节点");
					}
					else if(flag.equals("location")){
						changeProgressText("正在上传节点");
					}
				} 
				break;
			// Bundle holds the item index and its progress; the list scrolls so the item being
			// uploaded stays in view.
			case UPDATAPROGRESS: //上传更新
				changeProgressText("正在上传图片");
				Bundle bundle2 = (Bundle) msg.obj;
				index = bundle2.getInt("index");
				float progress = bundle2.getFloat("progress");
				adapter.progressChange(index, progress);
				diary_upload_list.setSelection(index);
				break;
			// The payload is an index: -1 means the diary's main record failed and nothing is
			// highlighted; 0 or more names the failed item, which is kept in failedPosition and
			// highlighted.
			case UPLOADFAILED: //上传失败
				dialog.dismiss();   //关闭上传对话框
				int position = (Integer) msg.obj;
				if (position == -1) {
					makeToast("上传历程主表失败");
					adapter.setErrorPosition(-1);
				} else if (position >= 0) {
					failedPosition = position;
					adapter.setErrorPosition(position);
					makeToast("上传失败,您当前网络不稳定");
				}
				break;
			// Sent once the task honours the stop flag; hides the progress dialog that stopUpload
			// opened.
			case UPLOADSTOP: //上传暂停
				dialog.dismiss();
				hideProgress();
				break;
			case COVERCOMPLETED: // 封面完成
				changeProgressText("正在上传节点");
				break;
			case COVERPROGRESS: // 封面进度
				changeProgressText("正在上传图片");

				Bundle bundle1 = (Bundle) msg.obj;
				index = bundle1.getInt("index");
				float coverProgress = bundle1.getFloat("progress");
				adapter.progressChange(index, coverProgress);
				diary_upload_list.setSelection(index);
				break;
			// An image file was gone before upload; its index is marked as failed like an upload
			// error.
			case IMAGEDELETE:
				dialog.dismiss();
				int index2 = (Integer) msg.obj;
				failedPosition = index2;
				adapter.setErrorPosition(index2);
				diary_upload_list.setSelection(index2);
				makeToast("当前图片被删除,上传失败");
				break;

			// Posted by the worker in setExcludeImagePath once compressed copies exist; location
			// items are added and the list is redrawn only after that.
			case IMGCOMPRESSFINISH : 
				hideProgress();
				addDiaryLocation();
				setTitleTxt("编辑历程");
				adapter.DataChanged(diary);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Message codes shared by the listener callbacks and the handler; each callback posts exactly
	 * one of them.
	 */
	private static final int UPLOADCOMPLETE = 1;
	private static final int UPDATAPROGRESS = 2;
	private static final int UPLOADFAILED = 3;
	private static final int UPLOADSTOP = 4;
	private static final int SHAREDIARYSUCCESS = 8;
	private static final int SHAREDIARYFAILURE = 9;
	private static final int COVERCOMPLETED = 6;
	private static final int COVERPROGRESS = 7;
	private static final int IMAGEDELETE = 10;
	protected static final int IMGCOMPRESSFINISH = 11;
	/**
	 * Local paths of images not yet saved on the server (id of 0 or less); passed to the image
	 * selector as its preselection and used by compressImg to build image items.
	 */
	private ArrayList<String> exclude_image_paths = new ArrayList<String>();
	/**
	 * Saved items the user removed, already given status -1; they stay out of the list until a
	 * sync merges them back so the deletion is uploaded.
	 */
	private ArrayList<DiaryCreateItem> deleteItems = new ArrayList<DiaryCreateItem>();
	/**
	 * Opens the diary list and closes this editor so Back does not return to an uploaded draft.
	 */
	private void jumpToMyDiariesActivty() {
		Intent shareSuceessIntent = new Intent(WriteDiaryActivityVersion2.this,MyDiariesActivity.class);
		shareSuceessIntent.setClass(WriteDiaryActivityVersion2.this,MyDiariesActivity.class);
		startActivity(shareSuceessIntent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleTxt(R.string.write_dairy);
		setTitleContent(R.layout.activity_write_diary_activity_version2);
		initView();
		initListener();
		registerBroadcastReveiver();
		// Creation time in Unix seconds; an incoming diary below replaces this model with its own
		// timestamp.
		diary.setTimestamp((int) (System.currentTimeMillis() / 1000));
		if (TextUtils.isEmpty(diary.getDiaryFolder())) {
			addDiaryFolder();
		}

		// A folder is made first for the blank diary; a diary passed in the extras replaces it and
		// gets a fresh folder only if its own is unset or missing on disk.
		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle.get("diary") != null) {
				diary = (DiaryCreateModel) bundle.get("diary");
				if (TextUtils.isEmpty(diary.getDiaryFolder())) {
					addDiaryFolder();
				} else if (!TextUtils.isEmpty(diary.getDiaryFolder())&& !new File(Setting.sExternalStoragePath_diary + diary.getDiaryFolder()).exists()) {
					addDiaryFolder();
				}
				setExcludeImagePath();
			}
		}
		// Attaches the user id when logged in; a logged-out user is sent to login when syncing
		// instead.
		if (AccountKeeper.isLogin())
			diary.setUid(AccountKeeper.readUid());
	}

	/**
	 * Runs on a worker thread behind a modal progress dialog, then hands over to the handler
	 * through IMGCOMPRESSFINISH.
	 */
	private void setExcludeImagePath() {
		final List<DiaryCreateItem>  items = diary.getItems();
		showProgress("正在加载");

		new Thread(new Runnable() {

			@Override
			public void run() {
				
				for (DiaryCreateItem diaryCreateItem : items) {
					
					// Remote images (starting with http:) and missing files are skipped; for local
					// files a compressed copy is made in the diary folder only if none exists,
					// resized with 960 and saved at quality 90.
					if(diaryCreateItem.getType().equals("image") && !diaryCreateItem.getImagePath().startsWith("http:")){
						if(new File(diaryCreateItem.getImagePath()).exists()){
							String compressImgPath = Utils.getCompressImagePath(Setting.sExternalStoragePath_diary
									, diary.getDiaryFolder(), diaryCreateItem.getImagePath());
							if(TextUtils.isEmpty(compressImgPath)){
								Bitmap bitmap = ImageUtils.resizeImage(diaryCreateItem.getImagePath(), 960);
								if (bitmap != null)
									Utils.bitmapConvertFile(Setting.sExternalStoragePath_diary, diary.getDiaryFolder() + "/", bitmap, diaryCreateItem.getImagePath(), 90);
							}
							// Only images with no server id go into the exclude list, matching
							// changeExCluedImagePath.
							if(diaryCreateItem.getId() <= 0)
								exclude_image_paths.add(diaryCreateItem.getImagePath());
						}
					}
				}
				handler.sendEmptyMessage(IMGCOMPRESSFINISH);
			}
		}).start();
		
	
	}

	/**
	 * Folder name is year, one-based month, day of month and current milliseconds joined with no
	 * padding or separator; the milliseconds keep names distinct between diaries.
	 */
	private void addDiaryFolder() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR); // 获取年份
		int month = cal.get(Calendar.MONTH) + 1; // 获取月份
		String diaryFolder = year + "" + month + cal.get(Calendar.DATE) + System.currentTimeMillis();
		File f = new File(Setting.sExternalStoragePath_diary+ diaryFolder);
		f.mkdirs();
		diary.setDiaryFolder(diaryFolder);
	}

	/**
	 * Only for a diary already on the server (id above 0): if the item list has no location entry,
	 * the stored location items are inserted at the front, so reopening a saved diary shows its
	 * places first.
	 */
	private void addDiaryLocation() {

		boolean hasLocationItem = false;
		for (int i = 0; i < diary.getItems().size(); i++) {
			if(diary.getItems().get(i).getType().equals("location")){
				hasLocationItem = true;
				break;
			}
		}
		if(diary.getId() > 0 && !hasLocationItem)
			diary.getItems().addAll(0, diary.getLocationItems());
	}

	/**
	 * The right title button starts syncing; the header and tab items all route to onClick.
	 */
	private void initView() {

		mRightBtn.setText(getString(R.string.synchronization));
		mRightBtn.setVisibility(View.VISIBLE);
		findViewById(R.id.leftButton).setOnClickListener(WriteDiaryActivityVersion2.this);
		findViewById(R.id.selectImageTabItem).setOnClickListener(WriteDiaryActivityVersion2.this);
		findViewById(R.id.selectTextTabItem).setOnClickListener(WriteDiaryActivityVersion2.this);
		findViewById(R.id.selectLocationTabItem).setOnClickListener(WriteDiaryActivityVersion2.this);
		findViewById(R.id.selectDatetimeHeaderItem).setOnClickListener(WriteDiaryActivityVersion2.this);
		findViewById(R.id.composing).setOnClickListener(WriteDiaryActivityVersion2.this);
		diary_upload_list = (ListView) findViewById(R.id.diary_upload_list);

		adapter = new DiaryUploadItemListAdapter(this,diary,this,diary_upload_list);
		// A 350 dp empty footer lets the last items scroll up above the bottom tabs; tapping it is
		// handled in initListener.
		View view = new View(this);
		view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(this, 350)));
		diary_upload_list.addFooterView(view);
		diary_upload_list.setAdapter(adapter);

	}

	private void initListener() {
		mRightBtn.setOnClickListener(WriteDiaryActivityVersion2.this);
		diary_upload_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The footer sits at position items.size(), so tapping the empty space commits the
				// text being edited; location rows open their detail screen with request code 0.
				if (position == diary.getItems().size()) {
					saveDiary();
				} else {
					DiaryCreateItem item = diary.getItems().get(position);
					String type = item.getType();
					Intent intent = new Intent();
					intent.putExtra("item", (Parcelable) item);
					intent.putExtra("item_position", position);
					if ("location".equals(type)) {
						intent.setClass(WriteDiaryActivityVersion2.this,WriteDiaryActivityNodeLocationDetail.class);
						WriteDiaryActivityVersion2.this.startActivityForResult(intent, 0);
					}
				}
			}
		});

		diary_upload_list.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A touch scroll commits the open edit field so the typed text is not lost when
				// its row scrolls away.
				if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					saveDiary();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

			}
		});

	}

	/**
	 * Commits the adapter's focused edit field into the model, hides it and saves a draft; does
	 * nothing when no field has focus.
	 */
	private void saveDiary(){
		EditText et_description = adapter.getFocusEdittext();
		TextView tv_image_description = adapter.getFocusTextView();
		if(et_description != null  ){
			String text = et_description.getText().toString();
			et_description.setVisibility(View.GONE);
			TagBean tagBean = (TagBean) et_description.getTag();
			int focusPosition = tagBean.getPosition();
			String focusType = tagBean.getType();
			// Empty text on a text item removes the item; if it already had a server id it is
			// first marked status -1 and queued in deleteItems. Empty text on an image only clears
			// its caption.
			if (TextUtils.isEmpty(text)) {
				if(focusType.equals("text")){
					if(diary.getItems().get(focusPosition).getId() > 0){
						diary.getItems().get(focusPosition).setStatus(-1);
						deleteItems.add(diary.getItems().get(focusPosition));
					}
					diary.getItems().remove(focusPosition);
				}else if(focusType.equals("image")){
					diary.getItems().get(focusPosition).setTextContent(text);
					tv_image_description.setVisibility(View.GONE);
				}
			} else {
				diary.getItems().get(focusPosition).setTextContent(text);
				tv_image_description.setVisibility(View.VISIBLE);
				tv_image_description.setText(text);
			}
			adapter.DataChanged(diary);
			// 隐藏输入法
			Utils.hideKeyboard(et_description);
			adapter.clearFocusEdittext();		
			// Any committed edit turns the diary back into a draft before saving.
			diary.setStatus(DiaryStatus.Draft.getValue()); // 将状态置为草稿状态
			DiaryDbModel.saveDiary(WriteDiaryActivityVersion2.this, diary);
		}
	}
	/**
	 * The four actions drive image selection, location edits, location deletion and results of the
	 * composing screen.
	 */
	private void registerBroadcastReveiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("image_select");
		mFilter.addAction("location_select");
		mFilter.addAction("delete_location");
		mFilter.addAction("composing_finish");

		WriteDiaryActivityVersion2.this.registerReceiver(new MyBroadcastReceiver(), mFilter);
	}

	/**
	 * Dispatches by action name; both location paths go through updateDiary, and location_select
	 * also re-sorts locations to the top.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("image_select")){
				compressImg(intent);
			}else if(action.equals("location_select")){
				editLocationComplete(intent);
			}
			else if(action.equals("delete_location")){
				updateDiary(intent);
				adapter.DataChanged(diary);
			}
			else if(action.equals("composing_finish")){
				
				composingFinish(intent);
			}
		}
	}

	/**
	 * Keeps one entry per place in the diary's location list and, for a deleted place, clears it
	 * from the items; items with no location title are ignored.
	 */
	private void addLocationItem(DiaryCreateItem item) {
		if(!TextUtils.isEmpty(item.getLocationTitle())){
			if (diary.getLocationItems() == null) {
				diary.setLocationItems(new ArrayList<DiaryCreateItem>());
			}
			
			// Walks backwards so removing index i leaves the unvisited lower indexes unchanged.
			for (int i = diary.getLocationItems().size() - 1;  i >= 0; i--) {
				DiaryCreateItem existLocationItem = diary.getLocationItems().get(i);
				// When both sides have a server location id they match on that id; otherwise they
				// match on the item type id and item id, and a server id found on the old entry is
				// carried over to the new one.
				if(existLocationItem.getLocationId() > 0 && item.getLocationId() > 0){
					if (existLocationItem.getLocationId() == item.getLocationId()) {
						diary.getLocationItems().remove(i);
					}
				}else{
				if (existLocationItem.getLocationItemtypeid() == item.getLocationItemtypeid()
						&& existLocationItem.getLocationItemid() == item.getLocationItemid()) {
					//说明以前添加过,先把那个删了，如果已经上传过了，继承locationId
					if(existLocationItem.getLocationId() > 0)
						item.setLocationId(existLocationItem.getLocationId());
					diary.getLocationItems().remove(i);

				}}
			}
			// A clone typed as location is stored, so later changes to the given item do not alter
			// the list entry.
			DiaryCreateItem locationItem = item.clone();
			locationItem.setType("location");
			diary.getLocationItems().add(locationItem);

			// Status -1 marks a deleted place: every item with the same location id and title
			// loses all its location fields.
			if(locationItem.getStatus() == -1){
				for (DiaryCreateItem i : diary.getItems()) {
					if(i.getLocationId() == locationItem.getLocationId()  && !TextUtils.isEmpty(i.getLocationTitle())
							&& i.getLocationTitle().equals(locationItem.getLocationTitle())){
						i.setLocationId(0);
						i.setLocationAddress(null);
						i.setLocationItemid(0);
						i.setLocationItemtypeid(0);
						i.setLocationLatitude(0);
						i.setLocationLongitude(0);
						i.setLocationTitle(null);
					}
				}
			}
		}
	}


	/**
	 * All request codes share this method; the extras decide what changed and at most one of
	 * cover, title or location item is applied per result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (intent == null || intent.getExtras() == null) {
			return;
		}

		if (diary.getItems() == null) {
			diary.setItems(new ArrayList<DiaryCreateItem>());
		}
		// A finish flag from the child screen closes this editor as well.
		if (intent.getExtras().getBoolean("finish")) {
			finish();
		} else {
			boolean isDiaryChanged = false;

			if (intent.getExtras() != null) {
				if (!TextUtils.isEmpty(intent.getExtras().getString("cover_image_path"))) {
					String coverImagePath = intent.getExtras().getString("cover_image_path");
					diary.setImagePath(coverImagePath);
					diary.setCoverKey(intent.getExtras().getString("cover_image_key"));
					isDiaryChanged = true;
				}else if(!TextUtils.isEmpty(intent.getExtras().getString("title"))){
					String title = intent.getExtras().getString("title");
					diary.setTitle(title);
					diary.setTimestamp(intent.getExtras().getInt("timestamp"));
					isDiaryChanged = true;
				}else if(intent.getExtras().get("item") != null){
					editLocationComplete(intent);
				}

			}

			// Saved even when nothing changed, so the database matches the model before a sync
			// reloads it by id.
			if (isDiaryChanged)
				diary.setStatus(DiaryStatus.Draft.getValue());
			DiaryDbModel.saveDiary(this, diary);
			// Only the Boolean value true in isNewCreate starts syncing; a missing extra does not.
			if (Boolean.TRUE.equals(intent.getExtras().get("isNewCreate"))) {
				startSynchronization();
			}
			// Result code 711 carries image selector output, which is turned into image items.
			if(resultCode == 711  && intent != null){
				compressImg(intent);
			}
		}

	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DialogID.AlertDialog.DIALOG_DATETIME_PICKER:
			DatePickDialog datePickDialog = new DatePickDialog(this);
			datePickDialog.setUnixTimestamp(diary.getTimestamp());
			datePickDialog.setListener(new DatePickDialog.OnDatePickDialogOnClickListener() {
				@Override
				public void mOnConfirmBtnClick(long unixTimestamp) {
					// The picker's Unix seconds are cast to int for the model's timestamp field.
					diary.setTimestamp((int) unixTimestamp);
				}
				@Override
				public void mOnCancelBtnClick() {
				}
			});
			dialog = datePickDialog;
			break;
		}
		return dialog;
	}

	/**
	 * Back saves the draft and closes, consuming the key event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			DiaryDbModel.saveDiary(WriteDiaryActivityVersion2.this, diary);
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onBackPressed() {
		DiaryDbModel.saveDiary(WriteDiaryActivityVersion2.this, diary);
		super.onBackPressed();
	}

	/**
	 * Commits any open edit first; a diary without a title must get one in the title editor before
	 * syncing.
	 */
	private void gotoSyncActivity(){
		saveDiary();
		if(TextUtils.isEmpty(diary.getTitle())){
			Intent intent = new Intent();
			intent.setClass(WriteDiaryActivityVersion2.this, WriteDiaryActivityVersion2EditTitle.class);
			startActivityForResult(intent, 0);
		}else{
			startSynchronization();
		}
	}
	/**
	 * Reloads the diary from the database by id so the task uploads exactly what was last saved,
	 * including merged deleted items. The single-thread executor is shut down right away; queued
	 * work still runs but nothing new is accepted.
	 */
	private void startSynchronization() {
		if (!AccountKeeper.isLogin()) {
			Intent intent = new Intent();
			intent.setClass(WriteDiaryActivityVersion2.this, LoginActivity.class);
			startActivity(intent);
		} else{
			showUploadProgressDialog(); // 显示上传对话框
			diary = DiaryDbModel.loadDiaryById(this, diary.getId());
			task = new DiarySyncTask(getApplicationContext(), diary);
			task.addListener(this);
			ExecutorService executor = Executors.newSingleThreadExecutor();
			task.executeOnExecutor(executor);
			executor.shutdown();
		}
	}
	private void showUploadProgressDialog() {
		dialog = new UploadDialog(this, this);
		dialog.show();
	}
	/**
	 * Shows a toast instead of crashing when progress arrives without an upload dialog.
	 */
	private void changeProgressText(String text){
		if(dialog == null){
			makeToast("dialog 为null");
		}else{
			dialog.setMessage(text);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			DiaryDbModel.saveDiary(this, diary);
			finish();
			break;
		case R.id.rightButton:
			// Syncing requires at least 3 image items; off Wi-Fi, a confirm dialog runs the same
			// merge, save and sync steps.
			if(getImageCount() < 3){
				makeToast("请至少添加3张图片");
			}else{
				if(!Setting.isWifiConnected){//非Wifi环境下弹出对话框
					promptDialog();
					return;
				}
				// Deleted saved items rejoin the list just before saving so the sync task sees
				// them with status -1; the queue is cleared so they are not added twice.
				diary.getItems().addAll(deleteItems);
				deleteItems.clear();
				DiaryDbModel.saveDiary(WriteDiaryActivityVersion2.this, diary);        
				gotoSyncActivity();
			}
			break;
		case R.id.selectTextTabItem:
			EditText et = adapter.getFocusEdittext();
			if(et != null){
				String text = et.getText().toString();
				TagBean tagBean = (TagBean) et.getTag();
				int focusPosition = tagBean.getPosition();
				// Same commit rule as saveDiary, then a new empty text item is appended through
				// updateDiary with position -1 and the adapter focuses it as the last item.
				if (TextUtils.isEmpty(text) && "text".equals(tagBean.getType())){
					if(diary.getItems().get(focusPosition).getId() > 0){
						diary.getItems().get(focusPosition).setStatus(-1);
						deleteItems.add(diary.getItems().get(focusPosition));
					}
					diary.getItems().remove(focusPosition);
				}else{
					diary.getItems().get(focusPosition).setTextContent(text);
				}
				adapter.clearFocusEdittext();
			}
			DiaryCreateItem item = new DiaryCreateItem();
			item.setType("text");
			item.setTextContent("");
			Intent intent = new Intent();
			intent.putExtra("item", (Parcelable) item);
			intent.putExtra("item_position", -1);
			editTextDelete(intent);
			break;
		case R.id.selectImageTabItem:
			// Rebuilds the exclude list from the current items so images the user removed are no
			// longer preselected.
			changeExCluedImagePath();
			Intent i1 = new Intent(this, ImageSelectorActivity.class);

			// Up to 200 images, camera and preview on, crop off.
			i1.putExtra("maxSelectNum", BLOG_CAN_SELECT_IMAGE_NUMBER);
			i1.putExtra("selectMode", 1);
			// 是否显示相机
			i1.putExtra("showCamera", true);
			// 是否显示预览
			i1.putExtra("enablePreview", true);
			//是否需要裁剪
			i1.putExtra("mnableCrop", false);
			i1.putExtra("", "release_diary");
			i1.putExtra(EXTRA_DIARY_FOLDER, diary.getDiaryFolder());
			i1.putExtra("canCancelSelectImgState", false);
			
			//需要排除的图片集合
			if(exclude_image_paths.size() > 0){
				List<LocalMedia> medias = new ArrayList<LocalMedia>();
				for (String path : exclude_image_paths) {
					LocalMedia  media = new LocalMedia(path, 0, 0);
					medias.add(media);
				}
				i1.putExtra("select_images", (ArrayList<LocalMedia>) medias);
			}
			
			// Request code 66; this screen adds images only for results carrying code 711.
			startActivityForResult(i1, 66);
			break;
		case R.id.selectLocationTabItem:
			Intent intent1 = new Intent();
			intent1.setClass(WriteDiaryActivityVersion2.this, WriteDiaryActivityNodeLocation.class);
			startActivityForResult(intent1, 0);
			break;
		case R.id.selectDatetimeHeaderItem:
			// The two labels must match the view tags checked in onDialogItemClick.
			customDialog = new BaseCustomDialog(this,R.style.MyDialog,this,new String[] { "封面", "标题和时间" }, this);
			customDialog.show();
			break;
		
		// Hands over diary, deleted items and failed index; composingFinish reads the same three
		// keys from a composing_finish broadcast.
		case R.id.composing:
			Intent intent2 = new Intent();
			intent2.putExtra("diary", (Parcelable) diary);
			intent2.putExtra("deleteItems", deleteItems);
			intent2.putExtra("failedPosition", failedPosition);
			intent2.setClass(this, DiaryComposingActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * Largest number of images the selector may hold at once.
	 */
	public static final int BLOG_CAN_SELECT_IMAGE_NUMBER = 200;

	/**
	 * Counts image-type items only; text and location entries do not count toward the three-image
	 * minimum.
	 */
	private int getImageCount() {
		List<DiaryCreateItem> items = diary.getItems();
		int size = items.size();
		int imageNumber = 0;
		for (int i = 0; i < size; i++) {
			DiaryCreateItem item = items.get(i);
			if(item.getType().equals("image")){
				imageNumber += 1;
			}
		}
		return imageNumber;
	}

	/**
	 * Each call creates a new non-cancelable dialog and replaces the field, so hideProgress closes
	 * only the latest one.
	 */
	public void showProgress(String text) {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(text);
		mProgressDialog.show();

	}

	public void hideProgress() {
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
	}

	/**
	 * Called from the task's thread; the index and progress are packed into a Bundle for the
	 * handler.
	 */
	@Override
	public void onProgress(float progress, int index) {
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putFloat("progress", progress);
		Message message = handler.obtainMessage(UPDATAPROGRESS, bundle);
		handler.sendMessage(message);
	}

	/**
	 * Index and flag are bundled; the handler acts on the flag alone.
	 */
	@Override
	public void onCompleted(int index, String flag) {
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putString("flag", flag);
		Message message = handler.obtainMessage(UPLOADCOMPLETE, bundle);
		handler.sendMessage(message);
	}
	/**
	 * Index is boxed so the handler can cast msg.obj back to Integer.
	 */
	@Override
	public void onStopped(int index) {
		handler.sendMessage(handler.obtainMessage(UPLOADSTOP, Integer.valueOf(index)));
	}

	@Override
	public void onFailed(int index) {
		handler.sendMessage(handler.obtainMessage(UPLOADFAILED,Integer.valueOf(index)));
	}

	@Override
	public void onCoverCompleted(int index) {
		handler.sendMessage(handler.obtainMessage(COVERCOMPLETED,Integer.valueOf(index)));
	}

	@Override
	public void onCoverProgress(float progress, int index) {
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putFloat("progress", progress);
		Message message = handler.obtainMessage(COVERPROGRESS, bundle);
		handler.sendMessage(message);
	}

	@Override
	public void stop() {
		stopUpload();
	}
	/**
	 * Closes the upload dialog, shows a stopping dialog and sets the task's stop flag; UPLOADSTOP
	 * closes it once the task stops.
	 */
	public void stopUpload() {
		dialog.dismiss(); // 关闭上传对话框
		showProgress("正在停止");
		task.setStopFlag(true);
	}

	/**
	 * Only logs; sharing after upload is not triggered here.
	 */
	@Override
	public void onDiaryFinish(int id, String coverKey) {
		Log.d(TAG, "调用了分享历程接口");
	}
	@Override
	public void onImageDelete(int index) {
		handler.sendMessage(handler.obtainMessage(IMAGEDELETE, Integer.valueOf(index)));
	}
	
	/**
	 * Applies one item from an intent: a non-negative item_position removes that item, while -1
	 * appends the item after dropping locations with the same type id and title. Each path also
	 * updates the location list and saves a draft.
	 */
	public void updateDiary(Intent intent) {
		boolean isDiaryChanged = false;
		DiaryCreateItem item = (DiaryCreateItem) intent.getExtras().get("item");
		if (item != null) {
			int itemPosition = intent.getExtras().getInt("item_position", -1);
			// action equal to delete marks the item status -1 before the branches below.
			if("delete".equals(intent.getExtras().get("action"))){
				item.setStatus(-1);
			}
			// The removed item is queued in deleteItems unless it has no server id and is already
			// marked deleted.
			if (itemPosition >= 0) {
				diary.getItems().remove(itemPosition);
				if(item.getId() > 0 || item.getStatus() != -1)
					deleteItems.add(item);
			} else {
				if(item.getType().equals("location")){
					for (int i = 0; i < diary.getItems().size(); i++) {
						DiaryCreateItem item2 = diary.getItems().get(i);
						if(item.getLocationItemtypeid() == item2.getLocationItemtypeid()
								&& item.getLocationTitle().equals(item2.getLocationTitle())){
							diary.getItems().remove(item2);
						}
					}
				}
				diary.getItems().add(item);
			}
			// Called for every item type; addLocationItem ignores items without a location title.
			addLocationItem(item);
			isDiaryChanged = true;
		}

		if (isDiaryChanged)
			diary.setStatus(DiaryStatus.Draft.getValue());

		DiaryDbModel.saveDiary(this, diary);
	}
	
	/**
	 * Merges new items into the diary: images are skipped when their path is already present, so
	 * repeated paths from compressImg are added once; texts are appended; locations go to the
	 * location list only.
	 */
	public void editTextImageComplete(List<DiaryCreateItem> items){
		boolean isDiaryChanged = false;
		if (items != null && items.size() > 0) {
			HashMap<String, Boolean> currentImagePathes = new HashMap<String, Boolean>();
			for (DiaryCreateItem i : diary.getItems()) {
				if ("image".equals(i.getType())) {
					currentImagePathes.put(i.getImagePath(), true);
				}
			}
			for (DiaryCreateItem i : items) {
				if ("image".equals(i.getType())) {
					if (!currentImagePathes.containsKey(i.getImagePath())) {
						diary.getItems().add(i);
						currentImagePathes.put(i.getImagePath(), true);
					}
				} else if ("text".equals(i.getType())) {
					diary.getItems().add(i);
				} else if ("location".equals(i.getType())) {
					addLocationItem(i);
				}
			}
			isDiaryChanged = true;
		}
		// The adapter is refreshed and the diary saved even for an empty list, but only a
		// non-empty list sets draft status.
		adapter.DataChanged(diary);
		if (isDiaryChanged)
			diary.setStatus(DiaryStatus.Draft.getValue());
		DiaryDbModel.saveDiary(this, diary);
	}
	
	/**
	 * Adds the item, then tells the adapter to open the editor on the last row, where the new item
	 * was appended.
	 */
	public void editTextDelete(Intent intent) {
		updateDiary(intent);
		adapter.addTextNeedFocus(diary,true,diary.getItems().size()-1);
		diary_upload_list.setSelection(diary_upload_list.getBottom());
	}

	/**
	 * Caption edits from the adapter are saved right away as a draft.
	 */
	public void changeImageDescription(String text, int position) {
		diary.getItems().get(position).setTextContent(text);
		diary.setStatus(DiaryStatus.Draft.getValue());
		DiaryDbModel.saveDiary(this, diary);
	}
	
	public void editLocationComplete(Intent intent){
		// After the update, a stable sort moves location items to the front while keeping all
		// other order, e.g. [text, location A, image, location B] becomes [location A, location B,
		// text, image].
		updateDiary(intent);
		//将位置排序放到顶部
		Collections.sort(diary.getItems(),new Comparator<DiaryCreateItem>() {
			@Override
			public int compare(DiaryCreateItem lhs,
					DiaryCreateItem rhs) {
				if("location".equals(lhs.getType())&& !"location".equals(rhs.getType()))
					return -1;
				else if(!"location".equals(lhs.getType()) && "location".equals(rhs.getType()))
					return 1;
				else
					return 0;
			}
		});
		diary.setStatus(DiaryStatus.Draft.getValue());
		DiaryDbModel.saveDiary(this, diary);	
		adapter.DataChanged(diary);
	}
	
	/**
	 * Adopts the composing screen's diary, deleted items and failed index, then rebuilds the
	 * exclude list and saves a draft.
	 */
	private void composingFinish(Intent intent){
		diary = (DiaryCreateModel) intent.getExtras().get("diary");
		failedPosition = (Integer) intent.getExtras().get("failedPosition");
		deleteItems = (ArrayList<DiaryCreateItem>) intent.getExtras().get("deleteItems");
		changeExCluedImagePath();
		diary.setStatus(DiaryStatus.Draft.getValue());
		DiaryDbModel.saveDiary(this, diary);
		adapter.DataChanged(diary);
		adapter.setErrorPosition(failedPosition);
	}
	
	/**
	 * Clears and refills the list with paths of image items that have no server id.
	 */
	private void changeExCluedImagePath() {
		ArrayList<DiaryCreateItem> items = (ArrayList<DiaryCreateItem>) diary.getItems();
		exclude_image_paths.clear();
		for (int i= 0 ; i < items.size(); i++) {
			if(items.get(i).getType().equals("image") && items.get(i).getId() <= 0)
				exclude_image_paths.add(items.get(i).getImagePath());
		}
	}
	
	/**
	 * Cover opens the cover picker with the whole diary; title and time opens the title editor
	 * with the current values. Both return through onActivityResult.
	 */
	@Override
	public void onDialogItemClick(View view) {
		if (view.getTag().equals("封面")) {
			Intent intent = new Intent();
			intent.setClass(WriteDiaryActivityVersion2.this,WriteDiaryActivitySelectCover.class);
			intent.putExtra("diary", (Parcelable) diary);
			startActivityForResult(intent, 0);
		} else if (view.getTag().equals("标题和时间")) {
			Intent intent = new Intent();
			intent.putExtra("title", diary.getTitle());
			intent.putExtra("timestamp", diary.getTimestamp());
			intent.setClass(WriteDiaryActivityVersion2.this,WriteDiaryActivityVersion2EditTitle.class);  
			startActivityForResult(intent, 0);
		}
		customDialog.dismiss();
	}
	
	/**
	 * Warns that syncing off Wi-Fi uses mobile data; confirm runs the same steps as the right
	 * button's Wi-Fi path.
	 */
	public void promptDialog() {
		
		promptDialog = new AlertDialog.Builder(this).setTitle("非wifi模式，同步流量大，是否继续?").setPositiveButton("确定",
		new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				diary.getItems().addAll(deleteItems);
				deleteItems.clear();
				DiaryDbModel.saveDiary(WriteDiaryActivityVersion2.this, diary);        
				gotoSyncActivity();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				promptDialog.dismiss();
			}
		}).show();
	}
	
	/**
	 * Appends the selector's output paths to exclude_image_paths and builds an image item for
	 * every path in that list, earlier ones included. The item timestamp is the file's
	 * modification time in seconds, replaced by the EXIF DateTime when it parses.
	 */
	public void compressImg(Intent intent){
		if(intent.getExtras() != null)
			if(intent.getSerializableExtra("outputList") != null){
				ArrayList<String> imgs = (ArrayList<String>) intent.getSerializableExtra("outputList");
				if(imgs != null && imgs.size() > 0){
					for (String string : imgs) {
						exclude_image_paths.add(string);
					}
				}
				ArrayList<DiaryCreateItem> items = new ArrayList<DiaryCreateItem>();
				DiaryCreateItem item;
				for (int i = 0; i < exclude_image_paths.size(); i++) {
					//创建item
					String path = exclude_image_paths.get(i);
					item = new DiaryCreateItem();
					item.setType("image");
					item.setLocationAddress(null);
					item.setLocationCoordType(null);
					item.setLocationId(0);
					item.setLocationItemid(0);
					item.setLocationItemtypeid(0);
					item.setLocationLatitude(0);
					item.setLocationLongitude(0);
					item.setLocationTitle(null);
					// File.lastModified gives 0 for a file that is not there, so such an item gets
					// timestamp 0 unless EXIF supplies one.
					item.setTextTimestamp((int) (new File(path).lastModified() / 1000));
					try {
						// EXIF dates use colons in the date part; a missing tag keeps the file
						// time, and a read or parse error is only printed.
						ExifInterface exifInterface = new ExifInterface(path);
						String dateTime = exifInterface
								.getAttribute(ExifInterface.TAG_DATETIME);
						if (dateTime != null) {
							item.setTextTimestamp((int) (new SimpleDateFormat(
									"yyyy:MM:dd HH:mm:ss").parse(dateTime)
									.getTime() / 1000));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					item.setImagePath(path);
					items.add(item);
				}
				// Duplicate paths are dropped there, then the list scrolls to the last item.
				editTextImageComplete(items);
				diary_upload_list.setSelection(diary.getItems().size() - 1);
			}
	}
}
