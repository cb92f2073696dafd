/*
 * Lays out a feed entry by hand: an avatar square on the left, and to its right a row with the
 * user name and date, a row with the feed message and title, up to three stacked content lines and
 * an image. initMeasureParameters measures each child once against the screen size held by
 * ManualViewGroup and caches the widths, the heights and the total height in fields. onMeasure
 * then forces every child to those cached sizes, initLayoutRects turns them into coordinates in
 * the Rect fields allocated by createLayoutRects, and onLayout places each child at its Rect. Each
 * step reads the fields the one before it wrote, so they need to run in that order, and the item
 * always reports the full screen width whatever spec its parent passes.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.ManualViewGroup;
import com.telrelia.fishing.view.UserHeaderView;

/**
 * 使用手动布局的feed流Item
 * 
 * @FileName FeedItem.java
 */
public class FeedItem extends ManualViewGroup {
    /** 左侧头像view */
    public UserHeaderView   mHeader;
    /** 用户姓名 */
    public TextView         mUserName;
    /** 日期 */
    public TextView         mDate;
    /** feed消息 */
    public TextView         mFeedMsg;
    /** feed标题 */
    public TextView         mTitle;
    /** content1 ... content3 */
    public TextView         mContent1, mContent2, mContent3;
    /** feed图片 */
    public ImageView        mImg;

    /** 四边的padding */
    private int             mPadding;
    /** view整体的高度 */
    private int             mViewHeight;

    /** 头像宽高，长宽相等 */
    private int             mHeaderWidth, mHeaderHeight;
    /** 日期宽高 */
    private int             mDateWidth, mDateHeight;
    /** 用户姓名宽高 */
    private int             mUserNameWidth, mUserNameHeight;
    /** feed消息宽高 */
    private int             mFeedMsgWidth, mFeedMsgHeight;
    /** 标题宽高 */
    private int             mTitleWidth, mTitleHeight;
    /** content1宽高 */
    private int             mContent1Width, mContent1Height;
    /** content2宽高 */
    private int             mContent2Width, mContent2Height;
    /** content3宽高 */
    private int             mContent3Width, mContent3Height;
    /** feed图片宽高 */
    private int             mImgWidth, mImgHeight;

    // 布局位置矩形
    /** 用户头像布局矩形 */
    private Rect            mHeaderRect;
    /** 用户姓名布局矩形 */
    private Rect            mUserNameRect;
    /** 日期布局矩形 */
    private Rect            mDateRect;
    /** feed消息布局矩形 */
    private Rect            mFeedMsgRect;
    /** feed标题布局矩形 */
    private Rect            mTitleRect;
    /** content1布局矩形 */
    private Rect            mContent1Rect;
    /** content2布局矩形 */
    private Rect            mContent2Rect;
    /** content3布局矩形 */
    private Rect            mContent3Rect;
    /** feed图片布局矩形 */
    private Rect            mImgRect;

    public FeedItem(Context context) {
        super(context);

        // Inflates the layout into this group itself, so the findViewById lookups below search the
        // inflated children; the casts need the ids in feed_item to have these view types.
        LayoutInflater.from(context).inflate(R.layout.feed_item, this);

        mHeader = (UserHeaderView)findViewById(R.id.header);
        mUserName = (TextView)findViewById(R.id.user_name);
        mDate = (TextView)findViewById(R.id.date);

        mFeedMsg = (TextView)findViewById(R.id.feed_msg);
        mTitle = (TextView)findViewById(R.id.title);
        mContent1 = (TextView)findViewById(R.id.content1);
        mContent2 = (TextView)findViewById(R.id.content2);
        mContent3 = (TextView)findViewById(R.id.content3);

        mImg = (ImageView)findViewById(R.id.img);
    }

    /**
     * The children come from the layout inflated in the constructor, so this hook and the two
     * below have nothing to create, set up or add.
     */
    @Override
    public void createChildViews(Context context) {
    }

    @Override
    public void initChildViews(Context context) {

    }

    @Override
    public void addChildViews() {
    }

    /**
     * Measures each child once and caches its size; onMeasure and initLayoutRects reuse these
     * numbers, so a change in text, visibility or screen size shows only after this runs again.
     */
    @Override
    public void initMeasureParameters() {
        mPadding = getResources().getDimensionPixelSize(R.dimen.padding_middle);
        // 头像长宽即为整个屏幕的7分之一
        mHeaderWidth = mScreenWidth / 7;
        // The height copies the width so the avatar stays square; integer division truncates, so a
        // 1080 px screen gives 154 by 154.
        mHeaderHeight = mHeaderWidth;

        // The date is measured first because its natural width, capped at the space right of the
        // avatar, decides how much is left for the user name.
        mDate.measure(MeasureSpec.makeMeasureSpec(mScreenWidth - mPadding * 2 - mHeaderWidth,
                MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(mScreenHeight,
                MeasureSpec.AT_MOST));
        mDateWidth = mDate.getMeasuredWidth();
        mDateHeight = mDate.getMeasuredHeight();
        // The name gets exactly the width left after four paddings (left edge, avatar gap, gap
        // before the date, right edge), the avatar and the date; for example 1080 - 4*20 - 154 -
        // 200 = 646 with 20 px padding and a 200 px date.
        mUserName.measure(MeasureSpec.makeMeasureSpec(mScreenWidth - mPadding * 4 - mDateWidth
                - mHeaderWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mScreenHeight,
                MeasureSpec.AT_MOST));
        mUserNameWidth = mUserName.getMeasuredWidth();
        mUserNameHeight = mUserName.getMeasuredHeight();
        // The second row follows the same order: the feed message takes its natural width first
        // and the title gets what remains, but capped with AT_MOST, so a short title stays narrow.
        mFeedMsg.measure(MeasureSpec.makeMeasureSpec(mScreenWidth - mPadding * 2 - mHeaderWidth,
                MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(mScreenHeight,
                MeasureSpec.AT_MOST));
        mFeedMsgWidth = mFeedMsg.getMeasuredWidth();
        mFeedMsgHeight = mFeedMsg.getMeasuredHeight();
        mTitle.measure(
                MeasureSpec.makeMeasureSpec(mScreenWidth - mPadding * 4 - mFeedMsgWidth
                        - mHeaderWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
        mTitleWidth = mTitle.getMeasuredWidth();
        mTitleHeight = mTitle.getMeasuredHeight();
        // isShown is false when this view or an ancestor is not VISIBLE; a hidden content line is
        // recorded as 0 by 0, so it takes no space when laid out, while the paddings around the
        // content block are still counted.
        if (mContent1.isShown()) {
            mContent1.measure(MeasureSpec.makeMeasureSpec(mScreenWidth - mPadding * 2
                    - mHeaderWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(mScreenHeight,
                    MeasureSpec.AT_MOST));
            mContent1Width = mContent1.getMeasuredWidth();
            mContent1Height = mContent1.getMeasuredHeight();
        } else {
            mContent1Width = 0;
            mContent1Height = 0;
        }
        if (mContent2.isShown()) {
            mContent2.measure(MeasureSpec.makeMeasureSpec(mScreenWidth - mPadding * 2
                    - mHeaderWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(mScreenHeight,
                    MeasureSpec.AT_MOST));
            mContent2Width = mContent2.getMeasuredWidth();
            mContent2Height = mContent2.getMeasuredHeight();
        } else {
            mContent2Width = 0;
            mContent2Height = 0;
        }
        if (mContent3.isShown()) {
            mContent3.measure(MeasureSpec.makeMeasureSpec(mScreenWidth - mPadding * 2
                    - mHeaderWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(mScreenHeight,
                    MeasureSpec.AT_MOST));
            mContent3Width = mContent3.getMeasuredWidth();
            mContent3Height = mContent3.getMeasuredHeight();
        } else {
            mContent3Width = 0;
            mContent3Height = 0;
        }
        // The image is not measured from its drawable; when shown it gets the fixed item_img_width
        // and item_img_height sizes. The total height then adds five paddings (top, after the name
        // row, after the title row, before the image, bottom) to the name, title, content and
        // image heights, so the avatar, date and feed message heights do not enter it.
        if (mImg.isShown()) {
            mImgWidth = getResources().getDimensionPixelSize(R.dimen.item_img_width);
            mImgHeight = getResources().getDimensionPixelSize(R.dimen.item_img_height);
        } else {
            mImgWidth = 0;
            mImgHeight = 0;
        }

        // 计算整个viewgroup的高
        mViewHeight = mPadding * 5 + mUserNameHeight + mTitleHeight + mContent1Height
                + mContent2Height + mContent3Height + mImgHeight;
    }

    /**
     * The incoming specs are not used for sizing: after the base call, each child is forced to its
     * cached size with EXACTLY, hidden ones to 0 by 0, and the group reports the screen width by
     * the precomputed height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mHeader.measure(MeasureSpec.makeMeasureSpec(mHeaderWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
        mUserName.measure(MeasureSpec.makeMeasureSpec(mUserNameWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mUserNameHeight, MeasureSpec.EXACTLY));
        mDate.measure(MeasureSpec.makeMeasureSpec(mDateWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mDateHeight, MeasureSpec.EXACTLY));
        mFeedMsg.measure(MeasureSpec.makeMeasureSpec(mFeedMsgWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mFeedMsgHeight, MeasureSpec.EXACTLY));
        mTitle.measure(MeasureSpec.makeMeasureSpec(mTitleWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mTitleHeight, MeasureSpec.EXACTLY));
        mContent1.measure(MeasureSpec.makeMeasureSpec(mContent1Width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mContent1Height, MeasureSpec.EXACTLY));
        mContent2.measure(MeasureSpec.makeMeasureSpec(mContent2Width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mContent2Height, MeasureSpec.EXACTLY));
        mContent3.measure(MeasureSpec.makeMeasureSpec(mContent3Width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mContent3Height, MeasureSpec.EXACTLY));
        mImg.measure(MeasureSpec.makeMeasureSpec(mImgWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mImgHeight, MeasureSpec.EXACTLY));

        setMeasuredDimension(mScreenWidth, mViewHeight);
    }

    /**
     * Allocates the Rects once; initLayoutRects only overwrites their fields, so it throws a
     * NullPointerException if it runs before this.
     */
    @Override
    public void createLayoutRects() {
        mHeaderRect = new Rect();
        mUserNameRect = new Rect();
        mDateRect = new Rect();
        mFeedMsgRect = new Rect();
        mTitleRect = new Rect();
        mContent1Rect = new Rect();
        mContent2Rect = new Rect();
        mContent3Rect = new Rect();
        mImgRect = new Rect();
    }

    /**
     * Computes every child's bounds from the cached sizes, relative to this group, without using
     * l, t, r or b. Rows chain downward from the name row, so changing one height shifts
     * everything below it.
     */
    @Override
    public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
        mHeaderRect.left = mPadding;
        mHeaderRect.right = mHeaderRect.left + mHeaderWidth;
        mHeaderRect.top = mPadding;
        mHeaderRect.bottom = mHeaderRect.top + mHeaderHeight;

        mUserNameRect.left = mHeaderRect.right + mPadding;
        mUserNameRect.right = mUserNameRect.left + mUserNameWidth;
        mUserNameRect.top = mPadding;
        mUserNameRect.bottom = mUserNameRect.top + mUserNameHeight;

        // The date sits one padding right of the name and is bottom-aligned with it, so a date
        // shorter than the name lines up with the name's bottom edge rather than its top.
        mDateRect.left = mUserNameRect.right + mPadding;
        mDateRect.right = mDateRect.left + mDateWidth;
        mDateRect.bottom = mUserNameRect.bottom;
        mDateRect.top = mDateRect.bottom - mDateHeight;

        // The second row starts one padding under the name, left-aligned with it, and the title
        // sits one padding right of the feed message, sharing its top.
        mFeedMsgRect.left = mUserNameRect.left;
        mFeedMsgRect.right = mFeedMsgRect.left + mFeedMsgWidth;
        mFeedMsgRect.top = mUserNameRect.bottom + mPadding;
        mFeedMsgRect.bottom = mFeedMsgRect.top + mFeedMsgHeight;

        mTitleRect.left = mFeedMsgRect.right + mPadding;
        mTitleRect.right = mTitleRect.left + mTitleWidth;
        mTitleRect.top = mFeedMsgRect.top;
        mTitleRect.bottom = mTitleRect.top + mTitleHeight;

        // Content lines start one padding below the title, not below the feed message, and stack
        // with no gap; with content1 hidden, content2 starts exactly where content1 would have.
        mContent1Rect.left = mUserNameRect.left;
        mContent1Rect.right = mContent1Rect.left + mContent1Width;
        mContent1Rect.top = mTitleRect.bottom + mPadding;
        mContent1Rect.bottom = mContent1Rect.top + mContent1Height;

        mContent2Rect.left = mUserNameRect.left;
        mContent2Rect.right = mContent2Rect.left + mContent2Width;
        mContent2Rect.top = mContent1Rect.bottom;
        mContent2Rect.bottom = mContent2Rect.top + mContent2Height;

        mContent3Rect.left = mUserNameRect.left;
        mContent3Rect.right = mContent3Rect.left + mContent3Width;
        mContent3Rect.top = mContent2Rect.bottom;
        mContent3Rect.bottom = mContent3Rect.top + mContent3Height;

        // The image goes one padding below the last content box; when all three content lines are
        // hidden it lands two paddings below the title.
        mImgRect.left = mUserNameRect.left;
        mImgRect.right = mImgRect.left + mImgWidth;
        mImgRect.top = mContent3Rect.bottom + mPadding;
        mImgRect.bottom = mImgRect.top + mImgHeight;
    }

    /**
     * Applies the Rects computed in initLayoutRects without recomputing them, so they must be
     * current when this runs.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        mHeader.layout(mHeaderRect.left, mHeaderRect.top, mHeaderRect.right, mHeaderRect.bottom);
        mUserName.layout(mUserNameRect.left, mUserNameRect.top, mUserNameRect.right,
                mUserNameRect.bottom);
        mDate.layout(mDateRect.left, mDateRect.top, mDateRect.right, mDateRect.bottom);
        mFeedMsg.layout(mFeedMsgRect.left, mFeedMsgRect.top, mFeedMsgRect.right,
                mFeedMsgRect.bottom);
        mTitle.layout(mTitleRect.left, mTitleRect.top, mTitleRect.right, mTitleRect.bottom);
        mContent1.layout(mContent1Rect.left, mContent1Rect.top, mContent1Rect.right,
                mContent1Rect.bottom);
        mContent2.layout(mContent2Rect.left, mContent2Rect.top, mContent2Rect.right,
                mContent2Rect.bottom);
        mContent3.layout(mContent3Rect.left, mContent3Rect.top, mContent3Rect.right,
                mContent3Rect.bottom);
        mImg.layout(mImgRect.left, mImgRect.top, mImgRect.right, mImgRect.bottom);

    }
}
