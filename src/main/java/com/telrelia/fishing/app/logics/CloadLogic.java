/*
 * Searches Baidu's geosearch nearby service for ponds around a coordinate and pages the results
 * through CloudCache in a cache-first pattern. The method returns a cached page, or starts a POST
 * and returns null. On a response with status 0 the page is saved under a fixed key, and the
 * action broads[TYPE_POND] is broadcast either way so listeners can call again. The geotables and
 * broads arrays are read at the same TYPE_ index, which pairs each table id with its broadcast
 * action.
 */
package com.telrelia.fishing.app.logics;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.telrelia.fishing.beans.GetCloudPondListResult.CloudPond;
import com.telrelia.fishing.beans.GetCloudPondListResult;
import com.telrelia.fishing.caches.CloudCache;
import com.telrelia.fishing.caches.PondCache;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CloadLogic {

	/**
	 * Indexes into geotables and broads; they are not final, so reassigning them changes which
	 * table and action are used.
	 */
	public static int TYPE_MEMBER = 0;
	public static int TYPE_POND = 1;
	public static int TYPE_SHOP = 2;
	public static final String[] geotables = { "31399", "31398", "31397" };
	public static final String[] broads = {
			"com.telrelia.fishing_intent_get_cloud_diary_list",
			"com.telrelia.fishing_intent_get_cloud_pond_list",
			"com.telrelia.fishing_intent_get_cloud_shop_list" };

	/**
	 * Private so the class only offers static methods.
	 */
	private CloadLogic() {
	}

	public static List<CloudPond> getCloadPons(final Context context,
			FinalHttp finalHttp, double lgt, double lat) {
		// The cache key is a fixed string, not built from lgt or lat.
		List<CloudPond> tmp = CloudCache
				.getPageData("http://api.map.baidu.com/geosearch/v2/nearbytableid");
		if (tmp == null) {
			AjaxParams params = new AjaxParams();
			params.put("ak", "YOUR_BAIDU_AK");
			params.put("q", "");
			params.put("radius", "50000");
			// The location is sent as "lgt,lat", e.g. 120.1 and 30.2 give "120.1,30.2".
			params.put("location", new StringBuilder()
					.append(lgt).append(",").append(lat).toString());
			params.put("geotable_id", geotables[TYPE_POND]);
			params.put("page_size", String.valueOf(10));
			// Asks for the page after those cached, ten results per page.
			params.put("page_index",
					String.valueOf(CloudCache
							.getNextPage("http://api.map.baidu.com/geosearch/v2/nearbytableid")));
			finalHttp.post("http://api.map.baidu.com/geosearch/v2/nearby", params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							GetCloudPondListResult result = JSON.parseObject(t,
									GetCloudPondListResult.class);

							// Only a parsed response with status 0 is cached; the count extra is
							// added whenever the response parsed.
							if (result != null
									&& result.getStatus() == 0) {
								CloudCache
										.createPageingCache(
												"http://api.map.baidu.com/geosearch/v2/nearbytableid",
												result.getTotal_count());
								CloudCache.savePage(
										"http://api.map.baidu.com/geosearch/v2/nearbytableid",
										CloudCache
												.getNextPage("http://api.map.baidu.com/geosearch/v2/nearbytableid"),
										result.getData());
							}
							Intent intent = new Intent(broads[TYPE_POND]);
							intent.putExtra("com.telrelia.extra_success",
									result != null
											&& result.getStatus() == 0);
							if (result != null) {
								intent.putExtra("com.telrelia.extra_count", result.getTotal_count());
							}
							context.sendBroadcast(intent);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// The failure broadcast carries no count.
							Intent intent = new Intent(broads[TYPE_POND]);
							intent.putExtra("com.telrelia.extra_success", false);
							context.sendBroadcast(intent);
						}
					});
			return null;
		}
		return tmp;
	}
}
