/*
 * Lists the user's published fishing diaries through MyWorldActivityAdapter and lets the user
 * open, write or delete them. Each row's tag decides what happens, and is either a
 * DiaryCreateModel or a DiarySyncTask. A tap opens the detail screen or the editor. A long press
 * opens a delete dialog whose buttons depend on whether the diary has a server id and whether its
 * status is Completed. Server deletions go through mFinalHttp and report back as handler messages
 * HAVEDATA or ERRORDATA, which hide the progress dialog, show a toast and, on success, reload the
 * list.
 */
package com.telrelia.fishing.app.contents;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.adapters.MyWorldActivityAdapter;
import com.telrelia.fishing.api.DiaryCreateModel;
import com.telrelia.fishing.api.DiaryGetEditDiaryInfoResult;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.contents.diary.DiaryDetailInfoActivity;
import com.telrelia.fishing.app.contents.diary.WriteDiaryActivityVersion2;
import com.telrelia.fishing.app.logics.DiarySyncTask;
import com.telrelia.fishing.app.logics.DiarySyncTask.DiaryStatus;
import com.telrelia.fishing.db.DiaryDbModel;
import com.telrelia.fishing.utils.Utils;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

/**
 * 我发布的历程 activity
 */
public class MyDiariesActivity extends TitleBaseActivity implements  OnItemClickListener, OnItemLongClickListener, OnClickListener{
	
	private static final String TAG = "MyDiariesActivity";
	private ListView mListView ;
	private MyWorldActivityAdapter adapter;
	private Button bt_release_mblog;
	/**
	 * Holds the diary from the most recent long press. The delete dialog and the network callbacks
	 * read it when they run, so a later long press replaces it.
	 */
	private DiaryCreateModel model;
	/**
	 * Message codes for handler: HAVEDATA after a successful server delete, ERRORDATA carrying an
	 * error text in msg.obj.
	 */
	protected static final int HAVEDATA = 1001;
	protected static final int ERRORDATA = 1003;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContent(R.layout.activity_my_diaries);
		initView();
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The list is reloaded each time the screen comes back. If reloading throws, the screen
		// closes.
		try{
			adapter.reloadData();
			}catch(Exception e){
				finish();
			}
	}



	private void initView() {
		TextView mTitle = (TextView) findViewById(R.id.titleTextView);
		mTitle.setText("我发布的钓鱼历程");
		bt_release_mblog = (Button) findViewById(R.id.bt_release_mblog);
		bt_release_mblog.setText("发布历程");
		bt_release_mblog.setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		adapter = new MyWorldActivityAdapter(this);
		mListView.setAdapter(adapter);
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only redraws the current rows. The data itself is reloaded from storage in onResume.
		super.onNewIntent(intent);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if (view.getTag() instanceof DiaryCreateModel) {
			DiaryCreateModel diary = (DiaryCreateModel) view.getTag();
			// A diary missing from the local database opens the detail screen by id; one still
			// stored locally opens in the editor. The editor receives the row's tag object, not
			// the copy loaded from the database.
			DiaryCreateModel diaryInDatabase = DiaryDbModel.loadDiaryById(this,diary.getId());	
			if (diaryInDatabase == null) {
				Intent intent = new Intent();
				intent.setClass(this, DiaryDetailInfoActivity.class);
				//注意：这里只传入Id即可
				intent.putExtra("id", diary.getId());
				startActivity(intent);	
			}else{
				Intent intent = new Intent();
				intent.setClass(this, WriteDiaryActivityVersion2.class);
				intent.putExtra("diary", (Parcelable) diary);
				startActivity(intent);
			}
						
		} else if (view.getTag() instanceof DiarySyncTask) {
			Intent intent = new Intent();
			intent.setClass(this, WriteDiaryActivityVersion2.class);
			intent.putExtra("diary",
					(Parcelable) ((DiarySyncTask) view.getTag()).getDiary());
			startActivity(intent);
		}
	}
	/*
	 *长按列表中的item _ 确定删除该钓鱼历程 
	 */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view,int position, long id) {
		boolean handled = false;
		if (view.getTag() instanceof DiaryCreateModel || view.getTag() instanceof DiarySyncTask) {
				if (view.getTag() instanceof DiaryCreateModel) {
					model = (DiaryCreateModel) view.getTag();
				} else if (view.getTag() instanceof DiarySyncTask) {
					model = ((DiarySyncTask) view.getTag()).getDiary();
				}
				
				// An id of 0 or less keeps the plain confirm title and means a local-only delete.
				// A positive id with Completed status gives the cloud-delete title. Any other
				// status with a positive id gives the local-plus-cloud title.
				String confirmTitle = "确认";
				if(model.getId() > 0){
					if(model.getStatus() == DiaryStatus.Completed.getValue()){
						confirmTitle = "云端删除";
					}
					else{
						confirmTitle = "本地+云端";
					}
				}
				
				AlertDialog.Builder b = new AlertDialog.Builder(this)
						.setMessage("删除历程将不可恢复，确认删除该历程吗？").setTitle("删除历程")
						.setPositiveButton(confirmTitle,new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog,int which) {
										dialog.dismiss();
										if(model.getId() > 0){
											//2. 删除本地视频、图片及服务器记录
											showProgressDialog("");
											AjaxParams ap = new AjaxParams();
											ap.put("diary_id", ""+model.getId());
											ap.put("title", ""+model.getTitle());
											ap.put("cover", ""+model.getCoverKey());
											ap.put("operate", "delete");									
											// The request sends the diary id, title, cover key and
											// operate=delete. The string concatenation turns a
											// null title or cover into the text "null".
											mFinalHttp.postV2("/v1/diary/syncDiary", ap, new AjaxCallBack<String>() {

												@Override
												public void onSuccess(String t) {
													try {
														DiaryGetEditDiaryInfoResult result = new DiaryGetEditDiaryInfoResult(new JsonFactory().createJsonParser(t));
														// The local record and files are deleted only when the server
														// reports status 0. The diary root folder is removed
														// too when no diaries remain in the database.
														if (result != null && result.getStatus() == 0) {	
															//1. 在数据表中删除对应ID的记录
															DiaryDbModel.deleteDiary(MyDiariesActivity.this, model.getId());
															Utils.deleteDirectory(new File(Setting.sExternalStoragePath_diary + model.getDiaryFolder() ));
															if(DiaryDbModel.loadDiaries(MyDiariesActivity.this).size()==0){
																Utils.deleteDirectoryFile(new File(Setting.sExternalStoragePath_diary));
															}
															handler.sendEmptyMessage(HAVEDATA);
														}else{
															// A non-zero status goes to onFailure with the
															// server's message, so the toast can show it.
															onFailure(null,-1, result != null ? result.getMessage(): null);
														}
													} catch (IOException e) {
														// An unparsable reply passes an empty message, which
														// the handler replaces with its default
														// network-failure text.
														onFailure(e, -1, "");
													}

												}
												@Override
												public void onFailure(Throwable t,int errorNo, String strMsg) {
													// Callbacks only post messages to handler, so the
													// dialog, toast and list updates run on the
													// handler's looper.
													handler.sendMessage(handler.obtainMessage(ERRORDATA, strMsg));
												}
											});
										}else{
											// Without a positive id the diary has no server
											// record, so only the database row is removed and the
											// list reloads at once.
											DiaryDbModel.deleteDiary(MyDiariesActivity.this, model.getId());
											makeToast("删除成功");
											adapter.reloadData();
										}
									}					
								}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										dialog.dismiss();
									}
						});
				// The local-only button is offered only for diaries that have a server id but are
				// not Completed.
				if(model.getId() > 0 && model.getStatus() != DiaryStatus.Completed.getValue()){
					b.setNeutralButton("只删本地", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							// Re-reads the model from the row's tag at click time, then deletes
							// the database row and the diary's folder. The diary root folder is
							// removed too when the database holds no more diaries.
							if (view.getTag() instanceof DiaryCreateModel) {
								model = (DiaryCreateModel) view.getTag();
							} else if (view.getTag() instanceof DiarySyncTask) {
								model = ((DiarySyncTask) view.getTag()).getDiary();
							}
							DiaryDbModel.deleteDiary(MyDiariesActivity.this, model.getId());
							Utils.deleteDirectory(new File(Setting.sExternalStoragePath_diary
									+ model.getDiaryFolder()));
							if(DiaryDbModel.loadDiaries(MyDiariesActivity.this).size()==0){
								Utils.deleteDirectoryFile(new File(Setting.sExternalStoragePath_diary));
							}
							adapter.reloadData();
						}
					});
				}
					b.show();
				// Only rows tagged with a diary or a sync task consume the long press. Any other
				// row returns false.
				handled = true;
			}
			return handled;
	}
		
		private Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case HAVEDATA : 
					hideProgressDialog();
					makeToast("删除成功");
					adapter.reloadData();
					break;
				case ERRORDATA:
					String strMsg = (String) msg.obj;
					hideProgressDialog();
					// An empty or missing message falls back to a generic network-failure text.
					if (TextUtils.isEmpty(strMsg)) strMsg = "网络连接失败";
					makeToast(strMsg);
					break;
				}
				
			}
			
		};



		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.bt_release_mblog:
				Intent intent = new Intent();
				// Opens the editor with no diary extra.
				intent.setClass(this, WriteDiaryActivityVersion2.class);
				startActivity(intent);
				break;
			}
		}
}
