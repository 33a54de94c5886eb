/*
 * Stand-in for the pay endpoints of the channel and platform servers: answers computed from the request and the state kept here.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class PayEndpoints {
    /** One channel order. */
    static final class Order {
        String orderNo;
        String uid;
        String productOrderId;
        String goodsId;
        String amount;
        String currency;
        String subject;
        String extrasParams;
        String skuType;
        boolean credited;
        boolean creditedByHistory;
        boolean reported;
    }

    private static final AtomicLong NEXT_ORDER = new AtomicLong(1);
    static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();

    /** The pay-way setting: which stores the pay-way screen offers, and its discount items. */
    private static volatile String payWay = "3";
    private static volatile JSONArray payFast = new JSONArray();

    private PayEndpoints() {
    }

    /** Changes the pay-way setting (server administration). */
    public static void setPayWays(String way, JSONArray fast) {
        payWay = way;
        payFast = fast;
    }

    static void register() {
        StandInServer.register("/channel/pay/ways", r -> {
            ChannelState.User user = ChannelState.userOfRequest(r);
            if (user == null) {
                return ChannelState.error(ChannelState.NOT_LOGGED_IN, "token invalid");
            }
            if (r.param("goodsId", "").isEmpty()) {
                return ChannelState.error(ChannelState.MISSING_PARAMETER, "goodsId missing");
            }
            return ChannelState.ok(new JSONObject().put("payWay", payWay).put("payFast", payFast));
        });
        StandInServer.register("/channel/order/create", r -> {
            ChannelState.User user = ChannelState.userOfRequest(r);
            if (user == null) {
                return ChannelState.error(ChannelState.NOT_LOGGED_IN, "token invalid");
            }
            if (r.param("productOrderId", "").isEmpty() || r.param("goodsId", "").isEmpty()) {
                return ChannelState.error(ChannelState.MISSING_PARAMETER, "productOrderId or goodsId missing");
            }
            Order order = new Order();
            order.orderNo = "QG" + System.currentTimeMillis() + NEXT_ORDER.getAndIncrement();
            order.uid = user.uid;
            order.productOrderId = r.param("productOrderId");
            order.goodsId = r.param("goodsId");
            order.amount = r.param("amount", "0");
            order.currency = r.param("suggestCurrency", "");
            order.subject = r.param("orderSubject", "");
            order.extrasParams = r.param("extrasParams", "");
            order.skuType = r.param("skuType", "inapp");
            ORDERS.put(order.orderNo, order);
            return ChannelState.ok(new JSONObject().put("orderNo", order.orderNo));
        });
        StandInServer.register("/channel/order/verifyGooglePlay", r -> verify(r, false));
        StandInServer.register("/channel/order/verifyGooglePlayHistory", r -> verify(r, true));
        StandInServer.register("/channel/order/check", r -> {
            ChannelState.User user = ChannelState.userOfRequest(r);
            if (user == null) {
                return ChannelState.error(ChannelState.NOT_LOGGED_IN, "token invalid");
            }
            JSONArray list = new JSONArray();
            synchronized (ORDERS) {
                for (Order order : ORDERS.values()) {
                    if (order.uid.equals(user.uid) && order.creditedByHistory && !order.reported) {
                        order.reported = true;
                        list.put(new JSONObject().put("orderNo", order.orderNo)
                                .put("cpOrderNo", order.productOrderId).put("goodsId", order.goodsId)
                                .put("extrasParams", order.extrasParams).put("amount", order.amount)
                                .put("suggestCurrency", order.currency));
                    }
                }
            }
            return ChannelState.ok(new JSONObject().put("orders", list));
        });
        StandInServer.register("/channel/payH5/payCenter", r -> "<html><body><h3>" + html(r.param("orderSubject", ""))
                + "</h3><p>" + html(r.param("suggestCurrency", "")) + " " + html(r.param("amount", "")) + "</p>"
                + "<p><a href=\"result?status=1\">Pay</a></p><p><a href=\"result?status=0\">Fail</a></p></body></html>");
    }

    /** Credits the order named by a Google Play purchase once its product and profile id match. */
    private static String verify(StandInServer.Request r, boolean history) throws Exception {
        ChannelState.User user = ChannelState.userOfRequest(r);
        if (user == null) {
            return ChannelState.error(ChannelState.NOT_LOGGED_IN, "token invalid");
        }
        if (r.param("purchaseData", "").isEmpty() || r.param("orderNo", "").isEmpty()) {
            return ChannelState.error(ChannelState.MISSING_PARAMETER, "purchaseData or orderNo missing");
        }
        JSONObject purchase = new JSONObject(r.param("purchaseData"));
        Order order = ORDERS.get(r.param("orderNo"));
        if (order == null || !order.uid.equals(user.uid)) {
            return ChannelState.error(50009, "order not found");
        }
        if (!order.goodsId.equals(purchase.optString("productId"))
                || !order.orderNo.equals(purchase.optString("obfuscatedProfileId"))) {
            return ChannelState.error(50010, "purchase does not match the order");
        }
        synchronized (ORDERS) {
            if (history && order.credited) {
                return ChannelState.error(50014, "order already credited, Ack=1");
            }
            order.credited = true;
            order.creditedByHistory |= history;
        }
        return ChannelState.ok(new JSONObject().put("message", "AsyRequestSuccess"));
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

}
