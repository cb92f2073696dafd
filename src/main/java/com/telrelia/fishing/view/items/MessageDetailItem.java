/*
 * Lays out one chat message row by hand: an optional centred date at the top, then a square user
 * header, a text body and a nickname above the text, mirrored to the right side when the message
 * is the user's own. initMeasureParameters measures the texts and the date once and caches the
 * sizes and the row height. onMeasure forces each child to those sizes, and initLayoutRects
 * chooses the left or right arrangement from mIsMine before onLayout applies the Rects. setMine
 * therefore has to be called before layout for the side to be right, and createLayoutRects must
 * run before initLayoutRects.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.ManualViewGroup;
import com.telrelia.fishing.view.UserHeaderView;

public class MessageDetailItem extends ManualViewGroup {

	public UserHeaderView mHeader ;
	public TextView mNickname ;
	public TextView mTxt ;
	public TextView mDate ;
	
	private int mHeaderWidth ;
	private int mHeaderHeight ;
	private int mNicknameWidth ;
	private int mNicknameHeight ;
	private int mTxtWidth ;
	private int mTxtHeight ;
	private int mDateWidth ;
	private int mDateHeight ;
	
	private int mViewHeight ;
	
	private Rect mHeaderRect ;
	private Rect mNicknameRect ;
	private Rect mTxtRect ;
	private Rect mDateRect ;
	
	private int mPadding ;
	
	/**
	 * Chooses the mirrored layout: true puts header, text and nickname against the right edge,
	 * false against the left.
	 */
	public boolean mIsMine ;
	
	public MessageDetailItem(Context context) {
		super(context);
		
		LayoutInflater inflater = LayoutInflater.from(context) ;
		View view = inflater.inflate(R.layout.message_detail_item, this) ;
		
		mHeader = (UserHeaderView) view.findViewById(R.id.header) ;
		mNickname = (TextView) view.findViewById(R.id.nickname) ;
		mTxt = (TextView) view.findViewById(R.id.txt) ;
		mDate = (TextView) view.findViewById(R.id.date) ;
	}
	
	public void setMine(boolean isMine){
		mIsMine = isMine ;
	}

	public void initMeasureParameters() {
		mPadding = getResources().getDimensionPixelSize(R.dimen.padding_middle) ;
		
		// Square header one seventh of the screen, e.g. 100 px on a 700 px screen.
		mHeaderWidth = mScreenWidth/7 ;
		mHeaderHeight = mHeaderWidth ;
		
		// Nickname and text may use the screen width minus the header and three paddings, e.g. 700
		// - 100 - 30 = 570 px, and wrap to their content within it.
		mNickname.measure(
				MeasureSpec.makeMeasureSpec(mScreenWidth - mHeaderWidth - mPadding*3, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST) ) ;
		mNicknameWidth = mNickname.getMeasuredWidth() ;
		mNicknameHeight = mNickname.getMeasuredHeight() ;
		
		mTxt.measure(
				MeasureSpec.makeMeasureSpec(mScreenWidth - mHeaderWidth - mPadding*3, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST) ) ;
		mTxtWidth = mTxt.getMeasuredWidth() ;
		mTxtHeight = mTxt.getMeasuredHeight() ;
		
		// A date that isShown() reports as not showing gets zero size, so it takes no vertical
		// room and the header moves up to two paddings from the top.
		if(mDate.isShown()){
			mDate.measure(
					MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST)) ;
			mDateWidth = mDate.getMeasuredWidth() ;
			mDateHeight = mDate.getMeasuredHeight() ;
		}
		else{
			mDateWidth = 0 ;
			mDateHeight = 0 ;
		}
		
		// Row height is the date, the top padding, the padding under the date, half the header,
		// the text and a bottom padding. Example: date 20, text 60, header 100, padding 10 gives
		// 50 + 60 + 20 + 30 = 160 px.
		mViewHeight = mHeaderHeight/2 + mTxtHeight + mDateHeight + mPadding*3 ;
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mHeader.measure(
	        	MeasureSpec.makeMeasureSpec(mHeaderWidth, MeasureSpec.EXACTLY),
	        	MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY) ) ;
        
        mNickname.measure(
	        	MeasureSpec.makeMeasureSpec(mNicknameWidth, MeasureSpec.EXACTLY),
	        	MeasureSpec.makeMeasureSpec(mNicknameHeight, MeasureSpec.EXACTLY) ) ;
        
        mTxt.measure(
	        	MeasureSpec.makeMeasureSpec(mTxtWidth, MeasureSpec.EXACTLY),
	        	MeasureSpec.makeMeasureSpec(mTxtHeight, MeasureSpec.EXACTLY) ) ;
        
        mDate.measure(
	        	MeasureSpec.makeMeasureSpec(mDateWidth, MeasureSpec.EXACTLY),
	        	MeasureSpec.makeMeasureSpec(mDateHeight, MeasureSpec.EXACTLY) ) ;

        setMeasuredDimension(mScreenWidth, mViewHeight);
    }

	public void createLayoutRects() {
		mHeaderRect = new Rect() ;
		mNicknameRect = new Rect() ;
		mTxtRect = new Rect() ;
		mDateRect = new Rect() ;
	}
	
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
		// The date is centred horizontally; with zero width its Rect is empty at the screen's
		// middle.
		mDateRect.left = (mScreenWidth - mDateWidth)/2 ;
		mDateRect.right = mDateRect.left + mDateWidth ;
		mDateRect.top = mPadding ;
		mDateRect.bottom = mDateRect.top + mDateHeight ;
		
		if(mIsMine){
			mHeaderRect.right = mScreenWidth - mPadding ;
			mHeaderRect.left = mHeaderRect.right - mHeaderWidth ;
			// The header starts one padding below the date; in the example that is 10 + 20 + 10 =
			// 40 px.
			mHeaderRect.top = mDateRect.bottom + mPadding ;
			mHeaderRect.bottom = mHeaderRect.top + mHeaderHeight ;
			
			// The text's right edge sits one padding left of the header, e.g. 700 - 20 - 100 =
			// 580, and the text grows leftwards from there by its measured width.
			mTxtRect.right = mScreenWidth - mPadding*2 - mHeaderWidth ;
			mTxtRect.left = mTxtRect.right - mTxtWidth ;
			// The text begins halfway down the header (90 px in the example), leaving the upper
			// half beside the header for the nickname.
			mTxtRect.top = mHeaderRect.top + mHeaderHeight/2 ;
			mTxtRect.bottom = mTxtRect.top + mTxtHeight ;
			
			// The nickname ends where the text begins vertically and is inset half a padding from
			// the text's outer edge, e.g. right edge 575.
			mNicknameRect.right = mTxtRect.right - mPadding/2 ;
			mNicknameRect.left = mNicknameRect.right - mNicknameWidth ;
			mNicknameRect.bottom = mTxtRect.top ;
			mNicknameRect.top = mNicknameRect.bottom - mNicknameHeight ;
		}
		else{
			mHeaderRect.left = mPadding ;
			mHeaderRect.right = mHeaderRect.left + mHeaderWidth ;
			mHeaderRect.top = mDateRect.bottom + mPadding ;
			mHeaderRect.bottom = mHeaderRect.top + mHeaderHeight ;
			
			// The same arrangement mirrored: the text starts one padding right of the header and
			// grows rightwards.
			mTxtRect.left = mPadding*2 + mHeaderWidth ;
			mTxtRect.right = mTxtRect.left + mTxtWidth ;
			mTxtRect.top = mHeaderRect.top + mHeaderHeight/2 ;
			mTxtRect.bottom = mTxtRect.top + mTxtHeight ;
			
			mNicknameRect.left = mTxtRect.left + mPadding/2 ;
			mNicknameRect.right = mNicknameRect.left + mNicknameWidth ;
			mNicknameRect.bottom = mTxtRect.top ;
			mNicknameRect.top = mNicknameRect.bottom - mNicknameHeight ;
		}
	}
	
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b) ;
		
		mHeader.layout(
    			mHeaderRect.left, 
    			mHeaderRect.top, 
    			mHeaderRect.right, 
    			mHeaderRect.bottom) ;
		
		mNickname.layout(
				mNicknameRect.left, 
    			mNicknameRect.top, 
    			mNicknameRect.right, 
    			mNicknameRect.bottom) ;
		
		mTxt.layout(
				mTxtRect.left, 
				mTxtRect.top, 
				mTxtRect.right, 
				mTxtRect.bottom) ;
		
		mDate.layout(
				mDateRect.left, 
				mDateRect.top, 
				mDateRect.right, 
				mDateRect.bottom) ;
	}

	/**
	 * The inflated layout already supplies the children, so these hooks are empty.
	 */
	public void createChildViews(Context context) {}
	
	public void initChildViews(Context context) {}
	
	public void addChildViews() {}

}
