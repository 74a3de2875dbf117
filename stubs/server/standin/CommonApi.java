/* Stand-in backend (see StandIn): endpoints that many screens share. */
package standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

final class CommonApi {
    /** Shares counted per "uid/category/source". */
    static final Map<String, Integer> SHARES = new HashMap<>();

    private CommonApi() {
    }

    static void register() {
        StandIn.route("more/contactInformation.php", r -> {
            JsonObject contact = StandIn.seed("contact");
            return StandIn.rc(200, contact);
        });
        StandIn.route("user/share.php", r -> {
            String key = r.p("uid") + "/" + r.p("category") + "/" + r.p("source");
            SHARES.merge(key, 1, Integer::sum);
            return StandIn.rc(200, "分享成功");
        });
    }
}
