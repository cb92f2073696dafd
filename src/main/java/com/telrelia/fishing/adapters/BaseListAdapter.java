/*
 * Pages data into an AdapterView and fills the rows around it with status rows: loading, error or
 * empty text, an optional header and footer, and a trailing row that asks for the next page.
 * getCount and getItemViewType work out the layout from mCount, mMax, mState and mData, and
 * getView builds or recycles a view for each type. Fetching goes through getMore, which calls the
 * subclass's getMoreData once and then waits until setState clears isGettingMore. Results come
 * back through resetData, setMaxCount and setState.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.telrelia.fishing.R;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.view.items.ListErrorItem;
import com.telrelia.fishing.view.items.ListLoadingItem;
import com.telrelia.fishing.view.items.ListTextItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	private static final String TAG = "BaseListAdapter";

	protected Context mContext;
	public int mCount;
	public int mState;
	/**
	 * Total item count from the server. -1 means unknown, which keeps getCount at a single status
	 * row and lets getMore fetch.
	 */
	public int mMax;

	protected List<T> mData;
	public String mKey;

	protected static final int RELOADDATA = 100;
	private static final int NOTIFYDATA = 99;

	protected String noDataText = "";

	/**
	 * getMore sets this while a request runs, and setState or reloadData clears it. It blocks
	 * duplicate getMoreData calls.
	 */
	protected boolean isGettingMore = false;
	protected boolean isMoreItemShow = true;

	/**
	 * Status text ids: -1 means the built-in text, 0 a blank row and a positive value custom text,
	 * as getView reads them.
	 */
	private int mErrorRId;
	private int mLoadRId;
	private int mEmptyRId;
	
	private Map<String,Object> param;

	private View mHeaderView = null;
	private View mFooterView = null;

	public BaseListAdapter(Context ctx) {

		mContext = ctx;

		mState = AdapterState.STATE_LOADING;
		mMax = -1;

		mErrorRId = -1;
		mLoadRId = -1;
		mEmptyRId = -1;

	}

	public BaseListAdapter(Context ctx, int max) {

		mContext = ctx;

		mState = AdapterState.STATE_LOADING;
		mMax = max;

		mErrorRId = -1;
		mLoadRId = -1;
		mEmptyRId = -1;
	}

	public abstract View createNormalView(Context ctx, int position, View view,
			T item);

	protected abstract void getMoreData(FinalHttp h);

	/**
	 * mMax is set to -1 before getMore is called, so the guard passes and a fresh first page is
	 * requested. The custom status text ids go back to -1.
	 */
	public void reloadData() {
		mMax = -1;

		mErrorRId = -1;
		mLoadRId = -1;
		mEmptyRId = -1;

		isGettingMore = false;

		setState(AdapterState.STATE_LOADING);
		clearData();

		if (mData != null) {
			mData.clear();
		}

		notifyDataSetChanged();

		getMore(HttpUtils.init());
		

	}

	/**
	 * Every state change clears isGettingMore, so the subclass must call this when a request ends,
	 * or getMore will not fetch again.
	 */
	public void setState(int state) {

		isGettingMore = false;
		mState = state;
		notifyDataSetChanged();
	}
	
	public void clearData(){
		mCount = 0;
		mMax = -1;
		mState = AdapterState.STATE_LOADING;
		
		
		notifyDataSetChanged();
	}
	
	public void setMoreItemShow(boolean isMoreItemShow){
		this.isMoreItemShow = isMoreItemShow;
	}
	public void setMaxCount(int max){
		mMax = max;
	}
	public void setAdapterKey(String key){
		mKey = key;
	}
	
	public void putParam(String key,Object obj){
		
		if(param == null){
			
			param = new HashMap<String,Object>();
		}
		
		param.put(key, obj);
		
	}
	
	public Object getParam(String key){
		
		if(param == null){
			
			return null;
		}
		
		return param.get(key);
	}

	/**
	 * 设置中间一行的错误、加载、空数据的提示文字
	 * 
	 * @param Rid
	 *            提示文字的Rid值，如果不希望显示，请设为0
	 */
	protected void setErrorTextId(int Rid) {
		mErrorRId = Rid;
	}

	protected void setLoadTextId(int Rid) {
		mLoadRId = Rid;
	}

	/**
	 * A positive id is not shown itself: the empty row shows noDataText instead, so pair this with
	 * setNoDataText.
	 */
	protected void setEmptyTextId(int Rid) {
		mEmptyRId = Rid;
	}

	protected void setNoDataText(String text) {
		noDataText = text;
	}

	/**
	 * mState:0=加载完成,1=加载数据中,2=加载数据出错,3=只显示无数据提示
	 * mMax<0表示没有数据
	 */
	@Override
	public int getCount() {

		// With no rows counted, no known total or no list, there is one status row. For example, a
		// header and no footer gives 2.
		if (mCount == 0 || mMax < 0 || mData == null) {
			return (mHeaderView == null ? 0 : 1) + 1
					+ (mFooterView == null ? 0 : 1);
		}

		// While loading or after an error, one status row follows the items. Here the items are
		// counted from mData.size() rather than mCount.
		if (mState == AdapterState.STATE_ERROR
				|| mState == AdapterState.STATE_LOADING) {
			return mData.size() + 1 + (mHeaderView == null ? 0 : 1)
					+ (mFooterView == null ? 0 : 1);
		}

		// Example: mCount 20, mMax 50, more-row enabled and a header only gives 20 + 1 + 1 = 22.
		// Once mCount reaches mMax no extra row is added.
		if (mMax > mCount) {
			// 列表最大数>当前数据数
			if (isMoreItemShow) {
				// 查看更多
				return mCount + 1 + (mHeaderView == null ? 0 : 1)
						+ (mFooterView == null ? 0 : 1);
			} else {
				return mCount + (mHeaderView == null ? 0 : 1)
						+ (mFooterView == null ? 0 : 1);
			}
		} else {
			return mCount + (mHeaderView == null ? 0 : 1)
					+ (mFooterView == null ? 0 : 1);
		}
	}

	@Override
	public Object getItem(int position) {
		if (mHeaderView != null) {
			position -= 1;
		}

		if (position <= mCount - 1 && position >= 0) {
			return mData.get(position);
		}

		return null;
	}

	@Override
	public int getViewTypeCount() {

		// One type per LIST_ITEM_TYPE constant, 0 to 5. Recycling relies on every type returned by
		// getItemViewType lying in that range.
		return 6;
	}

	@Override
	public int getItemViewType(int position) {

		int count = getCount();

		if (position < 0) {
			return LIST_ITEM_TYPE_NO_DATA;
		}

		if (mHeaderView != null) {
			if (position == 0) {
				return LIST_ITEM_TYPE_HEADER_VIEW;
			} else {
				position = position - 1;
			}
		}

		if (mState == AdapterState.STATE_NONE) {
			return LIST_ITEM_TYPE_NO_DATA;
		}

		// Example with a header and footer, mCount 3, mMax 3 and STATE_NORMAL: count is 5, and
		// position 4 shifts to 3, which equals 5 - 1 - 1, so it is the footer.
		if ((mFooterView != null)
				&& (position == count - 1 - (mHeaderView == null ? 0 : 1))) {
			return LIST_ITEM_TYPE_FOOTER_VIEW;

		} else if ((mState == AdapterState.STATE_NORMAL)
				&& ((mData == null) || (mData.size() == 0))) {
			return LIST_ITEM_TYPE_NO_DATA;
		} else if ((mState == AdapterState.STATE_LOADING)
				&& ((mData == null) || (mData.size() == 0))) {
			return LIST_ITEM_TYPE_LOADING;
		}

		// This is the row after the data. In STATE_NORMAL, with items left and the more-row
		// enabled, asking for its type starts the next page fetch and returns a loading row, so
		// scrolling to the end drives paging. getMore's guard stops repeated layout passes from
		// sending duplicate requests.
		if (position == mCount) {
			switch (mState) {
			case AdapterState.STATE_NORMAL:
				if (mMax > mCount && isMoreItemShow) {
					getMore(HttpUtils.init());
					return LIST_ITEM_TYPE_LOADING;
				}
				return LIST_ITEM_TYPE_NORMAL;
			case AdapterState.STATE_LOADING:
				return LIST_ITEM_TYPE_LOADING;
			case AdapterState.STATE_ERROR:
				return LIST_ITEM_TYPE_ERROR;
			default:
				break;
			}
		}

		if ((mMax > mCount) && (position == count - 1)) {
			switch (mState) {
			case AdapterState.STATE_NORMAL:
				if (isMoreItemShow) {
					getMore(HttpUtils.init());
					return LIST_ITEM_TYPE_LOADING;
				}
				return LIST_ITEM_TYPE_NORMAL;
			case AdapterState.STATE_ERROR:
				return LIST_ITEM_TYPE_ERROR;
			default:
				break;
			}
		}

		return LIST_ITEM_TYPE_NORMAL;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static final int LIST_ITEM_TYPE_NORMAL = 1;
	public static final int LIST_ITEM_TYPE_ERROR = 0;
	public static final int LIST_ITEM_TYPE_LOADING = 2;
	public static final int LIST_ITEM_TYPE_NO_DATA = 3;
	public static final int LIST_ITEM_TYPE_HEADER_VIEW = 4;
	public static final int LIST_ITEM_TYPE_FOOTER_VIEW = 5;

	/**
	 * 替换列表数据并刷新
	 * 
	 * @param list
	 *            新的List数据
	 */
	public void resetData(List<T> list) {

		// The list is stored by reference, not copied, so the caller's later edits appear on the
		// next refresh. A null list is ignored.
		if (list != null) {
			mData = list;
			mCount = list.size();
			if (mCount > 0) {

			}
			notifyDataSetChanged();
		}

	}

	/**
	 * 重置list数据
	 * 
	 * @param list
	 *            新的数据
	 * @param add
	 *            为false时列表最大数减一
	 */
	public void resetData(List<T> list, boolean add) {

		if (list != null) {
			mData = list;
			mCount = list.size();

			// Used after a removal: the total shrinks along with the list, e.g. mMax 10 becomes 9.
			if (!add) {
				mMax = mMax - 1;
			}

			notifyDataSetChanged();

		}

	}

	public void getMore(FinalHttp h) {

		// Fetches when the total is unknown (mMax <= 0) or items remain. The request is flagged
		// before the subclass is called, so only one runs at a time.
		if ((mMax <= 0 || mMax > mCount) && !isGettingMore) {
			isGettingMore = true;
			getMoreData(h);
		}

	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		int viewType = getItemViewType(position);

		View view = null;
		switch (viewType) {
		case LIST_ITEM_TYPE_HEADER_VIEW:
			view = mHeaderView;
			break;
		case LIST_ITEM_TYPE_FOOTER_VIEW:
			view = mFooterView;
			break;
		case LIST_ITEM_TYPE_NORMAL:
			T item = (T) getItem(position);
			// A recycled view gets the new item as its tag before the subclass fills it. A new
			// view is tagged afterwards if it has no tag.
			if (v != null) {
				v.setTag(item);
			}
			view = createNormalView(mContext, position, v, item);
			if (view.getTag() == null) {
				view.setTag(item);
			}
			break;
		case LIST_ITEM_TYPE_ERROR:

			ListErrorItem errorItem;
			if (v == null) {
				errorItem = new ListErrorItem(mContext);
				view = errorItem;
			} else {
				errorItem = (ListErrorItem) v;
				view = errorItem;
			}

			// 0 blanks the text and any positive id shows a fixed network-fault message. -1 leaves
			// the item's current text.
			if (mErrorRId == 0) {
				errorItem.mTxt.setText(" ");
			} else if (mErrorRId > 0) {

				errorItem.mTxt.setText("当前网络出现了故障");
			}

			break;
		case LIST_ITEM_TYPE_LOADING:

			ListLoadingItem loadingItem;
			if (v == null) {
				loadingItem = new ListLoadingItem(mContext);

			} else {

				loadingItem = (ListLoadingItem) v;
			}

			if (mLoadRId > 0) {
				loadingItem.mTxt.setText(mLoadRId);
			} else if (mLoadRId == 0) {
				loadingItem.mTxt.setText(" ");
			} else {

				loadingItem.mTxt.setText(R.string.list_loading);

			}

			view = loadingItem;
			break;
		case LIST_ITEM_TYPE_NO_DATA:

			ListTextItem txtItem;
			if (v == null) {
				txtItem = new ListTextItem(mContext);
			} else {
				txtItem = (ListTextItem) v;
			}
			if (mEmptyRId < 0) {
				// 默认提示
				txtItem.mTxt.setText(R.string.list_no_item);
			} else if (mEmptyRId == 0) {
				// 不显示提示
				txtItem.mTxt.setText(" ");
			} else if (mEmptyRId > 0) {
				// 获取提示文字
				txtItem.mTxt.setText(noDataText);
			}

			view = txtItem;
			break;
		}
		return view;
	}

	///添加header,footer支持
	public View getHeaderView() {
		return mHeaderView;
	}

	public void setHeaderView(View headerView) {
		mHeaderView = headerView;
	}

	public View getFooterView() {
		return mFooterView;
	}

	public void setFooterView(View footerView) {
		this.mFooterView = footerView;
	}

	/**
	 * A tap on the error row first retries getMore. Every tap, that one included, is then passed
	 * to listener, so listener must be non-null.
	 */
	public AdapterView.OnItemClickListener generateOnItemClickListenerMergedWith(final AdapterView.OnItemClickListener listener) {
		
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				
				int viewType = getItemViewType(position);
				switch (viewType) {
				case LIST_ITEM_TYPE_ERROR:
					getMore(HttpUtils.init());

					break;
				} 				
				
				listener.onItemClick(adapterView, view, position, id);
			}
		};

	}

}
