// Stand-in for the app's backend API server, chat part (see StubServer): the IM stand-in (io.rong,
// RongIMClient.connect) asks /stub/im/token whether a token is one that the server issued, that is
// a user's "im_token", which userInfo hands to the app as rongcloud_im.rongcloud_im_token.
package stubserver;

import com.alibaba.fastjson.JSONObject;

final class ChatRoutes {

    static void add(StubServer s) {
        s.routes.put("/stub/im/token", r -> {
            String token = r.param("token", "");
            for (JSONObject u : s.users.values()) {
                if (token.equals(u.getString("im_token"))) {
                    JSONObject data = new JSONObject(true);
                    data.put("user_id", String.valueOf(u.getIntValue("uid")));
                    return StubServer.ok(data);
                }
            }
            return StubServer.fail("token incorrect", new JSONObject());
        });
    }
}
