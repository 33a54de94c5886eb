/*
 * Robolectric tests that drive the SDK through AppHost, which runs page calls (exec), API calls
 * (api), taps and looper idling, while StandInServer records the requests the SDK sends and
 * ChannelState holds the users the server side knows. setUp calls AppHost.start() before every
 * test, so each test begins after start-up has already run init. Answers to the game side arrive
 * as text lines in host.callbacks(); awaitCallback takes them out by prefix. Tests that change
 * static SdkConfig or ApiHost fields put them back in finally blocks so later tests see the usual
 * values.
 */
package com.rallevia.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.rallevia.android.sdk.api.ApiHost;
import com.rallevia.android.sdk.bean.QGOrderInfo;
import com.rallevia.android.sdk.bean.QGUserData;
import com.rallevia.android.sdk.constans.QGConstant;
import com.rallevia.android.sdk.model.QGUserHolder;
import com.rallevia.android.sdk.service.OrderCheckService;
import com.rallevia.android.sdk.service.QGTokenManager;
import com.zalvitec.android.sdk.SdkConfig;
import com.zalvitec.android.sdk.activity.HWAccountCenterActivity;
import com.zalvitec.android.sdk.service.QGConnectionService;
import com.zalvitec.android.sdk.view.floatv.QGCustomerFloatView;

import org.apache.cordova.CordovaActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.host.AppHost;
import standin.host.Call;
import standin.host.SystemServices;
import standin.server.ChannelState;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QuickGameManagerTest {
    /**
     * The exact logout answer body the tests expect; resultCode 1 is read as success here and in
     * the init log check.
     */
    private static final String LOGOUT_OK = "{\"resultCode\":1,\"message\":\"success\"}";
    /**
     * Replaced in setUp before every test.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
    }

    /**
     * Waits up to 10 s for a callback line starting with prefix and returns what lies between the
     * prefix and the last character. For example, "QuerySkuListener.onSuccess([...])" with prefix
     * "QuerySkuListener.onSuccess(" gives "[...]". The line is removed from host.callbacks(), so a
     * second call with the same prefix waits for a new answer instead of returning the old one.
     */
    private String awaitCallback(String prefix) {
        // The lambda cannot assign a local, so the match is carried out in this list.
        List<String> found = new ArrayList<>();
        host.await(() -> {
            for (String line : host.callbacks()) {
                if (line.startsWith(prefix) && !found.contains(line)) {
                    found.add(line);
                    return true;
                }
            }
            return false;
        }, 10000);
        // On timeout the list is empty and the test fails naming the awaited prefix.
        assertFalse("no " + prefix, found.isEmpty());
        String line = found.get(0);
        // Removing the line is what lets localOrdersAreListedAndDeleted read three successive
        // GetAllOrders answers in order.
        host.callbacks().remove(line);
        // Drops the prefix and the closing parenthesis.
        return line.substring(prefix.length(), line.length() - 1);
    }

    @Test
    public void startReportsInitSuccess() {
        // Only AppHost.start() has run, so the initSuccess log with resultCode 1 must come from
        // start-up alone.
        assertTrue(ShadowLog.getLogsForTag(CordovaActivity.TAG).stream()
                .anyMatch(log -> log.msg.startsWith("initSuccess") && log.msg.contains("\"resultCode\":1")));
        // The last init request is taken, since earlier starts may also have reached this path;
        // its productCode is the same code refusedInitAndLoginReportFailure passes to init.
        List<StandInServer.Request> inits = StandInServer.received("/channel/sdk/init");
        assertEquals("mlbb-gp-local", inits.get(inits.size() - 1).param("productCode"));
    }

    @Test
    public void sdkLoginAnswersTheDeviceUserAndShowsTheFloatMenu() throws Exception {
        JSONObject data = host.login();
        ChannelState.User user = ChannelState.user(data.getString("uid"));
        // The login's deviceId must agree with both the manager's own getDeviceId and the device
        // the server side stored for this uid.
        assertEquals(QuickGameManager.getInstance().getDeviceId(host.top()), data.getString("deviceId"));
        assertEquals(user.deviceId, data.getString("deviceId"));
        assertEquals(user.token, data.getString("token"));
        assertEquals(1, data.getInt("channelId"));
        assertEquals("1001", data.getString("uugameId"));
        assertEquals("0", data.getString("loginType"));
        assertFalse(data.getBoolean("isPreRegister"));
        assertEquals(1, data.getInt("fanPage"));
        // The float menu is looked for among the direct children of the top activity's content
        // view.
        ViewGroup content = host.top().findViewById(android.R.id.content);
        boolean floatShown = false;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            floatShown |= child instanceof QGCustomerFloatView;
        }
        assertTrue(floatShown);
    }

    @Test
    public void fourItemFloatMenuIgnoresBlankTapsAndDragsBetweenItems() throws Exception {
        // Both fields are set only around login and cleared in finally, so the menu built at login
        // sees them and no later test does.
        SdkConfig.customLink = "https://forum.example/";
        SdkConfig.extraObject = new Object();
        try {
            host.login();
        } finally {
            SdkConfig.customLink = null;
            SdkConfig.extraObject = null;
        }
        ViewGroup content = host.top().findViewById(android.R.id.content);
        QGCustomerFloatView menu = (QGCustomerFloatView) content.getChildAt(content.getChildCount() - 1);
        // Touch x positions below are multiples of the menu height, so they scale with the
        // measured view.
        float h = menu.getViewHeight();
        gesture(menu, 5, 5); // the blank left of the first item
        gesture(menu, 1.0f * h, 2.2f * h, 2.2f * h); // pressed on the first item, released on the second
        gesture(menu, 4.6f * h, 4.6f * h); // the fourth item
        // Lets posted work from the taps run before the logs are counted.
        host.idle();
        // Exactly one entry: only the tap on the fourth item is expected to log; the blank tap and
        // the drag from the first item to the second must not.
        assertEquals(1, ShadowLog.getLogsForTag("quickgameservice").size());
    }

    /** Opens the menu by drawing its frames, then presses at xs[0], moves through xs and releases at the last. */
    private static void gesture(QGCustomerFloatView menu, float... xs) {
        // The loop below relies on each draw advancing the menu's state; after 100 frames it stops
        // trying and the touches go ahead anyway.
        menu.expand();
        Canvas canvas = new Canvas(Bitmap.createBitmap(menu.getViewTotalWidth(), menu.getViewHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100 && menu.getCurrActionState() != QGCustomerFloatView.STATE_MENU_OPENED; i++) {
            menu.draw(canvas);
        }
        menu.draw(canvas);
        for (int i = 0; i < xs.length; i++) {
            // The first x is a press and the last a release, with moves between. For {1.0h, 2.2h,
            // 2.2h} this gives DOWN at h, MOVE at 2.2h and UP at 2.2h; two values give no move.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // y is half the view height, the vertical middle of the bar. onTouch is called
            // directly rather than through dispatchTouchEvent.
            menu.onTouch(menu, MotionEvent.obtain(0, 0, action, xs[i], menu.getViewHeight() / 2f, 0));
        }
    }

    @Test
    public void connectionServiceCancelsAnInvalidCertificateEvenOnContinue() throws Exception {
        // Starts the connection service on an https URL so its WebView exists to be checked.
        host.top().startService(new Intent(host.top(), QGConnectionService.class).setAction("connect_start")
                .putExtra("connect_url", "https://127.0.0.1:18080/"));
        host.idle();
        // The service's webView field is read by reflection from the running instance.
        Field field = QGConnectionService.class.getDeclaredField("webView");
        field.setAccessible(true);
        WebView web = (WebView) field.get(SystemServices.running(QGConnectionService.class));
        List<String> answers = new ArrayList<>();
        // The handler records which of proceed and cancel the client calls; the error is an
        // SSL_UNTRUSTED one for the same URL.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        }, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("a", "b", "c", "d"), "https://127.0.0.1:18080/"));
        // Even after the user picks continue, the only answer recorded must be cancel, with no
        // proceed.
        host.tap("continue");
        assertEquals("[cancel]", answers.toString());
    }

    @Test
    public void anotherDeviceGetsAnotherUser() throws Exception {
        String firstUid = host.login().getString("uid");
        // A unique device id (nanoTime) written with commit, which writes synchronously, so the
        // next login sees a device the server has not met.
        host.top().getSharedPreferences(QGConstant.SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(QGConstant.SHARED_PREFERENCES_KEY_DEVICE_ID, "second-device-" + System.nanoTime()).commit();
        JSONObject second = host.login();
        assertNotEquals(firstUid, second.getString("uid"));
        assertTrue(second.getString("deviceId").startsWith("second-device-"));
    }

    @Test
    public void accountCentreLogoutAnswersTheStoredLogoutCallback() throws Exception {
        host.login();
        // sdkLogout is run first only to store its callback; the returned Call resolves once a
        // later logout happens.
        Call logout = host.exec("sdkLogout", "\"{}\"");
        host.exec("sdkUserCenter", "\"{}\"");
        assertTrue(host.top() instanceof HWAccountCenterActivity);
        host.tap("Logout");
        // The stored call answers with "success: " followed by the logout body, and the auth token
        // is cleared.
        assertEquals("success: " + LOGOUT_OK, logout.await(10000));
        assertNull(QGTokenManager.getInstance().getAuthToken());
    }

    @Test
    public void roleUpdateStartsTheOrderCheckAndApiLogoutEndsIt() throws Exception {
        host.login();
        // JSONObject.quote turns the role JSON into a string literal, as exec takes argument text
        // (compare "\"{}\"").
        host.exec("roleInfoUpdate", JSONObject.quote(new JSONObject().put("userId", "u1").put("roleId", "r1")
                .put("roleName", "Hero").put("roleLevel", "3").put("serverId", "s1").put("serverName", "S1")
                .put("vipLevel", "0").toString()));
        // The role update must start OrderCheckService within 5 s and turn orderCheckEnabled on.
        assertTrue(host.await(() -> SystemServices.running(OrderCheckService.class) != null, 5000));
        assertTrue(SdkConfig.orderCheckEnabled);
        // The last role request sent to the server carries the role name given above.
        List<StandInServer.Request> roles = StandInServer.received("/channel/user/role");
        assertEquals("Hero", roles.get(roles.size() - 1).param("roleName"));

        host.api("SDKLogout", "{}");
        // The API logout answers with the same body as the page logout, switches order checking
        // off and stops the service.
        assertEquals(LOGOUT_OK, awaitCallback("SDKLogoutListener.logoutSuccess("));
        assertFalse(SdkConfig.orderCheckEnabled);
        assertTrue(host.await(() -> SystemServices.running(OrderCheckService.class) == null, 5000));
    }

    @Test
    public void localOrdersAreListedAndDeleted() throws Exception {
        String uid = host.login().getString("uid");
        // Clears orders left in the store by earlier tests, so the counts below start from zero.
        host.api("DeleteOrders");
        for (String n : new String[]{"1", "2"}) {
            QGOrderInfo order = new QGOrderInfo();
            order.setProductOrderId("cp-" + n);
            order.setGoodsId("com.uu100.mlbb.gp.diamond60");
            order.setExtrasParams("extra-" + n);
            // Orders are recorded straight through SdkConfig, with no payment flow.
            SdkConfig.getInstance().recordPaidOrder(order);
        }
        host.api("GetAllOrders");
        JSONArray orders = new JSONArray(awaitCallback("GetLocalOrdersListener.onSuccess("));
        assertEquals(2, orders.length());
        // Listed orders carry the uid of the logged-in user and no cpOrderNo key.
        assertEquals(uid, orders.getJSONObject(0).getString("uid"));
        assertFalse(orders.getJSONObject(0).has("cpOrderNo"));

        // Deleting by the product order id "cp-1" leaves only the second order, whose extras come
        // back as customInfo.
        host.api("DeleteOrder", "cp-1");
        host.api("GetAllOrders");
        orders = new JSONArray(awaitCallback("GetLocalOrdersListener.onSuccess("));
        assertEquals(1, orders.length());
        assertEquals("extra-2", orders.getJSONObject(0).getString("customInfo"));

        host.api("DeleteOrders");
        host.api("GetAllOrders");
        // With nothing stored, the answer is the empty array "[]".
        assertEquals("[]", awaitCallback("GetLocalOrdersListener.onSuccess("));
    }

    @Test
    public void queryProductInfoAddsTheStoreDetails() throws Exception {
        // Waits for the product list that start-up stores under productInfos, so the query has
        // data to add store details to.
        assertTrue(host.await(() -> !host.top().getSharedPreferences("productInfoData", 0)
                .getString("productInfos", "").isEmpty(), 10000));
        host.api("queryProductInfo");
        JSONArray products = new JSONArray(awaitCallback("QuerySkuListener.onSuccess("));
        JSONObject diamonds = null;
        // Picks the entry for the diamond product; if it appeared more than once, the last match
        // would win.
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("channel_product_id").equals("com.uu100.mlbb.gp.diamond60")) {
                diamonds = products.getJSONObject(i);
            }
        }
        assertNotNull(diamonds);
        assertEquals("$0.99", diamonds.getString("price"));
        assertEquals("USD", diamonds.getString("price_currency_code"));
        assertEquals("60 Diamonds", diamonds.getString("title"));
    }

    @Test
    public void refusedInitAndLoginReportFailure() {
        // The base URL is kept so that finally can restore it for later tests.
        String baseUrl = ApiHost.baseUrl;
        List<String> results = new ArrayList<>();
        // Appending "/missing" points every API call at a path the server does not answer.
        ApiHost.baseUrl = baseUrl + "/missing";
        try {
            QuickGameManager.getInstance().init(host.top(), "mlbb-gp-local", new QuickGameManager.SDKCallback() {
                @Override
                public void onInitFinished(boolean isSuccess) {
                    results.add("init " + isSuccess);
                }

                @Override
                public void onLoginFinished(QGUserData userData, QGUserHolder loginResult) {
                    results.add("login " + loginResult.getStateCode() + " " + userData);
                }

                @Override
                public void onLogout() {
                }

                @Override
                public void onGooglePlaySub(String productCode, String sdkOrder, boolean isFirstSub, boolean isContact) {
                }

                @Override
                public void onPreRegCheckSuccess() {
                }
            });
            // Init answers first; login is called only after that answer.
            assertTrue(host.await(() -> results.size() == 1, 5000));
            QuickGameManager.getInstance().login(host.top());
            assertTrue(host.await(() -> results.size() == 2, 5000));
        } finally {
            ApiHost.baseUrl = baseUrl;
        }
        // Init reports false, and login reports state code 3 with null user data.
        assertEquals("[init false, login 3 null]", results.toString());
    }
}
