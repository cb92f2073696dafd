/*
 * Binds fishing-blog posts to list rows and loads them page by page from the mblog list endpoint.
 * getMoreData builds page_index, begin_value and type from the data it has gathered so far. It
 * appends each response page to that list and passes the whole list back through resetData. For
 * the location-based type it makes no request until a location broadcast arrives, and the receiver
 * then calls getMoreData again. createNormalView inflates a row once and attaches this adapter as
 * the click listener for the row's action areas. setItemForView retags those areas with the
 * current item on every bind, so the shared onClick acts on the post actually shown. Like and
 * favorite requests flip the item's flags and counts in place, but only after the server reports
 * status 0.
 */
package com.telrelia.fishing.adapters;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.baidu.location.BDLocation;
import com.telrelia.fishing.App;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.FavoriteCheckIsFavoriteResult;
import com.telrelia.fishing.api.MblogGetMblogListResult;
import com.telrelia.fishing.api.MblogGetMblogListResultDataItem;
import com.telrelia.fishing.app.content.mblog.CustomDialog;
import com.telrelia.fishing.app.content.mblog.MblogDetailActivity;
import com.telrelia.fishing.app.contents.MblogNodeDetailActivity;
import com.telrelia.fishing.app.contents.SBImage;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.account.UserDetailInfoActivity;
import com.telrelia.fishing.app.contents.pond.DiaodianDetailActivity;
import com.telrelia.fishing.main.gai.MainTabActivity;
import com.telrelia.fishing.main.gai.MblogFragment;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ExpressionUtil;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.utils.Utils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

/**
 * Acts as its own click listener for the avatar, comment, like, more and fishing-place areas of
 * every row, and each of those views carries its item as a tag.
 */
public class MblogListViewAdapter extends BaseListAdapter<MblogGetMblogListResultDataItem> implements
		OnClickListener {

	private static final String TAG = MblogListViewAdapter.class.getSimpleName();
	/**
	 * Holds every page received since the last reloadData, in arrival order. It is passed whole to
	 * resetData after each page, and its size drives page_index.
	 */
	private ArrayList<MblogGetMblogListResultDataItem> data = new ArrayList<MblogGetMblogListResultDataItem>();
	/**
	 * The server returns this cursor with each response, and it is sent back as begin_value on the
	 * next request. reloadData resets it to 0.
	 */
	private int beginValue = 0;
	/**
	 * When false, requests pass a cache timeout of -1 instead of 7200 seconds. Only
	 * reloadData(true) changes it, and nothing here sets it back to true.
	 */
	private boolean useCache = true;
	/**
	 * Stays -1 until the first successful list response sets it to that page's length, or to 20 if
	 * that page was empty. reloadData leaves it unchanged. While it is -1, page_index is 0 / -1 =
	 * 0.
	 */
	private int itemsCountPerPage = -1;
	/**
	 * Sent as the type parameter. The value "lbs" adds coordinates to each request and makes
	 * loading wait for a location fix.
	 */
	private String type;
	/** Set while getMoreData has skipped its request for lack of a location fix. */
	private boolean waitingForLocation = false;

	private MainTabActivity mainTabActivity;
	private MblogFragment mblogFragment;

	/**
	 * The given context must be an Activity, because its Application is cast to App. The location
	 * receiver is registered on that context.
	 */
	public MblogListViewAdapter(Context context, String type, MainTabActivity mainTabActivity, MblogFragment mblogFragment) {
		super(context);
		this.type = type;
		this.context = context;
		IntentFilter filter = new IntentFilter();
		// This action must match the string checked in onReceive exactly.
		filter.addAction("com.telrelia.finshing.intent.action.location.received");
		context.registerReceiver(mBroadcastReceiver, filter);
		((App) ((Activity) context).getApplication()).getRecentLocation();
		this.mainTabActivity = mainTabActivity;
		this.mblogFragment = mblogFragment;
	}

	/**
	 * Clears the gathered rows and the server cursor before delegating, so the next getMoreData
	 * sends page_index 0 and begin_value 0.
	 */
	@Override
	public void reloadData() {
		data.clear();
		beginValue = 0;
		super.reloadData();
	}

	/**
	 * Passing true turns off the two-hour cache for this load and every later one. Passing false
	 * reloads with the cache setting unchanged.
	 */
	public void reloadData(boolean refresh) {
		if (refresh) {
			useCache = false;
		}
		reloadData();
	}

	/**
	 * Kept from the constructor and used for resource colors, dialogs, the clipboard and some
	 * activity launches.
	 */
	private Context context;

	@Override
	public View createNormalView(Context context, int position, View convertView,
			MblogGetMblogListResultDataItem item) {
		// Listeners are attached only when a row is first inflated. Recycled rows keep them, and
		// setItemForView refreshes only their tags.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_in_mblog_activity, null, false);
			convertView.findViewById(R.id.headerImageLayout).setOnClickListener(this);
			convertView.findViewById(R.id.ll_comment).setOnClickListener(this);
			convertView.findViewById(R.id.ll_praise).setOnClickListener(this);
			convertView.findViewById(R.id.iv_more).setOnClickListener(this);
		}
		setItemForView(item, convertView, position);
		return convertView;
	}

	private void setItemForView(final MblogGetMblogListResultDataItem item, View v, int position) {
		// A null item leaves the recycled view showing whatever it held before.
		if (item != null) {
			ImageView headerIconImageView = (ImageView) v.findViewById(R.id.headerIconImageView);
			ImageUtils.displayImage(headerIconImageView, item.getAvatar(), R.drawable.ic_header_default);
			((TextView) v.findViewById(R.id.usernameTextView)).setText(item.getNickname());
			((TextView) v.findViewById(R.id.tv_date)).setText(TimeUtils.getRecentTimeDisplayOfUnixTimestamp(item
					.getCreateDateline()));
			((TextView) v.findViewById(R.id.tv_comment_number)).setText(item.getComments() + "");

			// 钓点
			TextView tv_fish_place_name = (TextView) v.findViewById(R.id.tv_fish_place_name);
			final LinearLayout ll_fishing_place = (LinearLayout) v.findViewById(R.id.ll_fishing_place);
			if (TextUtils.isEmpty(item.getItemname())) {
				ll_fishing_place.setVisibility(View.GONE);
			} else {
				ll_fishing_place.setVisibility(View.VISIBLE);
				tv_fish_place_name.setText(item.getItemname() + "");
			}
			// Dark text marks a named place whose ids are both "0", meaning it is not linked to a
			// record. Every other case, including an empty name, gets blue.
			if (item.getItemid().equals("0") && item.getItemtypeid().equals("0")
					&& !TextUtils.isEmpty((item.getItemname()))) {
				tv_fish_place_name.setTextColor(context.getResources().getColor(R.color.text_dark_color));
			} else {
				tv_fish_place_name.setTextColor(context.getResources().getColor(R.color.text_blue_color));
			}
			// 有用户选择钓点id 但是不显示名称
			if (!item.getItemid().equals("0") && !item.getItemtypeid().equals("0")
					&& !item.getText().equals("不显示")) {
				// The row links to the place detail only when both ids are not "0" and the post
				// text is not exactly the literal above. setClickable(false) on other binds undoes
				// this for recycled rows.
				ll_fishing_place.setClickable(true);
				ll_fishing_place.setOnClickListener(this);
			} else {
				ll_fishing_place.setClickable(false);
			}

			// The character class matches single characters, so each newline and each '+' becomes
			// one space. For example, "a\n\nb+c" becomes "a  b c".
			String text = item.getText().replaceAll("[\\n+]", " ");
			// Bracketed tokens made of ASCII letters, digits or CJK characters, such as "[ok]",
			// are handed to ExpressionUtil, which returns the spanned text.
			SpannableString resultText = ExpressionUtil.getExpressionString(context, text,
					"\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]");
			((TextView) v.findViewById(R.id.descTextView)).setText(resultText);
			((TextView) v.findViewById(R.id.tv_praise_number)).setText(item.getLikes() + "");
			// Any nonzero islike counts as liked.
			setPraise(item.getIslike() == 0 ? false : true, v);

			// Tags are rewritten on every bind, so onClick gets the item now shown in this row,
			// not the one the recycled view was first built for.
			v.findViewById(R.id.headerImageLayout).setTag(item);
			v.findViewById(R.id.ll_comment).setTag(item);
			v.findViewById(R.id.ll_praise).setTag(item);
			v.findViewById(R.id.iv_more).setTag(item);
			v.findViewById(R.id.ll_fishing_place).setTag(item);

			LinearLayout ll_imagelist = (LinearLayout) v.findViewById(R.id.ll_imagelist);
			ImageView iv_imageone = (ImageView) v.findViewById(R.id.iv_imageone);
			ImageView iv_imagetwo = (ImageView) v.findViewById(R.id.iv_imagetwo);
			ImageView iv_imagethree = (ImageView) v.findViewById(R.id.iv_imagethree);

			// Placeholders go in first, so a recycled row does not show another post's pictures
			// while the new ones load.
			iv_imageone.setImageResource(R.drawable.pic_defalut);
			iv_imagetwo.setImageResource(R.drawable.pic_defalut);
			iv_imagethree.setImageResource(R.drawable.pic_defalut);

			// 有图片时显示图片列表
			if (item.getImages() != null && item.getImages().size() > 0) {
				ll_imagelist.setVisibility(View.VISIBLE);
				// At most three thumbnails are shown. With len 5, all three slots are visible and
				// only indexes 0 to 2 get thumbnails, though each click still passes the whole
				// image list.
				int len = item.getImages().size();
				if (len == 1) {
					iv_imageone.setVisibility(View.VISIBLE);
					// INVISIBLE, unlike GONE, keeps the empty slots taking up their space in the
					// layout.
					iv_imagetwo.setVisibility(View.INVISIBLE);
					iv_imagethree.setVisibility(View.INVISIBLE);
				} else if (len == 2) {
					iv_imageone.setVisibility(View.VISIBLE);
					iv_imagetwo.setVisibility(View.VISIBLE);
					iv_imagethree.setVisibility(View.INVISIBLE);
				} else {
					iv_imageone.setVisibility(View.VISIBLE);
					iv_imagetwo.setVisibility(View.VISIBLE);
					iv_imagethree.setVisibility(View.VISIBLE);
				}
				if (len > 0) {
					// The same position-based string is set as the tag and passed to
					// displayImageWithoutCheck3G, so at position 4 it is "4imageone".
					iv_imageone.setTag(position + "imageone");
					iv_imageone.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							// The index tells MblogNodeDetailActivity which entry of the full
							// image list was tapped. The list is sent through a Serializable cast.
							intent.putExtra("index", 0);
							intent.putExtra("url", (Serializable) item.getImages());
							intent.setClass(context, MblogNodeDetailActivity.class);
							context.startActivity(intent);
						}
					});
					ImageUtils.displayImageWithoutCheck3G(iv_imageone, item.getImages().get(0).getMin(), false,
							position + "imageone");
				}
				if (len > 1) {
					iv_imagetwo.setTag(position + "imagetwo");
					iv_imagetwo.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("index", 1);
							intent.putExtra("url", (Serializable) item.getImages());
							intent.setClass(context, MblogNodeDetailActivity.class);
							context.startActivity(intent);
						}
					});
					ImageUtils.displayImageWithoutCheck3G(iv_imagetwo, item.getImages().get(1).getMin(), false,
							position + "imagetwo");

				}
				if (len > 2) {
					iv_imagethree.setTag(position + "imagethree");
					iv_imagethree.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("index", 2);
							intent.putExtra("url", (Serializable) item.getImages());
							intent.setClass(context, MblogNodeDetailActivity.class);
							context.startActivity(intent);
						}
					});
					ImageUtils.displayImageWithoutCheck3G(iv_imagethree, item.getImages().get(2).getMin(), false,
							position + "imagethree");
				}
			} else {
				// Rows without images hide the whole image strip.
				ll_imagelist.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Requests the next page using the given FinalHttp. The location receiver below calls it with
	 * HttpUtils.init().
	 */
	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		AjaxParams params = new AjaxParams();
		// Cleared on every call, so the flag stays set only when a call returns early for lack of
		// a location.
		waitingForLocation = false;
		// Integer division gives the index of the next page. With 20 per page and 40 rows held, it
		// sends 2.
		params.put("page_index", "" + data.size() / itemsCountPerPage);
		params.put("begin_value", "" + beginValue);
		params.put("type", type);

		String url = "/v1/mblog/getMblogList";
		if (type == "hot") {
		} else if ("lbs".equals(type)) {
			// The coordinates are labelled wgs84 for the server.
			params.put("coord_type", "wgs84");
			BDLocation location = ((App) ((Activity) mContext).getApplication()).getRecentLocation();
			// With no fix yet, no request is made. The flag and the location loading text stay
			// until a location broadcast makes the receiver call this method again.
			if (location == null) {
				waitingForLocation = true;
				this.setLoadTextId(R.string.location_loading);
				return;
			} else {
				// Once a fix exists, the loading text switches back to the normal list message.
				this.setLoadTextId(R.string.list_loading);
				params.put("longitude", "" + location.getLongitude());
				params.put("latitude", "" + location.getLatitude());
			}
		}
		// 使用缓存时缓存两小时，否则总是从网络获取
		int timeout = useCache ? 7200 : -1;
		// cachableGetV2 takes the cache timeout as its last argument.
		mFinalHttp.cachableGetV2(url, params, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String response) {
						try {
							MblogGetMblogListResult result = JSON.parseObject(response,
									MblogGetMblogListResult.class);
							// Status 0 with a null list means no rows (STATE_NONE). A null result
							// or any other status is an error.
							if (result != null && result.getStatus() == 0) {
								if (result.getData().getList() != null) {
									// Only the first successful page sets the page size.
									if (itemsCountPerPage == -1) {
										itemsCountPerPage = result.getData().getList().size();
									}
									// Protects the division in page_index, since an empty first
									// page would otherwise leave 0 here.
									if (itemsCountPerPage == 0) {
										itemsCountPerPage = 20;
									}
									// The server's cursor replaces the old one before the next
									// request reads it.
									beginValue = result.getData().getBeginValue();
									data.addAll(result.getData().getList());
									setState(AdapterState.STATE_NORMAL);
									// The total reported by the server becomes the adapter's
									// maximum count.
									setMaxCount(result.getData().getTotalCount());
									resetData(data);
								} else {
									setState(AdapterState.STATE_NONE);
								}
							} else {
								setState(AdapterState.STATE_ERROR);
							}
						} catch (JSONException e) {
							// Parse failures end in the same error state as network failures.
							onFailure(e, -1, "");
						}
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						setState(AdapterState.STATE_ERROR);
					}
				}, timeout);

	}

	private void setFavorited(boolean favorited, View listItemView) {
		if (favorited) {
			((ImageView) listItemView.findViewById(R.id.favoriteIcon)).setImageResource(R.drawable.ic_mblog_favorited);
			((TextView) listItemView.findViewById(R.id.favoriteTextView)).setText("已收藏");
		} else {
			((ImageView) listItemView.findViewById(R.id.favoriteIcon)).setImageResource(R.drawable.ic_mblog_favorite);
			((TextView) listItemView.findViewById(R.id.favoriteTextView)).setText("收藏");
		}
	}

	/**
	 * Sets the like icon only; callers set the count text.
	 */
	private void setPraise(boolean praise, View listItemView) {
		if (praise) {
			((ImageView) listItemView.findViewById(R.id.iv_praise)).setImageResource(R.drawable.icon_praise_selector);
		} else {
			((ImageView) listItemView.findViewById(R.id.iv_praise)).setImageResource(R.drawable.icon_praise_normal);
		}
	}

	@Override
	public void onClick(View v) {
		// Each case reads the item from the clicked view's tag, which setItemForView sets. A view
		// without an item tag does nothing.
		switch (v.getId()) {
			case R.id.ll_comment:
				if (v.getTag() instanceof MblogGetMblogListResultDataItem) {
					MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) v.getTag();
					if (item != null) {

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("item", item);
						// The item reaches MblogDetailActivity in three ways: through
						// Utils.setItem, inside a Bundle extra, and as a direct extra, along with
						// its id and image list.
						Utils.setItem(item);
						intent.putExtra("id", item.getMblogId());
						intent.putExtra("images", (Serializable)item.getImages());
						// 40 is the same item type this adapter sends as itemtypeid when
						// favoriting a post.
						intent.putExtra("itemtypeid", 40);
						intent.putExtra("bundle", bundle);
						intent.putExtra("item", item);
						intent.setClass(mContext, MblogDetailActivity.class);
						// Started through the fragment's activity for a result with request code
						// 603, so that activity's onActivityResult receives the answer.
						mblogFragment.getActivity().startActivityForResult(intent, 603);
					}
				}

				break;
			case R.id.ll_praise:
				if (v.getTag() instanceof MblogGetMblogListResultDataItem) {
					MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) v.getTag();
					if (item != null) {
						// Liking needs a logged-in account. Without one, only the login screen is
						// opened.
						if (!AccountKeeper.isLogin()) {
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							mContext.startActivity(intent);
							return;
						}
						praise(item, v);
					}
				}
				break;
			case R.id.headerImageLayout:
				if (v.getTag() instanceof MblogGetMblogListResultDataItem) {
					MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) v.getTag();
					if (item != null) {
						Intent intent = new Intent();
						intent.putExtra("uid", item.getUid());
						intent.setClass(mContext, UserDetailInfoActivity.class);
						mContext.startActivity(intent);
					}
				}
				break;
			case R.id.iv_more:
				if (v.getTag() instanceof MblogGetMblogListResultDataItem) {
					MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) v.getTag();
					if (item != null) {
						if (!AccountKeeper.isLogin()) {
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							mContext.startActivity(intent);
							return;
						}
						// The dialog offers delete on the reader's own posts and report on other
						// posts. Its favorite button state comes from isfavorite == 1.
						if (item.getUid() == AccountKeeper.readUid()) {
							dialog = new CustomDialog(context, R.style.MyDialog, new MyListener(
									item),
									"删除", item.getIsfavorite() == 1, mainTabActivity);
						} else {
							dialog = new CustomDialog(context, R.style.MyDialog, new MyListener(
									item),
									"举报", item.getIsfavorite() == 1, mainTabActivity);
						}

						// The dialog is kept in the field so MyListener can dismiss it. Its window
						// width is then forced to 500 pixels.
						dialog.show();
						Window dialogWindow = dialog.getWindow();
						WindowManager windowManager = mainTabActivity.getWindowManager();
						windowManager.getDefaultDisplay();
						WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
						p.width = 500; // 宽度设置为500
						dialog.onWindowAttributesChanged(p); // 设置生效
						dialogWindow.setAttributes(p);
					}
				}
				break;
			case R.id.ll_fishing_place:
				if (v.getTag() instanceof MblogGetMblogListResultDataItem) {
					MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) v.getTag();
					if (item != null) {
						Intent intent = new Intent();
						intent.putExtra("title", item.getItemname());
						// Reached only when the row was clickable, which required an itemid other
						// than "0". The id is parsed to an int for the detail screen.
						intent.putExtra("id", Integer.parseInt(item.getItemid()));
						intent.setClass(context, DiaodianDetailActivity.class);
						context.startActivity(intent);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 赞或取消赞
	 */
	private void praise(final MblogGetMblogListResultDataItem item, final View v) {
		// Chooses create or delete from the item's current islike. It changes islike, likes and
		// the row's icon and count only after the server answers status 0. For example, a liked
		// post with 5 likes calls deleteLikeMblog and ends at islike 0 with 4 likes.
		AjaxParams params = new AjaxParams();
		params.put("mblog_id", item.getMblogId() + "");
		String url = "/v1/mblog/createLikeMblog";
		if (item.getIslike() != 0) {
			mainTabActivity.showProgressDialog("正在取消赞...");
			url = "/v1/mblog/deleteLikeMblog";
		} else {
			mainTabActivity.showProgressDialog("正在添加赞...");
		}
		HttpUtils.init().postV2(url, params, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String response) {
						try {
							FavoriteCheckIsFavoriteResult result = new FavoriteCheckIsFavoriteResult(
									new JsonFactory().createJsonParser(response));
							if (result != null && result.getStatus() == 0) {
								// On success the progress dialog is hidden here; on every other
								// path onFailure hides it.
								mainTabActivity.hideProgressDialog();
								if (item.getIslike() != 0) {
									mblogFragment.makeToast("已取消赞");
									item.setIslike(0);
									item.setLikes(item.getLikes() - 1);
									setPraise(false, v);
									((TextView) v.findViewById(R.id.tv_praise_number)).setText(item.getLikes() + "");
								} else {
									mblogFragment.makeToast("已添加赞");
									item.setIslike(1);
									item.setLikes(item.getLikes() + 1);
									setPraise(true, v);
									((TextView) v.findViewById(R.id.tv_praise_number)).setText(item.getLikes() + "");
								}
							} else {
								// A non-zero status reuses onFailure, so the server message is
								// toasted, or a default text when the message is empty.
								onFailure(null, -1, result == null ? "" : result.getMessage());
							}
						} catch (IOException e) {
							onFailure(e, -1, "");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						mainTabActivity.hideProgressDialog();
						strMsg = TextUtils.isEmpty(strMsg) ? "加载失败" : strMsg;
						mblogFragment.makeToast(strMsg);
					}
				});

	}

	private CustomDialog dialog;

	/**
	 * Handles the buttons of the dialog opened from a row's more button, for the item it was built
	 * with. The branches dismiss the adapter's current dialog field.
	 */
	public class MyListener implements CustomDialog.MyDialogListener {
		private MblogGetMblogListResultDataItem item;

		public MyListener(MblogGetMblogListResultDataItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v, Button bt_collect) {
			switch (v.getId()) {
				case R.id.bt_collect:
					// Dismissed before the request, so the progress dialog takes its place.
					dialog.dismiss();
					if (item != null) {
						AjaxParams params = new AjaxParams();
						params.put("itemid", item.getMblogId() + "");
						params.put("itemtypeid", "40");
						String url = "/v1/favorite/createFavorite";
						// Uses the same toggle as praise: a nonzero isfavorite deletes, zero
						// creates, and the flag flips only on status 0.
						if (item.getIsfavorite() != 0) {
							mainTabActivity.showProgressDialog("正在取消收藏...");
							url = "/v1/favorite/deleteFavorite";
						} else {
							mainTabActivity.showProgressDialog("正在添加收藏...");
						}
						HttpUtils.init().postV2(url, params, new AjaxCallBack<String>() {

									@Override
									public void onSuccess(String response) {
										try {
											FavoriteCheckIsFavoriteResult result = new FavoriteCheckIsFavoriteResult(
													new JsonFactory().createJsonParser(response));
											if (result != null && result.getStatus() == 0) {
												mainTabActivity.hideProgressDialog();
												if (item.getIsfavorite() != 0) {
													mblogFragment.makeToast("已取消收藏");
													item.setIsfavorite(0);
												} else {
													mblogFragment.makeToast("已添加收藏");
													item.setIsfavorite(1);
												}

											} else {
												onFailure(null, -1, result == null ? "" : result
														.getMessage());
											}
										} catch (IOException e) {
											onFailure(e, -1, "");
										}
									}

									@Override
									public void onFailure(Throwable t, int errorNo, String strMsg) {
										mainTabActivity.hideProgressDialog();
										strMsg = TextUtils.isEmpty(strMsg) ? "加载失败" : strMsg;
										mblogFragment.makeToast(strMsg);
									}
								});
					}
					break;
				case R.id.bt_copy:
					ClipboardManager clipboard = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					// Copies the raw post text, before the newline and '+' replacement done for
					// display.
					clipboard.setText(item.getText());// 将内容放入粘贴管理器
					dialog.dismiss();
					Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
					break;
				case R.id.bt_delete:
					// Deletion and reporting are handed to the fragment along with this item.
					mblogFragment.deleteMblog(item);
					dialog.dismiss();
					break;
				case R.id.bt_report:
					mblogFragment.report(item);
					dialog.dismiss();
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Registered in the constructor for the same action string. Its only effect is to retry a
	 * request that getMoreData put off for lack of a location.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.telrelia.finshing.intent.action.location.received".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// It only refetches while mState is 1 and getMoreData is waiting for a fix, and
					// only when the broadcast carries extras.
					if (mState == AdapterState.STATE_LOADING && waitingForLocation) {
						// getMoreData clears waitingForLocation again on entry. A later broadcast
						// therefore does nothing unless this retry also finds no fix.
						getMoreData(HttpUtils.init());
					}
				}
			}
		}
	};
}
