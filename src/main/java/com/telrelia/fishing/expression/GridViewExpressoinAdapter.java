/*
 * A BaseAdapter over a list of drawable resource ids. The count and items come straight from the
 * list, and each item's id is its position. The list is held, not copied, so later changes to it
 * reach the grid once the adapter is notified.
 */
package com.telrelia.fishing.expression;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid of expression images. Position i shows drawableIds.get(i); the fragments map a tapped
 * position back to the same index of their name list.
 */
public class GridViewExpressoinAdapter extends BaseAdapter {
    private ArrayList<Integer> drawableIds;
    private Context context;

    public GridViewExpressoinAdapter(ArrayList<Integer> drawableIds, Context context) {
        this.drawableIds = drawableIds;
        this.context = context;
    }

    @Override
    public int getCount() {
        return drawableIds.size();
    }

    @Override
    public Object getItem(int position) {
        return drawableIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            // 40dp square cells with 4dp padding.
            float density = context.getResources().getDisplayMetrics().density;
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams((int) (40 * density), (int) (40 * density)));
            int padding = (int) (4 * density);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            // Only this adapter's own ImageViews come back as convertView, so the cast holds.
            imageView = (ImageView) convertView;
        }
        // The image is set on both paths, because a recycled view still shows the drawable of its
        // earlier position.
        imageView.setImageResource(drawableIds.get(position));
        return imageView;
    }
}
