/*
 * Screen for adding a photo entry to a fishing diary: the user picks images through the album
 * chooser, can add locations from the location screen and a text note, and then sends a list of
 * diary items back to the caller. When opened with a diary, it gathers that diary's image paths
 * and active locations and opens the chooser at once. Each result coming back is merged into the
 * shared lists, and relayoutSubViews rebuilds both four-column grids from those lists every time.
 * The finish button turns the lists and the selected location into items, and the back button
 * returns only the locations.
 */
package com.telrelia.fishing.app.contents.diary;

import android.content.Intent;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.DiaryCreateItem;
import com.telrelia.fishing.api.DiaryCreateModel;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.pic.chooser.AlbumnChooserActivity;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class WriteDiaryActivityNodeImage extends TitleBaseActivity implements View.OnClickListener, TextWatcher {

    /**图片展示部分 ***/
    private int imageItemWidth;// image itemwidth

    private ImageButton addImageButton;
    private ImageButton addLocationButton;

    /**
     * Images picked on this screen, in pick order and without duplicates; one image item is
     * created for each path on finish.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();

    /**
     * Paths the chooser is told to hide, meaning images already in the diary plus every path
     * picked here, so the same image cannot be offered twice.
     */
    private ArrayList<String> imagePathsAlreadyInDiary = new ArrayList<String>();

    private ArrayList<DiaryCreateItem> locationsList = new ArrayList<DiaryCreateItem>();

    private EditText contentEditText;

    /**
     * Position in locationsList whose location is copied onto every image item on finish; -1 means
     * no location, and the image items get zeroed location fields.
     */
    private int selectedLocationIndex = -1;

    /**
     * Sent to the chooser as "myDiary"; it stays true because nothing here reassigns it.
     */
    private boolean myDiary = true;

    private int ImageNum = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleTxt("添加图片");
        setTitleContent(R.layout.activity_write_diary_node_image);
        initView();
        initImageLoader();
        if (getIntent().getExtras() != null) {

            Bundle extras = getIntent().getExtras();
            // Without a "diary" extra the screen just waits for the user to tap the add buttons.
            if (extras.get("diary") != null) {
                ImageNum = extras.getInt("imageNum");
                DiaryCreateModel diary = (DiaryCreateModel) extras.get("diary");
                //绘制已经设定的位置
                for(DiaryCreateItem locationItem : diary.getLocationItems()) {
                    // Entries with status -1 are left out, so locations of that status never reach
                    // the grid or the result.
                    if(locationItem.getStatus() != -1) {
                           locationsList.add(locationItem);
                    }

                }
                relayoutSubViews();
                Intent intent = new Intent();
                //去除已经添加的图片
                for(DiaryCreateItem item : diary.getItems()) {
                    if("image".equals(item.getType()) && !TextUtils.isEmpty(item.getImagePath())) {
                        imagePathsAlreadyInDiary.add(item.getImagePath());
                    }
                }
                intent.putExtra("imageNum",ImageNum);
                intent.putExtra("exclude_image_paths",imagePathsAlreadyInDiary);
                intent.setClass(this,AlbumnChooserActivity.class);
                // Request code 200 matches the add-image button, but onActivityResult never checks
                // it and tells results apart only by which extras are present.
                startActivityForResult(intent, 200);

            }

        }
    }

    private void initView() {

        // Fits four cells plus three 5dp gaps into the screen width minus 16dp. Example: if 16dp
        // is 48px and 5dp is 15px on a 1080px-wide screen, (1080 - 48 - 45) / 4 = 246 px, with
        // integer division dropping the remainder.
        imageItemWidth = (Utils.screenWidth(this) - Utils.dip2px(this, 16) - Utils.dip2px(this, 5) * 3) / 4;
        Button navRightButton = (Button) findViewById(R.id.rightButton);
        navRightButton.setText("完成");
        navRightButton.setVisibility(View.VISIBLE);
        navRightButton.setOnClickListener(this);
        addImageButton = (ImageButton) findViewById(R.id.addImageButton);
        addImageButton.setOnClickListener(this);
        addLocationButton = (ImageButton) findViewById(R.id.addLocationButton);
        addLocationButton.setOnClickListener(this);
        // Places the add buttons in the first cell of each grid before any picks exist.
        relayoutSubViews();
        contentEditText = (EditText) findViewById(R.id.contentEditText);
        mLeftBtn.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent != null && intent.getExtras() != null) {
            // A non-null "item" extra is a location sent back by the location screen.
            DiaryCreateItem item = (DiaryCreateItem) intent.getExtras().get("item");
            if (item != null) {
                // a location that is already in the list leaves everything unchanged
                for (DiaryCreateItem locationItem : locationsList) {
                    // An item id of 0 never counts as a match, so locations without an item id can
                    // be added more than once.
                    if (locationItem.getLocationItemid() != 0 && locationItem.getLocationItemid() == item.getLocationItemid() && locationItem.getLocationItemtypeid() == item.getLocationItemtypeid()) {
                        return;
                    }
                }
                locationsList.add(item);
                // A newly added location becomes the selection, so it is highlighted and will be
                // applied to the images.
                selectedLocationIndex = locationsList.size() - 1;
            }
            String[] imagePathsFromIntent = (String[]) intent.getExtras().get("all_path");
            if (imagePathsFromIntent != null) {
                // An empty pick while no image has been chosen yet closes the screen, since there
                // is nothing to show.
                if (imagePathsFromIntent.length == 0 && imagePaths.size() == 0) {
                    finish();
                }
                for (String imagePath : imagePathsFromIntent) {
                    if (!imagePaths.contains(imagePath)) {
                        imagePaths.add(imagePath);
                        // Also recorded as excluded so the next chooser launch hides it.
                        imagePathsAlreadyInDiary.add(imagePath);
                    }
                }
            }
            relayoutSubViews();
        }
    }

    /**
     * Clears and refills both grids from the current lists, so it must run after every change to
     * imagePaths, locationsList or selectedLocationIndex.
     */
    private void relayoutSubViews() {
        int imagesCount = imagePaths.size();
        RelativeLayout imagesRelativeLayout = (RelativeLayout) findViewById(R.id.imagesRelativeLayout);
        imagesRelativeLayout.removeAllViews();
        for (int i = 0; i < imagesCount; i++) {
            String imagePath = imagePaths.get(i);
            ImageView imageView = new ImageView(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageItemWidth, imageItemWidth);
            layoutParams.alignWithParent = true;
            // Cell i sits in column i % 4 and row i / 4. Example with 246 px cells and 15 px gaps:
            // i = 5 gives leftMargin 261 and topMargin 15 + 261 = 276.
            layoutParams.leftMargin = (imageItemWidth + Utils.dip2px(this, 5)) * (i % 4);
            layoutParams.topMargin = Utils.dip2px(this, 5) + (imageItemWidth + Utils.dip2px(this, 5)) * (i / 4);
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundColor(Color.WHITE);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The placeholder stays visible until ImageUtils replaces it with the image loaded
            // from the path.
            imageView.setImageResource(R.drawable.ic_image_default_square);
            imagesRelativeLayout.addView(imageView);
            ImageUtils.displayImageWithoutCheck3G(imageView,imagePath,false);
        }
        // Placed in cell imagesCount, the slot just after the last image, using the same grid
        // formula.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageItemWidth, imageItemWidth);
        layoutParams.alignWithParent = true;
        layoutParams.leftMargin = (imageItemWidth + Utils.dip2px(this, 5)) * (imagesCount % 4);
        layoutParams.topMargin = Utils.dip2px(this, 5) + (imageItemWidth + Utils.dip2px(this, 5)) * (imagesCount / 4);
        addImageButton.setLayoutParams(layoutParams);
        imagesRelativeLayout.addView(addImageButton);

        int locationsCount = locationsList.size();
        final RelativeLayout locationsRelativeLayout = (RelativeLayout) findViewById(R.id.locationsRelativeLayout);
        locationsRelativeLayout.removeAllViews();
        for (int i = 0; i < locationsCount; i++) {
            DiaryCreateItem locationItem = locationsList.get(i);
            if(locationItem.getStatus() == -1) {
                continue;
            }
            Button button = new Button(this);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setText(locationItem.getLocationTitle());
            button.setMaxLines(2);
            button.setBackgroundResource(R.drawable.bg_add_location);
            // Padding scales a 71-unit-wide cell design to the real cell size. Example with 246 px
            // cells: sides 8 * 246 / 71 = 27 px and top 40 * 246 / 71 = 138 px, which pushes the
            // title below the top of the background.
            button.setPadding(8 * imageItemWidth / 71, 40 * imageItemWidth / 71, 8 * imageItemWidth / 71, 0);
            button.setEllipsize(TextUtils.TruncateAt.END);
            button.setTextColor(getResources().getColorStateList(R.color.segment_control_text));
            // Restores the highlight after a rebuild, because the buttons are created from scratch
            // each time.
            button.setSelected(i == selectedLocationIndex);

            RelativeLayout.LayoutParams layoutParamsLocation = new RelativeLayout.LayoutParams(imageItemWidth, imageItemWidth);
            layoutParamsLocation.alignWithParent = true;
            layoutParamsLocation.leftMargin = (imageItemWidth + Utils.dip2px(this, 5)) * (i % 4);
            layoutParamsLocation.topMargin = Utils.dip2px(this, 5) + (imageItemWidth + Utils.dip2px(this, 5)) * (i / 4);
            button.setLayoutParams(layoutParamsLocation);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!v.isSelected()) {
                        // Clears every child, including the add-location button, and records the
                        // clicked button's child position as the new selection.
                        for (int i = locationsRelativeLayout.getChildCount() - 1; i >= 0; i--) {
                            locationsRelativeLayout.getChildAt(i).setSelected(false);
                            if (v == locationsRelativeLayout.getChildAt(i)) {
                                selectedLocationIndex = i;
                            }
                        }
                        v.setSelected(true);
                    } else {
                        // Tapping the selected button again deselects it, and images will then
                        // carry no location.
                        v.setSelected(false);
                        selectedLocationIndex = -1;
                    }
                }
            });
            locationsRelativeLayout.addView(button);
        }
        RelativeLayout.LayoutParams layoutParamsAddLocationButton = new RelativeLayout.LayoutParams(imageItemWidth, imageItemWidth);
        layoutParamsAddLocationButton.alignWithParent = true;
        // The add-location button goes into the cell right after the last location, counting every
        // entry in locationsList.
        layoutParamsAddLocationButton.leftMargin = (imageItemWidth + Utils.dip2px(this, 5)) * (locationsCount % 4);
        layoutParamsAddLocationButton.topMargin = Utils.dip2px(this, 5) + (imageItemWidth + Utils.dip2px(this, 5)) * (locationsCount / 4);
        addLocationButton.setLayoutParams(layoutParamsAddLocationButton);
        locationsRelativeLayout.addView(addLocationButton);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addImageButton) {
            Intent intent = new Intent();
            // ImageNum is not sent here; it is only passed on the first launch from onCreate.
            intent.putExtra("exclude_image_paths", imagePathsAlreadyInDiary);
            intent.putExtra("myDiary",myDiary);
            intent.setClass(this, AlbumnChooserActivity.class);
            startActivityForResult(intent, 200);

        } else if (v.getId() == R.id.addLocationButton) {
            Intent intent = new Intent();
            intent.setClass(this, WriteDiaryActivityNodeLocation.class);
            // Request code 0 is not checked either; the location screen's reply is recognised by
            // its "item" extra.
            startActivityForResult(intent, 0);
        } else if (v.getId() == R.id.rightButton) {
            if (imagePaths.size() > 0) {
                // Result order is all locations, then the text note if it is non-empty, then one
                // image item per picked path.
                ArrayList<DiaryCreateItem> newItems = new ArrayList<DiaryCreateItem>();
                newItems.addAll(locationsList);
                DiaryCreateItem textItem = new DiaryCreateItem();
                textItem.setType("text");
                textItem.setTextContent(contentEditText.getText().toString());
                if (!TextUtils.isEmpty(textItem.getTextContent())) {
                    newItems.add(textItem);
                }
                for (String imagePath : imagePaths) {
                    DiaryCreateItem imageItem = new DiaryCreateItem();
                    imageItem.setType("image");
                    if (selectedLocationIndex >= 0) {
                        // Copies the selected location's fields onto every image, so all images
                        // from this screen share one location.
                        DiaryCreateItem correspondingLocationItem = locationsList.get(selectedLocationIndex);
                        imageItem.setLocationAddress(correspondingLocationItem.getLocationAddress());
                        imageItem.setLocationCoordType(correspondingLocationItem.getLocationCoordType());
                        imageItem.setLocationId(correspondingLocationItem.getLocationId());
                        imageItem.setLocationItemid(correspondingLocationItem.getLocationItemid());
                        imageItem.setLocationItemtypeid(correspondingLocationItem.getLocationItemtypeid());
                        imageItem.setLocationLatitude(correspondingLocationItem.getLocationLatitude());
                        imageItem.setLocationLongitude(correspondingLocationItem.getLocationLongitude());
                        imageItem.setLocationTitle(correspondingLocationItem.getLocationTitle());
                    } else {
                        imageItem.setLocationAddress(null);
                        imageItem.setLocationCoordType(null);
                        imageItem.setLocationId(0);
                        imageItem.setLocationItemid(0);
                        imageItem.setLocationItemtypeid(0);
                        imageItem.setLocationLatitude(0.0f);
                        imageItem.setLocationLongitude(0.0f);
                        imageItem.setLocationTitle(null);
                    }
                    File imageFile = new File(imagePath);
                    // Default timestamp is the file's modification time in seconds;
                    // File.lastModified gives 0 for a missing file.
                    imageItem.setTextTimestamp((int) (imageFile.lastModified() / 1000));
                    try {
                        ExifInterface exif = new ExifInterface(
                                imagePath);
                        String timeString = exif.getAttribute(ExifInterface.TAG_DATETIME);
                        if (timeString != null) {
                            // The EXIF capture time takes priority when present; it is parsed in
                            // the device's default time zone, and a parse failure keeps the
                            // file-time value.
                            imageItem.setTextTimestamp((int) (new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(timeString).getTime() / 1000));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    imageItem.setImagePath(imagePath);
                    newItems.add(imageItem);
                }

                Intent intent = new Intent();
                intent.putExtra("items", newItems);
                // The caller gets the items through the result intent under "items".
                setResult(RESULT_CANCELED, intent);
                finish();
            } else {
                // Finishing needs at least one picked image; otherwise the screen stays open and
                // shows a prompt.
                makeToast("请选择照片");
            }
        } else if (mLeftBtn == v) {
            Intent intent = new Intent();
            // Back sends only the locations added here, dropping picked images and the text.
            intent.putExtra("items", locationsList);
            setResult(RESULT_CANCELED, intent);

            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard for the note field whenever the screen loses focus.
        Utils.hideKeyboard(contentEditText);
    }

}
