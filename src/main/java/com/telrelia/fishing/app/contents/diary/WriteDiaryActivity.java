/*
 * Lets the user fill in a fishing diary entry (date, spot, hours, catch weight, fee, text and
 * pictures) and post it. Picture results, image uploads, the spot picked on the map and the
 * diary-creation result all come back as broadcasts to one receiver, which is registered in
 * onCreate and unregistered in onDestroy. postDairy checks the fields and then uploads every
 * picked image. The receiver counts the upload-finish broadcasts, and once that count reaches the
 * number of stored paths it joins the returned URLs into the pond gallery and calls
 * DiaryLogic.CreateDiary. The create-diary broadcast hides the progress dialog and closes the
 * screen on success.
 */
package com.telrelia.fishing.app.contents.diary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.telrelia.fishing.app.contents.maps.BaiduMapSearchActivity;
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

public class WriteDiaryActivity extends TitleBaseActivity {

    /**
     * Holds the chosen date as formatted text; postDairy turns this text back into a time value
     * with TimeUtils.getTimeline.
     */
    private TextView mData;
    private TextView mSpot;
    private EditText mDuration;
    private EditText mGet;
    private EditText mFee;
    private EditText mContent;
    /**
     * Created once in onCreate; postDairy overwrites its fields on every post attempt.
     */
    private GetDiaryListResult.Diary mDiary;
    /**
     * Stays null until the pond-favourite broadcast arrives, and postDairy refuses to post while
     * it is null or lacks coordinates.
     */
    private BdMap mMap;
    private LinearLayout mPics;
    /**
     * Number of upload-finish broadcasts received since the last post; postDairy resets it to 0.
     */
    private int hasSend;
    /**
     * URLs joined with a trailing comma, for example "u1,u2,", which is cut to "u1,u2" before use.
     */
    private String mImageUrls;
    /**
     * Pond info sent along with the diary; it comes from the cache, a fresh placeholder, or the
     * pond-favourite broadcast.
     */
    private GetPondInfoResult.PondInfo mInfo;
    /**
     * Paths of the picked images, kept in step with the thumbnails in mPics; its size is the
     * number of uploads the receiver waits for.
     */
    private ArrayList<String> mUploadImgPath = new ArrayList<String>();


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.telrelia.finshing_intent_create_diary".equals(action)){
                Bundle bundle = intent.getExtras();
                // The dialog is hidden even when the broadcast has no extras, so a bare result
                // still unblocks the screen.
                hideProgressDialog();
                if(bundle != null){
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    if(success) {
                        makeToast(R.string.dairy_success);
                        finish();
                    } else {
                          String message = bundle.getString("com.telrelia.extra_message");
                          if(message!=null) {
                              makeToast(message);
                          } else {
                              makeToast(R.string.dairy_failure);
                          }
                    }
                }
            } else if("com.telrelia.fishing_intent_take_pic_finish".equals(action)) {
                Bundle bundle = intent.getExtras();
                if(bundle != null){
                    String path = bundle.getString("com.telrelia.extra_pic_url");
                    // The path is stored both here and as the view tag, so deleting a thumbnail
                    // can remove the matching path.
                    mUploadImgPath.add(path);
                    AddPicsImageView view = new AddPicsImageView(getApplicationContext());
                    view.mImageView.setImageBitmap(ImageUtils.decodePictrues(path));
                    view.setOnClickListener(mDeletePics);
                    view.setTag(path);
                    mPics.addView(view);
                }
            } else if("com.telrelia.fishing_intent_upload_youpai_finish".equals(action)) {
                // Counted before the extras are checked, so a failed or empty upload result still
                // moves the post forward with the URLs that did succeed.
                hasSend ++;
                Bundle bundle = intent.getExtras();
                if(bundle != null){
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    if(success){
                        String url = bundle.getString("com.telrelia.extra_pic_url");
                        if(url != null){
                            mImageUrls += url + ",";
                        }

                    } else {
                       makeToast(R.string.upload_photo_error);
                    }
                }
                // Example: with three pictures, the third broadcast makes hasSend 3, which equals
                // the list size, so the diary is created once.
                if(hasSend >= mUploadImgPath.size()){
                    // If every upload failed, mImageUrls is empty and the gallery becomes an empty
                    // string, not an out-of-range substring.
                    mInfo.gallery = mImageUrls.length() > 0 ? mImageUrls.substring(0,mImageUrls.length()-1) : "";
                    DiaryLogic.CreateDiary(getApplicationContext(),mFinalHttp,mInfo,mDiary,mMap);
                }
            } else if("com.telrelia.finshing_intent_get_pond_favourite_info_finsh".equals(action)) {
                Bundle b = intent.getExtras();
                if(b != null) {
                    mMap = new BdMap();
                    mMap.latitude = b.getString("com.telrelia.latitue");
                    mMap.longitude = b.getString("com.telrelia.longtitude");
                    mMap.zoom = b.getInt("com.telrelia.zoom");
                    mSpot.setText(b.getString("com.telrelia.extra_position"));
                    mSpot.setTextColor(getResources().getColor(R.color.dark_color));

                    // Replaces any cached pond info, and the placeholder address with it, keeping
                    // only the id sent by the broadcast.
                    mInfo = new GetPondInfoResult.PondInfo();
                    mInfo.pond_id = b.getInt("com.telrelia.extra_pond_id");
                    mInfo.pond_name = "";
                }
            }
        }
    };

    private View.OnClickListener mDeletePics = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Removes the first path equal to this view's tag, then the thumbnail, so the list and
            // the views stay the same length.
            mUploadImgPath.remove(v.getTag());
            mPics.removeView(v);
        }
    };

    private View.OnClickListener mSelectDataDialog = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DatePickDialog mDialog = new DatePickDialog(WriteDiaryActivity.this);
            mDialog.setListener(new DatePickDialog.OnDatePickDialogOnClickListener(){

                @Override
                public void mOnConfirmBtnClick(long unixTimestamp) {
                    // Formats the picked timestamp the same way the default date is formatted in
                    // onCreate.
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
            GetPicDialog dialog = new GetPicDialog(WriteDiaryActivity.this);
            dialog.setListener(new GetPicDialog.OnGetPicDialogBtnsClickListener(){

                @Override
                public void onPickClicked() {
                    // The picked or captured image comes back through onActivityResult, which
                    // hands it to TakePic.
                    TakePic.getPicFromPick(WriteDiaryActivity.this,false);
                }

                @Override
                public void onCaptureClicked() {
                    TakePic.getPicFromCapture(WriteDiaryActivity.this,false);
                }
            });
            dialog.show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.telrelia.finshing_intent_create_diary");
        mFilter.addAction("com.telrelia.fishing_intent_take_pic_finish");
        mFilter.addAction("com.telrelia.fishing_intent_upload_youpai_finish");
        mFilter.addAction("com.telrelia.finshing_intent_get_pond_favourite_info_finsh");
        // On API 33 and later the receiver is not exported. On older versions, senders must hold
        // the app's BROADCAST permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver,mFilter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver,mFilter,Manifest.permission.BROADCAST,null);
        }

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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Drops the last typed character once the value reaches 100. Example: typing "100"
                // gives back "10". The setText call runs this watcher again with "10", which
                // passes the check.
                String ss = mDuration.getText().toString();
                if(ss.equals(""))return;
                if(Integer.valueOf(mDuration.getText().toString())>=100){
                    makeToast(R.string.diary_toast_time);
                    mDuration.setText(ss.substring(0,ss.length()-1));
                }
            }
        });
        mGet = (EditText)findViewById(R.id.get);
        mGet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
               String ss = mGet.getText().toString();
                if(ss.equals("")) return;
                // Same trimming at 1000: "1000" becomes "100".
                if(Integer.valueOf(mGet.getText().toString())>=1000){
                    makeToast(R.string.diary_toast_weight);
                    mGet.setText(ss.substring(0,ss.length()-1));
                }
            }
        });
        mFee = (EditText)findViewById(R.id.fee);
        mFee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String ss = mFee.getText().toString();
                if(ss.equals(""))return;
                // Same trimming at 100000: "100000" becomes "10000".
                if(Integer.valueOf(mFee.getText().toString())>=100000){
                    makeToast(R.string.diary_toast_price);
                    mFee.setText(ss.substring(0,ss.length()-1));
                }
            }
        });
        mContent = (EditText)findViewById(R.id.content);
        mContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mContent.setGravity(Gravity.TOP);
        mContent.setSingleLine(false);
        mContent.setHorizontallyScrolling(false);


        // Defaults to the current time in seconds, matching the timestamp string that
        // TimeUtils.getData takes here.
        mData.setText(TimeUtils.getData(String.valueOf(System.currentTimeMillis()/1000)));
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // -1 marks a missing pond id, and then the cache is not consulted.
            int id = bundle.getInt("com.telrelia.extra_pond_id",-1);
            if(id != -1) {
                // The cache may return null. In that case the spot stays empty and mInfo is filled
                // with a placeholder below.
                mInfo = (GetPondInfoResult.PondInfo)PondCache.getObject(PondLogic.getPondDetailInfoKey(id,
                        getApplicationContext()));
                if(mInfo != null) {
                    mSpot.setText(mInfo.pond_name);
                }
            }
        }

        // Diary is an inner class of GetDiaryListResult, so it needs an outer instance to be
        // created.
        mDiary  = new GetDiaryListResult().new Diary();

        // After this, mInfo is never null, which the upload branch of the receiver relies on when
        // it sets the gallery.
        if(mInfo == null) {
            mInfo = new GetPondInfoResult.PondInfo();
            // placeholder address when no cached pond info is available
            mInfo.address = "1";
        }

        // The add button is added before any thumbnail, so it stays child 0 and postDairy's upload
        // loop starts at index 1.
        AddPicsImageView mAddPics = new AddPicsImageView(getApplicationContext());
        mAddPics.setOnClickListener(mAddPicClick);
        mAddPics.mImageView.setImageResource(R.drawable.pic_add);

        mPics = (LinearLayout)findViewById(R.id.add_pics_container);
        mPics.addView(mAddPics);
    }

    private void postDairy(){
        mDiary.fish_date = TimeUtils.getTimeline(mData.getText().toString());
        mDiary.address = mSpot.getText().toString();
        if(TextUtils.isEmpty(mDiary.address)){
            makeToast(R.string.post_pond_error);
            return;
        }
        mDiary.hours = mDuration.getText().toString();
        if(TextUtils.isEmpty(mDiary.hours)) {
            makeToast(R.string.post_pond_error);
            return;
        }
        mDiary.weights = mGet.getText().toString();
        if(TextUtils.isEmpty(mDiary.weights)) {
            makeToast(R.string.post_pond_error);
            return;
        }
        // Fee is optional and defaults to "0"; address, hours, weight and content are required.
        mDiary.price = mFee.getText().toString();
        if(TextUtils.isEmpty(mDiary.price)) {
            mDiary.price = "0";
        }
        mDiary.content = mContent.getText().toString();
        if(TextUtils.isEmpty(mDiary.content)) {
            makeToast(R.string.post_pond_error);
            return;
        }

        // A location is required, and only the pond-favourite broadcast sets mMap. A pond loaded
        // from the cache in onCreate does not satisfy this check.
        if(mMap == null){
            makeToast(R.string.post_pond_error);
            return;
        }
        if(TextUtils.isEmpty(mMap.latitude) || TextUtils.isEmpty(mMap.longitude)) {
            makeToast(R.string.post_pond_error);
            return;
        }
        // The dialog stays up until the create-diary broadcast hides it.
        showProgressDialog("");
        // Reset before uploading so that a second post attempt counts and joins URLs from scratch.
        hasSend = 0;
        mImageUrls = "";
        // child 0 is the "add picture" button, the rest are picked images
        if(mPics.getChildCount()>1) {
            // Each thumbnail's tag is its file path. Every upload reports back as an upload-finish
            // broadcast handled by the receiver.
            for(int i=1; i<mPics.getChildCount(); i++) {
                UpYunApi.upLoadImage(getApplicationContext(),(String)mPics.getChildAt(i).getTag());
            }
        } else {
            // With no pictures there is nothing to wait for, so the diary is created at once and
            // mInfo.gallery is left as it is.
            DiaryLogic.CreateDiary(getApplicationContext(),mFinalHttp,mInfo,mDiary,mMap);
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no broadcast reaches the receiver after the
        // activity is gone.
        unregisterReceiverSafe(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mUploadImgPath==null){
            mUploadImgPath = new ArrayList<String>();
        }
        // Every result, including the map screen's, is passed to TakePic before the base class
        // sees it.
        TakePic.onActivityResult(this,requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private View.OnClickListener m2BaiduMap = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(WriteDiaryActivity.this, BaiduMapSearchActivity.class);
            Bundle b = new Bundle();
            // Sends the current coordinates when a location is already set, so the map search gets
            // them.
            if(mMap!=null) {
                   b.putString("com.telrelia.longtitude", mMap.longitude);
                   b.putString("com.telrelia.latitue",mMap.latitude);
            }
            intent.putExtras(b);
            if(intent != null){
                startActivityForResult(intent,1);
            }
        }
    };
}
