/*
 * Hosts two pages in a ForbidScrollViewpager, YouzanFragment at index 0 and DuibaBaseFragment at
 * index 1, with two tab labels and a sliding underline. Tab clicks and setCurrentItem switch
 * pages; the page-change listener moves the underline by page offset times the measured tab width,
 * recolors the labels, and refreshes the second page's URL whenever it is selected. Underline
 * width and starting margin come from a one-shot layout listener, since the tab width is zero
 * before layout. The public methods act on the child fragments, which exist only after
 * onCreateView.
 */
package com.telrelia.fishing.main.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.contents.integral.DuibaBaseFragment;
import com.telrelia.fishing.app.contents.youzan.StoreVPAdapter;
import com.telrelia.fishing.app.contents.youzan.YouzanFragment;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.ForbidScrollViewpager;

import java.util.ArrayList;
import java.util.List;

public class StoreFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "YouzanFragment";
    private static final int CHANGECURRENTITEM = 1;

    private View mainView;
    private TextView  tv_store;
    private TextView tv_integral;
    private ImageView underlineForTab;

    private MainTabActivity attachActivity;

    /**
     * Indices match page positions, so onPageSelected can color labels by position.
     */
    private TextView[] tabTextViews = new TextView[2];

    private YouzanFragment youzanFragment;
    private DuibaBaseFragment duibaBaseFragment;

    private ForbidScrollViewpager mViewpager;
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Stays 0 until the layout listener runs; the underline offset in onPageScrolled scales by it.
     */
    private int tabWidth;

    /**
     * 下划线在第一个 tab 下时的左边距：屏幕宽度的一半减去 tab 宽度
     */
    private int originalLeftMargin;
    /**
     * Set in initView before layout happens, so the layout listener can read it.
     */
    private int screenWidth;

    public static final int STORE_TAB_INDEX = 0;
    public static final int INTEGRAL_TAB_INDEX = 1;
    private int tabGapWidth;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_store, null);
        attachActivity = (MainTabActivity) getActivity();
        initView();
        initListener();
        initBridge();
        return mainView;
    }

    private void initView() {
        tv_store = (TextView)mainView.findViewById(R.id.tv_store);
        ViewTreeObserver vto = tv_store.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on first call so the width is measured and the margin set only once.
                tv_store.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                tabWidth = tv_store.getWidth();

                // underlineForTab is assigned later in initView, but this callback runs after
                // layout, by which time the field is set.
                RelativeLayout.LayoutParams  params = (RelativeLayout.LayoutParams)underlineForTab.getLayoutParams();
                params.width = tabWidth;
                // E.g. screen 1080 and tab 200 give a margin of 340, so the underline under the
                // first tab ends at the screen center.
                params.leftMargin = screenWidth/2 - tabWidth;
                originalLeftMargin = params.leftMargin ;

                underlineForTab.setLayoutParams(params);

            }
        });
        tv_integral = (TextView)mainView.findViewById(R.id.tv_integral);
        underlineForTab = (ImageView) mainView.findViewById(R.id.underlineForTab);

        screenWidth = Utils.screenWidth(getActivity());


        tabTextViews[0] = tv_store;
        tabTextViews[1] = tv_integral;

        tv_store.setOnClickListener(this);
        tv_integral.setOnClickListener(this);

        mViewpager = (ForbidScrollViewpager)mainView.findViewById(R.id.viewpager);

        youzanFragment = YouzanFragment.getInstance();
        duibaBaseFragment = DuibaBaseFragment.getInstance();
        fragments.add(youzanFragment);
        fragments.add(duibaBaseFragment);

        mViewpager.setCanScroll(false);
        mViewpager.setAdapter(new StoreVPAdapter(getChildFragmentManager(),fragments));

        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 下划线随页面滑动平移
                int x = (int) ((position + positionOffset) * tabWidth);
                RelativeLayout.LayoutParams  params = (RelativeLayout.LayoutParams)underlineForTab.getLayoutParams();
                params.leftMargin = originalLeftMargin + x;

                underlineForTab.setLayoutParams(params);

            }

            @Override
            public void onPageSelected(int position) {

                // The URL is refreshed each time this page is selected, not only the first time.
                if(position == INTEGRAL_TAB_INDEX){
                	refreshIntegralUrl();
                }

                for(int i = 0 ; i < tabTextViews.length ; i++ ){
                    if(i == position ){
                        tabTextViews[i].setTextColor(Color.WHITE);
                    }else{
                        // Every label except the selected one gets this color.
                        tabTextViews[i].setTextColor(Color.parseColor("#0082bf"));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    public void setCurrentItem(int index){
        // Calls made before onCreateView, or with an index not below the pager's page count, are
        // ignored.
        if(mViewpager != null && index <= mViewpager.getAdapter().getCount()-1){
            Log.d(TAG,"mViewpager != null");
            mViewpager.setCurrentItem(index);
        }
    }

    private void initListener() {

    }

    private void initBridge() {
    }


    public void refreshIntegralUrl(){
    	// Relies on duibaBaseFragment, which initView creates.
    	duibaBaseFragment.refreshUrl();
    }

    public boolean isStoreLoadSuccess(){
        // Reads the child fragment's flag directly; youzanFragment is created in initView.
        return youzanFragment.isLoadSuccess;
     }
    
     public void reloadStore(){
        youzanFragment.loadWebUrl();
     }

	@Override
	public void onClick(View v) {
        // Views are compared by reference against the two label fields.
        if(v == tv_store){
            mViewpager.setCurrentItem(STORE_TAB_INDEX);
        }else if(v == tv_integral){
            mViewpager.setCurrentItem(INTEGRAL_TAB_INDEX);
        }
	}
}
