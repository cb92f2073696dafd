// Stand-in for the store tab's web pages: the shop's pages (the Youzan shop's home page and goods
// pages, at the paths the app's shop address has) and the points mall's pages (the Duiba mall that
// /v1/duiBa/autoLoginRequest sends the app to), computed from the shop and mall items the server
// holds (seed.json "shop", "mall_items") and the user the mall's address names. No purchase or
// exchange ever succeeds.
package stubserver;

import static stubserver.StubServer.array;
import static stubserver.StubServer.enc;
import static stubserver.StubServer.esc;
import static stubserver.StubServer.html;

import com.alibaba.fastjson.JSONObject;

final class StoreRoutes {

    static void add(StubServer s) {
        s.routes.put("/v2/showcase/homepage", r -> {
            if (!r.param("alias", "").equals(s.shop.getString("alias"))) {
                return html("店铺不存在", "");
            }
            StringBuilder list = new StringBuilder();
            for (Object o : array(s.shop, "goods")) {
                JSONObject g = (JSONObject) o;
                list.append("<li>").append(link(s.url() + "/v2/showcase/goods?alias=" + enc(g.getString("alias")),
                        g.getString("title"))).append(" ¥").append(esc(g.getString("price"))).append("</li>");
            }
            return html(s.shop.getString("name"), "<ul>" + list + "</ul>");
        });
        s.routes.put("/v2/showcase/goods", r -> {
            for (Object o : array(s.shop, "goods")) {
                JSONObject g = (JSONObject) o;
                if (g.getString("alias").equals(r.param("alias"))) {
                    return html(g.getString("title"), "<img src=\"" + esc(s.abs(g.getString("img"))) + "\"><p>¥"
                            + esc(g.getString("price")) + "</p>"
                            + link(s.url() + "/v2/trade/buy?alias=" + enc(g.getString("alias")), "立即购买"));
                }
            }
            return html("商品不存在", "");
        });
        s.routes.put("/v2/trade/buy", r -> html("无法下单", "<p>本店暂不接受订单</p>"));

        // The mall's auto-login address: a guest has uid -1. With a redirect it goes on there (a mall
        // page then gets this uid); otherwise it lists the items, each opening in a new window.
        // Replaces StubServer's placeholder page of the same path.
        s.routes.put("/stub/duiba", r -> {
            int uid = r.intParam("uid", -1);
            String redirect = r.param("redirect", "");
            if (redirect.length() > 0) {
                if (redirect.startsWith(s.url() + "/stub/duiba")) {
                    redirect = redirect.replaceAll("([?&]uid=)[^&]*", "$1" + uid);
                }
                return html("积分商城", "<meta http-equiv=\"refresh\" content=\"0;url=" + esc(redirect) + "\">"
                        + link(redirect, "继续"));
            }
            StringBuilder list = new StringBuilder();
            for (JSONObject item : s.mallItems) {
                list.append("<li>").append(link(s.url() + "/stub/duiba/item?id=" + item.getIntValue("id") + "&uid=" + uid
                        + "&dbnewopen", item.getString("title"))).append(" ").append(item.getIntValue("credits")).append(" 积分</li>");
            }
            return html("积分商城", "<p>" + esc(who(s, uid)) + "</p><ul>" + list + "</ul>");
        });
        // An item: its share data in duiba-share-url; a guest is asked to log in through the app.
        s.routes.put("/stub/duiba/item", r -> {
            int uid = r.intParam("uid", -1);
            for (JSONObject item : s.mallItems) {
                int id = item.getIntValue("id");
                if (id == r.intParam("id", 0)) {
                    String share = s.url() + "/stub/duiba/item?id=" + id + "|" + s.abs(item.getString("img")) + "|"
                            + item.getString("title") + "|" + item.getIntValue("credits") + " 积分";
                    return html(item.getString("title"), "<meta id=\"duiba-share-url\" content=\"" + esc(share) + "\">"
                            + "<img src=\"" + esc(s.abs(item.getString("img"))) + "\"><p>" + esc(who(s, uid)) + "</p>"
                            + (uid > 0 ? link(s.url() + "/stub/duiba/exchange?id=" + id + "&uid=" + uid, "兑换")
                                    : link("javascript:duiba_app.login()", "登录后兑换")));
                }
            }
            return html("商品不存在", "");
        });
        s.routes.put("/stub/duiba/exchange", r -> html("兑换失败", "<p>暂不能兑换，积分未扣除</p>"));
    }

    static String who(StubServer s, int uid) {
        return uid > 0 ? "用户 " + uid + "，积分 " + s.user(uid).getIntValue("extcredits2") : "游客";
    }

    static String link(String href, String text) {
        return "<a href=\"" + esc(href) + "\">" + esc(text) + "</a>";
    }
}
