/*
 * Full-screen image viewer. The caller passes a list of images and a starting index, and a
 * ViewPager shows one page per image, with an "n/total" title updated as pages change. Each page
 * is a LinearLayout holding an ImageView whose size and margins are rewritten directly by the
 * layout's touch listener: one finger drags the image, and two fingers pinch-zoom around their
 * midpoint. Pages are keyed by their layout view and removed from the pager when it destroys them.
 */
package com.telrelia.fishing.app.contents;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.IconFontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片大图浏览，支持拖动与缩放
 */
public class MblogNodeDetailActivity extends BaseActivity {
	private ViewPager viewpager;
	private IconFontTextView leftButton;
	private TextView titleTextView;
	
	/**
	 * Replaced by the list from the url extra. It stays empty when there are no extras, which
	 * gives zero pages.
	 */
	private List<SBImage> images = new ArrayList<SBImage>();
	private int currentIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 大图浏览事件统计
		Utils.MTAEventStatistics(MblogNodeDetailActivity.this, "mblog_big_image", "mblog_big_image_para");
		setContentView(R.layout.activity_blog_item_detail);
		
		Intent intent = getIntent();
		if(intent != null && intent.getExtras() != null){
			// index is unboxed from Integer and is the zero-based starting page; url must hold the
			// SBImage list.
			currentIndex = (Integer) intent.getExtras().get("index");
			images = (List<SBImage>) intent.getExtras().get("url");
		}
		initView();
	}
	
	private void initView() {
		leftButton = (IconFontTextView)findViewById(R.id.leftButton);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleTextView =(TextView)findViewById(R.id.titleTextView);
		// The title is one-based, so index 0 with 5 images reads 1/5.
		titleTextView.setText((currentIndex+1)+"/"+images.size());
		
		viewpager = (ViewPager)findViewById(R.id.viewpager);
		viewpager.setAdapter(new InternalPageAdapter());
		viewpager.setCurrentItem(currentIndex);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				titleTextView.setText((position+1)+"/"+images.size());
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	private class InternalPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		
		@SuppressLint("ClickableViewAccessibility") @Override
		public Object instantiateItem(ViewGroup container, int position) {
			LinearLayout layout = new LinearLayout(MblogNodeDetailActivity.this);
			// Width is the screen width in pixels and height fills the page. The touch listener
			// mutates and reapplies this same params object.
			final LinearLayout.LayoutParams params = 
					new LinearLayout.LayoutParams(Utils.screenWidth(MblogNodeDetailActivity.this), LinearLayout.LayoutParams.MATCH_PARENT);
			final ImageView imageView = new ImageView(MblogNodeDetailActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(params);
			
			//自己记录手势事件，处理图片拖动、缩放，同时处于缩放、拖动是触摸点的个数
			layout.setOnTouchListener(new View.OnTouchListener() {
				//开始拖动的触摸点
				private float draggingTouchX;
				private float draggingTouchY;
				/**
				 * 开始拖动或缩放时图片的左边距
				 */
				private int beginX;
				/**
				 * 开始拖动或缩放时图片的上边距
				 */
				private int beginY;
				/**
				 * 开始缩放时参考手势距离
				 */
				private float beginSpace;
				/**
				 * 开始缩放时图片的宽
				 */
				private int beginWidth;
				/**
				 * 开始缩放时图片的高
				 */
				private int beginHeight;
				/**
				 * 记录图片采取缩放时中心的位置，百分比
				 */
				private float beginCenterXPercent;
				/**
				 * 记录图片采取缩放时中心的位置，百分比
				 */
				private float beginCenterYPercent;
				// Counts the fingers on the layout. It is set to 1 on the first down, raised and
				// lowered by pointer down and up events, and reset to 0 on the last up.
				private int  touchingPoints = 0;
				// Cleared when a second finger lands and set again only by a new first touch, so
				// after a pinch the remaining finger does not drag.
				private boolean isDragging = false;
				
				/**
				* 获取两个手指的间距
				*/
				private float spacing(MotionEvent event) {
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				// Distance between pointers 0 and 1, used only while at least two fingers are
				// down.
				return FloatMath.sqrt(x * x + y * y);
				}
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// ACTION_MASK strips the pointer index so that secondary pointer down and up
					// events match their cases.
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						isDragging = true;
						draggingTouchX = event.getX(0);
						draggingTouchY = event.getY(0);
						// Drag offsets are measured from the margins captured at touch-down rather
						// than accumulated across moves.
						beginX = ((LinearLayout.LayoutParams) imageView.getLayoutParams()).leftMargin;
						beginY = ((LinearLayout.LayoutParams) imageView.getLayoutParams()).topMargin;
						touchingPoints = 1;
						break;
					case MotionEvent.ACTION_UP:
						touchingPoints = 0;
						break;
					case MotionEvent.ACTION_MOVE:
						if (touchingPoints >= 2) {
							float newSpace = spacing(event);
							// The scale is relative to the finger spacing and the image size
							// captured when the second finger landed.
							float scale = newSpace / beginSpace;
							//更新大小
							params.width = (int) (beginWidth * scale);
							params.height = (int) (beginHeight * scale);

							//计算新的边界 
							params.topMargin = beginY + (int) ((beginHeight - params.height) * beginCenterYPercent);
							params.leftMargin = beginX + (int) ((beginWidth - params.width) * beginCenterXPercent);
							
							imageView.setLayoutParams(params);
						} else if (isDragging && touchingPoints == 1) {
							// Example: touch-down at x 100 with leftMargin 0, then a move to x
							// 160, gives leftMargin 60.
							params.leftMargin = beginX + (int) ((event.getX(0) - draggingTouchX));
							params.topMargin = beginY + (int) ((event.getY(0) - draggingTouchY));
							imageView.setLayoutParams(params);
						}
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						touchingPoints++;
						// Only the transition to exactly two fingers records the pinch baseline; a
						// third finger leaves it unchanged.
						if (touchingPoints == 2) {
							isDragging = false;
							beginSpace = spacing(event);
							beginWidth = imageView.getWidth();
							beginHeight = imageView.getHeight();
							beginX = ((LinearLayout.LayoutParams) imageView.getLayoutParams()).leftMargin;
							beginY = ((LinearLayout.LayoutParams) imageView.getLayoutParams()).topMargin;
							
							float x=(event.getX(0)+event.getX(1))/2;
							float y=(event.getY(0)+event.getY(1))/2;
							
							// The midpoint is stored as a fraction of the image's width and
							// height, measured from its left and top margins.
							beginCenterXPercent = (x - beginX) / beginWidth;
							beginCenterYPercent = (y - beginY) / beginHeight;
						}
						break;
					case MotionEvent.ACTION_POINTER_UP:
						touchingPoints--;
						break;		
					}
					// Consuming every event keeps the rest of the gesture's events flowing to this
					// listener.
					return true;
				}
			});
			layout.addView(imageView);
			container.addView(layout);
			// Loads the image's getMax() address into the view, showing a default placeholder
			// drawable meanwhile.
			ImageUtils.displayImageWithoutCheck3G(imageView, images.get(position).getMax(), R.drawable.ic_image_default_fill_width, false);
			return layout;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page object is the layout that instantiateItem returned, which matches the
			// identity check in isViewFromObject.
			container.removeView((View)object);
		}
	}
	
}
