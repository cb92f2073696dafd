/*
 * Lists matches in a ViewPager with one page per match type, fed by broadcasts that report when
 * match data has landed in MatchCache. The type-list result sets the pages and refreshes the tab
 * strip. A match-list result copies that type's cached list and page count into the page at the
 * broadcast's position and marks that page's state. Tapping a row caches its MatchInfo and opens
 * MatchDetailInfoActivity with the match id.
 */
package com.telrelia.fishing.app.contents.competition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.MatchPageAdapter;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.beans.GetMatchListInfoResult;
import com.telrelia.fishing.beans.GetMatchTypeResult;
import com.telrelia.fishing.caches.MatchCache;

import java.util.List;

public class MatchActivity extends TitleBaseActivity
{
	private ViewPager mMatchPager;
	private PagerTabStrip mPagerTabStrip;
	private MatchPageAdapter mMatchAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.telrelia.finshing_intent_get_match_info_finish");
		mFilter.addAction("com.telrelia.finshing_intent_get_match_type_finish");
		registerReceiver(mBroadcastReceiver, mFilter);

		setTitleContent(R.layout.activity_match);
		setTitleTxt(R.string.match);
		mRightBtn.setVisibility(View.INVISIBLE);

		mMatchPager = (ViewPager) findViewById(R.id.match_viewpager);
		mMatchAdapter = new MatchPageAdapter(this, mFinalHttp);
		mMatchPager.setAdapter(mMatchAdapter);

		mPagerTabStrip = (PagerTabStrip) findViewById(R.id.match_viewpager_title);
		mPagerTabStrip.setTextColor(getResources().getColor(R.color.dark_color));
		mPagerTabStrip
				.setTabIndicatorColorResource(R.color.blue_color);

	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("com.telrelia.finshing_intent_get_match_info_finish".equals(action))
			{
				Bundle bundle = intent.getExtras();
				if (bundle != null)
				{
					// pos is the pager page to update and defaults to -1 when the extra is
					// missing. It is read even on failure, so that setState can mark the same
					// page.
					int pos = intent.getIntExtra("com.telrelia.extra_match_pos", -1);
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");
					if (success)
					{
						int typeid= intent.getIntExtra("com.telrelia.extra_match_type", -1);
						// The cache key joins the list path and the type id, so type 3 reads
						// "/match/getMatchList.phptype_id=3". The same key also gives the page
						// count.
						String key = "/match/getMatchList.phptype_id=" + typeid;
						List<GetMatchListInfoResult.MatchInfo> matchInfos = MatchCache.getPageData(key);
						// When nothing is cached under the key, the page is left as it was, even
						// though the request succeeded.
						if (matchInfos != null){
							mMatchAdapter.setCount(pos, MatchCache.getPageCount(key));
							mMatchAdapter.resetData(pos, matchInfos);
							mMatchAdapter.setState(pos, 0);
							 
						}
					}
					else{
						mMatchAdapter.setState(pos, 2);
					}

				}
			} else if("com.telrelia.finshing_intent_get_match_type_finish".equals(action))
			{
				Bundle bundle = intent.getExtras();
				if (bundle != null)
				{ 
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");
					if (success)
					{
 						// The type list is read back from MatchCache under the type-list path
 						// rather than taken from the intent. The cast is unchecked, hence the
 						// annotation on onReceive.
 						List<GetMatchTypeResult.MatchType> matchTypes = (List<GetMatchTypeResult.MatchType>)  MatchCache.getObject("/match/getMatchTypeList.php");
						if (matchTypes != null){
 							mMatchAdapter.setPageType(matchTypes);
 							// The strip lays itself out again so that its titles follow the new
 							// page types.
 							mPagerTabStrip.requestLayout();
						}
					}

				}
				
				
			}
		}
	};
 
	@Override
	protected void onDestroy()
	{
		unregisterReceiverSafe(mBroadcastReceiver);
		super.onDestroy();
	}

	public View.OnClickListener m2MatchDetailInfo = new View.OnClickListener()
	{ 
		@Override
		public void onClick(View v)
		{
			// The clicked view's tag must hold the MatchInfo for that row. The info is cached
			// under its id as a string (id 42 goes under "42") before the detail screen opens with
			// the id as an extra.
			GetMatchListInfoResult.MatchInfo info = (GetMatchListInfoResult.MatchInfo) v.getTag();
			MatchCache.saveObject(String.valueOf(info.id),
					info);
			Intent intent = new Intent(MatchActivity.this,
					MatchDetailInfoActivity.class);
			Bundle b = new Bundle();
			b.putInt("com.telrelia.extra_match_id", info.id);
			intent.putExtras(b);
			startActivity(intent);
		}
	};
}
