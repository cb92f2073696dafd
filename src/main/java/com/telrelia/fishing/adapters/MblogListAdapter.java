/*
 * Binds a list of microblog posts to the rows of an Android BaseAdapter and handles each row's
 * actions: opening the post, the author, the fishing place, a shared link or the image viewer, and
 * liking, favouriting, copying, reporting or deleting it. getView recycles rows through
 * ViewHolder, resets every field on each bind and tags the clickable views with the current post,
 * so the one shared onClick can tell which post was tapped. Like and favourite requests go out
 * through HttpUtils, and their callbacks post messages to the handler field, whose handleMessage
 * flips the post's state and updates the row. The more button builds a CustomDialog kept in the
 * dialog field, which MyListener dismisses after it acts.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.CommentGetDiaryCommentListResult;
import com.telrelia.fishing.api.FavoriteCheckIsFavoriteResult;
import com.telrelia.fishing.api.MblogGetMblogListResultDataItem;
import com.telrelia.fishing.app.content.mblog.CustomDialog;
import com.telrelia.fishing.app.content.mblog.MblogDetailActivity;
import com.telrelia.fishing.app.content.mblog.MblogListActivity;
import com.telrelia.fishing.app.content.mblog.ReportActivity;
import com.telrelia.fishing.app.contents.MblogNodeDetailActivity;
import com.telrelia.fishing.app.contents.SBImage;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.account.UserDetailInfoActivity;
import com.telrelia.fishing.app.contents.mytianxia.MyTianxianActivity;
import com.telrelia.fishing.app.contents.pond.DiaodianDetailActivity;
import com.telrelia.fishing.app.push.PushUrlUtils;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ExpressionUtil;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.utils.Utils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;

/**
 * The adapter is also the click listener for the header, comment, praise, share and fishing-place
 * views; onClick tells them apart by view id.
 */
public class MblogListAdapter extends BaseAdapter implements OnClickListener {
    /**
     * The constructor replaces this empty list with the caller's list reference, so removals in
     * deleteMblog also change the list the caller holds.
     */
    private List<MblogGetMblogListResultDataItem> datas = new ArrayList<MblogGetMblogListResultDataItem>();
    private Context mContext;
    /**
     * Message codes for handler; each one selects one branch in handleMessage, so the four values
     * must stay distinct.
     */
    protected static final int PRAISESUCCESS = 3;
    protected static final int PRAISEFAILURE = 4;
    protected static final int COLLECTSUCCESS = 5;
    protected static final int COLLECTFALIURE = 6;
    private boolean flag = false;
    /**
     * The hosting activity supplies the progress dialogs, toasts, startActivityForResult and the
     * mFinalHttp client used for deletion.
     */
    private MblogListActivity activity;
    public MblogListAdapter(List<MblogGetMblogListResultDataItem> datas,
            Context context, MblogListActivity activity) {
        super();
        this.datas = datas;
        this.mContext = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id shifts when an earlier post is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // On a row's first use, every child view is found once and cached in a ViewHolder stored
        // as the row's tag; later binds read the holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_in_mblog_activity, null, false);
            holder.headerImageLayout = (FrameLayout) convertView
                    .findViewById(R.id.headerImageLayout);
            holder.ll_comment = (LinearLayout) convertView
                    .findViewById(R.id.ll_comment);
            holder.ll_praise = (LinearLayout) convertView
                    .findViewById(R.id.ll_praise);
            holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
            holder.headerIconImageView = (ImageView) convertView
                    .findViewById(R.id.headerIconImageView);
            holder.descTextView = (TextView) convertView
                    .findViewById(R.id.descTextView);
            holder.iv_imageone = (ImageView) convertView
                    .findViewById(R.id.iv_imageone);
            holder.iv_imagetwo = (ImageView) convertView
                    .findViewById(R.id.iv_imagetwo);
            holder.iv_imagethree = (ImageView) convertView
                    .findViewById(R.id.iv_imagethree);
            holder.tv_comment_number = (TextView) convertView
                    .findViewById(R.id.tv_comment_number);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_fish_place_name = (TextView) convertView
                    .findViewById(R.id.tv_fish_place_name);
            holder.tv_praise_number = (TextView) convertView
                    .findViewById(R.id.tv_praise_number);
            holder.usernameTextView = (TextView) convertView
                    .findViewById(R.id.usernameTextView);
            holder.ll_fishing_place = (LinearLayout) convertView
                    .findViewById(R.id.ll_fishing_place);
            holder.ll_imagelist = (LinearLayout) convertView
                    .findViewById(R.id.ll_imagelist);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.iv_praise = (ImageView) convertView.findViewById(R.id.iv_praise);
            holder.ll_share_item = (LinearLayout) convertView.findViewById(R.id.ll_share_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The post is final so the anonymous listeners created below capture the post of this
        // bind.
        final MblogGetMblogListResultDataItem item = datas.get(position);
        // Listeners are reattached on every bind; the shared listener reads the post from each
        // view's tag, which is set further down.
        holder.headerImageLayout.setOnClickListener(this);
        holder.ll_comment.setOnClickListener(this);
        holder.ll_praise.setOnClickListener(this);
        holder.ll_share_item.setOnClickListener(this);
        // A new listener is built per bind so MyListener receives this position, which deleteMblog
        // later uses as the index to remove; for example, deleting from the row at position 3
        // removes datas[3].
        holder.iv_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof MblogGetMblogListResultDataItem) {
                    MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) v
                            .getTag();
                    if (item != null) {
                        // Without a login the tap opens LoginActivity and no dialog is built.
                        if (!AccountKeeper.isLogin()) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            // The post's author gets a dialog built with one label string and any
                            // other user a dialog with another; both also receive whether the post
                            // is a favourite (isfavorite equal to 1) and the activity.
                            if(item.getUid()==AccountKeeper.readUid()){
                                dialog = new CustomDialog(
                                        mContext,
                                        R.style.dialog_exit_style,
                                        new MyListener(item, position),
                                        "删除",
                                        item.getIsfavorite() != 1 ? false : true,activity);
                            }else{
                                dialog = new CustomDialog(
                                        mContext,
                                        R.style.dialog_exit_style,
                                        new MyListener(item, position),
                                        "举报",
                                        item.getIsfavorite() != 1 ? false : true,activity);
                                
                            }

                            // The dialog is kept in the field so MyListener.onClick can dismiss it
                            // once the chosen action has started.
                            dialog.show();
                        }

                    }
                }
            }
        });
        ImageUtils.displayImage(holder.headerIconImageView, item.getAvatar(),
                R.drawable.ic_header_default);
        holder.usernameTextView.setText(item.getNickname());
        // create_dateline is handed to TimeUtils as a Unix timestamp and shown as a relative time.
        holder.tv_date.setText(TimeUtils.getRecentTimeDisplayOfUnixTimestamp(item.getCreate_dateline()));
        holder.tv_comment_number.setText(item.getComments() + "");
        // Both branches set visibility because rows are recycled; a row that once showed a place
        // would otherwise keep showing it.
        if (TextUtils.isEmpty(item.getItemname())) {
            holder.ll_fishing_place.setVisibility(View.GONE);
        } else {
            holder.ll_fishing_place.setVisibility(View.VISIBLE);
            holder.tv_fish_place_name.setText(item.getItemname() + "");
        }
        // The place name is dark only when itemid and itemtypeid are both "0" and a name exists;
        // it is blue in every other case, including when just one of the ids is "0".
        if (item.getItemid().equals("0")
                && item.getItemtypeid().equals("0")
                && !TextUtils.isEmpty(item.getItemname())
           ) {
            holder.tv_fish_place_name.setTextColor(mContext.getResources()
                    .getColor(R.color.text_dark_color));
        } else {
            holder.tv_fish_place_name.setTextColor(mContext.getResources()
                    .getColor(R.color.text_blue_color));
        }
        // The place row is non-clickable if either id is "0" or the post text equals the marker
        // string compared below; only otherwise is it made clickable with the shared listener,
        // whose branch parses itemid as an int.
        if (item.getItemid().equals("0") || item.getItemtypeid().equals("0")) {
            holder.ll_fishing_place.setClickable(false);
        } else {
            if(item.getText().equals("不显示")){
                holder.ll_fishing_place.setClickable(false);
            }else{
              holder.ll_fishing_place.setClickable(true);
              holder.ll_fishing_place.setOnClickListener(this);
            }
        }
        // The character class matches each newline and each '+' separately, and each match becomes
        // one space; for example "a\n\nb" becomes "a  b" with two spaces.
        String text=item.getText().replaceAll("[\\n+]", " ");
        // Render bracketed emoticon codes such as [smile] as images
        SpannableString resultText = ExpressionUtil.getExpressionString(
                mContext, text, "\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]");
        holder.descTextView.setText(resultText);
        // The like count is shown as a plain number; praiseSuccess rewrites this text after a
        // successful toggle.
        holder.tv_praise_number.setText("" + item.getLikes());
        // Opens the post for a result, so a deletion there (result 604) reloads the list.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Utils.setItem(item);
                intent.putExtra("id", item.getMblog_id());
                intent.putExtra("images",
                        (Serializable) (item.getImages()));
                intent.putExtra("itemtypeid", 40);
                intent.putExtra("jumpFlag", 2);
                intent.putExtra("item", item);
                intent.setClass(mContext, MblogDetailActivity.class);
                activity.startActivityForResult(intent, 0);
            }
        });
        // Any non-zero islike counts as liked, the same test praise and praiseSuccess use, so the
        // icon and the next request agree.
        if (item.getIslike() != 0) {
            holder.iv_praise
                    .setImageResource(R.drawable.icon_praise_selector);
        } else {
            holder.iv_praise
                    .setImageResource(R.drawable.icon_praise_normal);
        }
        // The tags give the shared onClick and the more listener the post of this bind; a recycled
        // row would otherwise act on the post it showed before.
        holder.headerImageLayout.setTag(item);
        holder.ll_comment.setTag(item);
        holder.ll_praise.setTag(item);
        holder.iv_more.setTag(item);
        holder.ll_fishing_place.setTag(item);
        // Placeholders are set first so a recycled row does not keep the previous post's pictures
        // while the new ones load.
        holder.iv_imageone.setImageResource(R.drawable.pic_defalut);
        holder.iv_imagetwo.setImageResource(R.drawable.pic_defalut);
        holder.iv_imagethree.setImageResource(R.drawable.pic_defalut);
        // The image strip is shown only for a non-null, non-empty list; otherwise it is GONE.
        if(item.getImages()!=null&&item.getImages().size()>0){
            holder.ll_imagelist.setVisibility(View.VISIBLE);

        int len = item.getImages().size();
        // At most three thumbnails appear: with one image the other two are INVISIBLE, not GONE,
        // so they still take their space; with three or more all three show, and any further
        // images are reachable only through the url extra sent to the viewer.
        if (len == 1) {
            holder.iv_imageone.setVisibility(View.VISIBLE);
            holder.iv_imagetwo.setVisibility(View.INVISIBLE);
            holder.iv_imagethree.setVisibility(View.INVISIBLE);
        } else if (len == 2) {
            holder.iv_imageone.setVisibility(View.VISIBLE);
            holder.iv_imagetwo.setVisibility(View.VISIBLE);
            holder.iv_imagethree.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_imageone.setVisibility(View.VISIBLE);
            holder.iv_imagetwo.setVisibility(View.VISIBLE);
            holder.iv_imagethree.setVisibility(View.VISIBLE);
        }
        if (len > 0) {
            // The same key, position plus a suffix, is set as the tag and passed to the image
            // loader; for example the first thumbnail of row 4 uses "4imageone".
            holder.iv_imageone.setTag(position+"imageone");
            holder.iv_imageone.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    // index is the tapped picture's place in the full image list sent as url, here
                    // 0 for the first thumbnail.
                    intent.putExtra("index",0);
                    intent.putExtra("url", (Serializable)item.getImages());
                    intent.setClass(MblogListAdapter.this.mContext, MblogNodeDetailActivity.class);
                    MblogListAdapter.this.mContext.startActivity(intent);
                }
            });
            // Each thumbnail loads the min variant of its image.
            ImageUtils.displayImageWithoutCheck3G(holder.iv_imageone, item.getImages().get(0).getMin(),
                    false,position+"imageone");
        } 
        if (len > 1) {
            holder.iv_imagetwo.setTag(position+"imagetwo");
            holder.iv_imagetwo.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.putExtra("index",1);
                    intent.putExtra("url", (Serializable)item.getImages());
                    intent.setClass(MblogListAdapter.this.mContext, MblogNodeDetailActivity.class);
                    MblogListAdapter.this.mContext.startActivity(intent);
                }
            });
            ImageUtils.displayImageWithoutCheck3G(holder.iv_imagetwo,
                    item.getImages().get(1).getMin(), false,position+"imagetwo");
        } 
         if (len > 2) {
            holder.iv_imagethree.setTag(position+"imagethree");
            holder.iv_imagethree.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.putExtra("index",2);
                    intent.putExtra("url", (Serializable)item.getImages());
                    intent.setClass(MblogListAdapter.this.mContext, MblogNodeDetailActivity.class);
                    MblogListAdapter.this.mContext.startActivity(intent);
                }
            });
            ImageUtils.displayImageWithoutCheck3G(holder.iv_imagethree,
                    item.getImages().get(2).getMin(), false,position+"imagethree");
        }
            
        }else{
            holder.ll_imagelist.setVisibility(View.GONE);
        }
        
        holder.ll_share_item.setTag(item);
        // When share_type_id is "0" the share card is hidden and the like and comment areas are
        // shown; any other value shows the cover and title from share_ext and hides like and
        // comment for that row.
        if(item.getShare_type_id().equals("0")){
            holder.ll_share_item.setVisibility(View.GONE);
            holder.ll_praise.setVisibility(View.VISIBLE);
            holder.ll_comment.setVisibility(View.VISIBLE);
        }else{
            holder.ll_share_item.setVisibility(View.VISIBLE);
            ImageUtils.displayImage(holder.iv_cover,item.getShare_ext().getCover(),R.drawable.pic_default_diary);
            holder.tv_title.setText(item.getShare_ext().getTitle());
            holder.ll_praise.setVisibility(View.GONE);
            holder.ll_comment.setVisibility(View.GONE);
        }
        return convertView;

    }

    /**
     * Holds a row's child views, found once when the row is inflated and reused on every later
     * bind of that row.
     */
    public static class ViewHolder {
        FrameLayout headerImageLayout;
        ImageView headerIconImageView;
        TextView usernameTextView;
        TextView descTextView;
        ImageView iv_imageone;
        ImageView iv_imagetwo;
        ImageView iv_imagethree;
        TextView tv_comment_number;
        TextView tv_date;
        TextView tv_fish_place_name;
        TextView tv_praise_number;
        LinearLayout ll_fishing_place;
        ImageView iv_more;
        LinearLayout ll_comment;
        LinearLayout ll_praise;
        LinearLayout ll_imagelist;
        TextView tv_title;
        ImageView iv_cover;
        ImageView iv_praise;
        LinearLayout ll_share_item;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Opens the post with request code 0, the same code the row click uses, but without
        // jumpFlag or Utils.setItem.
        case R.id.ll_comment:
            if (v.getTag() instanceof MblogGetMblogListResultDataItem) {
                MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) v
                        .getTag();
                if (item != null) {

                    Intent intent = new Intent();
                    intent.putExtra("id", item.getMblog_id());
                    intent.putExtra("images",
                            (Serializable) (item.getImages()));
                    intent.putExtra("itemtypeid", 40);
                    intent.putExtra("item", item);
                    intent.setClass(mContext, MblogDetailActivity.class);
                    activity.startActivityForResult(intent, 0);
                }
            }
            break;
        // Liking needs a login; the inner break leaves the switch before praise runs.
        case R.id.ll_praise:
            if (v.getTag() instanceof MblogGetMblogListResultDataItem) {
                MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) v
                        .getTag();
                if (item != null) {
                    if (!AccountKeeper.isLogin()) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        break;
                    }
                    praise(item, v);
                }
            }
            break;
        case R.id.headerImageLayout:
            if (v.getTag() instanceof MblogGetMblogListResultDataItem) {
                MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) v
                        .getTag();
                if (item != null) {
                    Intent intent = new Intent();
                    // Tapping one's own avatar opens MyTianxianActivity with CLEAR_TOP and
                    // NEW_TASK flags; tapping anyone else's opens UserDetailInfoActivity with that
                    // uid.
                    if (item.getUid() == AccountKeeper.readUid()) {
                        intent.setClass(mContext, MyTianxianActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        intent.putExtra("uid", item.getUid());
                        intent.setClass(mContext, UserDetailInfoActivity.class);
                    }

                    mContext.startActivity(intent);
                }
            }
            break;
        case R.id.ll_share_item:
            if (v.getTag() instanceof MblogGetMblogListResultDataItem) {
                MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) v
                        .getTag();
                if (item != null) {
                    // The share card's url is handed to PushUrlUtils.paserPushUrl along with
                    // false.
                    PushUrlUtils.paserPushUrl(mContext,item.getShare_ext().getUrl(), false);
                }
            }
            break;
        case R.id.ll_fishing_place:
            if (v.getTag() instanceof MblogGetMblogListResultDataItem) {
                MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) v
                        .getTag();
                if (item != null) {
                    Intent intent = new Intent();
                    intent.putExtra("title", item.getItemname());
                    // itemid is a string and is parsed as an int here; getView attaches this
                    // listener only when neither itemid nor itemtypeid is "0".
                    intent.putExtra("id", Integer.parseInt(item.getItemid()));
                    intent.setClass(mContext, DiaodianDetailActivity.class);
                    mContext.startActivity(intent);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Sends a like or unlike for one post, chosen by its current islike: non-zero posts to
     * deleteLikeMblog, zero posts to createLikeMblog. The progress dialog shown here is hidden by
     * the handler branch the callback triggers. Example: islike 0 and likes 5 sends
     * createLikeMblog, and success leads praiseSuccess to set islike 1 and likes 6.
     */
    private void praise(final MblogGetMblogListResultDataItem item,
            final View v) {
        AjaxParams params = new AjaxParams();
        params.put("mblog_id", item.getMblog_id() + "");
        String url = "/v1/mblog/createLikeMblog";
        if (item.getIslike() != 0) {
            activity.showProgressDialog("正在取消赞...");
            url = "/v1/mblog/deleteLikeMblog";

        } else {
            activity.showProgressDialog("正在添加赞...");
        }

        // The reply is parsed as a FavoriteCheckIsFavoriteResult and only status 0 counts as
        // success; other statuses and IOExceptions go through onFailure, which sends
        // PRAISEFAILURE. The callback changes no views itself and leaves that to the handler.
        HttpUtils.init().postV2(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {

                JsonParser jp;
                try {
                    jp = new JsonFactory().createJsonParser(t);
                    FavoriteCheckIsFavoriteResult result = new FavoriteCheckIsFavoriteResult(jp);
                    if (result != null && result.getStatus() == 0) {
                       // The tapped view travels as obj and the post in a Bundle under "item"; the
                       // PRAISESUCCESS branch reads them back from those two places.
                       Message message=handler.obtainMessage(PRAISESUCCESS,v);
                       Bundle bundle=new Bundle();
                       bundle.putSerializable("item", item);
                       message.setData(bundle);
                       handler.sendMessage(message);
                    } else {
                        String msg = result == null ? "" : result.getMessage();
                        onFailure(null, -1, msg);
                    }
                } catch (IOException e) {
                    onFailure(e, -1, "");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                handler.sendEmptyMessage(PRAISEFAILURE);
            }
        });
    }

    /**
     * Runs after the server accepted the toggle and flips local state to match: liked posts lose a
     * like and become unliked, unliked posts gain one. The icon and count are looked up inside v,
     * the tapped like area, not through the ViewHolder.
     */
    private void praiseSuccess(View v,MblogGetMblogListResultDataItem item) {
        activity.hideProgressDialog();
        if (item.getIslike() != 0) {
            activity.makeToast("已取消赞");
            item.setIslike(0);
            item.setLikes(item.getLikes() - 1);
            setPraise(false, v);
            TextView tv_praise_number = (TextView) v
                    .findViewById(R.id.tv_praise_number);
            tv_praise_number.setText(item.getLikes() + "");
        } else {
            activity.makeToast("已添加赞");
            item.setIslike(1);
            item.setLikes(item.getLikes() + 1);
            setPraise(true, v);
            TextView tv_praise_number = (TextView) v
                    .findViewById(R.id.tv_praise_number);
            tv_praise_number.setText(item.getLikes() + "");
        }

    }

    /**
     * Flips isfavorite after the server accepted the request; no row view changes, since the
     * favourite state reaches the UI only as the boolean passed when the next dialog is built.
     */
    private void collectSuccess(MblogGetMblogListResultDataItem item) {
        activity.hideProgressDialog();
        if (item.getIsfavorite() != 0) {
            activity.makeToast("已取消收藏");
            item.setIsfavorite(0);
        } else {
            activity.makeToast("已添加收藏");
            item.setIsfavorite(1);
        }
    }

    /**
     * Sets the like icon inside the given view, with the same drawable choice getView makes from
     * islike.
     */
    private void setPraise(boolean praise, View listItemView) {
        if (praise) {
            ((ImageView) (listItemView.findViewById(R.id.iv_praise)))
                    .setImageResource(R.drawable.icon_praise_selector);
        } else {
            ((ImageView) (listItemView.findViewById(R.id.iv_praise)))
                    .setImageResource(R.drawable.icon_praise_normal);
        }
    }

    /**
     * Replaced each time the more dialog is built; MyListener dismisses whichever dialog this
     * field last held.
     */
    private CustomDialog dialog;

    /**
     * Handles the dialog buttons for one post, using the post and list position captured when the
     * more button was tapped.
     */
    public class MyListener implements CustomDialog.MyDialogListener {
        private MblogGetMblogListResultDataItem item;
        private int position = -1;

        public MyListener(MblogGetMblogListResultDataItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v, Button bt_collect) {
            switch (v.getId()) {
            // Delete starts the request and dismisses at once; the list changes later, in the
            // request callback.
            case R.id.bt_delete:
                deleteMblog(item, position);
                dialog.dismiss();
                break;
            case R.id.bt_collect:
                // The dialog is dismissed before the request and the progress dialog takes its
                // place. The favourite request sends itemid with itemtypeid 40, the same type id
                // the detail intents send.
                dialog.dismiss();
                if (item != null) {

                    AjaxParams params = new AjaxParams();
                    params.put("itemid", item.getMblog_id() + "");
                    params.put("itemtypeid", 40 + "");
                    String url = "/v1/favorite/createFavorite";
                    // Non-zero isfavorite posts to deleteFavorite, zero to createFavorite;
                    // collectSuccess flips the flag with the same test.
                    if (item.getIsfavorite() != 0) {
                        activity.showProgressDialog("正在取消收藏...");
                        url = "/v1/favorite/deleteFavorite";

                    } else {
                        activity.showProgressDialog("正在添加收藏...");
                    }

                    HttpUtils.init().postV2(url, params,
                            new AjaxCallBack<String>() {
                                @Override
                                public void onSuccess(String t) {

                                    JsonParser jp;
                                    try {
                                        jp = new JsonFactory()
                                                .createJsonParser(t);
                                        FavoriteCheckIsFavoriteResult result = new FavoriteCheckIsFavoriteResult(
                                                jp);
                                        if (result != null
                                                && result.getStatus() == 0) {

                                           // The post travels as obj; the COLLECTSUCCESS branch
                                           // passes it to collectSuccess.
                                           handler.sendMessage(handler.obtainMessage(MblogListAdapter.COLLECTSUCCESS,item));
                                        } else {
                                            String msg = result == null ? ""
                                                    : result.getMessage();
                                            onFailure(null, -1, msg);
                                        }
                                    } catch (IOException e) {
                                        onFailure(e, -1, "");
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t, int errorNo,
                                        String strMsg) {
                                    handler.sendEmptyMessage(COLLECTFALIURE);
                                }
                            });
                }
                break;
            case R.id.bt_copy:
                // The raw post text is copied, without the newline replacement and emoticon
                // rendering applied in getView.
                ClipboardManager clipboard = (ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(item.getText());
                dialog.dismiss();
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.bt_report:
                report(item);
                dialog.dismiss();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Opens ReportActivity with the post id and report type "1".
     */
    public void report(MblogGetMblogListResultDataItem item) {
        Intent intent = new Intent();
        intent.putExtra("itemid", item.getMblog_id());
        intent.putExtra("reportTypeId", "1");
        intent.setClass(mContext,ReportActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Deletes the post through activity.mFinalHttp rather than HttpUtils. On status 0 it removes
     * the entry at position from the shared list, refreshes the rows and sends a broadcast with
     * the action string built below; every other outcome shows a toast.
     */
    public void deleteMblog(MblogGetMblogListResultDataItem item,final int position) {
        activity.showProgressDialog("加载中");
        AjaxParams params = new AjaxParams();
        params.put("mblog_id", item.getMblog_id() + "");
        activity.mFinalHttp.postV2("/v1/mblog/deleteMblog", params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        try {
                            JsonParser jp = new JsonFactory()
                                    .createJsonParser(t);
                            // The reply is parsed as a CommentGetDiaryCommentListResult only to
                            // read its status and message.
                            CommentGetDiaryCommentListResult result = new CommentGetDiaryCommentListResult(
                                    jp);
                            if (result != null && result.getStatus() == 0) {
                                activity.makeToast("删除成功");
                                activity.hideProgressDialog();
                                // remove(int) removes by index, so position must still point at
                                // the same post when the reply arrives.
                                datas.remove(position);
                                notifyDataSetChanged();
                                Intent intent=new Intent("com.telrelia.fishing_intent_mblog"); 
                                mContext.sendBroadcast(intent);

                            } else {
                                if (result != null) {
                                    onFailure(null, 0, result.getMessage());
                                } else {
                                    onFailure(null, 0, "");
                                }
                            }
                        } catch (IOException e) {
                            onFailure(null, 0, "");
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        activity.hideProgressDialog();
                        // An empty message falls back to a fixed toast text; otherwise the
                        // server's message is shown.
                        if (TextUtils.isEmpty(strMsg)) {
                            strMsg = "删除失败";
                        }
                        activity.makeToast(strMsg);
                    }
                });
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the adapter; the request callbacks post here, so state flips and view updates run on
     * that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // obj holds the tapped like view and the bundle's "item" entry the post, as packed in
            // praise.
            case PRAISESUCCESS:
                View v = (View) msg.obj;
                Bundle data = msg.getData();
                MblogGetMblogListResultDataItem item= (MblogGetMblogListResultDataItem) data.get("item");
                praiseSuccess(v,item);
                break;
            // Both failure codes hide the progress dialog and show the same fixed toast, whatever
            // message the request produced.
            case PRAISEFAILURE:
                activity.hideProgressDialog();
                activity.makeToast("加载失败");
                break;
            case COLLECTSUCCESS:
                MblogGetMblogListResultDataItem collectedItem=(MblogGetMblogListResultDataItem) msg.obj;
                collectSuccess(collectedItem);
                break;
            case COLLECTFALIURE:
                activity.hideProgressDialog();
                activity.makeToast("加载失败");
               break;
            }
        }
    };
}
