/*
 * A full-screen popup that lists the diary's "location" entries and, when one is tapped, copies
 * that location's fields onto each "image" entry whose image path matches an image in the
 * adapter's selection. The constructor inflates the layout, makes the cancel row dismiss the
 * popup, and then builds one text row and one divider per location. A tap dismisses the popup,
 * copies the fields, clears the selection list and asks the adapter to refresh.
 */
package com.telrelia.fishing.app.contents.diary;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.DiaryCreateItem;
import com.telrelia.fishing.api.DiaryCreateModel;
import com.telrelia.fishing.app.contents.diary.view.DragAdapter;
import com.telrelia.fishing.utils.Utils;

import java.util.ArrayList;

public class ChangeLocationPopuWindow extends PopupWindow {

	private Context context;
	private DiaryCreateModel diary;
	private View main;
	private LinearLayout ll_locations;
	private LinearLayout ll_cancel;
	private DragAdapter adapter;
	/**
	 * The empty list is replaced in the constructor by whatever adapter.getSelectItems() returns.
	 */
	private ArrayList<DiaryCreateItem> selectItems = new ArrayList<DiaryCreateItem>();
	
	public ChangeLocationPopuWindow(Context context, DiaryCreateModel diary,DragAdapter adapter) {
		super(context);
		this.diary = diary;
		this.context = context;
		this.adapter = adapter;
		selectItems = adapter.getSelectItems();
		
		main = LayoutInflater.from(context).inflate(R.layout.pw_changelocation,null);
		ll_locations = (LinearLayout) main.findViewById(R.id.ll_locations);
		ll_cancel = (LinearLayout) main.findViewById(R.id.ll_cancel);
		
		ll_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		

		this.setContentView(main);
		
		this.setFocusable(true);
		// 0x55000000 is black at alpha 0x55, roughly a third opaque, so the screen behind the
		// full-screen popup shows through dimmed.
		ColorDrawable dw = new ColorDrawable(0x55000000);
		this.setBackgroundDrawable(dw);
		this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		this.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
		
		addData();
		
	}
	
	private void addData(){
		// Rows follow the diary's item order. A diary with no location entries leaves only the
		// cancel row.
		for (int i = 0; i < diary.getItems().size(); i++) {
			final DiaryCreateItem item = diary.getItems().get(i);
			if (item.getType().equals("location")) {
				TextView textView = new TextView(context);
				LinearLayout.LayoutParams textLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				textView.setPadding(0, Utils.dip2px(context, 10), 0, Utils.dip2px(context, 10));
		        textView.setGravity(Gravity.CENTER_HORIZONTAL);
		        textView.setTextSize(15);
		        textView.setText(item.getLocationTitle());
		         
		        textView.setBackgroundResource(com.telrelia.fishing.R.drawable.list_item_background_white_selector);
		        textView.setTextColor(context.getResources().getColor(R.color.text_dark_black));
		        textView.setLayoutParams(textLayoutParams);
		        
		        textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The popup closes first; the edited items reach the screen through
						// adapter.deleteNotifyChange() afterwards.
						dismiss();
						//选中添加了图片的条目的地址信息修改
						setImageLocation(item);
						
						adapter.deleteNotifyChange();
					}
				});
		        
		        View view = new View(context);
		        // Divider one dp tall, added after each location row.
		        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Utils.dip2px(context, 1));
		        view.setLayoutParams(params);
		        view.setBackgroundColor(context.getResources().getColor(R.color.listview_item_line));
		        
		        ll_locations.addView(textView);
		        ll_locations.addView(view);
			}
		} 
	}
	
	/**
	 * Each diary item is checked against every selected item, and the location fields are copied
	 * only when both are images with equal paths. Because && short-circuits, getImagePath() is
	 * read only for image items. Example: diary images A, B, C with B selected gives only B the
	 * new location. A path selected twice is written twice with the same values.
	 */
	private void setImageLocation(DiaryCreateItem item){
		for (int i = 0; i < diary.getItems().size(); i++) {
			DiaryCreateItem diaryItem = diary.getItems().get(i);
			for (int j = 0; j < selectItems.size(); j++) {
				DiaryCreateItem selectItem = selectItems.get(j);
				if (diaryItem.getType().equals("image") &&
						selectItem.getType().equals("image") &&
						diaryItem.getImagePath().equals(selectItem.getImagePath())) {
					diaryItem.setLocationAddress(item.getLocationAddress());
					diaryItem.setLocationCoordType(item.getLocationCoordType());
					diaryItem.setLocationId(item.getLocationId());
					diaryItem.setLocationItemid(item.getLocationItemid());
					diaryItem.setLocationItemtypeid(item.getLocationItemtypeid());
					diaryItem.setLocationLatitude(item.getLocationLatitude());
					diaryItem.setLocationLongitude(item.getLocationLongitude());
					diaryItem.setLocationTitle(item.getLocationTitle());
				}
			} 
		}
		// The selection is emptied after the copy, so the next pick starts from an empty
		// selection.
		selectItems.clear();
	}
}
