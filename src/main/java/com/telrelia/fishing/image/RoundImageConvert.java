/*
 * Turns a bitmap into a circular image for the image loader. The shared instance caches a side
 * limit of the screen width divided by 7.5. Each conversion fills an opaque rounded square whose
 * corner radius is half the side, then draws the source through it with SRC_IN, so only the pixels
 * inside the circle remain.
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

public class RoundImageConvert implements ImageLoader.ImageConverter {
	
	private static int sWidth = 0;
	
	private static RoundImageConvert sConvert;
	
	public static RoundImageConvert getInstance(Context context) {
		if(sConvert == null) {
			sConvert = new RoundImageConvert();
		}
		if(sWidth == 0) {
			sWidth = context.getResources().getDisplayMetrics().widthPixels;
			// On a 1080-pixel-wide screen this gives 144, the largest side an output can have.
			sWidth = (int) ((float)sWidth/(float)7.5);
		}
		
		return sConvert;
	}
	private RoundImageConvert() {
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
		// The whole source is scaled into the square, so a non-square bitmap is stretched.
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect dst = new Rect(0, 0, side, side);
		RectF rectF = new RectF(dst);
		float roundPx = (float)side / (float)2;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		
		// The input is recycled here, so callers must not draw or reuse it after conversion.
		bitmap.recycle();
		return output;
	}

}
