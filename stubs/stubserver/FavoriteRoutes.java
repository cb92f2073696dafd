// Stand-in for the app's backend API server, favourite lists (see StubServer): the signed-in user's
// favourite diaries, news, ponds and posts, newest favourite first, PAGE_SIZE a page (page_index from 0), built
// from the favourites that the server holds and the items they point at.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class FavoriteRoutes {

    static void add(StubServer s) {
        s.routes.put("/v1/favorite/getDiaryList", r -> list(s, r, 28, s.diaries, "id", d -> {
            JSONObject item = new JSONObject(true);
            for (String k : new String[] {"id", "title", "cover", "diary_dateline"}) {
                item.put(k, d.get(k));
            }
            int favorites = 0;
            for (JSONObject f : s.favorites) {
                if (f.getIntValue("itemtypeid") == 28 && f.getIntValue("itemid") == d.getIntValue("id")) {
                    favorites++;
                }
            }
            item.put("favorites", favorites);
            item.put("comments", d.getIntValue("comments"));
            return item;
        }));
        s.routes.put("/v1/favorite/getNewsList", r -> list(s, r, 27, s.news, "id", n -> {
            JSONObject item = new JSONObject(true);
            for (String k : new String[] {"id", "title", "description", "coverimg"}) {
                item.put(k, n.get(k));
            }
            return item;
        }));
        s.routes.put("/v1/favorite/getMblogList", r -> list(s, r, 40, s.mblogs, "mblog_id", m -> {
            JSONObject item = new JSONObject(true);
            JSONObject author = s.user(m.getIntValue("uid"));
            item.put("id", m.getIntValue("mblog_id"));
            item.put("uid", m.getIntValue("uid"));
            item.put("nickname", author.getString("nickname"));
            item.put("avatar", author.getString("avatar"));
            item.put("text", m.getString("text"));
            item.put("comments", m.getIntValue("comments"));
            item.put("create_dateline", m.get("create_dateline"));
            item.put("isfavorite", 1);
            return item;
        }));
        s.routes.put("/v1/favorite/getPondList", r -> list(s, r, 2, s.ponds, "pond_id", p -> {
            JSONObject item = new JSONObject(true);
            item.put("pondid", p.getIntValue("pond_id"));
            item.put("pondname", p.getString("title"));
            item.put("address", p.getString("address"));
            return item;
        }));
    }

    interface Shape {
        JSONObject of(JSONObject item);
    }

    static StubServer.Response list(StubServer s, StubServer.Request r, int itemtypeid, List<JSONObject> items,
            String idKey, Shape shape) {
        int uid = s.uidOf(r);
        if (uid <= 0) {
            return StubServer.fail("请先登录", new JSONObject());
        }
        List<JSONObject> favorites = new ArrayList<JSONObject>();
        for (int id : s.favoriteIds(uid, itemtypeid)) {
            for (JSONObject item : items) {
                if (item.getIntValue(idKey) == id) {
                    favorites.add(item);
                }
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject item : StubServer.page(favorites, r.intParam("page_index", 0))) {
            list.add(shape.of(item));
        }
        return StubServer.ok(StubServer.listPage(null, favorites.size(), list));
    }
}
