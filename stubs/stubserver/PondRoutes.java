// Stand-in for the app's backend API server, ponds part (the /v1/diaodian/* paths) and the map
// vendors' reverse-geocoding web service (/stub/regeo): lists, distances, details and new ponds are
// computed from StubServer.ponds (seeded from seed.json "ponds", plus what the app creates, its
// pictures' keys served from the Qiniu uploads at /stub/qiniu/<key>); a
// reverse geocode answers the seeded place nearest to the point asked for.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class PondRoutes {

    private PondRoutes() {
    }

    static void add(final StubServer s) {
        s.routes.put("/v1/diaodian/getPromotionPond", r -> {
            List<JSONObject> promoted = new ArrayList<JSONObject>();
            for (JSONObject p : s.ponds) {
                if (p.getIntValue("vip_level") > 0) {
                    promoted.add(p);
                }
            }
            return StubServer.ok(items(nearestFirst(promoted, r), r));
        });
        s.routes.put("/v1/diaodian/getPondList_V2", r -> {
            String q = r.param("q", "").trim();
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject p : s.ponds) {
                if (p.getString("title").contains(q) || p.getString("address").contains(q)) {
                    found.add(p);
                }
            }
            return StubServer.ok(StubServer.listPage(null, found.size(), items(nearestFirst(found, r), r)));
        });
        s.routes.put("/v1/diaodian/getPondInfo", r -> {
            JSONObject p = pond(s, r.intParam("id", 0));
            return p == null ? StubServer.fail("钓点不存在", new JSONObject()) : StubServer.ok(p);
        });
        s.routes.put("/v1/diaodian/getPriceType", r -> StubServer.ok(new JSONArray(new ArrayList<Object>(s.pondPriceTypes))));
        s.routes.put("/v1/diaodian/getRiverType", r -> StubServer.ok(new JSONArray(new ArrayList<Object>(s.pondRiverTypes))));
        s.routes.put("/v1/diaodian/createPond", r -> {
            int uid = s.uidOf(r);
            if (uid <= 0) {
                return StubServer.fail("请先登录", new JSONObject());
            }
            if (r.param("pondname", "").trim().isEmpty() || r.param("address", "").trim().isEmpty()) {
                return StubServer.fail("请填写钓场名称和地址", new JSONObject());
            }
            JSONObject p = new JSONObject(true);
            p.put("title", r.param("pondname").trim());
            p.put("uid", uid);
            for (String k : new String[] {"address", "content", "price_info", "fishs", "phone"}) {
                p.put(k, r.param(k, ""));
            }
            for (String k : new String[] {"riverid", "isnightfishing", "isbigfish", "ishotel", "isfood", "ismatch",
                    "isboss", "cars", "seats"}) {
                p.put(k, r.intParam(k, 0));
            }
            p.put("isparking", r.intParam("cars", 0) > 0 ? 1 : 0);
            p.put("gcj02_lat", Double.parseDouble(r.param("gcj02_lat", "0")));
            p.put("gcj02_lng", Double.parseDouble(r.param("gcj02_lng", "0")));
            p.put("price_type", split(r.param("pricetype", "")));
            JSONArray gallery = new JSONArray();
            for (String key : split(r.param("gallery", ""))) {
                gallery.add(DiaryRoutes.imageUrl(s, key));
            }
            p.put("gallery", gallery);
            return StubServer.ok(storePond(s, p));
        });
        s.routes.put("/stub/regeo", r -> {
            double lat = Double.parseDouble(r.param("lat", "0"));
            double lng = Double.parseDouble(r.param("lng", "0"));
            JSONObject nearest = null;
            for (JSONObject place : s.places) {
                if (nearest == null || metres(lat, lng, place) < metres(lat, lng, nearest)) {
                    nearest = place;
                }
            }
            return nearest == null ? StubServer.fail("未找到地址", new JSONObject()) : StubServer.ok(nearest);
        });
    }

    /** Stores a pond given as in seed.json under a new id, with its Baidu coordinates, cover and share page. */
    static JSONObject storePond(StubServer s, JSONObject given) {
        JSONObject p = new JSONObject(true);
        p.put("pond_id", s.ponds.isEmpty() ? 1 : s.ponds.get(s.ponds.size() - 1).getIntValue("pond_id") + 1);
        p.put("title", given.getString("title"));
        p.put("address", given.getString("address"));
        JSONArray gallery = new JSONArray();
        for (Object img : StubServer.array(given, "gallery")) {
            gallery.add(s.abs((String) img));
        }
        p.put("cover", gallery.isEmpty() ? "" : gallery.getString(0));
        p.put("gallery", gallery);
        for (String k : new String[] {"phone", "fishs", "price_info", "content"}) {
            p.put(k, given.containsKey(k) ? given.getString(k) : "");
        }
        double lat = given.getDoubleValue("gcj02_lat");
        double lng = given.getDoubleValue("gcj02_lng");
        p.put("gcj02_lat", lat);
        p.put("gcj02_lng", lng);
        // gcj02 to bd09, the Baidu map's coordinates
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * Math.PI * 3000 / 180);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * Math.PI * 3000 / 180);
        p.put("bd9_lat", z * Math.sin(theta) + 0.006);
        p.put("bd9_lng", z * Math.cos(theta) + 0.0065);
        p.put("price_type", StubServer.array(given, "price_type"));
        for (String k : new String[] {"isnightfishing", "isbigfish", "ishotel", "isfood", "ismatch", "isparking",
                "riverid", "seats", "cars", "isboss", "is_ok", "vip_level", "uid"}) {
            p.put(k, given.getIntValue(k));
        }
        p.put("share_url", s.url() + "/app/diaodian/view/" + p.getIntValue("pond_id"));
        p.put("dateline", StubServer.now());
        s.ponds.add(p);
        return p;
    }

    static JSONObject pond(StubServer s, int id) {
        for (JSONObject p : s.ponds) {
            if (p.getIntValue("pond_id") == id) {
                return p;
            }
        }
        return null;
    }

    /** The ponds nearest first from the point sent (latitude, longitude); without one (0, 0), newest first. */
    static List<JSONObject> nearestFirst(List<JSONObject> ponds, StubServer.Request r) {
        final double lat = Double.parseDouble(r.param("latitude", "0"));
        final double lng = Double.parseDouble(r.param("longitude", "0"));
        List<JSONObject> sorted = new ArrayList<JSONObject>(ponds);
        if (lat == 0 && lng == 0) {
            Collections.reverse(sorted);
        } else {
            Collections.sort(sorted, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Double.compare(metres(lat, lng, a), metres(lat, lng, b));
                }
            });
        }
        return sorted;
    }

    /** One page of list items {pond_id, title, address, cover, distance (m, -1 without a point), ...}. */
    static JSONArray items(List<JSONObject> ponds, StubServer.Request r) {
        double lat = Double.parseDouble(r.param("latitude", "0"));
        double lng = Double.parseDouble(r.param("longitude", "0"));
        JSONArray list = new JSONArray();
        for (JSONObject p : StubServer.page(ponds, r.intParam("page_index", 0))) {
            JSONObject item = new JSONObject(true);
            for (String k : new String[] {"pond_id", "title", "address", "cover", "is_ok", "vip_level", "price_type",
                    "gcj02_lat", "gcj02_lng"}) {
                item.put(k, p.get(k));
            }
            item.put("distance", lat == 0 && lng == 0 ? -1 : (int) Math.round(metres(lat, lng, p)));
            list.add(item);
        }
        return list;
    }

    /** Great-circle distance in metres from (lat, lng) to the pond or place (gcj02_lat/lng or lat/lng). */
    static double metres(double lat, double lng, JSONObject to) {
        double lat2 = to.containsKey("gcj02_lat") ? to.getDoubleValue("gcj02_lat") : to.getDoubleValue("lat");
        double lng2 = to.containsKey("gcj02_lng") ? to.getDoubleValue("gcj02_lng") : to.getDoubleValue("lng");
        return StubServer.metres(lat, lng, lat2, lng2);
    }

    static List<String> split(String commaList) {
        List<String> out = new ArrayList<String>();
        for (String v : commaList.split(",")) {
            if (!v.trim().isEmpty()) {
                out.add(v.trim());
            }
        }
        return out;
    }
}
