/*
 * Loads diary lists, per-user diary counts, diary details and diary comments from the server, and
 * posts new diaries, diary edits and comments. DiaryCache is the store shared between calls. Each
 * read builds a cache key from the endpoint path and its parameters. On a hit it returns the
 * cached data. On a miss it posts a request and returns null, and the callback caches the parsed
 * reply and broadcasts an action naming the result. Callers register for that action and call the
 * same method again to read the cache. List reads page through the cache with getNextPage and
 * savePage, while the write methods only post and broadcast.
 */
package com.telrelia.fishing.app.logics;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.beans.BdMap;
import com.telrelia.fishing.beans.Comment;
import com.telrelia.fishing.beans.GetCommentListResult;
import com.telrelia.fishing.beans.GetDiaryInfoResult;
import com.telrelia.fishing.beans.GetDiaryListResult;
import com.telrelia.fishing.beans.GetPondInfoResult;
import com.telrelia.fishing.beans.GetUserDiaryCountResult;
import com.telrelia.fishing.beans.PostDiaryResult;
import com.telrelia.fishing.beans.SendCommentResult;
import com.telrelia.fishing.caches.DiaryCache;
import com.telrelia.fishing.support.AccountKeeper;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class DiaryLogic {

    /**
     * Type codes accepted by getDiaryList; each value selects one of the list loaders below.
     */
    public static final int DIARY_TYPE_LOCAL = 0;
    public static final int DIARY_TYPE_MINE = 1;
    public static final int DIARY_TYPE_ATTENTION = 2;
    public static final int DIARY_TYPE_HOT = 3;
    public static final int DIARY_TYPE_USER = 4;

    private DiaryLogic(){}

    /**
     * Dispatches on type. uid is read only for DIARY_TYPE_USER, and a type outside 0 to 4 returns
     * null without sending any request.
     */
    public static List<GetDiaryListResult.Diary> getDiaryList(Context context,FinalHttp http,int type,int uid){
        switch (type){
            case DIARY_TYPE_LOCAL:
                return getLocalDiaryList(context, http);
            case DIARY_TYPE_MINE:
                return getMyDiaryList(context, http);
            case DIARY_TYPE_ATTENTION:
                return getMyAttentionDiaryList(context, http);
            case DIARY_TYPE_HOT:
                return getHotDiaryList(context, http);
            case DIARY_TYPE_USER:
                return getTaUserDiaryList(context,http,uid);
        }
        return null;
    }

    public static List<GetDiaryListResult.Diary> getLocalDiaryList(Context context,FinalHttp http){
        // The city id is part of the key, so switching Setting.sCityId starts a separate page
        // sequence instead of reusing another city's pages.
        final String key = "/diary/getDiaryList.phparea_id=" + Setting.sCityId;
        List<GetDiaryListResult.Diary> tmp = DiaryCache.getPageData(key);
        if (null == tmp) {
            AjaxParams params = new AjaxParams();
            params.put("city_id",String.valueOf(Setting.sCityId));
            // The page requested is whatever DiaryCache reports as next for this key at call time.
            params.put("page_index", String.valueOf(DiaryCache.getNextPage(key)));
            http.post("/diary/getDiaryList.php", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    GetDiaryListResult result = JSON.parseObject(t, GetDiaryListResult.class);
                    if (result != null) {
                        // The paging cache is sized from the server's total count, then
                        // getNextPage is read again when the reply arrives to pick the slot. The
                        // reply is cached whenever it parses, while the broadcast flag also needs
                        // status 0.
                        DiaryCache.createPageingCache(key, result.getTotal_count());
                        DiaryCache.savePage(key, DiaryCache.getNextPage(key), result.getData());
                    }
                    Intent intent = new Intent("com.telrelia.finshing_intent_get_diary_list_by_local_finish");
                    intent.putExtra("com.telrelia.extra_success", result != null && result.getStatus() == 0);
                    context.sendBroadcast(intent);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Intent intent = new Intent("com.telrelia.finshing_intent_get_diary_list_by_local_finish");
                    intent.putExtra("com.telrelia.extra_success", false);
                    context.sendBroadcast(intent);
                }
            });
        } else {
            return tmp;
        }
        // Null here means a request is in flight; the page reaches the cache before the broadcast
        // is sent.
        return null;
    }

    /**
     * Builds the count cache key; uid 7 gives "/diary/getUserDiaryCount.phpuid=?7".
     */
    public static String GetUserStatusCountKey(int uid){
        return "/diary/getUserDiaryCount.phpuid=?" + uid;
    }
    /**
     * Returns the cached count result for uid, or starts a fetch and returns null. The whole
     * result object is cached, not a list page.
     */
    public static GetUserDiaryCountResult getUserCountResult(Context context,FinalHttp http,int uid){
        final String key = GetUserStatusCountKey(uid);
        GetUserDiaryCountResult tmp = (GetUserDiaryCountResult) DiaryCache.getObject(key);
        if (null == tmp) {
            AjaxParams params = new AjaxParams();
            params.put("uid",String.valueOf(uid));
            http.post("/diary/getUserDiaryCount.php", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    GetUserDiaryCountResult result = JSON.parseObject(t, GetUserDiaryCountResult.class);
                    // The parsed result is cached without checking its status, and the broadcast
                    // flag is likewise only whether parsing produced an object.
                    if (result != null) {
                        DiaryCache.saveObject(key, result);
                    }
                    Intent intent = new Intent("com.telrelia.finshing_intent_get_diary_list_by_user_count_finish");
                    intent.putExtra("com.telrelia.extra_success", result != null);
                    // The success broadcast carries the uid so receivers can tell whose count
                    // arrived; the failure broadcast carries only the flag.
                    intent.putExtra("com.telrelia.extra_uid",uid);
                    context.sendBroadcast(intent);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Intent intent = new Intent("com.telrelia.finshing_intent_get_diary_list_by_user_count_finish");
                    intent.putExtra("com.telrelia.extra_success", false);
                    context.sendBroadcast(intent);
                }
            });
        } else {
            return tmp;
        }
        return null;
    }

    public static List<GetDiaryListResult.Diary> getMyDiaryList(Context context,FinalHttp http){
        // The signed-in uid from AccountKeeper is used for both the key and the request. The key
        // has the same form as getUserDiaryListKey, so for uid 42 this method and
        // getTaUserDiaryList both use "/diary/getUserDiaryList.phpuid=42" and share one page
        // sequence.
        final String key = "/diary/getUserDiaryList.phpuid=" + AccountKeeper.readUid(context);
        List<GetDiaryListResult.Diary> tmp = DiaryCache.getPageData(key);
        if (null == tmp) {
            AjaxParams params = new AjaxParams();
            params.put("uid", String.valueOf(AccountKeeper.readUid(context)));
            params.put("page_index", String.valueOf(DiaryCache.getNextPage(key)));
            http.post("/diary/getUserDiaryList.php", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    GetDiaryListResult result = JSON.parseObject(t, GetDiaryListResult.class);
                    if (result != null) {
                        DiaryCache.createPageingCache(key, result.getTotal_count());
                        DiaryCache.savePage(key, DiaryCache.getNextPage(key), result.getData());
                    }
                    Intent intent = new Intent("com.telrelia.finshing_intent_get_diary_list_by_my_finish");
                    intent.putExtra("com.telrelia.extra_success", result != null && result.getStatus() == 0);
                    context.sendBroadcast(intent);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Intent intent = new Intent("com.telrelia.finshing_intent_get_diary_list_by_my_finish");
                    intent.putExtra("com.telrelia.extra_success", false);
                    // Only this loader and the attention loader add network_error on failure.
                    // Their receivers can tell a transport failure from a reply whose status was
                    // not 0.
                    intent.putExtra("com.telrelia.network_error",true);
                    context.sendBroadcast(intent);
                }
            });
        } else {
            return tmp;
        }
        return null;
    }

    /**
     * Builds the key for a given user's diary list. Its form matches the key built in
     * getMyDiaryList.
     */
    public static String getUserDiaryListKey(Context context, int uid){
        return "/diary/getUserDiaryList.phpuid=" + uid;
    }
    /**
     * Pages the diaries of the user given by uid rather than the signed-in one. Request, caching
     * and callback follow getMyDiaryList apart from the broadcast action.
     */
    public static List<GetDiaryListResult.Diary> getTaUserDiaryList(Context context,FinalHttp http,int uid){
        final String key = getUserDiaryListKey(context, uid);
        List<GetDiaryListResult.Diary> tmp = DiaryCache.getPageData(key);
        if (null == tmp) {
            AjaxParams params = new AjaxParams();
            params.put("uid", String.valueOf(uid));
            params.put("page_index", String.valueOf(DiaryCache.getNextPage(key)));
            http.post("/diary/getUserDiaryList.php", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    GetDiaryListResult result = JSON.parseObject(t, GetDiaryListResult.class);
                    if (result != null) {
                        DiaryCache.createPageingCache(key, result.getTotal_count());
                        DiaryCache.savePage(key, DiaryCache.getNextPage(key), result.getData());
                    }
                    Intent intent = new Intent("com.telrelia.finshing_intent_get_diary_list_by_user_finish");
                    intent.putExtra("com.telrelia.extra_success", result != null && result.getStatus() == 0);
                    context.sendBroadcast(intent);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Intent intent = new Intent("com.telrelia.finshing_intent_get_diary_list_by_user_finish");
                    intent.putExtra("com.telrelia.extra_success", false);
                    context.sendBroadcast(intent);
                }
            });
        } else {
            return tmp;
        }
        return null;
    }

    public static List<GetDiaryListResult.Diary> getMyAttentionDiaryList(Context context,FinalHttp http){
        // The list for the signed-in uid is requested with is_attention set to 1. Appending
        // "is_attention=1" to the key keeps these pages apart from the plain list for the same
        // uid.
        final String key = "/diary/getUserDiaryList.phpuid=" + AccountKeeper.readUid(context) + "is_attention=1";
        List<GetDiaryListResult.Diary> tmp = DiaryCache.getPageData(key);
        if (null == tmp) {
            AjaxParams params = new AjaxParams();
            params.put("uid", String.valueOf(AccountKeeper.readUid(context)));
            params.put("is_attention", "1");
            params.put("page_index",String.valueOf(DiaryCache.getNextPage(key)));
            http.post("/diary/getUserDiaryList.php", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    GetDiaryListResult result = JSON.parseObject(t, GetDiaryListResult.class);
                    if (result != null) {
                        DiaryCache.createPageingCache(key, result.getTotal_count());
                        DiaryCache.savePage(key, DiaryCache.getNextPage(key), result.getData());
                    }
                    Intent intent = new Intent("com.telrelia.finshing_intent_get_diary_list_by_attention_finish");
                    intent.putExtra("com.telrelia.extra_success", result != null && result.getStatus() == 0);
                    context.sendBroadcast(intent);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Intent intent = new Intent("com.telrelia.finshing_intent_get_diary_list_by_attention_finish");
                    intent.putExtra("com.telrelia.extra_success", false);
                    intent.putExtra("com.telrelia.network_error",true);
                    context.sendBroadcast(intent);
                }
            });
        } else {
            return tmp;
        }
        return null;
    }

    public static List<GetDiaryListResult.Diary> getHotDiaryList(Context context,FinalHttp http){
        // The key holds no city or user, so one page sequence serves every caller of the list
        // requested with is_hot set to 1.
        final String key = "/diary/getDiaryList.phpis_hot=1";
        List<GetDiaryListResult.Diary> tmp = DiaryCache.getPageData(key);
        if (null == tmp) {
            AjaxParams params = new AjaxParams();
            params.put("is_hot", "1");
            params.put("page_index",String.valueOf(DiaryCache.getNextPage(key)));
            http.post("/diary/getDiaryList.php", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    GetDiaryListResult result = JSON.parseObject(t, GetDiaryListResult.class);
                    if (result != null){
                        DiaryCache.createPageingCache(key, result.getTotal_count());
                        DiaryCache.savePage(key, DiaryCache.getNextPage(key), result.getData());
                    }
                    Intent intent = new Intent("com.telrelia.finshing_intent_get_diary_list_by_hot_finish");
                    intent.putExtra("com.telrelia.extra_success", result != null && result.getStatus() == 0);
                    context.sendBroadcast(intent);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Intent intent = new Intent("com.telrelia.finshing_intent_get_diary_list_by_hot_finish");
                    intent.putExtra("com.telrelia.extra_success", false);
                    context.sendBroadcast(intent);
                }
            });
        } else {
            return tmp;
        }
        return null;
    }

    /**
     * Posts a new diary built from diary, the pond info and the map position. The outcome comes
     * only as a broadcast, which carries the server's message whenever the reply parses.
     */
    public static void CreateDiary(Context context,FinalHttp http,GetPondInfoResult.PondInfo info,GetDiaryListResult.Diary diary,BdMap map){
        String url = "/diary/createDiary.php";
        AjaxParams params = new AjaxParams();
        params.put("access_token", AccountKeeper.readAccessToken(context));
        params.put("content", diary.content);
        params.put("fish_date", diary.fish_date);
        // A negative pond id is sent as 0. The value is written back into info, so the caller's
        // object changes too.
        if (info.pond_id < 0){
            info.pond_id = 0;
        }
        params.put("pond_id",String.valueOf(info.pond_id));
        params.put("hours", diary.hours);
        params.put("weights",diary.weights);
        params.put("price",diary.price);
        params.put("address", diary.address);
        // Drops one trailing comma from the gallery list, so "a.jpg,b.jpg," is sent as
        // "a.jpg,b.jpg". This also modifies info in place, and a null gallery is passed on as
        // null.
        if (info.gallery != null && info.gallery.endsWith(",")){
            info.gallery = info.gallery.substring(0,info.gallery.length() - 1);
        }
        params.put("gallery", info.gallery);
        params.put("latitude",map.latitude);
        params.put("longitude", map.longitude);
        // Labels the latitude and longitude sent above as bd09 coordinates.
        params.put("coord_type", "bd09");
        http.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                PostDiaryResult result = JSON.parseObject(t, PostDiaryResult.class);
                Intent intent = new Intent("com.telrelia.finshing_intent_create_diary");
                intent.putExtra("com.telrelia.extra_success",result != null && result.getStatus() == 0);
                if (result != null)
                    intent.putExtra("com.telrelia.extra_message",result.getMessage());
                context.sendBroadcast(intent);
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Intent intent = new Intent("com.telrelia.finshing_intent_create_diary");
                intent.putExtra("com.telrelia.extra_success", false);
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * Posts changes to an existing diary. Unlike CreateDiary, pond id and gallery are sent without
     * adjustment, the address comes from info rather than diary, and hours is converted with
     * String.valueOf. The outcome is only the broadcast flag, which needs a parsed reply with
     * status 0.
     */
    public static void UpdateDiary(Context context,FinalHttp http,GetPondInfoResult.PondInfo info,GetDiaryInfoResult.DiaryInfo diary){
        AjaxParams params = new AjaxParams();
        params.put("access_token", AccountKeeper.readAccessToken(context));
        params.put("content", diary.content);
        params.put("fish_date",diary.fish_date);
        params.put("pond_id",String.valueOf(info.pond_id));
        params.put("hours",String.valueOf(diary.hours));
        params.put("weights",diary.weights);
        params.put("price",diary.price);
        params.put("address",info.address);
        params.put("gallery",info.gallery);
        http.post("/diary/updateDiary.php", params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                PostDiaryResult result = JSON.parseObject(t, PostDiaryResult.class);
                Intent intent = new Intent("com.telrelia.finshing_intent_update_diary");
                intent.putExtra("com.telrelia.extra_success", result != null && result.getStatus() == 0);
                context.sendBroadcast(intent);
            }

            @Override
            public void onFailure(Throwable t, int errorNo,String strMsg) {
                Intent intent = new Intent("com.telrelia.finshing_intent_update_diary");
                intent.putExtra("com.telrelia.extra_success", false);
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * Builds the detail cache key; id 12 gives "/diary/getDiaryInfo.php?id=12".
     */
    public static String getDiaryDetailInfoKey(int id){
        return "/diary/getDiaryInfo.php" + "?id=" + id;
    }
    /**
     * Returns the diary from a cached detail result, or starts a fetch and returns null.
     */
    public static GetDiaryInfoResult.DiaryInfo getDiaryDetailInfoResult(Context context,FinalHttp http,final int id){
        final String key = getDiaryDetailInfoKey(id);
        GetDiaryInfoResult tmp = (GetDiaryInfoResult) DiaryCache.getObject(key);
        if (null == tmp){
            AjaxParams params = new AjaxParams();
            params.put("id", String.valueOf(id));
            http.post("/diary/getDiaryInfo.php", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    GetDiaryInfoResult result = JSON.parseObject(t, GetDiaryInfoResult.class);
                    // the whole result is cached, as it is read back as GetDiaryInfoResult
                    if (result != null)
                        DiaryCache.saveObject(key,result);
                    Intent intent = new Intent("com.telrelia.finshing_intent_diary_info");
                    intent.putExtra("com.telrelia.extra_success", result != null && result.getStatus() == 0);
                    // The success broadcast carries the diary id so receivers can match it to
                    // their request; the failure broadcast carries only the flag.
                    intent.putExtra("com.telrelia.extra_diary_id", id);
                    context.sendBroadcast(intent);
                }
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Intent intent = new Intent("com.telrelia.finshing_intent_diary_info");
                    intent.putExtra("com.telrelia.extra_success", false);
                    context.sendBroadcast(intent);
                }
            });
        }else{
            // The cache holds the whole result, so the diary itself is unwrapped here on a hit.
            return tmp.getData();
        }
        return null;
    }

    /**
     * Posts a comment on a diary, with reply sent as parent_id. Nothing is cached and the method
     * always returns null, so the broadcast flag is the only outcome a caller sees.
     */
    public static SendCommentResult createDiaryCommentResult(Context context,FinalHttp http,int reply,final String comment,int diaryid){
        AjaxParams params = new AjaxParams();
        params.put("access_token", AccountKeeper.readAccessToken(context));
        params.put("parent_id", String.valueOf(reply));
        params.put("diary_id",String.valueOf(diaryid));
        params.put("content", comment);
        http.post("/diary/sendDiaryComment.php", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                SendCommentResult result = JSON.parseObject(t, SendCommentResult.class);
                Intent intent = new Intent("com.telrelia.finshing_intent_create_diary_comment_finsh");
                intent.putExtra("com.telrelia.extra_success", result != null && result.getStatus() == 0);
                context.sendBroadcast(intent);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Intent intent = new Intent("com.telrelia.finshing_intent_create_diary_comment_finsh");
                intent.putExtra("com.telrelia.extra_success", false);
                context.sendBroadcast(intent);
            }
        });
        return null;
    }

    /**
     * Builds the comment cache key from the id passed in; 9 gives
     * "/diary/getDiaryCommentList.php?pondid=9".
     */
    public static String getDiaryCommentKey(int pondid){
        return "/diary/getDiaryCommentList.php" + "?pondid=" + pondid;
    }
    /**
     * Pages the comments of the diary with the given id. The same captured page number is both
     * requested and used as the save slot.
     */
    public static List<Comment> getDiaryCommentResult(Context context,FinalHttp http,final int dairyid){
        final String key = getDiaryCommentKey(dairyid);
        // The page is captured before the request, so the reply is saved under the page that was
        // next at call time. The same page is sent to the server as page_index.
        final int page = DiaryCache.getNextPage(key);
        List<Comment> tmp = DiaryCache.getPageData(key);
        if (null == tmp){
            AjaxParams params = new AjaxParams();
            params.put("id", String.valueOf(dairyid));
            params.put("page_index", String.valueOf(page));
            http.post("/diary/getDiaryCommentList.php", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    GetCommentListResult result = JSON.parseObject(t, GetCommentListResult.class);
                    if (result != null){
                        // The paging cache is sized from total_count before the captured page is
                        // stored.
                        DiaryCache.createPageingCache(key, result.getTotal_count());
                        DiaryCache.savePage(key,page,result.getData());
                    }
                    Intent intent = new Intent("com.telrelia.fishing_intent_get_comment_finish");
                    intent.putExtra("com.telrelia.extra_success", result != null && result.getStatus() == 0);
                    intent.putExtra("com.telrelia.extra_comment_id", dairyid);
                    // The count extra is the reply's total, or 0 when the reply did not parse.
                    // comment_type is always 3 for this loader.
                    intent.putExtra("com.telrelia.extra_count",result != null ? result.getTotal_count() : 0);
                    intent.putExtra("com.telrelia.extra_comment_type", 3);
                    context.sendBroadcast(intent);
                }
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Intent intent = new Intent("com.telrelia.fishing_intent_get_comment_finish");
                    intent.putExtra("com.telrelia.extra_success", false);
                    intent.putExtra("com.telrelia.extra_comment_id",dairyid);
                    context.sendBroadcast(intent);
                }
            });
        }else{
           return tmp;
        }
        return null;
    }

}
