/*
 * Stand-in backend (see StandIn): the endpoints of the video lessons' screens. A lesson (seed "lesson")
 * has its info rows and its chapters of video sections. Each section's video_url is served (a few
 * bytes, for the player stand-in) and every fetch counts a view, which later chapter lists show;
 * so are the lesson grid's videos 1-96 (lesson/video/N.mp4). A chapter's 闯关 is the level stage
 * under its chapter id (LevelApi): once the user has a grade there, the chapter list's test_is_pass
 * follows it, by the rule that opens the next level stage.
 * The chapter list opens a session (Set-Cookie) for a request without a Cookie it knows, and
 * counts the requests each session makes.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class LessonApi {
    static final Map<String, JsonObject> LESSONS = new HashMap<>();
    /** session cookie ("PHPSESSID=n") -> the requests made with it. */
    public static final Map<String, Integer> SESSIONS = new HashMap<>();

    /** What a video source serves: the first bytes of an MP4, enough for the player stand-in. */
    private static final String VIDEO = "\0\0\0\u0018ftypmp42";

    private LessonApi() {
    }

    static void register() {
        for (Map.Entry<String, JsonElement> lesson : StandIn.seed("lesson").entrySet()) {
            LESSONS.put(lesson.getKey(), lesson.getValue().getAsJsonObject());
            for (JsonElement chapter : lesson.getValue().getAsJsonObject().getAsJsonArray("chapters")) {
                for (JsonElement e : chapter.getAsJsonObject().getAsJsonArray("sections")) {
                    JsonObject section = e.getAsJsonObject();
                    String url = section.get("video_url").getAsString();
                    StandIn.route(url.substring(url.indexOf('/', 8) + 1), r -> {
                        section.addProperty("view_count", String.valueOf(section.get("view_count").getAsInt() + 1));
                        return VIDEO;
                    });
                }
            }
        }
        for (int lesson = 1; lesson <= 96; lesson++) {
            StandIn.route("lesson/video/" + lesson + ".mp4", r -> VIDEO);
        }
        StandIn.route("lesson/chapterListByLessonId.php", r -> {
            String cookie = r.headers.get("cookie");
            if (SESSIONS.containsKey(cookie)) {
                SESSIONS.merge(cookie, 1, Integer::sum);
            } else {
                String session = "PHPSESSID=" + (SESSIONS.size() + 1);
                SESSIONS.put(session, 0);
                r.answerHeaders.put("Set-Cookie", session + "; path=/");
            }
            JsonObject lesson = LESSONS.get(r.p("lesson_id"));
            if (lesson == null) return StandIn.rc(404, "no such lesson");
            JsonArray chapters = lesson.getAsJsonArray("chapters").deepCopy();
            for (JsonElement e : chapters) {
                JsonObject chapter = e.getAsJsonObject();
                String grade = LevelApi.GRADES.get(r.p("uid") + "/" + chapter.get("chapter_id").getAsString());
                if (grade != null) chapter.addProperty("test_is_pass", LevelApi.passes(grade) ? "Y" : "N");
            }
            return StandIn.rc(200, chapters);
        });
        StandIn.route("lesson/getLessonInfo.php", r -> {
            JsonObject lesson = LESSONS.get(r.p("lid"));
            return lesson == null ? StandIn.rc(404, "no such lesson") : StandIn.rc(200, lesson.get("info"));
        });
    }
}
