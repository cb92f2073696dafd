/*
 * Runs the form for submitting a new fishing point: name, a position picked on a map, a price type
 * and price, a water type, fish types, a description and photos. Price and water type lists are
 * read from PondCache, or requested through PondLogic when not cached. The broadcast receiver then
 * redraws the views once each request finishes. Posting first uploads each chosen photo with
 * UpYunApi, and each upload-finish broadcast appends its URL to mImageUrls and counts toward
 * hasSend. When every upload has answered, postPond checks the fields and calls
 * PondLogic.createPontResult, whose finish broadcast shows a toast and leaves the screen.
 */
package com.telrelia.fishing.app.contents.pond;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telrelia.fishing.Manifest;
import com.telrelia.fishing.R;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.contents.maps.BaiduMapSelectActivty;
import com.telrelia.fishing.app.logics.PondLogic;
import com.telrelia.fishing.beans.BdMap;
import com.telrelia.fishing.beans.GetPondInfoResult;
import com.telrelia.fishing.beans.GetPriceTypeListResult;
import com.telrelia.fishing.beans.GetRiverTypeListResult;
import com.telrelia.fishing.caches.PondCache;
import com.telrelia.fishing.dialog.GetPicDialog;
import com.telrelia.fishing.dialog.MessageDialog;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TakePic;
import com.telrelia.fishing.view.AddPicsImageView;
import com.telrelia.fishing.view.items.ListErrorItem;
import com.telrelia.fishing.view.items.ListLoadingItem;
import com.upyun.UpYunApi;

import java.util.ArrayList;
import java.util.List;

public class CommitOneFishPointActivity extends TitleBaseActivity {
	private LinearLayout mTypeContainer;
	private TextView mType1;
	private TextView mType2;
	private TextView mType3;
	/**
	 * The three price-type views in display order; setPriceTypeView fills index i from the i-th
	 * cached type, so the cached list must hold at most three entries.
	 */
	private TextView[] mTypes;
	private TextView mPos;
	private EditText mName;
	private LinearLayout mPriceLIne;
	private LinearLayout mPriceContainer;
	private EditText mPriceInput;
	private Spinner mWaterType;
	private SpinnerAdapter mAdapter;
	private EditText mFishType;
	private EditText mContent;
	private LinearLayout mPics;
	/**
	 * Local paths of the chosen photos, kept in step with the thumbnails in mPics: added by the
	 * take-pic broadcast, removed by mDeletePics.
	 */
	private ArrayList<String> mUploadImgPath=new ArrayList<String>();
	private ImageView m2Map;
	/**
	 * Id of the selected price type, read back from the view id that setPriceTypeView assigns.
	 */
	private int mCurPType;
	private int mCurRType;
	/**
	 * Comma-terminated upload URLs, for example "a,b," after two successful uploads; reset to ""
	 * at each post.
	 */
	private String mImageUrls;
	/**
	 * Upload-finish broadcasts received since the last post, successful or not.
	 */
	private int hasSend;
	/**
	 * Stays null until the map picker returns a position; postPond sends it as the pond's bdmap.
	 */
	private BdMap mMap;
	private List<GetRiverTypeListResult.RiverTYpe> mRiverTYpes;

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// For the three finish actions, success comes from extra_success, which
			// Bundle.getBoolean reads as false when the extra is absent.
			if ("com.telrelia.finshing_intent_get_price_type_finsh".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if (success) {
						setPriceTypeView();
					} else {
						setPriceTypeViewError();
					}
				}

			} else if ("com.telrelia.finshing_intent_get_river_type_finsh".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if (success) {
						setRiverTypeView();
					} else {
						setRiverTypeViewError();
					}
				}
			} else if ("com.telrelia.finshing_intent_create_pond_finsh".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if (success) {
						createPondSuccess();
					} else {
						createPondFailure();
					}
				}
				// Runs even when the broadcast has no extras, so the progress dialog never stays
				// up after the create request answers.
				hideProgressDialog();
			} else if ("com.telrelia.fishing_intent_take_pic_finish".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					String path = bundle.getString("com.telrelia.extra_pic_url");
					mUploadImgPath.add(path);
					AddPicsImageView add = new AddPicsImageView(getApplicationContext());
					add.mImageView.setImageBitmap(ImageUtils.decodePictrues(path));
					add.setOnClickListener(mDeletePics);
					// The tag holds the path so mDeletePics can remove the matching list entry and
					// mPostPond can upload it.
					add.setTag(path);
					mPics.addView(add);
				}
			}else if ("com.telrelia.fishing_intent_upload_youpai_finish".equals(action)) {
				// Counted before the bundle check so a broadcast without extras still moves the
				// batch toward completion.
				hasSend++;
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if(success){
					String path = bundle.getString("com.telrelia.extra_pic_url");
					if(path!=null){			
						mImageUrls+=path+",";
					}
					}else{
						makeToast(R.string.upload_photo_error);
					}
				}
				// all uploads answered, successful or not
				if(hasSend>=mUploadImgPath.size()){
					postPond();
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.telrelia.finshing_intent_get_price_type_finsh");
		mFilter.addAction("com.telrelia.finshing_intent_get_river_type_finsh");
		mFilter.addAction("com.telrelia.finshing_intent_create_pond_finsh");
		mFilter.addAction("com.telrelia.fishing_intent_take_pic_finish");
		mFilter.addAction("com.telrelia.fishing_intent_upload_youpai_finish");
		// From API 33 the receiver is registered as not exported; older versions require senders
		// to hold the app's BROADCAST permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, mFilter, Manifest.permission.BROADCAST, null);
		}
		setTitleContent(R.layout.activity_commitpoint);
		setTitleTxt(R.string.fish_point);
		mRightBtn.setBackgroundResource(R.drawable.title_btn_bg);
		mRightBtn.setText(R.string.dairy_post);
		mRightBtn.setOnClickListener(mPostPond);
		mLeftBtn.setOnClickListener(mComfirmReturn);
		mTypeContainer = (LinearLayout) findViewById(R.id.type_container);
		mType1 = (TextView) findViewById(R.id.type1);
		mType2 = (TextView) findViewById(R.id.type2);
		mType3 = (TextView) findViewById(R.id.type3);
		mTypes = new TextView[] { mType1, mType2, mType3 };
		mPos = (TextView) findViewById(R.id.edit_addr);
		mPos.setOnClickListener(m2BaiduMap);
		mName = (EditText) findViewById(R.id.edit_name);
		mPriceLIne = (LinearLayout) findViewById(R.id.price_line);
		mPriceContainer = (LinearLayout) findViewById(R.id.price_container);
		// The price rows stay hidden until the price types are known.
		mPriceLIne.setVisibility(View.GONE);
		mPriceContainer.setVisibility(View.GONE);
		mPriceInput = (EditText) findViewById(R.id.price_input);
		mWaterType = (Spinner) findViewById(R.id.watertype);
		mAdapter = new SpinnerAdapter(getApplicationContext());
		mWaterType.setAdapter(mAdapter);
		mWaterType.setOnItemSelectedListener(new SpinnerXMLSelectedListener());
		mFishType = (EditText) findViewById(R.id.edit_fish);
		mContent = (EditText) findViewById(R.id.edit_desp);
		// This add button is child 0 of mPics; mPostPond starts uploading at index 1 because of
		// this.
		AddPicsImageView mAddPics=new AddPicsImageView(getApplicationContext());
		mAddPics.setOnClickListener(mAddPicClick);
		mAddPics.mImageView.setImageResource(R.drawable.pic_add);
		mPics = (LinearLayout)findViewById(R.id.add_pics_container);
		mPics.addView(mAddPics);
		// Each call fills its views from the cache, or starts a request whose finish broadcast
		// calls it again.
		setPriceTypeView();
		setRiverTypeView();
	}
	
	
	
	
	
	private void setPriceTypeView() {
		List<GetPriceTypeListResult.PriceType> priceTypes=(List<GetPriceTypeListResult.PriceType>) PondCache.getObject("/diaodian/getPriceTypeList.php");
		if(priceTypes!=null){
		for(int i=0;i<priceTypes.size();i++){
			// The view id becomes the price type id, so mSelectPriceType can read the selected
			// type straight from the clicked view.
			mTypes[i].setId(priceTypes.get(i).id);
			mTypes[i].setText(priceTypes.get(i).name);
			mTypes[i].setVisibility(View.VISIBLE);
			mTypes[i].setOnClickListener(mSelectPriceType);
		}
		// The first type is selected by default, and the price input is shown for it.
		mType1.setSelected(true);
		mCurPType=mType1.getId();
		mPriceContainer.setVisibility(View.VISIBLE);
		mPriceLIne.setVisibility(View.VISIBLE);
		}else{
			PondLogic.getPriceTypeListResult(getApplicationContext(), mFinalHttp);
		}
		
		
		
		
	}

	private void setPriceTypeViewError() {

		// Only the first label shows the error; the other type views are left as they are.
		mType1.setText(R.string.list_error);

	}

	private void setRiverTypeView() {
		mRiverTYpes=(List<GetRiverTypeListResult.RiverTYpe>)PondCache.getObject("/diaodian/getRiverTypeList.php");
		if(mRiverTYpes!=null){
		// The first river type is the default; mState 0 switches the spinner from its loading row
		// to one row per type.
		mCurRType=mRiverTYpes.get(0).id;
		mAdapter.mState = 0;
		mAdapter.notifyDataSetChanged();
		}else{
		PondLogic.getRiverTypeListResult(getApplicationContext(), mFinalHttp);
		}
	}

	private void setRiverTypeViewError() {
		mAdapter.mState = 2;
		mAdapter.notifyDataSetChanged();

	}
	
	
	private void createPondSuccess(){
		makeToast(R.string.fishing_point_sucess);
		back();
		}
	
	private void createPondFailure(){
		makeToast(R.string.fishing_point_failure);
		back();
		}
	
	private View.OnClickListener mAddPicClick=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			GetPicDialog getPicDialog=new GetPicDialog(CommitOneFishPointActivity.this);
			getPicDialog.setListener(new GetPicDialog.OnGetPicDialogBtnsClickListener() {
				
				@Override
				public void onPickClicked() {
					// The chosen image comes back through onActivityResult, which hands every
					// non-map result to TakePic.
					TakePic.getPicFromPick(CommitOneFishPointActivity.this, false);
				}
				
				@Override
				public void onCaptureClicked() {
					TakePic.getPicFromCapture(CommitOneFishPointActivity.this, false);
				}
			});
			getPicDialog.show();
		}
	};
	
	private View.OnClickListener mComfirmReturn=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MessageDialog messageDialog=new MessageDialog(CommitOneFishPointActivity.this);
			messageDialog.setMessage(R.string.canel_comfirm);
			messageDialog.setListener(new MessageDialog.onMessageDialogOnClickListener() {
				
				@Override
				public void mOnConfirmBtnClick() {
					back();
				}
				
				@Override
				public void mOnCancelBtnClick() {
				}
			});
			messageDialog.show();
		}
	};
	
	
	private View.OnClickListener mDeletePics=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mPics.removeView(v);
			// List.remove(Object) drops only the first equal path, so a photo added twice loses
			// one entry per click.
			mUploadImgPath.remove(v.getTag());
		}
	};
	
	

	
	private View.OnClickListener mPostPond=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Counters are reset before any upload starts, because upload-finish broadcasts may
			// arrive as soon as the first upload begins.
			showProgressDialog("");
			hasSend = 0;
			mImageUrls = "";
			// child 0 is the "add picture" button
			if (mPics.getChildCount() > 1) {
				for (int i = 1; i < mPics.getChildCount(); i++) {
					UpYunApi.upLoadImage(getApplicationContext(),
							(String) mPics.getChildAt(i).getTag());
				}
			} else {
				// With no photos there is nothing to wait for, so the post goes out directly.
				postPond();
			}
				
			
		}
	};
	
	private View.OnClickListener m2BaiduMap = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent(CommitOneFishPointActivity.this, BaiduMapSelectActivty.class);
			Bundle b = new Bundle();
			// A previous pick is passed along so the picker can start from that position.
			if (mMap != null) {
				b.putString("com.telrelia.longtitude", mMap.longitude);
				b.putString("com.telrelia.latitue", mMap.latitude);
			}
			intent.putExtras(b);
			if (intent != null) {
				startActivityForResult(intent, 1);
			}

		}
	};
	
	
	private View.OnClickListener mSelectPriceType=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TextView view = (TextView) v;
	
			for(TextView typeView:mTypes){
				typeView.setSelected(false);
			}
			view.setSelected(true);
			mCurPType = view.getId();
			// The first two types take a price; for the third the input is hidden, and postPond
			// sends "0".
			if (v == mType1||v==mType2) {
				mPriceContainer.setVisibility(View.VISIBLE);
				mPriceLIne.setVisibility(View.VISIBLE);
				
			} else{
				mPriceContainer.setVisibility(View.GONE);
				mPriceLIne.setVisibility(View.GONE);
			}
			
		}
	};
	
	/**
	 * Checks price, then address, then name; the first failure shows a toast, hides the progress
	 * dialog and sends nothing. The price must be digits only, so "12" passes while "12.5" or an
	 * empty field fails.
	 */
	public void postPond() {
		GetPondInfoResult.PondInfo pond = new GetPondInfoResult.PondInfo();
		pond.price_type = String.valueOf(mCurPType);
		if (mType3.isSelected()) {
			pond.price = "0";
		} else {
			pond.price = mPriceInput.getText().toString();
		}
		if (TextUtils.isEmpty(pond.price)||!TextUtils.isDigitsOnly(pond.price)) {
			makeToast(R.string.post_pond_error);
			hideProgressDialog();
		}else{
			pond.address=mPos.getText().toString();
			if(mPos.getText().toString().equals("")){
			makeToast(R.string.post_pond_error);
			hideProgressDialog();
			}else{
				pond.nickname=mName.getText().toString();
				if(mName.getText().toString().equals("")){
					makeToast(R.string.post_pond_error);
					hideProgressDialog();
				}else{
					pond.content=mContent.getText().toString();
					pond.bdmap=mMap;
					// drop the trailing comma
					if(mUploadImgPath.size()>0&&mImageUrls.length()>0){
						pond.gallery=mImageUrls.substring(0, mImageUrls.length()-1);
					}else{
						pond.gallery="";
					}
					// Water type and fish text travel as separate arguments, not inside the pond
					// object.
					PondLogic.createPontResult(getApplicationContext(), mFinalHttp, pond, String.valueOf(mCurRType), mFishType.getText().toString());
				}
				
			}
			
		}
		
	}
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on the result code: 1 carries the map picker's position, and any other
		// result is passed to TakePic.
		switch (resultCode) {
		case 1:
			Bundle b = data.getExtras();
			if (b != null) {
				mMap = new BdMap();

				mMap.latitude = b.getString("com.telrelia.latitue");
				mMap.longitude = b.getString("com.telrelia.longtitude");
				// Zoom reads as 0 when the picker omits it.
				mMap.zoom = b.getInt("com.telrelia.zoom");
				mPos.setText(b.getString("com.telrelia.extra_position"));
				mPos.setTextColor(getResources().getColor(R.color.dark_color));
			}
			break;
		default:
			if(mUploadImgPath==null){
				mUploadImgPath=new ArrayList<String>();
			}
			TakePic.onActivityResult(this, requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Shows one placeholder row while loading (1) or after a failure (2), and one row per river
	 * type once loaded (0). getCount reads mRiverTYpes only in state 0, which setRiverTypeView
	 * sets only after the list is non-null.
	 */
	private class SpinnerAdapter extends BaseAdapter {
		private Context mContext;
		private int mState; // 0: loaded
		// 1: loading river types
		// 2: loading river types failed
		
		public SpinnerAdapter(Context context) {
			mContext = context;
			mState = 1;
		}

		@Override
		public int getCount() {
			return mState == 0 ? mRiverTYpes.size() : 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Builds a new view on every call without reusing convertView. In the loaded state the row
		 * id becomes the river type id, which the selection listener reads.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout layout;
			if (mState == 1) {
				layout = new ListLoadingItem(mContext);
			} else if (mState == 2) {
				layout = new ListErrorItem(mContext);
			} else {
				SpinnerView mSpinnerView = new SpinnerView(mContext);
				layout = mSpinnerView;
				layout.setId(mRiverTYpes.get(position).id);
				mSpinnerView.mTextView.setText(mRiverTYpes.get(position).name);

			}

			return layout;
		}
	}



	private class SpinnerView extends LinearLayout {
		public TextView mTextView;

		public SpinnerView(Context context) {
			super(context);
			LayoutInflater inflater = LayoutInflater.from(context);
			inflater.inflate(R.layout.spinner_layout, this);
			mTextView = (TextView) findViewById(R.id.textView1);
		}
	}
	
	
	class SpinnerXMLSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The selected row's view id is the river type id assigned in SpinnerAdapter.getView.
			if (view != null) {
				mCurRType = view.getId();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}
}
