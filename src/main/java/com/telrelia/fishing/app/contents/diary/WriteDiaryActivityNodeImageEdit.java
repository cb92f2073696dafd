/*
 * Lets the user edit one image entry of a diary being written: it shows the image, its timestamp
 * and description, and a four-column grid of location buttons from which at most one can be
 * selected. onCreate reads the entry and the diary's locations from the launching intent.
 * relayoutSubViews rebuilds the grid from locationsList. onClick, onActivityResult and the date
 * dialog then change item, locationsList and selectedLocationIndex. Every exit hands back the
 * entry and its position, and every exit except delete also hands back the location list.
 */
package com.telrelia.fishing.app.contents.diary;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.DiaryCreateItem;
import com.telrelia.fishing.api.DiaryCreateModel;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.dialog.DatePickDialog;
import com.telrelia.fishing.global.DialogID;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.utils.Utils;

import java.util.ArrayList;

public class WriteDiaryActivityNodeImageEdit extends TitleBaseActivity implements View.OnClickListener,TextWatcher{

	private	ImageButton	addLocationButton;
	private DiaryCreateItem item;
	/**
	 * Position of the entry in the caller's list, echoed back unchanged; stays -1 when no entry
	 * was passed in.
	 */
	private int itemPosition = -1;
	private TextView timestampTextView;
	private TextView descriptionTextView;
	private ArrayList<DiaryCreateItem> locationsList = new ArrayList<DiaryCreateItem>();
	/**
	 * Index into locationsList of the chosen location, or -1 for none; the grid's button selection
	 * writes it and the Done handler reads it.
	 */
	private int selectedLocationIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleTxt("编辑图片");
		setTitleContent(R.layout.activity_write_diary_node_image_edit);
		initView();
		initImageLoader();
		if(getIntent().getExtras()!=null){
			Bundle extras = getIntent().getExtras();
			if(extras.get("item")!=null){
				this.item = (DiaryCreateItem) extras.get("item");
				this.itemPosition = extras.getInt("item_position");
				// The delete button is shown and wired only when an existing entry is being
				// edited.
				findViewById(R.id.deleteButton).setVisibility(View.VISIBLE);
				findViewById(R.id.deleteButton).setOnClickListener(this);
				this.timestampTextView.setText(TimeUtils.getDateTimeOfUnixTimestamp(this.item.getTextTimestamp()));
				ImageView imageView = (ImageView)findViewById(R.id.imageView);
				ImageUtils.displayImage(imageView, this.item.getImagePath(),R.drawable.ic_image_default_fill_width);
				if(TextUtils.isEmpty(this.item.getTextContent())){
					descriptionTextView.setText("上图说了什么？");
				}else{
					descriptionTextView.setText(this.item.getTextContent());
				}
			}
			if(extras.get("diary")!=null){
				DiaryCreateModel diary = (DiaryCreateModel)extras.get("diary");
				// Locations with status -1 are left out, so each listed location gets a grid
				// button and grid positions match list indices.
				for(DiaryCreateItem item : diary.getLocationItems()){
					if(item.getStatus()!=-1) locationsList.add(item);
				}
				// Preselects the first location matching the entry, either by a nonzero location
				// id or by a nonzero item id with the same item type id; zero ids never match, so
				// an entry without a location leaves the index at -1.
				for(int i=0;i<locationsList.size();i++){
					DiaryCreateItem l = locationsList.get(i);
					if(l.getLocationId()!=0 && l.getLocationId()==this.item.getLocationId()){
						this.selectedLocationIndex = i;
						break;
					}
					if(l.getLocationItemid()!=0 && l.getLocationItemid()==this.item.getLocationItemid() && l.getLocationItemtypeid()==this.item.getLocationItemtypeid()){
						this.selectedLocationIndex = i;
						break;
					}
				}
				relayoutSubViews();
			}
		}
	}
	
	/**
	 * Side length in pixels of each square grid cell, set in initView before any layout happens.
	 */
	private int imageItemWidth;
	private void relayoutSubViews(){
		int locationsCount = this.locationsList.size();
		final RelativeLayout locationsRelativeLayout = (RelativeLayout)findViewById(R.id.locationsRelativeLayout);
		// The grid is rebuilt from scratch on each call, so the add button is removed too and
		// re-added at the end.
		locationsRelativeLayout.removeAllViews();
		for(int i=0;i<locationsCount;i++){
			final DiaryCreateItem item = this.locationsList.get(i);
			if(item.getStatus()!=-1){
				Button button = new Button(this);
				button.setBackgroundColor(Color.TRANSPARENT);
				button.setText(item.getLocationTitle());
				button.setMaxLines(2);
				button.setBackgroundResource(R.drawable.bg_add_location);
				// Padding scales with the cell in 71ths: a 246 px cell gets 27 px at the sides and
				// 138 px at the top, keeping the title in the lower part of the cell.
				button.setPadding(imageItemWidth*8/71, imageItemWidth*40/71, imageItemWidth*8/71, 0);
				button.setEllipsize(TextUtils.TruncateAt.END);
				button.setTextColor(this.getResources().getColorStateList(R.color.segment_control_text));
				button.setSelected(i==this.selectedLocationIndex);
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(imageItemWidth,imageItemWidth);
				p.alignWithParent = true;
				// Cells fill rows of four with 5 dp gaps: index 5 lands in column 1 of row 1, so
				// its left margin is one cell plus one gap and its top margin is one gap plus one
				// cell plus one gap.
				p.leftMargin = (imageItemWidth+Utils.dip2px(this, 5))*(i%4);
				p.topMargin = Utils.dip2px(this, 5) + (imageItemWidth+Utils.dip2px(this, 5))*(i/4);
				button.setLayoutParams(p);
				button.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Selecting a button clears every child's selection and records this
						// button's child position as the selected index; tapping the selected
						// button again clears the selection to -1.
						if(!v.isSelected()){
							for(int i=locationsRelativeLayout.getChildCount()-1;i>=0;i--){
								locationsRelativeLayout.getChildAt(i).setSelected(false);
								if(v==locationsRelativeLayout.getChildAt(i)){
									selectedLocationIndex=i;
								}
							}
							v.setSelected(true);
						}else{
							v.setSelected(false);
							selectedLocationIndex = -1;
						}
					}
				});
				locationsRelativeLayout.addView(button);
			}
		}
		// The add button takes the slot right after the last location, e.g. with 4 locations it
		// starts row 1 at column 0.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(imageItemWidth,imageItemWidth);
		p.alignWithParent=true;
		p.leftMargin = (imageItemWidth+Utils.dip2px(this, 5))*(locationsCount%4);
		p.topMargin = Utils.dip2px(this, 5) + (imageItemWidth+Utils.dip2px(this, 5))*(locationsCount/4);
		addLocationButton.setLayoutParams(p);
		locationsRelativeLayout.addView(addLocationButton);
	}
	
	private void initView(){
		// Four cells and three 5 dp gaps share the screen width less 16 dp; a 1080 px screen where
		// 16 dp is 48 px and 5 dp is 15 px gives (1080-48-45)/4 = 246 px, rounded down by integer
		// division.
		this.imageItemWidth = (Utils.screenWidth(this)-Utils.dip2px(this, 16)-Utils.dip2px(this, 5)*3)/4;
		final Button navRightButton = (Button)findViewById(R.id.rightButton);
		navRightButton.setText("完成");
		navRightButton.setVisibility(View.VISIBLE);
		navRightButton.setOnClickListener(this);
		findViewById(R.id.timestampSelectLine).setOnClickListener(this);
		findViewById(R.id.writeDescriptionLine).setOnClickListener(this);
		this.addLocationButton = (ImageButton)findViewById(R.id.addLocationButton);
		this.addLocationButton.setOnClickListener(this);
		this.timestampTextView = (TextView)findViewById(R.id.timestampTextView);
		this.descriptionTextView = (TextView)findViewById(R.id.descriptionTextView);
		// The inherited back button is routed through onClick, so going back still returns the
		// entry and the locations.
		mLeftBtn.setOnClickListener(this);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// Every branch that finishes sets RESULT_CANCELED, so the caller tells back, delete and
		// done apart only by the extras, such as the delete action.
		switch(v.getId()){
		case R.id.leftButton:{
			Intent intent = new Intent();
			// Locations added during this visit are returned even on back, while the entry's own
			// location fields stay untouched.
			intent.putExtra("items", this.locationsList);
			intent.putExtra("item", (Parcelable) this.item);
			intent.putExtra("item_position", this.itemPosition);
			this.setResult(RESULT_CANCELED, intent);
			finish();
			break;
		}
		case R.id.deleteButton:{
			Intent intent = new Intent();
			intent.putExtra("item", (Parcelable) this.item);
			intent.putExtra("item_position", this.itemPosition);
			intent.putExtra("action", "delete");
			this.setResult(RESULT_CANCELED, intent);
			finish();
			break;
		}
		case R.id.rightButton:{
			// Done either copies all eight location fields from the selected location into the
			// entry or sets them all to null and zero, so none of them keeps its old value.
			if(this.selectedLocationIndex>=0){
				DiaryCreateItem location = this.locationsList.get(selectedLocationIndex);
				this.item.setLocationAddress(location.getLocationAddress());
				this.item.setLocationCoordType(location.getLocationCoordType());
				this.item.setLocationId(location.getLocationId());
				this.item.setLocationItemid(location.getLocationItemid());
				this.item.setLocationItemtypeid(location.getLocationItemtypeid());
				this.item.setLocationLatitude(location.getLocationLatitude());
				this.item.setLocationLongitude(location.getLocationLongitude());
				this.item.setLocationTitle(location.getLocationTitle());
			}else{
				this.item.setLocationAddress(null);
				this.item.setLocationCoordType(null);
				this.item.setLocationId(0);
				this.item.setLocationItemid(0);
				this.item.setLocationItemtypeid(0);
				this.item.setLocationLatitude(0);
				this.item.setLocationLongitude(0);
				this.item.setLocationTitle(null);
			}
			Intent intent = new Intent();
			intent.putExtra("items", this.locationsList);
			intent.putExtra("item", (Parcelable) this.item);
			intent.putExtra("item_position", this.itemPosition);
			this.setResult(RESULT_CANCELED, intent);
			finish();
			break;
		}
		case R.id.addLocationButton:{
			// Both child screens use request code 0, so onActivityResult tells their results apart
			// by the item and content extras.
			Intent intent = new Intent();
			intent.setClass(this, WriteDiaryActivityNodeLocation.class);
			startActivityForResult(intent, 0);
			break;
		}
		case R.id.writeDescriptionLine:{
			Intent intent = new Intent();
			intent.putExtra("content", this.item.getTextContent());
			intent.setClass(this, WriteDiaryActivityNodeImageEditContent.class);
			startActivityForResult(intent, 0);
			break;
		}
		case R.id.timestampSelectLine:{
			showDialog(DialogID.AlertDialog.DIALOG_DATETIME_PICKER);
			break;
		}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		if(intent!=null && intent.getExtras()!=null){
			// A returned item comes from the location picker. If it duplicates a listed location
			// by nonzero item id and the same type id, the method returns early and leaves the
			// selection as it was; otherwise the item is appended and selected.
			DiaryCreateItem item = (DiaryCreateItem) intent.getExtras().get("item");
			if(item!=null){
				// a location already in the list is not added twice
				for(DiaryCreateItem i : this.locationsList){
					if(i.getLocationItemid()!=0 && i.getLocationItemid()==item.getLocationItemid() && i.getLocationItemtypeid()==item.getLocationItemtypeid()){
						return;
					}
				}
				this.locationsList.add(item);
				this.selectedLocationIndex = this.locationsList.size()-1;
				relayoutSubViews();
			}
			// A content extra comes from the description editor; an empty string still replaces
			// the description and brings back the placeholder prompt.
			String content = intent.getExtras().getString("content");
			if(content!=null){
				this.item.setTextContent(content);
				if(TextUtils.isEmpty(this.item.getTextContent())){
					this.descriptionTextView.setText("上图说了什么？");
				}else{
					this.descriptionTextView.setText(this.item.getTextContent());
				}
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id){
		Dialog dialog = null;
		switch (id) {
		case DialogID.AlertDialog.DIALOG_DATETIME_PICKER: {
			final DatePickDialog datePickDialog = new DatePickDialog(this);
			// The picker starts at the entry's current timestamp. Confirming stores the picked
			// value on the entry through an int cast and refreshes the label, while cancelling
			// changes nothing.
			datePickDialog.setUnixTimestamp(this.item.getTextTimestamp());
			datePickDialog.setListener(new DatePickDialog.OnDatePickDialogOnClickListener() {
				@Override
				public void mOnConfirmBtnClick(long unixTimestamp) {
					item.setTextTimestamp((int) unixTimestamp);
					timestampTextView.setText(TimeUtils.getDateTimeOfUnixTimestamp(unixTimestamp));
				}
				@Override
				public void mOnCancelBtnClick() {
				}
			});
			dialog = datePickDialog;
			break;
		}
		}
		// Any other dialog id yields null.
		return dialog;
	}
}
