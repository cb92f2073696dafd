/*
 * Lists a user's microblog posts, or the posts they commented on, page by page. Each row shows
 * avatar, name, date, text, reply count, favorite state and up to three thumbnails. getMoreData
 * fetches pages with fastjson and hands results to a Handler, which appends them to the data list
 * and updates the adapter state. The Handler also finishes favorite toggles started from onClick.
 * A single onClick serves the avatar, reply-count, favorite and comment areas of every row and
 * reads the row's item from the clicked view's tag. mContext must be a UserMblogsActivity, because
 * progress dialogs, toasts and the comment line are cast to it.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.FavoriteCheckIsFavoriteResult;
import com.telrelia.fishing.api.MblogGetMblogListResult;
import com.telrelia.fishing.api.MblogGetMblogListResultDataItem;
import com.telrelia.fishing.app.contents.MblogNodeDetailActivity;
import com.telrelia.fishing.app.contents.SBImage;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.account.UserDetailInfoActivity;
import com.telrelia.fishing.app.contents.account.UserMblogsActivity;
import com.telrelia.fishing.app.contents.diary.DiaryCommentActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class UserMblogsListViewAdapter extends BaseListAdapter<MblogGetMblogListResultDataItem> implements View.OnClickListener {
    /**
     * Codes 0–2 report page loads; HAVEDATA and ERRORDATA report the result of a favorite toggle.
     */
    private static final int GETMOREDATASUCCESS = 0;
    private static final int GETMOREDATAFAILURE = 1;
    protected static final int GETMOREDATANODATA = 2;
    protected static final int HAVEDATA = 1001;
    protected static final int ERRORDATA = 1003;
    protected static final String TAG = "UserMblogsListViewAdapter";

    /**
     * Holds all pages loaded so far; its size divided by pageSize gives the next page index.
     */
    private ArrayList<MblogGetMblogListResultDataItem> data = new ArrayList<MblogGetMblogListResultDataItem>();
    private int beginValue = 0;
    private int uid;
    private boolean isToLoadCommented;
    /**
     * Kept so the thumbnail click listeners can start the image viewer from this context.
     */
    private Context context;

    public UserMblogsListViewAdapter(Context context, int uid, boolean isToLoadCommented) {
        super(context);
        this.uid = uid;
        this.isToLoadCommented = isToLoadCommented;
        this.context = context;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows whose view type is 4 are not clickable.
        return getItemViewType(position) != 4;
    }

    @Override
    public View createNormalView(Context context, int position, View convertView, MblogGetMblogListResultDataItem item) {
        // Click listeners are attached once, when the row is inflated. Each later bind only
        // changes the view tags, so the shared listener always reads the row's current item.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_in_mblog_activity_my, null, false);
            convertView.findViewById(R.id.headerImageLayout).setOnClickListener(this);
            convertView.findViewById(R.id.favoriteLayout).setOnClickListener(this);
            convertView.findViewById(R.id.commentLayout).setOnClickListener(this);
            convertView.findViewById(R.id.commentsCountLayout).setOnClickListener(this);

        }
        setItemForView(item, convertView,position);
        return convertView;
    }

    /**
     * Fills a row from its item. position is captured by the thumbnail listeners and included in
     * each image tag.
     */
    private void setItemForView(final MblogGetMblogListResultDataItem item, View v,final int position) {
        if (item != null) {
            ImageView headerIconImageView = (ImageView) v.findViewById(R.id.headerIconImageView);
            ImageUtils.displayImage(headerIconImageView, item.getAvatar(), R.drawable.ic_header_default);
            ((TextView) v.findViewById(R.id.usernameTextView)).setText(item.getNickname());
            ((TextView) v.findViewById(R.id.dateTextView)).setText(TimeUtils.getRecentTimeDisplayOfUnixTimestamp(item.getCreate_dateline()));
            ((TextView) v.findViewById(R.id.descTextView)).setText(item.getText());
            ((TextView) v.findViewById(R.id.commentsCountTextView)).setText("回复:" + item.getComments());
            // The server flag is treated as favorited when it is non-zero.
            setFavorited(item.getIsfavorite() != 0, v);
            // The tags carry the item to onClick; they must be set on every bind because the row
            // may have been recycled from another item.
            v.findViewById(R.id.favoriteLayout).setTag(item);
            v.findViewById(R.id.commentLayout).setTag(item);
            v.findViewById(R.id.headerImageLayout).setTag(item);
            v.findViewById(R.id.commentsCountLayout).setTag(item);

            LinearLayout ll_imagelist = (LinearLayout) v.findViewById(R.id.ll_imagelist);
            ImageView iv_imageone = (ImageView) v.findViewById(R.id.iv_imageone);
            ImageView iv_imagetwo = (ImageView) v.findViewById(R.id.iv_imagetwo);
            ImageView iv_imagethree = (ImageView) v.findViewById(R.id.iv_imagethree);
            // Recycled rows may still show a previous post's thumbnails, so every slot is reset to
            // the placeholder before loading.
            iv_imageone.setImageResource(R.drawable.pic_defalut);
            iv_imagetwo.setImageResource(R.drawable.pic_defalut);
            iv_imagethree.setImageResource(R.drawable.pic_defalut);
            // A post with no images hides the whole thumbnail strip.
            if (item.getImages() != null && item.getImages().size() > 0) {
                ll_imagelist.setVisibility(View.VISIBLE);
                int len = item.getImages().size();
                // One image shows slot one, two images show slots one and two, and three or more
                // show all three. INVISIBLE slots still take up their space, so the visible
                // thumbnails keep their size and position.
                if (len == 1) {
                    iv_imageone.setVisibility(View.VISIBLE);
                    iv_imagetwo.setVisibility(View.INVISIBLE);
                    iv_imagethree.setVisibility(View.INVISIBLE);
                } else if (len == 2) {
                    iv_imageone.setVisibility(View.VISIBLE);
                    iv_imagetwo.setVisibility(View.VISIBLE);
                    iv_imagethree.setVisibility(View.INVISIBLE);
                } else {
                    iv_imageone.setVisibility(View.VISIBLE);
                    iv_imagetwo.setVisibility(View.VISIBLE);
                    iv_imagethree.setVisibility(View.VISIBLE);
                }
                // Only the first three images get thumbnails. Each thumbnail opens the viewer with
                // the full image list and its own index (0, 1 or 2).
                if (len > 0) {
                    iv_imageone.setTag(position+"imageone");
                    iv_imageone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("index", 0);
                            // The full image list goes to the viewer, so it can page past the
                            // three thumbnails.
                            intent.putExtra("url", (Serializable) item.getImages());
                            intent.setClass(context, MblogNodeDetailActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    // The same string is set as the view's tag and passed to the loader, for
                    // example "5imageone" for the first image of row 5.
                    ImageUtils.displayImageWithoutCheck3G(iv_imageone, item.getImages().get(0).getMin(), false,position+"imageone");
                }
                if (len > 1) {
                    iv_imagetwo.setTag(position+"imagetwo");
                    iv_imagetwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("index", 1);
                            intent.putExtra("url", (Serializable) item.getImages());
                            intent.setClass(context, MblogNodeDetailActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    ImageUtils.displayImageWithoutCheck3G(iv_imagetwo, item.getImages().get(1).getMin(), false,position+"imagetwo");
                }
                if (len > 2) {
                    iv_imagethree.setTag(position+"imagethree");
                    iv_imagethree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("index", 2);
                            intent.putExtra("url", (Serializable) item.getImages());
                            intent.setClass(context, MblogNodeDetailActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    ImageUtils.displayImageWithoutCheck3G(iv_imagethree, item.getImages().get(2).getMin(), false,position+"imagethree");
                }

            } else {
                // No images: the strip is removed from the layout entirely.
                ll_imagelist.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Switches the icon and label between the favorited and not-favorited looks. It looks them up
     * inside the given view, so that view must contain favoriteIcon and favoriteTextView.
     */
    private void setFavorited(boolean favorited, View listItemView) {
        if (favorited) {
            ((ImageView) listItemView.findViewById(R.id.favoriteIcon)).setImageResource(R.drawable.ic_mblog_favorited);
            ((TextView) listItemView.findViewById(R.id.favoriteTextView)).setText("已收藏");
        } else {
            ((ImageView) listItemView.findViewById(R.id.favoriteIcon)).setImageResource(R.drawable.ic_mblog_favorite);
            ((TextView) listItemView.findViewById(R.id.favoriteTextView)).setText("收藏");
        }
    }

    /**
     * Stays -1 until the first reply arrives, so the first request asks for page 0 / -1 = 0. After
     * that it holds the page size the server reported.
     */
    private int pageSize = -1;

    @Override
    protected void getMoreData(FinalHttp mFinalHttp) {
        AjaxParams params = new AjaxParams();
        // For example, with pageSize 10 and 30 posts loaded, page_index is 3.
        params.put("page_index", "" + data.size() / pageSize);
        params.put("begin_value", "" + beginValue);
        params.put("uid", "" + uid);
        String url = "/v1/mblog/getUserMblogList";
        // The flag chosen in the constructor selects the endpoint for posts the user commented on,
        // instead of posts the user wrote.
        if (isToLoadCommented) {
            url = "/v1/mblog/getUserCommentMblogList";
        }
        mFinalHttp.getV2(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                try {
                    MblogGetMblogListResult result = JSON.parseObject(t, MblogGetMblogListResult.class);
                    // The data is used only when the reply parsed, has a data block and has status
                    // 0. Anything else goes through the failure path.
                    if (result != null && result.getData() != null && result.getStatus() == 0) {
                        pageSize = result.getData().getPageSize();
                        if (result.getData().getList() != null) {
                            handler.sendMessage(handler.obtainMessage(GETMOREDATASUCCESS, result));
                        } else {
                            handler.sendEmptyMessage(GETMOREDATANODATA);
                        }
                    } else {
                        // Without a Throwable this still ends in GETMOREDATAFAILURE, the same as a
                        // network error.
                        onFailure(null, -1, "");
                    }
                } catch (JSONException e) {
                    onFailure(e, -1, "");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                handler.sendEmptyMessage(GETMOREDATAFAILURE);
            }
        });
    }

    /**
     * Runs page results and favorite results on the handler's thread. Message codes 0–2 come from
     * getMoreData; HAVEDATA and ERRORDATA come from the favorite request in onClick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Appends the new page, stores the next begin value and total count, and gives the
                // whole list to resetData.
                case GETMOREDATASUCCESS:
                    MblogGetMblogListResult result = (MblogGetMblogListResult) msg.obj;
                    beginValue = result.getData().getBeginValue();
                    data.addAll(result.getData().getList());
                    setState(AdapterState.STATE_NORMAL);
                    setMaxCount(result.getData().getTotalCount());
                    resetData(data);
                    break;
                case GETMOREDATAFAILURE:
                    setState(AdapterState.STATE_ERROR);
                    break;
                case GETMOREDATANODATA:
                    setState(AdapterState.STATE_NONE);
                    break;
                // Favorite toggle succeeded. The item's flag is flipped from its value before the
                // request, and the clicked view is redrawn to match.
                case HAVEDATA:
                    View view = (View) msg.obj;
                    {
                        final MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) msg.getData().get("item");
                        ((UserMblogsActivity) mContext).hideProgressDialog();
                        // A non-zero flag means the request just removed the favorite, so the flag
                        // is cleared. Otherwise the favorite was just added, so the flag is set.
                        if (item.getIsfavorite() != 0) {
                            ((UserMblogsActivity) mContext).makeToast("已取消收藏");
                            item.setIsfavorite(0);
                            setFavorited(false, view);
                        } else {
                            ((UserMblogsActivity) mContext).makeToast("已添加收藏");
                            item.setIsfavorite(1);
                            setFavorited(true, view);
                        }
                    }
                    break;
                // Failed favorite toggle: closes the progress dialog and shows the server's
                // message.
                case ERRORDATA:
                    String strMsg = (String) msg.obj;
                    ((UserMblogsActivity) mContext).hideProgressDialog();
                    // The message is null or empty after network and parse failures, so a default
                    // text is shown instead.
                    if (TextUtils.isEmpty(strMsg)) {
                        strMsg = "加载失败";
                    }
                    ((UserMblogsActivity) mContext).makeToast(strMsg);
                    break;
            }
        }

    };


    /**
     * The view id selects the action, and the tag set in setItemForView supplies the row's item.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Avatar area: opens the author's profile with their uid.
            case R.id.headerImageLayout:
                if (v.getTag() instanceof MblogGetMblogListResultDataItem) {
                    {
                        MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) v.getTag();
                        if (item != null) {
                            Intent intent = new Intent();
                            intent.putExtra("uid", item.getUid());
                            intent.setClass(mContext, UserDetailInfoActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                }
                break;
            // Reply-count area: opens the comment screen with the post id and item type id 40, the
            // same type id sent with favorite requests.
            case R.id.commentsCountLayout:
                if (v.getTag() instanceof MblogGetMblogListResultDataItem) {
                    {
                        MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) v.getTag();
                        if (item != null) {
                            Intent intent = new Intent();
                            intent.putExtra("id", item.getMblog_id());
                            intent.putExtra("itemtypeid", 40);
                            intent.setClass(mContext, DiaryCommentActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                }
                break;
            // Favorite area: adds or removes the post as a favorite depending on its current flag.
            case R.id.favoriteLayout:
                if (v.getTag() instanceof MblogGetMblogListResultDataItem) {
                    {
                        final MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) v.getTag();
                        if (item != null) {
                            // Logged-out users are sent to the login screen and no request is
                            // made.
                            if (!AccountKeeper.isLogin()) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                                // This break leaves the switch, so the favorite request below is
                                // skipped.
                                break;
                            }
                            AjaxParams params = new AjaxParams();
                            params.put("itemid", "" + item.getMblog_id());
                            params.put("itemtypeid", "40");
                            String url = "/v1/favorite/createFavorite";
                            // A non-zero flag calls the delete endpoint; otherwise the create
                            // endpoint is kept. The progress text matches the action chosen.
                            if (item.getIsfavorite() != 0) {
                                ((UserMblogsActivity) mContext).showProgressDialog("正在取消收藏...");
                                url = "/v1/favorite/deleteFavorite";
                            } else {
                                ((UserMblogsActivity) mContext).showProgressDialog("正在添加收藏...");
                            }
                            // The reply is only parsed for its status here. The flag and the icon
                            // change later, on HAVEDATA.
                            HttpUtils.init().postV2(url, params, new AjaxCallBack<String>() {
                                @Override
                                public void onSuccess(String t) {
                                    try {
                                        FavoriteCheckIsFavoriteResult result = new FavoriteCheckIsFavoriteResult(new JsonFactory().createJsonParser(t));
                                        if (result != null && result.getStatus() == 0) {
                                            // The clicked view travels as msg.obj, so the handler
                                            // redraws the view that was clicked. The item travels
                                            // in the Bundle under the key "item".
                                            Message message = handler.obtainMessage(HAVEDATA, v);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("item", item);
                                            message.setData(bundle);
                                            handler.sendMessage(message);
                                        } else {
                                            // A non-zero status passes the server's message on to
                                            // ERRORDATA to be shown as a toast.
                                            onFailure(null, -1, result == null ? "" : result.getMessage());
                                        }
                                    } catch (IOException e) {
                                        onFailure(e, -1, "");
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t, int errorNo, String strMsg) {
                                    handler.sendMessage(handler.obtainMessage(ERRORDATA, strMsg));
                                }
                            });
                        }
                    }
                }
                break;
            // Comment area: asks the activity to show its comment input for this post.
            case R.id.commentLayout:
                if (v.getTag() instanceof MblogGetMblogListResultDataItem) {
                    {
                        final MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) v.getTag();
                        ((UserMblogsActivity) mContext).showWriteCommentLine(item);
                    }
                }
                break;
        }
    }
}
