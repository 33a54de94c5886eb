/*
 * Robolectric tests of the payment flow, driven through AppHost after a login in setUp. The page's
 * sdkP call opens the pay-way screen, the test taps a way or leaves, and then it checks the page
 * call's first result and the order requests StandInServer recorded. The billing manager's static
 * paid flag decides whether a Google Play purchase succeeds. PayEndpoints decides which pay ways
 * are listed, and tearDown resets both. Direct HTTP posts to the server cover the order history
 * path.
 */
package com.rallevia.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.rallevia.android.sdk.activity.HWPayActivity;
import com.rallevia.android.sdk.activity.QGPayWayActivity;
import com.rallevia.android.sdk.api.ApiHost;
import com.rallevia.android.sdk.bean.QGOrderInfo;
import com.rallevia.android.sdk.bean.QGRoleInfo;
import com.rallevia.android.sdk.payment.PayOrder;
import com.rallevia.android.sdk.service.OrderCheckService;
import com.rallevia.android.sdk.service.QGTokenManager;
import com.zalvitec.android.sdk.billing.GooglePayManager;
import com.zalvitec.android.sdk.service.QuickGameSdkHolder;

import org.apache.cordova.jsbridge.JSBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.host.AppHost;
import standin.host.Call;
import standin.host.SystemServices;
import standin.server.ChannelState;
import standin.server.PayEndpoints;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PayFlowTest {
    /**
     * The page result that every cancel or failure here is compared with: an error whose
     * resultCode is the string "-1".
     */
    private static final String CANCEL = "error: {\"resultCode\":\"-1\"}";
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        // Every test starts logged in, so pays have a token.
        host.login();
    }

    @After
    public void tearDown() throws Exception {
        // Back to unpaid with an empty pay-way list, so the next test starts plain.
        setPaid(false);
        PayEndpoints.setPayWays("3", new JSONArray());
    }

    /** Test-only switch of the billing stand-in. */
    private static void setPaid(boolean paid) throws Exception {
        // paid is static, so it is set with a null receiver; a renamed or non-static field fails
        // the test here.
        Field field = GooglePayManager.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }

    /** sdkP as the page sends it, past the 3 s tap guard. */
    private Call pay(String customInfo) throws Exception {
        // Clearing the bridge's static lastClickTime makes each call count as a first tap, so the
        // 3 s guard does not drop it.
        Field last = JSBridge.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        // chargeAmount carries the currency code; the screen shows it with chargeMoney as USD
        // 0.99, next to productName.
        JSONObject payload = new JSONObject().put("userId", "role1").put("gameId", "g1").put("serverId", "s1")
                .put("productId", "diamond_60").put("productName", "60 Diamonds").put("chargeMoney", "0.99")
                .put("chargeAmount", "USD").put("gameCustomInfo", customInfo);
        return host.exec("sdkP", JSONObject.quote(payload.toString()));
    }

    private void awaitPayWays() {
        // The screen is ready when the pay-way activity is on top, lists Other payment and no
        // longer shows Loading.
        assertTrue(host.await(() -> host.top() instanceof QGPayWayActivity && host.screen().contains("Other payment")
                && !host.screen().contains("Loading"), 15000));
    }

    private String result(Call call) {
        // Waits up to 15 s and returns the first page result, or null if none came.
        host.await(() -> !call.results.isEmpty(), 15000);
        return call.results.isEmpty() ? null : call.results.get(0);
    }

    @Test
    public void unpaidGooglePlayPayReachesThePageAsFailure() throws Exception {
        // Order requests are counted first, so only this pay's requests are compared.
        int created = StandInServer.received("/channel/order/create").size();
        int verified = StandInServer.received("/channel/order/verifyGooglePlay").size();
        Call call = pay("cp-unpaid");
        awaitPayWays();
        String screen = host.screen();
        assertTrue(screen, screen.contains("60 Diamonds") && screen.contains("USD 0.99"));
        host.tap("Google Play");
        assertEquals(CANCEL, result(call));
        // An unpaid tap still creates exactly one order but sends nothing to verify.
        assertEquals(created + 1, StandInServer.received("/channel/order/create").size());
        assertEquals(verified, StandInServer.received("/channel/order/verifyGooglePlay").size());
    }

    @Test
    public void paidGooglePlayPayIsVerifiedConsumedAndListed() throws Exception {
        setPaid(true);
        Call call = pay("cp-paid");
        awaitPayWays();
        host.tap("Google Play");
        String answer = result(call);
        assertNotNull(answer);
        // The result text is "success: " followed by the JSON answer.
        JSONObject json = new JSONObject(answer.substring("success: ".length()));
        assertEquals(1, json.getInt("resultCode"));
        assertEquals("diamond_60", json.getString("productId"));
        assertEquals("cp-paid", json.getString("customInfo"));
        List<StandInServer.Request> verified = StandInServer.received("/channel/order/verifyGooglePlay");
        String purchase = verified.get(verified.size() - 1).param("purchaseData");
        // The page paid for diamond_60, while the purchase sent for verification names the store
        // product com.uu100.mlbb.gp.diamond60.
        assertEquals("com.uu100.mlbb.gp.diamond60", new JSONObject(purchase).getString("productId"));
        host.api("GetAllOrders");
        String orders = host.callbacks().get(host.callbacks().size() - 1);
        // GetAllOrders lists the paid order with the page's productId and customInfo.
        assertTrue(orders, orders.startsWith("GetLocalOrdersListener.onSuccess")
                && orders.contains("\"productId\":\"diamond_60\",\"customInfo\":\"cp-paid\""));

        // consumed: the next pay of the product finds no old purchase to verify again
        setPaid(false);
        int history = StandInServer.received("/channel/order/verifyGooglePlayHistory").size();
        Call next = pay("cp-next");
        awaitPayWays();
        host.tap("Google Play");
        assertEquals(CANCEL, result(next));
        // A cancel result and an unchanged history count confirm it.
        assertEquals(history, StandInServer.received("/channel/order/verifyGooglePlayHistory").size());
    }

    @Test
    public void payWayScreenExitBackAndOtherPaymentReportCancels() throws Exception {
        Call exit = pay("cp-exit");
        awaitPayWays();
        // Closing with ✕, pressing back, and leaving the pay centre page after Other payment each
        // end in the cancel result.
        host.tap("✕");
        assertEquals(CANCEL, result(exit));

        Call back = pay("cp-back");
        awaitPayWays();
        host.back();
        assertEquals(CANCEL, result(back));

        Call other = pay("cp-other");
        awaitPayWays();
        host.tap("Other payment");
        assertTrue(host.await(() -> host.top() instanceof HWPayActivity, 5000));
        // The pay centre URL carries the product name URL-encoded, so 60 Diamonds appears as
        // 60%20Diamonds.
        assertTrue(host.screen(), host.screen().contains("/payH5/payCenter?") && host.screen().contains("60%20Diamonds"));
        host.back();
        assertEquals(CANCEL, result(other));
    }

    @Test
    public void payWayLoadingShownTwiceAndDismissedBeforeItsDialogIsBuiltNeverShows() throws Exception {
        pay("cp-loading");
        awaitPayWays();
        // This second pay-way activity is only created, not started, so showLoading and
        // dismissLoading run before its dialog exists.
        ActivityController<QGPayWayActivity> created = Robolectric.buildActivity(QGPayWayActivity.class).create();
        QGPayWayActivity activity = created.get();
        activity.showLoading();
        activity.showLoading();
        activity.dismissLoading();
        created.start().resume();
        host.idle();
        // The dismiss before start outweighs both earlier shows: after resume no dialog exists.
        assertNull(activity.loadingDialog.getDialog());
        activity.showLoading();
        activity.showLoading();
        host.idle();
        // Two shows after resume leave the dialog showing.
        assertTrue(activity.loadingDialog.getDialog().isShowing());
    }

    @Test
    public void discountItemPaysThroughThePayCentre() throws Exception {
        // With this list the screen offers the card item and no Google Play entry.
        PayEndpoints.setPayWays("4", new JSONArray("[{\"showName\":\"Card -10%\",\"params\":\"card\"}]"));
        Call call = pay("cp-card");
        awaitPayWays();
        assertTrue(host.screen(), !host.screen().contains("Google Play"));
        host.tap("Card -10%");
        assertTrue(host.await(() -> host.top() instanceof HWPayActivity, 5000));
        WebView page = (WebView) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("payType=card"));
        // The pay page's navigation to the result URL with status=1 goes through its WebViewClient
        // and ends the pay as a success carrying the custom info.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, ApiHost.baseUrl + "/payH5/result?status=1");
        String answer = result(call);
        assertTrue(answer, answer.startsWith("success: ") && answer.contains("cp-card"));
    }

    @Test
    public void emptyPayloadFailsAtOnceAndASecondTapWithin3sIsIgnored() throws Exception {
        Field last = JSBridge.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        // An empty payload fails at once with the cancel result. A second call inside 3 s gives no
        // result within 500 ms.
        assertEquals(CANCEL, host.exec("sdkP", "\"\"").await(2000));
        assertNull(host.exec("sdkP", "\"\"").await(500));
    }

    @Test
    public void globalListenerGetsResultsOfPaysWithoutTheirOwn() throws Exception {
        host.api("SetSDKPayListener");
        QGOrderInfo order = new QGOrderInfo();
        order.setProductOrderId("own-1");
        order.setGoodsId("com.uu100.mlbb.gp.diamond60");
        order.setOrderSubject("60 Diamonds");
        // A native pay without a listener of its own; backing out of the pay-way screen reports
        // payCancel to the global listener set above.
        QuickGameManager.getInstance().pay(host.top(), order, new QGRoleInfo(), null);
        awaitPayWays();
        host.back();
        assertTrue(host.callbacks().toString(), host.await(() -> host.callbacks().contains("SDKPayListener.payCancel()"), 5000));
    }

    @Test
    public void payWayErrorReachesOnlyTheGlobalListener() throws Exception {
        host.api("SetSDKPayListener");
        String uid = QuickGameSdkHolder.getInstance().getLoginResult().getUserData().getUid();
        ChannelState.newToken(ChannelState.user(uid)); // the app's token is no longer valid
        Call call = pay("cp-error");
        // The pay-way request fails. Then payFail reaches the global listener, the pay-way screen
        // closes, and the page call gets no result.
        assertTrue(host.await(() -> host.callbacks().stream().anyMatch(c -> c.startsWith("SDKPayListener.payFail")), 10000));
        assertTrue(host.await(() -> host.top() != null && !(host.top() instanceof QGPayWayActivity), 5000));
        assertTrue(call.results.isEmpty());
    }

    @Test
    public void orderCheckReportsHistoryCreditedOrdersUntilLogout() throws Exception {
        host.exec("roleInfoUpdate", JSONObject.quote("{\"userId\":\"u\",\"roleId\":\"role1\",\"roleName\":\"R\",\"roleLevel\":\"3\","
                + "\"serverName\":\"S\",\"serverId\":\"s1\",\"vipLevel\":\"0\"}"));
        // A role update starts the order check service.
        assertTrue(host.await(() -> SystemServices.running(OrderCheckService.class) != null, 5000));

        // an older purchase credited through the Google Play screen's history path
        String token = QGTokenManager.getInstance().getAuthToken().getToken();
        // The token from QGTokenManager authenticates direct form posts; this one creates an order
        // for cp-old with extras old-info.
        String orderNo = new JSONObject(post("/order/create", token, "productOrderId", "cp-old", "goodsId",
                "com.uu100.mlbb.gp.diamond60", "extrasParams", "old-info")).getJSONObject("data").getString("orderNo");
        String purchase = new JSONObject().put("productId", "com.uu100.mlbb.gp.diamond60")
                .put("obfuscatedProfileId", orderNo).toString();
        String wrong = purchase.replace("diamond60", "diamond300");
        // A purchase naming another product is rejected. The matching one is accepted, and a
        // repeat verify answers with Ack=1.
        assertTrue(post("/order/verifyGooglePlayHistory", token, "purchaseData", wrong, "orderNo", orderNo).contains("\"result\":false"));
        assertTrue(post("/order/verifyGooglePlayHistory", token, "purchaseData", purchase, "orderNo", orderNo).contains("AsyRequestSuccess"));
        assertTrue(post("/order/verifyGooglePlayHistory", token, "purchaseData", purchase, "orderNo", orderNo).contains("Ack=1"));

        Map<String, PayOrder> local = new HashMap<>();
        assertTrue(host.await(() -> {
            // findAllOrderInfo is polled into the map until the credited cp-old order appears,
            // with its extras kept.
            QuickGameManager.getInstance().findAllOrderInfo(local::putAll);
            return local.containsKey("cp-old");
        }, 5000));
        assertEquals("old-info", local.get("cp-old").extraParam);

        host.api("SDKLogout", "");
        // Logout stops the order check service within 20 s.
        assertTrue(host.await(() -> SystemServices.running(OrderCheckService.class) == null, 20000));
    }

    private static String post(String path, String token, String... pairs) throws Exception {
        // Every post carries the token first. The pairs alternate name and value, so ("orderNo",
        // "1") adds orderNo=1, and an odd count throws ArrayIndexOutOfBoundsException.
        FormBody.Builder form = new FormBody.Builder().add("token", token);
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        Request request = new Request.Builder().url(ApiHost.baseUrl + path).post(form.build()).build();
        // The call is synchronous and returns the raw body text.
        return new OkHttpClient().newCall(request).execute().body().string();
    }
}
