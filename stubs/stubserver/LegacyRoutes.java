// Stand-in for the app's backend API server, the paths of the older screens (see StubServer): the
// ".php" paths that FinalHttp sends to HttpConstant.getUrl, and the older /v1 message paths.
// Private messages, item comments and feedback answers are kept here; notices, users, follows,
// diaries and feedback come from StubServer. Old lists reply {status, total_count, data:[...]},
// PAGE_SIZE a page, page_index from 0.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LegacyRoutes {

    private final StubServer s;
    /** Private messages {pmid, plid, uid (sender), touid, content, dateline, isnew (unread by touid)}, oldest first. */
    final List<JSONObject> pms = new ArrayList<JSONObject>();
    /** The conversation (plid) of each pair of users, keyed "smaller uid:larger uid". */
    final Map<String, Integer> plids = new HashMap<String, Integer>();
    /** Comments on items {id, uid, itemtypeid, itemid, parent_id, root (top comment of the thread), content, dateline}. */
    final List<JSONObject> comments = new ArrayList<JSONObject>();
    /**
     * Articles {article_id, uid, title, cover, summary, city_id, recommend, dateline, blocks:[{image_src,
     * text}]}, oldest first.
     */
    final List<JSONObject> articles = new ArrayList<JSONObject>();
    /** Favourite places {id, uid, title, address, latitude, longitude, coord_type}, oldest first. */
    final List<JSONObject> places = new ArrayList<JSONObject>();
    /** When each user last cleared their count of new comments (unix seconds). */
    final Map<Integer, Long> commentsSeen = new HashMap<Integer, Long>();

    private LegacyRoutes(StubServer s) {
        this.s = s;
    }

    static LegacyRoutes add(final StubServer s) {
        final LegacyRoutes l = new LegacyRoutes(s);
        s.routes.put("/message/getNoticeList.php", r -> {
            int me = s.uidOf(r);
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject n : s.notices) {
                if (n.getIntValue("uid") == me) {
                    JSONObject item = new JSONObject(true);
                    item.put("id", n.getIntValue("id"));
                    String from = n.getString("postname");
                    item.put("title", from == null || from.length() == 0 ? "系统通知" : from);
                    item.put("content", n.getString("content"));
                    item.put("dateline", n.getString("dateline"));
                    list.add(0, item);
                }
            }
            return page(list, r);
        });
        s.routes.put("/message/getNewMessageCount.php", r -> {
            int me = s.uidOf(r);
            if (me <= 0) {
                return StubServer.fail("请先登录", null);
            }
            JSONObject o = StubServer.envelope(0, "ok");
            o.put("count_comment", l.newComments(me));
            o.put("count_notice", s.unreadNotices(me));
            int messages = 0;
            for (JSONObject pm : l.pms) {
                if (pm.getIntValue("touid") == me && pm.getIntValue("isnew") == 1) {
                    messages++;
                }
            }
            o.put("count_message", messages);
            return StubServer.json(200, o);
        });
        s.routes.put("/message/clearNewCountMessage.php", r -> {
            int me = s.uidOf(r);
            if (r.intParam("plid", 0) > 0) {
                l.readConversation(me, r.intParam("plid", 0));
            } else if ("comment".equals(r.param("type"))) {
                l.commentsSeen.put(me, StubServer.now());
            } else if ("notice".equals(r.param("type"))) {
                for (JSONObject n : s.notices) {
                    if (n.getIntValue("uid") == me) {
                        n.put("isread", 1);
                    }
                }
            }
            return StubServer.ok(null);
        });
        s.routes.put("/message/getFromUserList.php", r -> page(l.conversations(s.uidOf(r), false), r));
        s.routes.put("/message/getMessageList.php", r -> {
            int me = s.uidOf(r);
            List<JSONObject> list = l.messages(me, r.intParam("plid", 0), false);
            return page(list, r);
        });
        s.routes.put("/message/sendMessage.php", r -> {
            int plid = l.send(s.uidOf(r), r.intParam("touid", 0), r.param("content", ""));
            if (plid <= 0) {
                return StubServer.fail(plid == 0 ? "请先登录" : "发送失败", null);
            }
            JSONObject data = new JSONObject(true);
            data.put("plid", plid);
            return StubServer.ok(data);
        });
        s.routes.put("/v1/message/getFromUserList", r -> v2Page(l.conversations(s.uidOf(r), true), r));
        s.routes.put("/v1/message/getMessageList", r -> v2Page(l.messages(s.uidOf(r), r.intParam("plid", 0), true), r));
        s.routes.put("/v1/message/sendMessage", r -> {
            int plid = l.send(s.uidOf(r), r.intParam("touid", 0), r.param("content", ""));
            return plid > 0 ? StubServer.ok(new JSONObject()) : StubServer.fail(plid == 0 ? "请先登录" : "发送失败", null);
        });
        s.routes.put("/message/getItemCommentList.php", r ->
                page(l.thread(r.intParam("itemtypeid", 0), r.intParam("itemid", 0)), r));
        s.routes.put("/message/sendComment.php", r -> {
            int me = s.uidOf(r);
            if (me <= 0) {
                return StubServer.fail("请先登录", null);
            }
            String content = r.param("content", "").trim();
            if (content.length() == 0) {
                return StubServer.fail("请输入评论内容", null);
            }
            l.addComment(me, r.intParam("itemtypeid", 0), r.intParam("itemid", 0), r.intParam("parent_id", 0), content);
            return StubServer.ok(null);
        });
        s.routes.put("/message/getReceiveCommentList.php", r -> {
            int me = s.uidOf(r);
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject c : l.comments) {
                if (l.receives(me, c)) {
                    JSONObject item = l.comment(c);
                    item.put("itemtypeid", c.getIntValue("itemtypeid"));
                    item.put("itemid", c.getIntValue("itemid"));
                    item.put("itemname", l.itemName(c.getIntValue("itemtypeid"), c.getIntValue("itemid")));
                    list.add(0, item);
                }
            }
            return page(list, r);
        });
        s.routes.put("/other/getFeedbackList.php", r -> {
            int me = s.uidOf(r);
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject f : s.feedbacks) {
                if (me > 0 && (f.getIntValue("uid") == me || f.getIntValue("touid") == me)) {
                    JSONObject item = new JSONObject(true);
                    item.put("uid", f.getIntValue("uid"));
                    item.put("content", f.getString("content"));
                    item.put("dateline", f.getString("dateline"));
                    list.add(item);
                }
            }
            return page(list, r);
        });
        s.routes.put("/other/sendFeedback.php", r -> {
            int me = s.uidOf(r);
            String content = r.param("content", "").trim();
            if (me <= 0 || content.length() == 0) {
                return StubServer.fail(me <= 0 ? "请先登录" : "请输入反馈意见", null);
            }
            l.feedback(me, 0, content);
            return StubServer.ok(null);
        });
        s.routes.put("/user/getOtherInfo.php", r -> {
            int uid = r.intParam("uid", 0);
            if (uid <= 0 || !s.users.containsKey(uid)) {
                return StubServer.fail("用户不存在", null);
            }
            JSONObject u = s.user(uid);
            JSONObject data = new JSONObject(true);
            for (String k : new String[] {"uid", "username", "nickname", "avatar", "bio", "region_name"}) {
                data.put(k, u.get(k));
            }
            data.put("level_name", "LV" + u.getIntValue("level"));
            data.put("score", u.getIntValue("extcredits2"));
            return StubServer.ok(data);
        });
        s.routes.put("/user/getUserStatusCount.php", r -> {
            int uid = r.intParam("uid", 0);
            JSONObject data = new JSONObject(true);
            data.put("attention_count", l.follows(uid, 1).size());
            data.put("fans_count", l.follows(uid, 2).size());
            data.put("feed_count", l.feeds(uid, false).size());
            return StubServer.ok(data);
        });
        s.routes.put("/user/updateFishingStatus.php", r -> {
            int me = s.uidOf(r);
            int status = r.intParam("fishing_status", -1);
            if (me <= 0 || status < 0) {
                return StubServer.fail(me <= 0 ? "请先登录" : "状态不对", null);
            }
            s.user(me).put("fishing_status", status);
            return StubServer.ok(null);
        });
        s.routes.put("/fisher/checkIsAttention.php", r -> {
            JSONObject o = StubServer.envelope(0, "ok");
            o.put("is_attention", s.follows(s.uidOf(r), r.intParam("uid", 0)) ? 1 : 0);
            return StubServer.json(200, o);
        });
        s.routes.put("/fisher/createAttention.php", r -> {
            int me = s.uidOf(r);
            int uid = r.intParam("uid", 0);
            if (me <= 0 || uid <= 0 || uid == me) {
                return StubServer.fail(me <= 0 ? "请先登录" : "不能关注自己", null);
            }
            if (!s.follows(me, uid)) {
                s.addFollow(me, uid);
            }
            return StubServer.ok(null);
        });
        s.routes.put("/fisher/deleteAttention.php", r -> {
            int me = s.uidOf(r);
            int uid = r.intParam("uid", 0);
            for (int i = s.follows.size() - 1; i >= 0; i--) {
                JSONObject f = s.follows.get(i);
                if (f.getIntValue("uid") == me && f.getIntValue("fuid") == uid) {
                    s.follows.remove(i);
                }
            }
            return me > 0 ? StubServer.ok(null) : StubServer.fail("请先登录", null);
        });
        s.routes.put("/fisher/getFollowList.php", r -> {
            int uid = r.intParam("uid", 0);
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (int fuid : l.follows(uid, r.intParam("type_id", 1))) {
                JSONObject u = s.user(fuid);
                JSONObject item = new JSONObject(true);
                for (String k : new String[] {"uid", "nickname", "avatar", "bio"}) {
                    item.put(k, u.get(k));
                }
                item.put("fishing_status", u.getIntValue("fishing_status"));
                list.add(item);
            }
            return page(list, r);
        });
        // The older home's ads: the same ads, in the HomeIndexAd shape (a link opens as a web page, an
        // "app" ad opens its item in the app).
        s.routes.put("/ad/getAd.php", r -> {
            JSONArray list = new JSONArray();
            List<JSONObject> stored = s.ads.get(r.param("adcode", ""));
            for (JSONObject ad : stored == null ? new ArrayList<JSONObject>() : stored) {
                JSONObject item = new JSONObject(true);
                item.put("title", ad.getString("title"));
                item.put("img", ad.getString("img"));
                item.put("url", ad.getString("url"));
                item.put("show_mode", ad.containsKey("show_mode") ? ad.getString("show_mode") : "url");
                item.put("item_type_id", ad.getIntValue("item_type_id"));
                item.put("item_id", ad.getIntValue("item_id"));
                list.add(item);
            }
            return StubServer.ok(list);
        });
        s.routes.put("/article/getArticleList.php", r -> {
            boolean recommended = "1".equals(r.param("recommend"));
            int city = r.intParam("city_id", -1);
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject a : l.articles) {
                if ((!recommended || a.getBooleanValue("recommend")) && (city <= 0 || a.getIntValue("city_id") == city)) {
                    list.add(0, l.articleItem(a));
                }
            }
            return page(list, r);
        });
        s.routes.put("/article/getUserArticleList.php", r -> {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject a : l.articles) {
                if (a.getIntValue("uid") == r.intParam("uid", 0)) {
                    list.add(0, l.articleItem(a));
                }
            }
            return page(list, r);
        });
        s.routes.put("/article/getArticleInfo.php", r -> {
            JSONObject a = l.article(r.intParam("article_id", 0));
            if (a == null) {
                return StubServer.fail("文章不存在", null);
            }
            JSONObject data = new JSONObject(true);
            data.put("uid", a.getIntValue("uid"));
            data.put("nickname", s.user(a.getIntValue("uid")).getString("nickname"));
            for (String k : new String[] {"title", "cover", "dateline"}) {
                data.put(k, a.get(k));
            }
            data.put("count_comment", l.commentCount(4, a.getIntValue("article_id")));
            data.put("share_url", s.url() + "/stub/page/article-" + a.getIntValue("article_id"));
            data.put("content", a.getJSONArray("blocks"));
            return StubServer.ok(data);
        });
        s.routes.put("/article/sendArticleComment.php", r -> {
            int me = s.uidOf(r);
            String content = r.param("content", "").trim();
            if (me <= 0 || content.length() == 0) {
                return StubServer.fail(me <= 0 ? "请先登录" : "请输入评论内容", null);
            }
            l.addComment(me, 4, r.intParam("article_id", 0), r.intParam("parent_id", 0), content);
            return StubServer.ok(null);
        });
        s.routes.put("/article/getArticleCommentList.php", r ->
                page(l.thread(4, r.intParam("id", 0)), r));
        // Favourite articles (type 4), ponds (2) and shops (11), kept with the other favourites.
        final String[][] kinds = {{"Article", "article_id", "4"}, {"Pond", "pond_id", "2"}, {"Shop", "shop_id", "11"}};
        for (final String[] kind : kinds) {
            final int type = Integer.parseInt(kind[2]);
            s.routes.put("/favorite/checkIsFavorite" + kind[0] + ".php", r -> {
                JSONObject data = new JSONObject(true);
                data.put("is_favorite", s.favorite(s.uidOf(r), type, r.intParam(kind[1], 0)) == null ? 0 : 1);
                return StubServer.ok(data);
            });
            s.routes.put("/favorite/create" + kind[0] + "Favorite.php", r -> {
                int me = s.uidOf(r);
                if (me <= 0) {
                    return StubServer.fail("请先登录", null);
                }
                if (s.favorite(me, type, r.intParam(kind[1], 0)) == null) {
                    s.addFavorite(me, type, r.intParam(kind[1], 0));
                }
                return StubServer.ok(null);
            });
            s.routes.put("/favorite/delete" + kind[0] + "FavoriteList.php", r -> {
                int me = s.uidOf(r);
                List<String> ids = java.util.Arrays.asList(r.param(kind[1] + "s", "").split(","));
                for (int i = s.favorites.size() - 1; i >= 0; i--) {
                    JSONObject f = s.favorites.get(i);
                    if (f.getIntValue("uid") == me && f.getIntValue("itemtypeid") == type
                            && ids.contains(f.getString("itemid"))) {
                        s.favorites.remove(i);
                    }
                }
                JSONObject o = StubServer.envelope(0, "ok");
                o.put("total_count", s.favoriteIds(me, type).size());
                return StubServer.json(200, o);
            });
            s.routes.put("/favorite/get" + kind[0] + "FavoriteList.php", r -> {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (int id : s.favoriteIds(s.uidOf(r), type)) {
                    JSONObject item = new JSONObject(true);
                    item.put(kind[1], id);
                    JSONObject a = type == 4 ? l.article(id) : null;
                    if (a != null) {
                        item.put("title", a.getString("title"));
                        item.put("description", a.getString("summary"));
                        item.put("cover", a.getString("cover"));
                    }
                    // Ponds and shops of the first API are those its own pond and shop paths hold.
                    JSONObject p = type == 2 ? s.older.pond(id) : null;
                    if (p != null) {
                        item.putAll(s.older.pondItem(p));
                        item.put("price_type_name", s.older.priceTypeName(p.getIntValue("price_type")));
                    }
                    JSONObject shop = type == 11 ? s.older.shop(id) : null;
                    if (shop != null) {
                        item.put("shop_name", shop.getString("title"));
                        item.put("address", shop.getString("address"));
                        item.put("cover", shop.getString("cover"));
                    }
                    list.add(item);
                }
                return page(list, r);
            });
        }
        s.routes.put("/favorite/createFavoritePoi.php", r -> {
            int me = s.uidOf(r);
            if (me <= 0) {
                return StubServer.fail("请先登录", null);
            }
            JSONObject p = new JSONObject(true);
            p.put("id", l.places.size() + 1);
            p.put("uid", me);
            for (String k : new String[] {"title", "address", "latitude", "longitude", "coord_type"}) {
                p.put(k, r.param(k, ""));
            }
            l.places.add(p);
            return StubServer.ok(null);
        });
        s.routes.put("/favorite/getFavoritePoiLIst.php", r -> {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject p : l.places) {
                if (p.getIntValue("uid") == s.uidOf(r) && !p.getBooleanValue("deleted")) {
                    list.add(0, p);
                }
            }
            return page(list, r);
        });
        s.routes.put("/feed/getFeedList.php", r ->
                page(l.feeds(r.intParam("uid", 0), "user_all".equals(r.param("type"))), r));
        return l;
    }

    // ------------------------------------------------------------ fishers and what they did

    /**
     * Whom uid follows (type 1), who follows uid (2) or both ways (3), the latest follow first.
     */
    List<Integer> follows(int uid, int type) {
        List<Integer> out = new ArrayList<Integer>();
        for (int i = s.follows.size() - 1; i >= 0; i--) {
            JSONObject f = s.follows.get(i);
            int other = -1;
            if (type != 2 && f.getIntValue("uid") == uid) {
                other = f.getIntValue("fuid");
            } else if (type == 2 && f.getIntValue("fuid") == uid) {
                other = f.getIntValue("uid");
            }
            if (other > 0 && !out.contains(other) && (type != 3 || s.follows(other, uid))) {
                out.add(other);
            }
        }
        return out;
    }

    /**
     * What a user did (their diaries and comments), newest first; withFollowed adds the people they
     * follow. Each entry names the item (itemtypeid 3 = diary, as the older comment types).
     */
    List<JSONObject> feeds(int uid, boolean withFollowed) {
        List<Integer> who = new ArrayList<Integer>();
        who.add(uid);
        if (withFollowed) {
            who.addAll(follows(uid, 1));
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject d : s.diaries) {
            if (who.contains(d.getIntValue("uid"))) {
                JSONObject f = feed(d.getIntValue("uid"), "发表了历程", d.getString("title"), "", 3, d.getIntValue("id"),
                        d.getLongValue("diary_dateline"));
                f.getJSONArray("gallery").add(d.getString("cover"));
                out.add(f);
            }
        }
        for (JSONObject c : comments) {
            if (who.contains(c.getIntValue("uid"))) {
                out.add(feed(c.getIntValue("uid"), "发表了评论", itemName(c.getIntValue("itemtypeid"), c.getIntValue("itemid")),
                        c.getString("content"), c.getIntValue("itemtypeid"), c.getIntValue("itemid"), c.getLongValue("dateline")));
            }
        }
        java.util.Collections.sort(out, (a, b) -> Long.compare(b.getLongValue("dateline"), a.getLongValue("dateline")));
        return out;
    }

    JSONObject feed(int uid, String msg, String title, String content, int itemtypeid, int itemid, long dateline) {
        JSONObject u = s.user(uid);
        JSONObject f = new JSONObject(true);
        f.put("uid", uid);
        f.put("nickname", u.getString("nickname"));
        f.put("avatar", u.getString("avatar"));
        f.put("feedtype_msg", msg);
        f.put("title", title);
        f.put("content", content);
        f.put("dateline", dateline);
        f.put("gallery", new JSONArray());
        f.put("itemtypeid", itemtypeid);
        f.put("itemid", itemid);
        return f;
    }

    // ------------------------------------------------------------ what tests and seeds add

    /** A private message from one user to another, as if sent from the app; returns the conversation id. */
    public int sendMessage(int from, int to, String content) {
        synchronized (s) {
            return send(from, to, content);
        }
    }

    /** A comment by uid on an item (parentId 0, or the comment it answers); returns its id. */
    public int addComment(int uid, int itemtypeid, int itemid, int parentId, String content) {
        synchronized (s) {
            JSONObject parent = parentId > 0 ? byId(parentId) : null;
            JSONObject c = new JSONObject(true);
            c.put("id", comments.size() + 1);
            c.put("uid", uid);
            c.put("itemtypeid", itemtypeid);
            c.put("itemid", itemid);
            c.put("parent_id", parent == null ? 0 : parentId);
            c.put("root", parent == null ? comments.size() + 1 : parent.getIntValue("root"));
            c.put("content", content);
            c.put("dateline", StubServer.now());
            comments.add(c);
            return c.getIntValue("id");
        }
    }

    /** The articles a user keeps as favourites, the latest first. */
    public List<Integer> favoriteArticles(int uid) {
        synchronized (s) {
            return s.favoriteIds(uid, 4);
        }
    }

    /** The service's answer to a user's feedback. */
    public void answerFeedback(int uid, String content) {
        synchronized (s) {
            feedback(0, uid, content);
        }
    }

    /** The private messages kept, oldest first. */
    public List<JSONObject> messages() {
        synchronized (s) {
            return new ArrayList<JSONObject>(pms);
        }
    }

    /** The item comments kept, oldest first (a comment's id is its place in this list, from 1). */
    public List<JSONObject> comments() {
        synchronized (s) {
            return new ArrayList<JSONObject>(comments);
        }
    }

    // ------------------------------------------------------------ private messages

    /** Stores the message and returns its conversation, 0 when nobody is signed in, -1 for a bad receiver or text. */
    int send(int from, int to, String content) {
        if (from <= 0) {
            return 0;
        }
        if (to <= 0 || to == from || content.trim().length() == 0) {
            return -1;
        }
        String pair = Math.min(from, to) + ":" + Math.max(from, to);
        Integer plid = plids.get(pair);
        if (plid == null) {
            plid = plids.size() + 1;
            plids.put(pair, plid);
        }
        JSONObject pm = new JSONObject(true);
        pm.put("pmid", pms.size() + 1);
        pm.put("plid", plid);
        pm.put("uid", from);
        pm.put("touid", to);
        pm.put("content", content);
        pm.put("dateline", StubServer.now());
        pm.put("isnew", 1);
        pms.add(pm);
        return plid;
    }

    /** The user's conversations, the latest first, in the old or the /v1 shape. */
    List<JSONObject> conversations(int me, boolean v2) {
        Map<Integer, JSONObject> byPlid = new LinkedHashMap<Integer, JSONObject>();
        for (int i = pms.size() - 1; i >= 0; i--) {
            JSONObject pm = pms.get(i);
            if (pm.getIntValue("uid") != me && pm.getIntValue("touid") != me) {
                continue;
            }
            int plid = pm.getIntValue("plid");
            JSONObject c = byPlid.get(plid);
            if (c == null) {
                int other = pm.getIntValue("uid") == me ? pm.getIntValue("touid") : pm.getIntValue("uid");
                JSONObject user = s.user(other);
                JSONObject sender = s.user(pm.getIntValue("uid"));
                c = new JSONObject(true);
                c.put("plid", plid);
                c.put("from_uid", other);
                c.put("from_nickname", user.getString("nickname"));
                c.put(v2 ? "from_avatar" : "avatar", user.getString("avatar"));
                c.put("newcount", 0);
                c.put("pmcount", 0);
                c.put("lastdateline", pm.getLongValue("dateline"));
                JSONObject last = new JSONObject(true);
                last.put("lastuid", sender.getIntValue("uid"));
                last.put("lastnickname", sender.getString("nickname"));
                last.put("lastsummary", pm.getString("content"));
                c.put("lastmessage", last);
                byPlid.put(plid, c);
            }
            c.put("pmcount", c.getIntValue("pmcount") + 1);
            if (pm.getIntValue("touid") == me && pm.getIntValue("isnew") == 1) {
                c.put("newcount", c.getIntValue("newcount") + 1);
            }
        }
        return new ArrayList<JSONObject>(byPlid.values());
    }

    /** The messages of one of the user's conversations, newest first; reading them marks them read. */
    List<JSONObject> messages(int me, int plid, boolean v2) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject pm : pms) {
            if (pm.getIntValue("plid") == plid && (pm.getIntValue("uid") == me || pm.getIntValue("touid") == me)) {
                JSONObject sender = s.user(pm.getIntValue("uid"));
                JSONObject item = new JSONObject(true);
                item.put("pmid", pm.getIntValue("pmid"));
                item.put("uid", sender.getIntValue("uid"));
                if (!v2) {
                    item.put("nickname", sender.getString("nickname"));
                }
                item.put("avatar", sender.getString("avatar"));
                item.put("content", pm.getString("content"));
                item.put("dateline", pm.getLongValue("dateline"));
                list.add(0, item);
            }
        }
        readConversation(me, plid);
        return list;
    }

    void readConversation(int me, int plid) {
        for (JSONObject pm : pms) {
            if (pm.getIntValue("plid") == plid && pm.getIntValue("touid") == me) {
                pm.put("isnew", 0);
            }
        }
    }

    // ------------------------------------------------------------ comments

    JSONObject byId(int id) {
        return id > 0 && id <= comments.size() ? comments.get(id - 1) : null;
    }

    /** An item's comments, newest first, each with its replies ("relpy") oldest first. */
    List<JSONObject> thread(int type, int id) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject c : comments) {
            if (c.getIntValue("parent_id") == 0 && c.getIntValue("itemtypeid") == type && c.getIntValue("itemid") == id) {
                JSONObject item = comment(c);
                JSONArray replies = new JSONArray();
                for (JSONObject reply : comments) {
                    if (reply.getIntValue("root") == c.getIntValue("id") && reply != c) {
                        replies.add(comment(reply));
                    }
                }
                item.put("relpy", replies);
                list.add(0, item);
            }
        }
        return list;
    }

    int commentCount(int type, int id) {
        int n = 0;
        for (JSONObject c : comments) {
            if (c.getIntValue("itemtypeid") == type && c.getIntValue("itemid") == id) {
                n++;
            }
        }
        return n;
    }

    // ------------------------------------------------------------ articles

    JSONObject article(int id) {
        return id > 0 && id <= articles.size() ? articles.get(id - 1) : null;
    }

    JSONObject articleItem(JSONObject a) {
        JSONObject item = new JSONObject(true);
        item.put("article_id", a.getIntValue("article_id"));
        item.put("title", a.getString("title"));
        item.put("cover", a.getString("cover"));
        item.put("content", a.getString("summary"));
        item.put("count_comment", commentCount(4, a.getIntValue("article_id")));
        return item;
    }

    /**
     * An article by uid; blocks alternate a picture name (served by /stub/img/) and its text; returns
     * its id.
     */
    public int addArticle(int uid, String title, String summary, int cityId, boolean recommend, String... blocks) {
        synchronized (s) {
            JSONObject a = new JSONObject(true);
            a.put("article_id", articles.size() + 1);
            a.put("uid", uid);
            a.put("title", title);
            a.put("summary", summary);
            a.put("city_id", cityId);
            a.put("recommend", recommend);
            a.put("dateline", StubServer.now());
            JSONArray list = new JSONArray();
            for (int i = 0; i + 1 < blocks.length; i += 2) {
                JSONObject b = new JSONObject(true);
                b.put("image_src", blocks[i].length() == 0 ? "" : s.url() + "/stub/img/" + blocks[i]);
                b.put("text", blocks[i + 1]);
                list.add(b);
            }
            a.put("blocks", list);
            a.put("cover", list.isEmpty() ? "" : list.getJSONObject(0).getString("image_src"));
            articles.add(a);
            return a.getIntValue("article_id");
        }
    }

    /** A comment as the lists show it: who wrote it, when and what. */
    JSONObject comment(JSONObject c) {
        JSONObject user = s.user(c.getIntValue("uid"));
        JSONObject item = new JSONObject(true);
        item.put("id", c.getIntValue("id"));
        item.put("uid", c.getIntValue("uid"));
        item.put("nickname", user.getString("nickname"));
        item.put("avatar", user.getString("avatar"));
        item.put("content", c.getString("content"));
        item.put("dateline", c.getString("dateline"));
        return item;
    }

    /** Whether a comment reached the user: on one of their items, or answering one of their comments. */
    boolean receives(int me, JSONObject c) {
        if (me <= 0 || c.getIntValue("uid") == me) {
            return false;
        }
        JSONObject parent = byId(c.getIntValue("parent_id"));
        return (parent != null && parent.getIntValue("uid") == me)
                || owner(c.getIntValue("itemtypeid"), c.getIntValue("itemid")) == me;
    }

    int newComments(int me) {
        long seen = commentsSeen.containsKey(me) ? commentsSeen.get(me) : 0;
        int n = 0;
        for (JSONObject c : comments) {
            if (receives(me, c) && c.getLongValue("dateline") > seen) {
                n++;
            }
        }
        return n;
    }

    /** The owner of a commented item, as far as the server holds it (ponds: type 2, diaries: 3, articles: 4, matches: 20). */
    int owner(int itemtypeid, int itemid) {
        JSONObject item = item(itemtypeid, itemid);
        return item == null ? 0 : item.getIntValue("uid");
    }

    String itemName(int itemtypeid, int itemid) {
        JSONObject item = item(itemtypeid, itemid);
        return item == null ? "" : item.getString(itemtypeid == 2 ? "pond_name" : "title");
    }

    JSONObject item(int itemtypeid, int itemid) {
        if (itemtypeid == 4) {
            return article(itemid);
        }
        if (itemtypeid == 2) {
            return s.older.pond(itemid);
        }
        if (itemtypeid == 20) {
            return OlderRoutes.byId(s.older.matches, itemid);
        }
        if (itemtypeid == 3) {
            for (JSONObject d : s.diaries) {
                if (d.getIntValue("id") == itemid) {
                    return d;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------ feedback

    /** Feedback from uid (0 = the service answering touid) in StubServer's feedback list. */
    void feedback(int uid, int touid, String content) {
        JSONObject f = new JSONObject(true);
        f.put("id", s.feedbacks.size() + 1);
        f.put("uid", uid);
        if (touid > 0) {
            f.put("touid", touid);
        }
        f.put("content", content);
        f.put("contact", "");
        f.put("dateline", StubServer.now());
        s.feedbacks.add(f);
    }

    // ------------------------------------------------------------ replies

    /** An old list reply: {status, total_count, data:[the page]}. */
    static StubServer.Response page(List<JSONObject> all, StubServer.Request r) {
        return OlderRoutes.list(all, r.intParam("page_index", 0));
    }

    /** A /v1 list reply: {status, data:{page_size, total_count, list:[the page]}}. */
    static StubServer.Response v2Page(List<JSONObject> all, StubServer.Request r) {
        return StubServer.ok(StubServer.listPage(null, all.size(), StubServer.page(all, r.intParam("page_index", 0))));
    }
}
