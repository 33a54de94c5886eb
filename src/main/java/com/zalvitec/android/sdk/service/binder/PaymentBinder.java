/*
 * Builds form parameters for order creation and for two purchase checks, then runs each request
 * through the service's runAsync. The worker first requires a signed-in user, posts through
 * RequestSender, and broadcasts on the call's action: the raw answer when result is true,
 * otherwise the error message. Only createOrder passes its order object, which receives the
 * channel order number before the success broadcast.
 */
package com.zalvitec.android.sdk.service.binder;

import android.os.Binder;

import com.rallevia.android.sdk.bean.QGOrderInfo;
import com.rallevia.android.sdk.bean.QGRoleInfo;
import com.zalvitec.android.sdk.model.LoginResult2;
import com.zalvitec.android.sdk.net.RequestSender;
import com.zalvitec.android.sdk.service.QuickGameSdkHolder;
import com.zalvitec.android.sdk.service.QuickGameSdkService;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The Google Play screen's link to the channel server: creates the channel order and verifies
 * purchases; every answer goes back as a broadcast ("data" = the whole answer, "error_data" = the
 * message).
 */
public class PaymentBinder extends Binder {
    /**
     * Three actions, one per call, so receivers can tell order creation from a current or a
     * history verification.
     */
    private static final String PAY_ORDER = "com.quickgame.android.sdk.PAY_ORDER";
    private static final String VERIFY_CURRENT = "com.quickgame.android.sdk.VERIFY_GOOGLE_PLAY";
    private static final String VERIFY_HISTORY = "com.quickgame.android.sdk.VERIFY_GOOGLE_PLAY_ON_START";

    private final QuickGameSdkService service;

    public PaymentBinder(QuickGameSdkService service) {
        this.service = service;
    }

    public void createOrder(final QGOrderInfo orderInfo, QGRoleInfo roleInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("productOrderId", orderInfo.getProductOrderId());
        params.put("goodsId", orderInfo.getGoodsId());
        params.put("amount", String.valueOf(orderInfo.getAmount()));
        params.put("suggestCurrency", orderInfo.getSuggestCurrency());
        params.put("orderSubject", orderInfo.getOrderSubject());
        params.put("extrasParams", orderInfo.getExtrasParams());
        params.put("skuType", orderInfo.getSkuType());
        params.put("payType", orderInfo.getPayType());
        params.put("roleId", roleInfo.getRoleId());
        params.put("roleName", roleInfo.getRoleName());
        params.put("roleLevel", roleInfo.getRoleLevel());
        params.put("serverId", roleInfo.getServerId());
        params.put("serverName", roleInfo.getServerName());
        // orderInfo is passed so the worker can write the returned order number into it.
        request("/order/create", params, PAY_ORDER, orderInfo);
    }

    public void verifyPurchase(String purchaseJson, String payType, String orderNo) {
        request("/order/verifyGooglePlay", verifyParams(purchaseJson, payType, orderNo), VERIFY_CURRENT, null);
    }

    public void verifyHistoryPurchase(String purchaseJson, String payType, String orderNo) {
        request("/order/verifyGooglePlayHistory", verifyParams(purchaseJson, payType, orderNo), VERIFY_HISTORY, null);
    }

    private static Map<String, String> verifyParams(String purchaseJson, String payType, String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("purchaseData", purchaseJson);
        params.put("payType", payType);
        params.put("orderNo", orderNo);
        return params;
    }

    /** Posts in the background; a created order's number is set on {@code orderInfo}. */
    private void request(final String path, final Map<String, String> params, final String action,
                         final QGOrderInfo orderInfo) {
        service.runAsync(new Runnable() {
            @Override
            public void run() {
                LoginResult2 login = QuickGameSdkHolder.getInstance().getLoginResult();
                // Checked before sending, so a logged-out request gets a "not logged in" error
                // broadcast and no network call.
                if (login == null || login.getUserData() == null) {
                    service.sendErrorBroadcast(action, "not logged in");
                    return;
                }
                try {
                    // RequestSender adds the user's uid and token and sends a null value as ""
                    String answer = RequestSender.send(service, path, params);
                    JSONObject json = new JSONObject(answer);
                    if (json.optBoolean("result")) {
                        if (orderInfo != null) {
                            // A result:true answer without data.orderNo throws here and ends in
                            // the catch, so the caller gets an error broadcast, not a data one.
                            orderInfo.setQkOrderNo(json.getJSONObject("data").getString("orderNo"));
                        }
                        // Example: {"result":true,"data":{"orderNo":"A1"}} sets the order number
                        // to "A1" and broadcasts that whole text as data.
                        service.sendDataBroadcast(action, answer);
                    } else {
                        JSONObject error = json.optJSONObject("error");
                        // Example: {"result":false,"error":{"message":"x"}} broadcasts "x"; with
                        // no error object the whole answer text is sent.
                        service.sendErrorBroadcast(action, error != null ? error.optString("message") : answer);
                    }
                } catch (Exception e) {
                    // Any failure, including a non-JSON body or an HTTP error from RequestSender,
                    // becomes an error broadcast; String.valueOf turns a null message into "null".
                    service.sendErrorBroadcast(action, String.valueOf(e.getMessage()));
                }
            }
        });
    }
}
