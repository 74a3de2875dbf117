/*
 * Stand-in backend (see StandIn): the endpoints of the review screens. Reads and writes the learned
 * words (with their times) and marks of Books' plans; seed "review" adds learned words, as days
 * ago, and marks to some users' plans.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ReviewApi {
    private static final long DAY = 86400000L;

    private ReviewApi() {
    }

    static void register() {
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> user : StandIn.seed("review").getAsJsonObject("learned").entrySet()) {
            for (Map.Entry<String, JsonElement> book : user.getValue().getAsJsonObject().entrySet()) {
                Books.Plan plan = Books.plan(user.getKey(), book.getKey());
                for (Map.Entry<String, JsonElement> w : book.getValue().getAsJsonObject().entrySet()) {
                    plan.learned.put(w.getKey(), now - w.getValue().getAsLong() * DAY);
                }
            }
        }
        for (Map.Entry<String, JsonElement> user : StandIn.seed("review").getAsJsonObject("marked").entrySet()) {
            for (Map.Entry<String, JsonElement> book : user.getValue().getAsJsonObject().entrySet()) {
                book.getValue().getAsJsonArray().forEach(w -> Books.plan(user.getKey(), book.getKey()).marked.add(w.getAsString()));
            }
        }
        // The learned, not cut words of the last time_interval days (0: all); type 4 only the marked ones.
        StandIn.route("learn/getReviewWords.php", r -> {
            int days = r.i("time_interval", 0);
            long since = days == 0 ? Long.MIN_VALUE : System.currentTimeMillis() - days * DAY;
            List<JsonObject> words = new ArrayList<>();
            for (Books.Plan plan : Books.plans(r.p("uid")).values()) {
                plan.learned.forEach((wid, time) -> {
                    if (time >= since && !plan.cut.contains(wid) && (r.i("type", 5) != 4 || plan.marked.contains(wid))) {
                        words.add(Books.word(wid));
                    }
                });
            }
            return StandIn.rc(200, words);
        });
        StandIn.route("learn/getUserInfo.php", r -> {
            Map<String, Books.Plan> plans = Books.plans(r.p("uid"));
            Set<Long> days = new HashSet<>();
            int words = 0;
            for (Books.Plan plan : plans.values()) {
                words += plan.learned.size();
                plan.learned.values().forEach(t -> days.add(t / DAY));
            }
            JsonObject rv = new JsonObject();
            rv.addProperty("activeDays", days.size());
            rv.addProperty("wordsCount", words);
            rv.addProperty("bookCount", plans.size());
            return StandIn.rc(200, rv);
        });
        // isEnd 1: the book's words up to wid (the day's plan) count as learned; else wid when right.
        StandIn.route("learn/wordRecord.php", r -> {
            JsonObject data = r.json("data").getAsJsonObject();
            String wid = data.get("wid").getAsString();
            Books.Plan plan = Books.plan(data.get("uid").getAsString(), data.get("bid").getAsString());
            List<JsonObject> book = Books.WORDS.get(plan.bid);
            if (book == null || book.stream().noneMatch(w -> w.get("wid").getAsString().equals(wid))) {
                return StandIn.rc(400, "no such word");
            }
            if (data.get("isEnd").getAsInt() == 1) {
                for (JsonObject w : book) {
                    String id = w.get("wid").getAsString();
                    if (!plan.cut.contains(id)) {
                        plan.learned.putIfAbsent(id, System.currentTimeMillis());
                    }
                    if (id.equals(wid)) {
                        break;
                    }
                }
            } else if (data.get("isRight").getAsInt() == 1) {
                plan.learned.putIfAbsent(wid, System.currentTimeMillis());
            }
            return StandIn.rc(200, "记录成功");
        });
        // The share of users with fewer learned words.
        StandIn.route("learn/getRank.php", r -> {
            int mine = learned(r.p("uid"));
            int fewer = 0;
            for (String uid : Books.PLANS.keySet()) {
                fewer += learned(uid) < mine ? 1 : 0;
            }
            JsonObject rv = new JsonObject();
            rv.addProperty("summary", "已学" + mine + "个单词，超过了" + fewer * 100 / Math.max(1, Books.PLANS.size()) + "%的用户");
            return StandIn.rc(200, rv);
        });
    }

    /** The words the user has learned, over all books (also read by tests). */
    public static int learned(String uid) {
        int n = 0;
        for (Books.Plan plan : Books.plans(uid).values()) {
            n += plan.learned.size();
        }
        return n;
    }
}
