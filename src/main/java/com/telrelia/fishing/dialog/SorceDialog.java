/*
 * Rating dialog with four rows of five star ImageViews. initStarView overwrites each star's view
 * id with its 1-based rank, and the row's click handler reads that rank back from v.getId(). The
 * handler stores the rank as the row's score, selects stars 0 to rank-1 and deselects the rest.
 * getScore returns the four scores, with 0 for a row never tapped. The confirm button runs the
 * caller's listener, which can read getScore; cancel only dismisses.
 */
package com.telrelia.fishing.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;

public class SorceDialog extends BaseDialog {
	private Context mContext;
	private TextView mMessage;
	private TextView mConfirmBtn;
	private TextView mCancelBtn;
	private ImageView mStar1;
	private ImageView mStar2;
	private ImageView mStar3;
	private ImageView mStar4;
	private ImageView mStar5;
	/**
	 * Rank, 1 to 5, of the last tapped star in the first row; 0 until a star in that row is
	 * tapped.
	 */
	public int score1;


	private  View.OnClickListener mOnStar1BtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 // v.getId() is the rank set by initStarView, not a layout id. Example: tapping the
			 // third star sets score1 to 3, selects indices 0 to 2 and clears indices 3 and 4.
			 score1 = v.getId();
			for(int i = 0;i<v.getId();i++){
				m1ScoreStars[i].setSelected(true);
			}
			// Clearing the stars above the rank lets a tap on a lower star shrink an earlier,
			// higher selection.
			for(int i=v.getId();i<5;i++){
				m1ScoreStars[i].setSelected(false);
			}
			
		}
	};
	/**
	 * Filled in the constructor; the listener above indexes it only on a click, which can happen
	 * only after construction has finished.
	 */
	private ImageView[] m1ScoreStars;
	
	private ImageView mStar11;
	private ImageView mStar12;
	private ImageView mStar13;
	private ImageView mStar14;
	private ImageView mStar15;
	public int score2;
	private ImageView[] m2ScoreStars;
	/**
	 * Same rank logic as the first row, but it writes score2 and indexes m2ScoreStars.
	 */
	private View.OnClickListener mOnStar2BtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 score2 = v.getId();
			for(int i = 0;i<v.getId();i++){
				m2ScoreStars[i].setSelected(true);
			}
			for(int i=v.getId();i<5;i++){
				m2ScoreStars[i].setSelected(false);
			}
			
		}
	};
	
	
	private ImageView mStar21;
	private ImageView mStar22;
	private ImageView mStar23;
	private ImageView mStar24;
	private ImageView mStar25;
	public int score3;
	private ImageView[] m3ScoreStars;
	/**
	 * Same rank logic, writing score3 from m3ScoreStars.
	 */
	private View.OnClickListener mOnStar3BtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 score3 = v.getId();
			for(int i = 0;i<v.getId();i++){
				m3ScoreStars[i].setSelected(true);
			}
			for(int i=v.getId();i<5;i++){
				m3ScoreStars[i].setSelected(false);
			}
			
		}
	};
	
	
	private ImageView mStar31;
	private ImageView mStar32;
	private ImageView mStar33;
	private ImageView mStar34;
	private ImageView mStar35;
	public int score4;
	private ImageView[] m4ScoreStars;
	/**
	 * Same rank logic, writing score4 from m4ScoreStars.
	 */
	private View.OnClickListener mOnStar4BtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 score4 = v.getId();
			for(int i = 0;i<v.getId();i++){
				m4ScoreStars[i].setSelected(true);
			}
			for(int i=v.getId();i<5;i++){
				m4ScoreStars[i].setSelected(false);
			}
			
		}
	};
	
	
	
	
	private View.OnClickListener mOnCancelBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public SorceDialog(Context context, View.OnClickListener click) {
		
		super(context);
		this.mContext = context;
		setDialogContent(R.layout.dialog_score);
		mMessage = (TextView) findViewById(R.id.message);
		mConfirmBtn = (TextView) findViewById(R.id.confirm);
		// The dialog does not dismiss itself on confirm; closing it is left to the caller's
		// listener.
		mConfirmBtn.setOnClickListener(click);
		mCancelBtn = (TextView) findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(mOnCancelBtnClickListener);
		mStar1=initStarView(R.id.imageView1,1,mOnStar1BtnClickListener);
		mStar2=initStarView(R.id.imageView2,2,mOnStar1BtnClickListener);
		mStar3=initStarView(R.id.imageView3,3,mOnStar1BtnClickListener);
		mStar4=initStarView(R.id.imageView4,4,mOnStar1BtnClickListener);
		mStar5=initStarView(R.id.imageView5,5,mOnStar1BtnClickListener);
		// The array index is rank minus 1, which is what the click handler's loops assume.
		m1ScoreStars = new ImageView[]{
				mStar1,
				mStar2,
				mStar3,
				mStar4,
				mStar5,
		};
		
		mStar11=initStarView(R.id.ImageView01,1,mOnStar2BtnClickListener);
		mStar12=initStarView(R.id.ImageView02,2,mOnStar2BtnClickListener);
		// Resource ids are not in rank order here: ImageView04 gets rank 3 and ImageView03 gets
		// rank 5. The array below follows rank, not resource id, so the handler selects the stars
		// in the right order.
		mStar13=initStarView(R.id.ImageView04,3,mOnStar2BtnClickListener);
		mStar14=initStarView(R.id.ImageView05,4,mOnStar2BtnClickListener);
		mStar15=initStarView(R.id.ImageView03,5,mOnStar2BtnClickListener);
		m2ScoreStars = new ImageView[]{
				mStar11,
				mStar12,
				mStar13,
				mStar14,
				mStar15,
		};
		 
		mStar21=initStarView(R.id.ImageView06,1,mOnStar3BtnClickListener);
		mStar22=initStarView(R.id.ImageView07,2,mOnStar3BtnClickListener);
		mStar23=initStarView(R.id.ImageView09,3,mOnStar3BtnClickListener);
		mStar24=initStarView(R.id.ImageView10,4,mOnStar3BtnClickListener);
		mStar25=initStarView(R.id.ImageView08,5,mOnStar3BtnClickListener);
		m3ScoreStars = new ImageView[]{
				mStar21,
				mStar22,
				mStar23,
				mStar24,
				mStar25,
		};
		mStar31=initStarView(R.id.ImageView11,1,mOnStar4BtnClickListener);
		mStar32=initStarView(R.id.ImageView12,2,mOnStar4BtnClickListener);
		mStar33=initStarView(R.id.ImageView14,3,mOnStar4BtnClickListener);
		mStar34=initStarView(R.id.ImageView15,4,mOnStar4BtnClickListener);
		mStar35=initStarView(R.id.ImageView13,5,mOnStar4BtnClickListener);
		m4ScoreStars = new ImageView[]{
				mStar31,
				mStar32,
				mStar33,
				mStar34,
				mStar35,
		};
		setTitle(R.string.spot_score);
	}
	
			
	
	private ImageView initStarView(int resource,int id,View.OnClickListener listener){
		ImageView view=  (ImageView) findViewById(resource);
		// After this call the view no longer carries its layout resource id, so findViewById with
		// that resource id will not find it again. Ranks 1 to 5 repeat in all four rows, which is
		// why each row has its own listener and array.
		view.setId(id);
		view.setOnClickListener(listener);

		return view;
	}
public int[] getScore(){
	// Order is row 1 to row 4, and each entry is 0 or a rank from 1 to 5.
	return new int[]{score1,score2,score3,score4};
}
}
