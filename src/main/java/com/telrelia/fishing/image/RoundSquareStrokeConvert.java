/*
 * Crops a bitmap into a square with 5-pixel rounded corners and a grey 4-pixel border, for the
 * image loader. The shared instance caches a side limit of a quarter of the screen width. The
 * conversion masks the source with SRC_IN onto an opaque rounded square, then strokes the same
 * outline on top.
 */
package com.telrelia.fishing.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class RoundSquareStrokeConvert implements ImageLoader.ImageConverter {
	
	private static int sWidth = 0;
	
	private static RoundSquareStrokeConvert sConvert;
	
	public static RoundSquareStrokeConvert getInstance(Context context) {
		if(sConvert == null) {
			sConvert = new RoundSquareStrokeConvert();
		}
		if(sWidth == 0) {
			sWidth = context.getResources().getDisplayMetrics().widthPixels;
			// A 1080-pixel-wide screen gives a limit of 270 pixels per side.
			sWidth = sWidth / 4;
		}
		
		return sConvert;
	}
	private RoundSquareStrokeConvert() {
	}
	
	@Override
	public Bitmap convertImage(Bitmap bitmap) {
		if(bitmap == null) {
			return null;
		}
		
        int side = 0;
        if(bitmap.getWidth() > sWidth)
        {
        	side = sWidth;
        }
        else
        {
            side = bitmap.getWidth();
        }
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		// The source's full width and height map onto the square, so a non-square bitmap is
		// stretched rather than cropped.
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect dst = new Rect(0, 0, side, side);
		RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, (float)5, (float)5, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		
		
		// The paint still carries the SRC_IN mode, so the border shows only where the canvas
		// already has alpha, inside the rounded shape.
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xff888888);
		paint.setStrokeWidth(4);
		canvas.drawRoundRect(rectF, (float)5, (float)5, paint);
		
		// Unlike the circular converter, this one does not recycle the input bitmap, so the caller
		// still owns it.
		return output;
	}

}
