/*
 * Shows a three-page swipeable microblog feed whose pages are built lazily by an inner pager
 * adapter, each backed by its own MblogListViewAdapter with pull-to-refresh and a header carrying
 * a create button. Three tab labels and a sliding underline follow the pager's position. Tapping a
 * row opens a small popup to copy its text, report it or delete it. Commenting and reporting share
 * one bottom input line: showWriteCommentLine stores the target in currentCommentingItem, and at
 * confirm the input's hint picks which request is sent. Every request goes through
 * mFinalHttp.postV2 and is parsed into CommentGetDiaryCommentListResult, where status 0 means
 * success.
 */
package com.telrelia.fishing.app.contents;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.stat.StatService;
import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.MblogListViewAdapter;
import com.telrelia.fishing.api.CommentGetDiaryCommentListResult;
import com.telrelia.fishing.api.MblogGetMblogListResultDataItem;
import com.telrelia.fishing.app.MainActivity;
import com.telrelia.fishing.app.logics.SettingLogic;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshBase;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshListView;

import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

/**
 * One onClick serves the three tabs, every header's create button and the input line's confirm
 * button; one onItemClick serves all three lists.
 */
public class MblogActivity extends MainActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Indexed by pager position: 0 is the near tab, 1 the top tab, 2 the new tab, matching the
	 * page each position gets in instantiateItem.
	 */
	private TextView[] tabTextViews = new TextView[3];
	private TextView tabTopTextView, tabNewTextView, tabNearTextView;

	private ViewPager mViewpager;

	private MblogListViewAdapter hotAdapter;
	private MblogListViewAdapter newAdapter;
	private MblogListViewAdapter nearAdapter;

	private EditText contentEditText;
	private View underlineForTab;

	private LinearLayout inputLineLayout;

	/**
	 * Pixel sizes computed once in initView and used to place the underline under the current tab.
	 */
	private int screenWidth;
	private int tabWidth;
	private int tabGapWidth;

	/**
	 * Target of the next comment or report; set only by showWriteCommentLine and left in place
	 * after the line is hidden.
	 */
	private MblogGetMblogListResultDataItem currentCommentingItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already in place while the base class's
		// onCreate runs.
		mCurPos = 5;
		super.onCreate(savedInstanceState);
		setChildContent(R.layout.activity_mblog);
		initView();
		SettingLogic.checkVersion(getApplicationContext(), mFinalHttp, false);
	}

	@Override
	protected void onResume() {
		// 每隔两个小时刷新数据
		if (new Date().getTime() - createdTime > 2 * 60 * 60 * 1000) {
			if (newAdapter != null) {
				newAdapter.reloadData(true);
			}
			if (nearAdapter != null) {
				nearAdapter.reloadData(true);
			}
			if (hotAdapter != null) {
				hotAdapter.reloadData(true);
			}
		}
		super.onResume();
	}

	/**
	 * Resets the hint every time, so a line last used for reporting goes back to comment mode. The
	 * report action relies on this and sets its own hint afterwards.
	 */
	public void showWriteCommentLine(MblogGetMblogListResultDataItem item) {
		contentEditText.setHint("请输入评论内容");
		contentEditText.setText("");
		currentCommentingItem = item;
		inputLineLayout.setVisibility(View.VISIBLE);
		Utils.showKeyboard(contentEditText);
		mDockBar.setVisibility(View.GONE);
	}

	/**
	 * Undoes showWriteCommentLine: the dock bar comes back, the keyboard closes and the line is
	 * hidden.
	 */
	private void hideWriteCommentLine() {
		mDockBar.setVisibility(View.VISIBLE);
		Utils.hideKeyboard(contentEditText);
		inputLineLayout.setVisibility(View.GONE);
	}

	private void initView() {
		contentEditText = (EditText) findViewById(R.id.contentEditText);
		inputLineLayout = (LinearLayout) findViewById(R.id.inputLineLayout);
		underlineForTab = findViewById(R.id.underlineForTab);
		screenWidth = Utils.screenWidth(this);
		tabWidth = Utils.dip2px(this, 80);
		// Spreads the three tabs evenly, with the first at the left edge. For example, a 1080 px
		// screen with 240 px tabs gives (1080 - 720) / 2 = 180 px between tabs.
		tabGapWidth = (screenWidth - 3 * tabWidth) / 2;

		tabTopTextView = (TextView) findViewById(R.id.tabTop);
		tabNewTextView = (TextView) findViewById(R.id.tabNew);
		tabNearTextView = (TextView) findViewById(R.id.tabNear);
		// The array order differs from the declaration order so that each index equals the pager
		// position of that tab's page.
		tabTextViews[0] = tabNearTextView;
		tabTextViews[1] = tabTopTextView;
		tabTextViews[2] = tabNewTextView;

		tabTopTextView.setOnClickListener(this);
		tabNewTextView.setOnClickListener(this);
		tabNearTextView.setOnClickListener(this);
		findViewById(R.id.confirmButton).setOnClickListener(this);

		mViewpager = (ViewPager) findViewById(R.id.viewpager);
		mViewpager.setAdapter(new InternalPageAdapter());
		mViewpager
				.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// The selected tab is drawn at 22sp in solid white and the others at 20sp
						// in translucent white.
						for (int i = 0; i < tabTextViews.length; i++) {
							if (i == position) {
								tabTextViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,
										22);
								tabTextViews[i].setTextColor(Color.WHITE);
							} else {
								tabTextViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,
										20);
								tabTextViews[i].setTextColor(0x88ffffff);
							}
						}
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						// The underline's left margin tracks the fractional page position. With
						// 240 px tabs and 180 px gaps, being halfway from page 0 to page 1 gives
						// 0.5 * 420 = 210 px.
						int x = (int) ((position + positionOffset) * (tabWidth + tabGapWidth));
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) underlineForTab
								.getLayoutParams();
						params.leftMargin = x;
						underlineForTab.setLayoutParams(params);
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		// Starting on the middle page makes the pager also instantiate its neighbours 0 and 2, so
		// all three adapters get created.
		mViewpager.setCurrentItem(1);

		// Detects the soft keyboard from layout size: root height minus content height minus dock
		// bar height. For example, 1920 - 1100 - 120 = 700 px counts as open.
		mContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					// Hides the input line only when the keyboard goes from open to closed, not on
					// every layout pass while it is closed.
					boolean isOpened = false;

					@Override
					public void onGlobalLayout() {
						int heightDiff = mContent.getRootView().getHeight()
								- mContent.getHeight() - mDockBar.getHeight();
						if (heightDiff > 100) {
							isOpened = true;
						} else if (isOpened) {
							// keyboard hided
							hideWriteCommentLine();
							isOpened = false;
						}
					}
				});
	}

	/**
	 * Keeps each page's list view in listViews, so a page that is swiped away and back reuses the
	 * same view, adapter and loaded data.
	 */
	private class InternalPageAdapter extends PagerAdapter {

		private PullToRefreshListView[] listViews = new PullToRefreshListView[3];

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Indexed by position, but it does not follow the tab order kept in tabTextViews.
			String[] allTabs = { "精选", "最新", "附近" };
			return allTabs[position];
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PullToRefreshListView listView;
			// destroyItem removed this cached view from the container earlier, so adding it again
			// does not attach it twice.
			if (listViews[position] != null) {
				container.addView(listViews[position]);
				listView = listViews[position];
			} else {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				listView = new PullToRefreshListView(MblogActivity.this);
				listView.setLayoutParams(params);
				listView.setOnItemClickListener(MblogActivity.this);

				// Position 1 loads "best", 2 loads "follow" and 0 loads "lbs". Each adapter
				// fetches its first page at once, refreshes through reloadData, and gets its own
				// header whose create button is routed to onClick.
				if (position == 1) {
					hotAdapter = new MblogListViewAdapter(MblogActivity.this, "best", null, null);
					hotAdapter.getMore(mFinalHttp);
					listView.setAdapter(hotAdapter);
					listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							hotAdapter.reloadData(true);
						}
					});
					View headerView = LayoutInflater.from(MblogActivity.this)
							.inflate(
									R.layout.list_item_in_mblog_activity_header,
									null, false);
					headerView.findViewById(R.id.createNewButton)
							.setOnClickListener(MblogActivity.this);
					hotAdapter.setHeaderView(headerView);
				} else if (position == 2) {
					newAdapter = new MblogListViewAdapter(MblogActivity.this, "follow", null, null);
					newAdapter.getMore(mFinalHttp);
					listView.setAdapter(newAdapter);
					listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							newAdapter.reloadData(true);
						}
					});
					View headerView = LayoutInflater.from(MblogActivity.this)
							.inflate(
									R.layout.list_item_in_mblog_activity_header,
									null, false);
					headerView.findViewById(R.id.createNewButton)
							.setOnClickListener(MblogActivity.this);
					newAdapter.setHeaderView(headerView);
				} else if (position == 0) {
					nearAdapter = new MblogListViewAdapter(MblogActivity.this, "lbs", null, null);
					nearAdapter.getMore(mFinalHttp);
					listView.setAdapter(nearAdapter);
					listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							nearAdapter.reloadData(true);
						}
					});
					View headerView = LayoutInflater.from(MblogActivity.this)
							.inflate(
									R.layout.list_item_in_mblog_activity_header,
									null, false);
					headerView.findViewById(R.id.createNewButton)
							.setOnClickListener(MblogActivity.this);
					nearAdapter.setHeaderView(headerView);
				}
				// Removes dividers and the cache colour hint on every list, whichever position it
				// was built for.
				listView.setDivider(null);
				listView.setDividerHeight(0);
				listView.setCacheColorHint(Color.TRANSPARENT);
				container.addView(listView);
				listViews[position] = listView;
			}
			return listView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; the cached instance in listViews survives for reuse.
			container.removeView((View) object);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Only rows tagged with an item get the popup; any other row, such as a header, is
		// ignored.
		if (view.getTag() instanceof MblogGetMblogListResultDataItem) {
			final MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) view
					.getTag();
			if (item != null) {
				int width = Utils.dip2px(this, 150);
				int height = Utils.dip2px(this, 45);
				final PopupWindow popup = new PopupWindow(this);
				popup.setWidth(width);
				popup.setHeight(height);
				popup.setOutsideTouchable(true);
				popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				View content = LayoutInflater.from(MblogActivity.this).inflate(
						R.layout.popup_mblog, null);
				popup.setContentView(content);
				// The x offset centres the 150dp popup across the screen when the row starts at
				// the left edge. The y offset is relative to the row's bottom, which puts the
				// popup's bottom 35dp below the row's top.
				popup.showAsDropDown(view, (Utils.screenWidth(this) - width)
						/ 2, Utils.dip2px(this, 35) - view.getHeight() - height);

				popup.getContentView().findViewById(R.id.copyTextView)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Uses the legacy android.text.ClipboardManager, whose setText
								// stores plain text.
								ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
								// 사용할 문자를 넣어줍니다.
								clipboard.setText(item.getText());
								popup.dismiss();
								makeToast("已复制");
							}
						});
				popup.getContentView().findViewById(R.id.reportSpamTextView)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The hint is set after showWriteCommentLine, because that call
								// resets it to the comment hint. At confirm, this hint selects
								// reportSpam.
								showWriteCommentLine(item);
								contentEditText.setHint("请输入举报内容");
								popup.dismiss();
							}
						});
				popup.getContentView().findViewById(R.id.deleteTextView)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								deleteMblog(item);
								popup.dismiss();
							}
						});

				// The item's author sees only delete; anyone else sees only report.
				if (item.getUid() == AccountKeeper.readUid()) {
					popup.getContentView().findViewById(R.id.deleteTextView)
							.setVisibility(View.VISIBLE);
					popup.getContentView().findViewById(R.id.reportSpamTextView)
							.setVisibility(View.GONE);
				} else {
					popup.getContentView().findViewById(R.id.deleteTextView)
							.setVisibility(View.GONE);
					popup.getContentView().findViewById(R.id.reportSpamTextView)
							.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab click logs a custom statistics event before moving the pager to that tab's
		// position.
		if (v == tabTopTextView) {
			Properties prop = new Properties();
			prop.setProperty("tabTopTextView_key", "tabTopTextView_value");
			StatService.trackCustomKVEvent(this, "tabTopTextView", prop);

			mViewpager.setCurrentItem(1);
		} else if (v == tabNewTextView) {
			Properties prop = new Properties();
			prop.setProperty("tabNewTextView_key", "tabNewTextView_value");
			StatService.trackCustomKVEvent(this, "tabNewTextView", prop);

			mViewpager.setCurrentItem(2);
		} else if (v == tabNearTextView) {
			Properties prop = new Properties();
			prop.setProperty("tabNearTextView_key", "tabNearTextView_value");
			StatService.trackCustomKVEvent(this, "tabNearTextView", prop);

			mViewpager.setCurrentItem(0);
		} else if (v.getId() == R.id.createNewButton) {
			Intent intent = new Intent();
			intent.setClass(this, MblogWriteActivity.class);
			startActivityForResult(intent, 0x00);
		} else if (v.getId() == R.id.confirmButton) {
			// Confirm does nothing until an item has been chosen. Blank or whitespace-only text
			// just closes the line without a request.
			if (currentCommentingItem != null) {
				String content = contentEditText.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					hideWriteCommentLine();
				} else {

					// Only the report hint contains this substring, so the mode is chosen by
					// whichever action last set the hint.
					if (contentEditText.getHint().toString().contains("举报")) {
						reportSpam(content);
					} else {
						sendComment(content);
					}
				}
			}
		}
	}

	/**
	 * Posts the trimmed text as a comment on currentCommentingItem. On success the text is cleared
	 * but the line stays open.
	 */
	private void sendComment(String content) {
		showProgressDialog("加载中");
		AjaxParams params = new AjaxParams();
		params.put("content", content);
		params.put("itemtypeid", "40");
		params.put("itemid", currentCommentingItem.getMblogId() + "");

		mFinalHttp.postV2("/v1/comment/sendComment", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						try {
							CommentGetDiaryCommentListResult result = new CommentGetDiaryCommentListResult(
									new JsonFactory()
											.createJsonParser(t));
							// A non-zero status, or an IOException while parsing, goes to this
							// callback's own onFailure. An empty message there falls back to the
							// default failure toast, and the progress dialog is hidden on every
							// path.
							if (result != null && result.getStatus() == 0) {
								contentEditText.setText("");
								makeToast("评论成功");
								hideProgressDialog();
							} else if (result != null) {
								onFailure(null, 0, result.getMessage());
							} else {
								onFailure(null, 0, "");
							}
						} catch (IOException e) {
							onFailure(null, 0, "");
						}
					}

					@Override
					public void onFailure(
							Throwable t,
							int errorNo,
							String strMsg) {
						hideProgressDialog();
						makeToast(TextUtils.isEmpty(strMsg) ? "评论失败" : strMsg);
					}
				});
	}

	/**
	 * Same request shape and response handling as sendComment, but sent to the report endpoint
	 * with a typeid instead of an itemtypeid.
	 */
	private void reportSpam(String content) {
		showProgressDialog("加载中");
		AjaxParams params = new AjaxParams();
		params.put("content", content);
		params.put("typeid", "1");
		params.put("itemid", currentCommentingItem.getMblogId() + "");

		mFinalHttp.postV2("/v1/common/createReportSpam", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						try {
							CommentGetDiaryCommentListResult result = new CommentGetDiaryCommentListResult(
									new JsonFactory()
											.createJsonParser(t));
							if (result != null && result.getStatus() == 0) {
								contentEditText.setText("");
								makeToast("举报成功");
								hideProgressDialog();
							} else if (result != null) {
								onFailure(null, 0, result.getMessage());
							} else {
								onFailure(null, 0, "");
							}
						} catch (IOException e) {
							onFailure(null, 0, "");
						}
					}

					@Override
					public void onFailure(
							Throwable t,
							int errorNo,
							String strMsg) {
						hideProgressDialog();
						makeToast(TextUtils.isEmpty(strMsg) ? "举报失败" : strMsg);
					}
				});
	}
	/**
	 * Deletes the item passed in from the popup, not currentCommentingItem.
	 */
	private void deleteMblog(final MblogGetMblogListResultDataItem item) {
		showProgressDialog("加载中");
		AjaxParams params = new AjaxParams();
		params.put("mblog_id", item.getMblogId() + "");

		mFinalHttp.postV2("/v1/mblog/deleteMblog", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						try {
							CommentGetDiaryCommentListResult result = new CommentGetDiaryCommentListResult(
									new JsonFactory()
											.createJsonParser(t));
							if (result != null && result.getStatus() == 0) {
								makeToast("删除成功");
								hideProgressDialog();
								// All three lists are reloaded because the deleted post may appear
								// in any of the feeds.
								nearAdapter.reloadData(true);
								newAdapter.reloadData(true);
								hotAdapter.reloadData(true);
							} else if (result != null) {
								onFailure(null, 0, result.getMessage());
							} else {
								onFailure(null, 0, "");
							}
						} catch (IOException e) {
							onFailure(null, 0, "");
						}
					}

					@Override
					public void onFailure(
							Throwable t,
							int errorNo,
							String strMsg) {
						hideProgressDialog();
						makeToast(TextUtils.isEmpty(strMsg) ? "删除失败" : strMsg);
					}
				});
	}

	/**
	 * Whatever the request or result code, coming back from another activity switches to page 2
	 * and reloads its list so a newly written post can show.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mViewpager.setCurrentItem(2);
		newAdapter.reloadData(true);
	}
}
