/*
 * Gender picker dialog with two tappable rows. A tap passes GENDER_TYPE_MALE (1) or
 * GENDER_TYPE_FEMALE (2) to the registered listener, if any, and then dismisses the dialog.
 */
package com.telrelia.fishing.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.telrelia.fishing.R;

public class ChooseGenderDialog extends BaseDialog {
	
	/**
	 * Callers should compare the value passed to onChooseGender against these constants rather
	 * than against raw numbers.
	 */
	public static final int GENDER_TYPE_MALE = 1;
	public static final int GENDER_TYPE_FEMALE = 2;

	private View mItemMale;
	private View mItemFemale;
	private ImageView mOptionMale;
	private ImageView mOptionFemale;
	private OnChooseGenderDialogClickListener mListener;
	
	private View.OnClickListener mOnMaleClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// With no listener set, the dialog still closes but the choice is lost.
			if(mListener != null){
				mListener.onChooseGender(GENDER_TYPE_MALE);
			}
			dismiss();
		}
	};
	private View.OnClickListener mOnFemaleClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mListener != null){
				mListener.onChooseGender(GENDER_TYPE_FEMALE);
			}
			dismiss();
		}
	};
	
	public ChooseGenderDialog(Context context) {
		super(context);
		setDialogContent(R.layout.dialog_choose_gender);
		// The rows, not the option icons, receive the clicks, so a tap anywhere on a row counts as
		// choosing it.
		mItemMale = findViewById(R.id.male_item);
		mItemMale.setOnClickListener(mOnMaleClickListener);
		mItemFemale = findViewById(R.id.female_item);
		mItemFemale.setOnClickListener(mOnFemaleClickListener);
		mOptionMale = (ImageView) findViewById(R.id.male_option);
		mOptionFemale = (ImageView) findViewById(R.id.female_option);
		setTitle(R.string.choose_gender);
	}
	
	/**
	 * The handlers read mListener at click time, so this may be called after construction; a later
	 * call replaces the earlier listener.
	 */
	public void setListener(OnChooseGenderDialogClickListener listener){
		mListener = listener;
	}
	
	public interface OnChooseGenderDialogClickListener{
		public void onChooseGender(int gender);
	}
}
