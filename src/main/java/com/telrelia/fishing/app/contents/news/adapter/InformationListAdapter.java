package com.telrelia.fishing.app.contents.news.adapter;

import android.content.Context;

import com.telrelia.fishing.api.NewsItemObj;
import com.telrelia.fishing.app.contents.community.SkillInformationListAdapter;

import java.util.List;

/**
 * The news list rows, the same rows as the community's SkillInformationListAdapter (whose log tag
 * still carries this name).
 */
public class InformationListAdapter extends SkillInformationListAdapter {

    public InformationListAdapter(List<NewsItemObj> newsItemObjs, Context context) {
        super(newsItemObjs, context);
    }
}
