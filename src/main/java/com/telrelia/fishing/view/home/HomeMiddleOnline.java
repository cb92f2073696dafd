/*
 * Lays out the online-state home panel by hand: a marks image at the top-left, an avatar inset
 * into it, a state icon on the avatar's corner, and a username, id and message to the right of the
 * avatar. The children come from a layout inflated in the constructors. initMeasureParameters
 * measures each child once against screen-size limits and caches the sizes, onMeasure re-measures
 * the children to exactly those sizes, initLayoutRects turns the sizes into rectangles, and
 * onLayout places the children from them. createLayoutRects must run before initLayoutRects, which
 * dereferences the rectangles, and onMeasure gives zero sizes until initMeasureParameters has run.
 */
package com.telrelia.fishing.view.home;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.ManualViewGroup;
import com.telrelia.fishing.view.UserHeaderView;

public class HomeMiddleOnline extends ManualViewGroup {
    public OnlineMarks mMarks;
    public UserHeaderView mUserHeader;
    public ImageView mState;
    public TextView mUsername;
    public TextView mUserId;
    public TextView mUserMessage;

    /**
     * Each child has a cached width and height pair, filled by initMeasureParameters, and a Rect,
     * filled by initLayoutRects; the Rects stay null until createLayoutRects runs.
     */
    private Rect mMarksRect;
    private int mMarksWidth;
    private int mMarksHeight;

    private Rect mUserHeaderRect;
    private int mUserHeaderWidth;
    private int mUserHeaderHeight;

    private Rect mStateRect;
    private int mStateWidth;
    private int mStateHeight;

    private Rect mUsernameRect;
    private int mUsernameWidth;
    private int mUsernameHeight;

    private Rect mUserIdRect;
    private int mUserIdWidth;
    private int mUserIdHeight;

    private Rect mUserMessageRect;
    private int mUserMessageWidth;
    private int mUserMessageHeight;

    /**
     * Height this view reports, which is the avatar's bottom edge.
     */
    private int mViewHeight;

    /**
     * Pixel gap from the padding_middle dimension, used between the avatar and the text and
     * between the username and the id.
     */
    private int mPadding;

    public HomeMiddleOnline(Context context) {
        super(context);
        // Inflating into this makes the layout's views children of this group; each cast that
        // follows throws ClassCastException if its id names a view of another type.
        LayoutInflater.from(context).inflate(R.layout.home_middle_online, this);
        mMarks = (OnlineMarks) findViewById(R.id.marks);
        mUserHeader = (UserHeaderView) findViewById(R.id.user_header);
        mState = (ImageView) findViewById(R.id.state);
        mUsername = (TextView) findViewById(R.id.username);
        mUserId = (TextView) findViewById(R.id.user_id);
        mUserMessage = (TextView) findViewById(R.id.user_message);
    }

    public HomeMiddleOnline(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same setup as the one-argument constructor, for creation from XML.
        LayoutInflater.from(context).inflate(R.layout.home_middle_online, this);
        mMarks = (OnlineMarks) findViewById(R.id.marks);
        mUserHeader = (UserHeaderView) findViewById(R.id.user_header);
        mState = (ImageView) findViewById(R.id.state);
        mUsername = (TextView) findViewById(R.id.username);
        mUserId = (TextView) findViewById(R.id.user_id);
        mUserMessage = (TextView) findViewById(R.id.user_message);
    }

    /**
     * Left empty because the children come from the inflated layout.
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
        // Read first because the text width budgets below subtract it.
        mPadding = getResources().getDimensionPixelSize(R.dimen.padding_middle);

        // The marks and the avatar get the whole screen as an upper bound, so each takes its
        // natural size up to that bound.
        mMarks.measure(MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
        mMarksWidth = mMarks.getMeasuredWidth();
        mMarksHeight = mMarks.getMeasuredHeight();

        mUserHeader.measure(MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
        mUserHeaderWidth = mUserHeader.getMeasuredWidth();
        mUserHeaderHeight = mUserHeader.getMeasuredHeight();

        // The state icon is bounded by the avatar's size because it is drawn over the avatar's
        // corner.
        mState.measure(MeasureSpec.makeMeasureSpec(mUserHeaderWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mUserHeaderHeight, MeasureSpec.AT_MOST));
        mStateWidth = mState.getMeasuredWidth();
        mStateHeight = mState.getMeasuredHeight();

        // The id is measured before the username because the username's width budget subtracts the
        // id's width.
        mUserId.measure(MeasureSpec.makeMeasureSpec(mScreenWidth - mUserHeaderWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
        mUserIdWidth = mUserId.getMeasuredWidth();
        mUserIdHeight = mUserId.getMeasuredHeight();

        // Username budget is the screen minus avatar inset, avatar, id and three paddings, e.g. 720 -
        // 100 - 30 - 120 - 60 = 410 for id 100, padding 10, avatar 120, marks 660.
        mUsername.measure(MeasureSpec.makeMeasureSpec(mScreenWidth - mUserIdWidth - 3 * mPadding - mUserHeaderWidth
                - mMarksWidth / 11, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
        mUsernameWidth = mUsername.getMeasuredWidth();
        mUsernameHeight = mUsername.getMeasuredHeight();

        // The message has the username's budget without the id deduction, since it sits on its own
        // line; with the numbers in the comment above that is 720 - 120 - 30 - 60 = 510.
        mUserMessage.measure(MeasureSpec.makeMeasureSpec(mScreenWidth - mUserHeaderWidth - 3 * mPadding - mMarksWidth
                / 11, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
        mUserMessageWidth = mUserMessage.getMeasuredWidth();
        mUserMessageHeight = mUserMessage.getMeasuredHeight();

        // The avatar's top is marks height / 5, so this is its bottom edge; for example, marks 300
        // high and avatar 120 high give 60 + 120 = 180.
        mViewHeight = mMarksHeight / 5 + mUserHeaderHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The parent's specs are not used; every child gets EXACTLY its cached size, so sizes
        // change only when initMeasureParameters runs again.
        mMarks.measure(MeasureSpec.makeMeasureSpec(mMarksWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mMarksHeight, MeasureSpec.EXACTLY));

        mUserHeader.measure(MeasureSpec.makeMeasureSpec(mUserHeaderWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mUserHeaderHeight, MeasureSpec.EXACTLY));

        mState.measure(MeasureSpec.makeMeasureSpec(mStateWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mStateHeight, MeasureSpec.EXACTLY));

        mUsername.measure(MeasureSpec.makeMeasureSpec(mUsernameWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mUsernameHeight, MeasureSpec.EXACTLY));

        mUserId.measure(MeasureSpec.makeMeasureSpec(mUserIdWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mUserIdHeight, MeasureSpec.EXACTLY));

        mUserMessage.measure(MeasureSpec.makeMeasureSpec(mUserMessageWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mUserMessageHeight, MeasureSpec.EXACTLY));

        // The width is always the full screen width, whatever the parent offers.
        setMeasuredDimension(mScreenWidth, mViewHeight);
    }

    @Override
    public void createLayoutRects() {
        // Allocated here and changed in place by initLayoutRects on each layout pass.
        mMarksRect = new Rect();
        mUserHeaderRect = new Rect();
        mStateRect = new Rect();
        mUsernameRect = new Rect();
        mUserIdRect = new Rect();
        mUserMessageRect = new Rect();
    }

    @Override
    public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
        mMarksRect.left = 0;
        mMarksRect.right = mMarksWidth;
        mMarksRect.top = 0;
        mMarksRect.bottom = mMarksHeight;

        // The avatar is inset from the marks' top-left by one eleventh of their width and one
        // fifth of their height; marks of 660x300 put it at (60, 60).
        mUserHeaderRect.left = mMarksWidth / 11;
        mUserHeaderRect.right = mUserHeaderRect.left + mUserHeaderWidth;
        mUserHeaderRect.top = mMarksHeight / 5;
        mUserHeaderRect.bottom = mUserHeaderRect.top + mUserHeaderHeight;

        // The state icon shares the avatar's bottom-right corner.
        mStateRect.left = mUserHeaderRect.right - mStateWidth;
        mStateRect.right = mStateRect.left + mStateWidth;
        mStateRect.top = mUserHeaderRect.bottom - mStateHeight;
        mStateRect.bottom = mStateRect.top + mStateHeight;

        mUsernameRect.left = mUserHeaderRect.right + mPadding;
        mUsernameRect.right = mUsernameRect.left + mUsernameWidth;
        // The username's bottom sits one padding above the avatar's vertical middle; an avatar top
        // of 60, avatar height 120, username height 30 and padding 10 give a top of 60 + 60 - 30 -
        // 10 = 80 and a bottom of 110.
        mUsernameRect.top = mUserHeaderRect.top + mUserHeaderHeight / 2 - mUsernameHeight - mPadding;
        mUsernameRect.bottom = mUsernameRect.top + mUsernameHeight;

        mUserIdRect.left = mUsernameRect.right + mPadding;
        mUserIdRect.right = mUserIdRect.left + mUserIdWidth;
        // The id is centred vertically on the username line; a username height of 30 and an id
        // height of 20 give a bottom of 110 - 5 = 105 and a top of 85. An odd height difference
        // rounds toward zero.
        mUserIdRect.bottom = mUsernameRect.bottom - (mUsernameHeight - mUserIdHeight) / 2;
        mUserIdRect.top = mUserIdRect.bottom - mUserIdHeight;

        // The message starts directly under the username and is left-aligned with it.
        mUserMessageRect.left = mUsernameRect.left;
        mUserMessageRect.right = mUserMessageRect.left + mUserMessageWidth;
        mUserMessageRect.top = mUsernameRect.bottom;
        mUserMessageRect.bottom = mUserMessageRect.top + mUserMessageHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The children are placed only from the rects computed in initLayoutRects; l, t, r and b
        // are not used here.
        mMarks.layout(mMarksRect.left, mMarksRect.top, mMarksRect.right, mMarksRect.bottom);
        mUserHeader.layout(mUserHeaderRect.left, mUserHeaderRect.top, mUserHeaderRect.right, mUserHeaderRect.bottom);
        mState.layout(mStateRect.left, mStateRect.top, mStateRect.right, mStateRect.bottom);
        mUsername.layout(mUsernameRect.left, mUsernameRect.top, mUsernameRect.right, mUsernameRect.bottom);
        mUserId.layout(mUserIdRect.left, mUserIdRect.top, mUserIdRect.right, mUserIdRect.bottom);
        mUserMessage.layout(mUserMessageRect.left, mUserMessageRect.top, mUserMessageRect.right,
                mUserMessageRect.bottom);
    }

}
