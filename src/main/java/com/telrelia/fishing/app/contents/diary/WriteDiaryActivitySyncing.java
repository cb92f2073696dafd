/*
 * Runs a DiarySyncTask for one diary on its own single-thread executor and shows the progress.
 * onCreate takes the diary id from the "diary" extra, reloads the diary from the database,
 * registers this screen as the task's listener and starts the task. Task callbacks post codes to
 * the handler: progress updates the ring, stopped reopens the sync-start screen, completed opens
 * the completed screen, and failed shows a toast and closes. The stop and back buttons cancel the
 * task under a progress dialog. The listener is removed in onPause and re-added in onResume, so
 * callbacks made while paused are not handled.
 */
package com.telrelia.fishing.app.contents.diary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.DiaryCreateModel;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.logics.DiarySyncTask;
import com.telrelia.fishing.db.DiaryDbModel;
import com.telrelia.fishing.view.CircileProgressView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WriteDiaryActivitySyncing extends TitleBaseActivity implements View.OnClickListener,
		DiarySyncTask.ProgressListener {

	private DiaryCreateModel diary = null;
	
	private CircileProgressView progressCircileView;
	private TextView progressTextView;
	
	private DiarySyncTask task = null;

	/**
	 * Message codes sent by the listener methods and switched on in the handler.
	 */
	public static final int ONPROGRESS = 0;
	public static final int ONSTOPPED = 1;
	public static final int ONCOMPLETED = 2;
	public static final int ONFAILED = 3;

	/**
	 * Built when the activity is constructed, so messages are handled on that thread whatever
	 * thread the task calls from.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ONPROGRESS:
				// The float progress was boxed into a Float by obtainMessage.
				float progress = (Float) msg.obj;
				progressCircileView.setProgress(progress);
				break;
			case ONSTOPPED:
				// Stopping is confirmed here, which is where the dialog opened in onClick is
				// dismissed.
				hideProgressDialog();
				makeToast("已停止同步");
				
				Intent intent = new Intent();
				intent.putExtra("diary", (Parcelable) diary);
				intent.setClass(WriteDiaryActivitySyncing.this, WriteDiaryActivitySyncStart.class);
				// Reopens the sync-start screen with the diary as loaded in onCreate, then closes
				// this one.
				startActivityForResult(intent, RESULT_CANCELED);
				
				finish();
				break;
			case ONCOMPLETED:
				finish();
				Intent intent1 = new Intent();
				intent1.setClass(WriteDiaryActivitySyncing.this, WriteDiaryActivitySyncCompleted.class);
				startActivityForResult(intent1, RESULT_CANCELED);
				break;
			case ONFAILED:
				makeToast("同步失败");
				finish();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleTxt("正在同步");
		setTitleContent(R.layout.activity_write_diary_syncing);
		initImageLoader();
		initView();

		if (getIntent().getExtras() == null) {
			return;
		}
		
		Bundle extras = getIntent().getExtras();
		if (extras.get("diary") == null) {
			return;
		}
		
		this.diary = (DiaryCreateModel) extras.get("diary");
		// Only the extra's id is used; the diary synced is the copy stored in the database.
		this.diary = DiaryDbModel.loadDiaryById(this, this.diary.getId());
		
		this.task = new DiarySyncTask(getApplicationContext(), this.diary);
		this.task.addListener(this);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		this.task.executeOnExecutor(executor, new Void[] {});
		// shutdown still lets the submitted task run, and the thread ends once the task is done.
		executor.shutdown();
	}

	private void initView() {
		progressCircileView = (CircileProgressView) findViewById(R.id.progressCircileView);
		progressCircileView.setProgress(0.01f);
		progressTextView = (TextView) findViewById(R.id.progressTextView);
		
		findViewById(R.id.stopButton).setOnClickListener(this);
		// mLeftBtn comes from the base class; routing it here makes back behave like the stop
		// button.
		mLeftBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
		case R.id.stopButton:
			showProgressDialog("停止中，请稍后...");
			// Cancelling only requests the stop; the screen stays open until the task reports
			// onStopped.
			this.task.cancel(true);	
			break;
		}
	}

	@Override
	public void onPause() {
		// Removed before the pause so that no callbacks reach this screen while it is paused.
		task.removeListener(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (task != null) {
			// Removing first keeps the listener from being registered twice; onCreate has already
			// added it once before the first onResume.
			task.removeListener(this);
			task.addListener(this);
		}
	}

	/**
	 * Both forms of each callback forward to the handler (the task calls the draftId forms); a
	 * completed node is no completed sync.
	 */
	public void onProgress(float progress) {
		handler.sendMessage(handler.obtainMessage(ONPROGRESS, progress));
	}

	public void onCompleted() {
		handler.sendEmptyMessage(ONCOMPLETED);
	}

	public void onStopped() {
		handler.sendEmptyMessage(ONSTOPPED);
	}

	public void onFailed() {
		handler.sendEmptyMessage(ONFAILED);
	}

	@Override
	public void onProgress(float progress, int draftId) {
		onProgress(progress);
	}

	@Override
	public void onCompleted(int draftId, String key) {
		// Also called for each node synced; the run ends with "allComplete" (or "onlyDiary").
		if ("allComplete".equals(key) || "onlyDiary".equals(key)) {
			onCompleted();
		}
	}

	@Override
	public void onStopped(int draftId) {
		onStopped();
	}

	@Override
	public void onFailed(int draftId) {
		onFailed();
	}
	
	/**
	 * Cover, diary-finish and image-delete events need no action on this screen.
	 */
	@Override
	public void onCoverCompleted(int draftId) {
		
	}
	
	@Override
	public void onCoverProgress(float progress, int draftId) {
		
	}
	
	@Override
	public void onDiaryFinish(int draftId, String key) {
		
	}
	
	@Override
	public void onImageDelete(int draftId) {
		
	}

}
