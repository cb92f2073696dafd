/*
 * Draws circular progress as a pie: a gray full circle, a wedge that starts at the top and sweeps
 * 360 * progress degrees clockwise, an inner disc in the background color that turns the wedge
 * into a ring, and a centered percentage label. setProgress stores the fraction and invalidates
 * the view to trigger a redraw.
 */
package com.telrelia.fishing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.telrelia.fishing.R;

public class CircileProgressView extends View {

	private Paint p = new Paint();
	private int grayColor = Color.parseColor("#ffced3d8");
	private int progressColor = Color.parseColor("#ff54abee");
	private int backgroundColor = Color.parseColor("#ffe5ebf0");

	private RectF oval = new RectF();
	/**
	 * A fraction where 1 is full. It is not clamped, so 1.5 draws a full ring labeled 150%.
	 */
	private float progress = 0.7f;



	public CircileProgressView(Context context) {
		super(context);

		p.setAntiAlias(true);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
		
		// This overrides the field default with the resource color. The two constructors differ
		// only in typeface, monospace here and sans-serif in the XML one.
		backgroundColor = context.getResources().getColor(R.color.bg_light_blue);
		
	}

	public CircileProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);

		p.setAntiAlias(true);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		
		backgroundColor = context.getResources().getColor(R.color.bg_light_blue);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();
		
		// The radius is half the shorter side, so a 200x120 view gets 60.
		float maxR = width <= height ? (width/2f) : (height/2f);
		
		p.setColor(grayColor);
		canvas.drawCircle(width/2f, height/2f, maxR, p);
		
		p.setColor(progressColor);
		// The slice uses a square centered on the view, so it matches the circle at any size.
		oval.set(width/2f - maxR, height/2f - maxR, width/2f + maxR, height/2f + maxR);   //设置圆弧的大小
		canvas.drawArc(oval, -90, 360*progress, true, p);   //-90 开始的角度 0 是右中间开始的  ，90是 下中间 ，-90是上中间
		
		p.setColor(backgroundColor);
		// An inner radius of 78% leaves a ring 22% of maxR thick. With maxR 60, the inner radius
		// is 46.8 and the ring is 13.2 px.
		canvas.drawCircle(width/2f, height/2f, maxR * .78f, p);
		
		p.setColor(progressColor);
		p.setTextSize(maxR * .5f);
		// ascent is negative and descent positive, so subtracting half their sum moves the
		// baseline until the glyphs are vertically centered.
		float y = height/2f - ( p.descent() + p.ascent() ) / 2f;
		// The cast truncates, so 0.999 shows 99%.
		canvas.drawText((int)(progress * 100) + "%", width/2, y, p);
	}
	
	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
		this.invalidate();
	}


}
