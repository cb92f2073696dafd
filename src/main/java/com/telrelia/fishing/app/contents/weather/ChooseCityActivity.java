/*
 * Lets the user pick a place from a three-level hierarchy of rows in the local used_city table,
 * shown as three side-by-side lists whose rows point to their parent through parid. A pick in one
 * list is stored in that list's adapter as chooseId, and the next list is reloaded from loadCities
 * while any deeper lists and choices are cleared. Every list reads through the one database handle
 * opened in onCreate and closed in onDestroy. A pick in the last list is kept as the tag of the
 * right title button, and the confirm click returns that WeatherCity as the "city" extra with
 * RESULT_OK.
 */
package com.telrelia.fishing.app.contents.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.AdapterState;
import com.telrelia.fishing.adapters.BaseListAdapter;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.beans.City;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;

public class ChooseCityActivity extends TitleBaseActivity {

	/**
	 * Shared by every loadCities call; it stays open for the life of the activity.
	 */
	private SQLiteDatabase db = null;

	private ListView mProvinceList;

	private ListView mCityList;

	private ListView mRegionList;

	private ChooseCityListAdapter mProvinceAdapter;

	private ChooseCityListAdapter mCityAdapter;

	private ChooseCityListAdapter mRegionAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		City.initDatabase(this);
		// Opened before the adapters are built, because setParid on the first adapter queries it
		// at once.
		db = getApplicationContext().openOrCreateDatabase("city.weather.sqlite3", Context.MODE_PRIVATE, null);
		setTitleTxt(R.string.choose_area);
		setTitleContent(R.layout.activity_choose_city);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText(R.string.confirm);
		mRightBtn.setOnClickListener(mRightClickListener);

		mProvinceList = (ListView) findViewById(R.id.list_province);
		mCityList = (ListView) findViewById(R.id.list_city);
		mRegionList = (ListView) findViewById(R.id.list_region);

		mProvinceAdapter = new ChooseCityListAdapter(this);
		// A null parent makes loadCities select the top-level rows, so the first list is filled
		// here synchronously; the other two lists stay empty until a row above them is picked.
		mProvinceAdapter.setParid(null);
		mProvinceList.setAdapter(mProvinceAdapter);
		mProvinceList.setOnItemClickListener(mProvinceItemClickListener);

		mCityAdapter = new ChooseCityListAdapter(this);
		mCityList.setAdapter(mCityAdapter);
		mCityAdapter.setState(AdapterState.STATE_NORMAL);
		mCityList.setOnItemClickListener(mCityItemClickListener);

		mRegionAdapter = new ChooseCityListAdapter(this);
		mRegionList.setAdapter(mRegionAdapter);
		mRegionAdapter.setState(AdapterState.STATE_NORMAL);
		mRegionList.setOnItemClickListener(mRegionItemClickListener);

	}

	/**
	 * Confirm needs a chosen region, which the region adapter's chooseId records; the returned
	 * WeatherCity is the one the region click stored as this button's tag, and it can travel in
	 * the intent because WeatherCity is Serializable.
	 */
	private View.OnClickListener mRightClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(mRegionAdapter.chooseId)) {
				makeToast(R.string.choose_area_error);
			} else {
				WeatherCity item = (WeatherCity) v.getTag();
				Intent intent = new Intent();
				intent.putExtra("city", item);
				ChooseCityActivity.this.setResult(Activity.RESULT_OK, intent);
				back();
			}
		}
	};

	private AdapterView.OnItemClickListener mRegionItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows drawn by createNormalView carry their WeatherCity as tag; a null tag leaves the
			// selection unchanged.
			WeatherCity item = (WeatherCity) view.getTag();
			if (item != null) {
				mRegionAdapter.chooseId = item.id;
				// Redraws the list so the new choice gets the highlight background and the old one
				// loses it.
				mRegionAdapter.notifyDataSetChanged();
				// The confirm listener reads the chosen region back from this tag.
				mRightBtn.setTag(item);
			}
		}
	};

	private AdapterView.OnItemClickListener mCityItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			WeatherCity item = (WeatherCity) view.getTag();
			mCityAdapter.chooseId = item.id;
			// A new city voids any region pick; with chooseId null, confirm shows the error toast
			// until a region in the new list is chosen.
			mRegionAdapter.chooseId = null;
			mCityAdapter.notifyDataSetChanged();
			mRegionAdapter.parid = item.id;
			String ajaxUrl = "/common/getCityList.php" + item.id;

			// The region list is emptied first, so a city with no children shows nothing rather
			// than the previous city's regions.
			mRegionAdapter.clearData();
			mRegionAdapter.setState(AdapterState.STATE_NORMAL);
			List<WeatherCity> regions = loadCities(item.id);
			if (regions != null) {
				// All children are read at once from the local table, so the total equals what was
				// loaded.
				mRegionAdapter.setMaxCount(regions.size());
				mRegionAdapter.resetData(regions);
				mRegionAdapter.setState(AdapterState.STATE_NORMAL);
			}
		}
	};

	private AdapterView.OnItemClickListener mProvinceItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			WeatherCity item = (WeatherCity) view.getTag();
			mProvinceAdapter.chooseId = item.id;
			// Both deeper choices are cleared because they belonged to the previous province.
			mCityAdapter.chooseId = null;
			mRegionAdapter.chooseId = null;
			mProvinceAdapter.notifyDataSetChanged();

			mCityAdapter.parid = item.id;
			String ajaxUrl = "/common/getCityList.php" + item.id;

			mCityAdapter.clearData();
			mCityAdapter.setState(AdapterState.STATE_NORMAL);
			// The region list is emptied too, since its rows came from a city of the previous
			// province; it stays empty until a city here is picked.
			mRegionAdapter.clearData();
			mRegionAdapter.setState(AdapterState.STATE_NORMAL);
			List<WeatherCity> cities = loadCities(item.id);
			if (cities != null) {
				mCityAdapter.setMaxCount(cities.size());
				mCityAdapter.resetData(cities);
				mCityAdapter.setState(AdapterState.STATE_NORMAL);
			}
		}
	};

	/**
	 * Returns the child rows of parid in id order, read from the shared database; it never returns
	 * null, and a parent with no children gives an empty list.
	 */
	private List<WeatherCity> loadCities(String parid) {
		List<WeatherCity> cities = new ArrayList<WeatherCity>();
		Cursor c;
		// An empty or null parid means the top level, which matches rows whose parid is an empty
		// string or NULL; any other value is bound as a query argument.
		if (TextUtils.isEmpty(parid)) {
			c = db.rawQuery("select * from used_city where parid='' or parid is null order by id", null);
		} else {
			c = db.rawQuery("select * from used_city where parid=? order by id", new String[] { parid });
		}

		// The cursor is closed in finally so a failing row read does not leave it open.
		try {
			while (c.moveToNext()) {
				WeatherCity city = new WeatherCity(c);
				cities.add(city);
			}
		} finally {
			c.close();
		}

		return cities;
	}

	/**
	 * Adapter for one of the three lists; it remembers its parent id and the id of the chosen row,
	 * which createNormalView uses to draw the highlight.
	 */
	private class ChooseCityListAdapter extends BaseListAdapter<WeatherCity> {

		private String parid = null;
		/**
		 * Set directly by the click listeners; null means nothing in this list is chosen.
		 */
		private String chooseId = null;

		public ChooseCityListAdapter(Context context) {
			super(context);
			setEmptyTextId(0);
		}

		/**
		 * Stores the parent id and fills the list in one step from loadCities, then sets the max
		 * count to the number of rows loaded.
		 */
		private void setParid(String parid) {
			this.parid = parid;
			setState(AdapterState.STATE_NORMAL);
			resetData(loadCities(parid));
			setMaxCount(getCount());
		}

		/**
		 * Empty on purpose in effect: rows come only from loadCities, never from the network.
		 */
		@Override
		protected void getMoreData(FinalHttp mFinalHttp) {
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = null;
			// The base adapter's view type picks the row kind: 1 is a data row, 2 a loading label,
			// 3 a blank label and 0 an error label; any other type returns null.
			int type = this.getItemViewType(position);

			switch (type) {
			case 1:
				WeatherCity item = (WeatherCity) getItem(position);
				view = createNormalView(mContext, position, convertView, item);
				break;
			case 2:
				// Every branch inflates the same list_area_text layout, which is why a recycled
				// convertView of any type can be cast to TextView.
				if (convertView == null) {
					view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_area_text, null);
				} else {
					view = (TextView) convertView;
				}
				((TextView) view).setText(R.string.list_loading);
				break;
			case 3:
				if (convertView == null) {
					view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_area_text, null);
				} else {
					view = (TextView) convertView;
				}
				((TextView) view).setText(" ");
				break;
			case 0:
				if (convertView == null) {
					view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_area_text, null);
				} else {
					view = (TextView) convertView;
				}
				((TextView) view).setText(R.string.list_error);
				break;
			default:
				break;
			}
			return view;
		}

		@Override
		public View createNormalView(Context context, int position, View convertView, WeatherCity item) {
			TextView txtItem = null;
			if (convertView == null) {
				txtItem = (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_area_text, null);
			} else {
				txtItem = (TextView) convertView;
			}
			// Comparing item.id with chooseId marks the chosen row; a null chooseId marks none.
			if (item != null) {
				if (item.id.equals(chooseId)) {
					txtItem.setBackgroundResource(R.drawable.list_select_shape);
				} else {
					txtItem.setBackgroundColor(Color.TRANSPARENT);
				}

				txtItem.setText(item.name);
				// The tag is how the click listeners get this row's WeatherCity back.
				txtItem.setTag(item);
			} else {
				txtItem.setText("");
				txtItem.setBackgroundColor(Color.TRANSPARENT);
			}

			return txtItem;
		}

	}

	@Override
	protected void onDestroy() {
		// Closes the handle opened in onCreate.
		db.close();
		super.onDestroy();
	}
}
