/*
 * Shows fishing diaries in four tabs (local, mine, attention, hot), and each tab has its own
 * adapter. Picking a tab creates that tab's adapter on the first visit and asks DiaryLogic for its
 * list. If a list comes back, the adapter is filled at once. If not, the receiver fills it later
 * from DiaryCache when the matching finish broadcast arrives. The adapter, the cache key and the
 * broadcast action are tied together by the tab index and by key strings built the same way in two
 * places. The receiver is registered in onCreate and removed in onDestroy. Tapping a row opens its
 * details, and the add button opens either the writing screen or login.
 */
package com.telrelia.fishing.app.contents.diary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.adapters.AdapterState;
import com.telrelia.fishing.adapters.DiaryAdapter;
import com.telrelia.fishing.adapters.PageOnScrollListener;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.logics.DiaryLogic;
import com.telrelia.fishing.beans.GetDiaryListResult;
import com.telrelia.fishing.caches.DiaryCache;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.view.SlideTitleView;

import java.util.List;

public class DiaryActivity extends BaseActivity
{
    /** 本地日记 */
    public static final int TITLE_TYPE_LOCAL = 0;
    /** 我的日记 */
    public static final int TITLE_TYPE_MINE = 1;
    /** 我关注的 */
    public static final int TITLE_TYPE_ATTENTION = 2;
    /** 热门日记 */
    public static final int TITLE_TYPE_HOT = 3;
    
    private int mCurType = TITLE_TYPE_LOCAL;

    private ImageView mReturn;

    private ImageView mAdd;
    
    private ImageView mTitleAdd;

    private ListView mListView;
    
    private SlideTitleView mSlideTitleView;
    
    /**
     * One adapter per tab, indexed by the TITLE_TYPE values. An entry stays null until its tab is
     * first selected, and while it is null the receiver drops that tab's broadcasts.
     */
    private DiaryAdapter[] mListAdapter ;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The receiver is registered before any adapter exists, so a finish broadcast that arrives
        // early only hits the receiver's null checks and is lost.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.telrelia.finshing_intent_get_diary_list_by_local_finish");
        mFilter.addAction("com.telrelia.finshing_intent_get_diary_list_by_my_finish");
        mFilter.addAction("com.telrelia.finshing_intent_get_diary_list_by_attention_finish");
        mFilter.addAction("com.telrelia.finshing_intent_get_diary_list_by_hot_finish");
        registerReceiver(mBroadcastReceiver, mFilter);
        
        setContentView(R.layout.activity_diary);
        mReturn = (ImageView)findViewById(R.id.title_return);
        mReturn.setOnClickListener(mReturnClick);
        mAdd = (ImageView)findViewById(R.id.title_add);
        mListView = (ListView)findViewById(R.id.list);
        
        // The array has four slots to cover indexes 0 to 3, so a tab position outside that range
        // from SlideTitleView would throw ArrayIndexOutOfBoundsException.
        mListAdapter = new DiaryAdapter[4];
        
        mSlideTitleView = (SlideTitleView)findViewById(R.id.slide_title);
        // onCreate does not attach an adapter to the list. mListView only gets one inside
        // onSlideItemClick.
        mSlideTitleView.setOnSlideItemClickListener(mSlideItemListener);
        
        mAdd.setOnClickListener(mAddSpotClick);
    }
    
    /**
     * Fills the matching tab's adapter when its list load finishes. Broadcasts for a tab whose
     * adapter does not exist yet are ignored.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if("com.telrelia.finshing_intent_get_diary_list_by_hot_finish".equals(action))
            {
                Bundle bundle = intent.getExtras();
                if(bundle != null && mListAdapter[TITLE_TYPE_HOT] != null)
                {
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    if(success)
                    {
                        // This key must match the one built for the hot tab in onSlideItemClick,
                        // because both read the same DiaryCache entry. The parts are joined with
                        // no separator, giving "/diary/getDiaryList.phpis_hot=1".
                        String key = "/diary/getDiaryList.php"+"is_hot=1";
                        List<GetDiaryListResult.Diary> diaries = DiaryCache.getPageData(key);
                        mListAdapter[TITLE_TYPE_HOT].setMaxCount(DiaryCache.getPageCount(key));
                        mListAdapter[TITLE_TYPE_HOT].resetData(diaries);
                        mListAdapter[TITLE_TYPE_HOT].setState(AdapterState.STATE_NORMAL);
                    }else
                    {
                        mListAdapter[TITLE_TYPE_HOT].setState(AdapterState.STATE_ERROR);
                    }
                }
            }else if("com.telrelia.finshing_intent_get_diary_list_by_attention_finish".equals(action))
            {
                Bundle bundle = intent.getExtras();
                if(bundle != null && mListAdapter[TITLE_TYPE_ATTENTION] != null)
                {
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    // Only the mine and attention tabs read this flag. A failure with the flag set
                    // shows the error state. A failure without it returns to the normal state and
                    // keeps whatever data the adapter already holds.
                    boolean network_error = bundle.getBoolean("com.telrelia.network_error");
                    if(success)
                    {
                        // The uid is read when the broadcast arrives, so the key matches the one
                        // used when the tab was opened only if the stored uid has not changed in
                        // between.
                        String key = "/diary/getUserDiaryList.php"+"uid="+AccountKeeper.readUid(DiaryActivity.this)+"is_attention=1";
                        List<GetDiaryListResult.Diary> diaries = DiaryCache.getPageData(key);
                        mListAdapter[TITLE_TYPE_ATTENTION].setMaxCount(DiaryCache.getPageCount(key));
                        mListAdapter[TITLE_TYPE_ATTENTION].resetData(diaries);
                        mListAdapter[TITLE_TYPE_ATTENTION].setState(AdapterState.STATE_NORMAL);
                    }else
                    {
                        if(network_error)
                            mListAdapter[TITLE_TYPE_ATTENTION].setState(AdapterState.STATE_ERROR);
                        else
                            mListAdapter[TITLE_TYPE_ATTENTION].setState(AdapterState.STATE_NORMAL);
                    }
                }
            }else if("com.telrelia.finshing_intent_get_diary_list_by_my_finish".equals(action))
            {
                Bundle bundle = intent.getExtras();
                if(bundle != null && mListAdapter[TITLE_TYPE_MINE] != null)
                {
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    boolean network_error = bundle.getBoolean("com.telrelia.network_error");
                    if(success)
                    {
                        String key = "/diary/getUserDiaryList.php"+"uid="+AccountKeeper.readUid(DiaryActivity.this);
                        List<GetDiaryListResult.Diary> diaries = DiaryCache.getPageData(key);
                        mListAdapter[TITLE_TYPE_MINE].setMaxCount(DiaryCache.getPageCount(key));
                        mListAdapter[TITLE_TYPE_MINE].resetData(diaries);
                        mListAdapter[TITLE_TYPE_MINE].setState(AdapterState.STATE_NORMAL);
                    }else
                    {
                        // Same failure split as the attention tab: the error state only when the
                        // network flag is set.
                        if(network_error)
                            mListAdapter[TITLE_TYPE_MINE].setState(AdapterState.STATE_ERROR);
                        else
                            mListAdapter[TITLE_TYPE_MINE].setState(AdapterState.STATE_NORMAL);
                    }
                }
            }else if("com.telrelia.finshing_intent_get_diary_list_by_local_finish".equals(action))
            {
            	Bundle bundle = intent.getExtras();
                if(bundle != null && mListAdapter[TITLE_TYPE_LOCAL] != null)
                {
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    if(success)
                    {
                        // The current Setting.sCityId goes into the key. With a city id of 12 the
                        // key is "/diary/getDiaryList.phparea_id=12". If the city changes after
                        // the tab was opened, this key no longer matches the one the adapter was
                        // given.
                        String key = "/diary/getDiaryList.php"+"area_id="+Setting.sCityId;
                        List<GetDiaryListResult.Diary> diaries = DiaryCache.getPageData(key);
                        mListAdapter[TITLE_TYPE_LOCAL].setMaxCount(DiaryCache.getPageCount(key));
                        mListAdapter[TITLE_TYPE_LOCAL].resetData(diaries);
                        mListAdapter[TITLE_TYPE_LOCAL].setState(AdapterState.STATE_NORMAL);
                    }else
                    {
                        // Unlike the mine and attention tabs, any failure here sets the error
                        // state, whatever the network flag says.
                        mListAdapter[TITLE_TYPE_LOCAL].setState(AdapterState.STATE_ERROR);
                    }
                }
            }
        }
    };
    
    @Override
    protected void onDestroy()
    {
        // Pairs with registerReceiver in onCreate. Without this call the receiver would outlive
        // the activity and keep its adapters reachable.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
    
    private SlideTitleView.onSlideItemListener mSlideItemListener = new SlideTitleView.onSlideItemListener(){

        @Override
        public void onSlideItemClick(int pos)
        {
            List<GetDiaryListResult.Diary> diaries = null;
            String key = null;
            // The tab index is used directly as the array index and as the TITLE_TYPE value, so
            // the order of tabs in SlideTitleView must match the constants.
            mCurType = pos;
            // Only the first visit builds the adapter and requests data. Later visits reuse the
            // adapter as it stands and send no new request.
            if(mListAdapter[pos] == null)
            {
            	mListAdapter[pos] = new DiaryAdapter(DiaryActivity.this);
            	switch(pos)
            	{
            	case TITLE_TYPE_LOCAL:
                    // If this returns null, the new adapter is left without data or a state here.
                    // Only the receiver's handling of the matching finish broadcast fills it
                    // afterwards.
                    diaries = DiaryLogic.getLocalDiaryList(DiaryActivity.this, mFinalHttp);
                    key = "/diary/getDiaryList.php"+"area_id="+Setting.sCityId;
            	    break;
            	case TITLE_TYPE_MINE:
                    diaries = DiaryLogic.getMyDiaryList(DiaryActivity.this, mFinalHttp);
                    key = "/diary/getUserDiaryList.php"+"uid="+AccountKeeper.readUid(DiaryActivity.this);
            	    break;
            	case TITLE_TYPE_ATTENTION:
                    diaries = DiaryLogic.getMyAttentionDiaryList(DiaryActivity.this, mFinalHttp);
                    key = "/diary/getUserDiaryList.php"+"uid="+AccountKeeper.readUid(DiaryActivity.this)+"is_attention=1";
            	    break;
            	case TITLE_TYPE_HOT:
            	    diaries = DiaryLogic.getHotDiaryList(DiaryActivity.this, mFinalHttp);
            	    key = "/diary/getDiaryList.php"+"is_hot=1";
            	    break;
            	}
            	// This key is the same string the receiver builds for this tab. That ties the
            	// adapter, its DiaryCache entry and its broadcast together.
            	mListAdapter[pos].setAdapterKey(key);
            	// The tab index is stored on the adapter under the diary-position extra key, so
            	// the adapter can tell which tab it serves.
            	mListAdapter[pos].putParam("com.telrelia.extra_diary_pos", pos);
                if(diaries != null)
                {
                	// The page count comes from the same cache key as the data, so the adapter's
                	// maximum and its rows describe the same cached list.
                	mListAdapter[pos].setMaxCount(DiaryCache.getPageCount(key));
                	mListAdapter[pos].resetData(diaries);
                	mListAdapter[pos].setState(AdapterState.STATE_NORMAL);
                }
            }
            // This runs on every tab switch, including revisits, so the list always shows the
            // selected tab's adapter.
            mListView.setAdapter(mListAdapter[pos]);
            mListView.setOnItemClickListener(mOnItemClickListener);
            // A new PageOnScrollListener is made on each switch and bound to the selected tab's
            // adapter. Scroll paging therefore only acts on the visible tab.
            mListView.setOnScrollListener(new PageOnScrollListener(mListAdapter[pos], mFinalHttp));
        }
        
    };
    
    public View.OnClickListener mAddSpotClick = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent();
            // A user who is logged in goes to the diary writing screen, and anyone else is sent to
            // login instead. The check uses the application context.
            if(AccountKeeper.isLogin(getApplicationContext()))
            { 
                intent.setClass(DiaryActivity.this, WriteDiaryActivity.class);
            }else
            {
                intent.setClass(DiaryActivity.this, LoginActivity.class);
            }
            if(intent != null)
            {
                startActivity(intent);
            }
        }
    };
    
    public View.OnClickListener mReturnClick = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            finish();
            // Called right after finish so the activity closes with the right-slide animations
            // rather than the default transition.
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
    };
    
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
           // Relies on the adapter setting each row view's tag to its Diary. A row whose tag is
           // null is ignored, and a tag of any other type would make this cast throw.
           GetDiaryListResult.Diary diary = (GetDiaryListResult.Diary)view.getTag();
           if(diary != null)
           {
               Intent intent = new Intent(DiaryActivity.this,DiaryDetailInfoActivity.class);
               Bundle bundle = new Bundle();
               // DiaryDetailInfoActivity must read these same keys. The id uses the plain key
               // "id", while the other extras use the namespaced keys.
               bundle.putInt("id", diary.id);
               bundle.putInt("com.telrelia.extra_diary_userid", diary.uid);
               bundle.putString("com.telrelia.extra_diary_user", diary.nickname);
               bundle.putString("com.telrelia.extra_diary_area", diary.address);
               intent.putExtras(bundle);
               startActivity(intent);
               overridePendingTransition(R.anim.left_in, R.anim.left_out);
           }
        }
        
    };
}
