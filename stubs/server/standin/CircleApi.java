/* Stand-in backend (see StandIn): the circle tab's endpoints: circles, posts, comments,
 * replies, likes, joining and leaving, reports and posting. State lives in the JSON trees below,
 * copied from seed.json's "circle" section; every write changes what later reads return. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class CircleApi {
    static JsonObject users;
    static JsonArray circles, articles, comments;
    /** Reports received, as "uid/category/source_id". */
    static final List<String> REPORTS = new ArrayList<>();
    private static final int PAGE = 10;
    private static int nextId = 5000;

    private CircleApi() {
    }

    static void register() {
        JsonObject seed = StandIn.seed("circle").deepCopy();
        users = seed.getAsJsonObject("users");
        circles = seed.getAsJsonArray("circles");
        articles = seed.getAsJsonArray("articles");
        comments = seed.getAsJsonArray("comments");

        StandIn.route("circle/circleList.php", r -> {
            JsonArray joined = new JsonArray(), others = new JsonArray();
            for (JsonElement e : circles) {
                JsonObject c = e.getAsJsonObject(), row = new JsonObject();
                for (String k : new String[]{"circle_id", "cover_img", "big_cover_img", "small_cover_img", "circle_name", "introdution"}) {
                    row.add(k, c.get(k));
                }
                row.addProperty("user_count", String.valueOf(c.getAsJsonArray("members").size()));
                row.addProperty("article_count", String.valueOf(inCircle(c).size()));
                (has(c, "members", r.p("uid")) ? joined : others).add(row);
            }
            JsonObject rv = new JsonObject();
            rv.add("attention_circles", joined);
            rv.add("recommend_circles", others);
            return StandIn.rc(200, rv);
        });
        StandIn.route("circle/circleDetail.php", r -> {
            JsonObject c = find(circles, "circle_id", r.p("circle_id"));
            if (c == null) {
                return StandIn.rc(404, "圈子不存在");
            }
            JsonObject data = new JsonObject(), owner = user(str(c, "uid")), rv = new JsonObject();
            for (String k : new String[]{"circle_name", "introdution", "cover_img", "createtime"}) {
                data.add(k, c.get(k));
            }
            data.add("avatar", owner.get("avatar"));
            data.add("nickname", owner.get("nickname"));
            data.addProperty("user_count", String.valueOf(c.getAsJsonArray("members").size()));
            data.addProperty("article_count", String.valueOf(inCircle(c).size()));
            JsonArray top = new JsonArray();
            for (JsonObject a : inCircle(c)) {
                if (a.has("top") && a.get("top").getAsBoolean() && top.size() < 3) {
                    top.add(article(a, r.p("uid")));
                }
            }
            rv.addProperty("attention_type", has(c, "members", r.p("uid")) ? "Y" : "N");
            rv.add("circle_data", data);
            rv.add("top_articles", top);
            return StandIn.rc(200, rv);
        });
        StandIn.route("circle/articleList.php", r -> {
            JsonObject c = find(circles, "circle_id", r.p("circle_id"));
            List<JsonObject> list = c == null ? new ArrayList<>() : inCircle(c);
            list.sort((a, b) -> str(b, "createtime").compareTo(str(a, "createtime")));
            JsonArray rv = new JsonArray();
            for (JsonObject a : page(list, r.i("start_count", 0))) {
                rv.add(article(a, r.p("uid")));
            }
            return StandIn.rc(200, rv);
        });
        StandIn.route("circle/commentList.php", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : comments) {
                JsonObject m = e.getAsJsonObject();
                if (str(m, "article_id").equals(r.p("article_id")) && str(m, "comment_id").equals(r.p("comment_id"))) {
                    list.add(m);
                }
            }
            JsonArray rv = new JsonArray();
            for (JsonObject m : page(list, r.i("start_count", 0))) {
                JsonObject row = person(str(m, "uid"));
                for (String k : new String[]{"id", "uid", "content", "createtime", "duration", "source_url"}) {
                    row.add(k, m.get(k));
                }
                row.addProperty("like_count", String.valueOf(m.getAsJsonArray("likes").size()));
                row.addProperty("is_like", has(m, "likes", r.p("uid")) ? "Y" : "N");
                row.addProperty("comment_count", String.valueOf(replies(str(m, "id")).size()));
                rv.add(row);
            }
            return StandIn.rc(200, rv);
        });
        StandIn.route("circle/userAddComment.php", r -> {
            JsonObject d = r.json("data").getAsJsonObject();
            String parent = str(d, "comment_id"), sound = str(d, "source_type");
            if (find(articles, "id", str(d, "article_id")) == null || !parent.equals("0") && find(comments, "id", parent) == null) {
                return StandIn.rc(404, "评论的内容不存在");
            }
            if (!"SOUND".equals(sound) && str(d, "content").trim().isEmpty()) {
                return StandIn.rc(400, "评论内容不能为空");
            }
            JsonObject m = new JsonObject();
            String id = String.valueOf(nextId++);
            m.addProperty("id", id);
            for (String k : new String[]{"article_id", "comment_id", "uid", "content"}) {
                m.addProperty(k, str(d, k));
            }
            m.addProperty("source_url", "SOUND".equals(sound) ? "static.example/circle/sound/" + id + ".mp3" : "");
            m.addProperty("duration", "SOUND".equals(sound) ? str(d, "duration") : "0");
            m.addProperty("createtime", now());
            m.add("likes", new JsonArray());
            comments.add(m);
            return StandIn.rc(200, "评论成功");
        });
        StandIn.route("circle/userDelComment.php", r -> {
            JsonObject m = find(comments, "id", r.p("comment_id"));
            if (m == null) {
                return StandIn.rc(404, "评论不存在");
            }
            if (!str(m, "uid").equals(r.p("uid"))) {
                return StandIn.rc(403, "只能删除自己的评论");
            }
            for (JsonObject reply : replies(str(m, "id"))) {
                comments.remove(reply);
            }
            comments.remove(m);
            return StandIn.rc(200, "删除成功");
        });
        StandIn.route("circle/userAddLike.php", r -> like(r, true));
        StandIn.route("circle/userDelLike.php", r -> like(r, false));
        StandIn.route("circle/AddAttentionCircle.php", r -> attention(r, true));
        StandIn.route("circle/DelAttentionCircle.php", r -> attention(r, false));
        StandIn.route("circle/userAddReport.php", r -> {
            boolean article = "ARTICLE".equals(r.p("report_category"));
            if (find(article ? articles : comments, "id", r.p("source_id")) == null) {
                return StandIn.rc(404, "举报的内容不存在");
            }
            REPORTS.add(r.p("uid") + "/" + r.p("report_category") + "/" + r.p("source_id"));
            return StandIn.rc(200, "举报成功");
        });
        StandIn.route("circle/userAddArticle.php", r -> {
            JsonObject d = r.json("data").getAsJsonObject();
            if (find(circles, "circle_id", str(d, "circle_id")) == null) {
                return StandIn.rc(404, "圈子不存在");
            }
            if (str(d, "title").trim().isEmpty()) {
                return StandIn.rc(400, "标题不能为空");
            }
            JsonObject a = new JsonObject();
            String id = String.valueOf(nextId++), sound = str(d, "sound_source");
            a.addProperty("id", id);
            for (String k : new String[]{"circle_id", "uid", "title", "content"}) {
                a.addProperty(k, str(d, k));
            }
            a.addProperty("category", "TEXT");
            if (!str(d, "img_source").isEmpty()) {
                a.addProperty("img_source", "img.example/circle/" + id + ".jpg");
            }
            if (sound.indexOf(',') >= 0 && sound.indexOf(',') < sound.length() - 1) {
                a.addProperty("sound_source", "static.example/circle/sound/" + id + ".mp3");
            }
            a.addProperty("createtime", now());
            a.add("likes", new JsonArray());
            articles.add(a);
            return StandIn.rc(200, "发表成功");
        });
    }

    private static Object like(StandIn.Request r, boolean add) {
        boolean article = "ARTICLE".equals(r.p("like_category"));
        JsonObject target = find(article ? articles : comments, "id", r.p("source_id"));
        if (target == null) {
            return StandIn.rc(404, "内容不存在");
        }
        if (has(target, "likes", r.p("uid")) == add) {
            return StandIn.rc(400, add ? "已经赞过了" : "还没有赞过");
        }
        JsonArray likes = target.getAsJsonArray("likes");
        if (add) {
            likes.add(r.p("uid"));
        } else {
            likes.remove(new JsonPrimitive(r.p("uid")));
        }
        return StandIn.rc(200, add ? "点赞成功" : "已取消点赞");
    }

    private static Object attention(StandIn.Request r, boolean join) {
        JsonObject c = find(circles, "circle_id", r.p("circle_id"));
        if (c == null) {
            return StandIn.rc(404, "圈子不存在");
        }
        if (has(c, "members", r.p("uid")) == join) {
            return StandIn.rc(400, join ? "已经加入了" : "还没有加入");
        }
        JsonArray members = c.getAsJsonArray("members");
        if (join) {
            members.add(r.p("uid"));
        } else {
            members.remove(new JsonPrimitive(r.p("uid")));
        }
        return StandIn.rc(200, join ? "加入成功" : "退出成功");
    }

    /** A post as the lists read it; absent image, sound and H5 address stay absent (null). */
    private static JsonObject article(JsonObject a, String uid) {
        JsonObject row = person(str(a, "uid"));
        for (String k : new String[]{"id", "title", "content", "img_source", "sound_source", "h5_url", "category", "createtime"}) {
            if (a.has(k)) {
                row.add(k, a.get(k));
            }
        }
        row.addProperty("like_count", String.valueOf(a.getAsJsonArray("likes").size()));
        row.addProperty("is_like", has(a, "likes", uid) ? "Y" : "N");
        int count = 0;
        for (JsonElement e : comments) {
            JsonObject m = e.getAsJsonObject();
            count += str(m, "article_id").equals(str(a, "id")) && str(m, "comment_id").equals("0") ? 1 : 0;
        }
        row.addProperty("comment_count", String.valueOf(count));
        return row;
    }

    /** avatar, nickname, is_vip and (when the user has one) decoration_image of a user. */
    private static JsonObject person(String uid) {
        JsonObject u = user(uid), p = new JsonObject();
        for (String k : new String[]{"avatar", "nickname", "is_vip", "decoration_image"}) {
            if (u.has(k)) {
                p.add(k, u.get(k));
            }
        }
        return p;
    }

    private static JsonObject user(String uid) {
        return users.has(uid) ? users.getAsJsonObject(uid) : users.getAsJsonObject("default");
    }

    private static List<JsonObject> inCircle(JsonObject c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : articles) {
            if (str(e.getAsJsonObject(), "circle_id").equals(str(c, "circle_id"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static List<JsonObject> replies(String commentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : comments) {
            if (str(e.getAsJsonObject(), "comment_id").equals(commentId)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static List<JsonObject> page(List<JsonObject> list, int index) {
        int from = Math.max(0, index) * PAGE;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + PAGE));
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean has(JsonObject o, String key, String uid) {
        return o.getAsJsonArray(key).contains(new JsonPrimitive(uid));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
