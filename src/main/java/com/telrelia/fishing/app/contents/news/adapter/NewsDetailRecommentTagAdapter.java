/*
 * Binds recommended tags under a news detail: each row shows a cover image, a name and a follow
 * button that is visible only when is_follow is 0. Tapping follow sends a user who is not logged
 * in to LoginActivity through the given activity with request code 615. Otherwise it hides the
 * button and posts a follow request with the stored openid and access_token. On success it
 * broadcasts an action carrying the tag id, and notifyData swaps the whole list.
 */
package com.telrelia.fishing.app.contents.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.NewsDetailTagListInfo;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class NewsDetailRecommentTagAdapter extends BaseAdapter {
    /**
     * The constructor and notifyData replace this reference, and rows read from whichever list was
     * given last.
     */
    private List<NewsDetailTagListInfo> newsDetailTagListInfos = new ArrayList<NewsDetailTagListInfo>();
    private Context mContext;
    public static class ViewHolder {
        ImageView iv_tag_img;

        TextView tv_tag_name;


        Button btn_attention;
    }

    /**
     * Set only in the constructor, so a login that happens later does not change the values this
     * adapter sends.
     */
    private String openid, access_token;
    private FinalHttp mFinalHttp;
    private BaseActivity baseActivity;

    public NewsDetailRecommentTagAdapter(List<NewsDetailTagListInfo> newsDetailTagListInfos, Context context, String openid, String access_token, FinalHttp mFinalHttp, BaseActivity baseActivity) {
        this.newsDetailTagListInfos = newsDetailTagListInfos;
        this.mContext = context;
        this.openid = openid;
        this.access_token = access_token;
        this.mFinalHttp = mFinalHttp;
        this.baseActivity = baseActivity;
    }

    @Override
    public int getCount() {
        return newsDetailTagListInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return newsDetailTagListInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }
    
    /**
     * 刷新Adapter
     * @param newsDetailTagListInfos
     */
    public void notifyData(List<NewsDetailTagListInfo> newsDetailTagListInfos){
    	// Swaps the reference rather than copying entries, so later changes to the passed list
    	// show up on the next redraw.
    	this.newsDetailTagListInfos = newsDetailTagListInfos;
    	this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and its views looked up once; recycled rows take the cached holder
        // from the view tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_news_detail_recomment_tag, null);
            holder.iv_tag_img = (ImageView) convertView.findViewById(R.id.iv_tag_img);
            holder.tv_tag_name = (TextView) convertView.findViewById(R.id.tv_tag_name);
            holder.btn_attention = (Button) convertView.findViewById(R.id.btn_attention);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NewsDetailTagListInfo newsDetailTagListInfo = newsDetailTagListInfos.get(position);
        ImageUtils.displayImage(holder.iv_tag_img, newsDetailTagListInfo.getCover(), R.drawable.pic_default_news_recomment_tag);
        // Both branches are needed because rows are recycled; without the else a reused row would
        // keep the previous tag's button state.
        if (newsDetailTagListInfo.getIs_follow() == 0) {
            holder.btn_attention.setVisibility(View.VISIBLE);
        } else {
            holder.btn_attention.setVisibility(View.GONE);
        }
        // A final copy lets the listener reach this row's button; the listener is set again on
        // every bind, so it captures the tag currently shown.
        final ViewHolder finalHolder = holder;
        holder.btn_attention.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AccountKeeper.isLogin(mContext)) {
                    Intent loginIntent = new Intent();
                    loginIntent.setClass(mContext, LoginActivity.class);
                    loginIntent.putExtra("com.telrelia.is_from_news_detail_activity", true);
                    // The result of the login screen is delivered to baseActivity, not to this
                    // adapter.
                    baseActivity.startActivityForResult(loginIntent, 615);
                } else {
                    // The button is hidden at once, before the request returns; the callback below
                    // overrides only onSuccess.
                    finalHolder.btn_attention.setVisibility(View.GONE);
                    // The tag id is stored as text; a non-numeric value throws
                    // NumberFormatException here.
                    follow(Integer.parseInt(newsDetailTagListInfo.getTagid()));

                }
            }
        });
        holder.tv_tag_name.setText(newsDetailTagListInfo.getTagname());
        return convertView;
    }
    /**
     *
     * 关注标签
     * @param tagid
     * 标签id
     */
    private void follow(final int tagid) {

        // With no client nothing is sent, although the button has already been hidden.
        if (mFinalHttp != null) {

            AjaxParams params = new AjaxParams();
            params.put("tagid", "" + tagid);
            // String concatenation turns a null openid or token into the text "null".
            params.put("openid", "" + openid);
            params.put("access_token", "" + access_token);
            mFinalHttp.postV2("/v1/tag/createFollowTag", params, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String s) {
                    Intent attentionSuccessIntent = new Intent();
                    // Receivers of this action get the followed tag id back as a string.
                    attentionSuccessIntent.putExtra("com.telrelia.news_tag_id", "" + tagid);
                    attentionSuccessIntent.setAction("com.telrelia.fishing.news__intent_attention_news_success");
                    mContext.sendBroadcast(attentionSuccessIntent);

                }
            });
        }

    }
}
