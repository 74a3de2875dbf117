/*
 * Stand-in backend (see StandIn): the endpoints of the web screens: article reads, feedback
 * with a picture, the sign-up forms, and the HTML pages the web screens open (their <title> is
 * what a share carries). Pages: http://pages.example/mp/homepage?hid=N, titled from seed "web", and
 * each article that a list hands the app (news, home's articles) at the URL that the list gives
 * (news/article.php?id=N, on any host), titled as that list titles it.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WebApi {
    /** Reads counted per article id. */
    public static final Map<String, Integer> READS = new ConcurrentHashMap<>();
    /** Feedback kept, each the app's "data" object {contact, img_url, content, source}. */
    public static final List<JsonObject> FEEDBACK = Collections.synchronizedList(new ArrayList<>());
    /** Sign-up forms kept, each its fields mobile, name, tag, content, phone_model. */
    public static final List<Map<String, String>> FORMS = Collections.synchronizedList(new ArrayList<>());

    private WebApi() {
    }

    static void register() {
        JsonObject web = StandIn.seed("web");
        StandIn.route("news/userRead.php", r -> {
            if (r.p("article_id").isEmpty() || r.p("article_url").isEmpty()) {
                return StandIn.rc(400, "没有这篇文章");
            }
            return StandIn.rc(200, READS.merge(r.p("article_id"), 1, Integer::sum));
        });
        StandIn.route("more/newfeedback.php", r -> {
            JsonObject data = r.json("data").getAsJsonObject();
            if (!data.has("content") || data.get("content").getAsString().trim().isEmpty()) {
                return StandIn.rc(400, "反馈内容不能为空");
            }
            FEEDBACK.add(data);
            return StandIn.rc(200, "反馈成功");
        });
        StandIn.route("more/pushForm.php", r -> {
            if (r.p("mobile").trim().isEmpty() || r.p("name").trim().isEmpty()) {
                return StandIn.rc(400, "姓名和电话不能为空");
            }
            FORMS.add(new LinkedHashMap<>(r.params));
            return StandIn.rc(200, "提交成功");
        });
        StandIn.route("mp/homepage", r -> page(web.getAsJsonObject("homepages").get(r.p("hid"))));
        StandIn.route("news/article.php", r -> {
            List<JsonElement> listed = new ArrayList<>(WordBookApi.NEWS);
            StandIn.seed("home").getAsJsonArray("videos").forEach(listed::add);
            for (JsonElement article : listed) {
                if (article.getAsJsonObject().get("summary").getAsString().endsWith("/news/article.php?id=" + r.p("id"))) {
                    return page(article.getAsJsonObject().get("title"));
                }
            }
            return page(null);
        });
    }

    private static Object page(JsonElement titled) {
        if (titled == null) {
            return StandIn.rc(404, "没有这个页面");
        }
        String title = titled.getAsString();
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1></body></html>";
    }
}
