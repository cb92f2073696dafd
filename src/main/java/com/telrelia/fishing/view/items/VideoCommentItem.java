/*
 * Lays out one comment card: a full-width header for the top-level comment, then a column of reply
 * floors over a stretched background image, with divider images between neighbouring floors.
 * setComments grows or hides the reusable floor and divider views to match the reply count, binds
 * text and avatars, then calls reMeasure. initMeasureParameters caches every child size and the
 * total height. onMeasure forces children to those cached sizes, initLayoutRects turns them into
 * rectangles, and onLayout places children from the rectangles, so each step reads what the one
 * before it produced. Tapping a floor passes that floor's reply to the registered listener.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.beans.Comment;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.view.ManualViewGroup;

import java.util.ArrayList;
import java.util.List;

public class VideoCommentItem extends ManualViewGroup {

    public OnVideoCommentReplyClickListener mListener;
    private int mViewHeight;//当前的总高度
    public VideoCommentFloor mHeader;
    /**
     * Reply views, reused across setComments calls; entries at or past mFloorNum are hidden, so
     * the list can be longer than the current reply count.
     */
    public List<VideoCommentFloor> mFloors;
    /**
     * Divider i sits under floor i, between it and floor i + 1.
     */
    public List<ImageView> mDivides;
    public ImageView mUserCommentBg;

    private int mPadding;

    private Rect mHeaderRect;
    private List<Rect> mFloorsRect;
    private List<Rect> mDivideRect;
    private Rect mUserCommentBgRect;
    private int mHeaderWidth;
    private int mHeaderHeight;
    private int mFloorsWidth;

    private int mUserCommentBgWidth;

    private int mUserCommentBgHeight;
    /**
     * Measured height of each visible floor, in the same order as mFloors; filled by
     * initMeasureParameters and read by onMeasure and initLayoutRects.
     */
    private List<Integer> mFloorsHeights;
    private int mDivideWidth;
    private int mDivideHeight;
    private Comment mComment;

    /**
     * Reply count of the current comment, zero when there is none; the loops use it instead of the
     * list sizes because hidden views stay in the lists.
     */
    private int mFloorNum;


    /**
     * Shared by every floor. bindFloor stores the Replay as the view tag, so the click passes on
     * the reply that view shows; a view with no tag, or no registered listener, makes the tap do
     * nothing.
     */
    private OnClickListener mReplyOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Comment.Replay item = (Comment.Replay) v.getTag();
            if (item == null) {
                return;
            }
            if (null != mListener) {
                mListener.onReplyClick(item);
            }
        }
    };

    public interface OnVideoCommentReplyClickListener {
        public void onReplyClick(Comment.Replay reply);
    }


    public void setOnVideoCommentReplyClickListener(
            OnVideoCommentReplyClickListener l) {
        this.mListener = l;
    }

    public VideoCommentItem(Context context) {
        super(context);
        mFloorsHeights = new ArrayList<Integer>();
    }


    @Override
    public void initMeasureParameters() {
        mPadding = getResources().getDimensionPixelSize(R.dimen.padding_middle);

        // 初始化评论区域
        mHeaderWidth = mScreenWidth;
        mHeader.measure(MeasureSpec.makeMeasureSpec(mHeaderWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
        mHeaderHeight = mHeader.getMeasuredHeight();

        // Cleared first so that entry i again matches floor i after the reply count changes.
        mFloorsHeights.clear();
        // Floors take six sevenths of the header width less one padding on each side; with width
        // 1080 and padding 20, 6480 / 7 truncates to 925, so the width is 885.
        mFloorsWidth = mHeaderWidth * 6 / 7 - 2 * mPadding;
        for (int i = 0; i < mFloorNum; i++) {
            mFloors.get(i).measure(
                    MeasureSpec.makeMeasureSpec(mFloorsWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
            mFloorsHeights.add(mFloors.get(i).getMeasuredHeight());
        }
        // All dividers share one size, so only the first is measured, and only when at least two
        // floors need a divider between them.
        if (mFloorNum - 1 > 0 && mDivides.size() > 0) {
            mDivideWidth = mFloorsWidth - mPadding * 4;
            mDivides.get(0).measure(
                    MeasureSpec.makeMeasureSpec(mDivideWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
            mDivideHeight = mDivides.get(0).getMeasuredHeight();
        }
        mUserCommentBgWidth = mFloorsWidth + 2 * mPadding;
        int mFloorsHeight = 0;
        for (int i = 0; i < mFloorsHeights.size(); i++) {
            mFloorsHeight += mFloorsHeights.get(i);
        }
        // The background covers every floor plus one divider per gap; floors of 100 and 120 with a
        // divider of 2 give 222.
        mUserCommentBgHeight = mFloorsHeight + (mFloorNum - 1) * mDivideHeight;

        // The three paddings sit above the header, between the header and the background, and
        // below the background; a header of 160 and padding of 10 with the 222 above give 412.
        mViewHeight = mHeaderHeight + 3 * mPadding + mUserCommentBgHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size chosen by super is replaced below. The children get the exact sizes cached by
        // initMeasureParameters, which must already have run for the current mFloorNum, because
        // mFloorsHeights is read up to that index.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHeader.measure(MeasureSpec.makeMeasureSpec(mHeaderWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
        for (int i = 0; i < mFloorNum; i++) {
            mFloors.get(i).measure(
                    MeasureSpec.makeMeasureSpec(mFloorsWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mFloorsHeights.get(i), MeasureSpec.EXACTLY));
        }
        for (int i = 0; i < mFloorNum - 1; i++) {
            mDivides.get(i).measure(
                    MeasureSpec.makeMeasureSpec(mDivideWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mDivideHeight, MeasureSpec.EXACTLY));
        }
        mUserCommentBg.measure(MeasureSpec.makeMeasureSpec(mUserCommentBgWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mUserCommentBgHeight, MeasureSpec.EXACTLY));

        // Width is the screen width and height the cached total, whatever the parent's specs ask
        // for.
        setMeasuredDimension(mScreenWidth, mViewHeight);
        Log.e("View", "mViewHeight = " + mViewHeight);
    }

    /**
     * Sizes the view pool to the reply count, then binds the content and re-measures. A null
     * comment, a null reply list and an empty reply list all give zero floors.
     */
    public void setComments(Comment comments) {

        this.mComment = comments;
        if (mComment == null || mComment.relpy == null
                || mComment.relpy.size() == 0) {
            mFloorNum = 0;
        } else {
            mFloorNum = comments.relpy.size();
        }

        int floorLast = mFloors.size();
        // Shrinking: each floor past the reply count is hidden along with the divider above it,
        // divider i - 1. Kept floors and their dividers are shown again, since an earlier call may
        // have hidden them.
        if (floorLast > mFloorNum) {
            for (int i = 0; i < floorLast; i++) {
                if (i >= mFloorNum) {
                    mFloors.get(i).setVisibility(View.GONE);
                    if (i - 1 >= 0) {
                        mDivides.get(i - 1).setVisibility(View.GONE);
                    }
                } else {
                    mFloors.get(i).setVisibility(View.VISIBLE);
                    if (i - 1 >= 0) {
                        mDivides.get(i - 1).setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // Growing or equal: each new floor gets its own Rect, so mFloorsRect stays in step
            // with mFloors.
            for (int i = 0; i < mFloorNum - floorLast; i++) {
                VideoCommentFloor floorView = new VideoCommentFloor(mContext);
                mFloors.add(floorView);
                mFloorsRect.add(new Rect());
                this.addView(floorView);
            }
            for (int i = 0; i < mFloorNum; i++) {
                mFloors.get(i).setVisibility(View.VISIBLE);
            }
            // This is negative when there are already enough dividers, and the loop then adds
            // none; 4 replies with 1 existing divider adds 2.
            int divideCount = mFloorNum - 1 - mDivides.size();
            for (int i = 0; i < divideCount; i++) {
                ImageView divideView = new ImageView(mContext);
                divideView.setImageResource(R.drawable.comment_divide);
                divideView.setScaleType(ImageView.ScaleType.FIT_XY);
                mDivides.add(divideView);
                mDivideRect.add(new Rect());
                this.addView(divideView);
            }
            for (int i = 0; i < mDivides.size(); i++) {
                mDivides.get(i).setVisibility(View.VISIBLE);
            }
        }

        // The header is bound only for a non-null comment. Replies are read only when mFloorNum is
        // positive, which means the list is non-null.
        if (mComment != null) {
            bindHeader();
        }
        for (int i = 0; i < mFloorNum; i++) {
            bindFloor(mFloors.get(i), comments.relpy.get(i));
        }
        reMeasure();
    }

    public void setComments(Comment comments, OnClickListener click) {
    }

    private void bindHeader() {
        mHeader.mTitle.setText(mComment.nickname);
        mHeader.mDate.setText(TimeUtils.getDataTime(mComment.dateline));
        mHeader.mDescription.setText(mComment.content);
        ImageUtils.displayImage(mHeader.mHeader, mComment.avatar);
    }

    /**
     * Tags the view with its reply so mReplyOnClickListener can get it back. The listener is set
     * on every bind because the same view may be reused for another reply.
     */
    private void bindFloor(VideoCommentFloor view, Comment.Replay replay) {
        view.mTitle.setText(replay.nickname);
        view.mDate.setText(TimeUtils.getDataTime(replay.dateline));
        view.mDescription.setText(replay.content);
        view.setTag(replay);
        view.setOnClickListener(mReplyOnClickListener);
        ImageUtils.displayImage(view.mHeader, replay.avatar);
    }

    @Override
    public void createLayoutRects() {
        // The Rect lists start empty and grow in setComments together with the floors and dividers
        // they describe.
        mHeaderRect = new Rect();
        mFloorsRect = new ArrayList<Rect>();
        mDivideRect = new ArrayList<Rect>();
        mUserCommentBgRect = new Rect();
    }

    @Override
    public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
        mHeaderRect.left = 0;
        mHeaderRect.right = mScreenWidth;
        mHeaderRect.top = mPadding;
        mHeaderRect.bottom = mHeaderRect.top + mHeaderHeight;

        for (int i = 0; i < mFloorNum; i++) {
            // Floors start one padding inside the background's left edge at mScreenWidth / 7. The
            // background is two paddings wider, so floors also end one padding inside its right
            // edge; with 1080 and 20 a floor runs from 174 to 1059 inside 154 to 1079.
            mFloorsRect.get(i).left = mScreenWidth / 7 + mPadding;
            mFloorsRect.get(i).right = mFloorsRect.get(i).left + mFloorsWidth;
            int height = 0;
            for (int j = 0; j < i; j++) {
                height += mFloorsHeights.get(j);
            }
            // For example, header bottom 160, padding 10, earlier floors 100 and 120, and divider
            // height 2 give top 394.
            mFloorsRect.get(i).top = mHeaderRect.bottom + mPadding + height + i * mDivideHeight;
            mFloorsRect.get(i).bottom = mFloorsRect.get(i).top + mFloorsHeights.get(i);
        }
        for (int i = 0; i < mFloorNum - 1; i++) {
            // Each divider starts at its floor's bottom, indented one padding from the floor's
            // left edge. It fills the divider height that the next floor's top offset leaves free.
            mDivideRect.get(i).left = mFloorsRect.get(i).left + mPadding;
            mDivideRect.get(i).right = mDivideRect.get(i).left + mDivideWidth;
            mDivideRect.get(i).top = mFloorsRect.get(i).bottom;
            mDivideRect.get(i).bottom = mDivideRect.get(i).top + mDivideHeight;
        }
        mUserCommentBgRect.left = mScreenWidth / 7;
        mUserCommentBgRect.right = mUserCommentBgRect.left + mUserCommentBgWidth;
        // It has the same top as the first floor, so the background spans the floors and dividers.
        mUserCommentBgRect.top = mHeaderRect.bottom + mPadding;
        mUserCommentBgRect.bottom = mUserCommentBgRect.top + mUserCommentBgHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Places children from the rectangles built by initLayoutRects, which must already cover
        // the current mFloorNum.
        mHeader.layout(mHeaderRect.left, mHeaderRect.top, mHeaderRect.right, mHeaderRect.bottom);
        for (int i = 0; i < mFloorNum; i++) {
            mFloors.get(i).layout(mFloorsRect.get(i).left, mFloorsRect.get(i).top, mFloorsRect.get(i).right,
                    mFloorsRect.get(i).bottom);
        }
        for (int i = 0; i < mFloorNum - 1; i++) {
            mDivides.get(i).layout(mDivideRect.get(i).left, mDivideRect.get(i).top, mDivideRect.get(i).right,
                    mDivideRect.get(i).bottom);
        }
        mUserCommentBg.layout(mUserCommentBgRect.left, mUserCommentBgRect.top, mUserCommentBgRect.right,
                mUserCommentBgRect.bottom);
    }


    @Override
    public void createChildViews(Context context) {
        // The floor and divider lists start empty; setComments creates their views when a comment
        // has more replies than there are views.
        mHeader = new VideoCommentFloor(context);
        mFloors = new ArrayList<VideoCommentFloor>();
        mDivides = new ArrayList<ImageView>();
        mUserCommentBg = new ImageView(context);
        mUserCommentBg.setScaleType(ImageView.ScaleType.FIT_XY);
    }


    @Override
    public void initChildViews(Context context) {
        mUserCommentBg.setImageResource(R.drawable.user_comment_bg);
    }


    @Override
    public void addChildViews() {
        // Header and background are added first, so the floors and dividers that setComments adds
        // later are drawn on top of the background.
        addView(mHeader);
        addView(mUserCommentBg);
    }

}
