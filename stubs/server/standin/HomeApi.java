/* Stand-in backend (see StandIn): the endpoints of the home screens (search, check-in card, home's article pager). */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class HomeApi {
    /** uid -> the days signed in, "yyyy-MM-dd". */
    public static final Map<String, Set<String>> SIGNED = new HashMap<>();
    /** uid -> make-up signs left. */
    public static final Map<String, Integer> PATCHES = new HashMap<>();

    private HomeApi() {
    }

    static void register() {
        JsonObject home = StandIn.seed("home");
        for (Map.Entry<String, JsonElement> user : home.getAsJsonObject("signed_days_ago").entrySet()) {
            user.getValue().getAsJsonArray().forEach(d -> signed(user.getKey()).add(LocalDate.now().minusDays(d.getAsInt()).toString()));
        }
        StandIn.route("more/inquireWord.php", r -> {
            String q = r.p("search_str").trim();
            Map<String, Map<String, String>> found = new LinkedHashMap<>();
            for (List<JsonObject> words : Books.WORDS.values()) {
                for (JsonObject w : words) {
                    if (!q.isEmpty() && (has(w, "word", q) || has(w, "kana", q) || has(w, "wordTranslation", q) || has(w, "exampleText", q))) {
                        Map<String, String> row = new LinkedHashMap<>();
                        row.put("text", w.get("word").getAsString());
                        for (String f : new String[]{"type", "image", "exampleText", "exampleTranslate", "wordTranslation", "wordsound", "exampleSound"}) {
                            row.put(f, w.get(f).getAsString());
                        }
                        found.put(w.get("wid").getAsString(), row);
                    }
                }
            }
            return StandIn.rc(200, new ArrayList<>(found.values()));
        });
        StandIn.route("integral/signList.php", r -> {
            Map<String, Object> rv = new LinkedHashMap<>();
            rv.put("sign_count", streak(r.p("uid")));
            rv.put("sign_data", home.get("sign_data"));
            return StandIn.rc(200, rv);
        });
        StandIn.route("integral/usersign.php", r -> {
            boolean added = signed(r.p("uid")).add(LocalDate.now().toString());
            JsonObject day = home.getAsJsonArray("sign_data").get((Math.min(streak(r.p("uid")), 7) + 6) % 7).getAsJsonObject();
            Map<String, Object> rv = new LinkedHashMap<>();
            rv.put("gold_count", added ? day.get("gold").getAsInt() : 0);
            rv.put("energy_count", added ? day.get("energy").getAsInt() : 0);
            return StandIn.rc(added ? 200 : 201, rv);
        });
        StandIn.route("integral/UserSignCalendarList.php", r -> {
            Map<String, Object> rv = new LinkedHashMap<>();
            rv.put("last_patch_count", patches(r.p("uid"), home));
            rv.put("sign_data", new ArrayList<>(signed(r.p("uid"))));
            return StandIn.rc(200, rv);
        });
        StandIn.route("integral/userPatchSign.php", r -> {
            String uid = r.p("uid");
            LocalDate day = LocalDate.parse(r.p("sign_day"));
            if (!day.isBefore(LocalDate.now()) || signed(uid).contains(day.toString())) {
                return StandIn.rc(400, "这一天不能补签");
            }
            if (patches(uid, home) == 0) {
                return StandIn.rc(201, "补签次数不足");
            }
            PATCHES.put(uid, patches(uid, home) - 1);
            signed(uid).add(day.toString());
            return StandIn.rc(200, "补签成功");
        });
        StandIn.route("video/getVideoList.php", r -> {
            List<JsonElement> rv = new ArrayList<>();
            home.getAsJsonArray("videos").forEach(v -> {
                if (v.getAsJsonObject().get("type").getAsString().equals(r.p("type")) && rv.size() < r.i("num", 10)) {
                    rv.add(v);
                }
            });
            return StandIn.rc(200, rv);
        });
    }

    private static boolean has(JsonObject word, String field, String q) {
        return word.has(field) && word.get(field).getAsString().contains(q);
    }

    static Set<String> signed(String uid) {
        return SIGNED.computeIfAbsent(uid, k -> new TreeSet<>());
    }

    private static int patches(String uid, JsonObject home) {
        return PATCHES.computeIfAbsent(uid, k -> home.get("patch_count").getAsInt());
    }

    /** Days signed in a row up to today (or up to yesterday while today is not signed yet). */
    private static int streak(String uid) {
        LocalDate day = LocalDate.now();
        if (!signed(uid).contains(day.toString())) {
            day = day.minusDays(1);
        }
        int n = 0;
        for (; signed(uid).contains(day.toString()); day = day.minusDays(1)) {
            n++;
        }
        return n;
    }
}
