// Stand-in for the community part of the app's backend API server: posts (mblogs) with their likes
// and comments, reports, follows, the news detail, search and tags, and the ponds a user has used.
// Every reply is computed from what StubServer holds (seed.json and what the app sent).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class CommunityRoutes {

    /** Item types whose comments are kept here: posts and news. */
    static final int POST = 40;
    static final int NEWS = 27;

    final StubServer s;
    /** Followed news tags: {uid, tagid}. */
    final List<JSONObject> tagFollows = new ArrayList<JSONObject>();

    private CommunityRoutes(StubServer s) {
        this.s = s;
    }

    static void add(StubServer s) {
        CommunityRoutes c = new CommunityRoutes(s);
        s.routes.put("/v1/mblog/getMblogList", r -> c.mblogList(r));
        s.routes.put("/v1/mblog/getMblogInfo", r -> {
            JSONObject m = s.mblog(r.intParam("mblog_id", 0));
            return m == null ? StubServer.fail("该微帖已被删除", new JSONObject()) : StubServer.ok(s.mblogItem(m, s.uidOf(r)));
        });
        s.routes.put("/v1/mblog/createMblog", r -> c.createMblog(r));
        s.routes.put("/v1/mblog/deleteMblog", r -> {
            JSONObject m = s.mblog(r.intParam("mblog_id", 0));
            if (m == null || m.getIntValue("uid") != s.uidOf(r)) {
                return StubServer.fail(m == null ? "该微帖已被删除" : "只能删除自己的微帖", new JSONObject());
            }
            s.mblogs.remove(m);
            return StubServer.ok(new JSONObject());
        });
        s.routes.put("/v1/mblog/createLikeMblog", r -> c.like(r, true));
        s.routes.put("/v1/mblog/deleteLikeMblog", r -> c.like(r, false));
        s.routes.put("/v1/mblog/getLikeMblogMemberList", r -> c.likers(r));
        c.chain("/v1/comment/sendComment", r -> c.sendComment(r));
        c.chain("/v1/comment/deleteComment", r -> c.deleteComment(r));
        s.routes.put("/v1/common/createReportSpam", r -> c.report(r));
        s.routes.put("/v1/diaodian/getUsedPondList", r -> c.usedPonds(r));
        s.routes.put("/v1/news/searchNewsList", r -> c.searchNews(r));
        s.routes.put("/v1/news/getNewsInfo", r -> c.newsInfo(r));
        s.routes.put("/v1/news/getNewsRelatedList", r -> c.relatedNews(r));
        s.routes.put("/v1/news/getNewsByTagList", r -> c.tagNews(r));
        s.routes.put("/v1/tag/getTagInfo", r -> c.tagInfo(r));
        s.routes.put("/v1/tag/createFollowTag", r -> c.followTag(r, true));
        s.routes.put("/v1/tag/deleteFollowTag", r -> c.followTag(r, false));
    }

    /** Sending and deleting comments on posts and news (which count them) are answered here; other item types go to the route held before. */
    private void chain(String path, StubServer.Route mine) {
        StubServer.Route before = s.routes.get(path);
        s.routes.put(path, r -> {
            int type = r.intParam("itemtypeid", 0);
            if (type == POST || type == NEWS || before == null) {
                return mine.handle(r);
            }
            return before.handle(r);
        });
    }

    static StubServer.Response needLogin() {
        return StubServer.fail("请先登录", new JSONObject());
    }

    // ---------------------------------------------------------------- posts

    /** type "itemtype": the posts at one place (itemid, itemtypeid); otherwise all posts. Newest first. */
    StubServer.Response mblogList(StubServer.Request r) {
        boolean byPlace = "itemtype".equals(r.param("type"));
        List<JSONObject> candidates = new ArrayList<JSONObject>();
        for (JSONObject m : s.mblogs) {
            if (!byPlace || (m.getString("itemid").equals(r.param("itemid", "")) && m.getString("itemtypeid").equals(r.param("itemtypeid", "")))) {
                candidates.add(m);
            }
        }
        JSONObject data = s.postPage(r, candidates);
        int lastRefresh = r.intParam("last_refresh", 0);
        int newCount = 0;
        for (JSONObject m : candidates) {
            if (r.intParam("page_index", 0) == 0 && lastRefresh > 0 && m.getIntValue("id") > lastRefresh) {
                newCount++;
            }
        }
        data.put("new_count", newCount);
        return StubServer.ok(data);
    }

    /** A new post of the signed-in user; the place "不显示" means none, pictures are upload keys. */
    StubServer.Response createMblog(StubServer.Request r) {
        int uid = s.uidOf(r);
        if (uid <= 0) {
            return needLogin();
        }
        String text = r.param("text", "").trim();
        if (text.length() == 0) {
            return StubServer.fail("请输入您的微贴", new JSONObject());
        }
        String itemname = r.param("itemname", "");
        int pondId = r.intParam("itemtypeid", 0) == 2 ? r.intParam("itemid", 0) : 0;
        JSONArray keys = new JSONArray();
        for (String key : r.param("images", "").split(",")) {
            keys.add(key);
        }
        int id = s.storeMblog(uid, text, pondId, "不显示".equals(itemname) ? "" : itemname,
                parse(r.param("longitude")), parse(r.param("latitude")), StubServer.now(), s.mblogImages(keys));
        JSONObject data = new JSONObject(true);
        data.put("mblog_id", id);
        return StubServer.ok(data);
    }

    static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    StubServer.Response like(StubServer.Request r, boolean like) {
        int uid = s.uidOf(r);
        JSONObject m = s.mblog(r.intParam("mblog_id", 0));
        if (uid <= 0) {
            return needLogin();
        }
        if (m == null) {
            return StubServer.fail("该微帖已被删除", new JSONObject());
        }
        if (like) {
            StubServer.addLiker(m, uid);
        } else {
            m.getJSONArray("likers").remove(StubServer.liker(m, uid));
        }
        return StubServer.ok(new JSONObject());
    }

    /** Who liked a post, newest first; begin_value is the number of likes when the first page was asked for. */
    StubServer.Response likers(StubServer.Request r) {
        JSONObject m = s.mblog(r.intParam("mblog_id", 0));
        if (m == null) {
            return StubServer.fail("该微帖已被删除", new JSONObject());
        }
        JSONArray likers = m.getJSONArray("likers");
        int begin = r.intParam("begin_value", 0) > 0 ? r.intParam("begin_value", 0) : likers.size();
        List<JSONObject> newestFirst = new ArrayList<JSONObject>();
        for (int i = Math.min(begin, likers.size()) - 1; i >= 0; i--) {
            newestFirst.add(likers.getJSONObject(i));
        }
        int me = s.uidOf(r);
        JSONArray list = new JSONArray();
        for (JSONObject like : StubServer.page(newestFirst, r.intParam("page_index", 0))) {
            JSONObject u = s.user(like.getIntValue("uid"));
            JSONObject item = new JSONObject(true);
            item.put("uid", u.getIntValue("uid"));
            item.put("nickname", u.getString("nickname"));
            item.put("avatar", u.getString("avatar"));
            item.put("dateline", like.getLongValue("dateline"));
            item.put("isfollow", s.follows(me, u.getIntValue("uid")) ? 1 : 0);
            list.add(item);
        }
        return StubServer.ok(StubServer.listPage(begin, newestFirst.size(), list));
    }

    // ---------------------------------------------------------------- comments

    /** The post or news item commented on, or null when there is none. */
    JSONObject commented(int itemtypeid, int itemid) {
        if (itemtypeid == POST) {
            return s.mblog(itemid);
        }
        for (JSONObject n : s.news) {
            if (itemtypeid == NEWS && n.getIntValue("id") == itemid) {
                return n;
            }
        }
        return null;
    }

    /** A comment, or a reply to the comment parent_id, by the signed-in user; counted on its post or news item. */
    StubServer.Response sendComment(StubServer.Request r) {
        int uid = s.uidOf(r);
        int type = r.intParam("itemtypeid", 0);
        JSONObject item = commented(type, r.intParam("itemid", 0));
        String content = r.param("content", "").trim();
        if (uid <= 0) {
            return needLogin();
        }
        if (item == null) {
            return StubServer.fail(type == POST ? "该微帖已被删除" : "该资讯不存在", new JSONObject());
        }
        if (content.length() == 0) {
            return StubServer.fail("评论内容不能为空", new JSONObject());
        }
        JSONObject c = DiaryRoutes.addComment(s, uid, type, r.intParam("itemid", 0), r.intParam("parent_id", 0), content);
        String count = type == POST ? "comments" : "countcomment";
        item.put(count, item.getIntValue(count) + 1);
        JSONObject data = new JSONObject(true);
        data.put("id", c.getIntValue("id"));
        return StubServer.ok(data);
    }

    StubServer.Response deleteComment(StubServer.Request r) {
        JSONObject c = DiaryRoutes.comment(s, r.intParam("id", 0));
        if (c == null || c.getIntValue("uid") != s.uidOf(r)) {
            return StubServer.fail(c == null ? "该评论已被删除" : "只能删除自己的评论", new JSONObject());
        }
        s.comments.remove(c);
        JSONObject item = commented(c.getIntValue("itemtypeid"), c.getIntValue("itemid"));
        String count = c.getIntValue("itemtypeid") == POST ? "comments" : "countcomment";
        if (item != null) {
            item.put(count, Math.max(0, item.getIntValue(count) - 1));
        }
        return StubServer.ok(new JSONObject());
    }

    // ---------------------------------------------------------------- reports

    /** typeid: 1 post, 2 comment, 3 user, 4 diary, 5 pond, 6 chat user. */
    StubServer.Response report(StubServer.Request r) {
        int uid = s.uidOf(r);
        int typeid = r.intParam("typeid", 0);
        if (uid <= 0) {
            return needLogin();
        }
        if (typeid < 1 || typeid > 6) {
            return StubServer.fail("举报类型错误", new JSONObject());
        }
        if (r.param("content", "").trim().length() == 0) {
            return StubServer.fail("请输入您举报的原因", new JSONObject());
        }
        JSONObject report = new JSONObject(true);
        report.put("uid", uid);
        report.put("typeid", typeid);
        report.put("itemid", r.intParam("itemid", 0));
        report.put("content", r.param("content").trim());
        report.put("dateline", StubServer.now());
        s.reports.add(report);
        return StubServer.ok(new JSONObject());
    }

    /**
     * The ponds the signed-in user has used: first those posted at (newest use first, or nearest first
     * to the given point with type lbs; -1000 when there is no fix), then those bound in diaries; with
     * type search, those whose name holds q.
     */
    StubServer.Response usedPonds(StubServer.Request r) {
        int uid = s.uidOf(r);
        final double lng = parse(r.param("longitude"));
        final double lat = parse(r.param("latitude"));
        boolean search = "search".equals(r.param("type"));
        List<JSONObject> ponds = new ArrayList<JSONObject>();
        List<String> seen = new ArrayList<String>();
        for (int i = s.mblogs.size() - 1; i >= 0; i--) {
            JSONObject m = s.mblogs.get(i);
            if (m.getIntValue("uid") != uid || !"2".equals(m.getString("itemtypeid")) || seen.contains(m.getString("itemid"))
                    || (search && !m.getString("itemname").contains(r.param("q", "")))) {
                continue;
            }
            seen.add(m.getString("itemid"));
            JSONObject pond = new JSONObject(true);
            pond.put("pond_id", m.getIntValue("itemid"));
            pond.put("title", m.getString("itemname"));
            pond.put("address", "");
            pond.put("gcj02_lng", m.getDoubleValue("longitude"));
            pond.put("gcj02_lat", m.getDoubleValue("latitude"));
            pond.put("distance", (int) StubServer.metres(lat, lng, m.getDoubleValue("latitude"), m.getDoubleValue("longitude")));
            ponds.add(pond);
        }
        if (!search && lat > -1000) {
            Collections.sort(ponds, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return a.getIntValue("distance") - b.getIntValue("distance");
                }
            });
        }
        for (JSONObject pond : DiaryRoutes.usedPlaceItems(s, r, DiaryRoutes.POND, "pond_id")) {
            if (!seen.contains(pond.getString("pond_id"))) {
                ponds.add(pond);
            }
        }
        JSONArray list = new JSONArray();
        list.addAll(StubServer.page(ponds, r.intParam("page_index", 0)));
        return StubServer.ok(StubServer.listPage(null, ponds.size(), list));
    }

    // ---------------------------------------------------------------- news and tags

    JSONObject news(int id) {
        return commented(NEWS, id);
    }

    /** A news list page over the given news: {begin_value, page_size, total_count, list}. */
    StubServer.Response newsPage(StubServer.Request r, List<JSONObject> candidates) {
        StubServer.sortNewestFirst(candidates);
        int begin = StubServer.beginValue(r, candidates);
        List<JSONObject> upToBegin = StubServer.upTo(candidates, begin);
        JSONArray list = new JSONArray();
        for (JSONObject n : StubServer.page(upToBegin, r.intParam("page_index", 0))) {
            list.add(StubServer.newsItem(n));
        }
        return StubServer.ok(StubServer.listPage(begin, upToBegin.size(), list));
    }

    /** The news whose title holds every word of q. */
    StubServer.Response searchNews(StubServer.Request r) {
        String[] words = r.param("q", "").trim().split("\\s+");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject n : s.news) {
            boolean all = words[0].length() > 0;
            for (String w : words) {
                all &= n.getString("title").contains(w);
            }
            if (all) {
                found.add(n);
            }
        }
        return newsPage(r, found);
    }

    /** The news sharing a tag with the given one, or else of its type. */
    StubServer.Response relatedNews(StubServer.Request r) {
        JSONObject of = news(r.intParam("id", 0));
        if (of == null) {
            return StubServer.fail("该资讯不存在", new JSONObject());
        }
        List<JSONObject> sameTag = new ArrayList<JSONObject>();
        List<JSONObject> sameType = new ArrayList<JSONObject>();
        for (JSONObject n : s.news) {
            if (n == of) {
                continue;
            }
            if (!Collections.disjoint(n.getJSONArray("tags"), of.getJSONArray("tags"))) {
                sameTag.add(n);
            }
            if (n.getIntValue("type_id") == of.getIntValue("type_id")) {
                sameType.add(n);
            }
        }
        return newsPage(r, sameTag.isEmpty() ? sameType : sameTag);
    }

    StubServer.Response tagNews(StubServer.Request r) {
        List<JSONObject> tagged = new ArrayList<JSONObject>();
        for (JSONObject n : s.news) {
            if (n.getJSONArray("tags").contains(r.param("tagname", ""))) {
                tagged.add(n);
            }
        }
        return newsPage(r, tagged);
    }

    /** A news article seen by the signed-in user; each view counts as a click. */
    StubServer.Response newsInfo(StubServer.Request r) {
        JSONObject n = news(r.intParam("id", 0));
        if (n == null) {
            return StubServer.fail("该资讯不存在", new JSONObject());
        }
        n.put("clicks", n.getIntValue("clicks") + 1);
        int uid = s.uidOf(r);
        JSONObject data = new JSONObject(true);
        for (String k : new String[] {"title", "content", "countcomment", "clicks", "coverimg", "description"}) {
            data.put(k, n.get(k));
        }
        data.put("dateline", String.valueOf(n.getLongValue("dateline")));
        data.put("webview_url", s.url() + "/app/news/view/" + n.getIntValue("id"));
        data.put("share_url", s.url() + "/app/news/view/" + n.getIntValue("id"));
        JSONArray tags = new JSONArray();
        for (Object name : n.getJSONArray("tags")) {
            JSONObject t = tag(String.valueOf(name));
            JSONObject item = new JSONObject(true);
            item.put("tagid", t == null ? "0" : t.getString("tagid"));
            item.put("tagname", name);
            item.put("cover", t == null ? "" : t.getString("cover"));
            item.put("follow_enable", t == null ? "0" : String.valueOf(t.getIntValue("follow_enable")));
            item.put("is_follow", t != null && tagFollow(uid, t.getIntValue("tagid")) != null ? 1 : 0);
            tags.add(item);
        }
        data.put("tags", tags);
        return StubServer.ok(data);
    }

    JSONObject tag(String tagname) {
        for (JSONObject t : s.newsTags) {
            if (t.getString("tagname").equals(tagname)) {
                return t;
            }
        }
        return null;
    }

    JSONObject tagFollow(int uid, int tagid) {
        for (JSONObject f : tagFollows) {
            if (f.getIntValue("uid") == uid && f.getIntValue("tagid") == tagid) {
                return f;
            }
        }
        return null;
    }

    StubServer.Response tagInfo(StubServer.Request r) {
        JSONObject t = tag(r.param("tagname", ""));
        if (t == null) {
            return StubServer.fail("该标签不存在", new JSONObject());
        }
        int fans = 0;
        for (JSONObject f : tagFollows) {
            if (f.getIntValue("tagid") == t.getIntValue("tagid")) {
                fans++;
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("tagid", t.getString("tagid"));
        data.put("tagname", t.getString("tagname"));
        data.put("cover", t.getString("cover"));
        data.put("content", t.getString("content"));
        data.put("share_url", s.url() + "/app/news/tag/" + StubServer.enc(t.getString("tagname")));
        data.put("compere_uid", t.getIntValue("compere_uid"));
        data.put("fans_count", fans);
        data.put("is_follow", tagFollow(s.uidOf(r), t.getIntValue("tagid")) == null ? 0 : 1);
        return StubServer.ok(data);
    }

    StubServer.Response followTag(StubServer.Request r, boolean follow) {
        int uid = s.uidOf(r);
        int tagid = r.intParam("tagid", 0);
        if (uid <= 0) {
            return needLogin();
        }
        boolean known = false;
        for (JSONObject t : s.newsTags) {
            known |= t.getIntValue("tagid") == tagid;
        }
        if (!known) {
            return StubServer.fail("该标签不存在", new JSONObject());
        }
        tagFollows.remove(tagFollow(uid, tagid));
        if (follow) {
            JSONObject f = new JSONObject(true);
            f.put("uid", uid);
            f.put("tagid", tagid);
            tagFollows.add(f);
        }
        return StubServer.ok(new JSONObject());
    }
}
