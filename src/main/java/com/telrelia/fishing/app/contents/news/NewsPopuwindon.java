/*
 * A full-screen popup below the search bar that lists hot brand tags in rows of three and a
 * numbered list of hot news titles. The constructor inflates the layout, then either parses
 * recommendation JSON passed in or requests it; a requested reply reaches initData through the
 * handler on the main thread. Tapping a tag opens NewsLabelActivity and tapping a title opens
 * NewsDetailActivity. Both then ask the owning activity, or otherwise the community fragment, to
 * hide the popup, so setActivity or setCommunityFragment should be called before the user taps.
 * Touching the content hides the keyboard.
 */
package com.telrelia.fishing.app.contents.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.HotBrandObj;
import com.telrelia.fishing.api.HotNewsObj;
import com.telrelia.fishing.main.activity.CommunityFragment;
import com.telrelia.fishing.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 
 * 搜索弹出框
 * 
 */
public class NewsPopuwindon extends PopupWindow {
	private EditText et_search;
	private Context context;
	private LinearLayout ll_hot_brand;
	private LinearLayout ll_hot_news;
	private LinearLayout ll_hot_news_outer;
	private TextView error;
	private TextView tv_cancel;
	private ImageButton ib_clear;
	private TextView tv_top;
	private View main;
	private List<HotBrandObj> hotBrandObjs = new ArrayList<HotBrandObj>();
	private List<HotNewsObj> hotNewsObjs = new ArrayList<HotNewsObj>();
	private boolean focusFlag = true;
	private boolean hasHotBrand = false;
	private boolean hasHotNews = false;
	private String join_spread_url;
	protected static final int REQUESTDATASUCCESS = 0;
	protected static final int REQUESTDATAFAILURE = 1;
	private FinalHttp mFinalHttp;
	private CommunityFragment communityFragment;
	private NewsInformationActivity activity;
	protected static final String TAG = "NewsPopuwindon";
	private String searchDatas = "";
	public void setCommunityFragment(CommunityFragment communityFragment) {
		this.communityFragment = communityFragment;
	}
	
	@SuppressWarnings("deprecation")
	public NewsPopuwindon(Context context, FinalHttp mFinalHttp,
			final EditText et_search, String searchDatas) {
		super(context);
		this.searchDatas = searchDatas;
		this.mFinalHttp = mFinalHttp;
		this.context = context;
		this.et_search = et_search;
		main = LayoutInflater.from(context).inflate(R.layout.pw_search_news,
				null);
		setContentView(main);
		// Returning false lets the touch continue to the views inside, so taps still reach the
		// tags and titles.
		main.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Utils.hideKeyboard(et_search);
				return false;
			}
		});
		setBackgroundDrawable(new BitmapDrawable());
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		// These keep the soft keyboard usable for et_search while the popup is up, and pan the
		// content rather than resizing it.
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initView();
		// Null or empty cached text triggers a network request. Otherwise the data is parsed right
		// away inside the constructor.
		if(TextUtils.isEmpty(this.searchDatas))
			requestDate();
		else
			initData(this.searchDatas);
	}
	public void setActivity(NewsInformationActivity activity) {
		this.activity = activity;
	}

	/** 请求数据 */
	private void requestDate() {
		String url = "/v1/news/GetNewsSearchRecommend";
		mFinalHttp.getV2(url,null,new AjaxCallBack<String>(){
			public void onSuccess(String t) {
				Log.d(TAG, "t:" + t);
				handler.sendMessage(
						handler.obtainMessage(REQUESTDATASUCCESS, t));
			};

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(REQUESTDATAFAILURE);
			}
		});
	}

	/** 初始化数据 */
	private void initData(String result) {
		// Returns early when "data" is not an object. Brands are padded by addVirtualData before
		// addLabel, so the last row has three cells. The header shows the news count, e.g. 5 items
		// give "本周Top5".
		JSONObject jsonObject = JSON.parseObject(result);
		Integer status = jsonObject.getInteger("status");
		String data = jsonObject.getString("data");
		JSONObject dataJson = JSON.parseObject(data);
		if (dataJson == null) {
			return;
		}
		hotBrandObjs = JSON.parseArray(dataJson.getString("hot_brand"),
				HotBrandObj.class);
		hotNewsObjs = JSON.parseArray(dataJson.getString("hot_news"),
				HotNewsObj.class);
		join_spread_url = dataJson.getString("join_spread_url");
		if (status == 0) {
			
				if (hotBrandObjs.size() > 0) {
					hasHotBrand = true;
					addVirtualData();
					addLabel(hotBrandObjs, ll_hot_brand);
				} else {
					hasHotBrand = false;
				}
				if (hotNewsObjs.size() > 0) {
					hasHotNews = true;
					tv_top.setText("本周Top" + hotNewsObjs.size());
					addNews(hotNewsObjs, ll_hot_news_outer);
				} else {
					hasHotNews = false;
				}
		}
	}

	private void initView() {
		error = (TextView) main.findViewById(R.id.error);
		ll_hot_brand = (LinearLayout) main.findViewById(R.id.ll_hot_brand);
		ll_hot_news = (LinearLayout) main.findViewById(R.id.ll_hot_news);
		ll_hot_news_outer = (LinearLayout) main
				.findViewById(R.id.ll_hot_news_outer);
		tv_top = (TextView) main.findViewById(R.id.tv_top);
	}

	/**
	 * Rows of three equal cells: each index with i % 3 == 0 starts a new horizontal row with a
	 * 10dp top margin, and width 0 with weight 1 splits the row evenly.
	 */
	private void addLabel(List<HotBrandObj> lists, LinearLayout ll_outer_layer) {
		LinearLayout.LayoutParams rlLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rlLayoutParams.topMargin = Utils.dip2px(context, 10);
		LinearLayout linearLayout = null;
		for (int i = 0; i < lists.size(); i++) {
			// Index 0 always starts a row, so linearLayout is set before the first addView.
			if (i % 3 == 0) {
				linearLayout = new LinearLayout(context);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setLayoutParams(rlLayoutParams);
				ll_outer_layer.addView(linearLayout);
			}
			LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT);
			tvLayoutParams.leftMargin = 0;
			tvLayoutParams.rightMargin = 0;
			tvLayoutParams.weight = 1;
			final TextView text = new TextView(context);
			text.setBackgroundResource(R.drawable.bt_shape_news_search_bg);
			text.setText(lists.get(i).getTagname());
			text.setGravity(Gravity.CENTER);
			text.setPadding(0, Utils.dip2px(context, 5), 0,
					Utils.dip2px(context, 5));
			text.setTextColor(context.getResources().getColor(
					R.color.dock_select_title));
			// (i / 3) * 3 + 1 equals i exactly when i % 3 is 1, which marks the middle cell.
			// Example: i = 4 gives 1 * 3 + 1 = 4, so the middle of the second row gets 15dp side
			// margins.
			if (i == (i / 3) * 3 + 1) {
				tvLayoutParams.leftMargin = Utils.dip2px(context, 15);
				tvLayoutParams.rightMargin = Utils.dip2px(context, 15);
			}
			// Padding entries have an empty name, so they stay invisible and unclickable but still
			// take their share of the row.
			if (lists.get(i).getTagname().equals("")) {
				text.setVisibility(View.INVISIBLE);
				text.setClickable(false);
			}
			text.setLayoutParams(tvLayoutParams);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.hideKeyboard(et_search);
					Intent intent = new Intent(context, NewsLabelActivity.class);
					intent.putExtra("tag", text.getText().toString().trim());
					context.startActivity(intent);
					if(activity!=null){
						activity.hidePopuWindow();
					}else if(communityFragment!=null){
						communityFragment.hidePopuWindow();
					}
				}
			});
			linearLayout.addView(text);
		}
	}

	private void addNews(List<HotNewsObj> lists, LinearLayout ll_outer_layer) {
		for (int i = 0; i < lists.size(); i++) {
			LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lineLayoutParams.topMargin = Utils.dip2px(context, 10);
			final LinearLayout linearLayout = new LinearLayout(context);
			// The news id is stored as the row's tag and read back as an Integer on click to fill
			// "news_id".
			linearLayout.setTag(lists.get(i).getId());
			linearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.hideKeyboard(et_search);
					Intent intent = new Intent(context,
							NewsDetailActivity.class);
					intent.putExtra("news_id",
							((Integer) linearLayout.getTag()).intValue());
					context.startActivity(intent);
					if(activity!=null){
						activity.hidePopuWindow();
					}else if(communityFragment!=null){
						communityFragment.hidePopuWindow();
					}
				}
			});
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setLayoutParams(lineLayoutParams);
			LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			textLayoutParams.rightMargin = Utils.dip2px(context, 5);
			TextView numberText = new TextView(context);
			// 1-based rank, underlined through HTML.
			numberText.setText(Html.fromHtml("<u>" + (i + 1) + "</u>"));
			numberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			numberText.setTextColor(context.getResources().getColor(
					R.color.dock_select_title));
			numberText.setLayoutParams(textLayoutParams);
			linearLayout.addView(numberText);
			TextView titleText = new TextView(context);
			titleText.setTextColor(context.getResources().getColor(
					R.color.text_dark_black));
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			titleText.setText(lists.get(i).getTitle());
			// Each title is kept to one line and cut with an ellipsis at the end.
			titleText.setSingleLine(true);
			titleText.setMaxLines(1);
			titleText.setEllipsize(TextUtils.TruncateAt.END);
			linearLayout.addView(titleText);
			ll_outer_layer.addView(linearLayout);
		}
	}

	/**
	 * Pads hotBrandObjs with one shared placeholder (id 0, empty name) up to a multiple of three.
	 * A size of 4 gives 4 % 3 = 1, so two are added to reach 6. A size of 5 gets one. Multiples of
	 * three are left as they are.
	 */
	public void addVirtualData() {
		HotBrandObj hotBrandObj = new HotBrandObj(0, "");
		if (hotBrandObjs.size() % 3 == 1) {
			hotBrandObjs.add(hotBrandObj);
			hotBrandObjs.add(hotBrandObj);
		} else if (hotBrandObjs.size() % 3 == 2) {
			hotBrandObjs.add(hotBrandObj);
		}
	}

	/**
	 * Handler:跟新UI
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUESTDATASUCCESS:
				initData((String) msg.obj);
				break;
			case REQUESTDATAFAILURE:
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

}
