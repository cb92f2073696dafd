/*
 * Shows a swipeable gallery of images for one destination item, seeded from intent extras that
 * carry the first list, the start index and the paging values. The pager adapter draws one
 * zoomable, draggable image per held item. While fewer items are held than the server total, it
 * adds one trailing loading page, and creating that page requests the next page of items. Network
 * callbacks post their results to the Handler, which appends items, updates the paging state, and
 * refreshes the title and the adapter on the main thread. The like button toggles a like on the
 * current image through the server, and likeNodes records liked ids for this screen only.
 */
package com.telrelia.fishing.app.contents.pond;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.DestinationGetImageListResult;
import com.telrelia.fishing.api.DestinationGetImageListResultDataItem;
import com.telrelia.fishing.api.FavoriteCheckIsFavoriteResult;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.diary.DiaryCommentActivity;
import com.telrelia.fishing.app.contents.diary.DiaryDetailInfoActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class DiaodianImageDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ViewPager viewPager;
	/**
	 * Images loaded so far, where each index equals a pager position. onCreate replaces this list
	 * with the one from the intent.
	 */
	private ArrayList<DestinationGetImageListResultDataItem> data = new ArrayList<DestinationGetImageListResultDataItem>();
	private TextView titleTextView;
	/**
	 * Ids of images liked while this activity is open. Only the keys are read, and every value
	 * stored is true. It starts empty, so earlier likes show as not liked until a like attempt
	 * reports otherwise.
	 */
	private HashMap<Integer, Boolean> likeNodes = new HashMap<Integer, Boolean>();
	private int currentShowingImageIndex = 0;
	/**
	 * The server's total image count. While data.size() is below it, the adapter adds a loading
	 * page.
	 */
	private int totalCount;
	private int itemsCountPerPage;
	/**
	 * Sent with every page request and replaced by the value in each successful response.
	 */
	private int beginValue;
	private int itemId;
	private int itemTypeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diary_node_image_detail);
		initView();

		// Created before the extras are read because the Handler calls notifyDataSetChanged on
		// this field. It is attached to the pager only when extras exist.
		internalPageAdapter = new InternalPageAdapter();
		if (getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			// The caller must supply the "data" list. getInt returns 0 for any missing int extra,
			// so a missing page size arrives as 0, which the paging logic treats as unknown.
			data = (ArrayList<DestinationGetImageListResultDataItem>) extras
					.get("data");
			currentShowingImageIndex = extras.getInt("index");
			totalCount = extras.getInt("total_count");
			itemsCountPerPage = extras.getInt("items_count_per_page");
			beginValue = extras.getInt("begin_value");

			itemId = extras.getInt("item_id");
			itemTypeId = extras.getInt("item_type_id");

			// 设置pager
			viewPager.setAdapter(internalPageAdapter);
			// Must run before setCurrentImageInfo, which reads the index back from the pager.
			viewPager.setCurrentItem(currentShowingImageIndex);

			String title = (1 + currentShowingImageIndex) + "/" + data.size();
			titleTextView.setText(title);
			setCurrentImageInfo();
		}
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// Each page change re-reads the pager position and refreshes the title and the info panel.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setCurrentImageInfo();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		titleTextView = (TextView) findViewById(R.id.titleTextView);
		findViewById(R.id.likeButton).setOnClickListener(this);
		findViewById(R.id.commentButton).setOnClickListener(this);
		findViewById(R.id.gotoDiaryDetailButton).setOnClickListener(this);
		findViewById(R.id.gotoDiaryDetailButton).setVisibility(View.VISIBLE);
		findViewById(R.id.downloadButton).setVisibility(View.GONE);
		findViewById(R.id.leftButton).setOnClickListener(this);
	}

	/**
	 * Copies the pager position into currentShowingImageIndex, which onClick depends on. On the
	 * loading page only the title changes, to a loading text, and the other views keep the
	 * previous image's values.
	 */
	private void setCurrentImageInfo() {
		currentShowingImageIndex = viewPager.getCurrentItem();
		if (currentShowingImageIndex >= data.size()) {
			titleTextView.setText("加载中...");
		} else {
			String title = (1 + currentShowingImageIndex) + "/" + data.size();
			titleTextView.setText(title);

			DestinationGetImageListResultDataItem item = data
					.get(currentShowingImageIndex);
			if (TextUtils.isEmpty(item.getText())) {
				findViewById(R.id.contentTextView).setVisibility(View.GONE);
			} else {
				findViewById(R.id.contentTextView).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.contentTextView)).setText(item
						.getText());
			}
			((TextView) findViewById(R.id.datetimeTextView))
					.setText(TimeUtils.getDateTimeOfUnixTimestamp(item
							.getNodeDateline()));

			((TextView) findViewById(R.id.likeCountTextView)).setText(""
					+ item.getLikes());
			((TextView) findViewById(R.id.commentCountTextView)).setText(""
					+ item.getComments());

			ImageView likeIconImageView = (ImageView) findViewById(R.id.likeIcon);
			// The icon reflects only likeNodes, not any like state held by the server.
			if (likeNodes.containsKey(item.getId())) {
				likeIconImageView
						.setImageResource(R.drawable.ic_diary_image_detail_liked);
			} else {
				likeIconImageView
						.setImageResource(R.drawable.ic_diary_image_detail_like);
			}
		}

	}

	/**
	 * Pages are positions into data, plus an optional trailing loading page.
	 */
	private class InternalPageAdapter extends PagerAdapter {

		/**
		 * A single loading view that is built once and reused whenever a loading page is
		 * instantiated.
		 */
		private LinearLayout loadingLayout = null;

		private void initLoadingLayout() {
			if (loadingLayout == null) {
				loadingLayout = new LinearLayout(DiaodianImageDetailActivity.this);
				loadingLayout.setOrientation(LinearLayout.VERTICAL);
				ImageView loadingImageView = new ImageView(DiaodianImageDetailActivity.this);
				loadingImageView.setImageResource(R.drawable.loading_cycle);
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.CENTER;
				loadingImageView.setLayoutParams(params);

				// Rotates from 360 to 0 degrees about the image centre, so it spins
				// counterclockwise once every 500 ms for as long as it runs.
				RotateAnimation animation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setRepeatCount(Animation.INFINITE);
				animation.setDuration(500);
				animation.setInterpolator(new LinearInterpolator());
				loadingImageView.setAnimation(animation);
				loadingLayout.addView(loadingImageView);
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page.
			// Without it, the loading page at the old last position would stay in place after its
			// item arrived.
			return POSITION_NONE;
		}

		private void loadNextPage() {
			// instantiateItem can create the loading page several times, and this flag keeps
			// duplicate requests out. The success callback and the failure message both clear it.
			if (!isLoadingNextPage) {
				isLoadingNextPage = true;
				AjaxParams params = new AjaxParams();
				// The page index is derived from how many items are already held. For example, 40
				// items at 20 per page requests page 2.
				// With the page size not yet known, the items already held count as one page.
				params.put("page_index", "" + (itemsCountPerPage > 0
						? data.size() / itemsCountPerPage
						: (data.isEmpty() ? 0 : 1)));
				params.put("begin_value", "" + beginValue);
				params.put("itemid", "" + itemId);
				params.put("itemtypeid", "" + itemTypeId);

				String url = "/v1/destination/getImageList";
				mFinalHttp.getV2(url, params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						isLoadingNextPage = false;
						try {
							DestinationGetImageListResult result = new DestinationGetImageListResult(
									new JsonFactory().createJsonParser(t));
							// Only a zero status with a non-null list counts as success. Any other
							// reply goes to this callback's own onFailure, so every error path
							// ends in LOADNEXTPAGEFAILURE.
							if (result != null && result.getStatus() == 0
									&& result.getData().getList() != null) {
								handler.sendMessage(handler.obtainMessage(
										LOADNEXTPAGESUCCESS, result));
							} else {
								this.onFailure(null, -1, result == null ? ""
										: result.getMessage());
							}
						} catch (Exception e) {
							this.onFailure(e, -1, "");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						handler.sendEmptyMessage(LOADNEXTPAGEFAILURE);
					}
				});
			}

		}

		@Override
		public int getCount() {
			// For example, 20 held of 45 total gives 21 pages, the last being the loading page. 45
			// of 45 gives 45 pages.
			return data.size() < totalCount ? data.size() + 1 : data.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LinearLayout layout;
			// Only the trailing loading page has a position past the held items.
			if (position >= data.size()) {
				loadNextPage();
				initLoadingLayout();
				// The shared loading view is added on each instantiation, and destroyItem removes
				// it again.
				container.addView(loadingLayout);
				layout = loadingLayout;
			} else {
				layout = new LinearLayout(DiaodianImageDetailActivity.this);
				// These params are shared by the image and the touch listener. They start at
				// screen width, and the listener changes their size and margins in place.
				final LayoutParams params = new LayoutParams(
						Utils.screenWidth(DiaodianImageDetailActivity.this), LayoutParams.MATCH_PARENT);
				final ImageView imageView = new ImageView(
						DiaodianImageDetailActivity.this);
				imageView.setScaleType(ScaleType.FIT_CENTER);
				imageView.setLayoutParams(params);
				// Pans and pinch-zooms the image by rewriting its LinearLayout margins and size,
				// with touches captured on the surrounding layout.
				layout.setOnTouchListener(new View.OnTouchListener() {
					private boolean isDragging = false;
					private float draggingTouchX, draggingTouchY;
					private float beginCenterXPercent, beginCenterYPercent;
					private int touchingPoints = 0;
					private float beginSpace;
					private int beginWidth;
					private int beginHeight;
					private int beginX;
					private int beginY;

					// Distance between the first two pointers, so the event must carry at least
					// two.
					private float spacing(MotionEvent event) {
						float x = event.getX(0) - event.getX(1);
						float y = event.getY(0) - event.getY(1);
						return FloatMath.sqrt(x * x + y * y);
					}

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// ACTION_MASK strips the pointer index bits, so a second finger going down
						// or up matches these cases whichever index it has.
						switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_DOWN:
							isDragging = true;
							draggingTouchX = event.getX(0);
							draggingTouchY = event.getY(0);
							beginX = ((LayoutParams) imageView.getLayoutParams()).leftMargin;
							beginY = ((LayoutParams) imageView.getLayoutParams()).topMargin;
							touchingPoints = 1;
							break;
						case MotionEvent.ACTION_POINTER_DOWN:
							touchingPoints++;
							if (touchingPoints == 2) {
								isDragging = false;
								beginSpace = spacing(event);
								beginWidth = imageView.getWidth();
								beginHeight = imageView.getHeight();
								beginX = ((LayoutParams) imageView
										.getLayoutParams()).leftMargin;
								beginY = ((LayoutParams) imageView
										.getLayoutParams()).topMargin;
								float x = (event.getX(0) + event.getX(1)) / 2;
								float y = (event.getY(0) + event.getY(1)) / 2;
								// Gives the pinch midpoint as a fraction of the image size,
								// measured from its top-left corner. For example, a midpoint x of
								// 300 with beginX 100 and width 400 gives 0.5.
								beginCenterXPercent = (x - beginX) / beginWidth;
								beginCenterYPercent = (y - beginY)
										/ beginHeight;
							}
							break;
						case MotionEvent.ACTION_MOVE:
							if (touchingPoints >= 2) {
								float endSpace = spacing(event);
								// Example: fingers start 100 apart and move to 150 apart, giving
								// 1.5, so width 400 becomes 600. leftMargin then becomes beginX +
								// (400 - 600) * 0.5, which is beginX - 100, keeping the same image
								// point under the midpoint.
								float percent = endSpace / beginSpace;
								params.width = (int) (beginWidth * percent);
								params.height = (int) (beginHeight * percent);
								params.topMargin = beginY
										+ (int) ((beginHeight - params.height) * beginCenterYPercent);
								params.leftMargin = beginX
										+ (int) ((beginWidth - params.width) * beginCenterXPercent);
								imageView.setLayoutParams(params);
							} else if (isDragging && touchingPoints == 1) {
								// The finger's offset from its down point is added to the margins
								// recorded at that moment.
								params.leftMargin = beginX
										+ (int) (event.getX(0) - draggingTouchX);
								params.topMargin = beginY
										+ (int) (event.getY(0) - draggingTouchY);
								imageView.setLayoutParams(params);
							}
							break;
						case MotionEvent.ACTION_POINTER_UP:
							touchingPoints--;
							break;
						case MotionEvent.ACTION_UP:
							touchingPoints = 0;
							break;
						}
						// Returning true is what keeps this listener receiving the rest of the
						// gesture after ACTION_DOWN.
						return true;
					}
				});
				layout.addView(imageView);

				container.addView(layout);
				DestinationGetImageListResultDataItem item = data.get(position);
				// The held item's image loads into the view, with a default drawable for the
				// image.
				ImageUtils.displayImage(imageView, item.getShowImage(),
						R.drawable.ic_image_default_fill_width, true);
			}
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes whatever view instantiateItem returned, including the shared loading view.
			container.removeView((View) object);
		}
	}

	/**
	 * Message codes that the HTTP callbacks post to the Handler below.
	 */
	protected static final int POSTLIKEONIMAGENODESUCCESS = 1;
	protected static final int POSTLIKEONIMAGENODEFAILURE = 2;
	protected static final int LOADNEXTPAGESUCCESS = 3;
	protected static final int LOADNEXTPAGEFAILURE = 4;
	private InternalPageAdapter internalPageAdapter;
	private boolean isLoadingNextPage = false;

	/**
	 * Constructed on the thread that creates the activity, so handleMessage runs there and can
	 * update views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			DestinationGetImageListResultDataItem item;
			switch (msg.what) {
			case POSTLIKEONIMAGENODESUCCESS: {
				// The item arrives through the message bundle, so the reply is tied to the image
				// that was tapped even if the user has swiped since.
				item = (DestinationGetImageListResultDataItem) msg.getData()
						.get("item");
				String t = (String) msg.obj;
				postLikeOnImageNodeSuccess(t, item);
				break;
			}
			case POSTLIKEONIMAGENODEFAILURE:
				hideProgressDialog();
				makeToast("加载失败");
				break;
			case LOADNEXTPAGESUCCESS: {
				DestinationGetImageListResult result = (DestinationGetImageListResult) msg.obj;
				// A value of 0 or -1 means the page size was not passed in, so the size of the
				// first page that arrives is adopted.
				if (itemsCountPerPage <= 0) {
					itemsCountPerPage = result.getData().getList().size();
				}
				// beginValue and totalCount come from the latest response, and the next request
				// sends them back.
				beginValue = result.getData().getBeginValue();
				// New items are appended, so the positions of images already shown do not change.
				data.addAll(result.getData().getList());
				totalCount = result.getData().getTotalCount();
				// Runs before notifyDataSetChanged so that a pager still on the former loading
				// position shows the new item's details.
				setCurrentImageInfo();
				internalPageAdapter.notifyDataSetChanged();
				break;
			}
			case LOADNEXTPAGEFAILURE:
				// Clearing the flag lets a later creation of the loading page retry the request,
				// while the loading page stays visible.
				isLoadingNextPage = false;
				makeToast("加载失败");
				titleTextView.setText("加载失败");
				break;
			}
		}
	};

	/**
	 * Parses the like reply. On status 0 it flips the local state chosen by likeNodes, moves the
	 * item's like count by one and refreshes the count view.
	 */
	private void postLikeOnImageNodeSuccess(String t,
			final DestinationGetImageListResultDataItem item) {
		try {
			FavoriteCheckIsFavoriteResult result = new FavoriteCheckIsFavoriteResult(
					new JsonFactory().createJsonParser(t));
			if (result != null && result.getStatus() == 0) {
				hideProgressDialog();
				ImageView likeIconImageView = ((ImageView) findViewById(R.id.likeIcon));
				if (likeNodes.containsKey(item.getId())) {
					likeNodes.remove(item.getId());
					likeIconImageView
							.setImageResource(R.drawable.ic_diary_image_detail_like);
					makeToast("已取消喜欢");
					item.setLikes(item.getLikes() - 1);
				} else {
					likeNodes.put(item.getId(), true);
					likeIconImageView
							.setImageResource(R.drawable.ic_diary_image_detail_liked);
					item.setLikes(item.getLikes() + 1);
					makeToast("已添加喜欢");
				}
				((TextView) findViewById(R.id.likeCountTextView)).setText(""
						+ item.getLikes());
			} else {
				// If the server says the image was already liked, the image is marked liked
				// locally, so the next tap sends the delete request. A failure toast still
				// appears.
				if ("您已经喜欢过了".equals(result.getMessage())) {
					likeNodes.put(item.getId(), true);
					((ImageView) findViewById(R.id.likeIcon))
							.setImageResource(R.drawable.ic_diary_image_detail_liked);
				}
				hideProgressDialog();
				makeToast("加载失败");
			}
		} catch (IOException e) {
			hideProgressDialog();
			makeToast("加载失败");
		}
	}

	/**
	 * Acts on currentShowingImageIndex, which setCurrentImageInfo keeps in step with the pager.
	 */
	@Override
	public void onClick(View v) {
		// the loading page has no image item behind it
		if (currentShowingImageIndex >= data.size()) {
			if (v.getId() == R.id.leftButton) {
				finish();
			}
			return;
		}
		DestinationGetImageListResultDataItem item = data
				.get(currentShowingImageIndex);
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.commentButton:
			Intent intent = new Intent();
			intent.putExtra("id", item.getId());
			intent.putExtra("itemtypeid", 29);
			intent.setClass(this, DiaryCommentActivity.class);
			startActivity(intent);
			break;
		case R.id.likeButton:
			postLikeOnImageNode(item);
			break;
		case R.id.gotoDiaryDetailButton:
			intent = new Intent();
			// The diary screen opens with the item's diary id, not the image id.
			intent.putExtra("id", item.getDiaryId());
			intent.setClass(this, DiaryDetailInfoActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Without a login it only opens the login screen. Otherwise it posts a save or a delete
	 * depending on likeNodes.
	 */
	private void postLikeOnImageNode(
			final DestinationGetImageListResultDataItem item) {
		if (!AccountKeeper.isLogin()) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		} else {
			showProgressDialog("加载中 ...");
			AjaxParams params = new AjaxParams();
			params.put("node_id", "" + item.getId());

			String url = "/v1/diary/saveLikeDiaryNodeLog";
			// likeNodes is read again in postLikeOnImageNodeSuccess, so the local state flips only
			// after the server confirms.
			if (likeNodes.containsKey(item.getId())) {
				url = "/v1/diary/deleteLikeDiaryNodeLog";
			}

			HttpUtils.init().postV2(url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					Message message = handler.obtainMessage(
							POSTLIKEONIMAGENODESUCCESS, t);
					Bundle bundle = new Bundle();
					// Carries the tapped item to the Handler together with the raw reply text.
					bundle.putSerializable("item", item);
					message.setData(bundle);
					handler.sendMessage(message);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					handler.sendEmptyMessage(POSTLIKEONIMAGENODEFAILURE);
				}
			});
		}

	}
}
