/*
 * Robolectric tests of the game's main activity, driven through AppHost, which setUp starts fresh
 * for each test. They check that start-up initialises the SDK and loads the bundled launch page.
 * They also check that a failed init is retried later rather than at once, and that the back key
 * goes through an exit confirmation.
 */
package com.elnelor.glory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.rallevia.android.sdk.api.ApiHost;

import org.apache.cordova.CordovaActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import standin.host.AppHost;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainActivityTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
    }

    @Test
    public void startInitsTheSdkAndLoadsTheLaunchPage() {
        Activity main = host.top();
        assertTrue(main instanceof MainActivity);
        // Init success is seen through the Cordova activity's log tag, as any message starting
        // with initSuccess.
        assertTrue(ShadowLog.getLogsForTag(CordovaActivity.TAG).stream()
                .anyMatch(log -> log.msg.startsWith("initSuccess")));
        // The page's WebView is the first child of the content view.
        WebView page = (WebView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/www/index.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void failedInitIsTriedAgainLaterNotAtOnce() {
        String channel = ApiHost.baseUrl;
        ApiHost.baseUrl = "http://127.0.0.1:1/channel";
        try {
            host.api("SDKInit", "");
            // The condition is never true, so this just waits 1.5 s for the init to fail against
            // the unreachable address. The real base URL is restored only after that.
            host.await(() -> false, 1500);
        } finally {
            ApiHost.baseUrl = channel;
        }
        assertEquals("[SDKInitListener.initFail({\"resultCode\":-1,\"message\":\"fail\"})]", host.callbacks().toString());
        // Exactly one callback after the wait shows there was no immediate retry. The second,
        // successful one arrives within 5 s, using the restored URL.
        assertTrue(host.await(() -> host.callbacks().size() == 2, 5000));
        assertTrue(host.callbacks().get(1).startsWith("SDKInitListener.initSuccess("));
    }

    @Test
    public void backAsksFirstCancelKeepsTheGameConfirmFinishesIt() {
        Activity main = host.top();
        host.back();
        assertEquals("Exit game\nDo you want to exit the game?\nCancel\nExit", host.screen());

        host.tap("Cancel");
        assertSame(main, host.top());
        assertFalse(main.isFinishing());
        assertFalse(host.screen().contains("Do you want to exit the game?"));

        host.back();
        host.tap("Exit");
        assertTrue(main.isFinishing());
        // After Exit the activity is finishing and the host has no top activity.
        assertNull(host.top());
    }
}
