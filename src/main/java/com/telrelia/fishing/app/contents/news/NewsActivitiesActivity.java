/*
 * Shows the layout activity_news_activities on a titled base screen; onCreate only sets the layout
 * and the title "活动详情".
 */
package com.telrelia.fishing.app.contents.news;

import android.os.Bundle;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.TBaseTitleActivity;

/**
 * 活动详情页.
 */
public class NewsActivitiesActivity extends TBaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitleNotRightText(R.layout.activity_news_activities, "活动详情");
    }
}
