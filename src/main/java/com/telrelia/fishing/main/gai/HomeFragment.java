/*
 * Shows a three-page home screen: a ViewPager whose pages are pull-to-refresh diary lists for
 * nearby ("lbs"), best and new entries, opening on the best page. Tab taps switch pages, and pager
 * callbacks slide an underline and recolour the tabs. Each page also has a floating header holding
 * a write-diary button. A touch listener and a scroll listener share that page's ScrollFlags and
 * goonFlag entry to slide this header in or out. onResume reloads any created list when more than
 * two hours have passed since the host activity's createdTime.
 */
package com.telrelia.fishing.main.gai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.HomeListViewAdapter;
import com.telrelia.fishing.adapters.HomeListViewHotAdapter;
import com.telrelia.fishing.api.DiaryResultDataItem;
import com.telrelia.fishing.app.content.mblog.ScrollFlags;
import com.telrelia.fishing.app.contents.diary.DiaryDetailInfoActivity;
import com.telrelia.fishing.app.contents.diary.WriteDiaryActivityVersion2;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshBase;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshListView;

import java.util.Date;

public class HomeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	// view
	private View view;
	private TextView tabNewTextView;// 标签：“最新”
	private TextView tabTopTextView;// 标签：“精选”
	private TextView tabNearTextView;// 标签：“附近”
	private TextView[] tabTextViews = new TextView[3];// 头部三个标签
	private View underlineForTab;// 下方的指示线
	private ViewPager mViewpager;
	private Context context;

	// data
	private HomeListViewAdapter nearAdapter;
	private HomeListViewHotAdapter hotAdapter;
	private HomeListViewAdapter newAdapter;
	private MainTabActivity mainTabActivity;
	/**
	 * Integer share of the screen width; see tabGapWidth for the leftover pixels.
	 */
	private int tabWidth;// 每个标签的宽度
	private int screenWidth;// 屏幕宽度
	/**
	 * Half of the pixels lost to integer division. For a 1082 px screen, tabWidth is 360, 1082 -
	 * 1080 = 2, and the gap is 1. For 1080 or 1081 px the gap is 0.
	 */
	private int tabGapWidth;// 三个tab标签中间空隙的大小
	// 标签可滚动标志位
	private boolean[] goonFlag = { true, true, true };
	// 头部显示框的高度
	private int headViewHeight;
	// 列表上滑或者下滑时Y轴位移
	private int differenceY;
	// 手指按下处的y坐标
	private float downY;
	// 列表的头部
	private View[] heads = new View[3];
	// 滚动时判断View显示隐藏的标志位
	private ScrollFlags[] flags = new ScrollFlags[3];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_home, null);
		context = getActivity();
		mainTabActivity = (MainTabActivity) getActivity();
		initView();
		// Set after initView, yet instantiateItem and the header builders read it. Pages must be
		// built after this line, or their headers get zero height.
		headViewHeight = Utils.dip2px(mainTabActivity, 50);
		return view;
	}

	@Override
	public void onResume() {
		// 7200000 ms is two hours. If the activity was created three hours ago, 10800000 > 7200000
		// and every list already built reloads.
		if ((new Date().getTime() - mainTabActivity.createdTime) > 7200000) {
			if (newAdapter != null)
				newAdapter.reloadData(true);
			if (nearAdapter != null)
				nearAdapter.reloadData(true);
			if (hotAdapter != null)
				hotAdapter.reloadData(true);
		}
		super.onResume();
	}

	private void initView() {

		underlineForTab = (ImageView) view.findViewById(R.id.underlineForTab);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) underlineForTab.getLayoutParams();
		// Sized to one tab so the underline covers exactly the selected tab.
		param.width = Utils.screenWidth(getActivity()) / 3;
		underlineForTab.setLayoutParams(param);
		screenWidth = Utils.screenWidth(mainTabActivity);
		tabWidth = Utils.screenWidth(getActivity()) / 3;
		tabGapWidth = (screenWidth - 3 * tabWidth) / 2;
		// 获取三个tab的引用并设置点击事件
		tabTopTextView = (TextView) view.findViewById(R.id.tabTop);
		tabNewTextView = (TextView) view.findViewById(R.id.tabNew);
		tabNearTextView = (TextView) view.findViewById(R.id.tabNear);

		// Array index must equal the pager position (0 near, 1 best, 2 new), because
		// onPageSelected colours tabTextViews[position] as the selected tab.
		tabTextViews[1] = tabTopTextView;
		tabTextViews[2] = tabNewTextView;
		tabTextViews[0] = tabNearTextView;

		tabTopTextView.setOnClickListener(this);
		tabNewTextView.setOnClickListener(this);
		tabNearTextView.setOnClickListener(this);

		// 初始化mViewPage并设置适配器
		mViewpager = (ViewPager) view.findViewById(R.id.viewpager);
		mViewpager.setAdapter(new InternalPageAdapter());

		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			// 首页滑动时
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// 底部那根横线滚动
				int leftMargin = (int) ((position + positionOffset) * (tabWidth + tabGapWidth));
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) underlineForTab
						.getLayoutParams();
				params.leftMargin = leftMargin;
				underlineForTab.setLayoutParams(params);

			}

			@Override
			public void onPageSelected(int position) {
				// 选中的标签设置为白色，没选中的标签设置为蓝色
				for (int i = 0; i < tabTextViews.length; i++) {
					if (i == position)
						tabTextViews[i].setTextColor(Color.WHITE);
					else {
						// Unselected tabs use a fixed blue. Only the tab whose index equals the
						// pager position turns white.
						tabTextViews[i].setTextColor(Color.parseColor("#0082bf"));
					}
				}
			}
		});
		// 默认显示“精选”页面
		mViewpager.setCurrentItem(1);
	}

	// 列表item点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only rows whose view tag holds a diary item open details. Other rows, such as headers,
		// fall through silently.
		if (view.getTag() instanceof DiaryResultDataItem) {
			DiaryResultDataItem item = (DiaryResultDataItem) view.getTag();
			Intent intent = new Intent();
			// A positive own id wins over diaryId. If both are zero or less, no "id" extra is
			// added but the detail screen still starts.
			if (item.getId() > 0) {
				intent.putExtra("id", item.getId());
			} else if (item.getDiaryId() > 0) {
				intent.putExtra("id", item.getDiaryId());
			}
			intent.setClass(context, DiaryDetailInfoActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tabTopTextView) {
			mViewpager.setCurrentItem(1);
		} else if (v == tabNewTextView) {
			mViewpager.setCurrentItem(2);
		} else if (v == tabNearTextView) {
			mViewpager.setCurrentItem(0);
		}
		// “写钓记”按钮区
		else if (v.getId() == R.id.createNewButton) {
			Intent intent = new Intent();
			intent.setClass(context, WriteDiaryActivityVersion2.class);
			startActivity(intent);
		}

	}

	// 附近、最新头部定义
	public void setListViewHead(final HomeListViewAdapter adapter) {
		View listHead = LayoutInflater.from(context).inflate(
				R.layout.list_item_in_home_activity_header, null, false);
		listHead.setBackgroundColor(Color.TRANSPARENT);
		AbsListView.LayoutParams headpParams = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, headViewHeight);
		listHead.setLayoutParams(headpParams);
		View addButton = listHead.findViewById(R.id.createNewButton);
		addButton.setOnClickListener(this);
		adapter.setHeaderView(listHead);
	}

	// 精选头部定义
	public void setListViewHead(final HomeListViewHotAdapter adapter) {
		View listHead = LayoutInflater.from(context).inflate(
				R.layout.list_item_in_home_activity_header, null, false);
		listHead.setBackgroundColor(Color.TRANSPARENT);
		AbsListView.LayoutParams headpParams = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, headViewHeight);
		listHead.setLayoutParams(headpParams);
		View addButton = listHead.findViewById(R.id.createNewButton);
		addButton.setOnClickListener(this);
		adapter.setHeaderView(listHead);
	}

	/**
	 * Slides the view down from headViewHeight pixels above into place over 500 ms. It is made
	 * visible before the animation so the slide can be seen.
	 */
	public void showBottomBar(final View view) {
		if (view != null) {
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
					-headViewHeight, 0);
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

				// Clears the animation and lays the view out directly at the top, screen-wide and
				// headViewHeight tall, so its final place holds without the kept animation
				// transform.
				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.VISIBLE);
					view.clearAnimation();
					view.layout(0, 0,
							Utils.screenWidth(HomeFragment.this.getActivity()),
							headViewHeight);
				}
			});
		}
	}

	/**
	 * Runs only on a visible view, so repeated calls while it is already hidden do nothing. It
	 * slides up by headViewHeight and ends GONE.
	 */
	public void hideBottomBar(final View view) {

		if (view != null && view.getVisibility() == View.VISIBLE) {
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
					0, -headViewHeight);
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
					view.layout(0, 0,
							Utils.screenWidth(HomeFragment.this.getActivity()),
							headViewHeight);
				}
			});
		}
	}

	private class InternalPageAdapter extends PagerAdapter {
		// 放置mViewPage的Item界面
		private FrameLayout[] frameLayouts = new FrameLayout[3];

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			CharSequence[] titles = { "精选", "最新", "附近" };
			return titles[position];
		}

		@Override
		public boolean isViewFromObject(View pageView, Object object) {
			return pageView == object;
		}

		/**
		 * mViewPage被切换到item时调用，已创建过的页面直接复用
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			FrameLayout frameLayout;
			// A cached page is re-added to the container as is. Its list data and scroll state are
			// not rebuilt.
			if (frameLayouts[position] != null) {
				container.addView(frameLayouts[position]);
				return frameLayouts[position];
			}
			frameLayout = new FrameLayout(getActivity());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			PullToRefreshListView listView = new PullToRefreshListView(context);
			listView.setLayoutParams(params);
			listView.setOnItemClickListener(HomeFragment.this);
			frameLayout.addView(listView);

			// 设置可以放置悬浮按钮的头部
			View listHead = LayoutInflater.from(context).inflate(
					R.layout.list_item_in_home_activity_header, null, false);
			// Stored by position so MyScrollListener, which gets the whole array, can reach this
			// page's header.
			heads[position] = listHead;
			FrameLayout.LayoutParams headpParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, headViewHeight);
			listHead.setLayoutParams(headpParams);
			listHead.setVisibility(View.GONE);
			View addButton = listHead.findViewById(R.id.createNewButton);
			addButton.setOnClickListener(HomeFragment.this);
			ScrollFlags flag = new ScrollFlags(false, true, true);
			flags[position] = flag;
			// The touch listener goes on the inner ListView. That is where the finger events reach
			// during list scrolling.
			listView.getRefreshableView().setOnTouchListener(
					new mOnTouchListener(listHead, flag));
			frameLayout.addView(listHead);
			// 根据页面位置确定列表类型
			String type = "lbs";
			if (position == 1) {
				type = "best";
			} else if (position == 2) {
				type = "new";
			}
			if (position == 0) {
				nearAdapter = new HomeListViewAdapter(context, type,
						listView);
				// The first page of data is requested before the adapter is attached to the list.
				nearAdapter.getMore(mainTabActivity.mFinalHttp);
				listView.setAdapter(nearAdapter);
				((PullToRefreshBase<ListView>) listView)
						.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

							@Override
							public void onRefresh(
									PullToRefreshBase<ListView> refreshView) {
								nearAdapter.reloadData(true);

							}
						});
				// 滚动时判断头部的显示隐藏
				listView.setOnScrollListener(new MyScrollListener(
						heads, flags, goonFlag, position));
				setListViewHead(nearAdapter);
			}
			// 精选的头部
			else if (position == 1) {
				hotAdapter = new HomeListViewHotAdapter(context, type);
				hotAdapter.getMore(mainTabActivity.mFinalHttp);
				listView.setAdapter(hotAdapter);
				((PullToRefreshBase<ListView>) listView)
						.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

							@Override
							public void onRefresh(
									PullToRefreshBase<ListView> refreshView) {
								hotAdapter.reloadData(true);

							}
						});
				listView.setOnScrollListener(new MyScrollListener(
						heads, flags, goonFlag, position));
				setListViewHead(hotAdapter);
			}
			// 最新的头部
			else if (position == 2) {
				newAdapter = new HomeListViewAdapter(context, type,
						listView);
				newAdapter.getMore(mainTabActivity.mFinalHttp);
				listView.setAdapter(newAdapter);
				((PullToRefreshBase<ListView>) listView)
						.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

							@Override
							public void onRefresh(
									PullToRefreshBase<ListView> refreshView) {
								newAdapter.reloadData(true);

							}
						});
				listView.setOnScrollListener(new MyScrollListener(
						heads, flags, goonFlag, position));
				setListViewHead(newAdapter);
			}
			// Dividers and the cache colour hint are cleared for all three lists after the
			// per-page branches.
			listView.setDivider(null);
			listView.setDividerHeight(0);
			listView.setCacheColorHint(Color.TRANSPARENT);
			container.addView(frameLayout);
			frameLayouts[position] = frameLayout;
			return frameLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

	}

	/**
	 * Reads a finished vertical gesture on one page and shows or hides that page's floating
	 * header. The two flags make each direction act once until the direction reverses.
	 */
	public class mOnTouchListener implements View.OnTouchListener {
		private View view;
		private ScrollFlags flags;

		public mOnTouchListener(View view, ScrollFlags flags) {
			this.view = view;
			this.flags = flags;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float y;
			y = event.getY();
			int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				downY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// Positive when the finger has moved down since ACTION_DOWN. Pressing at 400 and
				// moving to 520 gives 120, which shows the header on release.
				differenceY = (int) (y - downY);
				break;
			case MotionEvent.ACTION_UP:
				// Acts only while the scroll listener allows it, that is once the list is past its
				// first three items.
				if (flags.isScrollFlag()) {
					// A downward drag shows the header once, then disarms showing and arms hiding.
					// An upward drag or zero movement does the reverse.
					if (differenceY > 0) {
						flags.setHideFlag(true);
						if (flags.isShowFlag()) {
							showBottomBar(view);
						}
						flags.setShowFlag(false);
					} else {
						flags.setShowFlag(true);
						if (flags.isHideFlag()) {
							hideBottomBar(view);
						}
						flags.setHideFlag(false);
					}

				}
				break;
			}
			// Returns false so the ListView still receives the event and scrolls normally.
			return false;
		}

	}

	/**
	 * 滚动时判断头部是否显示的监控器
	 */
	public class MyScrollListener implements AbsListView.OnScrollListener {
		// 列表头部对象
		private View[] heads;
		// 滚动时作为判断显示状态的标志对象
		private ScrollFlags[] flags;
		// 回到列表顶部时是否需要隐藏头部
		private boolean[] goonFlag;
		// 标注是哪个页面在滚动
		private int number;

		public MyScrollListener(View[] heads, ScrollFlags[] flags,
				boolean[] goonFlag, int number) {
			this.heads = heads;
			this.goonFlag = goonFlag;
			this.flags = flags;
			this.number = number;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// 靠近顶部时禁止显示头部并隐藏，否则允许根据手势显示隐藏
			if (firstVisibleItem < 3) {
				flags[number].setScrollFlag(false);
				if (goonFlag[number] == true && heads[number].getVisibility() == View.VISIBLE)
					hideBottomBar(heads[number]);
				goonFlag[number] = false;
			} else if (firstVisibleItem >= 3) {
				flags[number].setScrollFlag(true);
				goonFlag[number] = true;
			}
		}
	}
}
