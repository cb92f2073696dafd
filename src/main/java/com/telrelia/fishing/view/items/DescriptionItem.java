/*
 * A RelativeLayout that inflates a detail description layout into itself and exposes its text view
 * and its more image as public fields.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;

public class DescriptionItem extends RelativeLayout {
    
    public TextView desripiton;
    public ImageView more;

    /**
     * Passes null attributes so both constructors perform the same inflation.
     */
    public DescriptionItem(Context context) {
        this(context, null);
    }

    public DescriptionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fishingpoint_detail_destription, this);
        // The desripiton field is bound to the view with id destription.
        desripiton = (TextView) findViewById(R.id.destription);
        more = (ImageView) findViewById(R.id.more);
    }

}
