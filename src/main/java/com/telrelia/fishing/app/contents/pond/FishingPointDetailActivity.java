/*
 * Shows one fishing pond's details in a single list and lets the user comment on it, score it and
 * add or remove it as a favourite. Loading has two parts: getViewData reads the pond from
 * PondCache or starts a request, and getLatelyViewData does the same for recent catches. Results
 * are handled when matching broadcasts reach mBroadcastReceiver, which passes them back into those
 * same methods or updates the screen state. The activity and its ListAdapter share mInfo,
 * mGallary, mLately, mFavirote and mMore, while the adapter's two status fields decide how many
 * rows exist and whether they are real rows or loading placeholders.
 */
package com.telrelia.fishing.app.contents.pond;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.contents.CommentActivity;
import com.telrelia.fishing.app.contents.account.AccountOtherDetailActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.diary.DiaryDetailInfoActivity;
import com.telrelia.fishing.app.contents.diary.WriteDiaryActivity;
import com.telrelia.fishing.app.contents.maps.BaiduMapShowActivity;
import com.telrelia.fishing.app.logics.FavoriteLogic;
import com.telrelia.fishing.app.logics.MessageLogic;
import com.telrelia.fishing.app.logics.MyWorldLogic;
import com.telrelia.fishing.app.logics.PondLogic;
import com.telrelia.fishing.beans.GetLatelyFishingResult;
import com.telrelia.fishing.beans.GetPondInfoResult;
import com.telrelia.fishing.caches.PondCache;
import com.telrelia.fishing.dialog.SorceDialog;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.view.AlbumPicsImageView;
import com.telrelia.fishing.view.items.BasicInfoFishingDetailSpot;
import com.telrelia.fishing.view.items.DescriptionItem;
import com.telrelia.fishing.view.items.DistanceItem;
import com.telrelia.fishing.view.items.LatelyFishingItem;
import com.telrelia.fishing.view.items.ListLoadingItem;
import com.telrelia.fishing.view.items.PicsItem;

import java.util.List;

public class FishingPointDetailActivity extends TitleBaseActivity {
    private static final String TAG = "FishingPointDetailActivity";

    private ListView mListView;

    /**
     * Built once in onCreate; its two status fields decide the row count and whether rows are real
     * or loading placeholders (see getCount).
     */
    private ListAdapter mAdapter;

    /**
     * Shows the pond's comment count; tapping it opens the full comment list for this pond.
     */
    private TextView mShowComment;

    /**
     * Visible only while the comment box holds text, as the TextWatcher below enforces; it is
     * hidden again whenever a send result arrives.
     */
    private TextView mPostButton;

    /**
     * 钓场信息
     */
    private GetPondInfoResult.PondInfo mInfo;

    /**
     * Comment box; the Enter key and the post button both send its text as a comment on the
     * current pond.
     */
    private EditText mComment;

    /**
     * Whether the description row is expanded. It lives here rather than in the row view because
     * getView rebuilds rows, so the state survives scrolling and refreshes.
     */
    private boolean mMore = false;
    private TextView mPostComment;

    /**
     * Created on the first star tap and reused afterwards, so mOnConfirmBtnClickListener always
     * reads the score from the dialog that was shown.
     */
    private SorceDialog mDialog;
    /**
     * Image URLs parsed from mInfo.gallery in getViewData. It is null until the pond is found in
     * the cache, and empty when the gallery is null or has four characters or fewer.
     */
    private String[] mGallary = null;

    /**
     * Recent catches for this pond, taken from PondCache. It stays null until the cache holds them
     * and is read by index in the rows after the fixed five.
     */
    private List<GetLatelyFishingResult.LatelyFishing>  mLately = null;

    /**
     * Current favourite state, set by the status, set and delete broadcasts. It drives both the
     * arrow's selected look in row 0 and the choice between adding and removing in mFaviroteClick.
     */
    private boolean mFavirote = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered before getViewData runs at the end of onCreate, so the
        // results of the first requests are received.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.telrelia.finshing_intent_get_pond_info_finsh");
        mFilter.addAction("com.telrelia.finshing_intent_get_pond_lately_finsh");
        mFilter.addAction("com.telrelia.send_comment_finish");
        mFilter.addAction("com.telrelia.finshing_intent_create_pond_score_finsh");
        mFilter.addAction("com.telrelia.get_pond_status");
        mFilter.addAction("com.telrelia.set_pond_status");
        mFilter.addAction("com.telrelia.finshing_intent_delete_pond_favourite_list_finish");
        registerReceiver(mBroadcastReceiver, mFilter);

        setTitleTxt(R.string.fishing_point_detail);
        setTitleContent(R.layout.activity_fishingpoint_detail);
        mComment = (EditText) findViewById(R.id.comment_edit);
        mPostButton = (TextView) findViewById(R.id.comment_push);
        mShowComment = (TextView) findViewById(R.id.num);
        mShowComment.setOnClickListener(m2Comment);

        mComment.setFocusableInTouchMode(true);
        mComment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the box's current text. An empty box hides the send button, so the button
                // cannot send an empty comment.
                if (!mComment.getText().toString().equals("")) {
                    mPostButton.setVisibility(View.VISIBLE);
                } else {
                    mPostButton.setVisibility(View.INVISIBLE);
                }
            }

        });

        mComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Enter key comes here on its press and again on its release; only the press
                // sends.
                if ((actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH) && !mComment.getText().toString().equals("")
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Until the pond is loaded, the action is still consumed but nothing is sent.
                    if (mInfo == null) {
                        return true;
                    }
                    showProgressDialog(true, R.string.comment_post);
                    // The result arrives as the send_comment_finish broadcast, whose handler hides
                    // the progress dialog shown just above.
                    MessageLogic.sendComment(getApplicationContext(), mFinalHttp, 0, mComment.getText().toString(),
                            2, mInfo.pond_id);
                    return true;
                }
                return false;
            }

        });

        mPostButton.setOnClickListener(mSendComment);


        mListView = (ListView) findViewById(R.id.list);
        mAdapter = new ListAdapter(getApplicationContext());
        mListView.setAdapter(mAdapter);

        mRightBtn.setVisibility(View.INVISIBLE);

        // The launching intent should carry "com.telrelia.extra_pond_id". If the id is missing,
        // getViewData finishes the screen; if there are no extras at all, it shows the error toast
        // and goes back.
        Bundle b = getIntent().getExtras();
        getViewData(b);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that no result broadcast reaches a destroyed
        // screen.
        unregisterReceiverSafe(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * 监听钓场详情、评论、打分和收藏结果
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 监听钓场详情返回结果
            if ("com.telrelia.finshing_intent_get_pond_info_finsh".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (null != bundle) {
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    if (success) {
                        // The result bundle goes back through getViewData, so it must carry
                        // "com.telrelia.extra_pond_id" (a missing id reads as -1 and finishes the
                        // screen). The pond is then read from PondCache again, so the request is
                        // expected to have filled the cache.
                        getViewData(bundle);
                        setViewNormal();
                    } else {
                        setViewError();
                    }
                }
            } else if ("com.telrelia.finshing_intent_get_pond_lately_finsh".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (null != bundle) {
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    if (success) {
                        // Only the pond id is passed on. getLatelyViewData then reads the list
                        // from PondCache again, so the request is expected to have filled the
                        // cache.
                        getLatelyViewData(bundle.getInt("com.telrelia.extra_pond_id"));
                    } else {
                        setLatelyViewError();
                    }
                }
            }
            // 监听评论结果
            else if ("com.telrelia.send_comment_finish".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (null != bundle) {
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    if (success) {
                        // Clearing the text also fires the TextWatcher, which hides the post
                        // button.
                        mComment.setText("");
                        hideKeyboard(mComment);
                        makeToast(R.string.comment_success);
                        // Clearing PondCache keeps later loads from reusing the pond as it was
                        // cached before this comment, for example its old comment count.
                        PondCache.clear();
                    } else {
                        hideKeyboard(mComment);
                        makeToast(R.string.comment_failure);
                    }
                }
                // Runs for every send result, even one without a bundle, so neither the post
                // button nor the progress dialog stays up.
                mPostButton.setVisibility(View.INVISIBLE);
                hideProgressDialog();
            }
            // 监听打分结果
            else if ("com.telrelia.finshing_intent_create_pond_score_finsh".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (null != bundle) {
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    if (success) {
                        makeToast(R.string.score_success);
                    } else {
                        makeToast(R.string.score_failure);
                    }
                }
                hideProgressDialog();
            } else if ("com.telrelia.get_pond_status".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (null != bundle) {
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    if (success) {
                        // A status of 1 means the pond is a favourite; any other value, or a
                        // failed request, counts as not a favourite.
                        mFavirote = bundle.getInt("com.telrelia.extra_favorite_status") == 1 ? true : false;
                    }else{
                        mFavirote = false;
                    }
                    // On getViewData's cache-hit path, a logged-in user's pond rows first appear
                    // here, but only if the status broadcast carries a bundle.
                    setViewNormal();
                }
            } else if ("com.telrelia.set_pond_status".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (null != bundle) {
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    if (success) {
                        mFavirote = true;
                        // notifyDataSetChanged rebuilds row 0, whose arrow shows mFavirote as its
                        // selected state.
                        mAdapter.notifyDataSetChanged();
                        makeToast(R.string.faviroe_success);
                    } else {
                        makeToast(R.string.faviroe_failure);
                    }
                }
            } else if ("com.telrelia.finshing_intent_delete_pond_favourite_list_finish".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (null != bundle) {
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    if (success) {
                        mFavirote = false;
                        mAdapter.notifyDataSetChanged();
                        makeToast(R.string.del_faviroe_success);
                    } else {
                        makeToast(R.string.del_faviroe_failure);
                    }
                }
            }
        }
    };

    private View.OnClickListener m2WriteDiaryActity = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(FishingPointDetailActivity.this, WriteDiaryActivity.class);
            Bundle b = new Bundle();
            // Logged-in users go to the diary editor with this pond's id. Other users go to login,
            // which replaces the class given to the Intent constructor.
            if(AccountKeeper.isLogin(FishingPointDetailActivity.this.getApplicationContext())){
                intent.setClass(FishingPointDetailActivity.this, WriteDiaryActivity.class);
                b.putInt("com.telrelia.extra_pond_id", mInfo.pond_id);
                intent.putExtras(b);
            }else{
                intent.setClass(FishingPointDetailActivity.this, LoginActivity.class);
            }

            if (null != intent) {
                startActivity(intent);
            }
        }
    };

    private View.OnClickListener m2DairyDetailActivy = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the LatelyFishing item that getView set on this catch row.
            GetLatelyFishingResult.LatelyFishing latelyFishing = (GetLatelyFishingResult.LatelyFishing) v.getTag();
            int id = latelyFishing.id;
            Intent intent = new Intent(FishingPointDetailActivity.this, DiaryDetailInfoActivity.class);
            Bundle b = new Bundle();
            b.putInt("id", id);
            b.putInt("com.telrelia.extra_diary_userid", latelyFishing.uid);
            intent.putExtras(b);
            if (null != intent) {
                startActivity(intent);
            }
        }
    };

    public View.OnClickListener m2BaiduMapActivity = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(FishingPointDetailActivity.this, BaiduMapShowActivity.class);
            // The pond id is passed along only when the pond has map data; otherwise the map
            // screen opens with no extras.
            if (mInfo.bdmap != null) {
                Bundle b = new Bundle();
                b.putInt("com.telrelia.extra_pond_id", mInfo.pond_id);
                intent.putExtras(b);
            }

            if (null != intent) {
                startActivity(intent);
            }
        }
    };

    public View.OnClickListener mSendComment = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Same guard as the Enter path: nothing is sent before the pond is loaded.
            if (mInfo == null) {
                return;
            }
            showProgressDialog(true, R.string.comment_post);
            // 2 is the same comment type that m2Comment passes to CommentActivity as
            // "com.telrelia.extra_comment_type".
            MessageLogic.sendComment(getApplicationContext(), mFinalHttp, 0, mComment.getText().toString(), 2,
                    mInfo.pond_id);
        }
    };

    public View.OnClickListener m2Comment = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the comment list for this pond, with comment type 2 and the pond id as the
            // commented item.
            if (mInfo != null) {
                Intent intent = new Intent(FishingPointDetailActivity.this, CommentActivity.class);
                Bundle b = new Bundle();
                b.putInt("com.telrelia.extra_comment_type", 2);
                b.putInt("com.telrelia.extra_comment_id", mInfo.pond_id);
                intent.putExtras(b);
                if (null != intent) {
                    startActivity(intent);
                }
            }
        }
    };

    public View.OnClickListener mScoreCommit = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mDialog == null) {
                mDialog = new SorceDialog(FishingPointDetailActivity.this, mOnConfirmBtnClickListener);
            }
            mDialog.show();
        }
    };

    private View.OnClickListener mOnConfirmBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends the chosen score with a single-space text. The score result broadcast only
            // shows a toast, so the rating shown in row 0 keeps mInfo.score.
            PondLogic.createPontScoreResult(getApplicationContext(), mFinalHttp, mInfo.pond_id, mDialog.getScore(), " ");
            mDialog.dismiss();
        }
    };

    public View.OnClickListener mMoreDesp = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the description row uses this listener, so the cast holds.
            DescriptionItem view = (DescriptionItem) v;
            mMore = !mMore;
            view.more.setSelected(mMore);
            if (mMore) {
                // 100 lines acts as the expanded height and 3 as the collapsed one. getView uses
                // the same two values, so a rebuilt row matches the toggle.
                view.desripiton.setMaxLines(100);
            } else {
                view.desripiton.setMaxLines(3);
            }
        }
    };

    /**
     * Loads the pond named by "com.telrelia.extra_pond_id", cache first. On a cache miss the request
     * is started and the rest runs later, when the info broadcast calls this again. On a hit the
     * gallery, comment count, favourite status and recent catches are all set up. A null bundle
     * ends the screen.
     */
    public void getViewData(Bundle b) {
        if (null != b) {
            int id = b.getInt("com.telrelia.extra_pond_id", -1);
            Log.d(TAG, "id:" + id);
            if (id == -1) {
                finish();
                return;
            }

            // 先从缓存读取，没有时再请求
            mInfo = (GetPondInfoResult.PondInfo) PondCache.getObject(PondLogic.getPondDetailInfoKey(id, FishingPointDetailActivity.this));
            if (mInfo == null) {
                // The result is assigned to mInfo, but the rest of the setup waits for the info
                // broadcast, which calls this method again with the pond id.
                mInfo = PondLogic.getPondDetailInfoResult(getApplicationContext(), mFinalHttp, id);
            } else {
                if (mInfo.gallery != null) {
                    if(mInfo.gallery.length()>4){
                        // Keeps the text from the second character up to, but not including, the
                        // last two, then splits it on commas. For example, a 12-character gallery
                        // keeps indexes 1 to 9. Each piece may still carry quotes, which the
                        // pictures row strips.
                        mGallary = mInfo.gallery.substring(1, mInfo.gallery.length() - 2).split(",");
                    }else{
                        mGallary = new String[0];
                    }
                } else {
                    mGallary = new String[0];
                }
                mShowComment.setText(String.valueOf(mInfo.count_comment));

                if(AccountKeeper.isLogin(getApplicationContext())){
                    // The answer comes back as get_pond_status, whose handler calls setViewNormal;
                    // only a logged-out user gets the rows right away.
                    FavoriteLogic.isFavaorite(getApplicationContext(), mFinalHttp, 0, mInfo.pond_id);
                }else{
                    setViewNormal();
                }


                // Started without waiting for the favourite status; until it finishes, the catch
                // part of the list shows one loading row.
                getLatelyViewData(mInfo.pond_id);
            }

        } else {
            setViewError();
        }
    }

    public void setViewNormal() {
        mAdapter.setStatus(ListAdapter.LOAD_COMMON);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Used when the pond cannot be shown: a toast, then back() leaves the screen.
     */
    public void setViewError() {
        makeToast(R.string.detail_error);
        back();
    }

    public void getLatelyViewData(int id) {
        // Recent catches load only for logged-in users. A guest gets the error state, which adds
        // no rows after the fixed five.
        if (AccountKeeper.isLogin(getApplicationContext())) {
            mLately = PondCache.getPageData(PondLogic.getPondLatelyFishingKey(id, getApplicationContext()));
            if (mLately == null) {
                // Answered by the lately broadcast, which calls this method again so the cache is
                // read.
                PondLogic.getPondLatelyFishingResult(getApplicationContext(), mFinalHttp, id);
            } else {
                setLatelyViewNormal();
            }
        } else {
            setLatelyViewError();
        }
    }

    public void setLatelyViewNormal() {
        mAdapter.setLateStatus(ListAdapter.LOAD_COMMON);
        mAdapter.notifyDataSetChanged();
    }

    public void setLatelyViewError() {
        mAdapter.setLateStatus(ListAdapter.LOAD_ERROR);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rows are fixed by position: 0 is the pond summary, 1 the write-diary entry, 2 the address, 3
     * the pictures and 4 the description, then one row per recent catch. mState covers the whole
     * list and mLateState only the catch rows.
     */
    private class ListAdapter extends BaseAdapter {
        public static final int LOAD_COMMON = 0;
        public static final int LOADING = 1;
        public static final int LOAD_ERROR = 2;

        private Context mContext;

        /**
         * Status of the pond rows; one of LOAD_COMMON, LOADING or LOAD_ERROR, set through
         * setStatus.
         */
        private int mState;
        /**
         * Status of the recent-catch rows, set through setLateStatus.
         */
        private int mLateState;

        public ListAdapter(Context context) {
            mContext = context;
            // Both start at LOADING, so the list shows a single loading row until setViewNormal
            // runs.
            mState = LOADING;
            mLateState = LOADING;
        }

        public void setStatus(int s) {
            mState = s;
        }

        public void setLateStatus(int s) {
            mLateState = s;
        }

        @Override
        public int getCount() {
            // While the pond loads, the list is one loading row. After that it has the five fixed
            // rows plus the catch rows: one loading row while catches load, one per catch once
            // they have loaded, none on error. For example, 3 catches give 8 rows.
            if (mState == LOADING) {
                return 1;
            } else {
                int count = TYPE_BASE_COUNT;
                if (mLateState == LOADING) {
                    count += 1;
                } else if (mLateState == LOAD_COMMON) {
                    count += mLately.size();
                }
                return count;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 7;
        }

        private final int TYPE_LOADING = -1;
        private final int TYPE_INSTRUCT = 0;
        private final int TYPE_COMMIT = 1;
        private final int TYPE_POS = 2;
        private final int TYPE_PICS = 3;
        private final int TYPE_DESP = 4;
        private final int TYPE_LATELY = 5;

        @Override
        public int getItemViewType(int position) {
            int type = TYPE_LOADING;
            if (mState == LOADING)
                return type;
            // Positions 0 to 4 map straight to their types, so the TYPE_ values must follow that
            // row order; every position after 4 is a catch row.
            type = position;
            if (position > 4) {
                type = TYPE_LATELY;
            }
            return type;
        }

        private final static int TYPE_BASE_COUNT = 5;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new view and convertView is not used. Because of this, the
            // pictures row starts empty each time and never collects duplicate images.
            View view = null;
            if (mState == LOADING) {
                view = new ListLoadingItem(mContext);
            } else if (mState == LOAD_COMMON) {

                switch (getItemViewType(position)) {
                case TYPE_LOADING:
                    break;
                case TYPE_INSTRUCT:
                    BasicInfoFishingDetailSpot instruct = new BasicInfoFishingDetailSpot(mContext);
                    view = instruct;
                    instruct.mImg.setImageResource(R.drawable.default_pond);
                    // The default drawable is set first and is also given as the fallback for the
                    // cover load.
                    ImageUtils.displayImage(instruct.mImg, mInfo.cover, R.drawable.default_pond);
                    
                    instruct.mArrow.setSelected(mFavirote);
                    
                    instruct.mArrow.setOnClickListener(mFaviroteClick);
                    // An empty price shows the price type name instead.
                    instruct.mMoney.setText("".equals(mInfo.price) ? mInfo.price_type_name : mInfo.price);
                    instruct.mStar.setRating(mInfo.score);
                    instruct.mStar.setOnClickListener(mScoreCommit);
                    instruct.mTime.setText(getString(R.string.point_detail_commit_time, TimeUtils.getData(mInfo.dateline)));
                    instruct.mTitle.setText(mInfo.pond_name);
                    instruct.mUser.setText(mInfo.nickname);
                    instruct.mUser.setOnClickListener(mNicknameOnClickListener);
                    break;
                case TYPE_POS:
                    DistanceItem pos = new DistanceItem(mContext);
                    view = pos;
                    // A missing address, or one holding the text "null", hides the distance line
                    // and leaves the row without a click listener.
                    if (mInfo.address == null || mInfo.address.equals("null")) {
                        pos.distance.setVisibility(View.GONE);
                    } else {
                        pos.distance.setText(getString(R.string.detail_postion, mInfo.address, 100));
                        pos.setOnClickListener(m2BaiduMapActivity);
                    }
                    break;
                case TYPE_PICS:
                    PicsItem pics = new PicsItem(mContext);
                    view = pics;
                    for (int i = 0; i < mGallary.length; i++) {
                        AlbumPicsImageView img = new AlbumPicsImageView(mContext);
                        img.setPadding(0, 0, 10, 0);
                        img.mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // Quotes left over from the gallery parsing are stripped from each URL
                        // here.
                        String imgurl = mGallary[i].replace("\"", "");
                        ImageUtils.displayImage(img.mImageView, imgurl, R.drawable.default_pond);
                        pics.mLayout.addView(img);
                    }
                    if (mGallary.length > 0) {
                        pics.scrollView.setVisibility(View.VISIBLE);
                    } else {
                        pics.scrollView.setVisibility(View.GONE);
                    }
                    break;
                case TYPE_DESP:
                    DescriptionItem desc = new DescriptionItem(mContext);
                    desc.desripiton.setText(mInfo.content);
                    desc.more.setSelected(mMore);
                    // Restores the expanded or collapsed state from mMore, using the same line
                    // counts as mMoreDesp.
                    desc.desripiton.setMaxLines(mMore ? 100 : 3);
                    view = desc;
                    if (mInfo.content == null || mInfo.content.equals("")) {
                        desc.desripiton.setVisibility(View.GONE);
                        desc.more.setVisibility(View.GONE);
                    } else {
                        desc.desripiton.setVisibility(View.VISIBLE);
                        desc.more.setVisibility(View.VISIBLE);
                    }
                    desc.setOnClickListener(mMoreDesp);
                    break;
                case TYPE_COMMIT:
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    view = inflater.inflate(R.layout.fishingpoint_detail_commit, null);
                    view.setOnClickListener(m2WriteDiaryActity);
                    break;
                case TYPE_LATELY:
                    if (mLately != null) {
                        // Catch rows start after the five fixed rows, so position 7 reads item 2
                        // of mLately.
                        GetLatelyFishingResult.LatelyFishing info = mLately.get(position - TYPE_BASE_COUNT);

                        LatelyFishingItem commit_item = new LatelyFishingItem(mContext);
                        view = commit_item;
                        ImageUtils.displayImage(commit_item.mHeader, "");
                        
                        // fish_date must be numeric. It is parsed to a long and turned back into a
                        // string before formatting, so any text that is not a number throws.
                        commit_item.mDescription.setText(getString(R.string.comment_time, TimeUtils.getData(String.valueOf(Long.parseLong(info.fish_date))),info.weights));
                        commit_item.mTitle.setText(info.nickname);
                        commit_item.setTag(info);
                        ImageUtils.displayImage(commit_item.mHeader, info.avatar);
                        commit_item.setOnClickListener(m2DairyDetailActivy);
                        break;
                    } else {
                        // While catches are still loading, mLately is null, so the single catch
                        // row is a loading placeholder.
                        return new ListLoadingItem(mContext);
                    }
                }
            }

            return view;
        }
    }
    
    private View.OnClickListener  mShareClick = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
        }
    };
    
    private View.OnClickListener mFaviroteClick =  new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Chooses between removing and adding from the current state. mFavirote itself changes
            // only when the delete or set broadcast reports success.
            if(mFavirote){
                MyWorldLogic.Pond.deletePondFavoriteList(getApplicationContext(), mFinalHttp, mInfo.pond_id);
            }else{
                FavoriteLogic.createFavoriteResult(getApplicationContext(), mFinalHttp, 0, mInfo.pond_id);
                
            }
        }
    };
    
    

    /**
     * 跳转到个人详情界面
     */
    private View.OnClickListener mNicknameOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != mInfo) {
                Intent intent = new Intent();
                intent.putExtra("com.telrelia.extra_uid", mInfo.uid);
                intent.putExtra("com.telrelia.extra_nickname", mInfo.nickname);
                intent.setClass(FishingPointDetailActivity.this, AccountOtherDetailActivity.class);
                startActivity(intent);
                // Called right after startActivity so that the profile screen opens with these
                // slide animations.
                FishingPointDetailActivity.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        }
    };

}
