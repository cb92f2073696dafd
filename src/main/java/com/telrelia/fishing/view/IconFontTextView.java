package com.telrelia.fishing.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn with the app's icon font (assets/iconfont.ttf), so its text shows icons. The
 * font is read once for all instances; without the asset the view keeps the default typeface.
 */
public class IconFontTextView extends TextView {

    private static final String FONT_ASSET = "iconfont.ttf";

    private static Typeface sIconFont;
    private static boolean sIconFontLoaded;

    public IconFontTextView(Context context) {
        super(context);
        init(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        Typeface iconFont = getIconFont(context);
        if (iconFont != null) {
            setTypeface(iconFont);
        }
    }

    private static synchronized Typeface getIconFont(Context context) {
        if (!sIconFontLoaded) {
            sIconFontLoaded = true;
            try {
                sIconFont = Typeface.createFromAsset(context.getAssets(), FONT_ASSET);
            } catch (RuntimeException e) {
                sIconFont = null;
            }
        }
        return sIconFont;
    }
}
