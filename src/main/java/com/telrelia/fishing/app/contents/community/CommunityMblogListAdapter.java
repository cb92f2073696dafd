/*
 * Backs a list of microblog posts. getView inflates a row or reuses one, fills it from the post at
 * that position, and stores that post as the tag on each clickable area so that one shared
 * MyOnclickListener can read it back on a tap. A praise tap flips the like state on screen at once
 * and then sends a create-like or delete-like request; a failed request flips it back and sends a
 * failure code to the handler. The more button opens a CustomDialog whose MyListener handles
 * favorite, copy, report and delete. Favorite results return through the handler, and a delete
 * removes the post from the shared list before the fragment is told.
 */
package com.telrelia.fishing.app.contents.community;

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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.FavoriteCheckIsFavoriteResult;
import com.telrelia.fishing.api.MblogGetMblogListResultDataItem;
import com.telrelia.fishing.app.content.mblog.CustomDialog;
import com.telrelia.fishing.app.content.mblog.MblogDetailActivity;
import com.telrelia.fishing.app.contents.MblogNodeDetailActivity;
import com.telrelia.fishing.app.contents.SBImage;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.account.UserDetailInfoActivity;
import com.telrelia.fishing.app.contents.mytianxia.MyTianxianActivity;
import com.telrelia.fishing.app.contents.pond.DiaodianDetailActivity;
import com.telrelia.fishing.app.push.PushUrlUtils;
import com.telrelia.fishing.main.activity.MainTabActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ExpressionUtil;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

/**
 * Each row shows the author, time, text, up to three thumbnails, an optional fishing place and
 * either praise and comment counts or a share card, depending on the post's share type.
 */
public class CommunityMblogListAdapter extends BaseAdapter
{
    private static final String TAG = "CommunityMblogListAdapter";
    /**
     * Post text equal to this marker makes the fishing-place row not clickable in getView.
     */
    private static final String NOT_SHOW = "不显示";
    /**
     * The constructor replaces this empty list with the caller's list, so additions and removals
     * are seen by both sides.
     */
    private List<MblogGetMblogListResultDataItem> datas = new ArrayList<MblogGetMblogListResultDataItem>();
    private Context mContext;
    private MainTabActivity mainTabActivity;
    /**
     * Post most recently bound by getView. Each call overwrites it, so it does not belong to any
     * one row.
     */
    private MblogGetMblogListResultDataItem item;
    /**
     * Item id and item type id arrive as strings, so they are compared with equals against this
     * value rather than as numbers.
     */
    private final static String ZERO = "0";
    /**
     * Holds the most recently shown more dialog; MyListener dismisses whatever this field holds
     * when one of its buttons is handled.
     */
    private CustomDialog dialog;
    /**
     * Receives report and delete requests from the more dialog.
     */
    private CommunityMblogFragment communityMblogFragment;


    /**
     * Keeps the list reference it is given, not a copy. The caller must call notifyDataSetChanged
     * after changing that list so that getCount and getView stay in step with it.
     */
    public CommunityMblogListAdapter(List<MblogGetMblogListResultDataItem> datas,Context context,MainTabActivity mainTabActivit,CommunityMblogFragment communityMblogFragment)
    {
        this.datas = datas;
        this.mContext = context;
        this.mainTabActivity=mainTabActivit;
        this.communityMblogFragment=communityMblogFragment;
    }

    @Override
    public int getCount()
    {
        return datas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Returns the position as the id, so ids shift when a post above is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // Kept in the field as well as used here, since MyListener's favorite branch checks this
        // field.
        item = datas.get(position);

        // First use of a row inflates the layout and caches every child view in a ViewHolder kept
        // as the row's tag. Reused rows skip the findViewById lookups.
        if (convertView == null)
        {
            viewHolder  = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_in_mblog_activity, null);

            viewHolder.headerImageLayout = (FrameLayout) convertView.findViewById(R.id.headerImageLayout);
            viewHolder.ll_comment=(LinearLayout)convertView.findViewById(R.id.ll_comment);
            viewHolder.ll_praise=(LinearLayout)convertView.findViewById(R.id.ll_praise);
            viewHolder.iv_more=(ImageView)convertView.findViewById(R.id.iv_more);
            viewHolder.ll_share_item=(LinearLayout)convertView.findViewById(R.id.ll_share_item);
            viewHolder.ll_fishing_place=(LinearLayout)convertView.findViewById(R.id.ll_fishing_place);
            viewHolder.headerIconImageView = (ImageView) convertView.findViewById(R.id.headerIconImageView);
            viewHolder.usernameTextView = (TextView) convertView.findViewById(R.id.usernameTextView);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_comment_number = (TextView) convertView.findViewById(R.id.tv_comment_number);
            viewHolder.tv_fish_place_name=(TextView)convertView.findViewById(R.id.tv_fish_place_name);
            viewHolder.descTextView = (TextView) convertView.findViewById(R.id.descTextView);
            viewHolder.ll_imagelist = (LinearLayout) convertView.findViewById(R.id.ll_imagelist);
            viewHolder.iv_praise = (ImageView) convertView.findViewById(R.id.iv_praise);
            viewHolder.iv_imageone = (ImageView) convertView.findViewById(R.id.iv_imageone);
            viewHolder.iv_imagetwo = (ImageView) convertView.findViewById(R.id.iv_imagetwo);
            viewHolder.iv_imagethree = (ImageView) convertView.findViewById(R.id.iv_imagethree);
            viewHolder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
            viewHolder.iv_cover=(ImageView)convertView.findViewById(R.id.iv_cover);
            viewHolder.tv_praise_number = (TextView) convertView.findViewById(R.id.tv_praise_number);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The listener is created once, on the first getView call, and it keeps the ViewHolder of
        // that first row. Every later row shares this instance and gets the post for each click
        // from the tapped view's tag.
        if (myOnclickListener == null)
        {
            myOnclickListener = new MyOnclickListener(viewHolder);
        }
        viewHolder.ll_praise.setOnClickListener(myOnclickListener);
        viewHolder.headerImageLayout.setOnClickListener(myOnclickListener);
        viewHolder.ll_comment.setOnClickListener(myOnclickListener);
        viewHolder.iv_more.setOnClickListener(myOnclickListener);
        viewHolder.ll_share_item.setOnClickListener(myOnclickListener);
        viewHolder.ll_fishing_place.setOnClickListener(myOnclickListener);
        ImageUtils.displayImageRoundCorner(viewHolder.headerIconImageView, item.getAvatar(), R.drawable.ic_header_default);
        viewHolder.usernameTextView.setText(item.getNickname());
        // create_dateline is passed as a Unix timestamp and comes back as a recent-time text for
        // display.
        viewHolder.tv_date.setText(TimeUtils.getRecentTimeDisplayOfUnixTimestamp(item.getCreate_dateline()));
        viewHolder.tv_comment_number.setText(item.getComments() + "");
        // With no place name the whole place row is hidden; otherwise it shows the name.
        if(TextUtils.isEmpty(item.getItemname()))
        {
            viewHolder.ll_fishing_place.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.ll_fishing_place.setVisibility(View.VISIBLE);
            viewHolder.tv_fish_place_name.setText(item.getItemname() + "");
        }
        // The name is drawn dark when both the item id and the type id are "0" but a name exists,
        // and blue in every other case. For example, itemid "0", itemtypeid "0" and a name of "X"
        // give dark text.
        if(item.getItemid().equals(ZERO)&&item.getItemtypeid().equals(ZERO)&&!TextUtils.isEmpty(item.getItemname()))
        {
            viewHolder.tv_fish_place_name.setTextColor(mContext.getResources().getColor(R.color.text_dark_color));
        }
        else
        {
            viewHolder.tv_fish_place_name.setTextColor(mContext.getResources().getColor(R.color.text_blue_color));
        }
        // This has to run after setOnClickListener above, because that call makes the view
        // clickable again. If either id is "0" or the text is the marker, taps are ignored, which
        // keeps the parseInt in the click branch away from an id of "0".
        if(item.getItemid().equals(ZERO)||item.getItemtypeid().equals(ZERO)||item.getText().equals(NOT_SHOW))
            viewHolder.ll_fishing_place.setClickable(false);
        else
            viewHolder.ll_fishing_place.setClickable(true);
        // The pattern is a character class, so every newline and every literal plus sign becomes
        // one space. For example, "a\n\nb+c" becomes "a  b c", with two spaces.
        String text = item.getText().replaceAll("[\\n+]", " ");
        // The pattern matches bracketed runs of ASCII letters, digits or CJK ideographs, such as
        // "[abc1]". ExpressionUtil receives it together with the text and returns the spannable
        // that is shown.
        SpannableString resultText = ExpressionUtil.getExpressionString(mContext, text, "\\[[a-zA-Z0-9\u4E00-\u9FA5]+\\]");
        viewHolder.descTextView.setText(resultText);
        viewHolder.tv_praise_number.setText(item.getLikes() + "");
        // Any non-zero islike counts as liked.
        setPraise(item.getIslike() != 0, viewHolder.iv_praise);

        // Tags are reset on every bind so that a reused row's click areas point at the post now
        // shown rather than at the one it showed before.
        viewHolder.headerImageLayout.setTag(item);
        viewHolder.ll_comment.setTag(item);
        viewHolder.ll_praise.setTag(item);
        viewHolder.iv_more.setTag(item);
        viewHolder.ll_fishing_place.setTag(item);


        // A null or empty image list hides the whole thumbnail strip.
        if (item.getImages() != null && item.getImages().size() > 0)
        {
            viewHolder.ll_imagelist.setVisibility(View.VISIBLE);
            int len = item.getImages().size();
            // Unused slots are made INVISIBLE rather than GONE, so they still take their space and
            // the visible thumbnails keep their width. A count of three or more shows all three
            // slots, and images past the third are not shown.
            if (len == 1)
            {
                viewHolder.iv_imageone.setVisibility(View.VISIBLE);
                viewHolder.iv_imagetwo.setVisibility(View.INVISIBLE);
                viewHolder.iv_imagethree.setVisibility(View.INVISIBLE);
            }
            else if (len == 2)
            {
                viewHolder.iv_imageone.setVisibility(View.VISIBLE);
                viewHolder.iv_imagetwo.setVisibility(View.VISIBLE);
                viewHolder.iv_imagethree.setVisibility(View.INVISIBLE);
            }
            else
            {
                viewHolder.iv_imageone.setVisibility(View.VISIBLE);
                viewHolder.iv_imagetwo.setVisibility(View.VISIBLE);
                viewHolder.iv_imagethree.setVisibility(View.VISIBLE);
            }
            // A slot gets its click listener and thumbnail only when the post has that many
            // images. For example, two images fill slots one and two and leave slot three
            // untouched.
            if(len>0)
            {
                // The final position is captured and the image list is read from datas when the
                // tap happens. The viewer gets the tapped index and the full list, not just the
                // thumbnail.
                viewHolder.iv_imageone.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("index",0);
                        intent.putExtra("url",(Serializable)datas.get(position).getImages());
                        intent.setClass(mContext, MblogNodeDetailActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                // getMin supplies the thumbnail URL, and the diary placeholder is shown until it
                // loads or if it fails.
                ImageUtils.displayImage(viewHolder.iv_imageone, item.getImages().get(0).getMin(), R.drawable.pic_default_diary);
            }
            if(len>1)
            {
                viewHolder.iv_imagetwo.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("index",1);
                        intent.putExtra("url",(Serializable)datas.get(position).getImages());
                        intent.setClass(mContext, MblogNodeDetailActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                ImageUtils.displayImage(viewHolder.iv_imagetwo, item.getImages().get(1).getMin(), R.drawable.pic_default_diary);
            }
            if(len>2)
            {
                viewHolder.iv_imagethree.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("index",2);
                        intent.putExtra("url",(Serializable)datas.get(position).getImages());
                        intent.setClass(mContext, MblogNodeDetailActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                ImageUtils.displayImage(viewHolder.iv_imagethree, item.getImages().get(2).getMin(), R.drawable.pic_default_diary);
            }
        }
        else
        {
            viewHolder.ll_imagelist.setVisibility(View.GONE);
        }
        viewHolder.ll_share_item.setTag(item);
        // Share type "0" is a plain post: the share card is hidden and praise and comment are
        // shown. Any other value shows the cover and title from share_ext and hides praise and
        // comment. The visibility is set both ways because the row may be reused.
        if(item.getShare_type_id().equals("0"))
        {
            viewHolder.ll_share_item.setVisibility(View.GONE);
            viewHolder.ll_praise.setVisibility(View.VISIBLE);
            viewHolder.ll_comment.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.ll_share_item.setVisibility(View.VISIBLE);
            ImageUtils.displayImage(viewHolder.iv_cover, item.getShare_ext().getCover(), R.drawable.pic_default_diary);
            viewHolder.tv_title.setText(item.getShare_ext().getTitle());
            viewHolder.ll_praise.setVisibility(View.GONE);
            viewHolder.ll_comment.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * These codes tag the messages that the network callbacks post to the handler below.
     */
    protected static final int PRAISESUCCESS = 3;
    protected static final int PRAISEFAILURE = 4;
    protected static final int COLLECTSUCCESS = 5;
    protected static final int COLLECTFALIURE = 6;
    protected static final int ERRORDATA = 2;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the adapter.
     * Network callbacks post here so that toasts and dialog changes run on that thread.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case COLLECTSUCCESS:
                    // Receives the exact post whose favorite request succeeded and applies the
                    // flip to that post.
                    collectSuccess((MblogGetMblogListResultDataItem)msg.obj);
                    break;
                case COLLECTFALIURE:
                    mainTabActivity.hideProgressDialog();
                    mainTabActivity.makeToast("加载失败");
                    break;
                case PRAISEFAILURE:
                    mainTabActivity.makeToast("操作失败");
                    break;
            }
        };
    };

    /**
     * Chooses the filled or the plain praise icon; the counter text is set separately by the
     * caller.
     */
    private void setPraise(boolean praise, ImageView iv_praise)
    {
        if(praise)
        {
            iv_praise.setImageResource(R.drawable.icon_praise_selector);

        }
        else
            iv_praise.setImageResource(R.drawable.icon_praise_normal);

    }

    /**
     * 点赞的方法
     */
    private void praise(final MblogGetMblogListResultDataItem item, final ViewHolder viewHolder)
    {
        // The post id is sent as a string form field.
        AjaxParams params = new AjaxParams();
        params.put("mblog_id", item.getMblog_id()+"");
        String url = "/v1/mblog/createLikeMblog";
        // The endpoint is chosen before praiseSuccess flips islike. Swapping these two steps would
        // send the opposite request. For example, islike 1 with 5 likes picks the delete endpoint,
        // and the screen at once shows 4 likes, not liked.
        if(item.getIslike()!=0)
            url = "/v1/mblog/deleteLikeMblog";
        // The screen is updated before the response arrives, so the user sees the change at once.
        praiseSuccess(viewHolder, item);
        HttpUtils.init().postV2(url, params, new AjaxCallBack<String>()
        {
            @Override
            public void onSuccess(String t)
            {
                try
                {
                    // The reply is parsed with the favorite-check result type, and only status 0
                    // counts as success.
                    FavoriteCheckIsFavoriteResult result = new FavoriteCheckIsFavoriteResult(new JsonFactory().createJsonParser(t));
                    if (result != null && result.getStatus() == 0)
                    {
                        // Sends the holder as obj and the post in a bundle under "item".
                        final Message message = handler.obtainMessage(PRAISESUCCESS,viewHolder);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("item",item);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                    else
                    {
                        // A non-zero status takes the same rollback path as a transport error, so
                        // the undo lives in one place.
                        onFailure(null, -1, result == null ? "" : result.getMessage());
                    }
                }
                catch (IOException e)
                {
                    onFailure(e, -1, "");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                // Calling the toggle a second time undoes the change made before the request. In
                // the example above, the post goes back to 5 likes and liked.
                praiseSuccess(viewHolder, item);
                handler.sendEmptyMessage(PRAISEFAILURE);
            }
        });
    }
    private MyOnclickListener myOnclickListener;
    /**
     * Dispatches on the id of the tapped view. In every branch the instanceof check also rejects a
     * null tag before the post is used.
     */
    class MyOnclickListener implements View.OnClickListener
    {
        private ViewHolder viewHolder;
        public MyOnclickListener(ViewHolder viewHolder)
        {
            this.viewHolder=viewHolder;

        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {

                // Opens post detail with the id, the images, type id 40 and the whole post object.
                case R.id.ll_comment:
                    if (v.getTag() instanceof MblogGetMblogListResultDataItem)
                    {
                        MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) v.getTag();
                        if (item != null)
                        {
                            Intent intent = new Intent();
                            intent.putExtra("id", item.getMblog_id());
                            intent.putExtra("images", (Serializable) item.getImages());
                            intent.putExtra("itemtypeid", 40);
                            intent.putExtra("item", item);
                            intent.setClass(mContext, MblogDetailActivity.class);
                            mContext.startActivity(intent);

                        }
                    }
                    break;

                // A guest is sent to login. A logged-in user goes through praise, which changes
                // the like state on screen and on the server.
                case R.id.ll_praise:
                    if (v.getTag() instanceof MblogGetMblogListResultDataItem)
                    {
                        MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) v.getTag();
                        if (item != null)
                        {
                            if (!AccountKeeper.isLogin())
                            {
                                Intent intent = new Intent();
                                intent.setClass(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            }
                            else
                            {
                                // Passes the ViewHolder captured when this listener was created;
                                // praiseSuccess writes the icon and count into that holder's
                                // views.
                                praise(item, viewHolder);
                            }

                        }
                    }
                    break;
                // A tap on your own avatar opens the personal page with CLEAR_TOP and NEW_TASK.
                // Anyone else's avatar opens user detail with that uid.
                case R.id.headerImageLayout:
                    if (v.getTag() instanceof MblogGetMblogListResultDataItem)
                    {
                        MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) v.getTag();
                        if (item != null)
                        {
                            Intent intent = new Intent();
                            if (item.getUid() == AccountKeeper.readUid())
                            {
                                intent.setClass(mContext, MyTianxianActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            else
                            {
                                intent.putExtra("uid", item.getUid());
                                intent.setClass(mContext, UserDetailInfoActivity.class);
                            }
                            mContext.startActivity(intent);

                        }
                    }
                    break;
                // Login is required first. Your own post gets a dialog with the delete label, any
                // other post gets one with the report label, and both get the current favorite
                // state, where only the value 1 counts as favorited.
                case R.id.iv_more:
                    if (v.getTag() instanceof MblogGetMblogListResultDataItem)
                    {
                        MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) v.getTag();
                        if (item != null)
                        {
                            if (!AccountKeeper.isLogin())
                            {
                                Intent intent = new Intent();
                                intent.setClass(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            }
                            else
                            {
                                if(item.getUid()==AccountKeeper.readUid())
                                {
                                    // Each dialog gets a new MyListener bound to this post, so its
                                    // buttons act on the post that was tapped.
                                    dialog=new CustomDialog(mContext, R.style.dialog_exit_style, new MyListener(item), "删除", item.getIsfavorite() == 1 ? true : false,mainTabActivity);
                                }
                                else
                                {
                                    dialog=new CustomDialog(mContext, R.style.dialog_exit_style, new MyListener(item), "举报", item.getIsfavorite() == 1 ? true : false,mainTabActivity);
                                }
                                dialog.show();
                            }

                        }
                    }
                    break;
                case R.id.ll_share_item:
                    if (v.getTag() instanceof MblogGetMblogListResultDataItem)
                    {
                        MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) v.getTag();
                        if (item != null)
                        {
                            // Passes the share URL to PushUrlUtils with the flag false; the share
                            // card is visible only for non-zero share types.
                            PushUrlUtils.paserPushUrl(mContext, item.getShare_ext().getUrl(), false);

                        }
                    }
                    break;
                case R.id.ll_fishing_place:
                    if (v.getTag() instanceof MblogGetMblogListResultDataItem)
                    {
                        MblogGetMblogListResultDataItem item = (MblogGetMblogListResultDataItem) v.getTag();
                        if (item != null)
                        {
                            Intent intent=new Intent();
                            intent.putExtra("title", item.getItemname());
                            // parseInt throws NumberFormatException on a non-numeric id. The
                            // clickable check in getView blocks only an id of "0".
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

    }
    /**
     * 点赞后立即更新点赞状态和数量
     */
    private void praiseSuccess(final ViewHolder viewHolder, MblogGetMblogListResultDataItem item)
    {
        if(item.getIslike()!=0)
        {
            item.setIslike(0);
            item.setLikes(item.getLikes()-1);
            setPraise(false,viewHolder.iv_praise);
            viewHolder.tv_praise_number.setText(item.getLikes()+"");
        }
        else
        {
            item.setIslike(1);
            item.setLikes(item.getLikes()+1);
            setPraise(true,viewHolder.iv_praise);
            viewHolder.tv_praise_number.setText(item.getLikes()+"");
        }
        // Makes the visible rows bind again from the data, so the shown counts follow the post
        // objects whatever holder was written above.
        notifyDataSetChanged();

    }

    /**
     * Runs on the handler thread. It hides the progress dialog that MyListener opened, then flips
     * isfavorite and shows a toast for the new state.
     */
    private void collectSuccess(MblogGetMblogListResultDataItem mblogGetMblogListResultDataItem)
    {
        mainTabActivity.hideProgressDialog();
        if(mblogGetMblogListResultDataItem.getIsfavorite()!=0)
        {
            mainTabActivity.makeToast("已取消收藏");
            mblogGetMblogListResultDataItem.setIsfavorite(0);
        }
        else
        {
            mainTabActivity.makeToast("已添加收藏");
            mblogGetMblogListResultDataItem.setIsfavorite(1);
        }
    }



    /**
     * Static so that it holds no adapter reference; one instance is stored in each inflated row's
     * tag.
     */
    public static class ViewHolder
    {
        FrameLayout headerImageLayout;
        ImageView headerIconImageView;
        TextView usernameTextView;
        TextView tv_date;
        TextView tv_comment_number;
        TextView descTextView;
        LinearLayout ll_imagelist;
        LinearLayout ll_comment;
        LinearLayout ll_praise;
        ImageView iv_more;
        ImageView iv_imageone,iv_imagetwo,iv_imagethree;
        ImageView iv_praise;
        TextView tv_praise_number;
        LinearLayout ll_share_item;
        TextView tv_title;
        ImageView iv_cover;
        LinearLayout ll_fishing_place;
        TextView tv_fish_place_name;
    }

    /**
     * 更多对话框中各按钮的处理
     */
    public class MyListener implements CustomDialog.MyDialogListener
    {
        private MblogGetMblogListResultDataItem  mblogGetMblogListResultDataItem;
        public MyListener(MblogGetMblogListResultDataItem mblogGetMblogListResultDataItem)
        {
            this.mblogGetMblogListResultDataItem=mblogGetMblogListResultDataItem;
        }
        @Override
        public void onClick(View v, Button bt_collect)
        {
            switch (v.getId())
            {
                case R.id.bt_collect:// 收藏
                    dialog.dismiss();
                    // item here is the adapter field last set by getView, not this listener's
                    // post, which the request itself uses.
                    if (item != null)
                    {
                        AjaxParams params = new AjaxParams();
                        params.put("itemid", mblogGetMblogListResultDataItem.getMblog_id()+"");
                        // Type id 40 is the same value the comment branch sends with a post.
                        params.put("itemtypeid", "40");
                        String url = "/v1/favorite/createFavorite";
                        // The endpoint and the progress text depend on the current favorite state.
                        // The progress dialog stays up until collectSuccess or the failure code
                        // hides it.
                        if (mblogGetMblogListResultDataItem.getIsfavorite() != 0)
                        {
                            mainTabActivity.showProgressDialog("正在取消收藏...");
                            url = "/v1/favorite/deleteFavorite";
                        }
                        else
                            mainTabActivity.showProgressDialog("正在添加收藏...");
                        HttpUtils.init().postV2(url, params, new AjaxCallBack<String>()
                        {
                            @Override
                            public void onSuccess(String t)
                            {
                                try
                                {
                                    FavoriteCheckIsFavoriteResult result = new FavoriteCheckIsFavoriteResult(new JsonFactory().createJsonParser(t));
                                    if (result != null && result.getStatus() == 0)
                                    {
                                        // Passes this listener's own post as obj, so
                                        // collectSuccess flips the post the request was about.
                                        Message msg = handler.obtainMessage(COLLECTSUCCESS, MyListener.this.mblogGetMblogListResultDataItem);
                                        handler.sendMessage(msg);
                                    }
                                    else
                                    {
                                        // A non-zero status is sent to onFailure, so the progress
                                        // dialog is still hidden on a rejected request.
                                        onFailure(null, -1, result == null ? "" : result.getMessage());
                                    }
                                }
                                catch (IOException e)
                                {
                                    onFailure(e, -1, "");
                                }

                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg)
                            {
                                handler.sendEmptyMessage(COLLECTFALIURE);
                            }
                        });
                    }
                    break;
                case R.id.bt_copy:// 复制
                    // Uses the older android.text ClipboardManager and copies the raw post text,
                    // without the newline replacement done in getView.
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(mblogGetMblogListResultDataItem.getText());
                    dialog.dismiss();
                    Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.bt_report:// 举报
                    communityMblogFragment.report(mblogGetMblogListResultDataItem);
                    dialog.dismiss();
                    break;
                case R.id.bt_delete://删除
                    // Removes the post from the shared list by equals and redraws before the
                    // fragment is called, so the row disappears whatever deleteMblog then does.
                    datas.remove(mblogGetMblogListResultDataItem);
                    notifyDataSetChanged();
                    communityMblogFragment.deleteMblog(mblogGetMblogListResultDataItem);
                    dialog.dismiss();
                    break;
            }
        }

    }
}
