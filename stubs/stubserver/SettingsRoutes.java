// Stand-in for the app's backend API server, settings and credit part (see StubServer): log out,
// feedback and the credit task list of the "my" screens.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class SettingsRoutes {

    private SettingsRoutes() {
    }

    static void add(final StubServer s) {
        // Closes the session of the access token; the device's push id stops receiving the user's pushes.
        s.routes.put("/v1/user/logout", r -> {
            StubServer.Session session = s.sessions.remove(r.param("access_token", ""));
            if (session == null) {
                return StubServer.fail("请先登录", new JSONObject());
            }
            JSONObject u = s.user(session.uid);
            JSONObject push = u.getJSONObject("push");
            if (push != null && r.param("pushid", "").equals(push.getString("pushid"))) {
                u.remove("push");
            }
            return StubServer.ok(new JSONObject());
        });
        s.routes.put("/v1/common/sendFeedback", r -> {
            String content = r.param("content", "").trim();
            if (content.length() == 0) {
                return StubServer.fail("请输入反馈意见", new JSONObject());
            }
            JSONObject f = new JSONObject(true);
            f.put("id", s.feedbacks.size() + 1);
            f.put("uid", Math.max(0, s.uidOf(r)));
            f.put("content", content);
            f.put("contact", r.param("contact", ""));
            f.put("dateline", StubServer.now());
            s.feedbacks.add(f);
            return StubServer.ok(new JSONObject());
        });
        s.routes.put("/v1/credit/getUserAllTaskList", r -> {
            int uid = s.uidOf(r);
            if (uid <= 0) {
                return StubServer.fail("请先登录", new JSONObject());
            }
            JSONArray groups = new JSONArray();
            for (Object g : s.creditTasks) {
                JSONArray tasks = new JSONArray();
                for (Object t : StubServer.array((JSONObject) g, "list")) {
                    tasks.add(task(s, uid, (JSONObject) t));
                }
                JSONObject group = new JSONObject(true);
                group.put("list", tasks);
                groups.add(group);
            }
            JSONObject data = new JSONObject(true);
            data.put("list", groups);
            return StubServer.ok(data);
        });
    }

    /** A task as the app reads it (numbers as text), finished_num counted from what the user did. */
    static JSONObject task(StubServer s, int uid, JSONObject t) {
        JSONObject task = new JSONObject(true);
        for (String k : new String[] {"tid", "taskname", "task_description", "action", "rewardnum", "extcredits1",
                "extcredits2"}) {
            task.put(k, t.getString(k) == null ? "0" : t.getString(k));
        }
        task.put("finished_num", String.valueOf(done(s, uid, t.getString("action"))));
        return task;
    }

    /** How often the user did the task's action: diaries written, favourites kept, feedback sent. */
    static int done(StubServer s, int uid, String action) {
        Iterable<JSONObject> items;
        if ("diary".equals(action)) {
            items = s.diaries;
        } else if ("favorite".equals(action)) {
            items = s.favorites;
        } else if ("feedback".equals(action)) {
            items = s.feedbacks;
        } else {
            return 0;
        }
        int n = 0;
        for (JSONObject o : items) {
            if (o.getIntValue("uid") == uid) {
                n++;
            }
        }
        return n;
    }
}
