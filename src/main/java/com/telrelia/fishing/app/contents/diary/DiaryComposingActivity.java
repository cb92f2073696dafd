/*
 * Lets the user reorder and delete the non-location entries of a diary passed in the launching
 * intent, then sends the edited diary back in a broadcast. onCreate copies each item whose type is
 * not "location" into a working list, which is shown in a draggable grid. Drags swap entries in
 * the adapter's data and selection states. Deletions remove the selected entries and record those
 * with a positive id in deleteItems. On leaving through back or the left button, restoreDiary
 * rebuilds the diary's list and re-finds the failed item, and a "composing_finish" broadcast
 * carries the diary, deleteItems and failedPosition.
 */
package com.telrelia.fishing.app.contents.diary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.DiaryCreateItem;
import com.telrelia.fishing.api.DiaryCreateModel;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.app.contents.diary.view.DragAdapter;
import com.telrelia.fishing.view.IconFontTextView;
import com.telrelia.fishing.view.gridview.drag.DynamicGridUtils;
import com.telrelia.fishing.view.gridview.drag.DynamicGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DiaryComposingActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	public static final String TAG = "DiaryComposingActivity";
	private View main;
	private TextView tv_location;
	private TextView tv_delete;
	private DynamicGridView dragGridView;
	private DragAdapter adapter;
	/**
	 * Working copy that holds only the non-location entries; it is the list the grid edits and
	 * that restoreDiary writes back into the diary.
	 */
	private ArrayList<DiaryCreateItem> items = new ArrayList<DiaryCreateItem>();
	private IconFontTextView leftButton;
	private AlertDialog alertDialog;
	private Button rightButton;
	private ChangeLocationPopuWindow changeLocationPopuWindow;
	/**
	 * Replaced by the intent extra whenever a diary is passed, so deletions made in earlier
	 * sessions keep accumulating.
	 */
	private ArrayList<DiaryCreateItem> deleteItems = new ArrayList<DiaryCreateItem>();
	private DiaryCreateModel diary;
	/**
	 * -1 means no failed entry; otherwise it is an index into the diary's full item list, location
	 * entries included.
	 */
	private int failedPosition = -1;
	/**
	 * Snapshot of the failed entry, used to find it again by content after the list has been
	 * reordered or trimmed.
	 */
	private DiaryCreateItem failedItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getExtras() != null && getIntent().getExtras().get("diary") != null) {
			this.diary = (DiaryCreateModel)getIntent().getExtras().get("diary");
			this.deleteItems = (ArrayList<DiaryCreateItem>)getIntent().getExtras().get("deleteItems");
			// Unboxing requires a failedPosition extra whenever a diary extra is given.
			this.failedPosition = (Integer)getIntent().getExtras().get("failedPosition");
			if (failedPosition != -1) {	
				// Read from the full list before filtering, because failedPosition counts location
				// entries too.
				this.failedItem = this.diary.getItems().get(failedPosition);
			}
			ArrayList<DiaryCreateItem> items = (ArrayList<DiaryCreateItem>)diary.getItems();
			for (int i = 0; i < items.size(); i++) {
				// For example, a diary list [location, text, image] gives a working list of [text,
				// image].
				if (!items.get(i).getType().equals("location")) {
					this.items.add(items.get(i));
				}
			}
		}
		setContentView(R.layout.activity_diary_composing);
		initBaseView();
		initBaseListener();
	}

	private void initBaseView() {
		main = findViewById(R.id.main);
		leftButton = (IconFontTextView) findViewById(R.id.leftButton);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		// 构建适配器
		dragGridView = (DynamicGridView) findViewById(R.id.dragGridView);
		adapter = new DragAdapter(DiaryComposingActivity.this, items, 3, this.diary);
		dragGridView.setAdapter(adapter);
		dragGridView.setOnDropListener(new DynamicGridView.OnDropListener() {
			public void onActionDrop() {
				// A drop ends the edit mode that a long click starts on the pressed cell.
				dragGridView.stopEditMode();
			}
		});
		dragGridView.setOnDragListener(new DynamicGridView.OnDragListener() {

			public void onDragStarted(int position) {
				Log.d(TAG, "drag started at position " + position);
			}

			public void onDragPositionsChanged(int oldPosition, int newPosition) {
				ArrayList<DiaryCreateItem> items = adapter.getDatas();
				// Swapping the parallel selection-state list as well keeps each selection mark
				// attached to the entry that moved.
				DynamicGridUtils.swap(items, oldPosition, newPosition);
				DynamicGridUtils.swap(adapter.getImgSelectStates(),
						oldPosition, newPosition);
				adapter.dataChange(items, adapter.getImgSelectStates());
			}
		});

		dragGridView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						dragGridView.startEditMode(position);
						return true;
					}
				});
		dragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});

	}

	private void initBaseListener() {
		leftButton.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		tv_location.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Must run before the extras are filled, so the broadcast carries the rebuilt list and the
		// recomputed failedPosition.
		restoreDiary();
		Intent intent = new Intent();
		intent.setAction("composing_finish");
		intent.putExtra("deleteItems", deleteItems);
		intent.putExtra("diary", (Parcelable) diary);
		intent.putExtra("failedPosition", this.failedPosition);
		sendBroadcast(intent);
		finish();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.leftButton:
			// 将非位置条目替换为当前编辑后的条目，位置条目保持不变
			restoreDiary();
			Intent intent = new Intent();
			intent.setAction("composing_finish");
			intent.putExtra("deleteItems", deleteItems);
			intent.putExtra("diary", (Parcelable) diary);
			intent.putExtra("failedPosition", this.failedPosition);
			sendBroadcast(intent);
			finish();
			break;
		case R.id.tv_location:
			// 切换位置信息
			if (adapter.getSelectItems().size()==0) {
				makeToast("请选择图片");
				return;
			}
			if (!checkHasSelectLocation()) {
				makeToast("当前没有选择钓点");
				return;
			}
			if(changeLocationPopuWindow!=null&&changeLocationPopuWindow.isShowing()){
				changeLocationPopuWindow.dismiss(); 
				return;
			}
			changeLocationPopuWindow = new ChangeLocationPopuWindow(
					DiaryComposingActivity.this, diary, adapter);
			// 显示窗口
			changeLocationPopuWindow.showAtLocation(
					(View) DiaryComposingActivity.this.findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.tv_delete:
			// 选择日志详情进行删除
			// 判断当前是否有内容
			if (adapter.getSelectItems().size() == 0) {
				makeToast("请选择要删除的条目");
			} else {
				alertDialog = new AlertDialog.Builder(this)
						.setTitle("确定删除")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										
										// The indexes are positions in the adapter's list;
										// removeSelectItem also records persisted entries in
										// deleteItems before the adapter is refreshed.
										ArrayList<Integer> selectedIndexes = adapter
												.getSelectItemsIndex();
										
										removeSelectItem(DiaryComposingActivity.this.items, selectedIndexes);
										adapter.set(DiaryComposingActivity.this.items);
										adapter.deleteNotifyChange();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										alertDialog.dismiss();
									}
								}).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Scans the diary's full list rather than the working list, because location entries are never
	 * shown in the grid.
	 */
	private boolean checkHasSelectLocation() {
		for(int i=0;i<this.diary.getItems().size();i++){
			if(this.diary.getItems().get(i).getType().equals("location"))
				return true;
		}
		return false;
	}

	/**
	 * Location entries keep their order and come first, followed by the edited list; for example,
	 * [loc, text1, img1] with a working list of [img1] becomes [loc, img1].
	 */
	private void restoreDiary(){
		List<DiaryCreateItem> items = diary.getItems();
		Iterator<DiaryCreateItem> iterator=items.iterator();
		while (iterator.hasNext()) {
			DiaryCreateItem item = iterator.next();
			if (!item.getType().equals("location")) {
				iterator.remove();
			}
		}
		diary.getItems().addAll(this.items);
		
		
		//更新failedPosition
		if (this.failedPosition != -1)
		{
			// Starts from -1 and rescans; a text entry matches on textContent, an image entry on
			// imagePath, and the last match wins. If the failed entry was deleted, the value stays
			// -1, and other types never match.
			this.failedPosition = -1;
			for(int i=0;i<diary.getItems().size(); i++)
			{
				DiaryCreateItem item = diary.getItems().get(i);
				if (!item.getType().equals(this.failedItem.getType()))
				{
					continue;
				}
				if (item.getType().equals("text"))
				{
					if (item.getTextContent().equals(this.failedItem.getTextContent()))
					{
						this.failedPosition = i;
					}
				}
				else if (item.getType().equals("image"))
				{
					if (item.getImagePath().equals(this.failedItem.getImagePath()))
					{
						this.failedPosition = i;
					}
				} 
			}
		}
	}
	public void selectLocation() {

	}
	/**
	 * 移除并记录删除的条目
	 * 先排序再删除
	 * @param selectedIndexes
	 */
	private void removeSelectItem(ArrayList<DiaryCreateItem> source,ArrayList<Integer> selectedIndexes){
		// The Integer list is copied into an int array so it can be sorted.
		int[] selectItemIndex = new int[selectedIndexes.size()];
		for (int i = 0; i < selectItemIndex.length; i++) {
			selectItemIndex[i] = (int) selectedIndexes.get(i);
		}
		Arrays.sort(selectItemIndex);
		// Removing from the highest index down stops earlier removals from shifting later ones;
		// for example, selecting [3,1] from [a,b,c,d] removes d and then b, leaving [a,c].
		for (int i = selectItemIndex.length - 1; i >= 0; i--) {
			if (i <= source
					.size()) {
				//记录删除的条目
				DiaryCreateItem item=source.get(selectItemIndex[i]);
				// Only entries with a positive id are marked with status -1 and kept in
				// deleteItems; entries without one are simply dropped.
				if (item.getId()>0) {
					item.setStatus(-1);
					deleteItems.add(item);
				} 
				source.remove(selectItemIndex[i]);
			}
		}
	}
}
