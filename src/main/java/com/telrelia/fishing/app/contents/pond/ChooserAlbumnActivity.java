/*
 * Lets the user pick photos by album, or take a new one with the camera, and returns the chosen
 * paths to the caller under the extra "all_path". Albums from AlbumHelper fill a grid, and tapping
 * one opens ImageGridActivity with the exclusion list, imageNum and diaryFolder passed along. A
 * path that ImageGridActivity returns is passed straight back. A camera photo is first resized on
 * a worker thread and written under the diary storage folder. mHandler then hears from that
 * thread, broadcasts "image_select" and finishes.
 */
package com.telrelia.fishing.app.contents.pond;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TakePic;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.pic.chooser.AlbumHelper;
import com.telrelia.pic.chooser.ImageBucket;
import com.telrelia.pic.chooser.ImageBucketAdapter;
import com.telrelia.pic.chooser.ImageGridActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChooserAlbumnActivity extends TitleBaseActivity implements View.OnClickListener {

	List<ImageBucket> dataList;
	ImageBucketAdapter adapter;
	GridView gridView;
	AlbumHelper helper;
	public static Bitmap bimap;
	private ArrayList<String> exclude_image_paths = new ArrayList<String>();
	/**
	 * Keeps 0 unless the caller passes exclude_image_paths, because imageNum is only read inside
	 * that check.
	 */
	private int imageNum = 0;// 默认没传就是0
	private String diaryFolder = "";// 默认文件夹为空
	private boolean mblog;
	protected static final int COMPRESSSUCCESS = 3;
	protected static final String TAG = "ChooserAlbumnActivity";
	/**
	 * Created as a field, so it posts to the main thread and lets compressImg's worker finish the
	 * activity from there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMPRESSSUCCESS:
				Log.d(TAG, "接收到广播");
				hideProgressDialog();
				String[] allPath = (String[])msg.obj;
				intentJump(allPath);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContent(R.layout.activity_image_bucket);
		setTitleTxt("选择照片");
		mLeftBtn.setVisibility(View.VISIBLE);

		// 设置右边按钮，点击时，调用拍照功能
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText("拍照");
		mRightBtn.setOnClickListener(this);

		Intent intent = getIntent();
		// imageNum and diaryFolder are read only when exclude_image_paths is present, so without
		// it the defaults above stay.
		if (null != intent.getExtras().get("exclude_image_paths")) {
			exclude_image_paths = (ArrayList<String>) intent.getExtras().get("exclude_image_paths");
			imageNum = intent.getExtras().getInt("imageNum");
			diaryFolder = (String) intent.getExtras().get("diaryFolder");

		}
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		initData();
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		dataList = helper.getImagesBucketList(true);
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
	}

	/**
	 * 重写activity的onStart()方法，确保绘制出的是最新更新的相册
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Reloads the buckets each time the activity becomes visible, so photos added while it was
		// hidden show up; the adapter is null before initView.
		if (null != dataList) {
			Log.d("TAG", "dataList不为空");
			dataList = helper.getImagesBucketList(true);
			if (adapter != null) {
				adapter.refreshData(dataList);
			}
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		findViewById(R.id.leftButton).setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gridview);
		// 获取相册适配器
		adapter = new ImageBucketAdapter(this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ChooserAlbumnActivity.this, ImageGridActivity.class);
				// 传递选中的相册中的图片
				intent.putExtra("imagelist", (Serializable) dataList.get(position).imageList);
				intent.putExtra("position", position);
				// 把哪些图片已经选择过的信息，传递给相册
				intent.putExtra("exclude_image_paths", exclude_image_paths);
				intent.putExtra("imageNum", imageNum);
				intent.putExtra("diaryFolder", diaryFolder);
				// Request code 0; the reply reaches onActivityResult, where TakePic gets the first
				// chance to claim it.
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * 压缩照片方法，额外线程
	 */
	public void compressImg(final String[] allPath) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (String path : allPath) {
					// If a resize returns null, that file is skipped, but its path still goes into
					// the finished message.
					Bitmap bitmap = ImageUtils.resizeImage(path, 960);
					if (bitmap != null)
						Utils.bitmapConvertFile(Setting.sExternalStoragePath_diary, diaryFolder + "/", bitmap,
							path, 90);			
				}
				// Sent after every path has been tried, and it carries the original array, not new
				// file names.
				mHandler.sendMessage(mHandler.obtainMessage(COMPRESSSUCCESS,allPath));
			}
		}).start();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-empty path means the result came from the camera; anything else is treated as a
		// reply from ImageGridActivity.
		String imagePathTaken = TakePic.onActivityResult(this, requestCode, resultCode, data);
		if (!TextUtils.isEmpty(imagePathTaken)) {
			String[] allPath = { imagePathTaken };// 把拍照的图片路径放在这里，再压缩
			compressImg(allPath);
		}else if (data != null) {
			if (data.getExtras() != null) {
				// 从相册中接收图片路径，直接返回
				String[] allPath = (String[])data.getExtras().get("all_path");
				// With no "all_path" extra the activity stays open and no result is set.
				if (null != allPath) {
					setResult(RESULT_OK, new Intent().putExtra("all_path", allPath));
					finish();
				}
			}
		}
	}

	/**
	 * 
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftButton) {
			// Going back still returns RESULT_OK with an empty array, so the caller always
			// receives a String[] rather than a cancel.
			setResult(RESULT_OK, new Intent().putExtra("all_path", new String[] {}));
			finish();
		} else if (v == mRightBtn) {
			TakePic.getPicFromCapture(this, false);
		}
	}
	/***
	 * 发送图片选择广播，并返回结果
	 * @param allPath 所有的图片路径
	 */
	public void intentJump(String[] allPath) {
		Intent RefreshImageIntent = new Intent();
		RefreshImageIntent.setAction("image_select");
		RefreshImageIntent.putExtra("all_path", allPath);
		// Only camera photos reach this broadcast; paths chosen from an album are returned without
		// it.
		sendBroadcast(RefreshImageIntent);
		setResult(RESULT_OK, new Intent().putExtra("all_path", allPath));
		finish();
	}
}
