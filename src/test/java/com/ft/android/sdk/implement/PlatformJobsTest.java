/*
 * Robolectric tests that drive the platform layer's jobs through AppHost, either as page calls
 * (exec) or as native API calls (api). Their effects are checked in three places: the preferences
 * the jobs write, the requests StandInServer recorded, and the static LOGGED lists of the
 * analytics libraries. Server requests are matched by nanoTime-based ids or counted before acting,
 * so earlier requests do not disturb the checks. The analytics logs are cleared in setUp.
 * Asynchronous effects are polled with host.await and a timeout.
 */
package com.ft.android.sdk.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rallevia.android.sdk.QuickGameManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.host.AppHost;
import standin.host.Call;
import standin.server.ChannelState;
import standin.server.StandInServer;

/** The platform layer's jobs, driven as the page and the game's native side drive them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlatformJobsTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        // The analytics logs are static lists, so they are emptied here to let each test count its
        // own events exactly.
        AppsFlyerLib.LOGGED.clear();
        FirebaseAnalytics.LOGGED.clear();
        AppEventsLogger.LOGGED.clear();
    }

    /**
     * Reads the same private preferences files the jobs write, through the Robolectric
     * application.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Custom events that reached the stand-in server with this eventId. */
    private static List<StandInServer.Request> serverEvents(String eventId) {
        List<StandInServer.Request> found = new ArrayList<>();
        for (StandInServer.Request r : StandInServer.received("/statics/customEvent")) {
            // Requests without an eventId read as "", so they never match a real id.
            if (r.param("eventId", "").equals(eventId)) {
                found.add(r);
            }
        }
        return found;
    }

    private static int logged(List<String> log, String event) {
        int count = 0;
        for (String line : log) {
            // A line counts only when the event name is followed by a space, so "enter_game" does
            // not count lines of "enter_game_x".
            if (line.startsWith(event + " ")) {
                count++;
            }
        }
        return count;
    }

    /** The page's role JSON; the page passes it as a string argument (JSONObject.quote). */
    private static JSONObject role(String roleId, int level, int vip) throws Exception {
        return new JSONObject().put("roleId", roleId).put("roleName", "Hero " + roleId)
                .put("roleLevel", String.valueOf(level)).put("serverId", "s1").put("serverName", "Server 1")
                .put("vipLevel", String.valueOf(vip));
    }

    private void enterGame(JSONObject role) {
        host.exec("enterGame", JSONObject.quote(role.toString()));
    }

    @Test
    public void applicationStartStoresTheServerAnswers() throws Exception {
        // Start-up answers arrive asynchronously; the test waits up to 10 s until all four stored
        // values are non-empty before checking them.
        assertTrue(host.await(() -> !prefs("gameuu_url").getString("1000100001", "").isEmpty()
                && !prefs("productInfoData").getString("productInfos", "").isEmpty()
                && !prefs("uuipinfo").getString("ipinfo", "").isEmpty()
                && !prefs("mopub_user").getString("domainUrl", "").isEmpty(), 10000));
        // The two URL keys point at the server's /channel and /platform roots.
        assertEquals(StandInServer.ROOT + "/channel", prefs("gameuu_url").getString("1000100000", ""));
        assertEquals(StandInServer.ROOT + "/platform", prefs("gameuu_url").getString("1000100001", ""));
        assertEquals("127.0.0.1", prefs("mopub_user").getString("domainUrl", ""));
        JSONObject ip = new JSONObject(prefs("uuipinfo").getString("ipinfo", ""));
        assertEquals("1", ip.getString("result"));
        // UUSDKGetIPInfo returns exactly the stored ip info JSON text.
        assertEquals(ip.toString(), host.api("UUSDKGetIPInfo"));
        JSONArray products = new JSONArray(prefs("productInfoData").getString("productInfos", ""));
        // The stored list has as many entries as the server returned, and the first keeps its
        // channel_product_id.
        assertEquals(standin.server.PlatformEndpoints.products().length(), products.length());
        assertEquals("com.uu100.mlbb.gp.diamond60", products.getJSONObject(0).getString("channel_product_id"));
    }

    @Test
    public void customEventReachesServerAndCollectorsWithOneOrTwoArguments() throws Exception {
        // nanoTime makes the event ids unique, so no other recorded request can match them.
        String plain = "tutorial_" + System.nanoTime();
        String withData = "chest_" + System.nanoTime();
        host.exec("sdkCustomEvent", JSONObject.quote(plain));
        // The optional second argument is the event's data, itself a JSON text.
        Call two = host.exec("sdkCustomEvent", JSONObject.quote(withData), JSONObject.quote("{\"character\":\"Layla\",\"gold\":5}"));
        assertTrue(host.await(() -> serverEvents(plain).size() == 1 && serverEvents(withData).size() == 1, 10000));
        // The data's character value reaches the server as the roleName parameter.
        assertEquals("Layla", serverEvents(withData).get(0).param("roleName"));
        // AppsFlyerLib gets the plain event once, and the data event's fields appear there too
        // (gold=5). FirebaseAnalytics and AppEventsLogger are checked for the data event.
        assertEquals(1, logged(AppsFlyerLib.LOGGED, plain));
        assertTrue(AppsFlyerLib.LOGGED.toString().contains("gold=5"));
        assertEquals(1, logged(FirebaseAnalytics.LOGGED, withData));
        assertEquals(1, logged(AppEventsLogger.LOGGED, withData));
        // The event job gives the page no answer.
        assertTrue(two.results.isEmpty());

        // With no arguments the call fails as an invalid action.
        assertEquals("error: Invalid action", host.exec("sdkCustomEvent").await(1000));
    }

    @Test
    public void roleJobsRecordTheRoleAndFireLevelEventsOncePerNewLevel() throws Exception {
        // Logging in first gives the uid that the role jobs store.
        String uid = host.login().getString("uid");
        String roleId = "r" + System.nanoTime();
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        // With first_stay set to yesterday's date, entering the game is expected to log exactly
        // one second_stay event.
        prefs("uusdk_collect").edit().putString("first_stay", yesterday).commit();

        host.exec("createRole", JSONObject.quote(role(roleId, 1, 0).toString()));
        enterGame(role(roleId, 1, 0));
        // An empty role payload adds no event: the counts below stay at one.
        host.exec("enterGame", "\"\"");
        assertEquals(uid, prefs("mopub_user").getString("uid", ""));
        assertEquals(roleId, prefs("mopub_user").getString("roleId", ""));
        assertEquals("Hero " + roleId, prefs("mopub_user").getString("roleName", ""));
        assertEquals(1, logged(AppsFlyerLib.LOGGED, "create_character"));
        assertEquals(1, logged(AppsFlyerLib.LOGGED, "enter_game"));
        assertEquals(1, logged(AppsFlyerLib.LOGGED, "second_stay"));

        // The second, identical update finds level 5 and VIP 2 already stored for the role, so
        // neither level event repeats.
        String update = JSONObject.quote(role(roleId, 5, 2).put("userId", uid).toString());
        host.exec("roleInfoUpdate", update);
        host.exec("roleInfoUpdate", update);
        assertEquals(1, logged(AppsFlyerLib.LOGGED, "af_level_achieved"));
        assertEquals(1, logged(AppsFlyerLib.LOGGED, "af_vip_level"));
        // The level is stored in uu_sdk_colect under the roleId, and the VIP level under roleId +
        // "vip".
        assertEquals("5", prefs("uu_sdk_colect").getString(roleId, ""));
        assertEquals("2", prefs("uu_sdk_colect").getString(roleId + "vip", ""));
        // Once enter_game has reached the server, the test checks that no af_ event was ever sent
        // there as a custom event.
        assertTrue(host.await(() -> !serverEvents("enter_game").isEmpty(), 5000));
        for (StandInServer.Request r : StandInServer.received("/statics/customEvent")) {
            assertFalse(r.param("eventId", "").startsWith("af_"));
        }
    }

    @Test
    public void questionnaireAnswersShowOnceForAPlayersRoleAndDismissOtherwise() throws Exception {
        // Without a login and an entered role, the check answers error: 0.
        assertEquals("error: 0", host.exec("isShowQuestionnaire").await(5000));

        host.login();
        enterGame(role("q" + System.nanoTime(), 3, 0));
        // After login with a level-3 role it answers success: 1 once; the next check is back to
        // error: 0.
        assertEquals("success: 1", host.exec("isShowQuestionnaire").await(5000));
        assertEquals("error: 0", host.exec("isShowQuestionnaire").await(5000));
    }

    @Test
    public void preRegisteredPlayerIsReportedOnceAndThePageGetsTheEnterGameJson() throws Exception {
        String deviceId = QuickGameManager.getInstance().getDeviceId(host.top());
        // The server marks this device's user as pre-registered, so the next login reports
        // isPreRegister.
        ChannelState.userOfDevice(deviceId).preReg = true;
        // The SDK singletons outlive a test: a role entered by an earlier one would be reported at
        // login. A page that has entered no role yet is what this job starts from.
        enterGame(new JSONObject().put("roleId", ""));
        // The server record is counted first, so the later check looks only at this test's report.
        int before = StandInServer.received("/platform/preRegister").size();
        JSONObject login = host.login();
        assertTrue(login.getBoolean("isPreRegister"));

        // This call stays open until a role is entered, then answers with that role's JSON.
        Call callback = host.exec("sdkPreRegisterCallBack");
        JSONObject enter = role("p" + System.nanoTime(), 1, 0);
        enterGame(enter);
        assertEquals("success: " + enter, callback.await(5000));
        // The report is recorded locally in SDKPreRegister. Entering the game again must not
        // report again, so exactly one request is added.
        assertTrue(host.await(() -> prefs("SDKPreRegister").getBoolean("isRegister", false), 5000));
        enterGame(enter);
        host.idle();
        assertEquals(before + 1, StandInServer.received("/platform/preRegister").size());
        // The report carries the logged-in uid as userId.
        assertEquals(login.getString("uid"), StandInServer.received("/platform/preRegister").get(before).param("userId"));
    }

    @Test
    public void inviteCodeOfOneRoleIsAcceptedFromAnotherButNotFromItself() throws Exception {
        host.login();
        // A level-10 role creates the invite code.
        enterGame(role("a" + System.nanoTime(), 10, 0));
        host.api("UUSDKInvite");
        assertTrue(host.await(() -> !host.callbacks().isEmpty(), 5000));
        String created = host.callbacks().get(0);
        assertTrue(created, created.startsWith("SDKInviteListener.onSuccess({\"code\":1"));
        // The callback text is ListenerName.onSuccess({...}), and the JSON between the first '{'
        // and the last ')' holds inviteCode.
        String code = new JSONObject(created.substring(created.indexOf('{'), created.lastIndexOf(')'))).getString("inviteCode");

        host.api("UUSDKSubmitInviteCode", code);
        assertTrue(host.await(() -> host.callbacks().size() == 2, 5000));
        // Submitting the code from the role that created it fails with an own-invite-code message.
        assertTrue(host.callbacks().get(1).contains("own invite code"));

        // A different role on the same account can then submit it successfully.
        enterGame(role("b" + System.nanoTime(), 1, 0));
        host.api("UUSDKSubmitInviteCode", code);
        assertTrue(host.await(() -> host.callbacks().size() == 3, 5000));
        assertTrue(host.callbacks().get(2).startsWith("SDKInviteListener.onSuccess({\"code\":1"));

        host.api("SDKExit", "");
        // SDKExit answers at once, as the fourth callback.
        assertEquals("SDKExitListener.exitSuccess({\"resultCode\":1,\"message\":\"success\"})", host.callbacks().get(3));
    }

    @Test
    public void deviceJobsPingReviewAndOpenTheFanPageAndStore() {
        host.exec("sdkAppReview");
        // The review job is checked by its reviewApp line under the sdk_platform tag.
        assertTrue(ShadowLog.getLogsForTag("sdk_platform").stream().anyMatch(l -> l.msg.equals("reviewApp")));

        host.exec("SDKFBFanPage", "\"\"");
        host.api("SDKLike");
        host.exec("sdkAppUpdate");
        List<String> opened = new ArrayList<>();
        // Each started intent is reduced to "action data" text, so the expected view links can be
        // matched.
        for (Intent intent : host.started()) {
            opened.add(intent.getAction() + " " + intent.getDataString());
        }
        assertTrue(opened.toString(), opened.contains(Intent.ACTION_VIEW + " http://127.0.0.1:18080/fanpage"));
        assertTrue(opened.toString(), opened.contains(Intent.ACTION_VIEW + " fb://page/100200300"));
        assertTrue(opened.toString(), opened.contains(Intent.ACTION_VIEW + " market://details?id=com.uu100.mlbb.gp"));
        assertTrue(host.callbacks().contains("SDKLikeListener.onSuccess()"));

        // The test waits for the start-up domainUrl before running the net check.
        assertTrue(host.await(() -> !prefs("mopub_user").getString("domainUrl", "").isEmpty(), 5000));
        host.exec("sdkNetCheck");
        // The check runs in the background. It is done when "run: submitParam end" is logged, and
        // it must not have logged a ping1 exception.
        assertTrue(host.await(() -> ShadowLog.getLogsForTag("sdk_platform").stream()
                .anyMatch(l -> l.msg.equals("run: submitParam end")), 15000));
        assertFalse(ShadowLog.getLogsForTag("sdk_platform").stream().anyMatch(l -> l.msg.startsWith("ping1 exception")));
    }
}
