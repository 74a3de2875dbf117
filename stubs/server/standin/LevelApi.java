/*
 * Stand-in backend (see StandIn): the endpoints of the level stages' screens. Levels N3/N2/N1 hold
 * categories (cid 2 vocabulary, 1 grammar, 3 listening) of stages of questions (seed "level").
 * A stage is open when it is the first of its category or the one before it was passed (grade
 * >= 60); a stage's best grade is kept; a finished stage's wrong questions go to the user's error
 * book (one entry a stage, did = the stage id). A video chapter's stage (id = chapter_id) has no
 * category: it is in no stage list nor error book. The level test keeps the level a score reaches.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LevelApi {
    static final Map<String, JsonObject> CATEGORIES = new LinkedHashMap<>(), BARRIERS = new LinkedHashMap<>(), QUESTIONS = new HashMap<>();
    /** "uid/bid" -> the stage's best grade. */
    public static final Map<String, String> GRADES = new HashMap<>();
    /** "uid/qid" -> the option last chosen. */
    public static final Map<String, String> ANSWERS = new HashMap<>();
    /** uid -> did (stage id) -> the wrong questions' ids: the error book. */
    public static final Map<String, Map<String, Set<String>>> ERRORS = new HashMap<>();
    /** uid -> the level the last test reached. */
    public static final Map<String, String> EVA_LEVELS = new HashMap<>();
    static final List<String> LEVELS = Arrays.asList("N1", "N2", "N3", "N4", "N5");

    private LevelApi() {
    }

    static void register() {
        JsonObject seed = StandIn.seed("level");
        for (JsonElement e : seed.getAsJsonArray("categories")) CATEGORIES.put(id(e), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("barriers")) BARRIERS.put(id(e), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("questions")) {
            QUESTIONS.put(id(e), e.getAsJsonObject());
            String url = e.getAsJsonObject().get("listen_url").getAsString();
            if (!url.isEmpty()) { // the listening audio, a silent WAV header
                StandIn.route(url.substring(url.indexOf('/') + 1), r -> "RIFF\0\0\0\0WAVEfmt ");
            }
        }
        StandIn.route("questions/barriersList.php", LevelApi::barriers);
        StandIn.route("questions/getBarrierById.php", r -> {
            JsonObject barrier = BARRIERS.get(r.p("id"));
            return barrier == null ? StandIn.rc(404, "no such stage") : StandIn.rc(200, questions(barrier, null, null));
        });
        StandIn.route("questions/pushAnswer.php", LevelApi::pushAnswer);
        StandIn.route("questions/errorBarrierList.php", r -> {
            JsonArray rows = new JsonArray();
            for (Map.Entry<String, Set<String>> entry : errors(r.p("uid")).entrySet()) {
                JsonObject barrier = BARRIERS.get(entry.getKey()), category = category(barrier);
                if (category != null && category.get("cid").getAsString().equals(r.p("cid"))) { // a chapter's stage has none
                    JsonObject row = new JsonObject();
                    row.addProperty("did", entry.getKey());
                    row.addProperty("title", category.get("level").getAsString() + " " + category.get("name").getAsString() + " " + barrier.get("title").getAsString());
                    row.addProperty("error_count", String.valueOf(entry.getValue().size()));
                    rows.add(row);
                }
            }
            return StandIn.rc(200, rows);
        });
        StandIn.route("questions/errorBarrierDetail.php", r -> {
            Set<String> wrong = errors(r.p("uid")).get(r.p("did"));
            return wrong == null ? StandIn.rc(404, "no such entry") : StandIn.rc(200, questions(BARRIERS.get(r.p("did")), r.p("uid"), wrong));
        });
        StandIn.route("evaluation/getUserEvaLevel.php", r -> {
            JsonObject rv = new JsonObject();
            rv.addProperty("evaluation_level", EVA_LEVELS.getOrDefault(r.p("uid"), "-1"));
            return StandIn.rc(200, rv);
        });
        StandIn.route("evaluation/listEvaluationTopic.php", r -> {
            JsonArray topics = seed.getAsJsonObject("evaluation").getAsJsonArray(r.p("level"));
            return topics == null ? StandIn.rc(404, "no such level") : StandIn.rc(200, topics);
        });
        StandIn.route("evaluation/recordEvaDetail.php", r -> {
            // 5 points a question; 60% of the full marks reaches the tested level, less the next easier one
            String level = r.p("level");
            JsonArray topics = seed.getAsJsonObject("evaluation").getAsJsonArray(level);
            if (topics == null) return StandIn.rc(404, "no such level");
            int next = LEVELS.indexOf(level) + (r.i("score", 0) * 100 >= 60 * 5 * topics.size() ? 0 : 1);
            if (next < LEVELS.size()) EVA_LEVELS.put(r.p("uid"), LEVELS.get(next));
            JsonObject rv = new JsonObject();
            rv.addProperty("evaluation_level", EVA_LEVELS.getOrDefault(r.p("uid"), "-1"));
            return StandIn.rc(200, rv);
        });
    }

    private static Object barriers(StandIn.Request r) {
        String uid = r.p("uid");
        JsonArray categories = new JsonArray(), barriers = new JsonArray();
        for (JsonObject category : CATEGORIES.values()) {
            if (!category.get("level").getAsString().equals(r.p("level")) || !category.get("cid").getAsString().equals(r.p("cid"))) continue;
            String cat = id(category);
            int count = 0, complete = 0;
            boolean open = true;
            for (JsonObject barrier : BARRIERS.values()) {
                if (!barrier.get("category_id").getAsString().equals(cat)) continue;
                count++;
                String grade = GRADES.getOrDefault(uid + "/" + id(barrier), "0");
                if (r.p("category_id").isEmpty() || r.p("category_id").equals(cat)) {
                    JsonObject b = new JsonObject();
                    for (String k : new String[]{"id", "title", "img_url"}) b.add(k, barrier.get(k));
                    b.addProperty("serial_number", String.valueOf(count));
                    b.addProperty("grade", grade);
                    b.addProperty("limit_flag", open ? "N" : "Y");
                    barriers.add(b);
                }
                open = passes(grade);
                complete += open ? 1 : 0;
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", cat);
            c.add("name", category.get("name"));
            c.addProperty("barrier_count", String.valueOf(count));
            c.addProperty("complete_count", complete);
            categories.add(c);
        }
        JsonObject rv = new JsonObject();
        rv.add("category_data", categories);
        rv.add("barriers_data", barriers);
        return StandIn.rc(200, rv);
    }

    private static Object pushAnswer(StandIn.Request r) {
        JsonObject data = r.json("data").getAsJsonObject();
        String uid = data.get("uid").getAsString(), bid = data.get("bid").getAsString();
        JsonObject barrier = BARRIERS.get(bid);
        if (barrier == null) return StandIn.rc(404, "no such stage");
        if (data.has("option") && !data.get("option").isJsonNull()) {
            ANSWERS.put(uid + "/" + data.get("qid").getAsString(), data.get("option").getAsString());
        }
        if (data.get("type").getAsInt() != 2) return StandIn.rc(200, "ok");
        String grade = data.get("grade").getAsString(), best = GRADES.get(uid + "/" + bid);
        if (best == null || Double.parseDouble(grade) > Double.parseDouble(best)) GRADES.put(uid + "/" + bid, grade);
        for (String qid : data.get("error_question_ids").getAsString().split(",")) {
            if (!qid.isEmpty()) errors(uid).computeIfAbsent(bid, k -> new LinkedHashSet<>()).add(qid);
        }
        JsonObject rv = new JsonObject();
        rv.add("questions_data", questions(barrier, uid, null));
        return StandIn.rc(200, rv);
    }

    /** A stage is passed, and the next one opens, at a grade of 60 or more. */
    static boolean passes(String grade) {
        return Double.parseDouble(grade) >= 60;
    }

    /** The stage's questions in order (only those in `only` unless null), with uid's answers unless uid is null. */
    private static JsonArray questions(JsonObject barrier, String uid, Set<String> only) {
        JsonArray list = new JsonArray();
        for (JsonElement qid : barrier.getAsJsonArray("questions")) {
            if (only != null && !only.contains(qid.getAsString())) continue;
            JsonObject q = QUESTIONS.get(qid.getAsString()).deepCopy();
            if (uid != null) q.addProperty("user_option", ANSWERS.getOrDefault(uid + "/" + qid.getAsString(), ""));
            list.add(q);
        }
        return list;
    }

    private static Map<String, Set<String>> errors(String uid) {
        return ERRORS.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    private static JsonObject category(JsonObject barrier) {
        return CATEGORIES.get(barrier.get("category_id").getAsString());
    }

    private static String id(JsonElement e) {
        return e.getAsJsonObject().get("id").getAsString();
    }
}
