/* Stand-in backend (see StandIn): the endpoints of the smaller parts (orders, SMS code, coin shop). */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.xutils.common.util.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class MiscApi {
    /** Per uid: the oids of the user's orders, the coins held, the shop items bought. */
    public static final Map<String, List<String>> ORDERS = new HashMap<>();
    public static final Map<String, Integer> GOLD = new HashMap<>();
    public static final Map<String, Set<String>> OWNED = new HashMap<>();
    /** Per mobile: the last SMS code sent. */
    public static final Map<String, Integer> CODES = new HashMap<>();
    private static final Map<String, Integer> PRICES = new HashMap<>();
    private static final Random RANDOM = new Random();

    private MiscApi() {
    }

    static void register() {
        JsonObject seed = StandIn.seed("misc");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("orders").entrySet()) {
            List<String> oids = ORDERS.computeIfAbsent(e.getKey(), k -> new ArrayList<>());
            e.getValue().getAsJsonArray().forEach(o -> oids.add(o.getAsString()));
        }
        seed.getAsJsonObject("gold").entrySet().forEach(e -> GOLD.put(e.getKey(), e.getValue().getAsInt()));
        seed.getAsJsonArray("shop").forEach(e -> PRICES.put(e.getAsJsonObject().get("id").getAsString(),
                e.getAsJsonObject().get("gold_price").getAsInt()));
        StandIn.route("lesson/delorder.php", r -> {
            List<String> oids = ORDERS.getOrDefault(r.p("uid"), new ArrayList<>());
            return oids.remove(r.p("oid")) ? StandIn.rc(200, "删除成功") : StandIn.rc(400, "订单不存在");
        });
        // The code is sent only when sign = md5(mobile + salt), as the app signs it.
        StandIn.route("user/verfity.php", r -> {
            if (!MD5.md5(r.p("mobile") + "YOUR_SIGN_SALT").equals(r.p("sign"))) {
                return StandIn.rc(400, 0);
            }
            int code = 1000 + RANDOM.nextInt(9000);
            CODES.put(r.p("mobile"), code);
            return StandIn.rc(200, code);
        });
        StandIn.route("integral/userBuyShopping.php", r -> {
            Integer price = PRICES.get(r.p("shopping_id"));
            int gold = GOLD.getOrDefault(r.p("uid"), 0);
            if (price == null) {
                return StandIn.rc(400, "商品不存在");
            }
            if (gold < price) {
                return StandIn.rc(400, "您的今币不足");
            }
            GOLD.put(r.p("uid"), gold - price);
            OWNED.computeIfAbsent(r.p("uid"), k -> new HashSet<>()).add(r.p("shopping_id"));
            return StandIn.rc(200, "兑换成功");
        });
    }
}
