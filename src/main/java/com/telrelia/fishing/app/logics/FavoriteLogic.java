/*
 * Asks the server whether a pond, shop or article is a favorite, or marks one as a favorite, and
 * reports the outcome by broadcast rather than by return value. The int type selects, from
 * parallel arrays, the endpoint, the broadcast action and the POST parameter name for the id.
 * Those arrays must stay in the order of the TYPE_ constants. Both methods post asynchronously
 * through the given FinalHttp and return null at once. Callers listen for the matching action and
 * read "com.telrelia.extra_success".
 */
package com.telrelia.fishing.app.logics;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.telrelia.fishing.beans.GetFavoriteStateResult;
import com.telrelia.fishing.beans.SendCommentResult;
import com.telrelia.fishing.support.AccountKeeper;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FavoriteLogic {
    /**
     * These values are indexes into every array below; for example, TYPE_ARICLE (2) picks
     * checkIsFavoriteArticle.php and "article_id". A type outside 0–2 throws
     * ArrayIndexOutOfBoundsException at the first lookup.
     */
    public static final int TYPE_POND = 0;
    public static final int TYPE_SHOP = 1;
    public static final int TYPE_ARICLE = 2;
    
    /**
     * Check endpoints, indexed by type and used only by isFavaorite.
     */
    private static final String[] get_urls = {"/favorite/checkIsFavoritePond.php",
        "/favorite/checkIsFavoriteShop.php",
        "/favorite/checkIsFavoriteArticle.php"
    };
    /**
     * Actions broadcast when a check completes, in the same type order as get_urls.
     */
    private static final String[] get_broads = {"com.telrelia.get_pond_status",
        "com.telrelia.get_shop_status",
        "com.telrelia.get_aricle_status"
    };
    /**
     * Create endpoints, indexed by type and used only by createFavoriteResult.
     */
    private static final String[] set_urls = {"/favorite/createPondFavorite.php",
        "/favorite/createShopFavorite.php",
        "/favorite/createArticleFavorite.php"
    };
    private static final String[] set_broads = {
        "com.telrelia.set_pond_status",
        "com.telrelia.set_shop_status",
        "com.telrelia.set_aricle_status"
    };
    
    /**
     * Name of the POST field that carries the id for each type, shared by both methods.
     */
    private static final String[] ids = {"pond_id", "shop_id", "article_id"};
    public static GetFavoriteStateResult isFavaorite(final Context context, FinalHttp req, int type, int id) {
        final String url = get_urls[type];
        final String broad = get_broads[type];
        // With no stored access token nothing is posted and no broadcast is sent, so a receiver
        // gets no reply at all.
        if (!TextUtils.isEmpty(AccountKeeper.readAccessToken(context))) {
            AjaxParams params = new AjaxParams();
            params.put("access_token", AccountKeeper.readAccessToken(context));
            params.put(ids[type], "" + id);
            req.post(url, params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    GetFavoriteStateResult tmp = JSON.parseObject(t, GetFavoriteStateResult.class);
                    Intent intent = new Intent(broad);
                    // Success needs both a reply that parses and a status of 0.
                    intent.putExtra("com.telrelia.extra_success", (tmp != null && tmp.getStatus() == 0));
                    // The favorite flag is added whenever the reply parses with a data section,
                    // even if status is non-zero.
                    if (tmp != null && tmp.getData() != null) {
                        intent.putExtra("com.telrelia.extra_favorite_status", tmp.getData().is_favorite);
                    }
                    context.sendBroadcast(intent);      
                }
                
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Intent intent = new Intent(broad);
                    intent.putExtra("com.telrelia.extra_success", false);
                    context.sendBroadcast(intent);
                }
            });
        }
        return null;
    }
    
    /**
     * Posts the token and id to the create endpoint for the type. Unlike the check, it posts
     * whether or not a token is stored.
     */
    public static SendCommentResult createFavoriteResult(final Context context, FinalHttp req, int type, int id) {
        final String url = set_urls[type];
        final String broad = set_broads[type];
        AjaxParams params = new AjaxParams();
        params.put("access_token", AccountKeeper.readAccessToken(context));
        params.put(ids[type], String.valueOf(id));
        req.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                SendCommentResult tmp = JSON.parseObject(t, SendCommentResult.class);
                if (tmp != null) {
                    tmp.getMessage();
                }
                Intent intent = new Intent(broad);
                // Carries only the success flag, which is true when the reply parses with status
                // 0.
                intent.putExtra("com.telrelia.extra_success", tmp != null && tmp.getStatus() == 0);
                context.sendBroadcast(intent);
            }
            
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Intent intent = new Intent(broad);
                intent.putExtra("com.telrelia.extra_success", false);
                context.sendBroadcast(intent);
            }
        });
        return null;
    }
}
