/*
 * Base class for view groups that create and position their children by hand. The constructors
 * read the display size, then call createChildViews, addChildViews and createLayoutRects in that
 * order. These run inside the super constructor, so subclass field initializers have not run yet
 * when they are called. onAttachedToWindow calls initChildViews. onMeasure records the size and
 * calls initMeasureParameters once, until reMeasure clears measuredFlag. onLayout hands
 * positioning to initLayoutRects.
 */
package com.telrelia.fishing.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 手动布局viewgroup维护的抽象类。各自创建并管理当前viewgroup下的views的创建、添加和关联，同时负责维护和控制各views的布局位置和大小等变量属性。
 */
public abstract class ManualViewGroup extends ViewGroup {
    protected boolean measuredFlag = false; // ViewGroup是否已经进行过measure工作，该状态用来初始化一些计算，该状态重置后,也是一些数据重新计算的时机。
    /**
     * Refreshed in onConfigurationChanged, so after a rotation these hold the new orientation's
     * pixel sizes.
     */
    public int mScreenWidth = 0, mScreenHeight = 0; // 屏幕的宽高
    protected int mViewWidth = 0, mViewHeight = 0; // 本控件的坐标宽度、高度

    protected Context mContext;

    public ManualViewGroup(Context context) {
        super(context);
        mContext = context;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        createChildViews(mContext);
        addChildViews();
        createLayoutRects();
    }

    public ManualViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        createChildViews(mContext);
        addChildViews();
        createLayoutRects();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 附加到视图
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initChildViews(mContext);
    }

    /**
     * 创建内部使用的子View控件.该函数必须被继承类重载。 起到创建对象的作用，不能执行对象的某些操作。比如配置、初始化等。
     */
    public abstract void createChildViews(Context context);

    /**
     * 创建完View对象后，对这些View添加到父View中
     */
    public abstract void addChildViews();

    /**
     * 在onAttachedToWindow函数中调用，通常是针对View控件进行一些初始化.该函数必须被继承类重载。
     */
    public abstract void initChildViews(Context context);

    /**
     * 计算一些和本页面宽度与高度相关的参数，这些参数最后在onLayout中完成对象重新布局时使用。
     * 该函数在onMeasure中调用，仅在measuredFlag为false时调用，调用完毕即设置measuredFlag标志为true。
     */
    public abstract void initMeasureParameters();

    /**
     * 在onLayout中调用，当changed为true或measuredFlag为true时，对子对象的布局位置和大小进行计算和设置。
     *
     * @param l
     *            左坐标
     * @param t
     *            上坐标
     * @param r
     *            右坐标
     * @param b
     *            下坐标
     */
    public abstract void initLayoutRects(boolean changed, int l, int t, int r, int b);

    /**
     * 创建子view的布局位置，在构造时调用
     */
    public abstract void createLayoutRects();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        mViewHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (!measuredFlag) {
            initMeasureParameters();
            measuredFlag = true;
        }

        // super.onMeasure only sets this view's own size from the specs; children are not measured
        // here, so the subclass must size them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 重新布局
        if (changed || measuredFlag) {
            // measuredFlag stays true after the first measure, so this runs on every layout pass.
            // After reMeasure it is skipped, unless the bounds changed, until onMeasure sets the
            // flag again.
            initLayoutRects(changed, l, t, r, b);
        }
    }

    /**
     * 重新测量view尺寸和位置参数
     */
    public void reMeasure() {
        // Clearing the flag makes the next onMeasure call initMeasureParameters again. The method
        // does not request a layout itself, and it resets nested ManualViewGroup children
        // recursively.
        measuredFlag = false;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View cView = getChildAt(i);
            if (cView instanceof ManualViewGroup) {
                ((ManualViewGroup) cView).reMeasure();
            }
        }
    }

}
