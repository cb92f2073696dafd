/*
 * Shows the phone's photo albums in a grid, loaded through AlbumHelper. Tapping an album opens
 * ImageGridActivity with that album's images, the caller's exclusion list and the image count. A
 * result comes back from either that grid or a camera capture started with the right button, and
 * is passed to the caller as a String array under "all_path". Leaving by the left button, back
 * key, home item or onBackPressed returns RESULT_OK with an empty array, so the caller always
 * finds an all_path extra.
 */
package com.telrelia.pic.chooser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.utils.TakePic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumnChooserActivity extends TitleBaseActivity implements
		View.OnClickListener {

	/**
	 * Filled in initData from the helper; a grid position is used as an index into this list.
	 */
	List<ImageBucket> dataList;
	GridView gridView;
	ImageBucketAdapter adapter;// 自定义的适配器
	AlbumHelper helper;
	public static Bitmap bimap;

	public static final String EXTRA_IMAGE_LIST = "imagelist";
	private static final String TAG = "AlbumnChooserActivity";

	/**
	 * Paths the caller has already chosen, forwarded to every grid screen; imageNum travels with
	 * them and stays 0 when this extra is absent.
	 */
	private ArrayList<String> imagePathsExclude = new ArrayList<String>();
	private int imageNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContent(R.layout.activity_image_bucket);
		setTitleTxt("选择照片");
		mLeftBtn.setVisibility(View.VISIBLE);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText("拍照");
		mRightBtn.setOnClickListener(this);
		helper = AlbumHelper.getHelper();
		// The helper is initialised with the application context before initData reads buckets
		// from it.
		helper.init(getApplicationContext());
		initData();
		initView();
		// Extras are read after initView, but the item listener reads these fields when tapped, so
		// late values still reach every grid it opens.
		if(getIntent().getExtras() != null ){
			Bundle bundle = getIntent().getExtras();
			if(bundle.get("exclude_image_paths") != null ){
				imagePathsExclude = (ArrayList<String>) bundle.get("exclude_image_paths");
				imageNum = bundle.getInt("imageNum");
			}
		}
	}

	private void initData() {
		dataList = helper.getImagesBucketList(true);
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_unfocused);
	}

	/**
	 * 初始化view视图
	 */
	private void initView() {
		findViewById(R.id.leftButton).setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Request code 0; the cast relies on the album's list being a Serializable
				// implementation at runtime, and each ImageItem is Serializable.
				Intent intent = new Intent(AlbumnChooserActivity.this,ImageGridActivity.class);
				intent.putExtra(EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);			
				intent.putExtra("exclude_image_paths", imagePathsExclude);
				intent.putExtra("position", position);
				intent.putExtra("imageNum", imageNum);
				startActivityForResult(intent, 0);
			}
		});


	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A camera photo reported by TakePic is checked before any grid result.
		String imagePathTaken = TakePic.onActivityResult(this, requestCode, resultCode, data);

		Log.d(TAG,"null");

		if(!TextUtils.isEmpty(imagePathTaken)){
            // The single captured path goes into a one-element array, so the caller gets the same
            // all_path shape as for gallery picks.
            String[] allPath = new String[1];
            allPath[0] = imagePathTaken;

            setResult(RESULT_OK, new Intent().putExtra("all_path", allPath));

			finish();

		}else if(data!=null && data.getExtras()!=null){
			// A true "finish" flag closes this screen; a non-null all_path is passed on to the
			// caller unchanged.
			if(data.getExtras().getBoolean("finish")){
				finish();
			}
			String[] allPath = (String[])data.getExtras().get("all_path");
			if(allPath!=null){
				setResult(RESULT_OK, new Intent().putExtra("all_path", allPath));
				finish();
			}
		}
	}


	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.leftButton){
            // Returns an empty array with RESULT_OK rather than cancelling, so callers can read
            // all_path without a null check.
            setResult(RESULT_OK, new Intent().putExtra("all_path", new String[]{}));
			finish();
		}else if(v == mRightBtn){
            TakePic.getPicFromCapture(this,false);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

            setResult(RESULT_OK, new Intent().putExtra("all_path", new String[]{}));
            finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
                setResult(RESULT_OK, new Intent().putExtra("all_path", new String[]{}));
                finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putExtra("all_path", new String[]{}));
        finish();
	}
}
