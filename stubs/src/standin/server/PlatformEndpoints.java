/*
 * Stand-in for the platform server (paths of assets/overseasdk): answers computed from the request and the state kept here.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class PlatformEndpoints {
    /** Orders made: orderId → order. */
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ORDER = new AtomicLong(1);
    /** Analytics events received (each with its endpoint under "endpoint"). */
    private static final List<JSONObject> EVENTS = new CopyOnWriteArrayList<>();
    /** gameId|userId of the pre-registered users whose reward was claimed. */
    private static final Set<String> PRE_REGISTER_CLAIMED = ConcurrentHashMap.newKeySet();
    /** gameId|userId|serverId|roleId → invite code, and the reverse. */
    private static final Map<String, String> INVITE_CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> INVITE_OWNERS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_INVITE = new AtomicLong(10001);
    /** gameId|userId|serverId|roleId of the players that entered an invite code → that code. */
    private static final Map<String, String> INVITED = new ConcurrentHashMap<>();
    /** gameId|userId|roleId|serverId of the players the questionnaire was offered to. */
    private static final Set<String> QUESTIONNAIRE_OFFERED = ConcurrentHashMap.newKeySet();

    private PlatformEndpoints() {
    }

    /**
     * The product catalogue: product-info answer, order SKUs and prices. Each entry:
     * productId (the game's id), channel_product_id (store SKU), productName, amount (USD price text), currency.
     */
    public static JSONArray products() {
        String[][] rows = {
                {"diamond_60", "com.uu100.mlbb.gp.diamond60", "60 Diamonds", "0.99"},
                {"diamond_300", "com.uu100.mlbb.gp.diamond300", "300 Diamonds", "4.99"},
                {"diamond_1200", "com.uu100.mlbb.gp.diamond1200", "1200 Diamonds", "19.99"},
                {"month_card", "com.uu100.mlbb.gp.monthcard_subscribe", "Monthly Card", "4.99"},
        };
        JSONArray products = new JSONArray();
        try {
            for (String[] row : rows) {
                products.put(new JSONObject().put("productId", row[0]).put("channel_product_id", row[1])
                        .put("productName", row[2]).put("amount", row[3]).put("currency", "USD"));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return products;
    }

    static void register() {
        StandInServer.register("/platform/dataUrl", PlatformEndpoints::dataUrl);
        StandInServer.register("/platform/dataUrl2", PlatformEndpoints::dataUrl);
        StandInServer.register("/platform/pThirdSystem/pOrder", PlatformEndpoints::order);
        StandInServer.register("/net/getNetDomain", PlatformEndpoints::netDomain);
        StandInServer.register("/platform/ipInfo", PlatformEndpoints::ipInfo);
        StandInServer.register("/platform/productInfo", PlatformEndpoints::productInfo);
        StandInServer.register("/platform/questionnaire", PlatformEndpoints::questionnaire);
        StandInServer.register("/platform/preRegister", PlatformEndpoints::preRegister);
        StandInServer.register("/invite/uuwidget/invite/create", PlatformEndpoints::inviteCreate);
        StandInServer.register("/invite/uuwidget/invite/input", PlatformEndpoints::inviteInput);
        for (String name : new String[]{"gameActivation", "appLaunch", "customEvent"}) {
            StandInServer.register("/statics/" + name, r -> statics(r, name, false));
        }
        for (String name : new String[]{"userNewLogin", "userAttribute", "appPrePay"}) {
            StandInServer.register("/statics/" + name, r -> statics(r, name, true));
        }
    }

    private static String fail(String msg) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", msg).toString();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static String dataUrl(StandInServer.Request r) throws JSONException {
        if (r.param("gameId", "").isEmpty()) {
            return fail("gameId missing");
        }
        JSONObject data = new JSONObject()
                .put("1000100000", StandInServer.ROOT + "/channel")
                .put("1000100001", StandInServer.ROOT + "/platform")
                .put("1000100002", StandInServer.ROOT + "/platform/v" + r.param("appVersion", ""));
        return new JSONObject().put("code", 1).put("data", data).toString();
    }

    private static String order(StandInServer.Request r) throws Exception {
        String userId = r.param("userId", "");
        String gameId = r.param("gameId", "");
        String serverId = r.param("serverId", "");
        String productId = r.param("productId", "");
        String amount = r.param("amount", "");
        if (!md5(userId + gameId + "2000100001" + serverId + productId + amount).equals(r.param("key", ""))) {
            return fail("bad key");
        }
        JSONArray products = products();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (product.getString("productId").equals(productId)) {
                String orderId = "P" + System.currentTimeMillis() + NEXT_ORDER.getAndIncrement();
                JSONObject order = new JSONObject().put("orderId", orderId).put("userId", userId)
                        .put("gameId", gameId).put("serverId", serverId).put("gameProductId", productId)
                        .put("productId", product.getString("channel_product_id"))
                        .put("amount", product.getString("amount"))
                        .put("gameCustomInfo", r.param("gameCustomInfo", ""));
                ORDERS.put(orderId, order);
                return new JSONObject(order.toString()).put("code", 1).toString();
            }
        }
        return fail("unknown product " + productId);
    }

    private static String netDomain(StandInServer.Request r) throws JSONException {
        if (r.param("gameId", "").isEmpty()) {
            return fail("gameId missing");
        }
        return new JSONObject().put("code", 1).put("domainUrl", URI.create(StandInServer.ROOT).getHost()).toString();
    }

    private static String ipInfo(StandInServer.Request r) throws JSONException {
        if (r.param("deviceId", "").isEmpty()) {
            return new JSONObject().put("result", "0").put("msg", "deviceId missing").toString();
        }
        String country = r.param("countryCode", "").toLowerCase();
        return new JSONObject().put("result", "1").put("country", country).put("city", "").put("timezone", "")
                .put("ip", URI.create(StandInServer.ROOT).getHost()).put("region", "")
                .put("area", country.equals("us") || country.equals("ca") ? "1" : "2").toString();
    }

    private static String productInfo(StandInServer.Request r) throws JSONException {
        if (r.param("gameId", "").isEmpty()) {
            return new JSONObject().put("result", 0).put("msg", "gameId missing").toString();
        }
        return new JSONObject().put("result", 1).put("productInfoData", products()).toString();
    }

    /** Offered once to each role of a player; no player or role → not shown. */
    private static String questionnaire(StandInServer.Request r) throws JSONException {
        String userId = r.param("userId", "");
        String roleId = r.param("roleId", "");
        boolean show = !userId.isEmpty() && !roleId.isEmpty()
                && QUESTIONNAIRE_OFFERED.add(r.param("gameId", "") + "|" + userId + "|" + roleId + "|" + r.param("serverId", ""));
        return new JSONObject().put("result", show ? "1" : "0").toString();
    }

    /** A channel user that pre-registered claims the reward once. */
    private static String preRegister(StandInServer.Request r) throws JSONException {
        String userId = r.param("userId", "");
        ChannelState.User user = ChannelState.user(userId);
        if (user == null || !user.preReg) {
            return fail("user " + userId + " did not pre-register");
        }
        if (!PRE_REGISTER_CLAIMED.add(r.param("gameId", "") + "|" + userId)) {
            return fail("pre-register reward already claimed");
        }
        return new JSONObject().put("code", 1).put("msg", "success").put("roleId", r.param("roleId", ""))
                .put("serverId", r.param("serverId", "")).toString();
    }

    private static String player(StandInServer.Request r) {
        return r.param("gameId", "") + "|" + r.param("userId", "") + "|" + r.param("serverId", "") + "|" + r.param("roleId", "");
    }

    private static String inviteCreate(StandInServer.Request r) throws JSONException {
        if (r.param("userId", "").isEmpty()) {
            return fail("not logged in");
        }
        String player = player(r);
        String code = INVITE_CODES.computeIfAbsent(player, p -> {
            String made = "UU" + NEXT_INVITE.getAndIncrement();
            INVITE_OWNERS.put(made, p);
            return made;
        });
        return new JSONObject().put("code", 1).put("inviteCode", code).toString();
    }

    private static String inviteInput(StandInServer.Request r) throws JSONException {
        String code = r.param("inviteCode", "");
        String player = player(r);
        String owner = INVITE_OWNERS.get(code);
        if (r.param("userId", "").isEmpty()) {
            return fail("not logged in");
        }
        if (owner == null) {
            return fail("unknown invite code " + code);
        }
        if (owner.equals(player)) {
            return fail("own invite code");
        }
        if (INVITED.putIfAbsent(player, code) != null) {
            return fail("invite code already entered");
        }
        return new JSONObject().put("code", 1).put("inviteCode", code).toString();
    }

    /** Keeps an event whose key matches (K1 = MD5(gameId + deviceId + ",,uuclient"); K2 adds userId). */
    private static String statics(StandInServer.Request r, String name, boolean withUser) throws Exception {
        String userId = withUser ? r.param("userId", "") : "";
        if (!md5(r.param("gameId", "") + r.param("deviceId", "") + userId + ",,uuclient").equals(r.param("key", ""))) {
            return fail("bad key");
        }
        JSONObject event = new JSONObject(r.params).put("endpoint", name);
        if (event.has("roleName")) {
            event.put("roleName", URLDecoder.decode(event.getString("roleName"), StandardCharsets.UTF_8));
        }
        EVENTS.add(event);
        int ofDevice = 0;
        for (JSONObject kept : EVENTS) {
            if (kept.optString("deviceId").equals(r.param("deviceId", ""))) {
                ofDevice++;
            }
        }
        return new JSONObject().put("code", 1).put("count", ofDevice).toString();
    }
}
