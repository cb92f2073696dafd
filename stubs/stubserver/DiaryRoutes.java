// Stand-in for the app's backend API server, fishing diaries part: diaries synced node by node with
// their places (/v1/diary/sync*), reading them (getDiaryInfo, getEditDiaryInfo, the user lists),
// node likes, comments (/v1/comment/*, kept per item type and id), the places a user has used in
// diaries (used ponds and shops), and the Qiniu upload service: a multipart POST to /stub/qiniu
// stores the file under its key and GET /stub/qiniu/<key> serves it back. Every reply is computed
// from what the server holds (StubServer's collections, seeded from seed.json).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class DiaryRoutes {

    static final int DIARY = 28;
    static final int NODE = 29;
    static final int POND = 2;
    static final int SHOP = 11;

    static void add(StubServer s) {
        s.routes.put("/v1/diary/syncDiary", r -> syncDiary(s, r));
        s.routes.put("/v1/diary/syncDiaryLocation", r -> syncPlace(s, r));
        s.routes.put("/v1/diary/syncDiaryNode", r -> syncNode(s, r));
        s.routes.put("/v1/diary/getUserDiaryList", r -> userDiaries(s, r, false));
        s.routes.put("/v1/diary/getUserCommentDiaryList", r -> userDiaries(s, r, true));
        s.routes.put("/v1/diary/getDiaryInfo", r -> diaryInfo(s, r, false));
        s.routes.put("/v1/diary/getEditDiaryInfo", r -> diaryInfo(s, r, true));
        s.routes.put("/v1/diary/getDiaryLikeList", r -> {
            JSONArray liked = new JSONArray();
            for (JSONObject node : nodesOf(s, r.intParam("diary_id", 0))) {
                if (like(s, s.uidOf(r), node.getIntValue("id")) != null) {
                    JSONObject item = new JSONObject(true);
                    item.put("node_id", node.getIntValue("id"));
                    liked.add(item);
                }
            }
            return StubServer.ok(liked);
        });
        s.routes.put("/v1/diary/saveLikeDiaryNodeLog", r -> likeNode(s, r, true));
        s.routes.put("/v1/diary/deleteLikeDiaryNodeLog", r -> likeNode(s, r, false));
        s.routes.put("/v1/diary/saveShareDiaryLog", r -> {
            JSONObject d = diary(s, r.intParam("diary_id", 0));
            if (d == null) {
                return StubServer.fail("历程不存在", new JSONObject());
            }
            d.put("shares", d.getIntValue("shares") + 1);
            return StubServer.ok(new JSONObject());
        });
        s.routes.put("/v1/comment/getDiaryCommentList", r -> comments(s, r, DIARY, r.intParam("diary_id", 0)));
        s.routes.put("/v1/comment/getDiaryNodeCommentList", r -> comments(s, r, NODE, r.intParam("node_id", 0)));
        s.routes.put("/v1/comment/getCommentList", r -> comments(s, r, r.intParam("itemtypeid", 0), r.intParam("itemid", 0)));
        s.routes.put("/v1/comment/sendComment", r -> sendComment(s, r));
        s.routes.put("/v1/shop/getUsedShopList", r -> usedPlaces(s, r, SHOP, "shop_id"));
        s.server.createContext("/stub/qiniu", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                qiniu(s, exchange);
            }
        });
    }

    /** Seed: "diary_places" and "diary_nodes" (each naming its "diary_id") and "comments". */
    static void seed(StubServer s, JSONObject seed) {
        for (Object o : StubServer.array(seed, "diary_places")) {
            s.diaryPlaces.add((JSONObject) o);
        }
        for (Object o : StubServer.array(seed, "diary_nodes")) {
            s.diaryNodes.add((JSONObject) o);
        }
        for (JSONObject d : s.diaries) {
            countImages(s, d);
        }
        JSONArray seedComments = StubServer.array(seed, "comments");
        for (int i = 0; i < seedComments.size(); i++) {
            JSONObject c = seedComments.getJSONObject(i);
            addComment(s, c.getIntValue("uid"), c.getIntValue("itemtypeid"), c.getIntValue("itemid"),
                    c.getIntValue("parentid"), c.getString("content")).put("dateline",
                    StubServer.now() - (seedComments.size() - i) * 600L);
        }
    }

    // ---------------------------------------------------------------- sync

    static StubServer.Response syncDiary(StubServer s, StubServer.Request r) {
        int uid = s.uidOf(r);
        if (uid <= 0) {
            return StubServer.fail("请先登录", new JSONObject());
        }
        String operate = r.param("operate", "");
        JSONObject d;
        if ("create".equals(operate)) {
            if (r.param("title", "").trim().isEmpty()) {
                return StubServer.fail("请输入历程标题", new JSONObject());
            }
            JSONObject fields = new JSONObject(true);
            fields.put("uid", uid);
            fields.put("nickname", s.user(uid).getString("nickname"));
            fields.put("title", r.param("title"));
            fields.put("diary_dateline", r.intParam("diary_dateline", (int) StubServer.now()));
            d = diary(s, s.storeDiary(fields));
            d.put("avatar", s.user(uid).getString("avatar"));
        } else {
            d = diary(s, r.intParam("diary_id", 0));
            if (d == null || d.getIntValue("uid") != uid) {
                return StubServer.fail("历程不存在", new JSONObject());
            }
            if ("delete".equals(operate)) {
                deleteDiary(s, d);
                return StubServer.ok(idData("diary_id", d.getIntValue("id")));
            }
            if (r.param("title", "").trim().isEmpty()) {
                return StubServer.fail("请输入历程标题", new JSONObject());
            }
            d.put("title", r.param("title"));
            d.put("diary_dateline", r.intParam("diary_dateline", d.getIntValue("diary_dateline")));
        }
        String cover = r.param("cover", "");
        d.put("cover_key", cover);
        d.put("cover", imageUrl(s, cover));
        d.put("share_url", s.url() + "/stub/page/diary-" + d.getIntValue("id"));
        return StubServer.ok(idData("diary_id", d.getIntValue("id")));
    }

    static StubServer.Response syncPlace(StubServer s, StubServer.Request r) {
        JSONObject d = ownDiary(s, r);
        if (d == null) {
            return StubServer.fail("历程不存在", new JSONObject());
        }
        if ("delete".equals(r.param("operate"))) {
            JSONObject place = place(s, d.getIntValue("id"), r.intParam("loc_id", 0));
            if (place == null) {
                return StubServer.fail("钓点不存在", new JSONObject());
            }
            s.diaryPlaces.remove(place);
            for (JSONObject node : nodesOf(s, d.getIntValue("id"))) {
                if (node.getIntValue("loc_id") == place.getIntValue("id")) {
                    node.put("loc_id", 0);
                }
            }
            return StubServer.ok(idData("loc_id", place.getIntValue("id")));
        }
        if (r.param("title", "").trim().isEmpty()) {
            return StubServer.fail("请输入钓点名称", new JSONObject());
        }
        JSONObject place = new JSONObject(true);
        place.put("id", nextId(s.diaryPlaces));
        place.put("diary_id", d.getIntValue("id"));
        place.put("title", r.param("title"));
        place.put("itemtypeid", r.intParam("itemtypeid", 0));
        place.put("itemid", r.intParam("itemid", 0));
        place.put("bd09_lng", Double.parseDouble(r.param("longitude", "0")));
        place.put("bd09_lat", Double.parseDouble(r.param("latitude", "0")));
        s.diaryPlaces.add(place);
        return StubServer.ok(idData("loc_id", place.getIntValue("id")));
    }

    static StubServer.Response syncNode(StubServer s, StubServer.Request r) {
        JSONObject d = ownDiary(s, r);
        if (d == null) {
            return StubServer.fail("历程不存在", new JSONObject());
        }
        String operate = r.param("operate", "");
        JSONObject node = null;
        if (!"create".equals(operate)) {
            for (JSONObject n : nodesOf(s, d.getIntValue("id"))) {
                if (n.getIntValue("id") == r.intParam("node_id", 0)) {
                    node = n;
                }
            }
            if (node == null) {
                return StubServer.fail("节点不存在", new JSONObject());
            }
        }
        if ("delete".equals(operate)) {
            s.diaryNodes.remove(node);
            removeLikesAndComments(s, node.getIntValue("id"));
        } else {
            int type = r.intParam("node_type", 0);
            String image = r.param("image", "");
            if (type == 2 ? image.isEmpty() || imageSize(s, image) == null : type != 1) {
                return StubServer.fail("图片上传失败", new JSONObject());
            }
            if (node == null) {
                node = new JSONObject(true);
                node.put("id", nextId(s.diaryNodes));
                node.put("diary_id", d.getIntValue("id"));
                s.diaryNodes.add(node);
            }
            node.put("orders", r.intParam("orders", 0));
            node.put("node_type", type);
            node.put("text", r.param("text", ""));
            node.put("image", type == 2 ? image : "");
            node.put("loc_id", place(s, d.getIntValue("id"), r.intParam("loc_id", 0)) == null ? 0 : r.intParam("loc_id", 0));
            node.put("node_dateline", r.intParam("node_dateline", 0));
        }
        countImages(s, d);
        return StubServer.ok(idData("node_id", node.getIntValue("id")));
    }

    static void deleteDiary(StubServer s, JSONObject d) {
        int id = d.getIntValue("id");
        for (JSONObject node : nodesOf(s, id)) {
            s.diaryNodes.remove(node);
            removeLikesAndComments(s, node.getIntValue("id"));
        }
        s.diaryPlaces.removeAll(placesOf(s, id));
        s.comments.removeAll(commentsOn(s, DIARY, id));
        s.diaries.remove(d);
    }

    static void removeLikesAndComments(StubServer s, int nodeId) {
        for (Iterator<JSONObject> it = s.nodeLikes.iterator(); it.hasNext();) {
            if (it.next().getIntValue("node_id") == nodeId) {
                it.remove();
            }
        }
        s.comments.removeAll(commentsOn(s, NODE, nodeId));
    }

    // ---------------------------------------------------------------- reading

    static StubServer.Response userDiaries(StubServer s, StubServer.Request r, boolean commented) {
        int uid = r.intParam("uid", 0);
        List<JSONObject> candidates = new ArrayList<JSONObject>();
        for (JSONObject d : s.diaries) {
            if (commented ? hasCommented(s, uid, d) : d.getIntValue("uid") == uid) {
                candidates.add(d);
            }
        }
        StubServer.sortNewestFirst(candidates);
        int begin = StubServer.beginValue(r, candidates);
        List<JSONObject> upToBegin = StubServer.upTo(candidates, begin);
        JSONArray list = new JSONArray();
        for (JSONObject d : StubServer.page(upToBegin, r.intParam("page_index", 0))) {
            JSONObject item = new JSONObject(true);
            for (String k : new String[] {"id", "title", "cover", "diary_dateline"}) {
                item.put(k, d.get(k));
            }
            item.put("clicks", d.getIntValue("clicks"));
            item.put("comments", commentsOn(s, DIARY, d.getIntValue("id")).size());
            int likes = 0;
            for (JSONObject node : nodesOf(s, d.getIntValue("id"))) {
                likes += likes(s, node.getIntValue("id"));
            }
            item.put("likes", likes);
            list.add(item);
        }
        return StubServer.ok(StubServer.listPage(begin, upToBegin.size(), list));
    }

    static boolean hasCommented(StubServer s, int uid, JSONObject d) {
        for (JSONObject c : s.comments) {
            if (c.getIntValue("uid") != uid) {
                continue;
            }
            if (c.getIntValue("itemtypeid") == DIARY && c.getIntValue("itemid") == d.getIntValue("id")) {
                return true;
            }
            for (JSONObject node : nodesOf(s, d.getIntValue("id"))) {
                if (c.getIntValue("itemtypeid") == NODE && c.getIntValue("itemid") == node.getIntValue("id")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The reader's view (counts a click), or with edit the writer's (own diary only, with the image keys). */
    static StubServer.Response diaryInfo(StubServer s, StubServer.Request r, boolean edit) {
        JSONObject d = diary(s, r.intParam("diary_id", 0));
        if (d == null || edit && d.getIntValue("uid") != s.uidOf(r)) {
            return StubServer.fail("历程不存在", new JSONObject());
        }
        int id = d.getIntValue("id");
        JSONObject data = new JSONObject(true);
        String[] keys = edit ? new String[] {"id", "uid", "title", "cover", "cover_key", "share_url", "diary_dateline"}
                : new String[] {"id", "uid", "nickname", "avatar", "title", "cover", "diary_dateline", "share_url",
                        "levelid", "img_count"};
        for (String k : keys) {
            data.put(k, d.get(k));
        }
        if (!edit) {
            d.put("clicks", d.getIntValue("clicks") + 1);
            data.put("comments", commentsOn(s, DIARY, id).size());
        }
        JSONArray nodes = new JSONArray();
        for (JSONObject n : nodesOf(s, id)) {
            JSONObject item = new JSONObject(true);
            String image = n.getString("image");
            item.put("id", n.getIntValue("id"));
            item.put("node_type", n.getIntValue("node_type"));
            item.put("text", n.getString("text"));
            item.put("image", imageUrl(s, image));
            item.put("loc_id", n.getIntValue("loc_id"));
            if (edit) {
                item.put("orders", n.getIntValue("orders"));
                item.put("image2", imageUrl(s, image));
                item.put("image_key", image);
            } else {
                item.put("node_dateline", n.getIntValue("node_dateline"));
                item.put("comments", commentsOn(s, NODE, n.getIntValue("id")).size());
                item.put("likes", likes(s, n.getIntValue("id")));
                int[] size = imageSize(s, image);
                item.put("width", size == null ? 0 : size[0]);
                item.put("height", size == null ? 0 : size[1]);
            }
            nodes.add(item);
        }
        data.put("nodelist", nodes);
        JSONArray places = new JSONArray();
        for (JSONObject p : placesOf(s, id)) {
            JSONObject item = new JSONObject(true);
            for (String k : new String[] {"id", "title", "itemid", "itemtypeid", "bd09_lng", "bd09_lat"}) {
                item.put(k, p.get(k));
            }
            places.add(item);
        }
        data.put("location", places);
        return StubServer.ok(data);
    }

    static StubServer.Response likeNode(StubServer s, StubServer.Request r, boolean like) {
        int uid = s.uidOf(r);
        if (uid <= 0) {
            return StubServer.fail("请先登录", new JSONObject());
        }
        int nodeId = r.intParam("node_id", 0);
        JSONObject node = null;
        for (JSONObject n : s.diaryNodes) {
            if (n.getIntValue("id") == nodeId) {
                node = n;
            }
        }
        if (node == null && !s.older.isPicture(nodeId)) {
            return StubServer.fail("节点不存在", new JSONObject());
        }
        JSONObject existing = like(s, uid, nodeId);
        if (like && existing == null) {
            JSONObject l = new JSONObject(true);
            l.put("uid", uid);
            l.put("node_id", nodeId);
            s.nodeLikes.add(l);
        } else if (!like) {
            s.nodeLikes.remove(existing);
        }
        return StubServer.ok(new JSONObject());
    }

    // ---------------------------------------------------------------- comments

    static StubServer.Response comments(StubServer s, StubServer.Request r, int itemtypeid, int itemid) {
        List<JSONObject> candidates = commentsOn(s, itemtypeid, itemid);
        StubServer.sortNewestFirst(candidates);
        int begin = StubServer.beginValue(r, candidates);
        List<JSONObject> upToBegin = StubServer.upTo(candidates, begin);
        JSONArray list = new JSONArray();
        for (JSONObject c : StubServer.page(upToBegin, r.intParam("page_index", 0))) {
            JSONObject item = new JSONObject(true);
            JSONObject author = s.user(c.getIntValue("uid"));
            item.put("id", c.getIntValue("id"));
            item.put("uid", c.getIntValue("uid"));
            item.put("nickname", author.getString("nickname"));
            item.put("avatar", author.getString("avatar"));
            item.put("touid", c.getIntValue("touid"));
            item.put("tonickname", c.getIntValue("touid") > 0 ? s.user(c.getIntValue("touid")).getString("nickname") : "");
            item.put("parentid", c.getIntValue("parentid"));
            item.put("content", c.getString("content"));
            item.put("dateline", c.getLongValue("dateline"));
            list.add(item);
        }
        return StubServer.ok(StubServer.listPage(begin, upToBegin.size(), list));
    }

    static StubServer.Response sendComment(StubServer s, StubServer.Request r) {
        int uid = s.uidOf(r);
        if (uid <= 0) {
            return StubServer.fail("请先登录", new JSONObject());
        }
        String content = r.param("content", "").trim();
        if (content.isEmpty()) {
            return StubServer.fail("请输入评论内容", new JSONObject());
        }
        int itemtypeid = r.intParam("itemtypeid", 0);
        int itemid = r.intParam("itemid", 0);
        int parentId = r.intParam("parent_id", 0);
        if (parentId > 0 && comment(s, parentId) == null) {
            return StubServer.fail("评论不存在", new JSONObject());
        }
        if (itemtypeid == DIARY && diary(s, itemid) == null) {
            return StubServer.fail("历程不存在", new JSONObject());
        }
        JSONObject c = addComment(s, uid, itemtypeid, itemid, parentId, content);
        return StubServer.ok(idData("id", c.getIntValue("id")));
    }

    static JSONObject addComment(StubServer s, int uid, int itemtypeid, int itemid, int parentId, String content) {
        JSONObject parent = comment(s, parentId);
        JSONObject c = new JSONObject(true);
        c.put("id", nextId(s.comments));
        c.put("uid", uid);
        c.put("itemtypeid", itemtypeid);
        c.put("itemid", itemid);
        c.put("parentid", parent == null ? 0 : parentId);
        c.put("touid", parent == null ? 0 : parent.getIntValue("uid"));
        c.put("content", content);
        c.put("dateline", StubServer.now());
        s.comments.add(c);
        return c;
    }

    static JSONObject comment(StubServer s, int id) {
        for (JSONObject c : s.comments) {
            if (c.getIntValue("id") == id) {
                return c;
            }
        }
        return null;
    }

    static List<JSONObject> commentsOn(StubServer s, int itemtypeid, int itemid) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject c : s.comments) {
            if (c.getIntValue("itemtypeid") == itemtypeid && c.getIntValue("itemid") == itemid) {
                found.add(c);
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- used places

    /** Ponds (or shops) the signed-in user has put in diaries, latest first, nearest distance from the fix sent. */
    static StubServer.Response usedPlaces(StubServer s, StubServer.Request r, int itemtypeid, String idKey) {
        List<JSONObject> used = usedPlaceItems(s, r, itemtypeid, idKey);
        JSONArray list = new JSONArray();
        list.addAll(StubServer.page(used, r.intParam("page_index", 0)));
        return StubServer.ok(StubServer.listPage(null, used.size(), list));
    }

    /** The places of one type that the user bound in diaries, newest first (searched by q with type search). */
    static List<JSONObject> usedPlaceItems(StubServer s, StubServer.Request r, int itemtypeid, String idKey) {
        int uid = s.uidOf(r);
        Map<Integer, JSONObject> byItem = new LinkedHashMap<Integer, JSONObject>();
        List<JSONObject> places = new ArrayList<JSONObject>(s.diaryPlaces);
        StubServer.sortNewestFirst(places);
        String q = "search".equals(r.param("type")) ? r.param("q", "") : "";
        for (JSONObject p : places) {
            JSONObject d = diary(s, p.getIntValue("diary_id"));
            if (uid > 0 && d != null && d.getIntValue("uid") == uid && p.getIntValue("itemtypeid") == itemtypeid
                    && p.getString("title").contains(q) && !byItem.containsKey(p.getIntValue("itemid"))) {
                byItem.put(p.getIntValue("itemid"), p);
            }
        }
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject p : byItem.values()) {
            JSONObject item = new JSONObject(true);
            item.put(idKey, p.getIntValue("itemid"));
            item.put("title", p.getString("title"));
            item.put("address", "");
            item.put("cover", "");
            double lat = p.getDoubleValue("bd09_lat");
            double lng = p.getDoubleValue("bd09_lng");
            if (r.param("latitude") != null && r.param("longitude") != null) {
                item.put("distance", (int) Math.round(StubServer.metres(lat, lng, Double.parseDouble(r.param("latitude")),
                        Double.parseDouble(r.param("longitude")))));
            }
            item.put("latitude", lat);
            item.put("longitude", lng);
            item.put("bd9_lat", lat);
            item.put("bd9_lng", lng);
            items.add(item);
        }
        return items;
    }

    // ---------------------------------------------------------------- uploads

    /** POST: multipart form (token, key, ..., file) -> {key, hash}; GET /stub/qiniu/<key>: the file. */
    static void qiniu(StubServer s, HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        synchronized (s) {
            if ("POST".equals(exchange.getRequestMethod())) {
                String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                Map<String, byte[]> parts = multipart(StubServer.readAll(exchange.getRequestBody()),
                        contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()));
                String token = parts.containsKey("token") ? new String(parts.get("token"), "UTF-8") : "";
                String key = parts.containsKey("key") ? new String(parts.get("key"), "UTF-8") : "";
                JSONObject reply = new JSONObject(true);
                // Qiniu checks the upload token's signature and policy (bucket scope and deadline)
                // before storing anything. This stub only checks that the token text begins with
                // "stub:" and that a non-empty file part was sent, and answers 401 when either
                // check fails.
                if (!token.startsWith("stub:") || !parts.containsKey("file") || parts.get("file").length == 0) {
                    code = 401;
                    reply.put("error", "bad token or no file");
                } else {
                    // When an upload names no key, Qiniu names the file by its hash. When the key
                    // is already taken, Qiniu refuses the upload unless the token allows
                    // overwriting. This stub does neither: it stores the file under a new
                    // "upload-<count>-" key built from the number of stored uploads, and it never
                    // fails over the key.
                    if (key.isEmpty() || s.uploads.containsKey(key)) {
                        key = "upload-" + (s.uploads.size() + 1) + "-" + key;
                    }
                    s.uploads.put(key, parts.get("file"));
                    reply.put("key", key);
                    // Qiniu's hash is its own etag, computed with SHA-1 over 4 MB blocks and
                    // written in URL-safe Base64. This stub returns the hex MD5 of the whole file
                    // instead, so the two values never match for the same bytes.
                    reply.put("hash", md5(parts.get("file")));
                }
                body = StubServer.utf8(reply.toJSONString());
            } else {
                String path = exchange.getRequestURI().getPath();
                byte[] file = path.startsWith("/stub/qiniu/") ? s.uploads.get(path.substring("/stub/qiniu/".length())) : null;
                if (file == null) {
                    code = 404;
                    body = StubServer.utf8("{\"error\":\"no such file\"}");
                } else {
                    // Qiniu serves a file with the MIME type it recorded at upload. This stub
                    // guesses from the first byte alone: a leading 0x89 gives image/png, and any
                    // other file, image or not, is sent as image/jpeg.
                    type = file.length > 1 && (file[0] & 0xff) == 0x89 ? "image/png" : "image/jpeg";
                    body = file;
                }
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The parts of a multipart/form-data body by field name. */
    static Map<String, byte[]> multipart(byte[] body, String boundary) throws IOException {
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        byte[] delimiter = StubServer.utf8("--" + boundary);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, StubServer.utf8("\r\n\r\n"), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, "UTF-8");
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                parts.put(name, Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            start = next;
        }
        return parts;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The URL of a stored picture: an upload key, or a path the server draws (/stub/img/...). */
    static String imageUrl(StubServer s, String key) {
        if (key == null || key.isEmpty()) {
            return "";
        }
        return key.startsWith("/") || key.startsWith("http") ? s.abs(key) : s.url() + "/stub/qiniu/" + key;
    }

    /** Width and height of a stored picture, or null when there is none under that key. */
    static int[] imageSize(StubServer s, String key) {
        if (key != null && key.startsWith("/stub/img/")) {
            return new int[] {400, 200};
        }
        byte[] file = key == null ? null : s.uploads.get(key);
        if (file == null) {
            return null;
        }
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(file));
            return img == null ? null : new int[] {img.getWidth(), img.getHeight()};
        } catch (IOException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- lookups

    static JSONObject diary(StubServer s, int id) {
        for (JSONObject d : s.diaries) {
            if (d.getIntValue("id") == id) {
                return d;
            }
        }
        return null;
    }

    /** The diary named by diary_id if the signed-in user wrote it, else null. */
    static JSONObject ownDiary(StubServer s, StubServer.Request r) {
        JSONObject d = diary(s, r.intParam("diary_id", 0));
        return d != null && d.getIntValue("uid") == s.uidOf(r) ? d : null;
    }

    static List<JSONObject> nodesOf(StubServer s, int diaryId) {
        List<JSONObject> nodes = new ArrayList<JSONObject>();
        for (JSONObject n : s.diaryNodes) {
            if (n.getIntValue("diary_id") == diaryId) {
                nodes.add(n);
            }
        }
        Collections.sort(nodes, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.getIntValue("orders") != b.getIntValue("orders") ? a.getIntValue("orders") - b.getIntValue("orders")
                        : a.getIntValue("id") - b.getIntValue("id");
            }
        });
        return nodes;
    }

    static List<JSONObject> placesOf(StubServer s, int diaryId) {
        List<JSONObject> places = new ArrayList<JSONObject>();
        for (JSONObject p : s.diaryPlaces) {
            if (p.getIntValue("diary_id") == diaryId) {
                places.add(p);
            }
        }
        return places;
    }

    static JSONObject place(StubServer s, int diaryId, int id) {
        for (JSONObject p : placesOf(s, diaryId)) {
            if (p.getIntValue("id") == id) {
                return p;
            }
        }
        return null;
    }

    static JSONObject like(StubServer s, int uid, int nodeId) {
        for (JSONObject l : s.nodeLikes) {
            if (l.getIntValue("uid") == uid && l.getIntValue("node_id") == nodeId) {
                return l;
            }
        }
        return null;
    }

    static int likes(StubServer s, int nodeId) {
        int n = 0;
        for (JSONObject l : s.nodeLikes) {
            if (l.getIntValue("node_id") == nodeId) {
                n++;
            }
        }
        return n;
    }

    static void countImages(StubServer s, JSONObject d) {
        int images = 0;
        List<JSONObject> nodes = nodesOf(s, d.getIntValue("id"));
        for (JSONObject n : nodes) {
            if (n.getIntValue("node_type") == 2) {
                images++;
            }
        }
        if (!nodes.isEmpty() || d.containsKey("cover_key")) {
            d.put("img_count", images);
        }
    }

    static int nextId(List<JSONObject> items) {
        int max = 0;
        for (JSONObject o : items) {
            max = Math.max(max, o.getIntValue("id"));
        }
        return max + 1;
    }

    static JSONObject idData(String key, int id) {
        JSONObject data = new JSONObject(true);
        data.put(key, id);
        return data;
    }
}
