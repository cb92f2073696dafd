/*
 * Loads the comments on one post or diary from the server a page at a time and shows them as list
 * rows. getMoreData picks an endpoint from itemtypeid and sends the page index and the begin_value
 * cursor. The async callback never touches the list directly: it posts the parsed result or an
 * error code to the Handler. The Handler appends the page, stores the new cursor and page size,
 * and resets the adapter's data. reloadData empties the list and cursor so the next load starts
 * again from the first page, and tapping an avatar opens that user's detail screen.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.CommentDiaryCommentListResultDataItem;
import com.telrelia.fishing.api.CommentGetDiaryCommentListResult;
import com.telrelia.fishing.app.content.mblog.MblogDetailActivity;
import com.telrelia.fishing.app.contents.account.UserDetailInfoActivity;
import com.telrelia.fishing.app.contents.diary.DiaryCommentActivity;
import com.telrelia.fishing.utils.ExpressionUtil;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class MblogCommentAdapter extends BaseListAdapter<CommentDiaryCommentListResultDataItem> implements
        View.OnClickListener {
    protected static final String TAG = "MblogCommentAdapter";
    /**
     * Id of the commented item; getMoreData sends it as node_id, itemid or diary_id depending on
     * itemtypeid.
     */
    private int id;
    private int itemtypeid;
    /**
     * Holds every page loaded so far. Its size drives the next page_index, and only reloadData
     * clears it.
     */
    private ArrayList<CommentDiaryCommentListResultDataItem> data = new ArrayList<CommentDiaryCommentListResultDataItem>();
    /**
     * Cursor returned by the server with each page and sent back as begin_value on the next
     * request.
     */
    private int beginValue = 0;
    private boolean useCache = true;
    private MblogDetailActivity mblogDetailActivity;

    public MblogCommentAdapter(Context context, int id, int itemtypeid, MblogDetailActivity mblogDetailActivity) {
        super(context);
        this.id = id;
        this.itemtypeid = itemtypeid;
        this.mState = AdapterState.STATE_LOADING;
        this.mblogDetailActivity = mblogDetailActivity;
    }

    @Override
    public void reloadData() {
        // Both are cleared before the base reload, so the request it triggers computes page_index
        // 0 and begin_value 0.
        data.clear();
        beginValue = 0;
        super.reloadData();
    }

    public void setLoadText(int Rid) {
        setLoadTextId(Rid);
    }

    public void setErrorId(int Rid) {
        setErrorTextId(Rid);
    }

    /**
     * Passing true clears useCache before reloading; false leaves the flag as it was.
     */
    public void reloadData(boolean refresh) {
        if (refresh) {
            this.useCache = false;
        }
        this.reloadData();
    }

    @Override
    public View createNormalView(Context context, int position, View convertView,
            CommentDiaryCommentListResultDataItem item) {
        if (convertView == null) {
            // A recycled view is reused as is. Only a null convertView inflates a layout, and
            // itemtypeid 40 selects the mblog comment row.
            if (itemtypeid == 40) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.list_item_in_mblog_detail_comment_activity, null, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_in_diary_comment, null, false);
            }
        }
        ImageView headerImageView = (ImageView) convertView.findViewById(R.id.headerImageView);
        ImageUtils.displayImage(headerImageView, item.getAvatar(), R.drawable.ic_header_default);
        // The avatar carries its item as the tag, so the adapter's shared onClick can recover
        // which user was tapped.
        headerImageView.setOnClickListener(this);
        headerImageView.setClickable(true);
        headerImageView.setTag(item);

        ((TextView) convertView.findViewById(R.id.nicknameTextView)).setText(item.getNickname());
        ((TextView) convertView.findViewById(R.id.dateTextView)).setText(TimeUtils.getDateTimeOfUnixTimestamp(item
                .getDateline()));

        // Bracketed tokens made of ASCII letters, digits or CJK ideographs are handed to
        // ExpressionUtil, which returns a SpannableString.
        SpannableString text = ExpressionUtil.getExpressionString(context, item.getContent(),
                "\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]");
        ((TextView) convertView.findViewById(R.id.contentTextView)).setText(text);

        // A reply needs both a target nickname and a non-zero parentid. It then replaces the
        // content text set just above with prefix, nickname, colon and content, with the tokens
        // parsed again over the whole string.
        if (!TextUtils.isEmpty(item.getTonickname()) && item.getParentid() != 0) {
            SpannableString replyText = ExpressionUtil.getExpressionString(context,
                    context.getString(R.string.reply) + item.getTonickname() + ":" + item.getContent(),
                    "\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]");
            // The expression string is copied so the colour span can be laid over it. For a
            // three-character nickname the span runs from index 2 up to, but not including, index
            // 6.
            SpannableString colorText = new SpannableString(replyText);
            // highlight the nickname of the user being replied to
            colorText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.action_bar_bg)), 2, 3
                    + item.getTonickname().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            ((TextView) convertView.findViewById(R.id.contentTextView)).setText(colorText);
        }
        return convertView;
    }

    /**
     * Stays -1 until the first page arrives. The first request sends 0 / -1 = 0 as page_index.
     */
    private int pageSize = -1;

    @Override
    protected void getMoreData(FinalHttp mFinalHttp) {
        AjaxParams params = new AjaxParams();
        // With 40 items loaded and a server page size of 20, this sends page_index 2.
        params.put("page_index", "" + this.data.size() / (pageSize));
        params.put("begin_value", "" + beginValue);

        String url = "/v1/comment/getDiaryCommentList";
        // Type 29 reads diary node comments; types 2, 11 and 40 use the generic list keyed by
        // itemtypeid and itemid; any other type is treated as a diary id.
        if (itemtypeid == 29) {
            url = "/v1/comment/getDiaryNodeCommentList";
            params.put("node_id", "" + id);
        } else if (itemtypeid == 2 || itemtypeid == 11 || itemtypeid == 40) {
            url = "/v1/comment/getCommentList";
            params.put("itemtypeid", "" + itemtypeid);
            params.put("itemid", "" + id);
        } else {
            params.put("diary_id", "" + id);
        }

        mFinalHttp.getV2(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                try {
                    CommentGetDiaryCommentListResult getDiaryCommentListResult = new CommentGetDiaryCommentListResult(
                            new JsonFactory().createJsonParser(t));
                    // Only status 0 counts as success. A null result or any other status posts
                    // ERRORDATA.
                    if (getDiaryCommentListResult != null && (getDiaryCommentListResult.getStatus() == 0)) {

                        handler.sendMessage(handler.obtainMessage(HAVEDATA, getDiaryCommentListResult));
                    } else {
                        handler.sendEmptyMessage(ERRORDATA);
                    }
                } catch (IOException e) {
                    // A parse failure takes the same path as a network failure, so the list shows
                    // its error state.
                    this.onFailure(e, -1, "");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                handler.sendEmptyMessage(ERRORDATA);
            }
        });
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs the adapter, so the
     * list and state updates below run there, not on the HTTP callback thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case HAVEDATA:
                CommentGetDiaryCommentListResult getDiaryCommentListResult = (CommentGetDiaryCommentListResult) msg.obj;
                // Cursor and page size are stored before the items are appended, so the next
                // getMoreData uses this response's values.
                beginValue = getDiaryCommentListResult.getData().getBeginValue();

                pageSize = getDiaryCommentListResult.getData().getPageSize();
                data.addAll(getDiaryCommentListResult.getData().getList());

                setState(AdapterState.STATE_NORMAL);
                setMaxCount(getDiaryCommentListResult.getData().getTotalCount());
                resetData(data);
                // True only while less than one full page is loaded. For example, 7 items with a
                // page size of 20 gives 7 / 20 = 0, and the activity then sizes the comment footer
                // from the total count.
                if (data.size() / (pageSize) == 0) {
                    mblogDetailActivity.setLVCommentFootHeight(getDiaryCommentListResult.getData().getTotalCount());
                }
                break;
            case ERRORDATA:
                setState(AdapterState.STATE_ERROR);
                break;
            default:
                break;
            }
        }
    };

    protected static final int HAVEDATA = 1001;

    protected static final int ERRORDATA = 1003;

    @Override
    public void onClick(View v) {
        // An avatar tap opens UserDetailInfoActivity with the tagged item's uid as the "uid"
        // extra.
        if (v.getId() == R.id.headerImageView) {
            if (v.getTag() instanceof CommentDiaryCommentListResultDataItem) {
                CommentDiaryCommentListResultDataItem item = (CommentDiaryCommentListResultDataItem) v.getTag();
                if (item != null) {
                    Intent intent = new Intent();
                    intent.putExtra("uid", item.getUid());
                    intent.setClass(mContext, UserDetailInfoActivity.class);
                    mContext.startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.commentLayout) {
            ((DiaryCommentActivity) mContext).showReplyTo((CommentDiaryCommentListResultDataItem) v.getTag());
        }
    }
}
