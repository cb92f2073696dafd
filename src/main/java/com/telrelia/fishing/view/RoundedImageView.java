/*
 * ImageView that clips its drawing to a rounded rectangle covering the view's current size. In the
 * constructors the size is still 0 by 0, so onDraw rebuilds the path whenever the view size
 * differs from the size the path was built with.
 */
package com.telrelia.fishing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角imageview
 */
public class RoundedImageView extends ImageView {
	private Path path;
	private int radius;
	private int widthWhenPathInited;
	private int heightWhenPathInited;

	public RoundedImageView(Context context) {
		super(context);
		setCornerRadius(10);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCornerRadius(10);
	}

	public void setCornerRadius(int r) {
		radius = r;
		path = new Path();
		widthWhenPathInited = getWidth();
		heightWhenPathInited = getHeight();
		
		path.addRoundRect(new RectF(0, 0, widthWhenPathInited, heightWhenPathInited), r, r,
				Path.Direction.CW);
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		if(widthWhenPathInited != getWidth() || heightWhenPathInited != getHeight()){
			// Only reached when radius is 0, for example after setCornerRadius(0): a 200 px wide
			// view then gets a 20 px radius.
			if(radius == 0){
				radius = (int) (getWidth() * 0.1f);
			}
			setCornerRadius(radius);
		}
		if(path !=null){
			// The clip applies before super.onDraw, so the image is cut to the rounded shape.
			canvas.clipPath(path);
		}
		
		super.onDraw(canvas);
	}

}
