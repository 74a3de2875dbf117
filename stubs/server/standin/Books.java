/*
 * Stand-in backend (see StandIn): the books with their words (seed "learn"), and each user's
 * plans, shared by the plan, review and word-book endpoints.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Books {
    /** bid -> the book as seeded (bid, name, category, image, version). */
    static final Map<String, JsonObject> BOOKS = new LinkedHashMap<>();
    /** bid -> its words in the book's order, each as seeded (wid, word, kana, type, ...). */
    static final Map<String, List<JsonObject>> WORDS = new LinkedHashMap<>();
    /** uid -> bid -> that user's plan of that book. */
    static final Map<String, Map<String, Plan>> PLANS = new HashMap<>();

    /** One user's plan of one book. */
    static final class Plan {
        final String bid;
        int dayCount = 10;
        int isset;
        /** Learned words (wid) with the time they were learned, epoch ms. */
        final Map<String, Long> learned = new LinkedHashMap<>();
        final Set<String> cut = new LinkedHashSet<>();
        final Set<String> marked = new LinkedHashSet<>();

        Plan(String bid) {
            this.bid = bid;
        }

        /** The words not learned and not cut, in the book's order. */
        List<JsonObject> open() {
            List<JsonObject> open = new ArrayList<>();
            for (JsonObject w : WORDS.get(bid)) {
                String wid = w.get("wid").getAsString();
                if (!learned.containsKey(wid) && !cut.contains(wid)) {
                    open.add(w);
                }
            }
            return open;
        }
    }

    private Books() {
    }

    static {
        for (JsonElement e : StandIn.seed("learn").getAsJsonArray("books")) {
            JsonObject book = e.getAsJsonObject().deepCopy();
            List<JsonObject> words = new ArrayList<>();
            for (JsonElement w : book.remove("words").getAsJsonArray()) {
                words.add(w.getAsJsonObject());
            }
            String bid = book.get("bid").getAsString();
            BOOKS.put(bid, book);
            WORDS.put(bid, words);
        }
    }

    /** The user's plans in the order they were added. */
    static Map<String, Plan> plans(String uid) {
        return PLANS.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    /** The user's plan of a book, added when absent. */
    static Plan plan(String uid, String bid) {
        return plans(uid).computeIfAbsent(bid, Plan::new);
    }

    static JsonObject word(String wid) {
        for (List<JsonObject> words : WORDS.values()) {
            for (JsonObject w : words) {
                if (w.get("wid").getAsString().equals(wid)) {
                    return w;
                }
            }
        }
        return null;
    }
}
