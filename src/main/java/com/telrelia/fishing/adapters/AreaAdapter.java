/*
 * Pinned-section list of areas. resetAreaData groups the input into a "hot" section for areas with
 * is_hot set to 1 and one section per first letter A–Z, then flattens the groups into a list of
 * header rows, each followed by its areas. While loading, on error or with no rows, the list shows
 * a single status row instead. The flat list and the section keys also drive fast scrolling
 * through SectionIndexer, and header rows are the pinned views. The row list is static, so it is
 * shared by every instance of this adapter.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.telrelia.fishing.R;
import com.telrelia.fishing.beans.GetAllCityListResult.Area;
import com.telrelia.fishing.view.items.ListErrorItem;
import com.telrelia.fishing.view.items.ListLoadingItem;
import com.telrelia.fishing.view.items.ListTextItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaAdapter extends ArrayAdapter<AreaAdapter.AreaItem> implements PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {
	
	/**
	 * One flattened row: type is ITEM for an area and SECTION for a header. Headers have a null
	 * area and items an empty title.
	 */
	public static class AreaItem {
		public static final int ITEM = 3;
		public static final int SECTION = 4;

		public final int type;
		public final Area area;
		public final String title;

		public AreaItem(int type, String text, Area item) {
			this.type = type;
			this.title = text;
			this.area = item;
		}
	}
	/**
	 * Sets the order of letter sections; a first letter not in this list is grouped but never
	 * shown.
	 */
	private static final String[] LETTERS = { 
		"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", 
		"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", 
		"U", "V", "W", "X", "Y", "Z"
    };
	
	/**
	 * Row view types run from 0 to 4, and getViewTypeCount returns 5 so each type gets its own
	 * recycled views.
	 */
	private static final int LIST_ITEM_LOADING = 0;
	private static final int LIST_ITEM_ERROR = 1;
	private static final int LIST_ITEM_NO_DATA = 2;
	private static final int LIST_ITEM_ITEM = 3;
	private static final int LIST_ITEM_SECTION = 4;
	private int mState;
	private int mCount;
	private Context mContext;
	private static List<AreaItem> data = null;
	private List<String> mSections = new ArrayList<String>();

	/**
	 * Starts in the loading state, so one loading row shows until setState is called.
	 */
	public AreaAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
		mContext = context;
		mState = AdapterState.STATE_LOADING; //加载中
		mCount = 0;
	}
	
	public void setState(int state)
	{
		mState = state;
		notifyDataSetChanged();
	}
	
	public void resetAreaData(List<Area> items) {
		// A null list keeps the rows already built, possibly by another instance, and restores the
		// count from them.
		if (items == null )
		{
			if (data != null)
			{
				mCount = data.size();
			}
			return;
		}
		
		Map<String, List<Area>> areasBySection = new HashMap<String, List<Area>>();
		for (Area area : items)
		{
			// A hot area is added twice, once to "hot" and once to its letter group.
			if (area.is_hot == 1)
			{
				List<Area> hot = areasBySection.get("hot");
				if (hot != null)
				{
					hot.add(area);
				}
				else
				{
					List<Area> newHot = new ArrayList<Area>();
					newHot.add(area);
					areasBySection.put("hot", newHot);
				}
			}
			
			List<Area> letterAreas = areasBySection.get(area.firstletter);
			if (letterAreas != null)
			{
				letterAreas.add(area);
			}
			else
			{
				List<Area> newLetterAreas = new ArrayList<Area>();
				newLetterAreas.add(area);
				areasBySection.put(area.firstletter, newLetterAreas);
			}
		}
		
		data = new ArrayList<AreaItem>();
		mSections.clear();
		List<String> sorted_key = new ArrayList<String>();
		// "hot" goes first when present; the letter loop then adds the letters that occur, in A–Z
		// order.
		for (String key : areasBySection.keySet())
		{
			if ("hot".equals(key))
			{
				sorted_key.add(key);
			}
		}
		
		for (int i = 0; i < LETTERS.length; i++)
		{
			for (String key : areasBySection.keySet())
			{
				if (LETTERS[i].equals(key))
				{
					sorted_key.add(key);
				}
			}
		}
		
		// Each section gives a header row followed by its areas in input order. Example: area X
		// (first letter B, is_hot 1) and area Y (first letter A) give the rows hot header, X, A
		// header, Y, B header, X; mSections is [hot, A, B] and mCount is 6.
		for (String key : sorted_key)
		{
			mSections.add(key);
			List<Area> list = areasBySection.get(key);
			AreaItem item = new AreaItem(LIST_ITEM_SECTION, key, null);
			data.add(item);
			
			int lengh = list.size();
			for (int i = 0; i < lengh; i++)
			{
				AreaItem areaItem = new AreaItem(LIST_ITEM_ITEM, "", list.get(i));
				data.add(areaItem);
			}
		}

		// mCount counts all rows, headers included.
		mCount = data.size();
	}
	
	@Override
	public AreaItem getItem(int position) {
		return data != null ? data.get(position) : null;
	}


	@Override
	public int getItemViewType(int position) {
		// An unknown state leaves -1, which getView hands to the superclass.
		int type = -1;
		
		// 状态 0:正常 1:加载中 2:出错
		switch (mState)
		{
		case AdapterState.STATE_NORMAL:
			AreaItem item = mCount != 0 ? getItem(position) : null;
			// A null or empty data list shows the no-data row.
			type = item != null ? item.type : LIST_ITEM_NO_DATA;
			break;
		case AdapterState.STATE_LOADING:
			type = LIST_ITEM_LOADING;
			break;
		case AdapterState.STATE_ERROR:
			type = LIST_ITEM_ERROR;
			break;
		}
		
		return type;
	}
	
	@Override
	public int getCount() {
		// Loading, error, zero rows or no row list all give one row, which getItemViewType turns
		// into the matching status row.
		return mCount != 0 && data != null && 
				mState != AdapterState.STATE_ERROR &&
				mState != AdapterState.STATE_LOADING 
				? mCount : 1;
	}

	@Override
	public int getViewTypeCount() {
	    return 5;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		int type = getItemViewType(position);
		// The convertView casts rely on the list recycling a view only for a row of the same view
		// type.
		switch(type)
		{
		case LIST_ITEM_LOADING:
			ListLoadingItem loadingItem;
			if (view == null) {
				loadingItem = new ListLoadingItem(mContext);
			} else {
				loadingItem = (ListLoadingItem) view;
			}
			view = loadingItem;
			break;
		case LIST_ITEM_ERROR:
			ListErrorItem errorItem;
			if (view == null) {
				errorItem = new ListErrorItem(mContext);
			} else {
				errorItem = (ListErrorItem) view;
			}
			view = errorItem;
			break;
		case LIST_ITEM_NO_DATA:
			ListTextItem item;
			if (view == null) 
			{
				item = new ListTextItem(mContext);
				view = item;
			} 
			else 
			{
				item = (ListTextItem) view;
				view = item;
			}
			item.mTxt.setText(R.string.list_no_item);
			break;
		case LIST_ITEM_ITEM:
			AreaItem areaItem = getItem(position);
			TextView mTxt;
			if (view == null) 
			{
				// The root of the list_item_text layout must be a TextView for this cast.
				view = LayoutInflater.from(mContext).inflate(R.layout.list_item_text, null);
				mTxt = (TextView)view;
			} 
			else 
			{
				mTxt = (TextView) view;
				view = mTxt;
			}
			mTxt.setText(areaItem.area.name);
			// The tag gives click handlers the AreaItem, and through it the Area.
			mTxt.setTag(areaItem);
			break;
		case LIST_ITEM_SECTION:
			AreaItem sectionItem = getItem(position);
			LinearLayout mSec;
			TextView sectionText;
			if (view == null) 
			{
				view = LayoutInflater.from(mContext).inflate(R.layout.list_section_text, null);
				mSec = (LinearLayout)view;
			} 
			else 
			{
				mSec = (LinearLayout) view;
				view = mSec;
			}
			
			sectionText = (TextView)mSec.findViewById(R.id.section);
			// The "hot" key is shown as a localized string rather than as the raw key.
			if ("hot".equals(sectionItem.title))
			{
				sectionText.setText(R.string.hot);
			}
			else
			{
				sectionText.setText(sectionItem.title);
			}
			break;
		default: 
			view = super.getView(position, view, parent);
		}
			
        return view;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only header rows stay pinned at the top while scrolling.
		return viewType == LIST_ITEM_SECTION;
	}

	@Override
	public Object[] getSections() {
		String[] sections = new String[mSections.size()];
		for (int i = 0; i < mSections.size(); i++)
		{
			String sec = mSections.get(i);
			if ("hot".equals(sec))
			{
				sections[i] = mContext.getString(R.string.hot_letter);
			}
			else
			{
				sections[i] = sec;
			}
		}
		
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		if (data == null || data.size() == 0 
				|| mSections == null || mSections.size() == 0)
		{
			return 0;
		}
		
		// Finds the header row whose title equals the section key. With sections [hot, A, B],
		// section 1 ("A") returns row 2 in the example above.
		for (int i = 0; i < data.size(); i++) 
		{
		    AreaItem item = data.get(i);
		    if (item.type == LIST_ITEM_SECTION && 
	    			item.title.equals(mSections.get(section))) 
		    {
		        return i;
		    }
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		if (mSections == null || mSections.size() == 0)
		{
			return 0;
		}
		
		// Item rows match by their area's first letter, so a hot area listed under "hot" maps to
		// its letter section. In the example, row 1 (X under hot) gives section 2, not 0.
		for (int i = 0; i < mSections.size(); i++) 
		{
			AreaItem item = getItem(position);
			// 分组标题没有地区数据，直接用标题匹配
			String letter = item.area != null ? item.area.firstletter : item.title;
			if (mSections.get(i).equals(letter))
			{
				return i;
			}
		}
		// A position whose letter matches no section falls back to section 0.
		return 0;
	}

}
