/*
 * Lists the comments of one item and lets the user post a new comment or a reply. The item's type
 * and id come from the launching intent. getViewData reads them and shows a cached page from
 * CommentCache, or asks MessageLogic to load one. The load result comes back as a broadcast, and
 * mHandler forwards it to getViewData again. Tapping a comment or a reply opens the input bar and
 * prefixes the text with a reply header; ReplyComment tracks that header's length, the nickname
 * and the text typed after it.
 */
package com.telrelia.fishing.app.contents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.AdapterState;
import com.telrelia.fishing.adapters.BaseListAdapter;
import com.telrelia.fishing.adapters.PageOnScrollListener;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.logics.MessageLogic;
import com.telrelia.fishing.beans.Comment;
import com.telrelia.fishing.beans.CommentInterface;
import com.telrelia.fishing.caches.CommentCache;
import com.telrelia.fishing.caches.VideoCache;
import com.telrelia.fishing.view.items.VideoCommentItem;

import java.util.List;

import net.tsz.afinal.FinalHttp;

/**
 * 评论Activity
 * 
 * 
 */
public class CommentActivity extends TitleBaseActivity implements VideoCommentItem.OnVideoCommentReplyClickListener {
    private ListView mList;
    /**
     * Message what 1 carries a comment-list bundle from the receiver, and getViewData reads the
     * type and id out of it again.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getViewData(msg.getData());
                    break;
            }

        }
    };

    private CommentAdapter mAdapter;
    private EditText mCommentEdit;
    private LinearLayout mCommentLayout;

    /**
     * Id of the commented item. -1 marks a missing id and makes getViewData close the screen.
     * Together with mCurrentType it forms the key for CommentCache and the adapter.
     */
    private int mCommentId;
    private int mCurrentType;

    private TextView mCommentPush;

    private ReplyComment mReplyComment;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.telrelia.get_comment_list_finish".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    if (bundle.getBoolean("com.telrelia.extra_success")) {
                        // The total count is set on the adapter right away. The list itself is
                        // rebound later, when the handler processes the message.
                        mAdapter.setMaxCount(bundle.getInt("com.telrelia.extra_max"));
                        Message msg = new Message();
                        msg.setData(bundle);
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    } else {
                        // On a failed load the screen shows an error toast and goes back.
                        setViewDataError();
                    }
                }
            } else if ("com.telrelia.send_comment_finish".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    if (bundle.getBoolean("com.telrelia.extra_success")) {
                        mCommentEdit.setText("");
                        mCommentLayout.setVisibility(View.GONE);
                        hideKeyboard(mCommentEdit);
                        makeToast(R.string.comment_success);

                        // The cached pages for this item are dropped before the new request, so
                        // the reload does not build on pages fetched before the new comment
                        // existed.
                        CommentCache.clearPage(MessageLogic.getCommentListKey(mCurrentType, mCommentId));
                        MessageLogic.getCommentList(getApplicationContext(), mFinalHttp, mCurrentType, mCommentId);
                        // Forgets the reply target, header length and typed text, so the next
                        // comment starts without a reply header.
                        mReplyComment.reset();

                        ((InputMethodManager) CommentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(CommentActivity.this.getCurrentFocus().getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        // On failure the bar becomes INVISIBLE rather than GONE, so it keeps its
                        // space in the layout.
                        mCommentLayout.setVisibility(View.INVISIBLE);
                        hideKeyboard(mCommentEdit);
                        makeToast(R.string.comment_failure);
                    }
                }
                // The progress dialog is hidden for both outcomes, including a send-finish
                // broadcast that has no extras.
                hideProgressDialog();
            }
        }
    };

    /**
     * 阻止删除输入框中的回复前缀
     */
    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returning true consumes the delete key while the text is no longer than the reply
            // header. With an 11-character header and 11 characters in the box, delete does
            // nothing; with 12 characters it passes through.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (((EditText) v).getText().toString().length() <= mReplyComment.mHeaderLength) {
                    return true;
                }
            }
            return false;
        }
    };
    /**
     * 适配输入框“回复： ”与输入内容
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (s != null) {
                // The send button appears only when the trimmed text is longer than the header.
                // For example, an 11-character header with 14 trimmed characters gives 3, so the
                // button is shown.
                if (s.toString().trim().length() - mReplyComment.mHeaderLength > 0) {
                    mCommentPush.setVisibility(View.VISIBLE);
                } else {
                    mCommentPush.setVisibility(View.GONE);
                }
                // Whatever follows the header becomes the comment to send. At or below the header
                // length there is no comment, so mComment is null.
                if (mReplyComment.mHeaderLength < s.length()) {
                    mReplyComment.mComment = s.toString().substring(mReplyComment.mHeaderLength, s.length());
                } else {
                    mReplyComment.mComment = null;
                }
            }
        }
    };
    /**
     * 当列表中的某个评论条目被点击时，设置要评论的对象
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The input bar opens even when the row carries no Comment tag.
            mCommentLayout.setVisibility(View.VISIBLE);
            Comment item = (Comment) view.getTag();
            if (item != null) {
                // The tapped comment is stored as the send button's tag, and both send paths read
                // it to get the parent id.
                mCommentPush.setTag(item);
                mReplyComment.mNickname = item.nickname;
                setEditText();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleTxt(R.string.comment);
        setTitleContent(R.layout.activity_comment);
        {
            // Both actions are registered before getViewData can request a load, so the
            // list-finish broadcast is received.
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("com.telrelia.send_comment_finish");
            mFilter.addAction("com.telrelia.get_comment_list_finish");
            registerReceiver(mBroadcastReceiver, mFilter);
        }

        mReplyComment = new ReplyComment();
        mList = (ListView) findViewById(R.id.list);
        mAdapter = new CommentAdapter(getApplicationContext());
        mList.setAdapter(mAdapter);
        mList.setOnScrollListener(new PageOnScrollListener(mAdapter, mFinalHttp));
        mList.setOnItemClickListener(onItemClickListener);
        mRightBtn.setVisibility(View.INVISIBLE);
        mCommentLayout = (LinearLayout) findViewById(R.id.comment_container);
        mCommentLayout.setVisibility(View.GONE);
        mCommentEdit = (EditText) findViewById(R.id.comment_edit);
        mCommentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // IME_NULL covers the hardware Enter key. Done and Search also send. The Enter key
                // comes here on its press and again on its release; only the press sends.
                if ((actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH)
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String comment = mReplyComment.mComment;
                    // Blank or header-only text is not sent, but the action is still reported as
                    // handled.
                    if (comment != null && comment.trim().length() > 0) {
                        // The progress dialog shown here is hidden by the send-finish branch of
                        // the receiver.
                        showProgressDialog(true, R.string.comment_post);
                        CommentInterface item = (CommentInterface) mCommentPush.getTag();
                        // With no tag the comment is top-level and is sent with parent id 0.
                        MessageLogic.sendComment(getApplicationContext(), mFinalHttp, item == null ? 0 : item.getCommentId(),
                                comment, mCurrentType, mCommentId);
                    }
                    handled = true;
                }
                return handled;
            }
        });
        mCommentEdit.addTextChangedListener(mTextWatcher);
        mCommentEdit.setOnKeyListener(mOnKeyListener);

        mCommentPush = (TextView) findViewById(R.id.comment_push);
        mCommentPush.setOnClickListener(mSendComment);
        // Cached pages for the intent's type and id (defaulting to 0 and -1) are dropped before
        // getViewData looks them up.
        CommentCache.clearPage(MessageLogic.getCommentListKey(getIntent().getIntExtra("com.telrelia.extra_comment_type", 0),
                getIntent().getIntExtra("com.telrelia.extra_comment_id", -1)));
        Bundle b = getIntent().getExtras();
        getViewData(b);
        mAdapter.setAdapterKey(MessageLogic.getCommentListKey(mCurrentType, mCommentId));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiverSafe(mBroadcastReceiver);
        super.onDestroy();
    }

    private void getViewData(Bundle b) {
        // A null bundle or a missing id gives -1, which shows the error toast and leaves. An id of
        // 0 is accepted.
        mCommentId = b == null ? -1 : b.getInt("com.telrelia.extra_comment_id", -1);
        if (mCommentId < 0) {
            setViewDataError();
            return;
        }
        mCurrentType = b.getInt("com.telrelia.extra_comment_type");
        List<Comment> list = CommentCache.getPageData(MessageLogic.getCommentListKey(mCurrentType, mCommentId));
        mAdapter.setAdapterKey(MessageLogic.getCommentListKey(mCurrentType, mCommentId));
        // A null list means nothing is cached, so a load is requested and its result arrives
        // through the broadcast. An empty list shows the empty state instead.
        if (list == null) {
            MessageLogic.getCommentList(getApplicationContext(), mFinalHttp, mCurrentType, mCommentId);
        } else {
            if (list.size() > 0) {
                mAdapter.resetData(list);
                mAdapter.setMaxCount(VideoCache.getPageCount((MessageLogic.getCommentListKey(mCurrentType,
                        mCommentId))));
                mAdapter.setState(AdapterState.STATE_NORMAL);
            } else {
                mAdapter.setState(AdapterState.STATE_NONE);
            }
        }
    }

    /**
     * Shared by a missing id and a failed list load; both end the screen after the toast.
     */
    private void setViewDataError() {

        makeToast(R.string.comment_get_failure);
        back();
    }

    /**
     * 根据回复对象与已输入内容设置输入框文字
     */
    private void setEditText() {
        String content = null;
        // With a reply target, the text becomes the header followed by any text already typed, so
        // switching targets keeps the draft. For example, "abc" after a 10-character header
        // becomes 15 characters when the new header is 12 characters long.
        if (mReplyComment.mNickname != null) {
            content = getResources().getString(R.string.comment_reply, mReplyComment.mNickname);
            // This is set before setText because setText runs the TextWatcher at once, and the
            // watcher splits the text at this length.
            mReplyComment.mHeaderLength = content.length();
            if (mReplyComment.mComment != null) {
                content += mReplyComment.mComment;
            }
            mCommentEdit.setText(content);
            // The cursor goes to the end so that typing continues after the header and the draft.
            mCommentEdit.setSelection(content.length());
        } else {
            // Without a target there is no header, so the whole text counts as the comment.
            mReplyComment.mHeaderLength = 0;
            if (mReplyComment.mComment != null) {
                content = mReplyComment.mComment;
            }
            mCommentEdit.setText(content);
            mCommentEdit.setSelection(content == null ? 0 : content.length());
        }

    }

    /**
     * Sending from the button uses the same parent-id rule and non-blank check as the editor
     * action.
     */
    public View.OnClickListener mSendComment = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int parent_id = 0;
            CommentInterface item = (CommentInterface) v.getTag();
            if (item != null) {
                parent_id = item.getCommentId();
            }
            String comment = mReplyComment.mComment;

            if (comment != null && comment.trim().length() > 0) {
                MessageLogic.sendComment(getApplicationContext(), mFinalHttp, parent_id, comment, mCurrentType,
                        mCommentId);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open input bar. A second Back then gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mCommentLayout.isShown()) {
            mCommentLayout.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * State of the reply being written. mHeaderLength counts the prefix characters at the start of
     * the box, mNickname is the target, and mComment is the text after the prefix or null.
     */
    private static class ReplyComment {
        public int mHeaderLength;
        public String mNickname;
        public String mComment;

        public void reset() {
            mHeaderLength = 0;
            mNickname = null;
            mComment = null;
        }

    }

    /**
     * Paged adapter keyed by type and id. Its rows are VideoCommentItem views, reused through
     * convertView.
     */
    private class CommentAdapter extends BaseListAdapter<Comment> {
        public CommentAdapter(Context context) {
            super(context);
        }

        public CommentAdapter(Context context, int max) {
            super(context, max);
        }

        @Override
        public View createNormalView(Context context, int position, View convertView, Comment item) {
            VideoCommentItem view;
            if (convertView == null) {
                view = new VideoCommentItem(CommentActivity.this);
            } else {
                view = (VideoCommentItem) convertView;
            }
            view.mHeader.setTag(item.avatar);
            view.setComments(item);
            // Reply taps inside each row come back to this activity's onReplyClick.
            view.setOnVideoCommentReplyClickListener(CommentActivity.this);
            // The row's tag holds its Comment, which onItemClickListener reads back on a tap.
            view.setTag(item);
            return view;
        }

        @Override
        protected void getMoreData(FinalHttp mFinalHttp) {
            // CommentCache is told that more is wanted for mKey before the request is made; the
            // result comes back through the list-finish broadcast.
            CommentCache.wantMore(mKey);
            MessageLogic.getCommentList(mContext, mFinalHttp, mCurrentType, mCommentId);
        }
    }

    @Override
    public void onReplyClick(Comment.Replay replay) {
        // A reply is treated like a tapped comment: it becomes the button's tag and the reply
        // target, so a send uses the reply's id as the parent.
        if (replay != null) {
            mCommentLayout.setVisibility(View.VISIBLE);
            mCommentPush.setTag(replay);
            mReplyComment.mNickname = replay.nickname;
            setEditText();
        }

    }

}
