/*
 * Dialog that lists choices as full-width 50 dp white buttons separated by 1 dp grey lines, built
 * in onCreate from either a String array or a list of PriceTypeItem. Each button's tag holds its
 * source value, and each click is forwarded to the MyDialogListener given to the constructor, so
 * the listener can read the tag to learn the choice. Only the two constructors that take options
 * set context and the listener; with the other two, no buttons are built.
 */
package com.telrelia.fishing.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.PriceTypeItem;
import com.telrelia.fishing.utils.Utils;

import java.util.List;

/**
 * 自定义Dialog
 */
public class TCustomDialog extends Dialog implements View.OnClickListener {

	private LinearLayout content;
	private  Context context;
	private String[] arr;
	private MyDialogListener myDialogListener;
	private List<PriceTypeItem> lists;
	public TCustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	public TCustomDialog(Context context, int theme,String[] arr,MyDialogListener myDialogListener) {
		super(context, theme);
		this.arr=arr;
		this.context=context;
		this.myDialogListener=myDialogListener;
	}

	public TCustomDialog(Context context, int theme,List<PriceTypeItem> lists,MyDialogListener myDialogListener) {
		super(context, theme);
		this.lists=lists;
		this.context=context;
		this.myDialogListener=myDialogListener;
	}
	public TCustomDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog_t);
		content = (LinearLayout) findViewById(R.id.content);
		// Each options constructor sets only one of arr and lists, so this picks the one that is
		// set. When neither is set, addView(arr) receives null and adds nothing.
		if(lists==null){
			addView(arr);
		}else if(arr==null){
			addView(lists);
		}

	}
	private void addView(String[] arr)
	{
		if(arr!=null){
			for (int i=0;i<arr.length;i++){
				Button button=new Button(context);
				LinearLayout.LayoutParams btnPrams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(context,50));
				button.setBackgroundColor(Color.WHITE);
				button.setTag(arr[i]);
				button.setText(arr[i]);
				button.setTextSize(16);
				button.setTextColor(Color.parseColor("#4f4f4f"));
				button.setLayoutParams(btnPrams);
				button.setOnClickListener(this);
				content.addView(button);
				// Separators go only between buttons: 3 options give button, line, button, line,
				// button, which is 5 children.
				if(i<arr.length-1){
					View view=new View(context);
					LinearLayout.LayoutParams viewLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Utils.dip2px(context,1));
					view.setLayoutParams(viewLayoutParams);
					view.setBackgroundColor(Color.parseColor("#dedede"));
					content.addView(view);
				}
			}
		}
	}

	private void addView(List<PriceTypeItem> lists)
	{
		if(lists!=null){
			for (int i=0;i<lists.size();i++){
				Button button=new Button(context);
				LinearLayout.LayoutParams btnPrams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(context,50));
				button.setBackgroundColor(Color.WHITE);
				// The tag is the PriceTypeItem itself, while the label shows only its type name.
				button.setTag(lists.get(i));
				button.setText(lists.get(i).getTypename());
				button.setTextSize(16);
				button.setTextColor(Color.parseColor("#4f4f4f"));
				button.setLayoutParams(btnPrams);
				button.setOnClickListener(this);
				content.addView(button);
				if(i<lists.size()-1){
					View view=new View(context);
					LinearLayout.LayoutParams viewLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Utils.dip2px(context,1));
					view.setLayoutParams(viewLayoutParams);
					view.setBackgroundColor(Color.parseColor("#dedede"));
					content.addView(view);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
 		// The listener receives the clicked Button and can read getTag() to find the choice; the
 		// dialog is not dismissed here.
 		myDialogListener.onClick(view);
	}

	public interface MyDialogListener
	{
		public void onClick(View view);
	}
}
