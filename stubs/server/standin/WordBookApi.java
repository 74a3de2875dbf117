/* Stand-in backend (see StandIn): the endpoints of the word book's screens (word book, marks, cuts, news). */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WordBookApi {
    /** The articles of news/getNewsList.php (id, type, title, summary, icon, timer); tests may add. */
    public static final List<JsonObject> NEWS = new ArrayList<>();

    private WordBookApi() {
    }

    static void register() {
        JsonObject seed = StandIn.seed("wordbook");
        for (Map.Entry<String, JsonElement> user : seed.getAsJsonObject("plans").entrySet()) {
            for (JsonElement e : user.getValue().getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                Books.Plan plan = Books.plan(user.getKey(), p.get("bid").getAsString());
                p.getAsJsonArray("learned").forEach(w -> plan.learned.put(w.getAsString(), System.currentTimeMillis()));
                p.getAsJsonArray("marked").forEach(w -> plan.marked.add(w.getAsString()));
                p.getAsJsonArray("cut").forEach(w -> plan.cut.add(w.getAsString()));
            }
        }
        seed.getAsJsonArray("news").forEach(e -> NEWS.add(e.getAsJsonObject().deepCopy()));
        StandIn.route("book/getBookWords.php", WordBookApi::bookWords);
        StandIn.route("learn/wordmark.php", r -> {
            for (JsonElement e : r.json("data").getAsJsonArray()) {
                JsonObject d = e.getAsJsonObject();
                Books.Plan plan = Books.plan(d.get("uid").getAsString(), d.get("bid").getAsString());
                String wid = d.get("wid").getAsString();
                if (d.get("type").getAsInt() == 1) {
                    plan.marked.add(wid);
                } else {
                    plan.marked.remove(wid);
                }
            }
            return StandIn.rc(200, "操作成功");
        });
        StandIn.route("newlearn/userCancelCutWord.php", r -> {
            boolean restored = Books.plan(r.p("uid"), r.p("bid")).cut.remove(r.p("wid"));
            return restored ? StandIn.rc(200, "恢复成功") : StandIn.rc(404, "该单词未被斩");
        });
        StandIn.route("news/getNewsList.php", r -> {
            long timer = Long.parseLong(r.p("timer").isEmpty() ? "0" : r.p("timer"));
            boolean older = "push".equals(r.p("dir"));
            List<JsonObject> rv = new ArrayList<>();
            for (JsonObject n : NEWS) {
                if (n.get("type").getAsString().equals(r.p("type")) && (!older || n.get("timer").getAsLong() < timer)) {
                    rv.add(n);
                }
            }
            rv.sort((a, b) -> Long.compare(b.get("timer").getAsLong(), a.get("timer").getAsLong()));
            return StandIn.rc(200, rv.subList(0, Math.min(rv.size(), r.i("num", 10))));
        });
    }

    /** Type 1 learned, 4 not yet learned (both in the book's order), 8 marked, 9 cut; 5 the whole book. */
    static Object bookWords(StandIn.Request r) {
        int type = r.i("type", 0);
        if (type == 5) {
            return LearnApi.bookWords(r);
        }
        if (!Books.BOOKS.containsKey(r.p("bid"))) {
            return StandIn.rc(404, "没有这本教材");
        }
        Books.Plan plan = Books.plan(r.p("uid"), r.p("bid"));
        List<String> wids = new ArrayList<>();
        if (type == 1 || type == 4) {
            for (JsonObject w : type == 1 ? Books.WORDS.get(plan.bid) : plan.open()) {
                if (type == 4 || plan.learned.containsKey(w.get("wid").getAsString())) {
                    wids.add(w.get("wid").getAsString());
                }
            }
        } else if (type == 8 || type == 9) {
            wids.addAll(type == 8 ? plan.marked : plan.cut);
        } else {
            return StandIn.rc(400, "type");
        }
        List<Map<String, String>> rv = new ArrayList<>();
        for (String wid : wids) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("wid", wid);
            rv.add(row);
        }
        return StandIn.rc(200, rv);
    }
}
