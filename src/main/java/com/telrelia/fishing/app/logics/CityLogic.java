/*
 * Loads the full area list and the child cities of a parent id from the server, with AreaCache as
 * the store shared between calls. Both methods work the same way. On a cache hit for their key
 * they return the cached list at once. On a miss they post a request and return null, and the
 * callback caches the parsed reply and sends a finish broadcast with a success flag. A caller
 * therefore waits for the broadcast and calls again to read the data.
 */
package com.telrelia.fishing.app.logics;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.telrelia.fishing.beans.City;
import com.telrelia.fishing.beans.GetAllCityListResult;
import com.telrelia.fishing.beans.GetCityListResult;
import com.telrelia.fishing.caches.AreaCache;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CityLogic {
    private CityLogic(){}

    /**
     * Returns the cached full list, or starts a fetch and returns null. No page index is sent, so
     * the whole list arrives in one reply.
     */
    public static List<GetAllCityListResult.Area> getAllCityList(Context context,FinalHttp http){
        final String key = "/common/getAllCityList.php";
        List<GetAllCityListResult.Area> tmp = AreaCache.getPageData(key);
        if (null == tmp) {
            AjaxParams params = new AjaxParams();
            http.post("/common/getAllCityList.php", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    GetAllCityListResult result = JSON.parseObject(t, GetAllCityListResult.class);
                    if (result != null && result.getStatus() == 0) {
                        // The paging cache is sized from the length of the returned list rather
                        // than a server total, so one reply fills it. For example, 34 areas size
                        // it to 34, and all of them are saved under the page that is next when the
                        // reply arrives.
                        AreaCache.createPageingCache(key, result.getData().size());
                        AreaCache.savePage(key, AreaCache.getNextPage(key), result.getData());
                    }
                    Intent intent = new Intent("com.telrelia.finshing_intent_get_all_city_list_finish");
                    // The broadcast is sent even when the status is not 0. Listeners always hear
                    // back, and the flag is true only when the reply parsed and its status is 0.
                    intent.putExtra("com.telrelia.extra_success", result != null && result.getStatus() == 0);
                    context.sendBroadcast(intent);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Intent intent = new Intent("com.telrelia.finshing_intent_get_all_city_list_finish");
                    intent.putExtra("com.telrelia.extra_success", false);
                    context.sendBroadcast(intent);
                }
            });
        } else {
            return tmp;
        }
        // Null here means a request is in flight, not that the list is empty.
        return null;
    }

    public static List<City> getCityList(Context context,FinalHttp http,final int parid){
        // The parent id is appended to the key, so parid 5 gives "/common/getCityList.php5". Each
        // parent's children are cached separately.
        final String key = "/common/getCityList.php" + parid;
        List<City> tmp = AreaCache.getPageData(key);
        if (null == tmp) {
            AjaxParams params = new AjaxParams();
            params.put("parid", String.valueOf(parid));
            http.post("/common/getCityList.php", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    GetCityListResult result = JSON.parseObject(t, GetCityListResult.class);
                    if (result != null && result.getStatus() == 0) {
                        AreaCache.createPageingCache(key, result.getData().size());
                        AreaCache.savePage(key, AreaCache.getNextPage(key), result.getData());
                    }
                    Intent intent = new Intent("com.telrelia.finshing_intent_get_city_list_finish");
                    // Both broadcasts carry parid, so a receiver can match a reply to the parent
                    // it asked about when several lookups overlap.
                    intent.putExtra("com.telrelia.extra_area_parid", parid);
                    intent.putExtra("com.telrelia.extra_success", result != null && result.getStatus() == 0);
                    context.sendBroadcast(intent);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Intent intent = new Intent("com.telrelia.finshing_intent_get_city_list_finish");
                    intent.putExtra("com.telrelia.extra_success", false);
                    intent.putExtra("com.telrelia.extra_area_parid",parid);
                    context.sendBroadcast(intent);
                }
            });
        } else {
            return tmp;
        }
        return null;
    }
}
