/* Stand-in backend (see StandIn): the endpoints of the learning screens (plans, books, new words, feedback). */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LearnApi {
    /** Reports sent to more/feedback.php: contact, content, type. */
    public static final List<Map<String, String>> FEEDBACK = new ArrayList<>();

    private LearnApi() {
    }

    static void register() {
        JsonObject seeded = StandIn.seed("learn").getAsJsonObject("plans");
        for (Map.Entry<String, JsonElement> user : seeded.entrySet()) {
            for (JsonElement e : user.getValue().getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                Books.Plan plan = Books.plan(user.getKey(), p.get("bid").getAsString());
                plan.dayCount = p.get("count").getAsInt();
                plan.isset = p.get("isset").getAsInt();
            }
        }
        StandIn.route("learn/getNewPlanning.php", r -> {
            List<Map<String, Object>> rv = new ArrayList<>();
            for (Books.Plan plan : Books.plans(r.p("uid")).values()) {
                JsonObject book = Books.BOOKS.get(plan.bid);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("bid", plan.bid);
                item.put("name", book.get("name").getAsString());
                item.put("image", book.get("image").getAsString());
                item.put("isset", plan.isset == 1 ? 1 : 2);
                item.put("count", plan.dayCount);
                item.put("words", Books.WORDS.get(plan.bid).size());
                item.put("checkCount", plan.learned.size());
                item.put("iscomplete", plan.open().isEmpty() ? 1 : 0);
                List<Integer> counts = new ArrayList<>(Arrays.asList(4, 6, 10, 12));
                if (!counts.contains(plan.dayCount)) {
                    counts.add(plan.dayCount);
                }
                item.put("list", counts);
                rv.add(item);
            }
            return StandIn.rc(200, rv);
        });
        StandIn.route("learn/setDayWords.php", r -> {
            for (JsonElement e : r.json("data").getAsJsonArray()) {
                JsonObject d = e.getAsJsonObject();
                Books.Plan plan = Books.plan(d.get("uid").getAsString(), d.get("bid").getAsString());
                plan.dayCount = d.get("count").getAsInt();
                if (d.get("isset").getAsInt() == 1) {
                    select(d.get("uid").getAsString(), plan.bid);
                }
            }
            return StandIn.rc(200, "设置成功");
        });
        StandIn.route("newlearn/addBookPlanList.php", r -> {
            boolean all = "Y".equals(r.p("show_all"));
            Map<String, List<Map<String, Object>>> byCategory = new LinkedHashMap<>();
            for (JsonObject book : Books.BOOKS.values()) {
                String bid = book.get("bid").getAsString();
                List<Map<String, Object>> rows = byCategory.computeIfAbsent(book.get("category").getAsString(), k -> new ArrayList<>());
                if (!all && Books.plans(r.p("uid")).containsKey(bid)) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", bid);
                row.put("name", book.get("name").getAsString());
                row.put("image", book.get("image").getAsString());
                row.put("wcount", Books.WORDS.get(bid).size());
                row.put("learned_user_count", Books.PLANS.values().stream().filter(p -> p.containsKey(bid)).count());
                row.put("introdution", book.get("name").getAsString() + "，共" + Books.WORDS.get(bid).size() + "词");
                rows.add(row);
            }
            List<Map<String, Object>> rv = new ArrayList<>();
            byCategory.forEach((name, rows) -> {
                Map<String, Object> category = new LinkedHashMap<>();
                category.put("category_name", name);
                category.put("rows", rows);
                rv.add(category);
            });
            return StandIn.rc(200, rv);
        });
        StandIn.route("newlearn/addBookPlan.php", r -> {
            if (!Books.BOOKS.containsKey(r.p("bid"))) {
                return StandIn.rc(404, "没有这本教材");
            }
            Books.plan(r.p("uid"), r.p("bid"));
            select(r.p("uid"), r.p("bid"));
            return StandIn.rc(200, "添加成功");
        });
        StandIn.route("newlearn/learnAgain.php", r -> {
            Books.Plan plan = Books.plans(r.p("uid")).get(r.p("bid"));
            if (plan == null) {
                return StandIn.rc(404, "没有这个计划");
            }
            plan.learned.clear();
            plan.cut.clear();
            return StandIn.rc(200, "清空成功");
        });
        StandIn.route("book/getBookWords.php", LearnApi::bookWords);
        StandIn.route("learn/getPlanWords.php", r -> {
            List<JsonObject> open = Books.plan(r.p("uid"), r.p("bid")).open();
            List<String> today = new ArrayList<>();
            for (JsonObject w : open.subList(0, Math.min(open.size(), Books.plan(r.p("uid"), r.p("bid")).dayCount))) {
                today.add(w.get("wid").getAsString());
            }
            Map<String, Object> rv = new LinkedHashMap<>();
            rv.put("isend", open.isEmpty() ? 1 : 0);
            rv.put("list", today);
            return StandIn.rc(200, rv);
        });
        StandIn.route("newlearn/userCutWord.php", r -> {
            Books.plan(r.p("uid"), r.p("bid")).cut.add(r.p("wid"));
            return StandIn.rc(200, "斩词成功");
        });
        StandIn.route("more/feedback.php", r -> {
            Map<String, String> report = new LinkedHashMap<>();
            for (String field : new String[]{"contact", "content", "type"}) {
                report.put(field, r.p(field));
            }
            FEEDBACK.add(report);
            return StandIn.rc(200, "反馈成功");
        });
    }

    /** book/getBookWords.php type 5: the whole book with its version (UpDateBean). */
    static Object bookWords(StandIn.Request r) {
        JsonObject book = Books.BOOKS.get(r.p("bid"));
        if (book == null) {
            return StandIn.rc(404, "没有这本教材");
        }
        Map<String, Object> rv = new LinkedHashMap<>();
        rv.put("version", book.get("version").getAsString());
        rv.put("list", Books.WORDS.get(r.p("bid")));
        return StandIn.rc(200, rv);
    }

    /** Makes the user's plan of bid the current one. */
    private static void select(String uid, String bid) {
        Books.plans(uid).forEach((b, plan) -> plan.isset = b.equals(bid) ? 1 : 2);
    }
}
