/*
 * Shows a photo section and a video section in one ViewPager, with a slide title that picks the
 * section's adapter and a title button whose action follows the current photo page. Dialogs let
 * the user take or pick a picture, describe it, or name a new album. A picture is uploaded to
 * UpYun first, and its returned URL is then posted with the stored title and description through
 * PhotoLogic. Results for lists, uploads and album creation come back as broadcasts, and the
 * receiver writes them into the adapters. The isOnTheBackGround and mUploading flags decide which
 * of these broadcasts are handled.
 */
package com.telrelia.fishing.app.contents.photo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.telrelia.fishing.Manifest;
import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.AlbumPageAdapter;
import com.telrelia.fishing.adapters.AlbumVideosPageAdapter;
import com.telrelia.fishing.app.MainActivity;
import com.telrelia.fishing.app.logics.PhotoLogic;
import com.telrelia.fishing.app.logics.VideoLogic;
import com.telrelia.fishing.beans.GetUserAlbumListResult;
import com.telrelia.fishing.beans.GetVideoListResult;
import com.telrelia.fishing.beans.GetVideoTypeResult;
import com.telrelia.fishing.beans.PhotoInfo;
import com.telrelia.fishing.caches.PhotoCache;
import com.telrelia.fishing.caches.VideoCache;
import com.telrelia.fishing.dialog.EditorDialog;
import com.telrelia.fishing.dialog.GetPicDialog;
import com.telrelia.fishing.dialog.PhotoDetailEditorDialog;
import com.telrelia.fishing.utils.TakePic;
import com.telrelia.fishing.view.SlideTitleView;
import com.upyun.UpYunApi;

import java.util.List;

public class AlbumActivity extends MainActivity implements
		GetPicDialog.OnGetPicDialogBtnsClickListener, EditorDialog.onEditorDialogOnClickListener,
		PhotoDetailEditorDialog.OnPhotoDetailDialogClickListener {
	/**
	 * Both adapters are created lazily on the first slide-title click for their section and then
	 * reused. Until then, broadcasts that reach them find them null.
	 */
	private AlbumPageAdapter albumPageAdapter;
	private AlbumVideosPageAdapter albumVideosAdapter;

	/**
	 * Values of mCurTitlePos that are matched against the SlideTitleView item positions.
	 */
	private final int TITLE_ITEM_PHOTO = 0;
	private final int TITLE_ITEM_VIDEOS = 1;

	private PagerTabStrip mStrip;
	private ViewPager mPager;
	private ImageView mRightBtn;

	/**
	 * The section the slide title last selected. The page listener reads it to decide whether the
	 * right button applies.
	 */
	private int mCurTitlePos = 0;

	private SlideTitleView mSlideTitleView;
	/**
	 * True between onPause and onResume. While it is set, the receiver drops most broadcasts.
	 */
	private boolean isOnTheBackGround = false;
	/**
	 * Set when an UpYun upload starts and cleared when its finish broadcast arrives, so that this
	 * one result is still handled while the activity is in the background.
	 */
	private boolean mUploading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so that the value is already set while the base class's
		// onCreate runs.
		mCurPos = 1;
		super.onCreate(savedInstanceState);

		// The receiver is registered before the layout exists, and it stays registered until
		// onDestroy.
		prepareBroadcast();

		setChildContent(R.layout.activity_ablum);
		mStrip = (PagerTabStrip) findViewById(R.id.strip);
		mStrip.setTextColor(getResources().getColor(R.color.dark_color));
		mStrip.setTabIndicatorColorResource(R.color.blue_color);
		mPager = (ViewPager) findViewById(R.id.viewpager);

		mRightBtn = (ImageView) findViewById(R.id.title_right);
		mRightBtn.setOnClickListener(mCameraOnClickListener);

		mSlideTitleView = (SlideTitleView) findViewById(R.id.slide_title);
		mSlideTitleView.setOnSlideItemClickListener(onSlideItemListener);

		mPager.setOnPageChangeListener(mPageChangeListener);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isOnTheBackGround = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isOnTheBackGround = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that was registered in onCreate, before the base class tears
		// down.
		unregisterReceiverSafe(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * 注册消息
	 */
	public void prepareBroadcast() {
		// Each action here has its own branch in mBroadcastReceiver. An action added here without
		// a branch would be received and ignored.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.telrelia.finshing_intent_get_photo_list");
		mFilter.addAction("com.telrelia.finshing_intent_get_video_list");
		mFilter.addAction("com.telrelia.finshing_intent_get_video_type");
		mFilter.addAction("com.telrelia.finshing_intent_get_user_albumn_list_finish");
		mFilter.addAction("com.telrelia.fishing_intent_upload_youpai_finish");
		mFilter.addAction("com.telrelia.finshing_intent_create_album_finish");

		mFilter.addAction("com.telrelia.fishing_intent_take_pic_finish");
		mFilter.addAction("com.telrelia.finshing_intent_upload_img_finish");

		// Because of the permission argument, only senders that hold Manifest.permission.BROADCAST
		// are delivered to this receiver.
		registerReceiver(mBroadcastReceiver, mFilter, Manifest.permission.BROADCAST, null);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// In the background every action is dropped except the UpYun finish while mUploading
			// is true. For example, a paused activity with mUploading true still handles the
			// upload result, but it ignores a photo-list result.
			if (isOnTheBackGround && !(mUploading
					&& "com.telrelia.fishing_intent_upload_youpai_finish".equals(action)))
				return;
			if ("com.telrelia.finshing_intent_get_photo_list".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if (success) {
						List<PhotoInfo> photos = PhotoCache
								.getPageData("/photo/getPhotoWallList.php");
						// If the extra is missing the count is -1. Page 0 of the photo adapter
						// holds the photo wall, and page 1 holds the user's albums.
						int count = bundle.getInt("com.telrelia.extra_count", -1);
						albumPageAdapter.resetData(0, photos);
						albumPageAdapter.setCount(0, count);
						albumPageAdapter.setState(0, 0);
					} else {
						albumPageAdapter.setState(0, 2);
					}
				}
			} else if ("com.telrelia.finshing_intent_get_user_albumn_list_finish"
					.equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					boolean network_error = bundle
							.getBoolean("com.telrelia.network_error");
					if (success) {
						List<GetUserAlbumListResult.Album> albums = PhotoCache
								.getPageData("/photo/getUserAlbumList.php");
						int count = bundle.getInt("com.telrelia.extra_count", -1);
						albumPageAdapter.resetData(1, albums);
						albumPageAdapter.setCount(1, count);
						albumPageAdapter.setState(1, 0);
					} else if (network_error) {
						albumPageAdapter.setState(1, 2);
					} else {
						albumPageAdapter.setState(1, 0);
					}
				}
			} else if ("com.telrelia.finshing_intent_get_video_list".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					int position = bundle.getInt("com.telrelia.extra_video_list_id");
					if (success) {
						int typeid = bundle.getInt("com.telrelia.extra_video_type");
						// The cache key joins the type and the page position without separators.
						// For example, typeid 3 and position 1 give
						// "/video/getVideoList.phptypeid=3position=1".
						String key = "/video/getVideoList.php"
								+ "typeid=" + typeid + "position="
								+ position;
						List<GetVideoListResult.Video> videos = VideoCache
								.getPageData(key);
						// Unlike the photo branches, the count is read from VideoCache under the
						// same key and not from the bundle.
						int count = VideoCache.getPageCount(key);
						albumVideosAdapter.setCount(position, count);
						albumVideosAdapter.resetData(position, videos);
						albumVideosAdapter.setState(position, 0);
					} else {
						albumVideosAdapter.setState(position, 2);
					}
				}
			} else if ("com.telrelia.finshing_intent_get_video_type".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if (success) {
						List<GetVideoTypeResult.VideoType> videoTypes = (List<GetVideoTypeResult.VideoType>) VideoCache
								.getObject("/video/getVideoTypeList.php");
						albumVideosAdapter.setPageType(videoTypes);
						// The strip is laid out again so that its tab titles reflect the new page
						// types.
						mStrip.requestLayout();
					}
				}
			} else if ("com.telrelia.fishing_intent_upload_youpai_finish".equals(action)) {
				// Cleared before the bundle is checked, so a result with no extras still ends the
				// pending upload.
				mUploading = false;
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if (success) {
						String url = bundle
								.getString("com.telrelia.extra_pic_url");
						if (url != null) {
							// Posts the uploaded URL together with the title and description that
							// onConfirmBtnClick saved.
							PhotoLogic.uploadImg(getApplicationContext(),
									mFinalHttp, mTitle, mDescription, url, -1);
						}
					} else {
						makeToast(R.string.upload_photo_error);
					}
				}
			} else if ("com.telrelia.finshing_intent_create_album_finish".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if (success) {
						makeToast(R.string.create_album_success);
						// The cached album page is cleared before the list is requested again.
						PhotoCache.clearPage("/photo/getUserAlbumList.php");
						PhotoLogic.getUserAlbumList(getApplicationContext(),
								mFinalHttp);
					} else {
						makeToast(R.string.create_album_fail);
					}
				}
			} else if ("com.telrelia.fishing_intent_take_pic_finish".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					String path = bundle.getString("com.telrelia.extra_pic_url");
					// The path has to be stored before showDialog, because onCreateDialog passes
					// mUploadImgPath to the detail dialog.
					mUploadImgPath = path;
					showDialog(PHOTO_DETAIL_DIALOG);
				}
			} else if ("com.telrelia.finshing_intent_upload_img_finish".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if (success) {
						makeToast(R.string.create_photo_success);
						// Empties photo page 0 and its cache, then fetches the photo wall again so
						// that the new picture can appear.
						albumPageAdapter.clearData(0);
						PhotoCache.clearPage("/photo/getPhotoWallList.php");
						PhotoLogic.getPhotoList(getApplicationContext(),
								mFinalHttp);
					} else {
						makeToast(R.string.create_photo_error);
					}
				}
			}
		}
	};

	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// In the photo section, page 0 gets the camera action and page 1 gets the create-album
			// action. Any other position leaves the button as it is.
			if (mCurTitlePos == TITLE_ITEM_PHOTO) {
				switch (position) {
				case 0:
					mRightBtn.setImageResource(R.drawable.camera);
					mRightBtn.setOnClickListener(mCameraOnClickListener);
					break;
				case 1:
					mRightBtn.setImageResource(R.drawable.title_add_btn);
					mRightBtn.setOnClickListener(mAddOnClickListener);
					break;
				}
			} else {
				mRightBtn.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	private View.OnClickListener mAddOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDialog(EDITOR_DIALOG);
		}
	};

	private View.OnClickListener mCameraOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDialog(GET_PIC_DIALOG);
		}
	};

	private SlideTitleView.onSlideItemListener onSlideItemListener = new SlideTitleView.onSlideItemListener() {
		@Override
		public void onSlideItemClick(int pos) {
			mCurTitlePos = pos;
			switch (pos) {
			case TITLE_ITEM_PHOTO:
				mRightBtn.setVisibility(View.VISIBLE);
				// The adapter is made once and kept, so switching sections reuses the same adapter
				// and its data.
				if (albumPageAdapter == null) {
					albumPageAdapter = new AlbumPageAdapter(AlbumActivity.this,
							mFinalHttp);
				}
				mPager.setAdapter(albumPageAdapter);
				// Called directly so that the right button matches whichever page is current after
				// the adapter swap.
				mPageChangeListener.onPageSelected(mPager.getCurrentItem());
				break;
			case TITLE_ITEM_VIDEOS:
				mRightBtn.setVisibility(View.INVISIBLE);
				if (albumVideosAdapter == null) {
					albumVideosAdapter = new AlbumVideosPageAdapter(
							AlbumActivity.this, mFinalHttp);
				}
				mPager.setAdapter(albumVideosAdapter);
				break;
			}
		}
	};
	
	/**
	 * Expects each clicked view to carry a GetVideoListResult.Video as its tag, and requests that
	 * video's info by its id.
	 */
	public View.OnClickListener m2VideoDetailInfo = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GetVideoListResult.Video item = (GetVideoListResult.Video) v.getTag();
			VideoLogic.getVideoInfoResult(getApplicationContext(), item.id, mFinalHttp);
		}
	};
	
	// ---------------Dialog
	private static final int GET_PIC_DIALOG = 3;
	private static final int EDITOR_DIALOG = 4;
	private static final int PHOTO_DETAIL_DIALOG = 5;

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		// Ids 3, 4 and 5 select the dialogs. Any other id goes to the base class.
		Dialog dialog;
		switch (id) {
		case GET_PIC_DIALOG:
			dialog = new GetPicDialog(this);
			((GetPicDialog) dialog).setListener(this);
			break;
		case EDITOR_DIALOG:
			dialog = new EditorDialog(this);
			((EditorDialog) dialog).setTitle(R.string.input_album_name);
			((EditorDialog) dialog).setListener(this);
			break;
		case PHOTO_DETAIL_DIALOG:
			PhotoDetailEditorDialog detailDialog = new PhotoDetailEditorDialog(
					this);
			// The detail dialog is built with the path that was stored just before showDialog.
			detailDialog.setPath(mUploadImgPath);
			detailDialog.setListener(this);
			detailDialog.show();
			// The detail dialog is shown here and null is returned, so no dialog is kept for this
			// id and each request builds a new one with the current path.
			dialog = null;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whatever TakePic returns replaces mUploadImgPath, and this happens before the base class
		// handles the result.
		mUploadImgPath = TakePic.onActivityResult(this, requestCode,
				resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCaptureClicked() {
		TakePic.getPicFromCapture(AlbumActivity.this, false);
	}

	@Override
	public void onPickClicked() {
		TakePic.getPicFromPick(AlbumActivity.this, false);
	}

	@Override
	public void mOnCancelBtnClick() {
	}

	@Override
	public void mOnConfirmBtnClick(EditorDialog dialog, String editor) {
		// 点击“创建相册”按钮
		if (editor == null || TextUtils.isEmpty(editor)) {
		} else {
			// A null or empty album name does nothing. Otherwise the album is created with an
			// empty string as the last argument.
			PhotoLogic.createAlbum(getApplicationContext(), mFinalHttp,
					editor, "");
		}
	}
	
	/**
	 * Picture path taken from TakePic or from the take-picture broadcast, and handed to the detail
	 * dialog.
	 */
	private String mUploadImgPath;

	/**
	 * mTitle and mDescription keep the detail dialog's input until the UpYun finish broadcast uses
	 * them.
	 */
	private String mTitle;

	private String mDescription;

	@Override
	public void onConfirmBtnClick(String path, String title, String description) {
		// 点击“发布”按钮
		mTitle = title;
		mDescription = description;
		// Set before the upload starts, so that its finish broadcast gets past the background
		// check in the receiver.
		mUploading = true;
		// Uploads the path the dialog returned. The receiver continues with the URL that comes
		// back.
		UpYunApi.upLoadImage(getApplicationContext(), path);
	}

	@Override
	public void onCancelBtnClick() {
	}

}
