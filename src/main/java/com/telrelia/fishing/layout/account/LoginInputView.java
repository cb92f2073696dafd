/*
 * A login card view that inflates its children from one layout and places them by hand: a square
 * header on top, a three-piece background (left, middle, right) holding a username row and a
 * password row split by a divider, and a login button below. initMeasureParameters derives every
 * child size from mScreenWidth, a padding dimension and the background drawables' padding.
 * onMeasure then measures each child EXACTLY at those sizes, and initLayoutRects turns the sizes
 * into rectangles that onLayout hands to the children. The size fields are shared state, so they
 * must be filled before onMeasure runs, and createLayoutRects must run before initLayoutRects.
 */
package com.telrelia.fishing.layout.account;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.ManualViewGroup;
import com.telrelia.fishing.view.UserHeaderView;

public class LoginInputView  extends ManualViewGroup {

    /**
     * Pixel sizes set in initMeasureParameters; each matching ...Rect holds the position that
     * initLayoutRects computes and onLayout applies.
     */
    private int mBgLeftHeight;
    private Rect mBgLeftRect;
    private int mBgLeftWidth;
    private int mBgMidHeight;
    private Rect mBgMidRect;
    private int mBgMidWidth;
    private int mBgRightHeight;
    private Rect mBgRightRect;
    private int mBgRightWidth;
    private int mClearHeight;
    private Rect mClearRect;
    private int mClearWidth;
    private int mDivideHeight;
    private Rect mDivideRect;
    private int mDivideWidth;
    private int mHeaderHeight;
    private Rect mHeaderRect;
    private int mHeaderWidth;
    private int mInputWidth;
    private int mPadding;
    private int mPwdHeight;
    private int mPwdInputHeight;
    private Rect mPwdInputRect;
    private int mPwdInputWidth;
    private Rect mPwdRect;
    private int mPwdWidth;
    private int mUserNameHeight;
    private int mUserNameInputHeight;
    private Rect mUserNameInputRect;
    private int mUserNameInputWidth;
    private Rect mUserNameRect;
    private int mUserNameWidth;
    private int mViewHeight;
    private int mloginBtnHeight;
    private Rect mloginBtnRect;
    private int mloginBtnWidth;

    /**
     * Set in the constructors from the inflated layout; every later method dereferences them
     * without a null check.
     */
    public UserHeaderView mHeader;

    public ImageView mBgLeft;
    public ImageView mBgMid;
    public ImageView mBgRight;
    public ImageView mDivide;
    public TextView mUserName;
    public TextView mPwd;
    public EditText mUserNameInput;
    public EditText mPwdInput;
    public ImageView mClear;

    public TextView mloginBtn;

    // Padding of the left, right and middle background drawables
    private Rect mLBGPaddingRect;
    /**
     * The left padding's top and bottom also serve as the vertical insets for the whole
     * background, since all three pieces share one height.
     */
    private Rect mRBGPaddingRect;
    private Rect mMBGPaddingRect;

    /**
     * The padding rects must exist before initMeasureParameters, because Drawable.getPadding
     * writes into the Rect it is given.
     */
    public LoginInputView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.login_input_view, this);
        mHeader = (UserHeaderView) findViewById(R.id.user_header_view);
        mBgLeft = (ImageView) findViewById(R.id.bg_left);
        mBgMid = (ImageView) findViewById(R.id.bg_mid);
        mBgRight = (ImageView) findViewById(R.id.bg_right);
        mDivide = (ImageView) findViewById(R.id.divide);
        mUserName = (TextView) findViewById(R.id.user_name);
        mPwd = (TextView) findViewById(R.id.pwd);
        mUserNameInput = (EditText) findViewById(R.id.user_name_input);
        mPwdInput = (EditText) findViewById(R.id.pwd_input);
        mClear = (ImageView) findViewById(R.id.clear);
        mloginBtn = (TextView) findViewById(R.id.login_btn);
        mLBGPaddingRect = new Rect();
        mRBGPaddingRect = new Rect();
        mMBGPaddingRect = new Rect();
    }

    /**
     * Same setup as the one-argument constructor, used when the view is inflated from XML with
     * attributes.
     */
    public LoginInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.login_input_view, this);
        mHeader = (UserHeaderView) findViewById(R.id.user_header_view);
        mBgLeft = (ImageView) findViewById(R.id.bg_left);
        mBgMid = (ImageView) findViewById(R.id.bg_mid);
        mBgRight = (ImageView) findViewById(R.id.bg_right);
        mDivide = (ImageView) findViewById(R.id.divide);
        mUserName = (TextView) findViewById(R.id.user_name);
        mPwd = (TextView) findViewById(R.id.pwd);
        mUserNameInput = (EditText) findViewById(R.id.user_name_input);
        mPwdInput = (EditText) findViewById(R.id.pwd_input);
        mClear = (ImageView) findViewById(R.id.clear);
        mloginBtn = (TextView) findViewById(R.id.login_btn);
        mLBGPaddingRect = new Rect();
        mRBGPaddingRect = new Rect();
        mMBGPaddingRect = new Rect();
    }

    @Override
    public void initMeasureParameters() {
        // This one padding value is the unit for every gap below.
        mPadding = getResources()
                .getDimensionPixelSize(R.dimen.padding_xlarge);
        // Copies each background drawable's padding into its rect; those insets keep the divider
        // and rows inside the background.
        mBgLeft.getDrawable().getPadding(mLBGPaddingRect);
        mBgRight.getDrawable().getPadding(mRBGPaddingRect);
        mBgMid.getDrawable().getPadding(mMBGPaddingRect);
        // AT_MOST lets the header report its natural width; the height is then taken from that
        // width.
        mHeader.measure(MeasureSpec.makeMeasureSpec(mScreenWidth,
                MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(mScreenWidth,
                MeasureSpec.AT_MOST));
        mHeaderWidth = mHeader.getMeasuredWidth();
        mHeaderHeight = mHeaderWidth; // 高宽相等

        // The input block is the screen minus one padding per side, capped at three header widths
        // plus two paddings. Example: screen 1080, padding 30, header 200 gives min(1020, 660) =
        // 660.
        mInputWidth = Math.min(mScreenWidth - mPadding * 2, mHeaderWidth * 3 + mPadding * 2);
        // One padding inset per side: 660 - 60 = 600.
        mloginBtnWidth = mInputWidth - mPadding * 2 ;
        mloginBtn.measure(MeasureSpec.makeMeasureSpec(mloginBtnWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
        mloginBtnHeight = mloginBtn.getMeasuredHeight();
        // The middle piece keeps its natural width up to the header width; left and right split
        // the rest. With a middle of 200: (660 - 200) / 2 = 230 each. Integer division can leave
        // the three pieces one pixel short of mInputWidth.
        mBgMid.measure(MeasureSpec.makeMeasureSpec(mHeaderWidth
                , MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
        mBgMidWidth = mBgMid.getMeasuredWidth();
        mBgLeftWidth = (mInputWidth - mBgMidWidth ) / 2;
        mBgRightWidth = mBgLeftWidth;

        mUserName.measure(MeasureSpec.makeMeasureSpec(mInputWidth - mPadding  * 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mInputWidth, MeasureSpec.AT_MOST));
        mUserNameWidth = mUserName.getMeasuredWidth();
        mUserNameHeight = mUserName.getMeasuredHeight();

        // The password label is given the username label's size so both rows line up; it is first
        // measured in onMeasure.
        mPwdWidth = mUserNameWidth;
        mPwdHeight = mUserNameHeight;

        mClear.measure(MeasureSpec.makeMeasureSpec(mInputWidth - mPadding * 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mInputWidth, MeasureSpec.AT_MOST));
        mClearWidth = mClear.getMeasuredWidth();
        // The clear icon is made square from its measured width.
        mClearHeight = mClearWidth;

        // The input takes what remains after the label, the icon and three paddings (before the
        // label, before the icon, after the icon). Example: 660 - 90 - 40 - 120 = 410.
        mUserNameInputWidth = mInputWidth - mPadding * 3 - mClearWidth - mUserNameWidth;
        mUserNameInput.measure(MeasureSpec.makeMeasureSpec(mUserNameInputWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mInputWidth, MeasureSpec.AT_MOST));
        mUserNameInputHeight = mUserNameInput.getMeasuredHeight();

        mPwdInputWidth = mUserNameInputWidth;
        mPwdInputHeight = mUserNameInputHeight;

        // The divider spans the background between the left piece's left padding and the right
        // piece's right padding.
        mDivideWidth = mInputWidth - mLBGPaddingRect.left - mRBGPaddingRect.right;
        mDivide.measure(MeasureSpec.makeMeasureSpec(mDivideWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mInputWidth, MeasureSpec.AT_MOST));
        mDivideHeight = mDivide.getMeasuredHeight();

        // Each row is as tall as the taller of label and input; the background holds two rows, the
        // divider, two paddings per row and the vertical drawable padding. Example: row 60,
        // padding 30, divider 2, insets 10 and 10: 120 + 120 + 2 + 20 = 262.
        mBgLeftHeight = Math.max(mUserNameInputHeight, mUserNameHeight);
        mBgLeftHeight = mBgLeftHeight * 2 + mPadding * 4 + mDivideHeight + mLBGPaddingRect.top + mLBGPaddingRect.bottom;
        mBgRightHeight = mBgLeftHeight;
        mBgMidHeight = mBgLeftHeight;
        // Four paddings: top, header-to-background, and two above the button. Example: 120 + 262 +
        // 200 + 20 + button 80 = 682.
        mViewHeight = mPadding * 4 + mBgLeftHeight + mHeaderHeight + mLBGPaddingRect.top + mLBGPaddingRect.bottom + mloginBtnHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child below is measured EXACTLY at the stored sizes, and setMeasuredDimension at
        // the end ignores the incoming specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHeader.measure(MeasureSpec.makeMeasureSpec(mHeaderWidth,
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                mHeaderHeight, MeasureSpec.EXACTLY));
        mBgLeft.measure(MeasureSpec.makeMeasureSpec(mBgLeftWidth,
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                mBgLeftHeight, MeasureSpec.EXACTLY));
        mBgMid.measure(MeasureSpec.makeMeasureSpec(mBgMidWidth,
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                mBgMidHeight, MeasureSpec.EXACTLY));
        mBgRight.measure(MeasureSpec.makeMeasureSpec(mBgRightWidth,
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                mBgRightHeight, MeasureSpec.EXACTLY));
        mDivide.measure(MeasureSpec.makeMeasureSpec(mDivideWidth,
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                mDivideHeight, MeasureSpec.EXACTLY));
        mUserName.measure(MeasureSpec.makeMeasureSpec(mUserNameWidth,
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                mUserNameHeight, MeasureSpec.EXACTLY));
        mPwd.measure(MeasureSpec.makeMeasureSpec(mPwdWidth,
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                mPwdHeight, MeasureSpec.EXACTLY));
        //EditText输入框和文本框尺寸
        mUserNameInput.measure(MeasureSpec.makeMeasureSpec(mUserNameInputWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mUserNameInputHeight, MeasureSpec.EXACTLY));
        mPwdInput.measure(MeasureSpec.makeMeasureSpec(mPwdInputWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mPwdInputHeight, MeasureSpec.EXACTLY));
        mClear.measure(MeasureSpec.makeMeasureSpec(mClearWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mClearHeight, MeasureSpec.EXACTLY));
        mloginBtn.measure(MeasureSpec.makeMeasureSpec(mloginBtnWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mloginBtnHeight, MeasureSpec.EXACTLY));

        // The view spans the full screen width, since initLayoutRects centres the header and
        // background within it.
        setMeasuredDimension(mScreenWidth, mViewHeight);
    }

    @Override
    public void createLayoutRects() {
        // Allocated once here; initLayoutRects only writes fields into these rects and would throw
        // NullPointerException if they were missing.
        mHeaderRect = new Rect();
        mBgLeftRect = new Rect();
        mBgMidRect = new Rect();
        mBgRightRect = new Rect();
        mDivideRect = new Rect();
        mUserNameRect = new Rect();
        mPwdRect = new Rect();
        mUserNameInputRect = new Rect();
        mPwdInputRect = new Rect();
        mClearRect = new Rect();
        mloginBtnRect = new Rect();
    }

    @Override
    public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
        // The header is centred horizontally and sits one padding below the top. Example: (1080 -
        // 200) / 2 = 440.
        mHeaderRect.left = (mScreenWidth - mHeaderWidth) / 2;
        mHeaderRect.right = mHeaderRect.left + mHeaderWidth;
        mHeaderRect.top = mPadding;
        mHeaderRect.bottom = mHeaderRect.top + mHeaderHeight;

        // The left piece starts where the centred input block starts, (1080 - 660) / 2 = 210, and
        // the middle and right pieces follow edge to edge.
        mBgLeftRect.left = (mScreenWidth - mInputWidth) / 2;
        mBgLeftRect.right = mBgLeftRect.left + mBgLeftWidth;
        mBgLeftRect.top = mHeaderRect.bottom + mPadding;
        mBgLeftRect.bottom = mBgLeftRect.top + mBgLeftHeight;

        mBgMidRect.left = mBgLeftRect.right;
        mBgMidRect.right = mBgMidRect.left + mBgMidWidth;
        mBgMidRect.top = mBgLeftRect.top;
        mBgMidRect.bottom = mBgLeftRect.bottom;

        mBgRightRect.left = mBgMidRect.right;
        mBgRightRect.right = mBgRightRect.left + mBgRightWidth;
        mBgRightRect.top = mBgLeftRect.top;
        mBgRightRect.bottom = mBgLeftRect.bottom;

        mDivideRect.left = mBgLeftRect.left + mLBGPaddingRect.left;
        mDivideRect.right = mBgRightRect.right - mRBGPaddingRect.right;
        // The divider is centred in the background's inner height. Example: bgTop + 10 + (262 - 20
        // - 2) / 2 = bgTop + 130.
        mDivideRect.top = mBgLeftRect.top + mLBGPaddingRect.top
                + (mBgLeftHeight - mLBGPaddingRect.top - mLBGPaddingRect.bottom - mDivideHeight) / 2;
        mDivideRect.bottom = mDivideRect.top + mDivideHeight;

        // These are the inner heights above and below the divider, and each row's views are
        // centred in its band. Example: 130 - 10 = 120 above; 262 - 132 - 10 = 120 below.
        int userNameRemainY = mDivideRect.top - mBgLeftRect.top - mLBGPaddingRect.top;
        int pwdRemainY = mBgLeftRect.bottom - mDivideRect.bottom - mLBGPaddingRect.bottom;
        mUserNameRect.left = mDivideRect.left + mPadding;
        mUserNameRect.right = mUserNameRect.left + mUserNameWidth;
        // Example: (120 - 60) / 2 = 30 below the inset.
        mUserNameRect.top = mBgLeftRect.top + mLBGPaddingRect.top + (userNameRemainY - mUserNameHeight) / 2;
        mUserNameRect.bottom = mUserNameRect.top + mUserNameHeight;
        //EditText输入框和文本框布局
        mUserNameInputRect.left = mUserNameRect.right;
        // The input sits flush against the label's right edge, with no gap.
        mUserNameInputRect.right = mUserNameInputRect.left + mUserNameInputWidth;
        // Centred on its own height, so the label and input tops differ when their heights differ.
        mUserNameInputRect.top = mBgLeftRect.top + mLBGPaddingRect.top + (userNameRemainY - mUserNameInputHeight) / 2;
        mUserNameInputRect.bottom = mUserNameInputRect.top + mUserNameInputHeight;

        // The icon sits one padding right of the username input, and only in the username row.
        mClearRect.left = mUserNameInputRect.right + mPadding;
        mClearRect.right = mClearRect.left + mClearWidth;
        mClearRect.top = mBgLeftRect.top + mLBGPaddingRect.top + (userNameRemainY - mClearHeight) / 2;
        mClearRect.bottom = mClearRect.top + mClearHeight;

        // The password label reuses the username label's horizontal span so both columns align.
        mPwdRect.left = mUserNameRect.left;
        mPwdRect.right = mUserNameRect.right;
        // The count starts at the divider's bottom; pwdRemainY already leaves out the bottom
        // inset.
        mPwdRect.top = mDivideRect.bottom + (pwdRemainY - mPwdHeight) / 2;
        mPwdRect.bottom = mPwdRect.top + mPwdHeight;

        mPwdInputRect.left = mPwdRect.right;
        mPwdInputRect.right = mPwdInputRect.left + mPwdInputWidth;
        mPwdInputRect.top = mDivideRect.bottom + (pwdRemainY - mPwdInputHeight) / 2;
        mPwdInputRect.bottom = mPwdInputRect.top + mPwdInputHeight;

        // Inset one padding from the background's left edge with a width of mInputWidth minus two
        // paddings, so the button is centred under the background, two paddings below it.
        mloginBtnRect.left = mBgLeftRect.left + mPadding;
        mloginBtnRect.right = mloginBtnRect.left + mloginBtnWidth;
        mloginBtnRect.top = mBgLeftRect.bottom + mPadding * 2;
        mloginBtnRect.bottom = mloginBtnRect.top + mloginBtnHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // No arithmetic here; every position comes from initLayoutRects, so the rects must be
        // filled before layout.
        super.onLayout(changed, l, t, r, b);
        mHeader.layout(mHeaderRect.left, mHeaderRect.top, mHeaderRect.right,
                mHeaderRect.bottom);
        mBgLeft.layout(mBgLeftRect.left, mBgLeftRect.top, mBgLeftRect.right,
                mBgLeftRect.bottom);
        mBgMid.layout(mBgMidRect.left, mBgMidRect.top, mBgMidRect.right,
                mBgMidRect.bottom);
        mBgRight.layout(mBgRightRect.left, mBgRightRect.top,
                mBgRightRect.right, mBgRightRect.bottom);
        mDivide.layout(mDivideRect.left, mDivideRect.top, mDivideRect.right,
                mDivideRect.bottom);
        mUserName.layout(mUserNameRect.left, mUserNameRect.top,
                mUserNameRect.right, mUserNameRect.bottom);
        mPwd.layout(mPwdRect.left, mPwdRect.top, mPwdRect.right, mPwdRect.bottom);
        //EditText输入框和文本框布局
        mUserNameInput.layout(mUserNameInputRect.left, mUserNameInputRect.top,
                mUserNameInputRect.right, mUserNameInputRect.bottom);
        mPwdInput.layout(mPwdInputRect.left, mPwdInputRect.top,
                mPwdInputRect.right, mPwdInputRect.bottom);
        mClear.layout(mClearRect.left, mClearRect.top,
                mClearRect.right, mClearRect.bottom);
        mloginBtn.layout(mloginBtnRect.left, mloginBtnRect.top,
                mloginBtnRect.right, mloginBtnRect.bottom);
    }

    /**
     * Empty because the constructors create and attach all children by inflating the layout into
     * this view.
     */
    @Override
    public void createChildViews(Context context) {
    }

    @Override
    public void initChildViews(Context context) {
        // Only gives the header its default image; all other content comes from the layout.
        mHeader.setDefaultHeader(R.drawable.head_default);
    }

    @Override
    public void addChildViews() {
    }
}
