/*
 * Collects a fishing diary entry (date, place, hours, catch weight, fee, text and photos) and
 * submits it through DiaryLogic.CreateDiary. The place comes either from a pond id passed in the
 * intent and looked up in PondCache, or from the map selection activity's result in
 * onActivityResult. Picked photos arrive as broadcasts and become tagged thumbnails after the add
 * button in mPics. Posting validates the fields, uploads each thumbnail's path with UpYunApi, and
 * the receiver counts upload broadcasts, joining the returned URLs into mInfo.gallery. Once every
 * pending path is counted, the diary is created, and a final broadcast reports success or failure.
 */
package com.telrelia.fishing.app.contents.diary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelia.fishing.Manifest;
import com.telrelia.fishing.R;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.contents.maps.BaiduMapSelectActivty;
import com.telrelia.fishing.app.logics.DiaryLogic;
import com.telrelia.fishing.app.logics.PondLogic;
import com.telrelia.fishing.beans.BdMap;
import com.telrelia.fishing.beans.GetDiaryListResult;
import com.telrelia.fishing.beans.GetPondInfoResult;
import com.telrelia.fishing.caches.PondCache;
import com.telrelia.fishing.dialog.DatePickDialog;
import com.telrelia.fishing.dialog.GetPicDialog;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TakePic;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.view.AddPicsImageView;
import com.upyun.UpYunApi;

import java.util.ArrayList;

/**
 * 发表日记页，提供日记发表接口
 */
public class ModifyDiaryActivity extends TitleBaseActivity
{

    /** 时间显示 **/
    private TextView mData;

    /** 地点显示 **/
    private TextView mSpot;

    /** 钓鱼耗时 **/
    private EditText mDuration;

    /** 鱼获重量 **/
    private EditText mGet;

    /** 消费费用 **/
    private EditText mFee;

    /** 日志 **/
    private EditText mContent;

    /** 图片展示 **/
    private LinearLayout mPics;

    /** 待上传的日志图片路径 */
    private ArrayList<String> mUploadImgPath = new ArrayList<String>();

    /**
     * Pond passed to CreateDiary: the cached pond when an id extra is given, otherwise a
     * placeholder, replaced by a fresh one on a map pick; its gallery receives the uploaded URLs.
     */
    private GetPondInfoResult.PondInfo mInfo;

    /** 日记对象 **/
    private GetDiaryListResult.Diary mDiary;

    /**
     * Map position sent with the diary; stays an empty BdMap until the map selection activity
     * returns coordinates.
     */
    private BdMap mMap;

    /** 已完成上传的图片数 */
    private int hasSend;

    /**
     * 监听发表日记、拍照完成及图片上传完成的回调
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On success the screen closes; on failure it stays open with the fields intact, so
            // the user can post again.
            if ("com.telrelia.finshing_intent_create_diary".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    if (success) {
                        makeToast(R.string.dairy_success);
                        finish();
                    } else {
                        makeToast(R.string.dairy_failure);
                    }
                }
            } else if ("com.telrelia.fishing_intent_take_pic_finish".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String path = bundle.getString("com.telrelia.extra_pic_url");
                    // The path is kept both in mUploadImgPath and as the thumbnail's tag: the
                    // upload loop reads the tag, and the completion check counts the list.
                    mUploadImgPath.add(path);
                    AddPicsImageView imageView = new AddPicsImageView(
                            getApplicationContext());
                    imageView.mImageView.setImageBitmap(ImageUtils.decodePictrues(path));
                    imageView.setOnClickListener(mDeletePics);
                    imageView.setTag(path);
                    mPics.addView(imageView);
                }
            } else if ("com.telrelia.fishing_intent_upload_youpai_finish".equals(action)) {
                // Counted before the bundle is checked, so a failed upload or a broadcast without
                // extras still moves toward completion; otherwise the diary would never be
                // created.
                hasSend++;
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    if (success) {
                        String url = bundle.getString("com.telrelia.extra_pic_url");
                        if (url != null) {
                            // Each URL gets a trailing comma, e.g. "a" and "b" give "a,b,",
                            // trimmed to "a,b" below.
                            mImageUrls += url + ",";
                        }
                    } else {
                        makeToast(R.string.upload_photo_error);
                    }
                }
                // Failed uploads still count, so the diary is created with only the URLs that
                // succeeded; with none, gallery becomes "".
                if (hasSend >= mUploadImgPath.size()) {
                    // 去掉末尾的逗号
                    mInfo.gallery = mImageUrls.length() > 0
                            ? mImageUrls.substring(0, mImageUrls.length() - 1) : "";
                    DiaryLogic.CreateDiary(getApplicationContext(),
                            mFinalHttp, mInfo, mDiary, mMap);
                }
            }
        }
    };

    /**
     * Comma-joined uploaded URLs; reset to "" by postDairy before each round of uploads.
     */
    private String mImageUrls;

    private View.OnClickListener mDeletePics = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Removes the first list entry equal to the tapped thumbnail's path, then the view
            // itself, keeping list size and thumbnail count in step.
            mUploadImgPath.remove(v.getTag());
            mPics.removeView(v);
        }
    };

    private View.OnClickListener mSelectDataDialog = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            DatePickDialog mDialog = new DatePickDialog(ModifyDiaryActivity.this);
            mDialog.setListener(new DatePickDialog.OnDatePickDialogOnClickListener() {

                @Override
                public void mOnConfirmBtnClick(long unixTimestamp) {
                    // The chosen timestamp is shown as text; postDairy later turns that text back
                    // into fish_date with TimeUtils.getTimeline.
                    mData.setText(TimeUtils.getData(String.valueOf(unixTimestamp)));
                }

                @Override
                public void mOnCancelBtnClick() {
                }
            });
            mDialog.show();
        }
    };

    private View.OnClickListener mAddPicClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GetPicDialog dialog = new GetPicDialog(ModifyDiaryActivity.this);
            dialog.setListener(new GetPicDialog.OnGetPicDialogBtnsClickListener() {

                @Override
                public void onPickClicked() {
                    // The picked or captured image returns through onActivityResult, which
                    // forwards it to TakePic.onActivityResult.
                    TakePic.getPicFromPick(ModifyDiaryActivity.this, false);
                }

                @Override
                public void onCaptureClicked() {
                    TakePic.getPicFromCapture(ModifyDiaryActivity.this, false);
                }
            });
            dialog.show();
        }
    };

    private View.OnClickListener m2BaiduMap = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ModifyDiaryActivity.this, BaiduMapSelectActivty.class);
            if (intent != null) {

                // onActivityResult branches on the result code, not this request code.
                startActivityForResult(intent, 1);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.telrelia.finshing_intent_create_diary");
        mFilter.addAction("com.telrelia.fishing_intent_take_pic_finish");
        mFilter.addAction("com.telrelia.fishing_intent_upload_youpai_finish");
        // Only senders holding Manifest.permission.BROADCAST can deliver these actions; the
        // receiver is unregistered in onDestroy.
        registerReceiver(mBroadcastReceiver, mFilter, Manifest.permission.BROADCAST, null);

        setTitleTxt(R.string.write_dairy);
        setTitleContent(R.layout.activity_postdairy);
        mRightBtn.setBackgroundResource(R.drawable.title_btn_normal);
        mRightBtn.setText(R.string.dairy_post);
        mRightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                postDairy();
            }
        });

        mData = (TextView)findViewById(R.id.data);
        mData.setOnClickListener(mSelectDataDialog);

        mSpot = (TextView)findViewById(R.id.spot);
        mSpot.setOnClickListener(m2BaiduMap);
        mDuration = (EditText)findViewById(R.id.duration);
        mDuration.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String ss = mDuration.getText().toString();
                // Caps the hours below 100 by dropping the last typed character, e.g. "10" typed
                // to "100" toasts and reverts to "10"; setText re-runs this watcher on the
                // shorter, valid text.
                if (!ss.equals("") && Integer.valueOf(mDuration.getText().toString()) >= 100) {
                    makeToast(R.string.diary_toast_time);
                    mDuration.setText(ss.substring(0, ss.length() - 1));
                }
            }
        });
        mGet = (EditText)findViewById(R.id.get);
        mGet.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String ss = mGet.getText().toString();
                // Same trimming rule for the weight, with a limit of 1000.
                if (!ss.equals("") && Integer.valueOf(mGet.getText().toString()) >= 1000) {
                    makeToast(R.string.diary_toast_weight);
                    mGet.setText(ss.substring(0, ss.length() - 1));
                }
            }
        });
        mFee = (EditText)findViewById(R.id.fee);
        mFee.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String ss = mFee.getText().toString();
                // Same trimming rule for the fee, with a limit of 100000.
                if (!ss.equals("") && Integer.valueOf(mFee.getText().toString()) >= 100000) {
                    makeToast(R.string.diary_toast_price);
                    mFee.setText(ss.substring(0, ss.length() - 1));
                }
            }
        });

        mContent = (EditText)findViewById(R.id.content);

        // Multi-line text, anchored to the top, wrapping instead of scrolling sideways.
        mContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mContent.setGravity(Gravity.TOP);
        mContent.setSingleLine(false);
        mContent.setHorizontallyScrolling(false);

        // Defaults the date to now, converted from milliseconds to seconds for TimeUtils.getData.
        mData.setText(TimeUtils.getData(String.valueOf(System.currentTimeMillis() / 1000)));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int id = bundle.getInt("com.telrelia.extra_pond_id", -1);
            // -1 means no pond was passed; when the pond is not cached, the spot stays empty and a
            // placeholder pond is used below.
            if (id != -1) {
                mInfo = (GetPondInfoResult.PondInfo)PondCache.getObject(PondLogic.getPondDetailInfoKey(id,
                        getApplicationContext()));
                if (mInfo != null) {
                    mSpot.setText(mInfo.pond_name);
                }
            }
        }

        // Diary is an inner class, so it needs an outer GetDiaryListResult instance.
        mDiary = new GetDiaryListResult().new Diary();
        if (mInfo == null) {
            // Ensures CreateDiary always receives a non-null pond.
            mInfo = new GetPondInfoResult.PondInfo();
            mInfo.address = "1";
        }
        mMap = new BdMap();

        // The add button is the first child of mPics; postDairy relies on that by uploading from
        // index 1.
        AddPicsImageView mAddPics = new AddPicsImageView(getApplicationContext());
        mAddPics.setOnClickListener(mAddPicClick);
        mAddPics.mImageView.setImageResource(R.drawable.pic_add);
        mPics = (LinearLayout)findViewById(R.id.add_pics_container);
        mPics.addView(mAddPics);
    }

    /**
     * 发表日记信息
     */
    private void postDairy() {

        // Place, hours, weight and content are required; each missing one shows the same toast and
        // returns before any dialog or upload starts. The fee is optional and defaults to "0".
        mDiary.fish_date = TimeUtils.getTimeline(mData.getText().toString());
        mDiary.address = mSpot.getText().toString();
        if (TextUtils.isEmpty(mDiary.address)) {
            makeToast(R.string.post_pond_error);
            return;
        }

        mDiary.hours = mDuration.getText().toString();
        if (TextUtils.isEmpty(mDiary.hours)) {
            makeToast(R.string.post_pond_error);
            return;
        }

        mDiary.weights = mGet.getText().toString();
        if (TextUtils.isEmpty(mDiary.weights)) {
            makeToast(R.string.post_pond_error);
            return;
        }

        mDiary.price = mFee.getText().toString();
        if (TextUtils.isEmpty(mDiary.price)) {

            mDiary.price = "0";
        }

        mDiary.content = mContent.getText().toString();
        if (TextUtils.isEmpty(mDiary.content)) {
            makeToast(R.string.post_pond_error);
            return;
        }

        showProgressDialog("");

        // Both accumulators are reset on every post, so a retry after a failed create starts
        // counting and joining from scratch.
        hasSend = 0;

        mImageUrls = "";
        // 第一个子视图是添加图片按钮，其余为待上传的图片
        if (mPics.getChildCount() > 1) {
            // Starts one upload per thumbnail using its path tag; completions arrive later as
            // upload-finish broadcasts handled by the receiver.
            for (int i = 1; i < mPics.getChildCount(); i++) {
                UpYunApi.upLoadImage(getApplicationContext(), (String)mPics.getChildAt(i).getTag());

            }
        } else {
            // No photos: the diary is created at once, with gallery left as it was.
            DiaryLogic.CreateDiary(getApplicationContext(),
                    mFinalHttp, mInfo, mDiary, mMap);

        }

    }

    @Override
    protected void onDestroy() {
        unregisterReceiverSafe(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            // The map pick replaces the pond with a new one, pond_id -1 and an empty name, and
            // sets a new BdMap from the returned latitude, longitude and zoom.
            case 1:// 返回跳转页面 (BaiduMapSelectActivty's result code)
                Bundle b = data.getExtras();
                if (b != null) {
                    mMap = new BdMap();
                    mMap.latitude = b.getString("com.telrelia.latitue");
                    mMap.longitude = b.getString("com.telrelia.longtitude");
                    mMap.zoom = b.getInt("com.telrelia.zoom");
                    mSpot.setText(b.getString("com.telrelia.extra_position"));
                    mSpot.setTextColor(getResources()
                            .getColor(R.color.dark_color));
                    mInfo = new GetPondInfoResult.PondInfo();
                    // 该池塘在建立日记时新建，没有任何收录池塘ID，故为-1
                    mInfo.pond_id = -1;
                    mInfo.pond_name = "";
                }
                break;
            default:
                // Every other result goes to TakePic for picking and capturing photos.
                if(mUploadImgPath == null)
                    mUploadImgPath = new ArrayList<String>();
                TakePic.onActivityResult(this, requestCode, resultCode, data);
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
