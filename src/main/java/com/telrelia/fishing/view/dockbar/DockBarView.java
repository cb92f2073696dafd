/*
 * Lays out a full-width bar of five DockBarItem entries in one row, each given a fixed id constant
 * that its getId returns. createChildViews builds the items and addChildViews attaches them.
 * initMeasureParameters takes the home item's measured size as the size of every item, and
 * onMeasure forces that size on all five. initLayoutRects then places the items side by side from
 * the left edge. The items must exist before initMeasureParameters, which dereferences the home
 * item, and the rects must be created before initLayoutRects fills them.
 */
package com.telrelia.fishing.view.dockbar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.ManualViewGroup;

public class DockBarView extends ManualViewGroup{
	/**
	 * These ids are handed to the items and returned by their getId; they do not follow the
	 * left-to-right order, which is blog, home, album, chat, then my world.
	 */
	public final static int DOCK_HOME = 0;
	public final static int DOCK_ALBUM = 1;
	public final static int DOCK_MY_WORLD = 2;
	public final static int DOCK_BLOG = 5;
	public final static int DOCK_CHAT = 6;
	
	public DockBarItem mHomeItem;
	private Rect mHomeItemRect;
	
	public DockBarItem mAlbumItem;
	private Rect mAlbumItemRect;
	
	public DockBarItem mBlogItem;
	private Rect mBlogItemRect;
	
	public DockBarItem mChatItem;
	private Rect mChatItemRect;
	
	public DockBarItem mMyWorldItem;
	private Rect mMyWorldItemRect;
	
	private int mDockItemWidth;
	private int mDockItemHeight;

	private int mViewHeight;

	public DockBarView(Context context,AttributeSet attrs){
		super(context,attrs);
		setBackgroundResource(R.drawable.bg_dock_bar);
	}
	
	@Override
	public void initMeasureParameters() {
		// all items share the size measured for the home item
		mHomeItem.measure(MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
		// Each item reports a fifth of the screen width, so on a 1080 px screen five items of 216
		// px fill it exactly; on a 1082 px screen the division drops the remainder and 2 px stay
		// empty at the right.
		mDockItemWidth = mHomeItem.getMeasuredWidth();
		mDockItemHeight = mHomeItem.getMeasuredHeight();
		mViewHeight = mDockItemHeight;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mBlogItem.measure(MeasureSpec.makeMeasureSpec(
				mDockItemWidth,MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mDockItemHeight,
				MeasureSpec.EXACTLY));
		mHomeItem.measure(MeasureSpec.makeMeasureSpec(
				mDockItemWidth,MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mDockItemHeight,
				MeasureSpec.EXACTLY));
		mAlbumItem.measure(MeasureSpec.makeMeasureSpec(
				mDockItemWidth,MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mDockItemHeight,
				MeasureSpec.EXACTLY));
		mChatItem.measure(MeasureSpec.makeMeasureSpec(
				mDockItemWidth,MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mDockItemHeight,
				MeasureSpec.EXACTLY));
		mMyWorldItem.measure(MeasureSpec.makeMeasureSpec(
				mDockItemWidth,MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mDockItemHeight,
				MeasureSpec.EXACTLY));
		// The bar spans the screen width whatever the parent offers, and it is as tall as one
		// item.
		setMeasuredDimension(mScreenWidth, mViewHeight);
	}

	@Override
	public void createLayoutRects() {
		mBlogItemRect = new Rect();
		mHomeItemRect = new Rect();
		mAlbumItemRect = new Rect();
		mChatItemRect = new Rect();
		mMyWorldItemRect = new Rect();
	}

	@Override
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
		// Each rect starts where the previous one ends, so item k, counting from 0, starts at k
		// item widths and the fifth item ends at five item widths.
		mBlogItemRect.left = 0;
		mBlogItemRect.right = mBlogItemRect.left + mDockItemWidth;
		mBlogItemRect.top = 0;
		mBlogItemRect.bottom = mBlogItemRect.top + mDockItemHeight;
		
		mHomeItemRect.left = mBlogItemRect.right;
		mHomeItemRect.right = mHomeItemRect.left + mDockItemWidth;
		mHomeItemRect.top = 0;
		mHomeItemRect.bottom = mHomeItemRect.top + mDockItemHeight;
		
		mAlbumItemRect.left = mHomeItemRect.right;
		mAlbumItemRect.right = mAlbumItemRect.left + mDockItemWidth;
		mAlbumItemRect.top = 0;
		mAlbumItemRect.bottom = mAlbumItemRect.top + mDockItemHeight;
		
		mChatItemRect.left = mAlbumItemRect.right;
		mChatItemRect.right = mChatItemRect.left + mDockItemWidth;
		mChatItemRect.top = 0;
		mChatItemRect.bottom = mChatItemRect.top + mDockItemHeight;
		
		mMyWorldItemRect.left = mChatItemRect.right;
		mMyWorldItemRect.right = mMyWorldItemRect.left + mDockItemWidth;
		mMyWorldItemRect.top = 0;
		mMyWorldItemRect.bottom = mMyWorldItemRect.top + mDockItemHeight;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mBlogItem.layout(mBlogItemRect.left,mBlogItemRect.top,mBlogItemRect.right,mBlogItemRect.bottom);
		mHomeItem.layout(mHomeItemRect.left,mHomeItemRect.top,mHomeItemRect.right,mHomeItemRect.bottom);
		mAlbumItem.layout(mAlbumItemRect.left,mAlbumItemRect.top,mAlbumItemRect.right,mAlbumItemRect.bottom);
		mChatItem.layout(mChatItemRect.left,mChatItemRect.top,mChatItemRect.right,mChatItemRect.bottom);
		mMyWorldItem.layout(mMyWorldItemRect.left,mMyWorldItemRect.top,mMyWorldItemRect.right,mMyWorldItemRect.bottom);
	}

	@Override
	public void createChildViews(Context context) {
		mBlogItem = new DockBarItem(context,R.drawable.ic_blog,R.string.dock_blog,DOCK_BLOG);
		mHomeItem = new DockBarItem(context,R.drawable.ic_home,R.string.dock_home,DOCK_HOME);
		mAlbumItem = new DockBarItem(context,R.drawable.ic_found,R.string.dock_found,DOCK_ALBUM);
		mChatItem = new DockBarItem(context,R.drawable.ic_chat,R.string.chat,DOCK_CHAT);
		mMyWorldItem = new DockBarItem(context,R.drawable.ic_my_world,R.string.dock_my_world,DOCK_MY_WORLD);
	}

	@Override
	public void initChildViews(Context context) {
		
	}

	@Override
	public void addChildViews() {
		// The add order sets only child index and drawing order; the rects set the horizontal
		// order, so my world and chat swap here without moving on screen.
		addView(mBlogItem);
		addView(mHomeItem);
		addView(mAlbumItem);
		addView(mMyWorldItem);
		addView(mChatItem);
	}
	
}
