package com.telrelia.fishing.app;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.GuideViewpageAdapter;

import java.util.ArrayList;

/**
 * First-run guide, opened by WelcomeActivity while Utils.needShowGuide is true: three pictures
 * in a pager. The adapter handles a tap on the last one: it stores the app version (so the
 * guide is not shown again) and opens MainTabActivity.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        int[] imgIds = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_guide);
        viewPager.setAdapter(new GuideViewpageAdapter(imgIds, this, new ArrayList<RelativeLayout>()));
    }
}
