// Stand-in for the app's backend API server (see StubServer): accounts. Log-in with password or a
// social account, the profile, registration with verification codes, binding social accounts and a
// phone. Also answers the WeChat OAuth code exchange (/sns/oauth2/access_token), which the app calls
// on the host named by the system property "weixin.api".
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;
import java.util.UUID;

final class AccountRoutes {

    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    static void add(final StubServer s) {
        s.routes.put("/v1/user/login", r -> {
            JSONObject u = s.userByName(r.param("uname", "").trim());
            if (u == null || u.getString("password") == null || !u.getString("password").equals(r.param("password"))) {
                return StubServer.fail("用户名或密码错误", new JSONObject());
            }
            return StubServer.ok(s.newSession(u.getIntValue("uid")));
        });
        s.routes.put("/v1/user/getUserInfo", r -> {
            int uid = s.uidOf(r);
            if (uid <= 0) {
                return StubServer.fail("请先登录", new JSONObject());
            }
            return StubServer.ok(s.userInfo(s.user(uid)));
        });
        s.routes.put("/v1/user/socialLogin", r -> {
            String type = r.param("type", "");
            String openid = r.param("openid", "");
            if (type.length() == 0 || openid.length() == 0) {
                return StubServer.fail("授权信息不完整", new JSONObject());
            }
            JSONObject u = bySocialAccount(s, type, openid);
            if (u == null) {
                u = s.addUser(type + "_" + openid, null, nickname(type) + openid.substring(Math.max(0, openid.length() - 4)));
                social(u).add(socialAccount(type, openid, r.param("access_token", "")));
            }
            return StubServer.ok(s.newSession(u.getIntValue("uid")));
        });
        s.routes.put("/v1/common/getVerificationCode", r -> {
            String gid = r.param("gid", "").trim();
            String operate = r.param("operate", "");
            if (gid.length() == 0) {
                return StubServer.fail("请输入手机号或邮箱", new JSONObject());
            }
            if ("register".equals(operate) && s.userByName(gid) != null) {
                return StubServer.fail("该账号已注册", new JSONObject());
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.sentCodes.remove(operate + ":" + gid);
            s.sentCodes.put(operate + ":" + gid, code);
            return StubServer.ok(new JSONObject());
        });
        s.routes.put("/v1/common/checkVerificationCode", r -> {
            JSONObject data = new JSONObject(true);
            data.put("is_right", codeIsRight(s, r.param("operate", ""), r.param("gid", ""), r.param("vcode", "")) ? 1 : 0);
            return StubServer.ok(data);
        });
        s.routes.put("/v1/user/register", r -> {
            String uname = r.param("uname", "").trim();
            if (!codeIsRight(s, "register", uname, r.param("vcode", ""))) {
                return StubServer.fail("验证码错误", new JSONObject());
            }
            if (s.userByName(uname) != null) {
                return StubServer.fail("该账号已注册", new JSONObject());
            }
            if (r.param("password", "").length() == 0 || r.param("nickname", "").length() == 0) {
                return StubServer.fail("请填写密码和昵称", new JSONObject());
            }
            JSONObject u = s.addUser(uname, r.param("password"), r.param("nickname"));
            u.put("mobile".equals(r.param("type")) ? "mobile" : "email", uname);
            u.put("region_id", r.intParam("end_regionid", 0));
            s.sentCodes.remove("register:" + uname);
            return StubServer.ok(s.newSession(u.getIntValue("uid")));
        });
        s.routes.put("/v1/user/bindSocialAccount", r -> {
            int uid = s.uidOf(r);
            if (uid <= 0) {
                return StubServer.fail("请先登录", new JSONObject());
            }
            String type = r.param("type", "");
            String openid = r.param("social_openid", "");
            JSONObject other = bySocialAccount(s, type, openid);
            if (other != null && other.getIntValue("uid") != uid) {
                return StubServer.fail("该账号已绑定其他用户", new JSONObject());
            }
            JSONArray accounts = social(s.user(uid));
            removeSocial(accounts, type);
            accounts.add(socialAccount(type, openid, r.param("social_access_token", "")));
            return StubServer.ok(new JSONObject());
        });
        s.routes.put("/v1/user/unBindSocialAccount", r -> {
            int uid = s.uidOf(r);
            if (uid <= 0) {
                return StubServer.fail("请先登录", new JSONObject());
            }
            if (!removeSocial(social(s.user(uid)), r.param("type", ""))) {
                return StubServer.fail("未绑定该账号", new JSONObject());
            }
            return StubServer.ok(new JSONObject());
        });
        s.routes.put("/v1/user/bindMobile", r -> {
            int uid = s.uidOf(r);
            String mobile = r.param("mobile", "").trim();
            if (uid <= 0) {
                return StubServer.fail("请先登录", new JSONObject());
            }
            if (!codeIsRight(s, "member_bind", mobile, r.param("vcode", ""))) {
                return StubServer.fail("验证码错误", new JSONObject());
            }
            JSONObject other = s.userByName(mobile);
            if (other != null && other.getIntValue("uid") != uid) {
                return StubServer.fail("该手机号已被绑定", new JSONObject());
            }
            s.user(uid).put("mobile", mobile);
            return StubServer.ok(new JSONObject());
        });
        s.routes.put("/v1/user/changeBindMobile", r -> {
            int uid = s.uidOf(r);
            String mobile = r.param("mobile", "").trim();
            String newMobile = r.param("new_mobile", "").trim();
            if (uid <= 0 || !mobile.equals(s.user(uid).getString("mobile"))) {
                return StubServer.fail("原手机号不正确", new JSONObject());
            }
            if (!codeIsRight(s, "none", mobile, r.param("vcode", ""))
                    || !codeIsRight(s, "member_bind", newMobile, r.param("new_vcode", ""))) {
                return StubServer.fail("验证码错误", new JSONObject());
            }
            s.user(uid).put("mobile", newMobile);
            return StubServer.ok(new JSONObject());
        });
        // WeChat's OAuth server: the code that the WeChat stand-in issued names the WeChat user.
        s.routes.put("/sns/oauth2/access_token", r -> {
            // Unlike WeChat's own endpoint, this one ignores appid, secret and grant_type, and
            // accepts only a code with exactly three dot-separated parts, the first being
            // "wxcode". The middle part names the user, so the code "wxcode.42.1" gives openid
            // "wx-42" and unionid "wxu-42". The same code works any number of times, whereas
            // WeChat lets a code be used only once. Any other code gives errcode 40029, as WeChat
            // does for an invalid code.
            String[] code = r.param("code", "").split("\\.");
            JSONObject o = new JSONObject(true);
            if (code.length != 3 || !"wxcode".equals(code[0])) {
                o.put("errcode", 40029);
                o.put("errmsg", "invalid code");
            } else {
                // Unlike WeChat's reply, this one has no refresh_token or scope. The access_token
                // is a new random value that nothing here stores, so nothing checks it later.
                o.put("access_token", UUID.randomUUID().toString().replace("-", ""));
                o.put("expires_in", 7200);
                o.put("openid", "wx-" + code[1]);
                o.put("unionid", "wxu-" + code[1]);
            }
            return new StubServer.Response(200, "application/json; charset=utf-8", StubServer.utf8(o.toJSONString()));
        });
    }

    /** Whether vcode is the code last sent to gid for operate. */
    private static boolean codeIsRight(StubServer s, String operate, String gid, String vcode) {
        String sent = s.sentCodes.get(operate + ":" + gid.trim());
        return sent != null && sent.equals(vcode.trim());
    }

    private static String nickname(String type) {
        return "qq".equals(type) ? "QQ钓友" : "sina".equals(type) ? "微博钓友" : "微信钓友";
    }

    private static JSONArray social(JSONObject u) {
        JSONArray accounts = u.getJSONArray("social_account");
        if (accounts == null) {
            accounts = new JSONArray();
            u.put("social_account", accounts);
        }
        return accounts;
    }

    private static JSONObject socialAccount(String type, String openid, String accessToken) {
        JSONObject a = new JSONObject(true);
        a.put("type", type);
        a.put("openid", openid);
        a.put("access_token", accessToken);
        return a;
    }

    private static boolean removeSocial(JSONArray accounts, String type) {
        for (int i = 0; i < accounts.size(); i++) {
            if (type.equals(accounts.getJSONObject(i).getString("type"))) {
                accounts.remove(i);
                return true;
            }
        }
        return false;
    }

    private static JSONObject bySocialAccount(StubServer s, String type, String openid) {
        for (JSONObject u : s.users.values()) {
            for (Object o : social(u)) {
                JSONObject a = (JSONObject) o;
                if (type.equals(a.getString("type")) && openid.equals(a.getString("openid"))) {
                    return u;
                }
            }
        }
        return null;
    }
}
