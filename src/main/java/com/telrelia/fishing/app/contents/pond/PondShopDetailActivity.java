/*
 * Shows one shop's details as a list and lets the user favorite, score and comment on it. onCreate
 * registers one receiver for five broadcast actions, then passes the launch extras to getViewData,
 * which looks the shop up in ShopCache by its id. The receiver feeds results back into
 * getViewData, mFavirote and the adapter, and it also ends progress dialogs and shows toasts. The
 * adapter draws one loading row until setViewNormal switches it to five detail rows built from
 * mInfo and mGallary.
 */
package com.telrelia.fishing.app.contents.pond;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.contents.CommentActivity;
import com.telrelia.fishing.app.contents.maps.BaiduMapShowActivity;
import com.telrelia.fishing.app.logics.FavoriteLogic;
import com.telrelia.fishing.app.logics.MessageLogic;
import com.telrelia.fishing.app.logics.ShopLogic;
import com.telrelia.fishing.beans.GetShopInfoResult;
import com.telrelia.fishing.caches.PondCache;
import com.telrelia.fishing.caches.ShopCache;
import com.telrelia.fishing.dialog.SorceDialog;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.view.AlbumPicsImageView;
import com.telrelia.fishing.view.items.BasicInfoFishingDetailSpot;
import com.telrelia.fishing.view.items.DescriptionItem;
import com.telrelia.fishing.view.items.DistanceItem;
import com.telrelia.fishing.view.items.ListLoadingItem;
import com.telrelia.fishing.view.items.PicsItem;

public class PondShopDetailActivity extends TitleBaseActivity {
	private EditText mComment;
	private TextView mShowComment;
	private ListView mListView;
	/**
	 * The shop being shown. It stays null until a cache lookup or
	 * ShopLogic.getShopDetailInfoResult returns one, so handlers that need the shop id check it
	 * first.
	 */
	private GetShopInfoResult.ShopInfo mInfo;

	private ListAdapter mAdapter;
	private SorceDialog mDialog;

	/**
	 * Toggled by mMoreDesp to pick between a 3-line and a 100-line description.
	 */
	private boolean mMore = false;
	/**
	 * Gallery image URLs parsed from mInfo.gallery. When it is null, the pictures row is left
	 * empty.
	 */
	private String[] mGallary = null;
	private boolean mFavirote = false;//鱼塘是否收藏过
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.telrelia.finshing_intent_get.shop.info");
		mFilter.addAction("com.telrelia.finshing_intent_get.shop.comment");
		mFilter.addAction("com.telrelia.get_shop_status");
		mFilter.addAction("com.telrelia.set_shop_status");
		mFilter.addAction("com.telrelia.send_comment_finish");
		// One receiver handles all five actions, and onReceive tells them apart by the action
		// string.
		registerReceiver(mBroadcastReceiver, mFilter);

		setTitleTxt(R.string.fishing_shop);
		setTitleContent(R.layout.activity_fishingpoint_detail);
		mComment = (EditText) findViewById(R.id.comment_edit);

		mShowComment = (TextView) findViewById(R.id.num);
		mShowComment.setOnClickListener(m2Comment);
		mComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL covers the Enter key on a hardware keyboard. Returning true consumes
				// the action. The Enter key comes here on its press and again on its release;
				// only the press sends.
				if ((actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_SEARCH)
						&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
					// Before shop data has loaded there is no shop id to comment on, so the key is
					// consumed and nothing is sent.
					if (mInfo == null) {
						return true;
					}
					showProgressDialog(true, R.string.comment_post);
					// The result comes back as the send_comment_finish broadcast, which hides the
					// progress dialog shown just above.
					MessageLogic.sendComment(getApplicationContext(),
							mFinalHttp, 0, mComment.getText().toString(), 11,
							mInfo.shop_id);
					return true;
				}
				return false;
			}
		});

		mListView = (ListView) findViewById(R.id.list);
		mAdapter = new ListAdapter(getApplicationContext());
		mListView.setAdapter(mAdapter);

		mRightBtn.setVisibility(View.INVISIBLE);

		// getExtras returns null when the intent has no extras. getViewData then closes the screen
		// through setViewError.
		Bundle bundle = getIntent().getExtras();
		getViewData(bundle);

	}

	@Override
	protected void onDestroy() {
		// The receiver is removed before the superclass teardown, so no broadcast reaches views of
		// a destroyed activity.
		unregisterReceiverSafe(mBroadcastReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.telrelia.finshing_intent_get.shop.info".equals(action)) {// 获取鱼塘信息
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");
					if (success) {
						// The broadcast bundle is expected to carry the shop id again, so
						// getViewData runs a second pass against the cache.
						getViewData(bundle);
					} else {
						setViewError();
					}
				}
			}else if ("com.telrelia.finshing_intent_get.shop.comment".equals(action)) {// 评分结果
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");
					if (success) {
						makeToast(R.string.score_success);
					} else {
						makeToast(R.string.score_failure);
					}
				}
				// The progress dialog is hidden even when the bundle is null, so it cannot be left
				// on screen.
				hideProgressDialog();
			} else if ("com.telrelia.get_shop_status".equals(action)) { // 获取鱼塘状态
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");
					if (success) {
						// Only a status of exactly 1 counts as favorited. Any other value, or a
						// failed request, gives false.
						mFavirote = (bundle
								.getInt("com.telrelia.extra_favorite_status") == 1) ? true : false;
					} else {
						mFavirote = false;
					}
					// This is the usual way out of the loading row when the favorite status was
					// not settled in getViewData.
					setViewNormal();
				}
			} else if ("com.telrelia.set_shop_status".equals(action)) { // 设置鱼塘状态

				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");
					if (success) {
						mFavirote = true;
						// The refresh redraws the header row so its arrow shows as selected. On
						// failure mFavirote keeps its old value.
						mAdapter.notifyDataSetChanged();
						makeToast(R.string.faviroe_success);
					} else {
						makeToast(R.string.faviroe_failure);
					}
				}
			}else if("com.telrelia.send_comment_finish".equals(action)){//评论完成
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");
					if (success) {
						mComment.setText("");
						hideKeyboard(mComment);
						makeToast(R.string.comment_success);
						// Clears the pond cache after a successful comment, so data read from it
						// later is loaded again.
						PondCache.clear();
					} else {
						hideKeyboard(mComment);
						makeToast(R.string.comment_failure);
					}
				}
				hideProgressDialog();
			}
		}
	};

	/**
	 * The row order is fixed by the TYPE values, because getItemViewType returns the position
	 * itself: 0 header, 1 phone, 2 address, 3 pictures, 4 description.
	 */
	private class ListAdapter extends BaseAdapter {
		private final int TYPE_LOADING = -1;
		private final int TYPE_INSTRUCT = 0;
		private final int TYPE_TEL = 1;
		private final int TYPE_POS = 2;
		private final int TYPE_PICS = 3;
		private final int TYPE_DESP = 4;
		private final int TYPE_BASE_COUNT = 5;// 基础项的数量

		// 0: 正常, 1: 加载中
		private int mState;
		private Context mContext;

		public ListAdapter(Context context) {
			mContext = context;
			mState = 1;
		}

		public void setStatus(int state) {
			mState = state;
		}

		@Override
		public int getCount() {
			if (mState != 1) {
				// In the normal state all five rows are always shown, whatever fields mInfo has.
				return TYPE_BASE_COUNT;
			}
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0L;
		}

		@Override
		public int getViewTypeCount() {
			return 5 + 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (mState == 1) {
				return TYPE_LOADING;
			}
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// A new view is built on every call and convertView is never reused, so each row
			// always reflects the current mInfo and mFavirote.
			if (mState == 1) {
				view = new ListLoadingItem(mContext);
			} else if (mState == 0) {

				switch (getItemViewType(position)) {

				case TYPE_DESP: {
					DescriptionItem item = new DescriptionItem(mContext);
					view = item;
					item.desripiton.setMaxLines(100);
					item.more.setVisibility(View.GONE);
					item.desripiton.setText(mInfo.content);
				}
					break;
				case TYPE_INSTRUCT: {
					BasicInfoFishingDetailSpot item = new BasicInfoFishingDetailSpot(
							mContext);
					view = item;
					item.mImg.setImageResource(R.drawable.default_shop);
					ImageUtils.displayImage(item.mImg, mInfo.cover,
							R.drawable.default_shop);
					// The arrow shows the favorite state. Its click handler only sends a request
					// while the shop is not yet a favorite.
					item.mArrow.setSelected(mFavirote);
					item.mArrow.setOnClickListener(mFaviroteClick);
					item.mMoney.setVisibility(View.INVISIBLE);
					item.mStar.setRating(mInfo.score);
					// Tapping the stars opens the score dialog through mScoreCommit.
					item.mStar.setOnClickListener(mScoreCommit);
					item.mTime.setText(getString(R.string.point_detail_commit_time, TimeUtils.getData(mInfo.dateline)));
					item.mTitle.setText(mInfo.shop_name);
					item.mUser.setText(mInfo.nickname);
				}
					break;
				case TYPE_POS: {
					DistanceItem item = new DistanceItem(mContext);
					view = item;
					item.distance.setText(getString(R.string.detail_postion,mInfo.address,100));
					
					item.setOnClickListener(m2BaiduMapActivity);
				}
					break;
				case TYPE_TEL: {
					view = LayoutInflater.from(mContext).inflate(R.layout.pond_tel_commit, null);
					((TextView) view.findViewById(R.id.tele)).setText(getString(R.string.pond_tel, mInfo.phone));
				}
					break;
				case TYPE_PICS: {
					PicsItem item = new PicsItem(mContext);
					view = item;
					if (mGallary != null) {
						for (int i = 0; i != mGallary.length; i++) {
							AlbumPicsImageView img = new AlbumPicsImageView(mContext);
							img.setPadding(0, 0, 10, 0);
							img.mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							// Quotes are stripped from each entry. For example, gallery ["a","b"]
							// is cut to "a","b in getViewData and split into "a" and "b, and both
							// become plain a and b here.
							String imgurl = mGallary[i].replace("\"", "");
							
							ImageUtils.displayImage(img.mImageView,imgurl,R.drawable.default_shop);
							item.mLayout.addView(img);
						}
					}
				}
					break;

				default:
					break;
				}
			}
			return view;
		}
	}

	public void getViewData(Bundle bundle) {
		if (bundle != null) {
			int id = bundle.getInt("com.telrelia.extra_shop_id", -1);
			// A missing id reads as -1, and the screen is closed instead of showing an empty list.
			if (id == -1) {
				setViewError();
				return;
			}
			mInfo = (GetShopInfoResult.ShopInfo) ShopCache
					.getObject(ShopLogic.getShopDetailInfoKey(id));
			if (mInfo == null) {
				// On a cache miss, mInfo takes whatever the call returns, and the view stays in
				// the loading state. A later shop.info broadcast runs getViewData again.
				mInfo = ShopLogic.getShopDetailInfoResult(
						getApplicationContext(), mFinalHttp, id);
			} else {
				if (mInfo.gallery != null) {
					// For a string longer than 4 characters, the first character and the last two
					// are dropped before splitting on commas. For example, ["a","b"], which is 9
					// characters, keeps indices 1 to 6. A shorter string gives no pictures.
					if(mInfo.gallery.length()>4){
						mGallary = mInfo.gallery.substring(1,
								mInfo.gallery.length() - 2).split(",");
					}else{
						mGallary = new String[0];
					}
					
				}
				mShowComment.setText(String.valueOf(mInfo.count_comment));
				// A null result sets the view normal at once, with the shop not favorited.
				// Otherwise the loading row stays until the get_shop_status broadcast calls
				// setViewNormal.
				if (FavoriteLogic.isFavaorite(getApplicationContext(),
						mFinalHttp, 1,
						mInfo.shop_id) == null) {
					// 不存在，说明获取服务器最新的数据
					mFavirote = false;
					setViewNormal();
				}
			}
		} else {
			setViewError();
		}
	}

	public void setViewNormal() {
		// Switching the adapter state changes getCount from 1 to 5, and the notify call makes the
		// list redraw with the detail rows.
		mAdapter.setStatus(0);
		mAdapter.notifyDataSetChanged();
	}

	public void setViewError() {
		makeToast(R.string.detail_error);
		// Shows the error toast and then leaves this screen through back().
		back();
	}

	public View.OnClickListener m2BaiduMapActivity = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PondShopDetailActivity.this,
					BaiduMapShowActivity.class);
			// The shop id is passed to the map screen only when the shop has bdmap data. Without
			// it the map screen starts with no extras.
			if (mInfo.bdmap != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("com.telrelia.extra_shop_id", mInfo.shop_id);
				intent.putExtras(bundle);
			}

			if (intent != null) {
				startActivity(intent);
			}
		}
	};

	public View.OnClickListener m2Comment = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mInfo == null) {
				return;
			}
			Intent intent = new Intent(PondShopDetailActivity.this,
					CommentActivity.class);
			Bundle bundle = new Bundle();
			// Opens the comment screen for this shop with the same type value, 11, that the inline
			// comment box sends.
			bundle.putInt("com.telrelia.extra_comment_type",
					11);
			bundle.putInt("com.telrelia.extra_comment_id", mInfo.shop_id);
			intent.putExtras(bundle);
			if (intent != null) {
				startActivity(intent);
			}
		}
	};

	public View.OnClickListener mScoreCommit = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The dialog is created on first use and reused, so getScore later reads from the same
			// instance that was shown.
			if (mDialog == null) {
				mDialog = new SorceDialog(PondShopDetailActivity.this,
						mOnConfirmBtnClickListener);
			}
			mDialog.show();
		}
	};
	private View.OnClickListener mOnConfirmBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Sends the chosen score with a fixed comment text. The outcome arrives as the
			// shop.comment broadcast, which shows a success or failure toast.
			ShopLogic.createScoreScoreResult(getApplicationContext(),
					mFinalHttp, mInfo.shop_id, mDialog.getScore(), "不错");
			mDialog.dismiss();
		}
	};

	public View.OnClickListener mMoreDesp = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DescriptionItem view = (DescriptionItem) v;
			// Each tap flips the state, and the description is then cut to 3 lines or opened to
			// 100.
			mMore = !mMore;
			view.more.setSelected(mMore);
			if (mMore) {
				view.desripiton.setMaxLines(3);
			} else {
				view.desripiton.setMaxLines(100);
			}
		}
	};

	private View.OnClickListener mFaviroteClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!mFavirote) {
				FavoriteLogic.createFavoriteResult(getApplicationContext(),
						mFinalHttp, 1,
						mInfo.shop_id);
			}
		}
	};

}
