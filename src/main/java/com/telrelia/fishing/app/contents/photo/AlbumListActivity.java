/*
 * Shows the photos of one album in a paged grid and lets the user add a new photo to that album.
 * onCreate reads the album id and title from the launching intent and fills the adapter with
 * whatever PhotoLogic.getUserAlbumImgList returns. It also registers a receiver, and broadcasts to
 * that receiver drive the rest of the flow. Adding a photo is a chain of steps. The add button
 * opens the picture-source dialog, and TakePic captures or picks an image. The take-pic broadcast
 * then opens the editor, and confirming uploads the file through UpYunApi. The upload broadcast
 * passes the resulting URL, with the stored title and description, to PhotoLogic.uploadImg, and
 * its finish broadcast clears the cached page and reloads the list. mUploadImgPath, mPhotoTitle
 * and mDescription carry state between these steps.
 */
package com.telrelia.fishing.app.contents.photo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telrelia.fishing.Manifest;
import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.AdapterState;
import com.telrelia.fishing.adapters.AlbumPhotoListAdapter;
import com.telrelia.fishing.adapters.PageOnScrollListener;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.logics.PhotoLogic;
import com.telrelia.fishing.beans.GetUserAlbumImgListResult;
import com.telrelia.fishing.caches.PhotoCache;
import com.telrelia.fishing.dialog.GetPicDialog;
import com.telrelia.fishing.dialog.PhotoDetailEditorDialog;
import com.telrelia.fishing.utils.TakePic;
import com.upyun.UpYunApi;

import java.util.List;

public class AlbumListActivity extends TitleBaseActivity implements
		GetPicDialog.OnGetPicDialogBtnsClickListener,
		PhotoDetailEditorDialog.OnPhotoDetailDialogClickListener {

	/**
	 * Set to -1 when the intent has no album id; onCreate loads data only for positive ids and
	 * otherwise shows an error and leaves.
	 */
	private int mAlbumId;
	private String mTitle;
	/**
	 * Local path of the chosen or captured image, written by both onActivityResult and the
	 * take-pic broadcast, and read when dialog 5 is built.
	 */
	private String mUploadImgPath;
	/**
	 * Title and description typed in the editor, held here until the upload broadcast arrives with
	 * the hosted image URL.
	 */
	private String mPhotoTitle;
	private String mDescription;

	private GridView mGridView;
	private AlbumPhotoListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.telrelia.finshing_intent_get_user_albumn_img_list_finish");
        mFilter.addAction("com.telrelia.fishing_intent_upload_youpai_finish");
		mFilter.addAction("com.telrelia.fishing_intent_take_pic_finish");
        mFilter.addAction("com.telrelia.finshing_intent_upload_img_finish");
        // Only senders holding Manifest.permission.BROADCAST reach this receiver; it is registered
        // before the first list request so that its finish broadcast can be handled.
        registerReceiver(mBroadcastReceiver, mFilter, Manifest.permission.BROADCAST, null);

		Intent intent = getIntent();
		if (intent != null) {
			mAlbumId = intent.getIntExtra("com.telrelia.extra_album_id", -1);
            mTitle = intent.getStringExtra("com.telrelia.extra_album_title");
		}
        setTitleContent(R.layout.activity_album_list);
		setTitleTxt(mTitle);

        mLeftBtn.setVisibility(View.INVISIBLE);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setBackgroundResource(R.drawable.title_add_btn);
        mRightBtn.setOnClickListener(mOnAddBtnClickListener);

		mAdapter = new AlbumPhotoListAdapter(this);
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(onPhotoItemClickListener);

		if (mAlbumId > 0) {
            // A non-null result is shown at once; the list-finish branch of the receiver fills the
            // adapter from PhotoCache for the same key.
            List<GetUserAlbumImgListResult.UserPhoto> photos = PhotoLogic.getUserAlbumImgList(getApplicationContext(), mFinalHttp,
					mAlbumId);
			// The cache key is the endpoint path with the album id appended, so album 12 gives
			// "/photo/getUserAlbumImgList.php12"; the receiver and the upload-finish branch build
			// the same string, so the formats must match.
			String key = "/photo/getUserAlbumImgList.php" + mAlbumId;
			if (photos != null) {
				mAdapter.resetData(photos);
				mAdapter.setMaxCount(PhotoCache.getPageCount(key));
				mAdapter.setState(AdapterState.STATE_NORMAL);
			}
			// The key and the album-id param let PageOnScrollListener fetch further pages, and
			// AlbumPhotoDetailActivity reads the cached page through mAdapter.mKey.
			mAdapter.setAdapterKey(key);
			mAdapter.putParam("com.telrelia.extra_album_id", mAlbumId);
			mGridView.setOnScrollListener(new PageOnScrollListener(mAdapter,
					mFinalHttp));
		} else {
			makeToast(R.string.error_unknow);
			back();
		}
	}

	/**
	 * 打开浏览相册的详细信息
	 */
	private AdapterView.OnItemClickListener onPhotoItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
            // The photo is read from the cell's tag, so a tap on a cell with no tag does nothing.
            GetUserAlbumImgListResult.UserPhoto photoBase = (GetUserAlbumImgListResult.UserPhoto) view.getTag();
			if (photoBase != null) {
				Intent intent = new Intent();
				// Only the position and the cache key are passed; the detail screen rebuilds its
				// list from PhotoCache, so the page must still be cached at that point.
				intent.putExtra("com.telrelia.extra_position", position);
				intent.putExtra("com.telrelia.extra_adapter_key", mAdapter.mKey);
				intent.setClass(AlbumListActivity.this,
						AlbumPhotoDetailActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		}
	};

	/**
	 * 创建照片对话框
	 */
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		Dialog customerDialog = null;
		// Id 3 is the picture-source dialog, opened by the add button; id 5 is the editor for
		// mUploadImgPath, opened after a picture is taken.
		switch (id) {
		case 5:
			PhotoDetailEditorDialog detailDialog = new PhotoDetailEditorDialog(
					AlbumListActivity.this);
			detailDialog.setPath(mUploadImgPath);
			detailDialog.setListener(this);
			detailDialog.show();
			break;

		case 3:
			GetPicDialog getPicDialog = new GetPicDialog(this);
			getPicDialog.setListener(this);
			customerDialog = getPicDialog;
			break;

		default:
			customerDialog = super.onCreateDialog(id);
			break;
		}
		return customerDialog;
	}

    /**
     * 添加照片按钮，弹出拍照选择界面
     */
    private View.OnClickListener mOnAddBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
			showDialog(3);
        }
    };

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.telrelia.finshing_intent_get_user_albumn_img_list_finish"
					.equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");
					// The key is built from the album id in the broadcast, using the same format
					// as in onCreate.
					int albumid = bundle.getInt("com.telrelia.extra_album_id", -1);
					String key = "/photo/getUserAlbumImgList.php" + albumid;
					if (success) {
						List<GetUserAlbumImgListResult.UserPhoto> photos = PhotoCache
								.getPageData(key);
						if (photos != null) {
							mAdapter.resetData(photos);
							mAdapter.setMaxCount(PhotoCache.getPageCount(key));
							mAdapter.setState(AdapterState.STATE_NORMAL);
						}
					} else {
						// A failed load marks the adapter as errored and leaves its existing data
						// in place.
						mAdapter.setState(AdapterState.STATE_ERROR);
					}
				}
			} else if ("com.telrelia.fishing_intent_upload_youpai_finish"
					.equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");
					if (success) {
						String url = bundle
								.getString("com.telrelia.extra_pic_url");
						if (url != null) {
							// Second upload stage: the hosted URL is sent together with the title
							// and description saved by onConfirmBtnClick.
							PhotoLogic.uploadImg(getApplicationContext(), mFinalHttp,
									mPhotoTitle, mDescription, url, mAlbumId);
						}
					} else {
						makeToast(R.string.upload_photo_error);
					}
				}
			} else if ("com.telrelia.fishing_intent_take_pic_finish"
					.equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					String path = bundle.getString("com.telrelia.extra_pic_url");
					// The path is stored before showDialog(5), because onCreateDialog passes
					// mUploadImgPath to the editor.
					mUploadImgPath = path;
					showDialog(5);
				}
            } else if ("com.telrelia.finshing_intent_upload_img_finish"
                    .equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    boolean success = bundle
                            .getBoolean("com.telrelia.extra_success");
                    if (success) {
                        makeToast(R.string.create_photo_success);
                        // Clearing both the adapter and the cached page makes the reload start
                        // from the first page; its result comes back through the list-finish
                        // branch.
                        mAdapter.clearData();
                        String key = "/photo/getUserAlbumImgList.php" + mAlbumId;
                        PhotoCache.clearPage(key);
                        PhotoLogic.getUserAlbumImgList(getApplicationContext(), mFinalHttp,
                                mAlbumId);
                    } else {
                        makeToast(R.string.create_photo_error);
                    }
                }
            }
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Stores the value that TakePic derives from the camera or gallery result before the
		// superclass handles that result.
		mUploadImgPath = TakePic.onActivityResult(this, requestCode,
				resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCaptureClicked() {
		TakePic.getPicFromCapture(this, false);
	}

	@Override
	public void onPickClicked() {
		TakePic.getPicFromPick(this, false);
	}

	@Override
	public void onCancelBtnClick() {
	}

	@Override
	public void onConfirmBtnClick(String path, String title, String description) {
		// Kept in fields because uploadImg needs them only after the UpYun upload reports its URL
		// by broadcast.
		mPhotoTitle = title;
		mDescription = description;
		// Its result comes back as the upload broadcast carrying extra_pic_url, which is handled
		// in the receiver.
		UpYunApi.upLoadImage(getApplicationContext(), path);
	}

}
