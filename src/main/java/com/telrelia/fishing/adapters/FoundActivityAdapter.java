package com.telrelia.fishing.adapters;

import android.content.Context;

import com.telrelia.fishing.api.NewsItemObj;
import com.telrelia.fishing.app.contents.community.SkillInformationListAdapter;

import java.util.List;

/**
 * The home page's recommended news rows, the same rows as the community's news lists.
 */
public class FoundActivityAdapter extends SkillInformationListAdapter {

    public FoundActivityAdapter(List<NewsItemObj> newsItemObjs, Context context) {
        super(newsItemObjs, context);
    }

    /**
     * Shows the given list; unlike notifyData, an emptied list is shown too.
     */
    public void notifyDatas(List<NewsItemObj> newsItemObjs) {
        notifyData(newsItemObjs);
        notifyDataSetChanged();
    }
}
