/*
 * Shows one album's images in a three-column grid. The user selects images there, and selection
 * state lives in ImageGridAdapter. Submitting collects the selected paths and ends in intentJump,
 * which sends them as an "image_select" broadcast and as this activity's result. When a diary
 * folder is given, a background thread first writes resized copies, then posts COMPRESSSUCCESS to
 * mHandler. The handler hides the progress dialog and finishes on the main thread. The "more
 * photos" button hands the exclusion list, image count and folder to an album screen and closes
 * this one.
 */
package com.telrelia.pic.chooser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.app.BaseTitleActivity;
import com.telrelia.fishing.app.contents.diary.DiaryUploadListener;
import com.telrelia.fishing.app.contents.pond.ChooserAlbumnActivity;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.UploadDialog;

import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends BaseTitleActivity implements
        View.OnClickListener, DiaryUploadListener {

    List<ImageItem> dataList;
    List<ImageBucket> dataLists;
    GridView gridView;
    ImageGridAdapter adapter;
    AlbumHelper helper;
    private TextView tv_cancel;
    private TextView tv_submit;
    private UploadDialog dialog;

    /**
     * Size of the exclusion list, given to the adapter as the number of images already selected.
     */
    private int alreadySelectQuantity;

    public static final String EXTRA_IMAGE_LIST = "imagelist";
    private static final String TAG = "ImageGridActivity";
    private ArrayList<String> imagePathsExclude = new ArrayList<String>();
    /**
     * onStart treats 200 as "no album index"; onCreate overwrites it from the position extra.
     */
    private int position = 200;
    private int imageNum = 0;
    private String diaryFolder = "";


    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(R.layout.activity_image_grid);
        setName("选择照片");
        setCancelText("更多照片");
        setConfirmText("确定");
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        dataList = (List<ImageItem>) getIntent().getSerializableExtra(
                EXTRA_IMAGE_LIST);
        position = (Integer) getIntent().getExtras().get("position");
        // Must run before the extras block, which configures the adapter built here; that adapter
        // starts with imageNum 0 and gets the real value through setImageNum.
        initBaseView();

        if(getIntent().getExtras() != null ){
            Bundle bundle = getIntent().getExtras();
            if(bundle.get("exclude_image_paths") != null){
                imagePathsExclude = (ArrayList<String>) bundle.get("exclude_image_paths");
                imageNum = bundle.getInt("imageNum");
                alreadySelectQuantity = imagePathsExclude.size();
                adapter.setImagePathsExclude(imagePathsExclude);
                adapter.setAlreadSelectImgCount(alreadySelectQuantity);
                adapter.setImageNum(imageNum);
                // May be null; onClick checks it with TextUtils.isEmpty, which treats null as
                // empty.
                diaryFolder = (String) bundle.get("diaryFolder");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (dataList != null) {
            // Reloads the albums on each start and refreshes the grid from the album at position,
            // so it shows the helper's current data, not only the intent's list.
            dataLists = helper.getImagesBucketList(true);
            if (adapter != null) {
                if (position != 200) {
                    adapter.refreshData(dataLists.get(position).imageList);
                } else {
                    Toast.makeText(this, "position为空", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    private void initBaseView() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        // init view
        tv_cancel.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(0));
        adapter = new ImageGridAdapter(ImageGridActivity.this, dataList,
                mHandler, imageNum);
        // Three cells share the screen width minus 32dp. For example, a 1080px screen with dip2px
        // returning 96 gives (1080 - 96) / 3 = 328px each.
        adapter.imageItemWidth = (Utils.screenWidth(this) - Utils.dip2px(
                this, 32)) / 3;
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * As a field initialiser it already exists when initBaseView hands it to the adapter; messages
     * run on the thread that created the activity.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 0 shows the toast for the selection limit.
                case 0:
                    Toast.makeText(ImageGridActivity.this, "最多选择9张图片", 400)
                            .show();
                    break;
                case COMPRESSSUCCESS:
                    Log.d(TAG,"接收到广播");
                    hideProgressDialog();
                    String[] allPath = (String[])msg.obj;
                    intentJump(allPath);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                Intent intent1 = new Intent(ImageGridActivity.this,
                        ChooserAlbumnActivity.class);
                // Starts the album screen with exclusions, limit and folder, then finishes without
                // setting a result.
                intent1.putExtra("exclude_image_paths", imagePathsExclude);
                intent1.putExtra("imageNum", imageNum);
                intent1.putExtra("diaryFolder", diaryFolder);
                startActivity(intent1);
                finish();
                break;
            case R.id.tv_submit:
                List<ImageItem> checkeds = adapter.getSelectedImageItems();
                String[] allPath = new String[checkeds.size()];
                for (int i = 0; i < checkeds.size(); i++) {
                    allPath[i] = checkeds.get(i).imagePath;
                }

                // Compresses only when there is a selection and a diary folder; otherwise the
                // paths, even an empty array, are returned at once.
                if (allPath.length > 0 && !TextUtils.isEmpty(diaryFolder)) {
                    showProgressDialog("正在压缩图片");
                    compressImg(allPath);
                }else{
                    intentJump(allPath);
                }
                break;
            default:
                break;
        }
    }

    private void showUploadProgressDialog() {
        dialog = new UploadDialog(ImageGridActivity.this,
                ImageGridActivity.this);
        dialog.show();
    }

    @Override
    public void stop() {
    }

    /**
     * Differs from what 0, so the handler can tell finished compression from the limit notice.
     */
    protected static final int COMPRESSSUCCESS = 0x03;
    public void compressImg(final String[] allPath) {
        // Decoding and writing run off the main thread; a null bitmap from resizeImage is skipped,
        // but its path is still returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String imgPath : allPath) {
                    Bitmap tempBitmap = ImageUtils.resizeImage(imgPath, 960);
                    if (tempBitmap != null)
                        Utils.bitmapConvertFile(Setting.sExternalStoragePath_diary,diaryFolder+"/", tempBitmap,imgPath,90);
                }
                // The message carries the original source paths, not the locations of the written
                // copies.
                mHandler.sendMessage(mHandler.obtainMessage(COMPRESSSUCCESS,allPath));
            }
        }).start();

    }

    /**
     * The paths go out twice under all_path: as an image_select broadcast and as the activity
     * result.
     */
    public void intentJump(String[] allPath) {
        // 广播通知所选图片
        Intent RefreshImageIntent = new Intent();
        RefreshImageIntent.setAction("image_select");
        RefreshImageIntent.putExtra("all_path", allPath);
        sendBroadcast(RefreshImageIntent);
        setResult(RESULT_OK, new Intent().putExtra("all_path", allPath));
        finish();
    }
}
