/*
 * Binds each LabelListNewsObj to a list row, reusing convertView when it is given, and fills in
 * its title, description and cover image.
 */
package com.telrelia.fishing.app.contents.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.LabelListNewsObj;
import com.telrelia.fishing.utils.ImageUtils;

import java.util.List;

/**
 * News rows of one tag (title, description, cover). It keeps the caller's list, which the tag
 * screen refills before calling notifyDataSetChanged.
 */
public class LableNewsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so getCount follows any refill of this list. A null list would fail in
     * getCount.
     */
    private List<LabelListNewsObj> labelListNewsObjs;

    public LableNewsAdapter(Context context, List<LabelListNewsObj> labelListNewsObjs) {
        this.context = context;
        this.labelListNewsObjs = labelListNewsObjs;
    }

    @Override
    public int getCount() {
        return labelListNewsObjs.size();
    }

    @Override
    public Object getItem(int position) {
        return labelListNewsObjs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable across refills.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the item layout's root layout_ attributes are not
            // applied. A recycled convertView is reused as it is.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_label_news_item_collect, null, false);
        }
        LabelListNewsObj item = labelListNewsObjs.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(item.getDescription());
        ImageUtils.displayImage((ImageView) convertView.findViewById(R.id.iv_cover), item.getCoverimg(), R.drawable.pic_default_diary);
        return convertView;
    }
}
