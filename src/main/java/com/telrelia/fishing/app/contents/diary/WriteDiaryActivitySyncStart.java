/*
 * Shows how many images of a diary still need uploading, and roughly how large they are, before a
 * sync begins. For each item, onCreate asks DiarySyncTask for the bytes to upload, counts items
 * with a size above zero, and formats the total as KB or MB. onResume reloads the diary from the
 * local database by id when a stored copy exists. The start button sets a result with
 * "finish"=true, opens the syncing screen with the diary, and closes this one.
 */
package com.telrelia.fishing.app.contents.diary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.DiaryCreateItem;
import com.telrelia.fishing.api.DiaryCreateModel;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.logics.DiarySyncTask;
import com.telrelia.fishing.db.DiaryDbModel;

import java.text.DecimalFormat;

public class WriteDiaryActivitySyncStart extends TitleBaseActivity implements
		View.OnClickListener {

	private TextView imagesCountTextView;
	private TextView imagesSizeTextView;
	private DiaryCreateModel diary = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleTxt("同步历程");
		setTitleContent(R.layout.activity_write_diary_sync_start);
		initImageLoader();
		initView();

		if (getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			if (extras.get("diary") != null) {
				this.diary = (DiaryCreateModel) extras.get("diary");

				// 初始化 "需要上传的照片"
				long totalSize = 0;
				long totalCount = 0;
				for (DiaryCreateItem item : diary.getItems()) {
					// Items that report size 0 add nothing to the total and are not counted.
					long size = DiarySyncTask.fileSizeNeedToUploadForImageNode(item);
					totalSize += size;
					if (size > 0) {
						totalCount++;
					}
				}
				imagesCountTextView.setText(totalCount + "张");

				// Integer division truncates to whole KB, so the "#.#" pattern shows no decimals.
				// 52,000 bytes gives 50, shown as "约 50KB", and anything under 1024 bytes is shown
				// as "约 1KB".
				totalSize = totalSize / 1024;
				if (totalSize < 1) {
					imagesSizeTextView.setText("约 1KB");
				} else if (totalSize < 100) {
					imagesSizeTextView.setText("约 "
							+ new DecimalFormat("#.#").format(totalSize) + "KB");
				} else if (totalSize < 1000) {
					imagesSizeTextView.setText("约 " + (int) totalSize + "KB");
				} else {
					// From 1000KB up, the total is shown in MB with one decimal: 1,536,000 bytes
					// is 1500KB, and 1500/1024 is about 1.46, shown as "约 1.5MB".
					imagesSizeTextView.setText("约 "
							+ new DecimalFormat("#######.#").format(totalSize
									/ 1024f) + "MB");
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (this.diary != null) {
			// If no stored copy is found, the diary passed in keeps being used.
			DiaryCreateModel model = DiaryDbModel.loadDiaryById(this, this.diary.getId());
			if (model != null) {
				diary = model;
			}
		}
	}

	private void initView() {
		findViewById(R.id.startSyncButton).setOnClickListener(this);
		imagesCountTextView = (TextView) findViewById(R.id.imagesCountTextView);
		imagesSizeTextView = (TextView) findViewById(R.id.imagesSizeTextView);
		
		if (this.diary != null) {
			for (DiaryCreateItem item : this.diary.getItems()) {
				if (item.getImagePath().startsWith("/")) {
					// 需要上传的照片
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.startSyncButton) {
			Intent intent = new Intent();
			intent.putExtra("finish", true);
			// The result is set before finish so that the launching activity gets "finish"=true
			// once this screen closes.
			setResult(RESULT_CANCELED, intent);
			
			Intent intent1 = new Intent();
			intent1.putExtra("diary", (Parcelable) this.diary);
			intent1.setClass(this, WriteDiaryActivitySyncing.class);
			startActivity(intent1);
			// Finishing after starting the syncing screen means going back from it does not return
			// here.
			finish();
		}
	}

}
