/*
 * Lets the user pick an area in three levels (province, city, region) from three side-by-side
 * lists filled from a local SQLite "city" table, and hands back the chosen region. The province
 * list loads on creation from rows whose parid is 1. Tapping a province fills the city list with
 * its children and empties the region list; tapping a city fills the region list; tapping a region
 * highlights it and stores it as the tag of the confirm button. Confirm returns that City in the
 * result intent and, depending on the launch extras, in static fields of the edit or register
 * screens. A broadcast receiver also takes list results from AreaCache and routes them to the
 * adapter whose parid matches.
 */
package com.telrelia.fishing.app.contents.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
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
import com.telrelia.fishing.caches.AreaCache;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;

public class ChooseCityActivity extends TitleBaseActivity {
    /**
     * Each adapter holds parid, the parent whose children it shows, and chooseId, the highlighted
     * item id, where -1 means none.
     */
    private ChooseCityListAdapter mCityAdapter;
    private ChooseCityListAdapter mProvinceAdapter;
    private ChooseCityListAdapter mRegionAdapter;

    private ListView mCityList;
    private ListView mProvinceList;
    private ListView mRegionList;
    
    /**
     * Both flags are read from the launch intent and decide which screen's static field also gets
     * the chosen City; they can both be true, and if both are false only the result intent carries
     * it.
     */
    private boolean isFromEdit;
    private boolean isFromRegister;
    
    /**
     * Opened in onCreate, queried by loadCities on every province or city tap, and closed in
     * onDestroy.
     */
    private SQLiteDatabase db; 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        City.initDatabase(this);
        // The database is opened through the application context in private mode, after
        // City.initDatabase has run.
        db = this.getApplicationContext().openOrCreateDatabase("city.sqlite3", MODE_PRIVATE, null); 
        Intent intent = getIntent();
        // With no intent both flags keep their default of false.
        if (intent != null) {
            isFromEdit = intent.getBooleanExtra("com.telrelia.extra_from_edit", false);
            isFromRegister = intent.getBooleanExtra("com.telrelia.extra_from_register", false);
        }
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.telrelia.finshing_intent_get_city_list_finish");
        // The receiver stays registered until onDestroy, which unregisters it before closing the
        // database.
        this.registerReceiver(mBroadcastReceiver, mFilter);
        this.setTitleTxt(R.string.choose_area);
        this.setTitleContent(R.layout.activity_choose_city);
        this.mRightBtn.setVisibility(View.VISIBLE);
        this.mRightBtn.setText(R.string.confirm);
        this.mRightBtn.setOnClickListener(mRightClickListener);
        mProvinceList = (ListView)this.findViewById(R.id.list_province);
        mCityList = (ListView)this.findViewById(R.id.list_city);
        mRegionList = (ListView)this.findViewById(R.id.list_region);
        mProvinceAdapter = new ChooseCityListAdapter(this);
        // setParid(1) queries the database at once, so provinces are the rows whose parid is 1 and
        // they show without waiting for a broadcast.
        mProvinceAdapter.setParid(1);
        mProvinceList.setAdapter(mProvinceAdapter);
        mProvinceList.setOnItemClickListener(mProvinceItemClickListener);
        mCityAdapter = new ChooseCityListAdapter(this);
        mCityList.setAdapter(mCityAdapter);
        // The city and region adapters keep parid -1 until a tap gives them a parent, so they
        // start empty.
        mCityAdapter.setState(AdapterState.STATE_NORMAL);
        mCityList.setOnItemClickListener(mCityItemClickListener);
        mRegionAdapter = new ChooseCityListAdapter(this);
        mRegionList.setAdapter(mRegionAdapter);
        mRegionAdapter.setState(AdapterState.STATE_NORMAL);
        mRegionList.setOnItemClickListener(mRegionItemClickListener);
    }
    
    /**
     * 通过id查找市列表
     */
    private List<City> loadCities(int id) {
        // Gets the rows whose parid equals id, ordered by id, and turns each into a City with
        // name, id and that parid; no match gives an empty list rather than null.
        List<City> cities = new ArrayList<City>();
        Cursor c = db.rawQuery("select * from city where parid=" + id + " order by id", null);  
        while (c.moveToNext()) {  
        	City city = new City();
        	city.name = c.getString(c.getColumnIndex("name"));
        	city.parid = id;
        	city.id = c.getInt(c.getColumnIndex("id"));
        	cities.add(city);
        }
        // The cursor is closed before returning, since callers only keep the built list.
        c.close();
        return cities;
    }
    
    @Override
    protected void onDestroy() {
        this.unregisterReceiverSafe(mBroadcastReceiver);
        db.close();
        super.onDestroy();
    }
    
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver fills whichever of the three lists has the same parid as the result.
            String action = intent.getAction();          
            if ("com.telrelia.finshing_intent_get_city_list_finish".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    // If the extra is missing, parid is -1, which equals the parid of any adapter
                    // that has not been given a parent yet.
                    int parid = bundle.getInt("com.telrelia.extra_area_parid", -1);
                    if (success) {
                        // The key is the path with the parid appended, so parid 5 gives
                        // "/common/getCityList.php5".
                        String cacheKey = "/common/getCityList.php" + parid;
                        List<City> cities = AreaCache.getPageData(cacheKey);
                        // The checks run province, then city, then region, and the first match
                        // wins; a result for a parent no list now shows is dropped.
                        if (parid == mProvinceAdapter.parid) {
                            mProvinceAdapter.setMaxCount(AreaCache.getPageCount(cacheKey));
                            mProvinceAdapter.resetData(cities);
                            mProvinceAdapter.setState(AdapterState.STATE_NORMAL);
                        } else if (parid == mCityAdapter.parid) {
                            mCityAdapter.setMaxCount(AreaCache.getPageCount(cacheKey));
                            mCityAdapter.resetData(cities);
                            mCityAdapter.setState(AdapterState.STATE_NORMAL);
                        } else if (parid == mRegionAdapter.parid) {
                            mRegionAdapter.setMaxCount(AreaCache.getPageCount(cacheKey));
                            mRegionAdapter.resetData(cities);
                            mRegionAdapter.setState(AdapterState.STATE_NORMAL);
                        }
                    } else {
                        // On failure only the state changes to error; no data is reset here.
                        if (parid == mProvinceAdapter.parid) {
                            mProvinceAdapter.setState(AdapterState.STATE_ERROR);
                        } else if (parid == mCityAdapter.parid) {
                            mCityAdapter.setState(AdapterState.STATE_ERROR);
                        } else if (parid == mRegionAdapter.parid) {
                            mRegionAdapter.setState(AdapterState.STATE_ERROR);
                        }
                    }
                }
            }
        }
    };
    
    private View.OnClickListener mRightClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Province and city taps set the region choice back to -1, so confirm needs a region
            // tapped after the last higher-level change.
            if (mRegionAdapter.chooseId < 0) {
                makeToast(R.string.choose_area_error);
            } else {
                // v is the confirm button, whose tag the region listener set together with
                // chooseId, so a non-negative chooseId means the tag holds that City.
                City item = (City) v.getTag();                
                if (isFromEdit) {
                	AccountEditActivity.mCityData = item;
                }
                if (isFromRegister) {
                	AccountRegisterStepThree.mCityData = item;
                }
                Intent mIntent = new Intent();
                // The City goes into the result as the "city" extra, so putExtra requires it to be
                // Parcelable or Serializable.
                mIntent.putExtra("city", item);
                setResult(RESULT_OK, mIntent);
                back();
            }
        }
    };
    
    private AdapterView.OnItemClickListener mRegionItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // createNormalView tags each drawn row with its City; the null check skips rows with
            // no City tag.
            City item = (City) view.getTag();
            if (item != null) {
                mRegionAdapter.chooseId = item.id;
                // Redrawing moves the highlight, because createNormalView compares each item id
                // with chooseId.
                mRegionAdapter.notifyDataSetChanged();
                mRightBtn.setTag(item);
            }
        }
    };
    
    private AdapterView.OnItemClickListener mCityItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            City item = (City) view.getTag();
            // Choosing a city drops any region choice, because the region list is about to hold
            // the new city's children.
            mCityAdapter.chooseId = item.id;
            mRegionAdapter.chooseId = -1;
            mCityAdapter.notifyDataSetChanged();
            // parid is set before loading, so a later broadcast for this city id is routed to the
            // region list.
            mRegionAdapter.parid = item.id;
            String cacheKey = "/common/getCityList.php" + item.id;
            mRegionAdapter.clearData();
            mRegionAdapter.setState(AdapterState.STATE_NORMAL);
            List<City> cities = loadCities(item.id);
            if (cities != null){
            	// The max count equals the number of rows loaded, so the adapter treats the list
            	// as complete.
            	mRegionAdapter.setMaxCount(cities.size());
                mRegionAdapter.resetData(cities);
                mRegionAdapter.setState(AdapterState.STATE_NORMAL);
            }
        }
    };
    
    private AdapterView.OnItemClickListener mProvinceItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            City item = (City) view.getTag();
            // Choosing a province resets both lower choices; the region list is emptied because
            // its items belonged to a city of the previous province.
            mProvinceAdapter.chooseId = item.id;
            mCityAdapter.chooseId = -1;
            mRegionAdapter.chooseId = -1;
            mProvinceAdapter.notifyDataSetChanged();
            mCityAdapter.parid = item.id;
            String cacheKey = "/common/getCityList.php" + item.id;
            
            mCityAdapter.clearData();
            mCityAdapter.setState(AdapterState.STATE_NORMAL);
            mRegionAdapter.clearData();
            mRegionAdapter.setState(AdapterState.STATE_NORMAL);
            // Only the city list is refilled; the region list stays empty until a city is tapped.
            List<City> cities = loadCities(item.id);
            if (cities != null){
            	mCityAdapter.setMaxCount(cities.size());
                mCityAdapter.resetData(cities);
                mCityAdapter.setState(AdapterState.STATE_NORMAL);
            }
        }
    };
        
    private class ChooseCityListAdapter extends BaseListAdapter<City> {
        /**
         * -1 in either field means no parent has been set or nothing is highlighted.
         */
        private int parid = -1;
        private int chooseId = -1;
        
        public ChooseCityListAdapter(Context context) {
            super(context);
            this.setEmptyTextId(0);
        }
        
        /**
         * Sets the parent, loads its children from the database at once, and takes the max count
         * from the adapter's count after the reset.
         */
        private void setParid(int parid) {
            this.parid = parid;
            this.setState(AdapterState.STATE_NORMAL);
            this.resetData(loadCities(parid));
            setMaxCount(this.getCount());
        }
                
        @Override
        protected void getMoreData(FinalHttp mFinalHttp) {
        }

        @Override
        public View createNormalView(Context context, int position,
                View convertView, City item) {
            TextView txtItem;
            // The list_area_text layout is cast to TextView, and so is a recycled convertView.
            if (convertView == null) {
                txtItem = (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_area_text, null);
                
            } else {
                txtItem = (TextView) convertView;
            }
            if (item != null) {
                // A matching id gets the selection shape; any other row is set transparent, which
                // also clears a highlight left on a recycled view.
                if (item.id == chooseId) {
                    txtItem.setBackgroundResource(R.drawable.list_select_shape);
                } else {
                    txtItem.setBackgroundColor(Color.TRANSPARENT);
                }
                txtItem.setText(item.name);
                txtItem.setTag(item);
            } else {
                // A null item is drawn as a blank transparent row and gets no tag.
                txtItem.setText("");
                txtItem.setBackgroundColor(Color.TRANSPARENT);
            }
            return txtItem;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A normal row draws a City, a loading row shows loading text, an error row shows error
            // text and a no-data row shows a blank. Any other type returns null.
            int type = this.getItemViewType(position);     
            View view = null;
            TextView txtItem;
            switch (type) {
                case LIST_ITEM_TYPE_NORMAL:
                    // Normal rows go through createNormalView, which sets the text, highlight and
                    // tag.
                    City item = (City) getItem(position);
                    view = createNormalView(this.mContext, position, convertView, item);
                    break;
                case LIST_ITEM_TYPE_LOADING:
                    if (convertView == null) {
                        txtItem = (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_area_text, null);
                        
                    } else {
                        txtItem = (TextView) convertView;
                    }
                    txtItem.setText(R.string.list_loading);
                    view = txtItem;
                    break;
                case LIST_ITEM_TYPE_ERROR:
                    if (convertView == null) {
                        txtItem = (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_area_text, null);
                    } else {
                        txtItem = (TextView) convertView;
                    }
                    txtItem.setText(R.string.list_error);
                    view = txtItem;
                    break;
                case LIST_ITEM_TYPE_NO_DATA:
                    if (convertView == null) {
                        txtItem = (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_area_text, null);
                    } else {
                        txtItem = (TextView) convertView;
                    }
                    // A no-data row shows a single space.
                    txtItem.setText(" ");
                    view = txtItem;
                    break;
            }
            return view;
        }

    }
}
