/*
 * Lets the user pick a location for a diary entry from three tabs: ponds, shops, and a tab holding
 * only a "create location" footer. The pond and shop lists are loaded over HTTP by their adapters.
 * An "item" extra puts the screen in replace mode, and its position is echoed back. A shop tap
 * returns the filled item through setResult, while a pond tap sends a "location_select" broadcast.
 * A footer tap opens WriteDiaryActivityNodeLocationCreate, and a location item it returns is
 * relayed to this screen's caller. The search button passes the keyword to the adapter of the
 * selected tab.
 */
package com.telrelia.fishing.app.contents.diary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.AdapterState;
import com.telrelia.fishing.adapters.BaseListAdapter;
import com.telrelia.fishing.adapters.DiaodianListViewAdapter;
import com.telrelia.fishing.adapters.ShopListViewAdapter;
import com.telrelia.fishing.api.DiaodianItem;
import com.telrelia.fishing.api.DiaryCreateItem;
import com.telrelia.fishing.api.ShopItem;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.db.DiaryDbModel;
import com.telrelia.fishing.utils.Utils;

import net.tsz.afinal.FinalHttp;

public class WriteDiaryActivityNodeLocation extends TitleBaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

	private EditText searchEditText;
	private Button confirmButton;
	private Button pondSegmentButton;
	private Button shopSegmentButton;
	private Button createSegmentButton;
	/**
	 * Order matters: index 0 is pond, 1 is shop and 2 is create, and the segment listener maps the
	 * selected index to an adapter.
	 */
	private Button segmentButtons[];
	private ListView listView;

	private DiaodianListViewAdapter pondAdapter;
	private ShopListViewAdapter shopAdapter;
	private BaseListAdapter<String> userDefinedAdapter;

	/**
	 * Holds the item being replaced when one is passed in; otherwise it is created on the first
	 * list tap. Reusing it keeps any fields that the location setters do not overwrite.
	 */
	private DiaryCreateItem item;
	/**
	 * Stays -1 unless an item is passed in, and is sent back with every result so the caller knows
	 * which slot to fill.
	 */
	private int itemPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleTxt("添加地理位置");
		setTitleContent(R.layout.activity_write_diary_node_location);
		initView();
		/**
		 * 如果传来item则为替换
		 */
		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			// Only a non-null "item" extra switches to replace mode; "item_position" is read
			// alongside it and getInt yields 0 if it is absent.
			if (bundle.get("item") != null) {
				item = (DiaryCreateItem) bundle.get("item");
				itemPosition = bundle.getInt("item_position");
				setTitleTxt("替换地理位置");
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard(searchEditText);
	}

	private void initView() {

		// init title part
		Button navRightButton = (Button) findViewById(R.id.rightButton);
		navRightButton.setText("完成");
		navRightButton.setVisibility(View.VISIBLE);
		navRightButton.setOnClickListener(this);

		searchEditText = (EditText) findViewById(R.id.searchEditText);
		confirmButton = (Button) findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(this);

		searchEditText.addTextChangedListener(Utils.generateAutoHideEmptyButtonTextWatcher(confirmButton));

		// setup segment button
		pondSegmentButton = (Button) findViewById(R.id.pondSegmentButton);
		shopSegmentButton = (Button) findViewById(R.id.shopSegmentButton);
		createSegmentButton = (Button) findViewById(R.id.createSegmentButton);
		segmentButtons = new Button[] { pondSegmentButton, shopSegmentButton, createSegmentButton };
		// The pond tab starts selected, matching the pond adapter that is attached to the list
		// below.
		segmentButtons[0].setSelected(true);
		for (Button button : segmentButtons) {
			button.setOnClickListener(segmentButtonClickListener);
		}

		// init pond listView

		pondAdapter = new DiaodianListViewAdapter(this);
		// Both adapters are asked to load here, before either is shown, because switching tabs
		// only swaps adapters and never requests data itself.
		pondAdapter.setIsToGetUsed(true);
		pondAdapter.getMore(mFinalHttp);
		// Each adapter inflates its own footer view, since one View can have only one parent.
		pondAdapter.setFooterView(LayoutInflater.from(this).inflate(R.layout.list_item_footer_create_location, null, false));
		// init shop listView
		shopAdapter = new ShopListViewAdapter(this);
		shopAdapter.setIsToGetUsed(true);
		shopAdapter.getMore(mFinalHttp);
		shopAdapter.setFooterView(LayoutInflater.from(this).inflate(R.layout.list_item_footer_create_location, null, false));
		// init listView
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(pondAdapter);
		listView.setOnItemClickListener(this);

		// init userDefined listview
		userDefinedAdapter = new BaseListAdapter<String>(this) {

			@Override
			public View createNormalView(Context context, int position, View convertView, String t) {
				return null;
			}

			@Override
			protected void getMoreData(FinalHttp mFinalHttp) {
			}

			@Override
			public int getItemViewType(int position) {
				return LIST_ITEM_TYPE_FOOTER_VIEW;
			}

			@Override
			public int getCount() {
				return 1;
			}
		};
		userDefinedAdapter.setState(AdapterState.STATE_NORMAL);
		userDefinedAdapter.setFooterView(LayoutInflater.from(this).inflate(R.layout.list_item_footer_create_location, null, false));

	}

	@Override
	protected void onStop() {
		super.onStop();
		Utils.hideKeyboard(searchEditText);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The create screen finishes with RESULT_CANCELED and no data, so when it returns this
		// screen closes too.
		if(data == null){
			finish();
		}else{
			if(data.getExtras() != null) {
				super.onActivityResult(requestCode, resultCode, data);
				DiaryCreateItem item = (DiaryCreateItem) data.getExtras().get("item");
				// Only location items are forwarded, and an item whose id is 0 first gets a draft
				// location id.
				if (item != null && "location".equals(item.getType())) {
					if (item.getLocationItemid() == 0) {
						item.setLocationItemid(DiaryDbModel.generateLocationIdForDraft(this));
					}
					Intent intent = new Intent();
					intent.putExtra("item", (Parcelable) item);
					intent.putExtra("item_position", itemPosition);
					// RESULT_CANCELED is used even though data is attached, so the caller must
					// read the extras whatever the result code.
					setResult(RESULT_CANCELED, intent);
					// 回到上一页
					back();
				}
			}
		}
	};

	private View.OnClickListener segmentButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Button b = (Button) v;
			// Re-tapping the selected tab returns early, so the current adapter is not detached
			// and reattached.
			if (b.isSelected()) {
				return;
			}
			// Leaves exactly one button selected, namely the one tapped.
			for (Button button : segmentButtons) {
				button.setSelected(button == b);
			}
			if (segmentButtons[0].isSelected()) {
				listView.setAdapter(pondAdapter);
			} else if (segmentButtons[1].isSelected()) {
				listView.setAdapter(shopAdapter);
			} else if (segmentButtons[2].isSelected()) {
				listView.setAdapter(userDefinedAdapter);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirmButton:
			// Trimming makes a whitespace-only entry count as empty.
			String word = searchEditText.getText().toString().trim();
			if (TextUtils.isEmpty(word)) {
				makeToast("请输入要查询的关键词");
				break;
			}
			Utils.hideKeyboard(searchEditText);
			// The create tab has no searchable list, so a keyword entered there is ignored.
			if (pondSegmentButton.isSelected()) {
				pondAdapter.setWord(word);
			} else if (shopSegmentButton.isSelected()) {
				shopAdapter.setWord(word);
			}
			break;
		default:
			break;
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In replace mode the passed-in item is updated; otherwise a new one is made here.
		if(item == null){
			item = new DiaryCreateItem();
		}
		item.setType("location");
		item.setLocationCoordType("bd09");
		if (listView.getAdapter() == shopAdapter) {
			// The row's tag carries its data item. A null tag skips this branch and leaves only
			// the row-type check below.
			ShopItem shopItem = (ShopItem) view.getTag();
			if (shopItem != null) {
				item.setLocationItemid(shopItem.getShopId());
				item.setLocationItemtypeid(11);
				item.setLocationTitle(shopItem.getTitle());
				item.setLocationLatitude(shopItem.getLatitude());
				item.setLocationLongitude(shopItem.getLongitude());
				item.setLocationAddress(shopItem.getAddress());
				// Coordinates are applied in increasing precedence: plain latitude and longitude,
				// then a two-element location list (index 0 latitude, 1 longitude), then the Bd9
				// pair if its longitude is nonzero. For example, a list [30.5, 114.3] and a Bd9Lng
				// of 0 give latitude 30.5 and longitude 114.3.
				if(shopItem.getLocation() != null && shopItem.getLocation().size() == 2) {
					item.setLocationLatitude(shopItem.getLocation().get(0).floatValue());
					item.setLocationLongitude(shopItem.getLocation().get(1).floatValue());
				}
				if(shopItem.getBd9Lng() != 0){
					item.setLocationLatitude(shopItem.getBd9Lat());
					item.setLocationLongitude(shopItem.getBd9Lng());
				}

				Intent intent = new Intent();
				intent.putExtra("item", (Parcelable) item);
				intent.putExtra("item_position", itemPosition);
				// Shop picks go back through the activity result, whereas pond picks are broadcast
				// below.
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		} else if (listView.getAdapter() == pondAdapter) {
			DiaodianItem pondItem = (DiaodianItem) view.getTag();
			if (pondItem != null) {
				item.setLocationItemid(pondItem.getPondId());
				item.setLocationItemtypeid(2);
				item.setLocationTitle(pondItem.getTitle());
				item.setLocationLatitude(pondItem.getLatitude());
				item.setLocationLongitude(pondItem.getLongitude());
				item.setLocationAddress(pondItem.getAddress());

				if(pondItem.getLocation() != null && pondItem.getLocation().size() == 2) {
					item.setLocationLatitude(pondItem.getLocation().get(0).floatValue());
					item.setLocationLongitude(pondItem.getLocation().get(1).floatValue());
				}
				if(pondItem.getBd9Lng() != 0){
					item.setLocationLatitude(pondItem.getBd9Lat());
					item.setLocationLongitude(pondItem.getBd9Lng());
				}

				Intent intent = new Intent();
				// Pond picks are delivered as a "location_select" broadcast rather than as an
				// activity result.
				intent.setAction("location_select");
				intent.putExtra("item", (Parcelable) item);
				intent.putExtra("item_position", itemPosition);
				sendBroadcast(intent);


				finish();
			}
		}
		// Runs for every tap. An error row retries loading through its adapter, and a footer row
		// opens the create screen with request code 0.
		int itemType = listView.getAdapter().getItemViewType(position);
		if (itemType == BaseListAdapter.LIST_ITEM_TYPE_ERROR) {
			((BaseListAdapter<?>) listView.getAdapter()).getMore(mFinalHttp);
		} else if (itemType == BaseListAdapter.LIST_ITEM_TYPE_FOOTER_VIEW) {
			Intent intent = new Intent();
			intent.setClass(this, WriteDiaryActivityNodeLocationCreate.class);
			startActivityForResult(intent, 0);
		}
	}
}
