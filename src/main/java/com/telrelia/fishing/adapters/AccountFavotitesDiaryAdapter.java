/*
 * Shows a paged list of the user's favourite diaries, filling each row with a cover image, title,
 * date, favourite count and comment count. getMoreData requests the next page over HTTP and parses
 * the reply inside the network callback. The parsed result then goes through handler, which
 * updates data, pageSize and the adapter state on the thread that built the adapter. Each
 * successful page is appended to data, and the whole list is handed back through resetData, with
 * the maximum count taken from the server's total.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.FavoriteDiaryResultDataItem;
import com.telrelia.fishing.api.FavoriteGetDiaryListResult;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class AccountFavotitesDiaryAdapter extends
		BaseListAdapter<FavoriteDiaryResultDataItem> {

	public AccountFavotitesDiaryAdapter(Context context) {
		super(context);
	}

	@Override
	public View createNormalView(Context context, int position, View convertView,
			FavoriteDiaryResultDataItem item) {
		// A row is inflated only when there is no recycled one, and every field is set below on
		// each call, so a reused row never keeps values from an earlier item.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_favorite_diary, null, false);
		}
		ImageView coverImageView = (ImageView) convertView
				.findViewById(R.id.coverImageView);
		// default_pond is shown as the placeholder until the cover loads or if it is missing.
		ImageUtils.displayImage(coverImageView, item.getCover(),
				R.drawable.default_pond);
		((TextView) convertView.findViewById(R.id.titleTextView)).setText(item
				.getTitle());
		((TextView) convertView.findViewById(R.id.dateTextView)).setText(TimeUtils
				.getDateOfUnixTimestamp(item.getDiaryDateline()));
		((TextView) convertView.findViewById(R.id.favoritesCountTextView))
				.setText(""+item.getFavorites());
		((TextView) convertView.findViewById(R.id.commentCountTextView))
				.setText(""+item.getComments());
		
		return convertView;
	}

	/**
	 * Holds every page loaded so far, and its size also decides the next page index.
	 */
	private ArrayList<FavoriteDiaryResultDataItem> data = new ArrayList<FavoriteDiaryResultDataItem>();

	protected static final int HAVEDATA = 0;
	protected static final int ERRORDATA = 1;
	/**
	 * The no-argument Handler binds to the Looper of the thread creating the adapter, so network
	 * callbacks post here instead of changing adapter state from their own thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HAVEDATA:
				FavoriteGetDiaryListResult result = (FavoriteGetDiaryListResult) msg.obj;
				// The server's page size replaces the starting -1, so later requests compute a
				// real page index.
				pageSize=result.getData().getPageSize();
				data.addAll(result.getData().getList());
				setState(AdapterState.STATE_NORMAL);
				setMaxCount(result.getData().getTotalCount());
				// The full accumulated list is passed, not just the new page.
				resetData(data);
				break;
			case ERRORDATA:
				setState(AdapterState.STATE_ERROR);
				break;
			}
		};
	};
	private int pageSize=-1;

	@Override
	protected void getMoreData(FinalHttp mFinalHttp) {
		AjaxParams params = new AjaxParams();
		// With integer division, the first call sends 0 / -1 = 0, and after 20 items with a page
		// size of 20 it sends 1.
		params.put("page_index", ""+data.size()/pageSize);
		mFinalHttp.getV2("/v1/favorite/getDiaryList",
				params,  new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						try {
							FavoriteGetDiaryListResult result = new FavoriteGetDiaryListResult(
									new JsonFactory().createJsonParser(t));
							// A non-zero status is treated like a network failure and puts the
							// adapter into the error state.
							if(result!=null&&result.getStatus()==0){
								Message message=handler.obtainMessage(HAVEDATA, result);
								handler.sendMessage(message);
							}else{
								handler.sendEmptyMessage(ERRORDATA);
							}
						} catch (IOException e) {
							// A parse failure reuses onFailure so that it ends in the same error
							// state.
							onFailure(e, -1, "");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						handler.sendEmptyMessage(ERRORDATA);
					}

				});
	}

}
