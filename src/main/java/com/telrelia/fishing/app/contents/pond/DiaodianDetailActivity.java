/*
 * Shows one fishing spot's details, lets the user act on it, and routes every network result
 * through a Handler so that views change only inside handleMessage. onCreate reads the spot id,
 * builds the header and list, then starts two requests: the detail fetch and, for logged-in users,
 * the favorite-status check. The parsed detail object fills the header: a gallery, text rows
 * hidden when empty, and service and feature icons chosen from flags. Clicks for reporting,
 * favoriting, sharing, posting, the map, dialing and the post list all need that detail object to
 * have loaded. Favoriting toggles between create and delete calls according to isFavorited, which
 * the handler flips after each successful request.
 */
package com.telrelia.fishing.app.contents.pond;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.DiaodianDetailObj;
import com.telrelia.fishing.api.FavoriteCheckIsFavoriteResult;
import com.telrelia.fishing.app.ZBaseTitleActivity;
import com.telrelia.fishing.app.content.mblog.MblogListActivity;
import com.telrelia.fishing.app.content.mblog.ReportActivity;
import com.telrelia.fishing.app.contents.BaiduMapActivity;
import com.telrelia.fishing.app.contents.MblogWriteActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.chat.friends.ChatFriendsActivity;
import com.telrelia.fishing.app.contents.found.view.AutoScrollViewPager;
import com.telrelia.fishing.app.contents.news.PosterPagerAdapter;
import com.telrelia.fishing.dialog.OpenPlatformShareDialog;
import com.telrelia.fishing.dialog.OpenPlatformShareSelectDialog;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.IconFontTextView;
import com.telrelia.fishing.view.viewpager.autoplay.MyPagerChangeListener;
import com.telrelia.fishing.view.viewpager.autoplay.MyViewpagerTouchListener;
import com.telrelia.fishing.view.viewpager.autoplay.Points;
import com.telrelia.fishing.view.viewpager.autoplay.PostPageChange;
import com.telrelia.thirdparty.ThirdParty;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;

public class DiaodianDetailActivity extends ZBaseTitleActivity implements
		MyPagerChangeListener, View.OnClickListener {
	private static final String TAG = DiaodianDetailActivity.class
			.getSimpleName();
	/**
	 * Codes for the handler's msg.what. Each network callback posts one of these instead of
	 * touching views itself.
	 */
	protected final static int LOADDATAONSUCCESS = 0;
	protected final static int LOADDATAONFAILURE = 1;
	protected final static int COLLECTSUCCESS = 2;
	protected final static int COLLECTFAILURE = 3;
	protected final static int FAVOTITE = 4;
	protected final static int NOTFAVORITE = 5;
	protected static final int FAVORITEFAILURE = 6;
	private AutoScrollViewPager mPosterPager;
	private FrameLayout fl_poster_pager;
	private ImageView iv_one_image;

	/**
	 * Current pager position. Points uses it as its starting dot, and onPagerSelected updates it.
	 */
	private int index = 0;
	private List<View> points = null;
	private LinearLayout pointsLayout;
	/**
	 * Number of gallery images. It stays 4 until loadDataSuccess sets it to the gallery length,
	 * and it is both the dot count and the modulus in onPagerSelected.
	 */
	private int count = 4;
	/**
	 * Auto-scroll interval in milliseconds. It is applied only when the gallery has more than one
	 * image.
	 */
	private int interval = 3000;
	private LinearLayout ll_collect;
	private LinearLayout ll_share;
	private LinearLayout ll_release;
	private LinearLayout ll_address;
	private LinearLayout ll_call;
	private LinearLayout ll_user_mblog;
	private TextView tv_address;
	private TextView tv_phone;
	private TextView tv_price;
	private TextView tv_fishs;
	private TextView tv_content;
	private LinearLayout ll_price;
	private LinearLayout ll_fishs;
	private LinearLayout ll_content;
	private IconFontTextView iv_collect;
	private ListView lv_list;
	private View headView;
	private DiaodianDetailObj diaodianDetailObj;
	private DiandianDetailAdapter adapter;
	/**
	 * Spot id from the "id" extra. It stays 0 when the intent has no extras and is sent as a
	 * string in every request here.
	 */
	private int id;
	/**
	 * Mirrors the server's favorite state. checkIsFavorite sets it, COLLECTSUCCESS flips it, and
	 * onFavoriteButtonClicked uses it to choose between the create and delete endpoints.
	 */
	private boolean isFavorited = false;
	private IconFontTextView tv_right_text;
	private LinearLayout ll_diaodian_service;
	private LinearLayout ll_diaodian_feature;
	private LinearLayout ll_service_tian;
	private LinearLayout ll_service_jing;
	private LinearLayout ll_service_mian;
	private LinearLayout ll_service_food;
	private LinearLayout ll_service_stay;
	private LinearLayout ll_service_stop_car;
	private LinearLayout iv_feature_big;
	private LinearLayout iv_feature_match;
	private LinearLayout iv_feature_night;
	private TextView tv_mblog_number;
	/**
	 * Set in loadDataSuccess by looking for the codes "118", "38" and "39" in price_type. They
	 * drive the three matching service rows.
	 */
	private boolean is_mian = false;
	private boolean is_jing = false;
	private boolean is_tian = false;
	/**
	 * The check helpers raise these counters while setViewData runs. A value above zero shows the
	 * service or feature container.
	 */
	private int shownServiceCount = 0;
	private int shownFeatureCount = 0;
	/**
	 * Ids passed to showDialog and handled in onCreateDialog.
	 */
	private static final int DIALOG_SELECT_OPEN_PLATFORM = 10000;
	private static final int DIALOG_WRITE_SHARE_CONTENT = 10001;
	/**
	 * Set when the first share picker cannot share directly. The compose dialog reads it for its
	 * title and for the send call.
	 */
	private ThirdParty.SharePlatformType selectedSharePlatform;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.MTAEventStatistics(this, "fish_place_detail",
				"fish_place_detail_para");
		initBaseView();
		// The id must be read before initChildView, because the adapter takes it there, and before
		// getData and checkIsFavorite send it.
		if (getIntent().getExtras() != null) {
			id = getIntent().getExtras().getInt("id");
		}
		initChildView();
		initChildListener();
		// Runs after initChildView because mPosterPager is found inside the inflated header.
		initPoster();
		getData();
		checkIsFavorite();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Auto-scroll runs only while the activity is resumed. onPause stops it.
		mPosterPager.startAutoScroll();
	}

	@Override
	public void onPause() {
		super.onPause();
		mPosterPager.stopAutoScroll();
	}

	private void initBaseView() {
		// Inflates the content layout, so it must come before any findViewById on the activity.
		// The title stays empty until the detail loads.
		setTitleContent(R.layout.activity_diaodian_detail_new);
		setName("");
		setCancelListener();
		setRightTextVisible(true);
		// The right title slot shows an icon-font glyph and works as the report button, handled in
		// onClick under tv_right_text.
		setRightText(getResources().getString(R.string.font_report), 25f,
				getResources().getColor(R.color.font_white));
		tv_right_text = (IconFontTextView) findViewById(R.id.tv_right_text);
		tv_right_text.setOnClickListener(this);
	}

	private void getData() {
		AjaxParams params = new AjaxParams();
		params.put("id", "" + id);
		// Cached GET of the spot detail. The last argument is 2 * 60 * 60 = 7200.
		mFinalHttp.cachableGetV2("/v1/diaodian/getPondInfo", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.d(TAG, "t:========" + t);
						try {
							com.alibaba.fastjson.JSONObject object = JSON
									.parseObject(t);
							int status = object.getInteger("status");
							String data = object.getString("data");
							diaodianDetailObj = JSON.parseObject(data,
									DiaodianDetailObj.class);
							// Success needs both a parsed object and status 0. Anything else calls
							// onFailure directly, so every failure ends in the same
							// LOADDATAONFAILURE message.
							if (diaodianDetailObj != null && status == 0)
								handler.sendEmptyMessage(LOADDATAONSUCCESS);
							else
								onFailure(null, -1, "");
						} catch (com.alibaba.fastjson.JSONException e) {
							// Malformed JSON goes down the same failure path.
							onFailure(e, -1, "");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						handler.sendEmptyMessage(LOADDATAONFAILURE);
					}
				}, 2 * 60 * 60);
	}

	private void initChildView() {
		// The header is inflated without a parent and searched through headView. The collect,
		// share and release bar and the list belong to the activity layout.
		headView = LayoutInflater.from(this).inflate(
				R.layout.activity_diaodian_detail_new_head, null);
		iv_one_image = (ImageView) headView.findViewById(R.id.iv_one_image);
		tv_address = (TextView) headView.findViewById(R.id.tv_address);
		tv_phone = (TextView) headView.findViewById(R.id.tv_phone);
		tv_price = (TextView) headView.findViewById(R.id.tv_price);
		tv_fishs = (TextView) headView.findViewById(R.id.tv_fishs);
		tv_content = (TextView) headView.findViewById(R.id.tv_content);
		ll_fishs = (LinearLayout) headView.findViewById(R.id.ll_fishs);
		ll_price = (LinearLayout) headView.findViewById(R.id.ll_price);
		ll_content = (LinearLayout) headView.findViewById(R.id.ll_content);
		ll_diaodian_service = (LinearLayout) headView
				.findViewById(R.id.ll_diaodian_service);
		ll_diaodian_feature = (LinearLayout) headView
				.findViewById(R.id.ll_diaodian_feature);
		ll_service_tian = (LinearLayout) headView
				.findViewById(R.id.ll_service_tian);
		ll_service_jing = (LinearLayout) headView
				.findViewById(R.id.ll_service_jing);
		ll_service_mian = (LinearLayout) headView
				.findViewById(R.id.ll_service_mian);
		ll_service_food = (LinearLayout) headView
				.findViewById(R.id.ll_service_food);
		ll_service_stay = (LinearLayout) headView
				.findViewById(R.id.ll_service_stay);
		ll_service_stop_car = (LinearLayout) headView
				.findViewById(R.id.ll_service_stop_car);
		iv_feature_big = (LinearLayout) headView
				.findViewById(R.id.iv_feature_big);
		iv_feature_match = (LinearLayout) headView
				.findViewById(R.id.iv_feature_match);
		iv_feature_night = (LinearLayout) headView
				.findViewById(R.id.iv_feature_night);
		ll_user_mblog = (LinearLayout) headView
				.findViewById(R.id.ll_user_mblog);
		fl_poster_pager = (FrameLayout) headView
				.findViewById(R.id.fl_poster_pager);
		mPosterPager = (AutoScrollViewPager) headView
				.findViewById(R.id.poster_pager);
		ll_address = (LinearLayout) headView.findViewById(R.id.ll_address);
		ll_call = (LinearLayout) headView.findViewById(R.id.ll_call);
		tv_mblog_number = (TextView) headView
				.findViewById(R.id.tv_mblog_number);
		pointsLayout = (LinearLayout) headView.findViewById(R.id.points);
		// Filled later by Points.init when the gallery has more than one image.
		points = new LinkedList<View>();
		iv_collect = (IconFontTextView) findViewById(R.id.iv_collect);
		ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_release = (LinearLayout) findViewById(R.id.ll_release);

		lv_list = (ListView) findViewById(R.id.lv_list);
		// Item type 2 matches the itemtypeid sent in the favorite requests. getMore is called with
		// the shared HTTP client before the adapter is attached.
		adapter = new DiandianDetailAdapter(this, "itemtype", this);
		adapter.setItemId(id);
		adapter.setItemTypeId(2);
		adapter.setItemColor(R.drawable.list_item_background_white_selector);
		adapter.getMore(mFinalHttp);
		// The header is added before setAdapter. Older ListView versions reject addHeaderView
		// after an adapter is set.
		lv_list.addHeaderView(headView);
		lv_list.setAdapter(adapter);
	}

	private void initChildListener() {
		ll_collect.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		ll_release.setOnClickListener(this);
		ll_address.setOnClickListener(this);
		ll_call.setOnClickListener(this);
		ll_user_mblog.setOnClickListener(this);
	}

	private void initPoster() {
		// The pager is half the screen width tall. For example, a 1080 px wide screen gives a 540
		// px tall pager.
		mPosterPager.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, Utils
						.screenWidth(DiaodianDetailActivity.this) / 2));
		// PostPageChange receives this activity as its MyPagerChangeListener, so page changes come
		// back through onPagerSelected.
		mPosterPager.setOnPageChangeListener(new PostPageChange(this));
		mPosterPager.setSlideBorderMode(1);
		MyViewpagerTouchListener touchListener = new MyViewpagerTouchListener(
				mPosterPager);
		mPosterPager.setOnTouchListener(touchListener);

	}

	private void initPoints() {
		// Builds the dots from the current index, count and shared points list. It must run after
		// loadDataSuccess has set count from the gallery.
		Points point = new Points(index, count, points, pointsLayout, this);
		point.setMargin(8, 15, 8, 15);
		point.setSelectedPoint(R.drawable.feature_point_cur);
		point.setUnselectedPoint(R.drawable.feature_point);
		point.init(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onPagerSelected(int position) {
		this.index = position;
		// Clears every dot first, so exactly one ends up highlighted.
		for (int i = 0; i < this.count; i++) {
			points.get(i).setBackgroundResource(R.drawable.feature_point);
		}
		// Pager positions are large, so the modulo maps them to a dot. For example, with count 3,
		// position 1502 highlights dot 2.
		points.get(position % this.count).setBackgroundResource(
				R.drawable.feature_point_cur);
	}

	protected void loadDataSuccess() {
		setName(diaodianDetailObj.getTitle());
		// The gallery length chooses between three layouts: nothing, a single static image, or the
		// auto-scrolling pager with dots.
		count = diaodianDetailObj.getGallery().length;
		if (count == 0) {
			fl_poster_pager.setVisibility(View.GONE);
			iv_one_image.setVisibility(View.GONE);
		} else if (count == 1) {
			iv_one_image.setVisibility(View.VISIBLE);
			ImageUtils.displayImage(iv_one_image, diaodianDetailObj.getGallery()[0],
					R.drawable.pic_default_diary);
		} else if (count > 1) {
			iv_one_image.setVisibility(View.GONE);
			initPoints();
			PosterPagerAdapter posterPagerAdapter = new PosterPagerAdapter(
					diaodianDetailObj.getGallery(),
					DiaodianDetailActivity.this, null, mPosterPager);
			mPosterPager.setAdapter(posterPagerAdapter);
			posterPagerAdapter.setCanTouch(false);
			// Starts at count * 500, a multiple of count, so position % count is 0 and dot 0 is
			// lit. With 3 images this is item 1500, which leaves plenty of room to swipe
			// backwards.
			mPosterPager.setCurrentItem(count * 500);
			mPosterPager.setInterval(interval);
		}
		// The service flags come from membership tests on the price_type array. A null array
		// leaves all three false.
		is_mian = useList(diaodianDetailObj.getPrice_type(), "118");
		is_jing = useList(diaodianDetailObj.getPrice_type(), "38");
		is_tian = useList(diaodianDetailObj.getPrice_type(), "39");
		setViewData();
	}

	/**
	 * This is a membership test by equals on every element of arr. A null arr gives false.
	 */
	public boolean useList(String[] arr, String targetValue) {
		return arr != null && Arrays.asList(arr).contains(targetValue);
	}

	private void setViewData() {
		// Each text row is shown only when its string is non-empty, and its text is then set.
		checkString(diaodianDetailObj.getAddress(), ll_address, tv_address);
		checkString(diaodianDetailObj.getPhone(), ll_call, tv_phone);
		checkString(diaodianDetailObj.getPrice_info(), ll_price, tv_price);
		checkString(diaodianDetailObj.getFishs(), ll_fishs, tv_fishs);
		checkString(diaodianDetailObj.getContent(), ll_content, tv_content);
		checkBooleanNeedShow(ll_service_tian, is_tian);
		checkBooleanNeedShow(ll_service_jing, is_jing);
		checkBooleanNeedShow(ll_service_mian, is_mian);
		checkIntNeedShow(ll_service_food, diaodianDetailObj.getIsfood());
		checkIntNeedShow(ll_service_stay, diaodianDetailObj.getIshotel());
		checkIntNeedShow(ll_service_stop_car,
				diaodianDetailObj.getIsparking());
		checkFeatureNeedShow(iv_feature_big, diaodianDetailObj.getIsbigfish());
		checkFeatureNeedShow(iv_feature_match, diaodianDetailObj.getIsmatch());
		checkFeatureNeedShow(iv_feature_night,
				diaodianDetailObj.getIsnightfishing());
		// The feature block appears when at least one of the three feature flags was 1.
		if(shownFeatureCount >0)
		ll_diaodian_feature.setVisibility(View.VISIBLE);
		else
		ll_diaodian_feature.setVisibility(View.GONE);
		if (shownServiceCount > 0)
			ll_diaodian_service.setVisibility(View.VISIBLE);
		else
			ll_diaodian_service.setVisibility(View.GONE);
	}

	/**
	 * Only 0 hides and only 1 shows and counts. Any other value leaves the layout's visibility and
	 * adds nothing to the count.
	 */
	private void checkFeatureNeedShow(View view, int flag) {
		if (flag == 0)
			view.setVisibility(View.GONE);
		else if (flag == 1) {
			shownFeatureCount++;
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Boolean version used for the price_type flags. true shows the row and counts it as a
	 * service.
	 */
	private void checkBooleanNeedShow(View view, boolean flag) {
		if (flag) {
			shownServiceCount++;
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Integer version for food, stay and parking. It has the same 0 and 1 handling as
	 * checkFeatureNeedShow, but it adds to the service count.
	 */
	private void checkIntNeedShow(View view, int flag) {
		if (flag == 0)
			view.setVisibility(View.GONE);
		else if (flag == 1) {
			shownServiceCount++;
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * TextUtils.isEmpty is true for both null and "", so either one hides the row.
	 */
	private void checkString(String data, View view, TextView childView) {
		if (!TextUtils.isEmpty(data)) {
			view.setVisibility(View.VISIBLE);
			childView.setText(data);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	public void setMblogNumber(int number) {
		// Zero hides the count. For example, 12 becomes "(12)".
		if (number == 0)
			tv_mblog_number.setVisibility(View.GONE);
		else {
			tv_mblog_number.setVisibility(View.VISIBLE);
			String text = "(" + number + ")";
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			ForegroundColorSpan span = new ForegroundColorSpan(getResources()
					.getColor(R.color.mblog_number_color));
			// The span covers index 1 up to length - 1, exclusive, which colors only the digits
			// and leaves the parentheses plain. For "(12)" that is indices 1 to 3.
			builder.setSpan(span, 1, text.length() - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 把组装好的文字设置给tv_mblog_number
			tv_mblog_number.setText(builder);
		}
	}

	/**
	 * Created with the default constructor, so it is bound to the looper of the thread that builds
	 * the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADDATAONSUCCESS:
				loadDataSuccess();
				break;
			case LOADDATAONFAILURE:
				// On a load failure, hides the poster frame and shows a toast. The rest of the
				// header keeps its layout defaults.
				fl_poster_pager.setVisibility(View.GONE);
				makeToast("获取钓点详情失败");
				break;
			case COLLECTSUCCESS:
				hideProgressDialog();
				// isFavorited still holds the state from before the request, so it tells which
				// endpoint was called. The branch then flips the flag and swaps the icon.
				if (isFavorited) {
					makeToast("已取消收藏");
					isFavorited = false;
					iv_collect.setText(getResources().getString(
							R.string.font_favor));
				} else {
					makeToast("已添加收藏");
					isFavorited = true;
					iv_collect.setText(getResources().getString(
							R.string.font_favor_fill));
				}
				break;
			case COLLECTFAILURE:
				hideProgressDialog();
				makeToast("收藏失败");
				break;
			case FAVOTITE:
				iv_collect.setText(getResources().getString(
						R.string.font_favor_fill));
				break;
			// A failed status check changes nothing, so the icon keeps its layout default.
			case FAVORITEFAILURE:
				break;
			case NOTFAVORITE:
				iv_collect.setText(getResources()
						.getString(R.string.font_favor));
				break;
			}
		}
	};

	public void setUserMblog(boolean visibleFlag) {
		if (visibleFlag)
			ll_user_mblog.setVisibility(View.VISIBLE);
		else
			ll_user_mblog.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own title-bar clicks first.
		super.onClick(v);
		// Every action needs the loaded detail. Before it loads, or after a failed load, any click
		// only shows a toast.
		if (diaodianDetailObj == null)
			makeToast("操作失败");
		else
			switch (v.getId()) {
			case R.id.tv_right_text:
				Intent reportIntent = new Intent(this, ReportActivity.class);
				// Report type "5" is sent with the pond id.
				reportIntent.putExtra("itemid", diaodianDetailObj.getPond_id());
				reportIntent.putExtra("reportTypeId", "5");
				startActivity(reportIntent);
				break;
			case R.id.ll_collect:
				onFavoriteButtonClicked();
				break;
			case R.id.ll_share:
				if (diaodianDetailObj == null)
					makeToast("钓点信息获取失败");
				else
					showDialog(DIALOG_SELECT_OPEN_PLATFORM);
				break;
			case R.id.ll_release:
				Intent releaseIntent = new Intent(this,
						MblogWriteActivity.class);
				releaseIntent.putExtra("itemname", diaodianDetailObj.getTitle());
				// The post screen gets the gcj02 coordinates, while the map screen below gets the
				// bd9 ones.
				releaseIntent.putExtra("longitude", diaodianDetailObj.getGcj02_lng());
				releaseIntent.putExtra("latitude", diaodianDetailObj.getGcj02_lat());
				releaseIntent.putExtra("fromDiaodianDetail", true);
				releaseIntent.putExtra("itemId", diaodianDetailObj.getPond_id());
				startActivity(releaseIntent);
				break;
			case R.id.ll_address:
				Intent addressIntent = new Intent();
				addressIntent.putExtra("title", diaodianDetailObj.getTitle());
				addressIntent.setClass(this, BaiduMapActivity.class);
				// The latitude goes under the key "lattitude", spelled as it stands, which is the
				// key BaiduMapActivity is given here.
				addressIntent.putExtra("lattitude",
						diaodianDetailObj.getBd9_lat());
				addressIntent.putExtra("longitude",
						diaodianDetailObj.getBd9_lng());
				startActivity(addressIntent);
				break;
			case R.id.ll_call:
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + diaodianDetailObj.getPhone()));
				startActivity(intent);
				break;
			case R.id.ll_user_mblog:
				Intent mblogIntent = new Intent(this, MblogListActivity.class);
				// Passes this activity's id field, not the detail's pond_id.
				mblogIntent.putExtra("itemid", id);
				startActivity(mblogIntent);
				break;
			}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_SELECT_OPEN_PLATFORM:
			dialog = new OpenPlatformShareSelectDialog(this,
					new OpenPlatformShareSelectDialog.PlatformSelectListener() {
						@Override
						public void onPlatformSelected(ThirdParty.SharePlatformType type) {
							String ssoShareUrl = diaodianDetailObj.getShare_url();
							String content = diaodianDetailObj.getTitle();
							String imagePath = diaodianDetailObj.getCover();
							// ssoShare reports whether it handled the share itself. If it did not,
							// Friends goes to in-app chat, which needs a login, and other
							// platforms open the compose dialog.
							boolean handled = ThirdParty.ssoShare(type,
									DiaodianDetailActivity.this, ssoShareUrl,
									content, imagePath, 0, true);

							if (!handled) {
								selectedSharePlatform = type;
								if (selectedSharePlatform == ThirdParty.SharePlatformType.Friends) {
									if (!AccountKeeper.isLogin()) {
										Intent intent = new Intent();
										intent.setClass(
												DiaodianDetailActivity.this,
												LoginActivity.class);
										startActivity(intent);
									} else {
										Intent chatFriendsIntent = new Intent(
												DiaodianDetailActivity.this,
												ChatFriendsActivity.class);
										chatFriendsIntent.putExtra(
												"messageType", "pond");
										// The qualified this.id is needed because the dialog id
										// parameter shadows the field.
										chatFriendsIntent.putExtra("id",
												DiaodianDetailActivity.this.id);
										chatFriendsIntent.putExtra(
												"imgUri",
												""
														+ diaodianDetailObj
																.getCover());
										chatFriendsIntent.putExtra("content",
												diaodianDetailObj.getTitle());
										chatFriendsIntent.putExtra(
												"description",
												diaodianDetailObj.getContent());
										startActivity(chatFriendsIntent);
									}
								} else {
									showDialog(DIALOG_WRITE_SHARE_CONTENT);
								}
							}
						}
					});
			break;
		case DIALOG_WRITE_SHARE_CONTENT:
			// Platform 1 is passed for TencentWeibo and 0 for anything else. The title starts with
			// one platform's name and is replaced for TencentWeibo below.
			int platform = 0;
			if (selectedSharePlatform == ThirdParty.SharePlatformType.TencentWeibo) {
				platform = 1;
			}
			dialog = new OpenPlatformShareDialog(this, platform,
					new OpenPlatformShareDialog.OpenPlatformShareDialogListener() {
						@Override
						public void onSendButtonClicked(
								OpenPlatformShareDialog dialog) {
							String ssoShareUrl = diaodianDetailObj.getShare_url();
							String content = diaodianDetailObj.getTitle();
							String imagePath = diaodianDetailObj.getCover();
							ThirdParty.share(selectedSharePlatform,
									DiaodianDetailActivity.this, ssoShareUrl,
									content, imagePath, 0,true);
							// Closes the compose dialog and shows a progress dialog after handing
							// the share to ThirdParty.
							dialog.dismiss();
							showProgressDialog("");
						}
					});
			((OpenPlatformShareDialog) dialog).setTitle("分享到新浪微博");
			((OpenPlatformShareDialog) dialog)
					.setHintText(diaodianDetailObj.getTitle() + " "
							+ diaodianDetailObj.getShare_url());
			((OpenPlatformShareDialog) dialog).setContent("");
			if (selectedSharePlatform == ThirdParty.SharePlatformType.TencentWeibo) {
				((OpenPlatformShareDialog) dialog).setTitle("分享到腾讯微博");
			}
			// An image is attached only when the cover string is non-empty.
			if (!TextUtils.isEmpty(diaodianDetailObj.getCover()))
				((OpenPlatformShareDialog) dialog).setImagePath(diaodianDetailObj
						.getCover());
			break;
		default:
			// Unknown ids fall through to the base class.
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	private void onFavoriteButtonClicked() {
		// A user who is not logged in is sent to LoginActivity and no request is made.
		if (!AccountKeeper.isLogin()) {
			Intent intent = new Intent();
			intent.setClass(DiaodianDetailActivity.this, LoginActivity.class);
			startActivity(intent);
		} else {
			AjaxParams params = new AjaxParams();
			params.put("itemid", "" + id);
			params.put("itemtypeid", "2");
			String url = "/v1/favorite/createFavorite";
			// Both endpoints take the same itemid and itemtypeid 2. Only the URL and the progress
			// text depend on isFavorited.
			if (isFavorited) {
				showProgressDialog("正在取消收藏...");
				url = "/v1/favorite/deleteFavorite";
			} else {
				showProgressDialog("正在添加收藏...");
			}
			mFinalHttp.postV2(url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						// This response is read with a Jackson streaming parser into
						// FavoriteCheckIsFavoriteResult, unlike the fastjson parsing in getData.
						JsonFactory f = new JsonFactory();
						JsonParser jp = f.createJsonParser(t);
						FavoriteCheckIsFavoriteResult result = new FavoriteCheckIsFavoriteResult(
								jp);
						// Status 0 counts as success. A non-zero status passes the server message
						// to onFailure, which posts COLLECTFAILURE.
						if (result != null && result.getStatus() == 0) {
							handler.sendEmptyMessage(COLLECTSUCCESS);
						} else
							onFailure(null, -1,
									result == null ? "" : result.getMessage());
					} catch (IOException e) {
						// Parser IOExceptions end in the same failure message.
						onFailure(e, -1, "");
					}

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					handler.sendEmptyMessage(COLLECTFAILURE);
				}
			});
		}
	}

	private void checkIsFavorite() {
		// Runs only when logged in. Otherwise isFavorited stays false and the icon keeps its
		// layout default.
		if (AccountKeeper.isLogin()) {
			AjaxParams params = new AjaxParams();
			params.put("itemid", "" + id);
			params.put("itemtypeid", "2");
			mFinalHttp.postV2("/v1/favorite/checkIsFavorite", params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							try {
								JsonFactory f = new JsonFactory();
								JsonParser jp = f.createJsonParser(t);
								FavoriteCheckIsFavoriteResult result = new FavoriteCheckIsFavoriteResult(
										jp);
								if (result != null && result.getStatus() == 0) {
									// An isfavorite value of 1 means favorited and any other value
									// means not. The flag is set here, before the icon update is
									// posted.
									isFavorited = result.getData()
											.getIsfavorite() == 1 ? true
											: false;
									if (result.getData().getIsfavorite() == 1) {
										handler.sendEmptyMessage(FAVOTITE);
									} else
										handler.sendEmptyMessage(NOTFAVORITE);
								} else
									onFailure(null, -1, result == null ? ""
											: result.getMessage());
							} catch (IOException e) {
								onFailure(e, -1, "");
							}

						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							handler.sendEmptyMessage(FAVORITEFAILURE);
						}
					});
		}
	}
}
