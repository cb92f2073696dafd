/*
 * Binds news items to list rows showing a title, a date without year, a comment count, a cover
 * image and a video mark. The constructor keeps the passed list as the same object, so owners that
 * clear or add to it and then call notifyDataSetChanged see their changes here. Rows are recycled
 * through a ViewHolder stored as the view tag, so each bind only sets values.
 */
package com.telrelia.fishing.app.contents.community;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.NewsItemObj;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.view.IconFontTextView;

import java.util.ArrayList;
import java.util.List;

public class SkillInformationListAdapter extends BaseAdapter {
    private static final String TAG = "InformationListAdapter";

    private List<NewsItemObj> newsItemObjs = new ArrayList<NewsItemObj>();
    private Context context;

    public SkillInformationListAdapter(List<NewsItemObj> newsItemObjs, Context context) {
        this.newsItemObjs = newsItemObjs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return newsItemObjs.size();
    }

    @Override
    public Object getItem(int position) {
        return newsItemObjs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, not the news id; the click handlers in this package read
        // getId from their own list instead.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row inflates the layout once and caches its child views in a holder, while a
        // recycled row takes the holder back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_skill_information_item, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_comment_number = (TextView) convertView.findViewById(R.id.tv_comment_number);
            holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            holder.itv_have_video = (IconFontTextView) convertView.findViewById(R.id.itv_have_video);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewsItemObj obj = newsItemObjs.get(position);
        holder.tv_title.setText(obj.getTitle());
        // dateline is turned into a string before TimeUtils formats it without the year.
        holder.tv_date.setText(TimeUtils.getDataNoYear(obj.getDateline() + ""));
        obj.getDescription();
        holder.tv_comment_number.setText(obj.getCountcomment()+"");
        Log.d(TAG, "cover:" + obj.getCoverimg());
        ImageUtils.displayImage(holder.iv_cover, obj.getCoverimg(), R.drawable.pic_default_news_list);
        // Only isvideo equal to 1 shows the video mark; the else branch also hides a mark left on
        // a recycled row.
        if (obj.getIsvideo() == 1) {
            holder.itv_have_video.setVisibility(View.VISIBLE);
        } else  {
            holder.itv_have_video.setVisibility(View.GONE);
        }
        return convertView;
    }
    public void notifyData(List<NewsItemObj> newsItemObjs) {
        // A null or empty list is ignored; otherwise the adapter switches to the new list object
        // and stops sharing the one from its constructor.
        if (newsItemObjs != null && newsItemObjs.size() > 0) {
            this.newsItemObjs = newsItemObjs;
            this.notifyDataSetChanged();
        }

    }
    /**
     * Holds a row's child views so getView does not look them up again on each bind.
     */
    public static class ViewHolder {
        TextView tv_title;
        ImageView iv_cover;
        TextView tv_date;
        TextView tv_comment_number;
        LinearLayout ll_comment;
        IconFontTextView itv_have_video;
    }

}
