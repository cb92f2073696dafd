/*
 * Shows one image from the addpicitems layout filling the whole view, with no border. Its width is
 * Setting.width divided by 3.8, and its height keeps a 181:140 width-to-height ratio. The parent's
 * measure specs are ignored, and the remaining ManualViewGroup hooks do nothing.
 */
package com.telrelia.fishing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;

public class AlbumPicsImageView extends ManualViewGroup {
	
	public ImageView mImageView;
	
	
	
	private int mImageHeight;
	private int mImageWidth;
	
	public AlbumPicsImageView(Context context) {
		this(context, null);
	}
	
	public AlbumPicsImageView(Context context, AttributeSet attrs){
		super(context, attrs);				
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.addpicitems, this);
		//测量图片
		mImageView=(ImageView)findViewById(R.id.img); 		
		// The double division is truncated to int; for Setting.width 760 the width is 200.
		mImageWidth = (int) (Setting.width/3.8);	
		// Multiplying before dividing keeps precision: 200*140 = 28000, and 28000/181 gives 154
		// after integer truncation.
		mImageHeight=mImageWidth*140/181; // fixed 181:140 aspect ratio
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		
		mImageView.measure(MeasureSpec.makeMeasureSpec(mImageWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mImageHeight, MeasureSpec.EXACTLY));
		// The view is exactly the image size, whatever the parent offers.
		setMeasuredDimension(mImageWidth,mImageHeight); 
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b){
		super.onLayout(changed, l, t, r, b);
		
		// The image fills the view from its top-left corner, with no margin.
		mImageView.layout(0, 0, mImageWidth, mImageHeight);	
	}

	@Override
	public void initMeasureParameters() {
		// Must match the constructor's formula, or the measured size and image size would differ.
		mImageWidth = (int) (Setting.width/3.8);	
		mImageHeight=mImageWidth*140/181;
		
	}

	@Override
	public void createLayoutRects() {
		
	}

	@Override
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
		
	}

	@Override
	public void createChildViews(Context context) {
		
	}

	@Override
	public void initChildViews(Context context) {
		
	}

	@Override
	public void addChildViews() {
		
	}
	
}
