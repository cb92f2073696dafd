/*
 * Reuses the place list adapter unchanged, passing the given list to the superclass.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;

import com.telrelia.fishing.beans.FishPlaceInfo;

import java.util.ArrayList;
import java.util.List;

public class FishPlaceListViewSearchAdapter extends FishPlaceListViewAdapter {

	/**
	 * Separate from the superclass's private list, which is the one getView reads.
	 */
	protected List<FishPlaceInfo> infos = new ArrayList<FishPlaceInfo>();

	public FishPlaceListViewSearchAdapter(Context context,
			List<FishPlaceInfo> infos) {
		super(context, infos);

	}

}
