// Stand-in for the app's backend API server (see StubServer): people. Follows, nearby fishers by their
// uploaded position, user search, other users' profiles, their posts and commented posts, exchanged
// gifts and notices.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class PeopleRoutes {

    private PeopleRoutes() {
    }

    static void add(final StubServer s) {
        s.routes.put("/v1/fisher/getFollowerList", r -> followerList(s, r, null));
        s.routes.put("/v1/fisher/searchFollowList", r -> followerList(s, r, r.param("q", "").trim()));
        s.routes.put("/v1/fisher/createFollow", r -> {
            int me = s.uidOf(r);
            int uid = r.intParam("uid", 0);
            if (me <= 0) {
                return StubServer.fail("请先登录", new JSONObject());
            }
            if (uid == me || uid <= 0) {
                return StubServer.fail("不能关注自己", new JSONObject());
            }
            if (!s.follows(me, uid)) {
                s.addFollow(me, uid);
            }
            return StubServer.ok(new JSONObject());
        });
        s.routes.put("/v1/fisher/deleteFollow", r -> {
            int me = s.uidOf(r);
            int uid = r.intParam("uid", 0);
            for (int i = 0; i < s.follows.size(); i++) {
                JSONObject f = s.follows.get(i);
                if (f.getIntValue("uid") == me && f.getIntValue("fuid") == uid) {
                    s.follows.remove(i);
                    return StubServer.ok(new JSONObject());
                }
            }
            return StubServer.fail("尚未关注", new JSONObject());
        });
        s.routes.put("/v1/fisher/checkIsFollow", r -> {
            JSONObject data = new JSONObject(true);
            data.put("isfollow", s.follows(s.uidOf(r), r.intParam("uid", 0)) ? 1 : 0);
            return StubServer.ok(data);
        });
        s.routes.put("/v1/user/getUserLbsList", r -> {
            final double lat = Double.parseDouble(r.param("latitude", "0"));
            final double lng = Double.parseDouble(r.param("longitude", "0"));
            int me = s.uidOf(r);
            List<JSONObject> near = new ArrayList<JSONObject>();
            for (JSONObject u : s.users.values()) {
                JSONObject poi = u.getJSONObject("poi");
                if (poi != null && u.getIntValue("uid") != me) {
                    JSONObject item = new JSONObject(true);
                    item.put("userid", u.getIntValue("uid"));
                    item.put("title", u.getString("nickname"));
                    item.put("avatar", u.getString("avatar"));
                    item.put("bio", u.getString("bio"));
                    item.put("distance", (int) Math.round(StubServer.metres(lat, lng, poi.getDoubleValue("latitude"),
                            poi.getDoubleValue("longitude"))));
                    near.add(item);
                }
            }
            Collections.sort(near, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return a.getIntValue("distance") - b.getIntValue("distance");
                }
            });
            return StubServer.ok(pageOf(near, r.intParam("page_index", 0)));
        });
        s.routes.put("/v1/user/getUserList", r -> {
            String q = r.param("q", "").trim();
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject u : s.users.values()) {
                if (q.length() > 0 && (contains(u.getString("nickname"), q) || q.equals(u.getString("username")))) {
                    found.add(s.userInfo(u));
                }
            }
            return StubServer.ok(pageOf(found, r.intParam("page_index", 0)));
        });
        s.routes.put("/v1/user/getOtherUser", r -> {
            JSONObject u = s.users.get(r.intParam("uid", 0));
            if (u == null) {
                return StubServer.fail("用户不存在", new JSONObject());
            }
            JSONObject info = s.userInfo(u);
            info.remove("mobile");
            info.remove("social_account");
            info.remove("rongcloud_im");
            return StubServer.ok(info);
        });
        s.routes.put("/v1/mblog/getUserMblogList", r -> {
            List<JSONObject> theirs = new ArrayList<JSONObject>();
            for (JSONObject m : s.mblogs) {
                if (m.getIntValue("uid") == r.intParam("uid", 0)) {
                    theirs.add(m);
                }
            }
            return StubServer.ok(s.postPage(r, theirs));
        });
        s.routes.put("/v1/mblog/getUserCommentMblogList", r -> {
            List<JSONObject> commented = new ArrayList<JSONObject>();
            for (JSONObject m : s.mblogs) {
                for (JSONObject c : s.comments) {
                    if (c.getIntValue("itemtypeid") == 40 && c.getIntValue("itemid") == m.getIntValue("mblog_id")
                            && c.getIntValue("uid") == r.intParam("uid", 0)) {
                        commented.add(m);
                        break;
                    }
                }
            }
            return StubServer.ok(s.postPage(r, commented));
        });
        s.routes.put("/v1/user/getUserExchangeList", r -> {
            List<JSONObject> mine = new ArrayList<JSONObject>();
            JSONArray exchanges = s.user(r.intParam("uid", 0)).getJSONArray("exchanges");
            for (int i = exchanges == null ? -1 : exchanges.size() - 1; i >= 0; i--) {
                JSONObject e = exchanges.getJSONObject(i);
                JSONObject item = new JSONObject(true);
                item.put("id", e.getIntValue("id"));
                item.put("aol_cover", s.abs(e.getString("aol_cover")));
                item.put("dateline", e.getIntValue("dateline"));
                mine.add(item);
            }
            JSONObject data = pageOf(mine, r.intParam("page_index", 0));
            data.put("begin_value", 0);
            return StubServer.ok(data);
        });
        s.routes.put("/v1/message/getNoticeList", r -> {
            int me = s.uidOf(r);
            List<JSONObject> mine = new ArrayList<JSONObject>();
            for (int i = s.notices.size() - 1; i >= 0; i--) {
                if (s.notices.get(i).getIntValue("uid") == me) {
                    mine.add(s.notices.get(i));
                }
            }
            return StubServer.ok(pageOf(mine, r.intParam("page_index", 0)));
        });
        s.routes.put("/v1/message/readNotice", r -> {
            int me = s.uidOf(r);
            for (JSONObject n : s.notices) {
                if (n.getIntValue("id") == r.intParam("id", 0) && n.getIntValue("uid") == me) {
                    n.put("isread", 1);
                }
            }
            return StubServer.ok(new JSONObject());
        });
        s.routes.put("/v1/message/readAllNotice", r -> {
            int me = s.uidOf(r);
            for (JSONObject n : s.notices) {
                if (n.getIntValue("uid") == me) {
                    n.put("isread", 1);
                }
            }
            return StubServer.ok(new JSONObject());
        });
    }

    /**
     * Type 1: whom uid follows; type 2: who follows uid; type 3: both at once (mutual). isfollow says
     * whether the asker follows each.
     */
    private static StubServer.Response followerList(StubServer s, StubServer.Request r, String q) {
        int uid = r.intParam("uid", 0);
        int me = s.uidOf(r);
        int type = r.intParam("type_id", 1);
        boolean following = type != 2;
        List<JSONObject> people = new ArrayList<JSONObject>();
        for (int i = s.follows.size() - 1; i >= 0; i--) {
            JSONObject f = s.follows.get(i);
            int other = following ? f.getIntValue("fuid") : f.getIntValue("uid");
            if ((following ? f.getIntValue("uid") : f.getIntValue("fuid")) != uid
                    || (type == 3 && !s.follows(other, uid))) {
                continue;
            }
            JSONObject u = s.user(other);
            if (q != null && !contains(u.getString("nickname"), q) && !contains(u.getString("username"), q)) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            for (String k : new String[] {"uid", "username", "nickname", "avatar", "bio", "gender"}) {
                item.put(k, u.get(k));
            }
            item.put("isfollow", s.follows(me, other) ? 1 : 0);
            people.add(item);
        }
        return StubServer.ok(pageOf(people, r.intParam("page_index", 0)));
    }

    private static JSONObject pageOf(List<JSONObject> items, int pageIndex) {
        return StubServer.listPage(null, items.size(), StubServer.page(items, pageIndex));
    }

    private static boolean contains(String text, String q) {
        return text != null && text.contains(q);
    }

}
