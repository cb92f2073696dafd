/*
 * Shows three swipeable micro-blog feeds (nearby, featured, latest) in a ViewPager, with tab
 * labels and a sliding underline that follow the pager. Each page is a pull-to-refresh list with
 * an overlay header that slides in or out depending on drag direction and scroll position.
 * Per-page state lives in the heads, flags and goonFlag arrays, indexed by page position and
 * filled the first time a page is built. A bottom input line, opened by showWriteCommentLine,
 * posts a comment or a spam report through the host activity's HTTP client and reports the outcome
 * with a toast. Closing the keyboard, detected through layout changes, hides that line again.
 */
package com.telrelia.fishing.main.gai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.MblogListViewAdapter;
import com.telrelia.fishing.api.CommentGetDiaryCommentListResult;
import com.telrelia.fishing.api.MblogGetMblogListResultDataItem;
import com.telrelia.fishing.app.content.mblog.MblogDetailActivity;
import com.telrelia.fishing.app.content.mblog.ReportActivity;
import com.telrelia.fishing.app.content.mblog.ScrollFlags;
import com.telrelia.fishing.app.contents.MblogWriteActivity;
import com.telrelia.fishing.utils.ExpressionUtil;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshBase;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshListView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

/**
 * Must be hosted by MainTabActivity, because onCreateView casts the activity to it and later code
 * uses its tab host, HTTP client, progress dialog and toasts.
 */
public class MblogFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	protected static final String TAG = "MblogFragment";
	private Context context;
	private EditText contentEditText;
	private LinearLayout inputLineLayout;
	private MainTabActivity attachActivity;
	private MblogListViewAdapter hotAdapter;
	private TextView tabNewTextView;
	private TextView tabTopTextView;
	private TextView tabNearTextView;
	private View view;	
	/**
	 * Touch state shared by the touch listeners of all three pages; differenceY is the vertical
	 * offset of the last move from the last press, and a positive value means the finger moved
	 * down.
	 */
	private float downY;
	private int differenceY;
	protected static final int HIDEHEAD = 0;
	/**
	 * Message code for keyboard resize events; arg1 carries BIGGER or SMALLER, and the handler
	 * records it in resizeState.
	 */
	private static final int MSG_RESIZE = 1;
	private int resizeState;
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	private ViewPager mViewpager;
	private int tabWidth;
	private int screenWidth;
	private int tabGapWidth;
	private ImageView underlineForTab;
	/**
	 * Ordered near, featured, latest so that index i matches ViewPager page i in onPageSelected.
	 */
	private TextView[] tabTextViews = new TextView[3];
	private MblogGetMblogListResultDataItem currentCommentingItem;
	private boolean edittextFlag = true;
	private GridView gv_expressions;
	private ImageView iv_expression;
	private int headViewHeight;
	/**
	 * One entry per page; true while the first visible row is at index 3 or more, so that
	 * returning to the top region hides the overlay header only once.
	 */
	private boolean[] goonFlag = new boolean[] {true , true , true};
	/**
	 * Overlay header views and their scroll flags, indexed by page position; entries stay null
	 * until that page is instantiated.
	 */
	private View[] heads = new View[3] ;
	private ScrollFlags[] flags = new ScrollFlags[3];
	private MblogListViewAdapter nearAdapter;
	private MblogListViewAdapter newAdapter;
	/**
	 * Any arg1 other than BIGGER is treated as SMALLER, which hides the expression panel.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				if (msg.arg1 == BIGGER) {
					resizeState = BIGGER;
					setFaceVisible(true);
				} else {
					resizeState = SMALLER;
					setFaceVisible(false);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// 键盘初始时保持隐藏
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		attachActivity = (MainTabActivity) getActivity();
		view = inflater.inflate(R.layout.activity_mblog, null);
		// 50dp converted to pixels; used as the overlay header height, the list header height and
		// the slide distance of the header animations.
		headViewHeight = Utils.dip2px(attachActivity, 50.0F);
		initView();
		return view;
	}

	@Override
	public void onResume() {
		// 7200000 ms is two hours; if the host activity was created more than two hours ago, every
		// feed whose page already exists reloads from scratch.
		if(new Date().getTime() - attachActivity.createdTime > 7200000L){
			if (newAdapter != null)
				newAdapter.reloadData(true);
			if (nearAdapter != null)
				nearAdapter.reloadData(true);
			if (hotAdapter != null)
				hotAdapter.reloadData(true);
		}

		// Refreshes rows only once all three pages have been built, since each adapter is created
		// lazily by the pager.
		if (nearAdapter != null && newAdapter != null && hotAdapter != null) {
			nearAdapter.notifyDataSetChanged();
			newAdapter.notifyDataSetChanged();
			hotAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	/**
	 * Feeds whose page has not been instantiated yet are skipped.
	 */
	public void reLoadData() {
		if (newAdapter != null)
			newAdapter.reloadData(true);
		if (nearAdapter != null)
			nearAdapter.reloadData(true);
		if (hotAdapter != null)
			hotAdapter.reloadData(true);
	}

	/**
	 * Hides the tab bar so the input line takes the bottom of the screen; the item is remembered
	 * as the target of the confirm button.
	 */
	public void showWriteCommentLine(MblogGetMblogListResultDataItem item) {
		attachActivity.mTabHost.setVisibility(View.GONE);
		contentEditText.setHint("请输入评论内容");
		contentEditText.setText("");
		currentCommentingItem = item;
		inputLineLayout.setVisibility(View.VISIBLE);
		Utils.showKeyboard(contentEditText);
	}

	/**
	 * Reverses showWriteCommentLine; it also runs when the layout listener sees the keyboard
	 * close.
	 */
	private void hideWriteCommentLine() {
		attachActivity.mTabHost.setVisibility(View.VISIBLE);
		Utils.hideKeyboard(contentEditText);
		inputLineLayout.setVisibility(View.GONE);
	}

	private void initView() {
		contentEditText = (EditText) view.findViewById(R.id.contentEditText);
		inputLineLayout = (LinearLayout) view
				.findViewById(R.id.inputLineLayout);
		// 设置下划线的初始宽度为1/3屏幕宽度
		underlineForTab = (ImageView) view.findViewById(R.id.underlineForTab);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) underlineForTab
				.getLayoutParams();
		// The underline is one third of the screen wide, the same as one tab.
		params.width = Utils.screenWidth(getActivity()) / 3;
		underlineForTab.setLayoutParams(params);
		// 设定各个标签的宽度和间距
		screenWidth = Utils.screenWidth(getActivity());
		// 各个标签宽度为屏幕宽度的1/3，剩余宽度平分为间距
		tabWidth = Utils.screenWidth(getActivity()) / 3;
		// Because of integer division the gap is at most one pixel, e.g. 1080 px gives tabs of 360
		// and gap 0, and 1082 px gives tabs of 360 and gap 1.
		tabGapWidth = (screenWidth - tabWidth * 3) / 2;
		// 标签和他们对应的标题
		tabTopTextView = (TextView) view.findViewById(R.id.tabTop);
		tabNewTextView = (TextView) view.findViewById(R.id.tabNew);
		tabNearTextView = (TextView) view.findViewById(R.id.tabNear);
		// Tab order near, featured, latest mirrors the page order used by onClick and
		// instantiateItem.
		tabTextViews[0] = tabNearTextView;
		tabTextViews[1] = tabTopTextView;
		tabTextViews[2] = tabNewTextView;
		tabTopTextView.setOnClickListener(this);
		tabNewTextView.setOnClickListener(this);
		tabNearTextView.setOnClickListener(this);

		view.findViewById(R.id.confirmButton).setOnClickListener(this);

		// 初始化ViewPager
		mViewpager = (ViewPager) view.findViewById(R.id.viewpager);
		mViewpager.setAdapter(new InternalPageAdapter());
		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// 跟随页面滚动移动下划线
				int offset = (int) ((position + positionOffset)
						* (tabWidth + tabGapWidth));
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) underlineForTab
						.getLayoutParams();
				params.leftMargin = offset;
				underlineForTab.setLayoutParams(params);
			}

			@Override
			public void onPageSelected(int position) {
				// The selected tab turns white and the others return to the blue text colour.
				for (int i = 0; i < tabTextViews.length; i++) {
					if (i == position)
						tabTextViews[i].setTextColor(Color.WHITE);
					else
						tabTextViews[i].setTextColor(Color.parseColor("#0082bf"));
				}
			}
		});
		// Opens on the featured page, index 1.
		mViewpager.setCurrentItem(1);

		// 监听键盘的打开和关闭
		view.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					boolean isOpened = false;

					@Override
					public void onGlobalLayout() {
						// The fragment's height shrinks when the keyboard pushes the layout up, so
						// a difference above 100 px counts as open; once the difference falls
						// back, the comment line is hidden a single time and the state resets.
						int heightDiff = view.getRootView().getHeight()
								- view.getHeight()
								- attachActivity.getTabWidgetHeight();
						if (heightDiff > 100) {
							isOpened = true;
						} else if (isOpened) {
							hideWriteCommentLine();
							isOpened = false;
						}
					}
				});
	}

	/**
	 * Each page is built once and cached in frameLayouts; destroyItem only detaches the view, so
	 * lists, adapters and loaded data survive swiping away and back.
	 */
	private class InternalPageAdapter extends PagerAdapter{

		private FrameLayout[] frameLayouts = new FrameLayout[3];
		@Override
		public CharSequence getPageTitle(int position) {
			String[] titles = { "附近", "精选", "最新" };
			return titles[position];
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			FrameLayout frameLayout;
			// A previously built page is re-attached as is, without reloading its feed.
			if(frameLayouts[position] != null){
				container.addView(frameLayouts[position]);
				frameLayout = frameLayouts[position];
			}else{
				frameLayout = new FrameLayout(getActivity());
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				// 创建listview
				PullToRefreshListView listView = new PullToRefreshListView(context);
				listView.setLayoutParams(params);
				listView.setOnItemClickListener(MblogFragment.this);
				frameLayout.addView(listView);

				// 创建header
				View headerView = LayoutInflater.from(context).inflate(
						R.layout.list_item_in_mblog_activity_header, null, false);
				// The overlay header is layered over the top of the list inside the FrameLayout
				// and starts hidden; its create button opens the write screen through onClick.
				heads[position] = headerView;
				FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, headViewHeight);
				headerView.setLayoutParams(params2);
				headerView.setVisibility(View.GONE);
				headerView.findViewById(R.id.createNewButton).setOnClickListener(MblogFragment.this);
				// The same ScrollFlags object is shared by this page's touch listener and scroll
				// listener, and it is kept in flags for that page.
				ScrollFlags flag = new ScrollFlags(false, true, true);
				flags[position] = flag;
				// Listens on the inner ListView, so the pull-to-refresh wrapper still handles its
				// own gestures.
				listView.getRefreshableView().setOnTouchListener(new mOnTouchListener(headerView, flag));
				frameLayout.addView(headerView);
				
				// 填充listview
				String type = "lbs";
				if (position == 2)
					type = "follow";
				else if (position == 1)
					type = "best";
				// Each branch creates the page's adapter, requests its first batch with getMore,
				// wires pull-to-refresh to a full reload, and adds a list header.
				if(position == 1){
					//hot
					hotAdapter = new MblogListViewAdapter(context, type,
							attachActivity, MblogFragment.this);
					hotAdapter
							.getMore(attachActivity.mFinalHttp);
					listView.setAdapter(hotAdapter);
					listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							hotAdapter.reloadData(true);
						}
					});
					listView.setOnScrollListener(new AbsListView.OnScrollListener() {
						
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
						}
						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							// Near the top (first visible row 0 to 2), drag gestures stop toggling
							// the header, and a visible header is hidden once on entry; e.g.
							// scrolling from row 5 to row 2 hides it and clears goonFlag, so later
							// scroll events at rows 0 to 2 do nothing until row 3 is passed again.
							if (firstVisibleItem < 3) {
								flags[1].setScrollFlag(false);
								if(goonFlag[1] && heads[1].getVisibility() == View.VISIBLE){
									hideBottomBar(heads[1]);
								}
								goonFlag[1] = false;
							} else if (firstVisibleItem >= 3) {
								flags[1].setScrollFlag(true);
								goonFlag[1] = true;
							}
						}
					});
					// The in-list header reserves the same height as the overlay so the first row
					// is not covered by it.
					setListViewHead(hotAdapter);
				}else if(position == 2){
					//new
					newAdapter = new MblogListViewAdapter(context, type,
							attachActivity, MblogFragment.this);
					newAdapter.getMore(attachActivity.mFinalHttp);
					listView.setAdapter(newAdapter);
					listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							newAdapter.reloadData(true);
						}
					});
					listView.setOnScrollListener(new AbsListView.OnScrollListener() {
						
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
						}
						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							// Same top-region handling as the featured page, applied to index 2.
							if (firstVisibleItem < 3) {
								flags[2].setScrollFlag(false);
								if(goonFlag[2] && heads[2].getVisibility() == View.VISIBLE){
									hideBottomBar(heads[2]);
								}
								goonFlag[2] = false;
							} else if (firstVisibleItem >= 3) {
								flags[2].setScrollFlag(true);
								goonFlag[2] = true;
							}
						}
					});
					setListViewHead(newAdapter);					
				}else if(position == 0){
					//near
					nearAdapter = new MblogListViewAdapter(context, type,
							attachActivity, MblogFragment.this);
					nearAdapter.getMore(attachActivity.mFinalHttp);
					listView.setAdapter(nearAdapter);
					listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							nearAdapter.reloadData(true);
						}
					});
					listView.setOnScrollListener(new AbsListView.OnScrollListener() {
						
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
						}
						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							// Same top-region handling as the featured page, applied to index 0.
							if (firstVisibleItem < 3) {
								flags[0].setScrollFlag(false);
								if(goonFlag[0] && heads[0].getVisibility() == View.VISIBLE){
									hideBottomBar(heads[0]);
								}
								goonFlag[0] = false;
							} else if (firstVisibleItem >= 3) {
								flags[0].setScrollFlag(true);
								goonFlag[0] = true;
							}
						}
					});
					setListViewHead(nearAdapter);
				}

				// Removes row dividers and uses a transparent cache hint so rows draw without a
				// background flash while scrolling.
				listView.setDivider(null);
				listView.setDividerHeight(0);
				listView.setCacheColorHint(Color.TRANSPARENT);			
				container.addView(frameLayout);
				// Cached so that later instantiateItem calls reuse this page.
				frameLayouts[position] = frameLayout;
			}
			return frameLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only removes the view; the cached FrameLayout keeps its list and adapter.
			container.removeView((View) object);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows carry their feed item as the view tag; other rows, such as the list header, are
		// ignored.
		if (view.getTag() instanceof MblogGetMblogListResultDataItem) {
			MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) view.getTag();
			if (item != null) {
				Intent intent = new Intent();
				// The item is also stashed in Utils for the detail screen; the intent carries its
				// id, images and item type 40, the same type used when sending comments.
				Utils.setItem(item);
				intent.putExtra("id", item.getMblogId());
				intent.putExtra("images",(Serializable) item.getImages());
				intent.putExtra("itemtypeid", 40);
				intent.setClass(context, MblogDetailActivity.class);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Builds a separate header for each adapter: transparent, headViewHeight tall, and with a
	 * create button that shares its id with the overlay header's button.
	 */
	public void setListViewHead(MblogListViewAdapter adapter) {
		View listHead = LayoutInflater.from(context).inflate(
				R.layout.list_item_in_mblog_activity_header, null, false);
		listHead.setBackgroundColor(Color.TRANSPARENT);
		AbsListView.LayoutParams headpParams = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, headViewHeight);
		listHead.setLayoutParams(headpParams);
		listHead.findViewById(R.id.createNewButton).setOnClickListener(this);
		adapter.setHeaderView(listHead);
	}

	/**
	 * Opens the report screen for the item with report type "1".
	 */
	public void report(MblogGetMblogListResultDataItem item) {
		Intent intent = new Intent();
		intent.putExtra("itemid", item.getMblogId());
		intent.putExtra("reportTypeId", "1");
		intent.setClass(context, ReportActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Tabs are matched by identity; the create and confirm buttons are matched by id, so the
		// create button in every overlay and list header leads to the same branch.
		if (v == tabTopTextView) {
			mViewpager.setCurrentItem(1);
		} else if (v == tabNewTextView) {
			mViewpager.setCurrentItem(2);
		} else if (v == tabNearTextView) {
			mViewpager.setCurrentItem(0);
		} else if (v.getId() == R.id.createNewButton) {
			Intent intent = new Intent();
			intent.setClass(context, MblogWriteActivity.class);
			startActivityForResult(intent, 0);
		} else if (v.getId() == R.id.confirmButton) {
			// Nothing happens until a row has opened the input line and set the target item.
			if (currentCommentingItem == null)
				return;
			String content = contentEditText.getText().toString().trim();
			// Confirming blank or whitespace-only text just closes the input line.
			if (TextUtils.isEmpty(content)) {
				hideWriteCommentLine();
			} else {
				// The hint decides the action: a hint containing the report word sends a spam
				// report, any other hint sends a comment.
				if (contentEditText.getHint().toString().contains("举报")) {
					reportSpam(content);
				} else {
					sendComment(content);
				}
			}
		}
	}

	/**
	 * Closes the input line before posting, then posts the content with item type 40 for the
	 * current item; the reply is parsed with Jackson, status 0 means success, and any other status
	 * routes the server message to onFailure.
	 */
	private void sendComment(String content) {
		hideWriteCommentLine();
		attachActivity.showProgressDialog("加载中");
		AjaxParams params = new AjaxParams();
		params.put("content", content);
		params.put("itemtypeid", "40");
		params.put("itemid", "" + currentCommentingItem.getMblogId());
		attachActivity.mFinalHttp.postV2("/v1/comment/sendComment",
				params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						CommentGetDiaryCommentListResult result;
						try {
							result = new CommentGetDiaryCommentListResult(
									new JsonFactory().createJsonParser(t));
							if (result != null && result.getStatus() == 0) {
								// 清空输入框
								contentEditText.setText("");
								// 关闭进度框，提示成功
								attachActivity.makeToast("评论成功");
								attachActivity.hideProgressDialog();
								return;
							}else if(result != null){
								this.onFailure(null, 0, result.getMessage());
								return;
							}
						} catch (IOException e) {
						}
						// Reached when parsing throws IOException; the empty message makes
						// onFailure show the default failure text.
						this.onFailure(null, 0, "");
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						attachActivity.hideProgressDialog();
						String s;
						// Falls back to the default failure text when the server or parser
						// supplied no message.
						if(TextUtils.isEmpty(strMsg))
							s = "评论失败";
						else
							s = strMsg;
						attachActivity.makeToast(s);						
					}
				});
	}

	/**
	 * Posts a spam report for the current item with typeid "1" and the same success and failure
	 * handling as sendComment, but without closing the input line first.
	 */
	public void reportSpam(String content) {
		attachActivity.showProgressDialog("加载中");
		AjaxParams params = new AjaxParams();
		params.put("content", content);
		params.put("typeid", "1");
		params.put("itemid", "" + currentCommentingItem.getMblogId());
		attachActivity.mFinalHttp.postV2("/v1/common/createReportSpam",
				params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						CommentGetDiaryCommentListResult result;
						try {
							result = new CommentGetDiaryCommentListResult(
									new JsonFactory().createJsonParser(t));
							if (result != null && result.getStatus() == 0) {
								// 清空输入框
								contentEditText.setText("");
								// 关闭进度框，提示成功
								attachActivity.makeToast("举报成功");
								attachActivity.hideProgressDialog();
								return;
							}else if(result != null){
								this.onFailure(null, 0, result.getMessage());
								return;
							}
						} catch (IOException e) {
						}
						this.onFailure(null, 0, "");
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						attachActivity.hideProgressDialog();
						String s;
						if(TextUtils.isEmpty(strMsg))
							s = "举报失败";
						else
							s = strMsg;
						attachActivity.makeToast(s);
					}
				});
	}

	/**
	 * On status 0 all three feeds reload so the deleted post disappears from every page; other
	 * statuses and parse errors show the server message or the default text.
	 */
	public void deleteMblog(MblogGetMblogListResultDataItem item) {
		attachActivity.showProgressDialog("加载中");
		AjaxParams params = new AjaxParams();
		params.put("mblog_id", "" + item.getMblogId());
		attachActivity.mFinalHttp.postV2("/v1/mblog/deleteMblog",
				params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						CommentGetDiaryCommentListResult result;
						try {
							result = new CommentGetDiaryCommentListResult(
									new JsonFactory().createJsonParser(t));
							if (result != null && result.getStatus() == 0) {
								// 关闭进度框，提示成功
								attachActivity.makeToast("删除成功");
								attachActivity.hideProgressDialog();
								
								nearAdapter.reloadData(true);
								newAdapter.reloadData(true);
								hotAdapter.reloadData(true);
								return;
							}else if(result != null){
								this.onFailure(null, 0, result.getMessage());
								return;
							}
						} catch (IOException e) {
						}
						this.onFailure(null, 0, "");
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						attachActivity.hideProgressDialog();
						String s;
						if(TextUtils.isEmpty(strMsg))
							s = "删除失败";
						else
							s = strMsg;
						attachActivity.makeToast(s);						
					}
				});
	}

	/**
	 * Fills the expression grid with the drawable ids returned by ExpressionUtil.
	 */
	private void initExpressions() {
		MyGridviewAdapter adapter = new MyGridviewAdapter(ExpressionUtil.addExpressionId());
		gv_expressions.setAdapter(adapter);
	}

	/**
	 * Toggles the soft keyboard, showing it if hidden and hiding it if shown.
	 */
	private void changeInput() {
		((InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Does nothing unless both expression views exist. The button's tag holds its current drawable
	 * id, and the grid is shown only when show is requested and the tag is the expression
	 * selector.
	 */
	private void setFaceVisible(boolean show) {
		if (gv_expressions != null && iv_expression != null) {
			int id = (Integer) iv_expression.getTag();
			if (show && id == R.drawable.iv_expression_selector) {
				gv_expressions.setVisibility(View.VISIBLE);
				onlyChangeFaceBtn(true);
			} else {
				gv_expressions.setVisibility(View.GONE);
				onlyChangeFaceBtn(false);
			}
		}
	}

	/**
	 * Image and tag are changed together so that setFaceVisible can read the button state back
	 * from the tag.
	 */
	private void onlyChangeFaceBtn(boolean tagBtn) {
		if (iv_expression != null) {
			if (!tagBtn) {
				iv_expression.setImageResource(R.drawable.iv_keyboard_selector);
				iv_expression.setTag(R.drawable.iv_keyboard_selector);
			} else {
				iv_expression
						.setImageResource(R.drawable.iv_expression_selector);
				iv_expression.setTag(R.drawable.iv_expression_selector);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// After a post is published, switches to the latest page and reloads it so the new post
		// appears.
		if (resultCode == MblogWriteActivity.RELEASEBLOG) {
			mViewpager.setCurrentItem(2);
			newAdapter.reloadData(true);
		}
	}
	
	/**
	 * Slides the header down from above its own height into place. The header is made visible
	 * first; clearing the fill-after transform and the final layout are applied only when the
	 * animation ends.
	 */
	public void showBottomBar(final View view){
		// A null view is ignored.
		if(view != null){
			Animation translateAnimation = new TranslateAnimation(0,
					0, - headViewHeight , 0);
			translateAnimation.setDuration(500);
			translateAnimation.setFillAfter(true);
			view.setVisibility(View.VISIBLE);
			view.startAnimation(translateAnimation);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.VISIBLE);
					view.clearAnimation();
					// After clearing the fill-after transform, the header is laid out at the top,
					// full screen width and headViewHeight tall, so it stays where the animation
					// ended.
					view.layout(0, 0, Utils.screenWidth(getActivity()),headViewHeight );
				}
			});
		}
	}
	
	/**
	 * Only a visible header is animated: it slides up by its own height over 500 ms and becomes
	 * GONE when the animation ends.
	 */
	public void hideBottomBar(final View view){
		if(view != null && view.getVisibility() == View.VISIBLE){
			Animation translateAnimation = new TranslateAnimation(0,
					0, 0 , -headViewHeight);
			translateAnimation.setDuration(500);
			translateAnimation.setFillAfter(true);
			view.startAnimation(translateAnimation);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.GONE);
					view.clearAnimation();
					view.layout(0, 0, Utils.screenWidth(getActivity()),headViewHeight );
				}
			});
		}
	}
	
	/**
	 * Decides on finger release whether to show or hide the page's overlay header, based on the
	 * drag direction since the last press.
	 */
	public class mOnTouchListener implements View.OnTouchListener{
		private ScrollFlags flags;
		private View view;
		public mOnTouchListener(View view, ScrollFlags flags) {
			this.view = view;
			this.flags = flags;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float y = event.getY();
			// Masking removes the pointer index bits so multi-touch actions compare equal to the
			// base action codes.
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			switch(action){
			case MotionEvent.ACTION_DOWN:{
				downY = y;
				break;
			}
			case MotionEvent.ACTION_MOVE:{
				differenceY = (int) (y - downY);
				break;
			}
			case MotionEvent.ACTION_UP:{
				// Gestures are acted on only after the scroll listener has enabled the flag, i.e.
				// once the list is past its first three rows.
				if(flags.isScrollFlag()){					
					// The show and hide flags alternate so each direction acts once. E.g. press at
					// y 300 and release at 380: differenceY is 80, the header shows if allowed,
					// and further downward drags do nothing until an upward drag re-enables
					// showing and hides it.
					if(differenceY > 0){
						flags.setHideFlag(true);
						//显示调栏
						if(flags.isShowFlag()){
							showBottomBar(view);
						}
						flags.setShowFlag(false);
					}else{
						flags.setShowFlag(true);
						//隐藏
						if(flags.isHideFlag()){
							hideBottomBar(view);
						}					
						flags.setHideFlag(false);
					}
				}
				break;
			}
			}
			// Returning false leaves the event to the list, so scrolling and item clicks still
			// work.
			return false;
		}
	}
	
	/**
	 * Grid adapter over drawable resource ids, one expression image per cell.
	 */
	public class MyGridviewAdapter extends BaseAdapter {
		private ArrayList<Integer> lists;

		public MyGridviewAdapter(ArrayList<Integer> lists) {
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A new cell inflates the item layout and stores its ImageView in a holder; recycled
			// cells reuse the holder from their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.activity_diarycomment_gridview_item, null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.image);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.image.setImageResource(lists.get(position));

			return convertView;
		}

		public class ViewHolder {
			ImageView image;
			
		}
	}

}
