// Stand-in for the app's backend API server (see StubServer), the part that the older screens call:
// the ".php" paths of the first API (ponds, diaries, cities, matches, albums, videos, comments), the
// older "/v1" paths of the shop screens, the Baidu LBS cloud nearby search (/geosearch/v2/nearby,
// reached through the system property "lbs.api") and the UpYun picture upload (/stub/upyun, reached
// through "upyun.upload.url": a POST of the bytes stores them, a GET serves them back). Replies of the
// first API are {status, message, total_count, data} as its beans read them; all are computed from
// what this part holds: seed.json "older" plus what the app sends. Its ponds are a small list of
// their own, in the first API's shape, until they are read from StubServer.ponds.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wires the older endpoints into StubServer: add builds one instance, registers a raw context for
 * /stub/upyun and a lambda for each path in s.routes, and returns the instance so that seed can
 * later fill its lists from the "older" object. Each handler reshapes the stored JSONObjects into
 * reply items through helpers such as pondItem, diaryItem, shopItem and thread, and pages them
 * with list, photoPage or the begin_value cursor. Diaries are written into s.diaries through
 * s.storeDiary, and comments are added through DiaryRoutes.addComment and read back from
 * s.comments, so this class and the server share those lists. Pond ids come from nextPondId; shop,
 * match, video, album and photo ids are the list's size plus one at the time they are added.
 */
final class OlderRoutes {

    private final StubServer s;
    /** Cities {id, name, firstletter, is_hot}. */
    final List<JSONObject> cities = new ArrayList<JSONObject>();
    /** Pond price types and river types {id, name}. */
    final List<JSONObject> priceTypes = new ArrayList<JSONObject>();
    final List<JSONObject> riverTypes = new ArrayList<JSONObject>();
    /**
     * Ponds {pond_id, uid, pond_name, address, gallery [url], price, price_type, river_id, fishs,
     * content, city_id, recommend, longitude, latitude (bd09), zoom, dateline, scores [{uid, score}]}.
     */
    final List<JSONObject> ponds = new ArrayList<JSONObject>();
    /** Tackle shops {shop_id, title, address, cover, bd9_lat, bd9_lng, is_recommend, attrs [{type, typename, value}]}. */
    final List<JSONObject> shops = new ArrayList<JSONObject>();
    /** Video types {id, name} and videos {id, type_id, uid, title, description, url, thumb, clicks, dateline}. */
    final List<JSONObject> videoTypes = new ArrayList<JSONObject>();
    final List<JSONObject> videos = new ArrayList<JSONObject>();
    /** Match types {id, name} and matches {id, type_id, type (200/201/202), uid, title, address, money, date_start...}. */
    final List<JSONObject> matchTypes = new ArrayList<JSONObject>();
    final List<JSONObject> matches = new ArrayList<JSONObject>();
    /** Albums {album_id, uid, album_name, description} and photos {id, album_id, uid, title, description, file_path, dateline}. */
    final List<JSONObject> albums = new ArrayList<JSONObject>();
    final List<JSONObject> photos = new ArrayList<JSONObject>();
    /** Scores of shops by users {shop_id, uid, score}. */
    final List<JSONObject> shopScores = new ArrayList<JSONObject>();
    /** Pictures uploaded through the UpYun stand-in, by name. */
    final Map<String, byte[]> upyun = new HashMap<String, byte[]>();
    private int nextPondId = 1;

    private OlderRoutes(StubServer s) {
        this.s = s;
    }

    static OlderRoutes add(final StubServer s) {
        final OlderRoutes o = new OlderRoutes(s);
        s.server.createContext("/stub/upyun", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                o.upyun(exchange);
            }
        });
        s.routes.put("/common/getAllCityList.php", r -> StubServer.ok(new JSONArray(new ArrayList<Object>(o.cities))));
        s.routes.put("/diaodian/getPriceTypeList.php", r -> StubServer.ok(new JSONArray(new ArrayList<Object>(o.priceTypes))));
        s.routes.put("/diaodian/getRiverTypeList.php", r -> StubServer.ok(new JSONArray(new ArrayList<Object>(o.riverTypes))));
        s.routes.put("/diaodian/getPondList.php", r -> o.pondList(r));
        s.routes.put("/diaodian/getPondInfo.php", r -> {
            JSONObject p = o.pond(r.intParam("pond_id", 0));
            return p == null ? StubServer.fail("钓点不存在", null) : StubServer.ok(o.pondInfo(p));
        });
        s.routes.put("/diaodian/createPond.php", r -> o.createPond(r));
        s.routes.put("/diaodian/calculation.php", r -> o.score(r));
        s.routes.put("/diaodian/getLatelyFishing.php", r -> {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject d : o.newestDiaries()) {
                if (d.getIntValue("pond_id") == r.intParam("pond_id", 0)) {
                    found.add(o.diaryItem(d));
                }
            }
            return list(found, r.intParam("page_index", 0));
        });
        s.routes.put("/diary/getUserDiaryList.php", r -> {
            int uid = r.intParam("uid", 0);
            boolean attention = r.intParam("is_attention", 0) == 1;
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject d : o.newestDiaries()) {
                int writer = d.getIntValue("uid");
                if (attention ? s.follows(uid, writer) : writer == uid) {
                    found.add(o.diaryItem(d));
                }
            }
            return list(found, r.intParam("page_index", 0));
        });
        s.routes.put("/diary/getDiaryList.php", r -> {
            boolean hot = r.intParam("is_hot", 0) == 1;
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject d : o.newestDiaries()) {
                if (hot ? d.getBooleanValue("best") : d.getIntValue("city_id") == r.intParam("city_id", 0)) {
                    found.add(o.diaryItem(d));
                }
            }
            return list(found, r.intParam("page_index", 0));
        });
        s.routes.put("/diary/getUserDiaryCount.php", r -> {
            double weight = 0;
            double price = 0;
            double hours = 0;
            for (JSONObject d : s.diaries) {
                if (d.getIntValue("uid") == r.intParam("uid", 0)) {
                    weight += number(d.getString("weights"));
                    price += number(d.getString("price"));
                    hours += number(d.getString("hours"));
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("weight_count", amount(weight));
            data.put("price_count", amount(price));
            data.put("time_count", amount(hours));
            return StubServer.ok(data);
        });
        s.routes.put("/diary/createDiary.php", r -> o.createDiary(r));
        s.routes.put("/v1/destination/getImageList", r -> o.placePictures(r));
        s.routes.put("/geosearch/v2/nearby", r -> o.nearby(r));
        s.routes.put("/shop/getShopInfo.php", r -> {
            JSONObject shop = o.shop(r.intParam("shop_id", 0));
            return shop == null ? StubServer.fail("渔具店不存在", null) : StubServer.ok(o.shopInfo(shop));
        });
        s.routes.put("/shop/calculation.php", r -> o.scoreShop(r));
        s.routes.put("/v1/shop/getShopInfo", r -> {
            JSONObject shop = o.shop(r.intParam("id", 0));
            return shop == null ? StubServer.fail("渔具店不存在", null) : StubServer.ok(o.shopDetail(shop));
        });
        s.routes.put("/v1/shop/getShopLbsList", r -> o.shopList(r, null));
        s.routes.put("/v1/shop/getShopList", r -> o.shopList(r, r.param("q", "").trim()));
        s.routes.put("/v1/destination/getDiaryList", r -> o.placeDiaries(r));
        s.routes.put("/match/getMatchTypeList.php", r -> StubServer.ok(new JSONArray(new ArrayList<Object>(o.matchTypes))));
        s.routes.put("/match/getMatchList.php", r -> {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject m : o.matches) {
                if (m.getIntValue("type_id") == r.intParam("type_id", 0)) {
                    found.add(o.matchItem(m));
                }
            }
            return list(found, r.intParam("page_index", 0));
        });
        s.routes.put("/match/getMatchInfo.php", r -> {
            JSONObject m = byId(o.matches, r.intParam("match_id", 0));
            return m == null ? StubServer.fail("比赛不存在", null) : StubServer.ok(o.matchInfo(m));
        });
        s.routes.put("/photo/getPhotoWallList.php", r -> {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (int i = o.photos.size() - 1; i >= 0; i--) {
                found.add(o.photo(o.photos.get(i)));
            }
            return o.photoPage(found, r);
        });
        s.routes.put("/photo/getUserAlbumList.php", r -> {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject a : o.albums) {
                if (a.getIntValue("uid") == r.intParam("uid", 0)) {
                    found.add(o.album(a));
                }
            }
            return o.photoPage(found, r);
        });
        s.routes.put("/photo/getUserAlbumImgList.php", r -> {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (int i = o.photos.size() - 1; i >= 0; i--) {
                if (o.photos.get(i).getIntValue("album_id") == r.intParam("album_id", 0)) {
                    found.add(o.photo(o.photos.get(i)));
                }
            }
            return o.photoPage(found, r);
        });
        s.routes.put("/photo/getPhotoInfo.php", r -> {
            JSONObject ph = byId(o.photos, r.intParam("id", 0));
            return ph == null ? StubServer.fail("照片不存在", null) : StubServer.ok(o.photo(ph));
        });
        s.routes.put("/photo/createAlbum.php", r -> {
            int uid = s.uidOf(r);
            if (uid <= 0 || r.param("album_name", "").trim().isEmpty()) {
                return StubServer.fail(uid <= 0 ? "请先登录" : "请输入相册名称", null);
            }
            o.addAlbum(uid, r.param("album_name").trim(), r.param("description", ""));
            return StubServer.ok(null);
        });
        s.routes.put("/photo/uploadImg.php", r -> o.uploadPhoto(r));
        s.routes.put("/video/getVideoTypeList.php", r -> StubServer.ok(new JSONArray(new ArrayList<Object>(o.videoTypes))));
        s.routes.put("/video/getVideoList.php", r -> {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (int i = o.videos.size() - 1; i >= 0; i--) {
                JSONObject v = o.videos.get(i);
                if (v.getIntValue("type_id") == r.intParam("type_id", 0)) {
                    found.add(o.video(v));
                }
            }
            return list(found, r.intParam("page_index", 0));
        });
        s.routes.put("/video/getVideoInfo.php", r -> {
            JSONObject v = o.byId(o.videos, r.intParam("id", 0));
            return v == null ? StubServer.fail("视频不存在", null) : StubServer.ok(o.video(v));
        });
        s.routes.put("/video/getVideoCommentList.php", r -> list(o.thread(21, r.intParam("id", 0)), r.intParam("page_index", 0)));
        s.routes.put("/video/sendVideoComment.php", r -> o.sendComment(r, 21, r.intParam("video_id", 0), o.byId(o.videos, r.intParam("video_id", 0))));
        return o;
    }

    void seed(JSONObject seed) {
        JSONObject older = seed.getJSONObject("older");
        if (older == null) {
            return;
        }
        for (Object c : StubServer.array(older, "cities")) {
            cities.add((JSONObject) c);
        }
        for (Object t : StubServer.array(older, "price_types")) {
            priceTypes.add((JSONObject) t);
        }
        for (Object t : StubServer.array(older, "river_types")) {
            riverTypes.add((JSONObject) t);
        }
        for (Object p : StubServer.array(older, "ponds")) {
            storePond((JSONObject) p);
        }
        for (Object o : StubServer.array(older, "shops")) {
            JSONObject shop = (JSONObject) o;
            shop.put("shop_id", shops.size() + 1);
            shop.put("cover", s.abs(shop.getString("cover")));
            shops.add(shop);
        }
        for (Object t : StubServer.array(older, "match_types")) {
            matchTypes.add((JSONObject) t);
        }
        for (Object o : StubServer.array(older, "matches")) {
            JSONObject m = (JSONObject) o;
            m.put("id", matches.size() + 1);
            long start = StubServer.now() + m.getIntValue("days_from_now") * 86400L;
            m.put("date_start", start);
            m.put("date_stop", start + 8 * 3600L);
            m.put("date_end", start - 86400L);
            matches.add(m);
        }
        for (Object o : StubServer.array(older, "albums")) {
            JSONObject a = (JSONObject) o;
            JSONObject album = addAlbum(a.getIntValue("uid"), a.getString("album_name"), a.getString("description"));
            for (Object ph : StubServer.array(a, "photos")) {
                JSONObject photo = (JSONObject) ph;
                addPhoto(album.getIntValue("uid"), album.getIntValue("album_id"), photo.getString("title"),
                        photo.getString("description"), s.abs(photo.getString("file_path")));
            }
        }
        for (Object t : StubServer.array(older, "video_types")) {
            videoTypes.add((JSONObject) t);
        }
        JSONArray seededVideos = StubServer.array(older, "videos");
        for (int i = 0; i < seededVideos.size(); i++) {
            JSONObject v = seededVideos.getJSONObject(i);
            v.put("id", videos.size() + 1);
            v.put("url", s.abs(v.getString("url")));
            v.put("thumb", s.abs(v.getString("thumb")));
            v.put("dateline", StubServer.now() - (seededVideos.size() - i) * 3600L);
            videos.add(v);
        }
        // A seeded reply names the comment it answers by its place among the seeded comments (from 1).
        List<Integer> seededIds = new ArrayList<Integer>();
        for (Object c : StubServer.array(older, "comments")) {
            JSONObject comment = (JSONObject) c;
            int parent = comment.getIntValue("parentid");
            seededIds.add(addComment(comment.getIntValue("itemtypeid"), comment.getIntValue("itemid"), comment.getIntValue("uid"),
                    parent > 0 ? seededIds.get(parent - 1) : 0, comment.getString("content")).getIntValue("id"));
        }
        JSONArray seeded = StubServer.array(older, "diaries");
        for (int i = 0; i < seeded.size(); i++) {
            JSONObject d = seeded.getJSONObject(i);
            d.put("diary_dateline", (int) (StubServer.now() - (seeded.size() - i) * 86400L));
            storeDiary(d);
        }
    }

    // ---------------------------------------------------------------- replies of the first API

    /** {status 0, total_count, data: page page_index (from 0) of the items}. */
    static StubServer.Response list(List<JSONObject> items, int pageIndex) {
        JSONObject o = StubServer.envelope(0, "ok");
        o.put("total_count", items.size());
        o.put("data", new JSONArray(new ArrayList<Object>(StubServer.page(items, pageIndex))));
        return StubServer.json(200, o);
    }

    static double number(String v) {
        try {
            return v == null ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String amount(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 10) / 10.0);
    }

    // ---------------------------------------------------------------- ponds

    JSONObject storePond(JSONObject p) {
        p.put("pond_id", nextPondId++);
        if (!p.containsKey("dateline")) {
            p.put("dateline", StubServer.now());
        }
        JSONArray gallery = new JSONArray();
        for (Object url : StubServer.array(p, "gallery")) {
            gallery.add(s.abs((String) url));
        }
        p.put("gallery", gallery);
        if (!p.containsKey("scores")) {
            p.put("scores", new JSONArray());
        }
        ponds.add(p);
        return p;
    }

    JSONObject pond(int id) {
        for (JSONObject p : ponds) {
            if (p.getIntValue("pond_id") == id) {
                return p;
            }
        }
        return null;
    }

    String priceTypeName(int id) {
        for (JSONObject t : priceTypes) {
            if (t.getIntValue("id") == id) {
                return t.getString("name");
            }
        }
        return "";
    }

    float score(JSONObject p) {
        JSONArray scores = p.getJSONArray("scores");
        if (scores.isEmpty()) {
            return 0f;
        }
        float sum = 0;
        for (Object o : scores) {
            sum += ((JSONObject) o).getFloatValue("score");
        }
        return Math.round(sum / scores.size() * 10) / 10f;
    }

    JSONObject pondItem(JSONObject p) {
        JSONObject item = new JSONObject(true);
        item.put("pond_id", p.getIntValue("pond_id"));
        item.put("pond_name", p.getString("pond_name"));
        item.put("address", p.getString("address"));
        JSONArray gallery = p.getJSONArray("gallery");
        item.put("cover", gallery.isEmpty() ? "" : gallery.getString(0));
        item.put("score", score(p));
        item.put("price", price(p));
        return item;
    }

    String price(JSONObject p) {
        String price = p.getString("price");
        return price == null || "0".equals(price) || price.isEmpty() ? priceTypeName(p.getIntValue("price_type")) : price + "元";
    }

    JSONObject pondInfo(JSONObject p) {
        JSONObject info = pondItem(p);
        int uid = p.getIntValue("uid");
        info.put("uid", uid);
        info.put("nickname", s.user(uid).getString("nickname"));
        info.put("price", p.getString("price"));
        info.put("price_type", String.valueOf(p.getIntValue("price_type")));
        info.put("price_type_name", priceTypeName(p.getIntValue("price_type")));
        info.put("dateline", String.valueOf(p.getLongValue("dateline")));
        info.put("gallery", galleryText(p.getJSONArray("gallery")));
        info.put("content", p.getString("content"));
        info.put("count_comment", p.getIntValue("count_comment"));
        if (p.containsKey("latitude")) {
            JSONObject bdmap = new JSONObject(true);
            bdmap.put("longitude", p.getString("longitude"));
            bdmap.put("latitude", p.getString("latitude"));
            bdmap.put("zoom", p.getIntValue("zoom"));
            info.put("bdmap", bdmap);
        }
        return info;
    }

    /**
     * A gallery as the first API's detail screens read it: "[url1,url2,]" (they drop the first
     * character and the last two, then split at the commas); "[]" when empty.
     */
    static String galleryText(JSONArray urls) {
        StringBuilder text = new StringBuilder("[");
        for (Object url : urls) {
            text.append(url).append(',');
        }
        return text.append(']').toString();
    }

    /** Newest first, of one price type: all, the recommended ones, or those of a city. */
    StubServer.Response pondList(StubServer.Request r) {
        int type = r.intParam("price_type", 0);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = ponds.size() - 1; i >= 0; i--) {
            JSONObject p = ponds.get(i);
            if (p.getIntValue("price_type") != type) {
                continue;
            }
            if (r.param("recommend") != null && p.getIntValue("recommend") != 1) {
                continue;
            }
            if (r.param("city_id") != null && p.getIntValue("city_id") != r.intParam("city_id", 0)) {
                continue;
            }
            found.add(pondItem(p));
        }
        return list(found, r.intParam("page_index", 0));
    }

    StubServer.Response createPond(StubServer.Request r) {
        int uid = s.uidOf(r);
        if (uid <= 0) {
            return StubServer.fail("请先登录", null);
        }
        if (r.param("pond_name", "").trim().isEmpty() || r.param("address", "").trim().isEmpty()) {
            return StubServer.fail("请填写钓点名称和位置", null);
        }
        JSONObject p = new JSONObject(true);
        p.put("uid", uid);
        p.put("pond_name", r.param("pond_name").trim());
        p.put("address", r.param("address"));
        p.put("price_type", r.intParam("price_type", 0));
        p.put("price", r.param("price", ""));
        p.put("river_id", r.intParam("river_id", 0));
        p.put("fishs", r.param("fishs", ""));
        p.put("content", r.param("content", ""));
        p.put("city_id", r.intParam("end_regionid", 0));
        JSONArray gallery = new JSONArray();
        for (String url : r.param("gallery", "").split(",")) {
            if (!url.trim().isEmpty()) {
                gallery.add(url.trim());
            }
        }
        p.put("gallery", gallery);
        if (r.param("latitude") != null) {
            p.put("latitude", r.param("latitude"));
            p.put("longitude", r.param("longitude"));
            p.put("zoom", r.intParam("zoom", 15));
        }
        storePond(p);
        return StubServer.ok(null);
    }

    /** score_1..score_4 of one user for a pond; a later score of the same user replaces it. */
    StubServer.Response score(StubServer.Request r) {
        int uid = s.uidOf(r);
        JSONObject p = pond(r.intParam("pond_id", 0));
        if (uid <= 0 || p == null) {
            return StubServer.fail(uid <= 0 ? "请先登录" : "钓点不存在", null);
        }
        float sum = 0;
        for (int i = 1; i <= 4; i++) {
            sum += r.intParam("score_" + i, 0);
        }
        JSONArray scores = p.getJSONArray("scores");
        for (int i = scores.size() - 1; i >= 0; i--) {
            if (scores.getJSONObject(i).getIntValue("uid") == uid) {
                scores.remove(i);
            }
        }
        JSONObject score = new JSONObject(true);
        score.put("uid", uid);
        score.put("score", sum / 4);
        scores.add(score);
        return StubServer.ok(null);
    }

    // ---------------------------------------------------------------- diaries of the first writer

    /**
     * Stores a diary of the first writer among the server's diaries (StubServer.diaries, where the
     * later writer's diaries are too): titled by its place, with its first picture as cover and the
     * first writer's fields {pond_id, city_id, address, gallery [url], weights, hours, price, content,
     * latitude, longitude}; its fishing date is the diary's date.
     */
    JSONObject storeDiary(JSONObject d) {
        JSONArray gallery = new JSONArray();
        for (Object url : StubServer.array(d, "gallery")) {
            gallery.add(s.abs((String) url));
        }
        int uid = d.getIntValue("uid");
        d.put("nickname", s.user(uid).getString("nickname"));
        d.put("title", d.getString("address"));
        d.put("cover", gallery.isEmpty() ? "" : gallery.getString(0));
        d.put("img_count", gallery.size());
        s.storeDiary(d);
        JSONObject stored = s.diaries.get(s.diaries.size() - 1);
        for (String k : new String[] {"pond_id", "shop_id", "city_id", "address", "weights", "hours", "price", "content",
                "latitude", "longitude"}) {
            if (d.containsKey(k)) {
                stored.put(k, d.get(k));
            }
        }
        stored.put("gallery", gallery);
        return stored;
    }

    /** The server's diaries, the latest fishing date first. */
    List<JSONObject> newestDiaries() {
        List<JSONObject> sorted = new ArrayList<JSONObject>(s.diaries);
        Collections.sort(sorted, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int byDate = Integer.compare(b.getIntValue("diary_dateline"), a.getIntValue("diary_dateline"));
                return byDate != 0 ? byDate : b.getIntValue("id") - a.getIntValue("id");
            }
        });
        return sorted;
    }

    /** A diary as the first API lists it; a later writer's diary has no catch, hours or fee (0). */
    JSONObject diaryItem(JSONObject d) {
        JSONObject item = new JSONObject(true);
        int uid = d.getIntValue("uid");
        item.put("id", d.getIntValue("id"));
        item.put("uid", uid);
        item.put("nickname", d.getString("nickname"));
        item.put("avatar", d.getString("avatar"));
        item.put("address", d.containsKey("address") ? d.getString("address") : d.getString("title"));
        for (String k : new String[] {"weights", "hours", "price"}) {
            item.put(k, d.containsKey(k) ? d.getString(k) : "0");
        }
        item.put("content", d.containsKey("content") ? d.getString("content") : "");
        item.put("cover", d.getString("cover"));
        item.put("fish_date", String.valueOf(d.getIntValue("diary_dateline")));
        return item;
    }

    StubServer.Response createDiary(StubServer.Request r) {
        int uid = s.uidOf(r);
        if (uid <= 0) {
            return StubServer.fail("请先登录", null);
        }
        JSONObject d = new JSONObject(true);
        d.put("uid", uid);
        d.put("pond_id", r.intParam("pond_id", 0));
        JSONObject p = pond(d.getIntValue("pond_id"));
        d.put("city_id", p == null ? 0 : p.getIntValue("city_id"));
        for (String k : new String[] {"address", "weights", "hours", "price", "content", "latitude", "longitude"}) {
            d.put(k, r.param(k, ""));
        }
        d.put("diary_dateline", (int) number(r.param("fish_date")));
        JSONArray gallery = new JSONArray();
        for (String url : r.param("gallery", "").split(",")) {
            if (!url.trim().isEmpty()) {
                gallery.add(url.trim());
            }
        }
        d.put("gallery", gallery);
        storeDiary(d);
        return StubServer.ok(null);
    }

    // ---------------------------------------------------------------- places (ponds 2, shops 11)

    /** Whether the diary was written at the place: a pond (itemtypeid 2) or a shop (11). */
    static boolean at(JSONObject diary, int itemtypeid, int itemid) {
        return itemid > 0 && diary.getIntValue(itemtypeid == 11 ? "shop_id" : "pond_id") == itemid;
    }

    /** Whether id is that of a picture of a diary's gallery, which can be liked as a node. */
    boolean isPicture(int id) {
        JSONObject d = DiaryRoutes.diary(s, id / 100);
        return d != null && id % 100 >= 1 && id % 100 <= StubServer.array(d, "gallery").size();
    }

    /**
     * The pictures of the diaries written at a place, newest first, PAGE_SIZE a page after the
     * begin_value cursor (the newest picture id when the first page was asked). A picture's id is
     * its diary's id * 100 + its place in the diary (from 1).
     */
    StubServer.Response placePictures(StubServer.Request r) {
        int type = r.intParam("itemtypeid", 0);
        int item = r.intParam("itemid", 0);
        List<JSONObject> pictures = new ArrayList<JSONObject>();
        for (JSONObject d : newestDiaries()) {
            if (!at(d, type, item)) {
                continue;
            }
            JSONArray gallery = StubServer.array(d, "gallery");
            for (int i = gallery.size() - 1; i >= 0; i--) {
                JSONObject p = new JSONObject(true);
                p.put("id", d.getIntValue("id") * 100 + i + 1);
                p.put("diary_id", d.getIntValue("id"));
                p.put("text", i == 0 ? d.getString("content") : "");
                p.put("likes", DiaryRoutes.likes(s, p.getIntValue("id")));
                p.put("comments", DiaryRoutes.commentsOn(s, DiaryRoutes.NODE, p.getIntValue("id")).size());
                p.put("node_dateline", d.getIntValue("diary_dateline"));
                p.put("show_image", gallery.getString(i));
                p.put("list_image", gallery.getString(i));
                pictures.add(p);
            }
        }
        StubServer.sortNewestFirst(pictures);
        int begin = StubServer.beginValue(r, pictures);
        List<JSONObject> upToBegin = StubServer.upTo(pictures, begin);
        return StubServer.ok(StubServer.listPage(begin, upToBegin.size(), StubServer.page(upToBegin, r.intParam("page_index", 0))));
    }

    // ---------------------------------------------------------------- LBS cloud search

    /**
     * The cloud's nearby search (geotable 31373 ponds, 31374 shops, 31375 anglers with a position):
     * the places within radius metres of location (lng,lat), nearest first, page_size a page.
     * Answers {status, total, size, contents:[{title, address, cover, distance, location:[lng, lat],
     * and the pond's or shop's id and price, or the angler's uid}]}.
     */
    StubServer.Response nearby(StubServer.Request r) {
        // Only location, radius, geotable_id, page_size and page_index are read here. Baidu's
        // geosearch nearby service also takes an ak key and filters, and it answers with an error
        // status when the key is missing. Here the key and all filters are ignored, so a request
        // without ak still gets results.
        String[] at = r.param("location", "0,0").split(",");
        double lng = number(at[0]);
        double lat = at.length > 1 ? number(at[1]) : 0;
        double radius = number(r.param("radius", "5000"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        int table = r.intParam("geotable_id", 0);
        if (table == 31373) {
            for (JSONObject p : ponds) {
                JSONObject c = place(p.getString("pond_name"), p.getString("address"), pondItem(p).getString("cover"),
                        number(p.getString("latitude")), number(p.getString("longitude")), lat, lng);
                c.put("pond_id", p.getIntValue("pond_id"));
                c.put("uid", p.getIntValue("uid"));
                c.put("price", price(p));
                c.put("score", score(p));
                found.add(c);
            }
        } else if (table == 31374) {
            for (JSONObject shop : shops) {
                JSONObject c = place(shop.getString("title"), shop.getString("address"), shop.getString("cover"),
                        shop.getDoubleValue("bd9_lat"), shop.getDoubleValue("bd9_lng"), lat, lng);
                c.put("shop_id", shop.getIntValue("shop_id"));
                found.add(c);
            }
        } else if (table == 31375) {
            for (JSONObject u : s.users.values()) {
                JSONObject poi = u.getJSONObject("poi");
                if (poi != null) {
                    JSONObject c = place(u.getString("nickname"), poi.getString("address") == null ? "" : poi.getString("address"),
                            u.getString("avatar"), poi.getDoubleValue("latitude"), poi.getDoubleValue("longitude"), lat, lng);
                    c.put("uid", u.getIntValue("uid"));
                    found.add(c);
                }
            }
        }
        for (int i = found.size() - 1; i >= 0; i--) {
            if (found.get(i).getIntValue("distance") > radius) {
                found.remove(i);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.getIntValue("distance") - b.getIntValue("distance");
            }
        });
        int size = Math.max(1, r.intParam("page_size", 10));
        int from = Math.min(found.size(), Math.max(0, r.intParam("page_index", 0)) * size);
        List<JSONObject> page = found.subList(from, Math.min(found.size(), from + size));
        JSONObject o = new JSONObject(true);
        o.put("status", 0);
        o.put("total", found.size());
        o.put("size", page.size());
        o.put("contents", new JSONArray(new ArrayList<Object>(page)));
        return StubServer.json(200, o);
    }

    static JSONObject place(String title, String address, String cover, double lat, double lng, double fromLat,
            double fromLng) {
        JSONObject c = new JSONObject(true);
        c.put("title", title);
        c.put("address", address);
        c.put("cover", cover);
        c.put("distance", (int) Math.round(StubServer.metres(fromLat, fromLng, lat, lng)));
        JSONArray location = new JSONArray();
        location.add(lng);
        location.add(lat);
        c.put("location", location);
        return c;
    }

    // ---------------------------------------------------------------- shops

    JSONObject shop(int id) {
        for (JSONObject shop : shops) {
            if (shop.getIntValue("shop_id") == id) {
                return shop;
            }
        }
        return null;
    }

    static String attr(JSONObject shop, String typename) {
        for (Object a : StubServer.array(shop, "attrs")) {
            if (typename.equals(((JSONObject) a).getString("typename"))) {
                return ((JSONObject) a).getString("value");
            }
        }
        return "";
    }

    List<JSONObject> picturesAt(int itemtypeid, int itemid) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject d : newestDiaries()) {
            if (at(d, itemtypeid, itemid)) {
                for (Object url : StubServer.array(d, "gallery")) {
                    JSONObject p = new JSONObject(true);
                    p.put("url", url);
                    found.add(p);
                }
            }
        }
        return found;
    }

    /** A shop in the first API's shape; its pictures are those of the diaries written there. */
    JSONObject shopInfo(JSONObject shop) {
        JSONObject info = new JSONObject(true);
        int id = shop.getIntValue("shop_id");
        info.put("shop_id", id);
        info.put("shop_name", shop.getString("title"));
        info.put("address", shop.getString("address"));
        info.put("cover", shop.getString("cover"));
        info.put("phone", attr(shop, "电话"));
        info.put("content", attr(shop, "营业时间"));
        JSONArray gallery = new JSONArray();
        for (JSONObject p : picturesAt(11, id)) {
            gallery.add(p.getString("url"));
        }
        info.put("gallery", galleryText(gallery));
        float sum = 0;
        int count = 0;
        for (JSONObject sc : shopScores) {
            if (sc.getIntValue("shop_id") == id) {
                sum += sc.getFloatValue("score");
                count++;
            }
        }
        info.put("score", count == 0 ? 0f : Math.round(sum / count * 10) / 10f);
        JSONObject bdmap = new JSONObject(true);
        bdmap.put("longitude", shop.getString("bd9_lng"));
        bdmap.put("latitude", shop.getString("bd9_lat"));
        bdmap.put("zoom", 16);
        info.put("bdmap", bdmap);
        info.put("dateline", String.valueOf(StubServer.now()));
        return info;
    }

    StubServer.Response scoreShop(StubServer.Request r) {
        int uid = s.uidOf(r);
        int id = r.intParam("shop_id", 0);
        if (uid <= 0 || shop(id) == null) {
            return StubServer.fail(uid <= 0 ? "请先登录" : "渔具店不存在", null);
        }
        float sum = 0;
        for (int i = 1; i <= 4; i++) {
            sum += r.intParam("score_" + i, 0);
        }
        for (int i = shopScores.size() - 1; i >= 0; i--) {
            if (shopScores.get(i).getIntValue("shop_id") == id && shopScores.get(i).getIntValue("uid") == uid) {
                shopScores.remove(i);
            }
        }
        JSONObject score = new JSONObject(true);
        score.put("shop_id", id);
        score.put("uid", uid);
        score.put("score", sum / 4);
        shopScores.add(score);
        return StubServer.ok(null);
    }

    JSONObject shopItem(JSONObject shop, double lat, double lng) {
        JSONObject item = new JSONObject(true);
        for (String k : new String[] {"shop_id", "title", "is_recommend", "address", "cover", "bd9_lng", "bd9_lat"}) {
            item.put(k, shop.get(k));
        }
        item.put("longitude", shop.get("bd9_lng"));
        item.put("latitude", shop.get("bd9_lat"));
        item.put("distance", (int) Math.round(StubServer.metres(lat, lng, shop.getDoubleValue("bd9_lat"), shop.getDoubleValue("bd9_lng"))));
        return item;
    }

    /** Shops nearest first from the point sent, or those whose title or address holds q. */
    StubServer.Response shopList(StubServer.Request r, String q) {
        double lat = number(r.param("latitude"));
        double lng = number(r.param("longitude"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject shop : shops) {
            if (q == null || shop.getString("title").contains(q) || shop.getString("address").contains(q)) {
                found.add(shopItem(shop, lat, lng));
            }
        }
        if (q == null) {
            Collections.sort(found, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return a.getIntValue("distance") - b.getIntValue("distance");
                }
            });
        }
        JSONObject data = new JSONObject(true);
        data.put("total_count", found.size());
        data.put("list", new JSONArray(new ArrayList<Object>(StubServer.page(found, r.intParam("page_index", 0)))));
        return StubServer.ok(data);
    }

    /** {shop_id, title, cover, share_url, bd9_lng, bd9_lat, attrlist} as the shop screen reads it. */
    JSONObject shopDetail(JSONObject shop) {
        JSONObject data = new JSONObject(true);
        for (String k : new String[] {"shop_id", "title", "cover", "bd9_lng", "bd9_lat"}) {
            data.put(k, shop.get(k));
        }
        data.put("share_url", s.url() + "/stub/page/shop-" + shop.getIntValue("shop_id"));
        JSONArray attrs = new JSONArray();
        JSONObject address = new JSONObject(true);
        address.put("type", "address");
        address.put("typename", "地址");
        address.put("value", shop.getString("address"));
        attrs.add(address);
        attrs.addAll(StubServer.array(shop, "attrs"));
        data.put("attrlist", attrs);
        return data;
    }

    /** The diaries written at a place (itemtypeid 2 pond, 11 shop), newest first, after begin_value. */
    StubServer.Response placeDiaries(StubServer.Request r) {
        int type = r.intParam("itemtypeid", 0);
        int item = r.intParam("itemid", 0);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject d : s.diaries) {
            if (at(d, type, item)) {
                JSONObject row = new JSONObject(true);
                for (String k : new String[] {"id", "uid", "nickname", "avatar", "title", "cover", "diary_dateline"}) {
                    row.put(k, d.get(k));
                }
                found.add(row);
            }
        }
        StubServer.sortNewestFirst(found);
        int begin = StubServer.beginValue(r, found);
        List<JSONObject> upToBegin = StubServer.upTo(found, begin);
        return StubServer.ok(StubServer.listPage(begin, upToBegin.size(), StubServer.page(upToBegin, r.intParam("page_index", 0))));
    }

    // ---------------------------------------------------------------- matches

    JSONObject matchItem(JSONObject m) {
        JSONObject item = new JSONObject(true);
        for (String k : new String[] {"id", "type", "title", "address", "money"}) {
            item.put(k, m.get(k));
        }
        item.put("avatar", s.user(m.getIntValue("uid")).getString("avatar"));
        item.put("nickname", s.user(m.getIntValue("uid")).getString("nickname"));
        item.put("date_start", String.valueOf(m.getLongValue("date_start")));
        return item;
    }

    /** A match with its times, rules, winners (with their pictures made absolute), photos and videos. */
    JSONObject matchInfo(JSONObject m) {
        JSONObject info = matchItem(m);
        for (String k : new String[] {"bonus", "rule", "summarize"}) {
            info.put(k, m.get(k));
        }
        info.put("date_stop", String.valueOf(m.getLongValue("date_stop")));
        info.put("date_end", String.valueOf(m.getLongValue("date_end")));
        info.put("share_url", s.url() + "/stub/page/match-" + m.getIntValue("id"));
        info.put("filepath", s.user(m.getIntValue("uid")).getString("avatar"));
        JSONArray photos = new JSONArray();
        for (Object url : StubServer.array(m, "photos")) {
            photos.add(s.abs((String) url));
        }
        info.put("photos", photos);
        JSONArray winners = new JSONArray();
        for (Object o : StubServer.array(m, "winner")) {
            JSONObject w = ((JSONObject) o).clone();
            w.put("img", s.abs(w.getString("img")));
            winners.add(w);
        }
        info.put("winner", winners);
        JSONArray videosOfMatch = new JSONArray();
        for (Object id : StubServer.array(m, "videos")) {
            JSONObject v = byId(videos, ((Number) id).intValue());
            if (v != null) {
                JSONObject item = new JSONObject(true);
                item.put("id", v.getIntValue("id"));
                item.put("thumb", v.getString("thumb"));
                videosOfMatch.add(item);
            }
        }
        info.put("videos", videosOfMatch);
        return info;
    }

    // ---------------------------------------------------------------- albums

    JSONObject addAlbum(int uid, String name, String description) {
        JSONObject a = new JSONObject(true);
        a.put("album_id", albums.size() + 1);
        a.put("uid", uid);
        a.put("album_name", name);
        a.put("description", description);
        albums.add(a);
        return a;
    }

    JSONObject addPhoto(int uid, int albumId, String title, String description, String filePath) {
        JSONObject p = new JSONObject(true);
        p.put("id", photos.size() + 1);
        p.put("album_id", albumId);
        p.put("uid", uid);
        p.put("title", title);
        p.put("description", description);
        p.put("file_path", filePath);
        p.put("dateline", (int) StubServer.now());
        photos.add(p);
        return p;
    }

    JSONObject photo(JSONObject p) {
        JSONObject item = new JSONObject(true);
        for (String k : new String[] {"id", "album_id", "uid", "title", "description", "file_path", "dateline"}) {
            item.put(k, p.get(k));
        }
        JSONObject album = null;
        for (JSONObject a : albums) {
            album = a.getIntValue("album_id") == p.getIntValue("album_id") ? a : album;
        }
        item.put("album_name", album == null ? "" : album.getString("album_name"));
        item.put("nickname", s.user(p.getIntValue("uid")).getString("nickname"));
        item.put("count_comment", 0);
        item.put("count_favorite", 0);
        return item;
    }

    /** An album with its newest photo as cover. */
    JSONObject album(JSONObject a) {
        JSONObject item = new JSONObject(true);
        item.put("album_id", a.getIntValue("album_id"));
        item.put("album_name", a.getString("album_name"));
        String cover = "";
        for (JSONObject p : photos) {
            cover = p.getIntValue("album_id") == a.getIntValue("album_id") ? p.getString("file_path") : cover;
        }
        item.put("cover", cover);
        return item;
    }

    /** page_size (12 in the app) a page, page_index from 0. */
    StubServer.Response photoPage(List<JSONObject> items, StubServer.Request r) {
        int size = Math.max(1, r.intParam("page_size", StubServer.PAGE_SIZE));
        int from = Math.min(items.size(), Math.max(0, r.intParam("page_index", 0)) * size);
        JSONObject o = StubServer.envelope(0, "ok");
        o.put("total_count", items.size());
        o.put("data", new JSONArray(new ArrayList<Object>(items.subList(from, Math.min(items.size(), from + size)))));
        return StubServer.json(200, o);
    }

    /** A photo of the signed-in user (its picture uploaded before, file_path) into one of their albums. */
    StubServer.Response uploadPhoto(StubServer.Request r) {
        int uid = s.uidOf(r);
        int albumId = r.intParam("album_id", 0);
        JSONObject album = null;
        for (JSONObject a : albums) {
            album = a.getIntValue("album_id") == albumId && a.getIntValue("uid") == uid ? a : album;
        }
        if (uid <= 0) {
            return StubServer.fail("请先登录", null);
        }
        if (r.param("file_path", "").isEmpty()) {
            return StubServer.fail("请先上传照片", null);
        }
        if (album == null) {
            JSONObject first = null;
            for (JSONObject a : albums) {
                first = first == null && a.getIntValue("uid") == uid ? a : first;
            }
            album = first != null ? first : addAlbum(uid, "默认相册", "");
        }
        addPhoto(uid, album.getIntValue("album_id"), r.param("title", ""), r.param("description", ""), r.param("file_path"));
        return StubServer.ok(null);
    }

    // ---------------------------------------------------------------- videos, comments

    static JSONObject byId(List<JSONObject> items, int id) {
        for (JSONObject o : items) {
            if (o.getIntValue("id") == id) {
                return o;
            }
        }
        return null;
    }

    JSONObject video(JSONObject v) {
        JSONObject item = new JSONObject(true);
        for (String k : new String[] {"id", "title", "description", "url", "uid", "thumb"}) {
            item.put(k, v.get(k));
        }
        item.put("nickname", s.user(v.getIntValue("uid")).getString("nickname"));
        item.put("dateline", String.valueOf(v.getLongValue("dateline")));
        item.put("clicks", String.valueOf(v.getIntValue("clicks")));
        item.put("click", String.valueOf(v.getIntValue("clicks")));
        item.put("count_comment", String.valueOf(thread(21, v.getIntValue("id")).size()));
        return item;
    }

    /** A comment of the first API (itemtypeid 21 video, 20 match, 18 photo), kept with the others. */
    JSONObject addComment(int itemtypeid, int itemid, int uid, int parentid, String content) {
        return DiaryRoutes.addComment(s, uid, itemtypeid, itemid, parentid, content);
    }

    JSONObject comment(JSONObject c) {
        JSONObject item = new JSONObject(true);
        int uid = c.getIntValue("uid");
        item.put("id", c.getIntValue("id"));
        item.put("uid", uid);
        item.put("nickname", s.user(uid).getString("nickname"));
        item.put("avatar", s.user(uid).getString("avatar"));
        item.put("content", c.getString("content"));
        item.put("dateline", String.valueOf(c.getLongValue("dateline")));
        return item;
    }

    /**
     * An item's comments, newest first, each with the replies to it or to its replies ("relpy",
     * oldest first).
     */
    List<JSONObject> thread(int itemtypeid, int itemid) {
        List<JSONObject> top = new ArrayList<JSONObject>();
        for (int i = s.comments.size() - 1; i >= 0; i--) {
            JSONObject c = s.comments.get(i);
            if (c.getIntValue("itemtypeid") == itemtypeid && c.getIntValue("itemid") == itemid
                    && c.getIntValue("parentid") == 0) {
                JSONObject item = comment(c);
                JSONArray replies = new JSONArray();
                List<Integer> ids = new ArrayList<Integer>();
                ids.add(c.getIntValue("id"));
                for (JSONObject r : s.comments) {
                    if (ids.contains(r.getIntValue("parentid"))) {
                        ids.add(r.getIntValue("id"));
                        replies.add(comment(r));
                    }
                }
                item.put("relpy", replies);
                top.add(item);
            }
        }
        return top;
    }

    /** A comment from the signed-in user on an item that exists (parent_id 0, or the comment answered). */
    StubServer.Response sendComment(StubServer.Request r, int itemtypeid, int itemid, JSONObject item) {
        int uid = s.uidOf(r);
        String content = r.param("content", "").trim();
        if (uid <= 0) {
            return StubServer.fail("请先登录", null);
        }
        if (item == null || content.isEmpty()) {
            return StubServer.fail(item == null ? "内容不存在" : "请输入评论内容", null);
        }
        addComment(itemtypeid, itemid, uid, r.intParam("parent_id", 0), content);
        return StubServer.ok(null);
    }

    // ---------------------------------------------------------------- UpYun

    /** POST /stub/upyun/<name>: stores the body, answers {url}; GET /stub/upyun/<name>: the picture. */
    void upyun(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/stub/upyun".length()).replaceAll("^/+", "");
        byte[] body;
        int code = 200;
        String type = "application/json; charset=utf-8";
        synchronized (s) {
            if ("POST".equals(exchange.getRequestMethod())) {
                byte[] bytes = StubServer.readAll(exchange.getRequestBody());
                String key = (upyun.size() + 1) + "-" + (name.isEmpty() ? "picture.jpg" : name);
                upyun.put(key, bytes);
                JSONObject reply = new JSONObject(true);
                reply.put("code", bytes.length > 0 ? 200 : 400);
                reply.put("url", s.url() + "/stub/upyun/" + key);
                body = StubServer.utf8(reply.toJSONString());
            } else if (upyun.containsKey(name)) {
                body = upyun.get(name);
                type = "image/jpeg";
            } else {
                code = 404;
                body = new byte[0];
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
