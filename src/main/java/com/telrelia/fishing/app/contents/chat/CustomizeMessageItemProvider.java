/*
 * The IM kit calls newView to make a card view, bindView to fill it for each message,
 * getContentSummary for the message's text summary and onItemClick on a tap. The ViewHolder kept
 * in the view's tag carries the child views looked up once in newView to every later bindView.
 */
package com.telrelia.fishing.app.contents.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.push.PushUrlUtils;
import com.telrelia.fishing.utils.ImageUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Draws a shared diary, pond, news, tag, points page, web page or goods (CustomizeMessage) in a
 * conversation as a card: picture, title, description. Tapping it opens its telrelia:// link
 * through PushUrlUtils.
 */
@ProviderTag(messageContent = CustomizeMessage.class)
public class CustomizeMessageItemProvider extends IContainerItemProvider.MessageProvider<CustomizeMessage> {

    /**
     * Looked up once in newView, so bindView, which runs each time a view is reused, skips
     * findViewById.
     */
    private static class ViewHolder {
        ImageView image;
        TextView title;
        TextView description;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_customize_message, group, false);
        ViewHolder holder = new ViewHolder();
        holder.image = (ImageView) view.findViewById(R.id.iv_custom_message_image);
        holder.title = (TextView) view.findViewById(R.id.tv_custom_message_title);
        holder.description = (TextView) view.findViewById(R.id.tv_custom_message_description);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, CustomizeMessage content, UIMessage message) {
        // Works only on views made by newView, whose tag is this ViewHolder.
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.title.setText(content.getContent());
        holder.description.setText(content.getDescriptionStr());
        // Pond shares carry "" and a missing cover may arrive as the text "null".
        String imageUrl = content.getImageUrlStr();
        if (TextUtils.isEmpty(imageUrl) || "null".equals(imageUrl)) {
            holder.image.setVisibility(View.GONE);
        } else {
            // Views are reused, so a card hidden for an earlier message must be made visible again
            // here.
            holder.image.setVisibility(View.VISIBLE);
            ImageUtils.displayImage(holder.image, imageUrl, R.drawable.pic_default_diary);
        }
    }

    @Override
    public Spannable getContentSummary(CustomizeMessage data) {
        String text = data.getDescriptionStr();
        if (TextUtils.isEmpty(text)) {
            text = data.getContent();
        }
        // Falls back from the description to the content when the description is null or empty,
        // e.g. description "" and content "Pond A" give "Pond A"; with both null the summary is an
        // empty string.
        return new SpannableString(text == null ? "" : text);
    }

    @Override
    public void onItemClick(View view, int position, CustomizeMessage content, UIMessage message) {
        // A message without a link does nothing on a tap.
        if (!TextUtils.isEmpty(content.getLinkStr())) {
            PushUrlUtils.paserPushUrl(view.getContext(), content.getLinkStr(), false);
        }
    }
}
