/*
 * The adapter shows the list it holds by reference, and notifyData swaps in a new list and asks
 * the attached list view to redraw. Each row view is inflated once and reused, with its children
 * looked up again by id on every bind.
 */
package com.telrelia.fishing.app.contents.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.CommentDiaryCommentListResultDataItem;
import com.telrelia.fishing.utils.ExpressionUtil;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;

import java.util.List;

/**
 * The few newest comments shown under a news article: avatar, nickname, time and the text with
 * its expressions; a reply is prefixed with the nickname it answers.
 */
public class NewsDetailRecommentCommentAdapter extends BaseAdapter {
    /**
     * Must not be null, since getCount and getView read it directly.
     */
    private List<CommentDiaryCommentListResultDataItem> items;
    private Context mContext;

    public NewsDetailRecommentCommentAdapter(List<CommentDiaryCommentListResultDataItem> items, Context context) {
        this.items = items;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 刷新Adapter
     */
    public void notifyData(List<CommentDiaryCommentListResultDataItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_in_diary_comment, null, false);
        }
        CommentDiaryCommentListResultDataItem item = items.get(position);
        ImageView headerImageView = (ImageView) convertView.findViewById(R.id.headerImageView);
        ImageUtils.displayImage(headerImageView, item.getAvatar(), R.drawable.head_default);
        ((TextView) convertView.findViewById(R.id.nicknameTextView)).setText(item.getNickname());
        ((TextView) convertView.findViewById(R.id.dateTextView)).setText(TimeUtils.getDateTimeOfUnixTimestamp(item.getDateline()));
        // The expression pattern applied below matches a bracketed run of Latin letters, digits or
        // CJK characters, such as [abc], and each match is handed to ExpressionUtil.
        String content = item.getContent();
        // Only a reply with a parent comment and a target nickname gets the prefix, e.g.
        // tonickname "A" and content "ok" give "回复A:ok"; a top-level comment keeps its text as it
        // is.
        if (!TextUtils.isEmpty(item.getTonickname()) && item.getParentid() != 0) {
            content = "回复" + item.getTonickname() + ":" + content;
        }
        ((TextView) convertView.findViewById(R.id.contentTextView)).setText(
                ExpressionUtil.getExpressionString(mContext, content, "\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]"));
        return convertView;
    }
}
