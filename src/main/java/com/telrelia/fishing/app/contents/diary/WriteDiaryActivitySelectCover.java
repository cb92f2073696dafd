/*
 * Lets the user choose a diary's cover from its image nodes. onCreate reads the "diary" extra and
 * shows the current cover. For each item of type "image" with a non-empty path, it builds a square
 * thumbnail in a 4-column grid and tags the view with its item. It remembers the index of the node
 * whose path equals the diary's cover path. An overlay view marks the selected cell, and tapping a
 * thumbnail moves the overlay and previews that image as the cover. Done returns the chosen node's
 * image path and key, or shows a toast if nothing is selected.
 */
package com.telrelia.fishing.app.contents.diary;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.DiaryCreateItem;
import com.telrelia.fishing.api.DiaryCreateModel;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.Utils;

import java.util.ArrayList;

public class WriteDiaryActivitySelectCover extends TitleBaseActivity implements View.OnClickListener {

	private RelativeLayout imagesViewContainer;
	private ImageView coverImageView;
	private ImageView selectedImageOverlayImageView;
	/**
	 * Kept in the same order as the thumbnails, so a list index is also the grid cell number.
	 */
	private ArrayList<DiaryCreateItem> imageNodeItems = new ArrayList<DiaryCreateItem>();
	private int imagesCount;			// 上传的图片数量
	private int imageItemWidth;		// 上传图片的尺寸
	/**
	 * -1 means no cover is selected, and Done refuses to finish in that state.
	 */
	private int selectedImageNodeItemIndex = -1;
	
	private DiaryCreateModel diary;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleTxt("设置封面");
		setTitleContent(R.layout.activity_write_diary_select_cover);
		
		initImageLoader();
		// Must run before the extras are read, because it computes imageItemWidth, which sizes
		// every grid cell.
		initView();
		
		if (getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			if (extras.get("diary") != null) {
				this.diary = (DiaryCreateModel) extras.get("diary");
				
				// 初始化封面图
				ImageUtils.displayImage(coverImageView, diary.getImagePath(), R.drawable.ic_image_default_fill_width);
				
				// 初始化 "上传的图片"
				imagesCount = 0;
				selectedImageNodeItemIndex = -1;
				for (DiaryCreateItem item : diary.getItems()) {
					if ("image".equals(item.getType())
							&& !TextUtils.isEmpty(item.getImagePath())) {
						ImageView imageView = new ImageView(this);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								imageItemWidth, imageItemWidth);
						// Cell n sits at row n/4 and column n%4, each step being one width plus
						// 10dp. For example, n=5 gives row 1, column 1, so both margins equal
						// width+10dp.
						layoutParams.topMargin = (imagesCount / 4) * (imageItemWidth + Utils.dip2px(this, 10));
						layoutParams.leftMargin = (imagesCount % 4) * (imageItemWidth + Utils.dip2px(this, 10));
						imageView.setLayoutParams(layoutParams);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						imageView.setBackgroundColor(Color.WHITE);
						imageView.setImageResource(R.drawable.ic_image_default_square);
						imageView.setTag(item);
						imageView.setOnClickListener(this);
						// Inserting at childCount-1 keeps the container's current last child last,
						// so the new thumbnails go before it.
						imagesViewContainer.addView(imageView, imagesViewContainer.getChildCount() - 1);
						ImageUtils.displayImageWithoutCheck3G(imageView, item.getImagePath(), false);
						
						imageNodeItems.add(item);
						
						// Matched by path equality, so if several nodes share the cover path, the
						// last one wins.
						if (item.getImagePath().equals(diary.getImagePath())) {
							selectedImageNodeItemIndex = imagesCount;
						}
						imagesCount++;
					}
				}
			
				// 初始化选中状态
				if (imagesCount > 0 && selectedImageNodeItemIndex >= 0) {
					// 初始化蒙版
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							imageItemWidth, imageItemWidth);
					layoutParams.topMargin = (selectedImageNodeItemIndex / 4) * (imageItemWidth + Utils.dip2px(this, 10));
					layoutParams.leftMargin = (selectedImageNodeItemIndex % 4) * (imageItemWidth + Utils.dip2px(this, 10));
					selectedImageOverlayImageView.setLayoutParams(layoutParams);
					selectedImageOverlayImageView.setVisibility(View.VISIBLE);
					
					// 初始化封面图
					ImageUtils.displayImage(coverImageView, diary.getImagePath(), R.drawable.ic_image_default_square);
				}
			}
		}
	}
	
	private void initView() {
		// Four cells fit the screen minus 20dp of padding and three 8dp gaps. At density 3 on a
		// 1080px screen this is (1080-60-72)/4 = 237px.
		imageItemWidth = (Utils.screenWidth(this) - Utils.dip2px(this, 20)
				- (Utils.dip2px(this, 8) * 3)) / 4;
		
		Button navRightButton = (Button) findViewById(R.id.rightButton);
		navRightButton.setText("完成");
		navRightButton.setVisibility(View.VISIBLE);
		navRightButton.setOnClickListener(this);
		
		imagesViewContainer = (RelativeLayout) findViewById(R.id.imagesViewContainer);
		coverImageView = (ImageView) findViewById(R.id.coverImageView);
		selectedImageOverlayImageView = (ImageView) findViewById(R.id.selectedImageOverlayImageView);
	}

	@Override
	public void onClick(View v) {
		// 点击 "上传的图片"
		if (v instanceof ImageView && v.getTag() instanceof DiaryCreateItem) {
			DiaryCreateItem item = (DiaryCreateItem) v.getTag();
			// The tag is the same object that was added to imageNodeItems, so indexOf finds its
			// position.
			int index = imageNodeItems.indexOf(item);
			selectedImageNodeItemIndex = index;
			
			// 重置选中框
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					imageItemWidth, imageItemWidth);
			layoutParams.topMargin = (index / 4) * (imageItemWidth + Utils.dip2px(this, 10));
			layoutParams.leftMargin = (index % 4) * (imageItemWidth + Utils.dip2px(this, 10));
			selectedImageOverlayImageView.setLayoutParams(layoutParams);
			selectedImageOverlayImageView.setVisibility(View.VISIBLE);
			
			// 重置封面图
			ImageUtils.displayImage(coverImageView, item.getImagePath(), R.drawable.ic_image_default_fill_width);
		// 点击 "完成"
		} else if (v.getId() == R.id.rightButton) {
			if (selectedImageNodeItemIndex < 0) {
				makeToast("请选择要作为封面的图片");
			} else {
				Intent intent = new Intent();
				// Only the chosen node's path and key go back; the diary object is not changed on
				// this screen.
				intent.putExtra("cover_image_path", imageNodeItems.get(selectedImageNodeItemIndex).getImagePath());
				intent.putExtra("cover_image_key", imageNodeItems.get(selectedImageNodeItemIndex).getImageKey());
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		}
	}

}
