/*
 * Draws its drawable as a filled circle instead of the usual rectangle, skipping ImageView's own
 * drawing. onDraw gets a bitmap from toBitmap, scales and centres it with a shader matrix over the
 * padded area, and paints a circle whose diameter is the smaller side, using that shader.
 */
package com.telrelia.fishing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image as a circle: the image is scaled to cover the largest circle
 * that fits in the view (centre crop) and everything outside that circle is left out.
 */
public class RoundImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    private Drawable mCachedDrawable;
    private Bitmap mCachedBitmap;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        Drawable drawable = getDrawable();
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable, width, height);
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return;
        }
        float diameter = Math.min(width, height);
        // Taking the larger ratio makes the bitmap cover the circle's square: a 200x100 bitmap in
        // a 50 px circle gets scale 0.5, so it is drawn at 100x50 and the circle cuts off the
        // overflow.
        float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        mShaderMatrix.setScale(scale, scale);
        // Shifts the scaled bitmap so its centre meets the circle's centre; in that example its
        // left edge lands 50 px left of centerX.
        mShaderMatrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f,
                centerY - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mShaderMatrix);
        mPaint.setShader(shader);
        canvas.drawCircle(centerX, centerY, diameter / 2f, mPaint);
    }

    private Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Caches by identity: a non-bitmap drawable is drawn into a new bitmap only when it
        // differs from the last one. The bitmap uses the drawable's intrinsic size, or the padded
        // view size if it reports none.
        if (drawable != mCachedDrawable) {
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            mCachedDrawable = drawable;
            mCachedBitmap = bitmap;
        }
        return mCachedBitmap;
    }
}
