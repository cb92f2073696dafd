/*
 * Shows a short list of micro-blog posts for one place and handles the actions on each row.
 * getMoreData requests a page, and its network callback only posts a code to the Handler. The
 * Handler runs on the looper of the thread that built the adapter. It cuts the page down to
 * MaxCount rows, hands them to the base class and reports totalCount to the activity. The praise,
 * favorite and delete actions each send a POST and then change the item's fields when the server
 * answers; a successful delete lowers MaxCount and totalCount and forces a reload that skips the
 * cache.
 */
package com.telrelia.fishing.app.contents.pond;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.baidu.location.BDLocation;
import com.telrelia.fishing.App;
import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.AdapterState;
import com.telrelia.fishing.adapters.BaseListAdapter;
import com.telrelia.fishing.api.CommentGetDiaryCommentListResult;
import com.telrelia.fishing.api.FavoriteCheckIsFavoriteResult;
import com.telrelia.fishing.api.MblogGetMblogListResultDataItem;
import com.telrelia.fishing.app.content.mblog.CustomDialog;
import com.telrelia.fishing.app.content.mblog.MblogDetailActivity;
import com.telrelia.fishing.app.content.mblog.ReportActivity;
import com.telrelia.fishing.app.contents.MblogNodeDetailActivity;
import com.telrelia.fishing.app.contents.SBImage;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.account.UserDetailInfoActivity;
import com.telrelia.fishing.app.contents.mytianxia.MyTianxianActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ExpressionUtil;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

/**
 * 塘边Adapter
 */
public class DiandianDetailAdapter extends
		BaseListAdapter<MblogGetMblogListResultDataItem> implements
		OnClickListener {

	private static final String TAG = "MblogListViewAdapter";

	/**
	 * Rows handed to the base class through resetData; getLists returns this list, not the scratch
	 * list 'lists'.
	 */
	private ArrayList<MblogGetMblogListResultDataItem> data = new ArrayList<MblogGetMblogListResultDataItem>();

	/**
	 * Paging cursor sent as begin_value. Each parsed response replaces it with the server's
	 * begin_value, and reloadData resets it to 0.
	 */
	private int beginValue = 0;

	/**
	 * When false, getMoreData passes a timeout of -1 instead of 7200. Only reloadData(true) clears
	 * it, and this class never sets it back to true.
	 */
	private boolean useCache = true;

	private String type;

	private CustomDialog dialog;
	private Context context;

	/**
	 * 0 keeps the layout's own background. It is applied only when a row view is first inflated,
	 * so recycled rows keep their earlier background.
	 */
	private int itemColor;

	/**
	 * Sent as itemid only when type equals "itemtype".
	 */
	private int itemid;

	/**
	 * Stays -1 until the first non-empty page, then takes that page's size. It divides data.size()
	 * to give page_index; after a reload data is empty, so 0 / -1 gives page 0.
	 */
	private int itemsCountPerPage = -1;

	private DiaodianDetailActivity activity;

	/**
	 * Scratch list filled by the HAVEDATA case and then copied into data.
	 */
	private List<MblogGetMblogListResultDataItem> lists = new ArrayList<MblogGetMblogListResultDataItem>(); // mblog列表

	public ArrayList<MblogGetMblogListResultDataItem> getLists() {
		return data;
	}

	/**
	 * Sent as itemtypeid only for the "itemtype" request; the detail intents hard-code 40 instead.
	 */
	private int itemtypeid = 40;

	public DiandianDetailAdapter(Context context, String type,
			DiaodianDetailActivity activity) {
		super(context);
		this.type = type;
		this.context = context;
		this.activity = activity;
	}

	@Override
	public void reloadData() {
		// Clearing data and the cursor before the base reload makes the next getMoreData ask for
		// page 0 from begin_value 0.
		data.clear();
		beginValue = 0;
		super.reloadData();
	}

	public void reloadData(boolean refresh) {
		// A refresh turns the cache off for this load and for every later load of this adapter.
		if (refresh) {
			useCache = false;
		}
		reloadData();
	}

	public void setItemColor(int resId) {
		itemColor = resId;
	}

	public void setItemTypeId(int itemTypeId) {
		itemtypeid = itemTypeId;
	}

	public void setItemId(int itemId) {
		itemid = itemId;
	}

	/**
	 * Codes read by the Handler below. HAVEDATA and ERRORDATA are also passed on unchanged to
	 * setState.
	 */
	protected final static int HAVEDATA = 0;
	protected final static int NODATA = 1;
	protected final static int ERRORDATA = 2;
	protected final static int PRAISESUCCESS = 3;
	protected final static int PRAISEFAILURE = 4;
	protected final static int COLLECTSUCCESS = 5;
	protected final static int COLLECTFALIURE = 6;

	@Override
	public View createNormalView(final Context context, final int position,
			View convertView, final MblogGetMblogListResultDataItem item) {
		// The shared listeners are attached only when the view is inflated. A recycled view
		// reaches the current item through the tags that setItemForView rewrites on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_in_mblog_activity, null, false);
			if (itemColor != 0) {
				convertView.setBackgroundResource(itemColor);
			}
			convertView.findViewById(R.id.headerImageLayout)
					.setOnClickListener(this);
			convertView.findViewById(R.id.ll_comment).setOnClickListener(this);
			convertView.findViewById(R.id.ll_praise).setOnClickListener(this);
			convertView.findViewById(R.id.iv_more).setOnClickListener(this);
			convertView.findViewById(R.id.ll_share_item).setOnClickListener(
					this);
		}
		setItemForView(item, convertView, position);
		// Replaced on every bind because it captures this row's item and position. The activity
		// gets the result under request code 611.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("item", item);
				intent.putExtra("id", item.getMblog_id());
				intent.putExtra("images",
						(Serializable) item.getImages());
				intent.putExtra("itemtypeid", 40);
				intent.putExtra("position", position);
				intent.setClass(context,
						MblogDetailActivity.class);
				activity.startActivityForResult(intent, 611);
			}
		});
		return convertView;
	}

	private void setItemForView(final MblogGetMblogListResultDataItem item,
			View v, final int position) {
		// A null item leaves a recycled view showing the previous row's content.
		if (item == null)
			return;
		ImageView headerIconImageView = (ImageView) v
				.findViewById(R.id.headerIconImageView);
		ImageUtils.displayImage(headerIconImageView, item.getAvatar(),
				R.drawable.ic_header_default);

		((TextView) v.findViewById(R.id.usernameTextView)).setText(item
				.getNickname());
		((TextView) v.findViewById(R.id.tv_date))
				.setText(TimeUtils.getRecentTimeDisplayOfUnixTimestamp(item
						.getCreate_dateline()));
		((TextView) v.findViewById(R.id.tv_comment_number)).setText(""
				+ item.getComments());
		TextView tv_fish_place_name = (TextView) v
				.findViewById(R.id.tv_fish_place_name);
		LinearLayout ll_fishing_place = (LinearLayout) v
				.findViewById(R.id.ll_fishing_place);
		// With no place name the whole place block is hidden. The colour chosen next still applies
		// to the hidden text.
		if (TextUtils.isEmpty(item.getItemname())) {
			ll_fishing_place.setVisibility(View.GONE);
		} else {
			ll_fishing_place.setVisibility(View.VISIBLE);
			tv_fish_place_name.setText("" + item.getItemname());
		}
		// The ids are Strings compared with "0". Black means both ids are "0" and a name is
		// present; every other case is blue.
		if ((item.getItemid().equals("0"))
				&& (item.getItemtypeid().equals("0"))
				&& (!TextUtils.isEmpty(item.getItemname()))) {
			tv_fish_place_name.setTextColor(context.getResources().getColor(
					R.color.text_dark_color)); // 黑色
		} else {
			tv_fish_place_name.setTextColor(context.getResources().getColor(
					R.color.text_blue_color)); // 蓝色
		}
		// The place is clickable only when both ids are non-zero and the text differs from that
		// marker. The shared onClick then only shows a toast.
		if ((!item.getItemid().equals("0"))
				&& (!item.getItemtypeid().equals("0"))
				&& (!item.getText().equals("不显示"))) {
			ll_fishing_place.setClickable(true);
			ll_fishing_place.setOnClickListener(this);
		} else {
			ll_fishing_place.setClickable(false);
		}
		String text = item.getText();
		// The character class matches one newline or one plus sign, each turned into a space, so
		// "a+b\nc" becomes "a b c".
		text = text.replaceAll("[\\n+]", " ");
		// The pattern picks out square-bracket tokens made of ASCII letters, digits or CJK
		// ideographs, such as "[abc]", for ExpressionUtil to turn into spans.
		SpannableString resultText = ExpressionUtil.getExpressionString(
				context, text, "\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]");

		((TextView) v.findViewById(R.id.descTextView)).setText(resultText);
		((TextView) v.findViewById(R.id.tv_praise_number)).setText(""
				+ item.getLikes());
		// Any non-zero islike counts as praised.
		setPraise(item.getIslike() != 0, v);
		// These tags are what the shared onClick casts back to the item, so every bind must
		// rewrite them.
		v.findViewById(R.id.headerImageLayout).setTag(item);
		LinearLayout ll_comment = (LinearLayout) v
				.findViewById(R.id.ll_comment);
		ll_comment.setOnClickListener(this);
		ll_comment.setTag(item);
		LinearLayout ll_praise = (LinearLayout) v
				.findViewById(R.id.ll_praise);
		ll_praise.setTag(item);
		v.findViewById(R.id.iv_more).setTag(item);
		v.findViewById(R.id.ll_fishing_place).setTag(item);

		// 设置图片
		LinearLayout ll_imagelist = (LinearLayout) v
				.findViewById(R.id.ll_imagelist);

		ImageView iv_imageone = (ImageView) v.findViewById(R.id.iv_imageone);
		ImageView iv_imagetwo = (ImageView) v.findViewById(R.id.iv_imagetwo);
		ImageView iv_imagethree = (ImageView) v
				.findViewById(R.id.iv_imagethree);

		// Reset before loading, so a recycled row does not flash the previous row's pictures.
		iv_imageone.setImageResource(R.drawable.pic_defalut);
		iv_imagetwo.setImageResource(R.drawable.pic_defalut);
		iv_imagethree.setImageResource(R.drawable.pic_defalut);

		// At most three thumbnails: 1 image shows the first slot, 2 show two, and 3 or more show
		// all three. Unused slots are INVISIBLE, so they still take up their space.
		if (item.getImages() != null && item.getImages().size() > 0) {
			ll_imagelist.setVisibility(View.VISIBLE);
			int len = item.getImages().size();// 图片数列
			if (len == 1) {
				iv_imageone.setVisibility(View.VISIBLE);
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
				// The same position-based key is set as the tag and passed as the last argument of
				// the image loader.
				iv_imageone.setTag(position + "imageone");
				// Each thumbnail opens the full image list, starting at its own index (0, 1 or 2).
				iv_imageone.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("index", 0);
						intent.putExtra("url", (Serializable) item.getImages());
						intent.setClass(context,
								MblogNodeDetailActivity.class);
						context.startActivity(intent);

					}
				});
				ImageUtils.displayImageWithoutCheck3G(iv_imageone,
						item.getImages().get(0).getMin(), false,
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
						intent.setClass(context,
								MblogNodeDetailActivity.class);
						context.startActivity(intent);

					}
				});
				ImageUtils.displayImageWithoutCheck3G(iv_imagetwo,
						item.getImages().get(1).getMin(), false,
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
						intent.setClass(context,
								MblogNodeDetailActivity.class);
						context.startActivity(intent);

					}
				});
				ImageUtils.displayImageWithoutCheck3G(iv_imagethree,
						item.getImages().get(2).getMin(), false,
						position + "imagethree");
			}
		} else {
			ll_imagelist.setVisibility(View.GONE);
		}

		LinearLayout ll_share_item = (LinearLayout) v
				.findViewById(R.id.ll_share_item);
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		ImageView iv_cover = ((ImageView) v.findViewById(R.id.iv_cover));
		ll_share_item.setTag(item);
		// Share type "0" is a plain post with praise and comment buttons. Any other value shows a
		// shared card (cover and title from share_ext) and hides both buttons.
		if (item.getShare_type_id().equals("0")) {
			ll_share_item.setVisibility(View.GONE);
			ll_praise.setVisibility(View.VISIBLE);
			ll_comment.setVisibility(View.VISIBLE);
		} else {
			ll_share_item.setVisibility(View.VISIBLE);
			ImageUtils.displayImage(iv_cover, item.getShare_ext().getCover(),
					R.drawable.pic_default_diary);
			tv_title.setText(item.getShare_ext().getTitle());
			ll_praise.setVisibility(View.GONE);
			ll_comment.setVisibility(View.GONE);
		}

	}

	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		AjaxParams params = new AjaxParams();
		// For example, 20 rows held with a page size of 20 gives page_index 1.
		params.put("page_index", "" + data.size() / itemsCountPerPage);
		params.put("begin_value", "" + beginValue);
		params.put("type", type);
		String url = "/v1/mblog/getMblogList";
		if (type.equals("itemtype")) {
			params.put("itemid", "" + itemid);
			params.put("itemtypeid", "" + itemtypeid);
		}
		// A location-based list needs the app's latest location. Without one, only the loading
		// text changes and no request is sent, so nothing is loaded until getMoreData runs again.
		if (type != "hot" && "lbs".equals(type)) {
			params.put("coord_type", "wgs84");
			BDLocation location = ((App) ((Activity) mContext).getApplication())
					.getRecentLocation();
			if (location == null) {
				setLoadTextId(R.string.location_loading);
				return;
			}
			setLoadTextId(R.string.list_loading);
			params.put("longitude", "" + location.getLongitude());
			params.put("latitude", "" + location.getLatitude());
		}
		// 2 * 60 * 60 = 7200 is the cache timeout passed to cachableGetV2; -1 replaces it when the
		// cache is off.
		int timeout = 2 * 60 * 60;
		if (useCache == false) {
			timeout = -1;
		}
		mFinalHttp.cachableGetV2(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String content) {
				try {
					com.alibaba.fastjson.JSONObject statusObject = com.alibaba.fastjson.JSON
							.parseObject(content);

					int status = statusObject.getInteger("status");
					String data = statusObject.getString("data");
					com.alibaba.fastjson.JSONObject dataObject = com.alibaba.fastjson.JSON
							.parseObject(data);
					// The cursor and the total are stored before status is checked, so an error
					// response with these fields still moves them.
					beginValue = dataObject.getInteger("begin_value");
					totalCount = dataObject.getInteger("total_count");
					List<MblogGetMblogListResultDataItem> mblogGetMblogListResultDataItems = com.alibaba.fastjson.JSONObject
							.parseArray(dataObject.getString("list"),
									MblogGetMblogListResultDataItem.class);
					// A missing list or a non-zero status becomes ERRORDATA, an empty list becomes
					// NODATA, and anything else goes to the Handler as HAVEDATA.
					if (mblogGetMblogListResultDataItems == null
							|| status != 0) {
						handler.sendEmptyMessage(ERRORDATA);
					} else if (mblogGetMblogListResultDataItems.size() == 0) {
						// 没有数据
						handler.sendEmptyMessage(NODATA);
					} else {
						// The first non-empty page fixes the page size used by later page_index
						// values.
						if (itemsCountPerPage == -1) {
							itemsCountPerPage = mblogGetMblogListResultDataItems
									.size();
						}
						if (itemsCountPerPage == 0) {
							itemsCountPerPage = 20;
						}
						// 有数据
						Message message = handler.obtainMessage(HAVEDATA,
								mblogGetMblogListResultDataItems);
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					// A parse error goes through onFailure, so it ends in ERRORDATA like a network
					// failure.
					onFailure(e, -1, "");
				} catch (NullPointerException e) {
					// A missing data object or missing numeric field also ends in ERRORDATA.
					onFailure(e, -1, "");
				}
			}

			@Override
			public void onFailure(Throwable throwable, int errorNo,
					String strMsg) {
				handler.sendEmptyMessage(ERRORDATA);
			}

		}, timeout);

	}

	/**
	 * The callbacks only post codes here, so every list and view change happens on this Handler's
	 * looper.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HAVEDATA:
				List<MblogGetMblogListResultDataItem> mblogGetMblogListResultDataItems = (List<MblogGetMblogListResultDataItem>) msg.obj;
				// HAVEDATA replaces the rows instead of appending them. With MaxCount 2, a page of
				// 5 keeps the first 2. A page of 1 loops MaxCount - 1 = 1 time, keeps 1 and lowers
				// MaxCount to 1.
				lists.clear();
				data.clear();

				// The activity gets the server's total, not the number of rows shown.
				activity.setMblogNumber(totalCount); // 发送总数

				if (mblogGetMblogListResultDataItems.size() == 0) {
					setMaxCount(0);
					setEmptyTextId(0);

					// 点点没有数据
					activity.setUserMblog(false);
				} else if (mblogGetMblogListResultDataItems.size() >= MaxCount) {
					for (int i = 0; i < MaxCount; i++) // 字符串
					{
						lists.add(mblogGetMblogListResultDataItems.get(i));
					}
					setMaxCount(MaxCount);
				} else if (mblogGetMblogListResultDataItems.size() > 0
						&& mblogGetMblogListResultDataItems.size() < MaxCount) {
					for (int i = 0; i < MaxCount - 1; i++) // 字符串
					{
						lists.add(mblogGetMblogListResultDataItems.get(i));
					}
					setMaxCount(MaxCount - 1);
				}
				data.addAll(lists);
				setState(HAVEDATA);
				resetData(data);

				break;

			case NODATA:
				// 没有数据
				setState(AdapterState.STATE_NONE);
				break;
			case ERRORDATA:
				// 错误信息
				setState(ERRORDATA);
				break;

			case PRAISESUCCESS:

				// The row view travels in obj and the item in the bundle under "item", as praise()
				// packs them.
				View v = (View) msg.obj;
				MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) msg
						.getData().get("item");
				praiseSuccess(v, item);

				break;

			// The failure cases only hide the progress dialog and toast; the item keeps its
			// earlier state.
			case PRAISEFAILURE:
				activity.hideProgressDialog();
				activity.makeToast("加载失败");
				break;

			case COLLECTSUCCESS:

				MblogGetMblogListResultDataItem mblogGetMblogListResultDataItem = (MblogGetMblogListResultDataItem) msg.obj;
				collectSuccess(mblogGetMblogListResultDataItem);

				break;
			case COLLECTFALIURE:

				activity.hideProgressDialog();
				activity.makeToast("加载失败");
				break;

			default:
				break;
			}

		}

	};
	/**
	 * Cap on the rows shown. It starts at 2 and drops by one for each successful delete or short
	 * page.
	 */
	private int MaxCount = 2;
	/**
	 * Server total from total_count. deleteMblog lowers it before reporting it to the activity
	 * again.
	 */
	private int totalCount = 0;

	/**
	 * Flips the praise state that was in force when the request went out. For example, islike 1
	 * with 5 likes becomes islike 0 with 4 likes, and the icon and count on the given view change
	 * with it.
	 */
	private void praiseSuccess(View v, MblogGetMblogListResultDataItem item) {
		activity.hideProgressDialog();
		if (item.getIslike() != 0) {
			activity.makeToast("已取消赞");
			item.setIslike(0);
			item.setLikes(item.getLikes() - 1);
			setPraise(false, v);
			((TextView) v.findViewById(R.id.tv_praise_number)).setText(""
					+ item.getLikes());
		} else {
			activity.makeToast("已添加赞");
			item.setIslike(1);
			item.setLikes(item.getLikes() + 1);
			setPraise(true, v);
			((TextView) v.findViewById(R.id.tv_praise_number)).setText(""
					+ item.getLikes());
		}

	}

	/**
	 * Only the item's flag changes; the next dialog reads it to choose between adding and removing
	 * the favorite.
	 */
	private void collectSuccess(
			MblogGetMblogListResultDataItem mblogGetMblogListResultDataItem) {
		activity.hideProgressDialog();
		if (mblogGetMblogListResultDataItem.getIsfavorite() != 0) {
			activity.makeToast("已取消收藏");
			mblogGetMblogListResultDataItem.setIsfavorite(0);
		} else {
			activity.makeToast("已添加收藏");
			mblogGetMblogListResultDataItem.setIsfavorite(1);
		}

	}

	private void setPraise(boolean praise, View listItemView) {
		if (praise) {
			((ImageView) listItemView.findViewById(R.id.iv_praise))
					.setImageResource(R.drawable.icon_praise_selector);
		} else {
			((ImageView) listItemView.findViewById(R.id.iv_praise))
					.setImageResource(R.drawable.icon_praise_normal);
		}
	}

	/**
	 * One listener serves the comment, praise, avatar, more and place views of every row, and
	 * tells them apart by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_comment:
			if (v.getTag() instanceof MblogGetMblogListResultDataItem) {
				final MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) v
						.getTag();
				if (item != null) {
					Intent intent = new Intent();
					intent.putExtra("id", item.getMblog_id());
					intent.putExtra("images",
							(Serializable) item.getImages());
					intent.putExtra("itemtypeid", 40);
					intent.putExtra("item", item);
					intent.setClass(mContext,
							MblogDetailActivity.class);
					// Unlike the row click, this starts the detail screen without asking for a
					// result.
					mContext.startActivity(intent);
				}
			}

			break;
		case R.id.ll_praise:
			if (v.getTag() instanceof MblogGetMblogListResultDataItem) {
				final MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) v
						.getTag();
				if (item != null) {

					// Praising needs a logged-in account; otherwise the login screen opens and no
					// request is made.
					if (AccountKeeper.isLogin() == false) {
						// 没有登录
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					} else {
						praise(item, v);
					}
				}
			}
			break;

		case R.id.headerImageLayout:
			if (v.getTag() instanceof MblogGetMblogListResultDataItem) {
				final MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) v
						.getTag();
				if (item != null) {
					Intent intent = new Intent();
					// The own profile opens with CLEAR_TOP and NEW_TASK; anyone else's opens the
					// user detail screen with their uid.
					if (item.getUid() == AccountKeeper.readUid()) {
						intent.setClass(mContext, MyTianxianActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					} else {
						intent.putExtra("uid", item.getUid());
						intent.setClass(mContext,
								UserDetailInfoActivity.class);
					}
					mContext.startActivity(intent);
				}
			}
			break;
		// 更多按钮
		case R.id.iv_more:

			if (v.getTag() instanceof MblogGetMblogListResultDataItem) {
				final MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) v
						.getTag();
				if (item != null) {

					if (AccountKeeper.isLogin() == false) {
						// 没有登录
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					} else {
						// Own posts get the "删除" action and other posts "举报". The current favorite
						// flag is passed in so the dialog can show the collect state.
						if (item.getUid() == AccountKeeper.readUid()) {
							dialog = new CustomDialog(
									context,
									R.style.dialog_exit_style,
									new MyListener(item),
									"删除",
									(item.getIsfavorite() == 1 ? true : false),
									activity);
						} else {
							dialog = new CustomDialog(
									context,
									R.style.dialog_exit_style,
									new MyListener(item),
									"举报",
									(item.getIsfavorite() == 1 ? true : false),
									activity);
						}
						dialog.show();
					}
				}
			}
			break;
		case R.id.ll_fishing_place:
			// 已经在当前页面
			activity.makeToast("已在当前页面");
			break;
		}
	}

	/**
	 * The endpoint depends on the item's current islike, so the same call adds or removes a
	 * praise. The reply is parsed only for its status.
	 */
	private void praise(final MblogGetMblogListResultDataItem item, final View v) {

		AjaxParams params = new AjaxParams();
		params.put("mblog_id", "" + item.getMblog_id());
		String url = "/v1/mblog/createLikeMblog";

		if (item.getIslike() != 0) {
			activity.showProgressDialog("正在取消赞...");
			url = "/v1/mblog/deleteLikeMblog";
		} else {
			activity.showProgressDialog("正在添加赞...");
		}

		HttpUtils.init().postV2(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String content) {
				try {

					FavoriteCheckIsFavoriteResult result = new FavoriteCheckIsFavoriteResult(
							new JsonFactory().createJsonParser(content));

					// A non-zero status goes to onFailure. The server message is handed on but
					// dropped there, and PRAISEFAILURE shows a fixed toast.
					if (result == null || result.getStatus() != 0) {
						onFailure(null, -1,
								(result == null ? "" : result.getMessage()));
						return;
					}

					// The item's fields are not changed here; praiseSuccess does that on the
					// Handler's looper.
					Message message = handler.obtainMessage(PRAISESUCCESS, v);
					Bundle bundle = new Bundle();
					bundle.putSerializable("item", item);
					message.setData(bundle);

					handler.sendMessage(message);

				} catch (IOException e) {
					onFailure(e, -1, "");
				}
			}

			@Override
			public void onFailure(Throwable throwable, int errorNo,
					String strMsg) {
				handler.sendEmptyMessage(PRAISEFAILURE);

			}
		});

	}

	/**
	 * Handles the buttons of one dialog for the item it was built with. It uses the outer dialog
	 * field, which holds the dialog most recently shown.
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
				// The dialog closes before the request starts; progress is then shown on the
				// activity.
				dialog.dismiss();
				if (item != null) {
					AjaxParams params = new AjaxParams();
					// The favorite target is the post id with item type 40. The add or delete
					// endpoint depends on the current isfavorite.
					params.put("itemid", "" + item.getMblog_id());
					params.put("itemtypeid", 40 + "");
					String url = "/v1/favorite/createFavorite";

					if (item.getIsfavorite() != 0) {
						activity.showProgressDialog("正在取消收藏...");
						url = "/v1/favorite/deleteFavorite";
					} else {
						activity.showProgressDialog("正在添加收藏...");
					}

					HttpUtils.init().postV2(url, params,
							new AjaxCallBack<String>() {
								@Override
								public void onSuccess(String content) {
									try {

										FavoriteCheckIsFavoriteResult result = new FavoriteCheckIsFavoriteResult(
												new JsonFactory()
														.createJsonParser(content));

										if (result == null
												|| result.getStatus() != 0) {
											onFailure(
													null,
													-1,
													(result == null ? ""
															: result.getMessage()));
											return;
										}
										// On status 0 the item goes to the Handler, which flips
										// its isfavorite.
										handler.sendMessage(handler
												.obtainMessage(COLLECTSUCCESS,
														item));

									} catch (IOException e) {
										onFailure(e, -1, "");
									}
								}

								@Override
								public void onFailure(Throwable throwable,
										int errorNo, String strMsg) {
									handler.sendEmptyMessage(COLLECTFALIURE);

								}
							});
				}

				break;
			case R.id.bt_report:
				report(item);
				dialog.dismiss();
				break;

			case R.id.bt_delete:
				deleteMblog(item);
				dialog.dismiss();
				break;

			// Copies the post text through the android.text ClipboardManager and confirms with a
			// toast.
			case R.id.bt_copy:

				ClipboardManager clipboard = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(item.getText());
				dialog.dismiss();

				Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Opens the report screen for the post id with reportTypeId "1".
	 */
	public void report(MblogGetMblogListResultDataItem item) {
		Intent intent = new Intent();
		intent.putExtra("itemid", item.getMblog_id());
		intent.putExtra("reportTypeId", "1");
		intent.setClass(context, ReportActivity.class);
		context.startActivity(intent);

	}

	/**
	 * Sends the delete through the activity's FinalHttp client; the progress dialog stays up until
	 * a reply or failure arrives.
	 */
	public void deleteMblog(final MblogGetMblogListResultDataItem item) {
		activity.showProgressDialog("加载中");
		AjaxParams params = new AjaxParams();
		params.put("mblog_id", "" + item.getMblog_id());
		activity.mFinalHttp.postV2("/v1/mblog/deleteMblog", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String content) {
						try {
							CommentGetDiaryCommentListResult result = new CommentGetDiaryCommentListResult(
									new JsonFactory().createJsonParser(content));
							if (result != null && result.getStatus() == 0) {
								activity.makeToast("删除成功");
								activity.hideProgressDialog();

								// With MaxCount 2 and totalCount 5, a delete leaves 1 and 4, so
								// the forced reload shows at most one row. The broadcast tells
								// other listeners that the posts changed.
								MaxCount--;
								activity.setMblogNumber(--totalCount);
								Intent intent = new Intent(
										"com.telrelia.fishing_intent_mblog");
								context.sendBroadcast(intent);

								reloadData(true);
								return;
							} else if (result != null) {
								onFailure(null, 0, result.getMessage());
								return;
							}

						} catch (IOException e) {
						}
						onFailure(null, 0, "");
					}

					@Override
					public void onFailure(Throwable throwable, int errorNo,
							String strMsg) {
						activity.hideProgressDialog();

						// An empty message is replaced by a fixed failure text, so a toast is
						// always shown.
						if (TextUtils.isEmpty(strMsg)) {
							strMsg = "删除失败";
						}
						activity.makeToast(strMsg);
					}
				});
	}

}
