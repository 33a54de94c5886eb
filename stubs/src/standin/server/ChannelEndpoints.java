/*
 * Stand-in for the channel SDK's server (paths under ApiHost.baseUrl): answers computed from the request and the state kept here.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ChannelEndpoints {
    /** Roles reported: uid|serverId|roleId → role. */
    private static final Map<String, JSONObject> ROLES = new ConcurrentHashMap<>();

    private ChannelEndpoints() {
    }

    static void register() {
        StandInServer.register("/channel/sdk/init", ChannelEndpoints::init);
        StandInServer.register("/channel/user/login", ChannelEndpoints::login);
        StandInServer.register("/channel/user/role", ChannelEndpoints::role);
        StandInServer.register("/channel/pay/skuDetails", ChannelEndpoints::skuDetails);
    }

    private static String init(StandInServer.Request r) throws JSONException {
        if (r.param("productCode", "").isEmpty()) {
            return ChannelState.error(ChannelState.MISSING_PARAMETER, "productCode missing");
        }
        JSONObject switches = new JSONObject().put("singlePlayGame", false).put("adPayEnabled", false);
        return ChannelState.ok(new JSONObject().put("switchConfig", switches));
    }

    private static String login(StandInServer.Request r) throws JSONException {
        if (r.param("productCode", "").isEmpty() || r.param("deviceId", "").isEmpty()) {
            return ChannelState.error(ChannelState.MISSING_PARAMETER, "productCode or deviceId missing");
        }
        ChannelState.User user = ChannelState.userOfDevice(r.param("deviceId"));
        ChannelState.newToken(user);
        return ChannelState.ok(ChannelState.userDataAnswer(user));
    }

    private static String role(StandInServer.Request r) throws JSONException {
        ChannelState.User user = ChannelState.userOfRequest(r);
        if (user == null) {
            return ChannelState.error(ChannelState.NOT_LOGGED_IN, "not logged in");
        }
        String roleId = r.param("roleId", "");
        if (roleId.isEmpty()) {
            return ChannelState.error(ChannelState.MISSING_PARAMETER, "roleId missing");
        }
        JSONObject role = new JSONObject();
        for (String key : new String[]{"roleId", "roleName", "roleLevel", "serverId", "serverName", "vipLevel"}) {
            role.put(key, r.param(key, ""));
        }
        ROLES.put(user.uid + "|" + r.param("serverId", "") + "|" + roleId, role);
        return ChannelState.ok(new JSONObject().put("roleId", roleId));
    }

    /** SKU details of the platform's product catalogue, one per known store id. */
    private static String skuDetails(StandInServer.Request r) throws JSONException {
        List<String> skus = Arrays.asList(r.param("skus", "").split(","));
        JSONArray products = PlatformEndpoints.products();
        JSONArray details = new JSONArray();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            String sku = product.getString("channel_product_id");
            if (!skus.contains(sku)) {
                continue;
            }
            BigDecimal amount = new BigDecimal(product.getString("amount"));
            details.put(new JSONObject().put("productId", sku)
                    .put("type", "inapp")
                    .put("price", "$" + product.getString("amount"))
                    .put("price_amount_micros", amount.movePointRight(6).longValue())
                    .put("price_currency_code", product.getString("currency"))
                    .put("title", product.getString("productName"))
                    .put("description", product.getString("productName") + " for " + product.getString("currency")
                            + " " + product.getString("amount")));
        }
        return ChannelState.ok(details);
    }
}
