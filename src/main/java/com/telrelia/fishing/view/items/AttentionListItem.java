/*
 * Lays out one list row by hand: a header image at the left with a small state badge pinned to its
 * bottom-right corner, a username line with a distance text beside it, a bio line below them, and
 * an arrow image at the right edge spanning the full row height. The children come from an
 * inflated layout rather than being built in code. initMeasureParameters measures every child once
 * against the inherited screen size and caches the sizes. onMeasure re-applies those cached sizes
 * as exact specs, and initLayoutRects turns them into rectangles that onLayout applies.
 * initMeasureParameters must therefore run before onMeasure, and createLayoutRects before
 * initLayoutRects.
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

public class AttentionListItem extends ManualViewGroup{
    
    /**
     * Gap in pixels between the header, text column and arrow, and around the row's edges.
     */
    private int mPadding;
    
    private int mHeaderWidth;
    private int mHeaderHeight;
    private Rect mHeaderRect;
    
    private int mUsernameWidth;
    private int mUsernameHeight;
    private Rect mUsernameRect;
    
    private int mDistanceWidth;
    private int mDistanceHeight;
    private Rect mDistanceRect;
    
    private int mBioWidth;
    private int mBioHeight;
    private Rect mBioRect;
    
    private int mStateWidth;
    private int mStateHeight;
    private Rect mStateRect;
    
    private int mArrowWidth;
    private int mArrowHeight;
    private Rect mArrowRect;
    
    /**
     * Row height, equal to the arrow height, which is the header height plus one padding above and
     * one below.
     */
    private int mViewHeight;
    
    /**
     * Public so callers can fill in each row's content after construction.
     */
    public UserHeaderView mHeader;
    public TextView mUsername;
    public TextView mDistance;
    public TextView mBio;
    public ImageView mState;
    public ImageView mArrow;

    public AttentionListItem(final Context context) {
        super(context);
        // Inflating with this as the root attaches the layout's views as direct children, so
        // findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.attention_list_item, this);
        mHeader = (UserHeaderView) findViewById(R.id.header);
        mState = (ImageView) findViewById(R.id.state);
        mUsername = (TextView) findViewById(R.id.username);
        mDistance = (TextView) findViewById(R.id.distance);
        mBio = (TextView) findViewById(R.id.bio);
        mArrow = (ImageView) findViewById(R.id.arrow);
    }

    /**
     * The three child-creation hooks are empty because the constructor already gets every child
     * from the inflated layout.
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

    @Override
    public void initMeasureParameters() {
        mPadding = getResources().getDimensionPixelSize(R.dimen.padding_large);
        
        // The AT_MOST specs let the header take its natural size, capped only by the screen.
        mHeader.measure(MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
        mHeaderWidth = mHeader.getMeasuredWidth();
        mHeaderHeight = mHeader.getMeasuredHeight();
        
        // Capping the badge at the header's size keeps it inside the corner it is pinned to.
        mState.measure(MeasureSpec.makeMeasureSpec(mHeaderWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.AT_MOST));
        mStateWidth = mState.getMeasuredWidth();
        mStateHeight = mState.getMeasuredHeight();
        
        mArrowHeight = mHeaderHeight + mPadding * 2;
        mArrow.measure(MeasureSpec.makeMeasureSpec(mHeaderWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mArrowHeight, MeasureSpec.EXACTLY));
        mArrowWidth = mArrow.getMeasuredWidth();
        
        // Text column width: the screen minus the header, the arrow and four paddings (left edge,
        // header to text, text to arrow, right edge). With screen 1080, padding 20, header 120 and
        // arrow 40, this gives 1080-120-80-40 = 840.
        final int textWidth = mScreenWidth - mHeaderWidth - mPadding * 4 - mArrowWidth;
        mUsername.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.AT_MOST));
        mUsernameWidth = mUsername.getMeasuredWidth();
        mUsernameHeight = mUsername.getMeasuredHeight();
        
        // The distance text fills what the username leaves. Continuing the example, a 300px
        // username leaves 840-300-20 = 520; max keeps the width at 0 when the username takes the
        // whole column.
        mDistanceWidth = Math.max(0, textWidth - mUsernameWidth - mPadding);
        mDistance.measure(MeasureSpec.makeMeasureSpec(mDistanceWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.AT_MOST));
        mDistanceHeight = mDistance.getMeasuredHeight();
        
        mBio.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.AT_MOST));
        mBioWidth = mBio.getMeasuredWidth();
        mBioHeight = mBio.getMeasuredHeight();
        
        mViewHeight = mArrowHeight;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    	// Children are re-measured after super so their measured sizes match the cached sizes the
    	// layout rects are built from; the final dimension is always the screen width by the row
    	// height, whatever specs arrive.
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHeader.measure(MeasureSpec.makeMeasureSpec(mHeaderWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
        mState.measure(MeasureSpec.makeMeasureSpec(mStateWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mStateHeight, MeasureSpec.EXACTLY));
        mUsername.measure(MeasureSpec.makeMeasureSpec(mUsernameWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mUsernameHeight, MeasureSpec.EXACTLY));
        mDistance.measure(MeasureSpec.makeMeasureSpec(mDistanceWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mDistanceHeight, MeasureSpec.EXACTLY));
        mBio.measure(MeasureSpec.makeMeasureSpec(mBioWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mBioHeight, MeasureSpec.EXACTLY));
        mArrow.measure(MeasureSpec.makeMeasureSpec(mArrowWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mArrowHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(mScreenWidth, mViewHeight);
    }

    @Override
    public void createLayoutRects() {
        // Rects are allocated once here and only mutated in initLayoutRects, which would hit null
        // fields if it ran first.
        mHeaderRect = new Rect();
        mStateRect = new Rect();
        mUsernameRect = new Rect();
        mDistanceRect = new Rect();
        mBioRect = new Rect();
        mArrowRect = new Rect();
    }

    @Override
    public void initLayoutRects(final boolean changed, final int l, final int t, final int r, final int b) {
        mHeaderRect.left = mPadding;
        mHeaderRect.right = mHeaderRect.left + mHeaderWidth;
        mHeaderRect.top = mPadding;
        mHeaderRect.bottom = mHeaderRect.top + mHeaderHeight;
        
        // Right and bottom edges match the header's, so the badge overlaps the header's
        // lower-right corner.
        mStateRect.left = mHeaderRect.right - mStateWidth;
        mStateRect.right = mHeaderRect.right;
        mStateRect.top = mHeaderRect.bottom - mStateHeight;
        mStateRect.bottom = mStateRect.top + mStateHeight;
        
        mUsernameRect.left = mHeaderRect.right + mPadding;
        mUsernameRect.right = mUsernameRect.left + mUsernameWidth;
        mUsernameRect.top = mHeaderRect.top;
        mUsernameRect.bottom = mUsernameRect.top + mUsernameHeight;
        
        mDistanceRect.left = mUsernameRect.right + mPadding;
        mDistanceRect.right = mDistanceRect.left + mDistanceWidth;
        // Centres the distance text on the username line: with username height 50 and distance
        // height 30, the bottom sits 10px above the username's bottom.
        mDistanceRect.bottom = mUsernameRect.bottom - (mUsernameHeight - mDistanceHeight) / 2;
        mDistanceRect.top = mDistanceRect.bottom - mDistanceHeight;
        
        mBioRect.left = mUsernameRect.left;
        mBioRect.right = mBioRect.left + mBioWidth;
        // The bio rect ends at the header's bottom and starts one padding plus the bio height
        // above it.
        mBioRect.top = mHeaderRect.bottom - mBioHeight - mPadding;
        mBioRect.bottom = mHeaderRect.bottom;
        
        mArrowRect.left = mScreenWidth - mPadding - mArrowWidth;
        // The arrow starts at the row's top and uses the full row height, not the padded header
        // area.
        mArrowRect.top = 0;
        mArrowRect.right = mArrowRect.left + mArrowWidth;
        mArrowRect.bottom = mArrowRect.top + mArrowHeight;
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
    	super.onLayout(changed, l, t, r, b);
        mHeader.layout(mHeaderRect.left, mHeaderRect.top, mHeaderRect.right, mHeaderRect.bottom);
        mState.layout(mStateRect.left, mStateRect.top, mStateRect.right, mStateRect.bottom);
        mUsername.layout(mUsernameRect.left, mUsernameRect.top, mUsernameRect.right, mUsernameRect.bottom);
        mDistance.layout(mDistanceRect.left, mDistanceRect.top, mDistanceRect.right, mDistanceRect.bottom);
        mBio.layout(mBioRect.left, mBioRect.top, mBioRect.right, mBioRect.bottom);
        mArrow.layout(mArrowRect.left, mArrowRect.top, mArrowRect.right, mArrowRect.bottom);
    }
    
}
