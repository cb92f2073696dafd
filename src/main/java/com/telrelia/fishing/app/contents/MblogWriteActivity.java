/*
 * Composes and publishes a short post with text, emoji, photos and a place tag, then closes with a
 * result for the caller. Photos returned by the image selector are appended to a list of source
 * paths. refreshImage lays them out as square thumbnails and writes a compressed copy of each into
 * a second list kept in the same order. Submitting uploads the compressed files one at a time on
 * background threads. Each upload callback posts to the shared handler, which starts the next
 * upload or, after the last one, sends the text, comma-joined image keys and place fields to the
 * server. The place comes from launch extras, a location fix or the place picker's result codes,
 * while layout listeners and ExpressionUtil switch between the soft keyboard and the emoji panel.
 */
package com.telrelia.fishing.app.contents;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.api.FavoriteCheckIsFavoriteResult;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.app.content.mblog.AddFishPlaceActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.dialog.CustomExitDialog;
import com.telrelia.fishing.dialog.DialogClickListener;
import com.telrelia.fishing.expression.ExpressionEdittext;
import com.telrelia.fishing.expression.ExpressionListener;
import com.telrelia.fishing.expression.ExpressionOneFragment;
import com.telrelia.fishing.expression.ExpressionTwoFragment;
import com.telrelia.fishing.expression.ExpressionViewpager;
import com.telrelia.fishing.expression.MyResizeListener;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ExpressionUtil;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.PreferenceUtils;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.ResizeLayout;

import imageselect.model.LocalMedia;
import imageselect.view.ImageSelectorActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

/**
 * Click, text, upload, emoji-panel and location callbacks are all implemented on this one
 * instance, so every listener registered below reports back to the same fields.
 */
public class MblogWriteActivity extends BaseActivity implements OnClickListener, TextWatcher, ImageUploadListener, ExpressionListener, AMapLocationListener {

    /**
     * SUCCESS and FAILED are posted by the image-upload callbacks, while HAVEDATA and ERRORDATA
     * are posted by the post-creation request; all four are handled by the handler below.
     */
    private static final int FAILED = 2;
    private ImageButton	addImageButton;
    private TextView tv_submit, tv_cancel, tv_word_number;
    /**
     * Number of photos at the last refreshImage call; submit uses it to decide whether to upload
     * first, and the handler uses it to detect the last upload.
     */
    private int imagesCount;
    private RelativeLayout imagesRelativeLayout;
    /**
     * Side length in pixels of each square thumbnail and of the add button; computed in onCreate
     * before initView reads it.
     */
    private int imageWidth;
    private ArrayList<String> exclude_image_paths = new ArrayList<String>();//放的是全路径
    /**
     * After refreshImage, index i in this list and index i in exclude_image_paths refer to the
     * same photo; uploads read from this list.
     */
    private ArrayList<String> compressed_image_path = new ArrayList<String>();//放的是压缩后的路径集合
    private ExpressionEdittext contentEditText;
    private static final String TAG = "MblogWriteActivity";
    private String content;
    protected static final int HAVEDATA = 1001;
    protected static final int ERRORDATA = 1003;
    protected static final int HIDEKEYBOARD = 0;
    private static final int SUCCESS = 1;
    /**
     * Index into compressed_image_path of the upload in flight; submit resets it to 0, and each
     * SUCCESS advances it by one.
     */
    private int currentImage = 0;
    /**
     * Passed to the image selector as its maximum, and also the count at which refreshImage stops
     * showing the add button.
     */
    public static final int BLOG_CAN_SELECT_IMAGE_NUMBER = 3;
    /**
     * Result code handed back to the launching screen after a successful post.
     */
    public static final int RELEASEBLOG = 123;
    /**
     * Comma-joined keys returned by the uploads, sent as the "images" parameter; submit resets it
     * so a retry starts empty.
     */
    private String result = "";
    private LinearLayout ll_expression, ll_add_fish_place;
    private ImageView iv_expresion_keyboard;
    private ViewPager vp_expression;
    private View dot_one, dot_two, view_null;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Gates the focus listener on the editor; set by getFlag and set to true when the editor is
     * tapped.
     */
    private boolean focusFlag = true;
    /**
     * Height of the toggle icon, measured once on first layout and used as the height of the cover
     * view.
     */
    private int view_null_height;
    private ImageView iv_delete;
    private CustomExitDialog exitDialog;//退出对话框
    private TextView tv_fish_place_name, tv_add_fish_place;
    private LocationManagerProxy mAMapLocationManager;
    private String cityName = "";
    private int itemtypeid;// 渔点／渔场传2，城市及不去哪了时为0
    private int itemId;// 渔点|渔场id，不去哪了时为0
    private float longitude;
    private float latitude;
    private String itemname;
    /**
     * keyboardFlag tracks the current layout pass, while KeyFlag stays true once a keyboard was
     * seen until the delayed check in initView clears it.
     */
    private boolean KeyFlag = false;//是否是软键盘状态，true：面板和键盘都不收起
    private ResizeLayout rootView;
    /**
     * Upload threads and HTTP callbacks post here, so list updates, the next upload and all UI
     * changes run on the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // With three photos, SUCCESS for index 0 uploads index 1, SUCCESS for index 1
                    // uploads index 2, and SUCCESS for index 2 calls requestData; with one photo
                    // the first SUCCESS posts at once.
                    if (currentImage == (imagesCount - 1)) {
                        requestData();
                    } else {
                        currentImage += 1;
                        uploadData(currentImage);
                    }
                    break;
                case FAILED:
                    // A failed upload ends the chain, since no further upload or request is
                    // started; the next submit resets result and currentImage.
                    makeToast("抱歉，发布失败");

                    hideProgressDialog();
                    break;
                case HAVEDATA:
                    hideProgressDialog();
                    makeToast("发布成功");
                    // The compressed copies written by refreshImage are no longer needed once the
                    // post exists.
                    File file = new File(Setting.sExternalStoragePath_mblog);
                    Utils.deleteDirectory(file);
                    MblogWriteActivity.this.setResult(RELEASEBLOG);

                    finish();
                    Utils.hideKeyboard(contentEditText);
                    break;
                case ERRORDATA:
                    String strMsg = (String) msg.obj;
                    hideProgressDialog();
                    // An empty message comes from the IOException path or a response without one,
                    // so a default text is shown instead.
                    if (TextUtils.isEmpty(strMsg)) {
                        strMsg = "微帖发布失败";
                    }
                    makeToast(strMsg);
                    break;
                default:
                    break;
            }
        }
    };
    private CustomExitDialog deleteImgDialog;
    private boolean keyboardFlag = false;
    private int keyBoardHeight;
    /**
     * Incremented on each tap of the editor and passed to ExpressionUtil.expressionToKeyboard.
     */
    private int noKeyboard = 0;
    private AMapLocation amapLocation;
    /**
     * Coordinates of the first successful fix, restored when the place picker returns result code
     * 606.
     */
    private float beginLatitude;
    private float beginLongitude;
    /**
     * 判断是否是从钓点详细页进入发表微帖的页面
     */
    private boolean fromDiaodianDetail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_mblog);
        // For example, a 1080 px wide screen where dip2px(48) gives 144 px yields (1080 - 144) / 3
        // = 312 px per thumbnail.
        imageWidth = (Utils.screenWidth(this) - Utils.dip2px(this, 48)) / 3;
        initView();
        initListener();
        // Extras must carry itemId as an Integer, because the cast and unboxing below fail if it
        // is absent.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            itemname = bundle.getString("itemname");


            tv_fish_place_name.setText(
                    itemname);
            tv_add_fish_place.setText("");
            longitude = bundle.getFloat("longitude");
            latitude = bundle.getFloat("latitude");
            itemtypeid = 2;
            itemId = (Integer) bundle.get("itemId");
            fromDiaodianDetail = bundle.getBoolean("fromDiaodianDetail");

        }
        // When the caller supplied the spot, no location fix is requested, so nothing later
        // replaces the name and coordinates taken from the extras.
        if (!fromDiaodianDetail) {
            initLocation();
        }
    }

    private void initView() {
        tv_fish_place_name = (TextView) findViewById(R.id.tv_fish_place_name);
        tv_add_fish_place = (TextView) findViewById(R.id.tv_add_fish_place);
        rootView = (ResizeLayout) findViewById(R.id.root);
        // Runs on every layout pass of the window to detect whether the soft keyboard is showing.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // r will be populated with the coordinates of your view that area still visible.
                View parent = getWindow().getDecorView();
                parent.getWindowVisibleDisplayFrame(r);
                // For example, a root of 1920 px and a visible frame of 1000 px gives 920, above
                // the 100 px threshold, so the keyboard counts as shown.
                int heightDiff = parent.getRootView().getHeight() - (r.bottom - r.top);
                if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                    KeyFlag = true;
                    keyboardFlag = true;
                } else {
                    keyboardFlag = false;
                }

                // Only acts while the toggle is tagged "expression", the tag onBackPressed sets.
                if (iv_expresion_keyboard.getTag() == "expression") {
                    if (!keyboardFlag) {
                        // The 100 ms re-check acts only if the keyboard is still hidden then, so a
                        // brief layout while switching does not close the panel.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!keyboardFlag) {
                                    // The panel is closed, the cover and icon are restored, and
                                    // KeyFlag and the tag are cleared, so this block runs at most
                                    // once per keyboard appearance.
                                    if (KeyFlag == true) {
                                        ExpressionUtil.setCoverLayout(view_null, true, view_null_height);
                                        iv_expresion_keyboard.setImageResource(R.drawable.icon_fabu_expression);
                                        ll_expression.setVisibility(View.GONE);
                                        KeyFlag = false;
                                        iv_expresion_keyboard.setTag(null);
                                    }
                                }
                            }
                        }, 100);
                    }
                }
            }
        });

        ll_expression = (LinearLayout) findViewById(R.id.ll_expression);

        rootView.setOnResizeListener(new MyResizeListener(this, ll_expression));
        ll_add_fish_place = (LinearLayout) findViewById(R.id.ll_add_fish_place);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_word_number = (TextView) findViewById(R.id.tv_word_number);
        imagesRelativeLayout = (RelativeLayout) findViewById(R.id.imagesRelativeLayout);
        addImageButton = (ImageButton) findViewById(R.id.addImageButton);
        // The add button gets the same square size as a thumbnail.
        android.widget.RelativeLayout.LayoutParams addButtonParams = new android.widget.RelativeLayout.LayoutParams(imageWidth, imageWidth);//设置ImageButton的宽高
        addButtonParams.alignWithParent = true;
        addImageButton.setScaleType(ScaleType.FIT_XY);
        addImageButton.setLayoutParams(addButtonParams);
        contentEditText = (ExpressionEdittext) findViewById(R.id.contentEditText);
        iv_expresion_keyboard = (ImageView) findViewById(R.id.iv_expresion_keyboard);
        view_null = findViewById(R.id.view_null);
        final ViewTreeObserver vto2 = iv_expresion_keyboard.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on first layout, so the toggle height is measured
                // only once.
                iv_expresion_keyboard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                view_null_height = iv_expresion_keyboard.getHeight();
                //根据弹出面板的高度值设置背景高度
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view_null.getLayoutParams();
                params.height = view_null_height;
                view_null.setLayoutParams(params);
            }
        });


        vp_expression = (ViewPager) findViewById(R.id.vp_expression);
        dot_one = findViewById(R.id.dot_one);
        dot_two = findViewById(R.id.dot_two);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        initViewPagerAdapter();
    }

    private void initViewPagerAdapter() {
        // Both emoji pages receive the editor, so emoji picked on either page target the same text
        // field.
        ExpressionOneFragment oneFragment = ExpressionOneFragment.getInstance(contentEditText);
        ExpressionTwoFragment twoFragment = ExpressionTwoFragment.getInstance(contentEditText);
        fragments.add(oneFragment);
        fragments.add(twoFragment);
        vp_expression.setAdapter(new ExpressionViewpager(getSupportFragmentManager(), fragments));

    }

    private void initListener() {
        view_null.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        ll_add_fish_place.setOnClickListener(this);
        addImageButton.setOnClickListener(this);
        contentEditText.setOnClickListener(this);
        contentEditText.addTextChangedListener(this);

        iv_expresion_keyboard.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        contentEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus only switches from the panel to the keyboard while focusFlag is true.
                if (hasFocus && focusFlag) {
                    ExpressionUtil.expressionToKeyboard(noKeyboard, iv_expresion_keyboard, MblogWriteActivity.this, contentEditText, ll_expression, view_null_height, view_null);
                }
            }
        });
        vp_expression.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {

                // The dots follow the two emoji pages; indexes other than 0 and 1 leave them
                // unchanged.
                if (index == 0) {
                    dot_one.setBackgroundResource(R.drawable.expression_dot_selected);
                    dot_two.setBackgroundResource(R.drawable.expression_dot_normal);
                } else if (index == 1) {
                    dot_two.setBackgroundResource(R.drawable.expression_dot_selected);
                    dot_one.setBackgroundResource(R.drawable.expression_dot_normal);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 定位一次
     */
    private void initLocation() {
        // The null check stops a second request while one manager exists; removeLocation nulls the
        // field afterwards.
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            mAMapLocationManager.requestLocationData("lbs", -1, 100, this);
        }
    }

    /**
     * 移除定位请求
     */
    private void removeLocation() {
        // Unregisters this listener before destroying the manager.
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;
    }

    protected void onPause() {
        super.onPause();
        Utils.hideKeyboard(contentEditText);
        // The inherited progress dialog is hidden rather than dismissed, so onResume can show it
        // again while a post is still running.
        if (mProgressDialog != null) {
            mProgressDialog.hide();
        }
    }

    protected void onResume() {
        super.onResume();
        // Once the inherited dialog has been created, returning to the screen shows it again.
        if (mProgressDialog != null) {
            showProgressDialog("正在发布微贴···");
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 606) {//去不了某个渔点

            // The place is cleared, itemId and itemtypeid drop to 0, and the coordinates go back
            // to the first fix.
            tv_fish_place_name.setText("");
            tv_add_fish_place.setText("钓点去哪了？");
            itemname = "不显示";
            itemId = 0;
            itemtypeid = 0;
            longitude = beginLongitude;
            latitude = beginLatitude;


        } else if (resultCode == 701) {

            // The picker returned a specific spot, so its id, title and coordinates replace the
            // current place and itemtypeid becomes 2.
            if (data != null && data.getExtras() != null) {
                itemId = data.getExtras().getInt("itemid");
                tv_fish_place_name.setText((String) data.getExtras().get("title"));
                itemname = (String) data.getExtras().get("title");
                tv_add_fish_place.setText("");
                itemtypeid = 2;
                latitude = data.getExtras().getFloat("latitude");
                longitude = data.getExtras().getFloat("longitude");
            }
        } else if (resultCode == 702) {
            // Uses the place name built from the last location fix; the coordinates are left as
            // they were.
            tv_fish_place_name.setText(cityName);
            itemname = cityName;
            itemId = 0;
            itemtypeid = 0;

        } else if (resultCode == 711) {
            // Paths from "outputList" are appended to the existing ones, then every thumbnail is
            // rebuilt.
            if (data != null) {
                ArrayList<String> temp_Images = (ArrayList<String>) data.getSerializableExtra("outputList");
                if (temp_Images != null) {
                    for (String path : temp_Images) {
                        exclude_image_paths.add(path);
                    }
                }
                refreshImage();
            }
        } else {

            // Any other result code, including one from the image selector, is read as an
            // "all_path" array and appended the same way.
            if (data != null && data.getExtras() != null) {
                String[] temp_Images = (String[]) data.getExtras().get("all_path");
                if (temp_Images != null) {
                    for (String path : temp_Images) {
                        exclude_image_paths.add(path);
                    }
                }
                refreshImage();
            }
        }

    }

    @SuppressWarnings("deprecation")
    private void refreshImage() {
        // Both the views and the compressed list are rebuilt from exclude_image_paths on every
        // call, which keeps the two lists in the same order.
        compressed_image_path.clear();
        imagesCount = exclude_image_paths.size();
        imagesRelativeLayout.removeAllViews();
        for (int i = 0; i < imagesCount; i++) {
            final String path = exclude_image_paths.get(i);
            final ImageView imageView = new ImageView(this);
            // The tag stores the index, so the delete dialog knows which entry of both lists to
            // remove.
            imageView.setTag("image" + i);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteImgDialog = new CustomExitDialog(MblogWriteActivity.this, R.style.dialog_exit_style, new DialogClickListener() {
                        @Override
                        public void onDialogItemClick(View v) {
                            switch (v.getId()) {
                                case R.id.tv_cancel:
                                    deleteImgDialog.dismiss();
                                    break;
                                case R.id.tv_confirm:
                                    // The matching index is removed from both lists, then the row
                                    // is rebuilt from the remaining paths.
                                    if (imageView.getTag().toString().equals("image0")) {
                                        exclude_image_paths.remove(0);
                                        compressed_image_path.remove(0);
                                        refreshImage();
                                    } else if (imageView.getTag().toString().equals("image1")) {
                                        exclude_image_paths.remove(1);
                                        compressed_image_path.remove(1);
                                        refreshImage();
                                    } else if (imageView.getTag().toString().endsWith("image2")) {
                                        exclude_image_paths.remove(2);
                                        compressed_image_path.remove(2);
                                        refreshImage();
                                    }
                                    deleteImgDialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, "是否删除该图片？", "取消", "确定", MblogWriteActivity.this);
                    deleteImgDialog.show();
                }
            });


            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Each frame stacks the thumbnail and a delete icon pinned to its top-right corner.
            FrameLayout f1 = new FrameLayout(this);
            f1.setLayoutParams(params);
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            p.gravity = Gravity.TOP | Gravity.RIGHT;
            ImageView iv = new ImageView(this);
            iv.setImageResource(R.drawable.icon_delete);
            iv.setLayoutParams(p);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth, imageWidth);
            // With 312 px thumbnails and an 8 dp gap of 24 px, photo i = 2 starts at (312 + 24) *
            // 2 = 672 px.
            layoutParams.leftMargin = (imageWidth + Utils.dip2px(this, 8)) * (i % 3);//空隙设置为8dp
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundColor(Color.WHITE);

            imageView.setScaleType(ScaleType.FIT_XY);
            f1.addView(imageView);
            f1.addView(iv);
            imagesRelativeLayout.addView(f1);
            // The bitmap is decoded, then rotated by its EXIF angle, so the thumbnail and the
            // compressed file are both upright.
            Bitmap bitmap = ImageUtils.CompressBitmapFromPath(path, 640f);
            int degree = ImageUtils.getExifOrientation(path);
            if (degree != 0) {
                bitmap = ImageUtils.changeImgOritation(degree, bitmap);
            }
            imageView.setImageBitmap(bitmap);
            // The compressed copy is written under Setting.sExternalStoragePath_mblog, the
            // directory the handler deletes after a successful post.
            File file = Utils.bitmapConvertFile(Setting.sExternalStoragePath_mblog, "", bitmap, path, 30);
            compressed_image_path.add(file.getAbsolutePath());
        }
        // The add button is appended after the thumbnails only while fewer than three photos are
        // present.
        if (imagesCount < BLOG_CAN_SELECT_IMAGE_NUMBER) {
            android.widget.RelativeLayout.LayoutParams addButtonParams = new android.widget.RelativeLayout.LayoutParams(imageWidth, imageWidth);//设置ImageButton的宽高
            addButtonParams.alignWithParent = true;
            // With one photo the button takes slot 1, at (imageWidth + 8 dp) * 1 from the left.
            addButtonParams.leftMargin = (imageWidth + Utils.dip2px(this, 8)) * (imagesCount % 3);
            addImageButton.setLayoutParams(addButtonParams);
            imagesRelativeLayout.addView(addImageButton);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contentEditText:
                // Tapping the editor always re-enables focusFlag and moves focus before the
                // keyboard switch.
                noKeyboard++;
                focusFlag = true;
                contentEditText.requestFocus();
                ExpressionUtil.expressionToKeyboard(noKeyboard, iv_expresion_keyboard, this, contentEditText, ll_expression, view_null_height, view_null);
                break;
            case R.id.tv_cancel:
                // Confirming finishes the screen without posting; the compressed files stay on
                // disk.
                exitDialog = new CustomExitDialog(this, R.style.dialog_exit_style, new DialogClickListener() {
                    @Override
                    public void onDialogItemClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_cancel:
                                exitDialog.dismiss();
                                break;
                            case R.id.tv_confirm:
                                finish();
                                break;
                            default:
                                break;
                        }
                    }
                }, "退出编辑？", "取消", "退出", this);
                exitDialog.show();
                break;
            case R.id.addImageButton:
                jumpToChoicePhoto();
                break;
            case R.id.iv_delete:
                // Example: in "ab[xyz]" with the cursor at 7, the last "[" is at 2 and the slice
                // ends with "]", so positions 2 to 7 are removed as one emoji.
                int selectionStart = contentEditText.getSelectionStart();
                // 判断光标位置是否大于0，是则执行删除
                if (selectionStart > 0) {
                    String body = contentEditText.getText().toString();
                    if (!TextUtils.isEmpty(body)) {
                        String tempStr = body.substring(0, selectionStart);
                        int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                        if (i != -1) {
                            CharSequence cs = tempStr.subSequence(i, selectionStart);
                            if (cs.charAt(cs.length() - 1) == ']') {
                                contentEditText.getEditableText().delete(i,
                                        selectionStart);
                                return;
                            }
                        }
                        // Otherwise only the single character before the cursor is removed, for
                        // example the "x" in "ab[x" with the cursor at 4.
                        contentEditText.getEditableText().delete(tempStr.length() - 1,
                                selectionStart);
                    }
                }
                break;
            case R.id.tv_submit:


                hideKeyboard(contentEditText);
                if (ll_expression.getVisibility() == View.VISIBLE) {
                    ll_expression.setVisibility(View.GONE);
                }
                // Reset before validation so every submit starts a fresh upload chain.
                result = "";
                currentImage = 0;
                content = contentEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    makeToast("请输入您的微贴");
                    return;
                }

                // The content check runs before the login check, so an empty post never opens the
                // login screen.
                if (!AccountKeeper.isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                showProgressDialog("正在发布微贴...");
                // With photos, the post is sent only after the last upload succeeds; without
                // photos it is sent at once.
                if (imagesCount > 0) {
                    if (compressed_image_path != null && compressed_image_path.size() > 0) {
                        uploadData(currentImage);
                    }
                } else {
                    requestData();
                }
                break;
            case R.id.ll_add_fish_place:
                String fishPlaceName = tv_fish_place_name.getText().toString();
                if (TextUtils.isEmpty(fishPlaceName))
                    fishPlaceName = "";
                Intent intent = new Intent(this, AddFishPlaceActivity.class);
                intent.putExtra("fishPlaceName", fishPlaceName);
                // The picker answers through result codes 606, 701 and 702, which onActivityResult
                // handles.
                startActivityForResult(intent, 605);

                break;
            case R.id.iv_expresion_keyboard:
                // keyboardFlag tells ExpressionUtil whether the keyboard is currently showing when
                // the toggle is tapped.
                ExpressionUtil.switchKeyBoardAndExpressions(keyboardFlag, this, ll_expression, iv_expresion_keyboard, contentEditText, this, R.drawable.icon_fabu_expression, R.drawable.icon_fabu_keyboard);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转选择相片
     */

    public void jumpToChoicePhoto() {

        Intent intent = new Intent(this, ImageSelectorActivity.class);

        intent.putExtra("maxSelectNum", BLOG_CAN_SELECT_IMAGE_NUMBER);

        intent.putExtra("selectMode", 1);

        intent.putExtra("showCamera", true);

        intent.putExtra("enablePreview", true);

        intent.putExtra("mnableCrop", false);

        intent.putExtra("", "release_mblog");

        intent.putExtra("canCancelSelectImgState", false);

        // Already chosen photos are passed in as LocalMedia entries so the selector can show them
        // as selected.
        if (exclude_image_paths.size() > 0) {

            List<LocalMedia> tempList = new ArrayList<LocalMedia>();

            for (String str : exclude_image_paths) {

                LocalMedia localMedia = new LocalMedia(str, 0, 0);

                tempList.add(localMedia);

            }

            intent.putExtra("select_images", (ArrayList<LocalMedia>) tempList);

        }

        // onActivityResult switches on the result code, not on this request code.
        startActivityForResult(intent, 66);

    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        params.put("text", content);
        params.put("coord_type", "gcj02");
        params.put("images", result);
        params.put("itemname", itemname);
        params.put("itemtypeid", "" + itemtypeid);
        params.put("itemid", "" + itemId);
        // Zero coordinates are the default when no city name is known; the branches below
        // overwrite them when they apply.
        if (cityName.equals("")) {
            params.put("longitude", "0");
            params.put("latitude", "0");

        }
        // Coordinates are sent for a spot passed in, for a spot picked later, or once a location
        // fix has arrived.
        if (fromDiaodianDetail) {
            params.put("longitude", "" + longitude);
            params.put("latitude", "" + latitude);
        } else {
            if (amapLocation != null || itemtypeid == 2) {
                params.put("longitude", "" + longitude);
                params.put("latitude", "" + latitude);
            }
        }


        String url = "/v1/mblog/createMblog";
        HttpUtils.init().postV2(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                try {
                    // The reply is parsed with FavoriteCheckIsFavoriteResult, and status 0 counts
                    // as success.
                    FavoriteCheckIsFavoriteResult result = new FavoriteCheckIsFavoriteResult(new JsonFactory().createJsonParser(t));

                    if (result != null && result.getStatus() == 0) {
                        handler.sendEmptyMessage(HAVEDATA);
                    } else {
                        // A non-zero status is routed through onFailure, so every error reaches
                        // the handler as ERRORDATA.
                        this.onFailure(null, -1, result == null ? "" : result.getMessage());
                    }
                } catch (IOException e) {
                    this.onFailure(e, -1, "");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                handler.sendMessage(handler.obtainMessage(ERRORDATA, strMsg));
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String contents = contentEditText.getText().toString();
        // The limit is 500 characters: 120 typed characters show 380, and text over the limit
        // shows a negative count.
        int remainWord = 500 - contents.length();
        tv_word_number.setText("可以输入" + remainWord + "字");
    }

    // 上传成功回调
    @Override
    public void uploadSuccess(String key) {
        // Keys are joined in upload order, so three uploads give "a,b,c".
        if (result.equals("")) {
            result = key;
        } else {
            result += "," + key;
        }
        // Posting to the handler moves the next step of the chain onto the main thread.
        handler.sendEmptyMessage(SUCCESS);
    }

    @Override
    public void uploadFailed() {
        handler.sendEmptyMessage(FAILED);
    }

    public void uploadData(int currentImage) {
        // Each image gets its own thread; the task reports back through uploadSuccess or
        // uploadFailed on this instance.
        MblogSyncTask fp = new MblogSyncTask(this, compressed_image_path.get(currentImage),
                this, "mblog_");
        new Thread(fp).start();
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open emoji panel; only a press with the panel hidden
        // leaves the screen.
        ExpressionUtil.setCoverLayout(view_null, true, view_null_height);
        iv_expresion_keyboard.setTag("expression");
        if (ll_expression.getVisibility() == View.VISIBLE) {
            ll_expression.setVisibility(View.GONE);
        } else {

            super.onBackPressed();
        }
    }

    @Override
    public void getKeyBoardHeight(int height) {//获取键盘区域的高度
        // The reported keyboard height is passed to ExpressionUtil.reCountListHeight together with
        // the emoji panel.
        keyBoardHeight = height;
        ExpressionUtil.reCountListHeight(keyBoardHeight, ll_expression);
    }

    @Override
    public void getFlag(boolean flag) {//获取软键盘的显示或隐藏状态（true显示，false隐藏）
        // Stores the shown or hidden state, which the editor's focus listener checks.
        focusFlag = flag;
    }

    /**
     * These plain listener methods do nothing; location results are handled by the AMapLocation
     * overload below.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only a fix whose error code is 0 is used; anything else falls through to clearing the
        // place name.
        if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
            amapLocation = aMapLocation;
            longitude = (float) aMapLocation.getLongitude();
            latitude = (float) aMapLocation.getLatitude();
            // The first values are kept separately so result code 606 can restore them.
            beginLatitude = (float) aMapLocation.getLatitude();
            beginLongitude = (float) aMapLocation.getLongitude();
            String provinceStr = aMapLocation.getProvince();
            String cityStr = aMapLocation.getCity();
            String districtStr = aMapLocation.getDistrict();
            // When no address part is known, no place name is shown and cityName stays empty,
            // which makes requestData default the coordinates to 0.
            if (TextUtils.isEmpty(provinceStr) && TextUtils.isEmpty(cityStr)
                    && TextUtils.isEmpty(districtStr)) {
                PreferenceUtils.setCityName(MblogWriteActivity.this, "cityname", "");
                tv_add_fish_place.setText("钓点去哪了？");
                tv_fish_place_name.setText("");
                itemname = "";
                cityName = "";
            } else {
                if (TextUtils.isEmpty(provinceStr)) {
                    provinceStr = "";
                }
                if (TextUtils.isEmpty(cityStr)) {
                    cityStr = "";
                }
                if (TextUtils.isEmpty(districtStr)) {
                    districtStr = "";
                }

                // When the province and city are the same name, the name is written once, giving
                // "city,district" instead of "province,city,district".
                if (provinceStr.equals(cityStr)) {
                    PreferenceUtils.setCityName(MblogWriteActivity.this, "cityname", cityStr + "," + districtStr);
                    tv_fish_place_name.setText(cityStr + "," + districtStr);
                    itemname = cityStr + "," + districtStr;
                    cityName = cityStr + "," + districtStr;
                } else {
                    PreferenceUtils.setCityName(MblogWriteActivity.this, "cityname", provinceStr + "," + cityStr + "," + districtStr);
                    tv_fish_place_name.setText(provinceStr + "," + cityStr + "," + districtStr);
                    itemname = provinceStr + "," + cityStr + "," + districtStr;
                    cityName = provinceStr + "," + cityStr + "," + districtStr;
                }
            }
        } else {
            // A failed fix clears the stored and shown place names.
            PreferenceUtils.setCityName(MblogWriteActivity.this, "cityname", "");
            itemname = "";
            tv_add_fish_place.setText("钓点去哪了？");
            tv_fish_place_name.setText("");
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates are released and the stored city name is cleared, so it does not
        // outlive this screen.
        removeLocation();
        PreferenceUtils.setCityName(MblogWriteActivity.this, "cityname", "");
    }
}
