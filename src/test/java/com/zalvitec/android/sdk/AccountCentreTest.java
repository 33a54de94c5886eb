/*
 * Tests of the account centre, driven through AppHost: opening the user centre, binding Facebook,
 * Google and e-mail, refusing bindings that belong to another user, and logging out from the float
 * menu. Bind results arrive as exact callback lines, while the server-side result is checked in
 * ChannelState's bindings and email for the uid. Conflicts are made by creating a second user,
 * through a new device id in the SDK's shared preferences or a ChannelState user on another
 * device.
 */
package com.zalvitec.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.rallevia.android.sdk.constans.QGConstant;
import com.zalvitec.android.sdk.activity.BindThirdLoginActivity;
import com.zalvitec.android.sdk.activity.HWAccountCenterActivity;
import com.zalvitec.android.sdk.view.floatv.QGCustomerFloatView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.host.AppHost;
import standin.host.Call;
import standin.server.ChannelState;

/** The account centre jobs: user centre, bind account (third party, e-mail), float menu, logout. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountCentreTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
    }

    private void awaitCallback(String line) {
        // Waits up to 10 s for an exact callback line, not a prefix; on failure it lists every
        // callback received.
        assertTrue("no " + line + " in " + host.callbacks(), host.await(() -> host.callbacks().contains(line), 10000));
    }

    @Test
    public void userCentreBindsFacebookForTheBindListener() throws Exception {
        String uid = host.login().getString("uid");
        // Registers the bind listener whose answer is checked after the tap.
        host.api("setBindListener");
        host.exec("sdkUserCenter", "\"{}\"");
        assertTrue(host.top() instanceof HWAccountCenterActivity);
        assertTrue(host.screen(), host.screen().contains("UID: " + uid));
        host.tap("Bind Facebook");
        // Binding Facebook answers onSuccess with the uid and type 2, stores binding key "6" on
        // the server side and leaves the account centre open.
        awaitCallback("SDKBindListener.onSuccess(" + uid + ", 2)");
        assertTrue(ChannelState.user(uid).bindings.containsKey("6"));
        assertTrue(host.top() instanceof HWAccountCenterActivity);
    }

    @Test
    public void bindAccountOfAProviderAccountBoundToAnotherUserShowsTheConflict() throws Exception {
        // A unique ANDROID_ID set before the first login, so this test's first device value is not
        // one an earlier test used.
        Settings.Secure.putString(host.top().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-" + System.nanoTime());
        String first = host.login().getString("uid");
        host.api("SDKBindAccount");
        host.tap("Bind Google");
        // The first user now holds binding key "8" from the Google bind.
        assertTrue(host.await(() -> ChannelState.user(first).bindings.containsKey("8"), 10000));

        // A new stored device id makes the next login a second user.
        host.top().getSharedPreferences(QGConstant.SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(QGConstant.SHARED_PREFERENCES_KEY_DEVICE_ID, "tablet-" + System.nanoTime()).commit();
        String second = host.login().getString("uid");
        host.api("SDKBindAccount");
        assertTrue(host.top() instanceof HWAccountCenterActivity);
        host.tap("Bind Google");
        // The same Google account is refused for the second user; after OK no
        // BindThirdLoginActivity is left on top and no "8" binding is added.
        assertTrue(host.await(() -> host.screen().contains("This Google account is already linked"), 10000));
        host.tap("OK");
        assertFalse(host.top() instanceof BindThirdLoginActivity);
        assertFalse(ChannelState.user(second).bindings.containsKey("8"));
    }

    @Test
    public void bindEmailAnswersOnceBoundAndAtOnceWhenAlreadyBound() throws Exception {
        String uid = host.login().getString("uid");
        // A unique address, so no earlier test's user already owns it.
        String email = "p" + System.nanoTime() + "@example.com";
        host.api("SDKBindEmail");
        assertTrue(host.top() instanceof HWAccountCenterActivity);
        host.type(email);
        host.tap("Bind email");
        awaitCallback("SDKBindListener.onSuccess(" + uid + ", 1)");
        assertEquals(email, ChannelState.user(uid).email);
        // A successful e-mail bind answers type 1 and closes the account centre.
        assertFalse(host.top() instanceof HWAccountCenterActivity);

        // Cleared so the next assertion sees only what the second call produces.
        host.callbacks().clear();
        host.api("SDKBindEmail");
        // Already bound: the answer is there as soon as the call returns, exactly once, and the
        // centre is not opened.
        assertEquals("[SDKBindListener.onSuccess(" + uid + ", 1)]", host.callbacks().toString());
        assertFalse(host.top() instanceof HWAccountCenterActivity);
    }

    @Test
    public void anEmailOfAnotherUserIsRefused() throws Exception {
        String uid = host.login().getString("uid");
        String email = "taken" + System.nanoTime() + "@example.com";
        // Gives the address to a user of another device, so the server side treats it as taken.
        ChannelState.userOfDevice("other-" + System.nanoTime()).email = email;
        host.api("SDKBindEmail");
        host.type(email);
        host.tap("Bind email");
        assertTrue(host.await(() -> host.screen().contains("Binding failed: this email is bound to another user"), 10000));
        // A refused bind sends no callback and leaves this user's email empty.
        assertTrue(host.callbacks().isEmpty());
        assertEquals("", ChannelState.user(uid).email);
    }

    @Test
    public void floatMenuFirstItemOpensTheAccountCentreWhoseLogoutLogsOut() throws Exception {
        host.login();
        // Stores the logout callback that the account centre's Logout must later answer.
        Call logout = host.exec("sdkLogout", "\"{}\"");
        QGCustomerFloatView menu = null;
        ViewGroup content = host.top().findViewById(android.R.id.content);
        // Takes the last float menu among the content view's children.
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof QGCustomerFloatView) {
                menu = (QGCustomerFloatView) child;
            }
        }
        assertNotNull(menu);
        Canvas canvas = new Canvas(Bitmap.createBitmap(menu.getViewTotalWidth(), menu.getViewHeight(), Bitmap.Config.ARGB_8888));
        // Draws up to 1000 frames until the menu reports it is open, and fails below if it never
        // does.
        for (int frame = 0; frame < 1000 && menu.getCurrActionState() != QGCustomerFloatView.STATE_MENU_OPENED; frame++) {
            menu.draw(canvas);
        }
        assertEquals(QGCustomerFloatView.STATE_MENU_OPENED, menu.getCurrActionState());
        // x is one menu height, the point gesture() in QuickGameManagerTest treats as the first
        // item; y is the middle of the bar.
        float x = menu.getViewHeight();
        float y = menu.getViewHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Goes through dispatchTouchEvent, with the release 50 ms after the press, so the events
        // reach the menu as a normal tap would.
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(host.await(() -> host.top() instanceof HWAccountCenterActivity, 5000));

        host.tap("Logout");
        assertEquals("success: {\"resultCode\":1,\"message\":\"success\"}", logout.await(10000));
        // After the stored logout call answers, the SDK no longer reports a logged-in user.
        assertFalse(SdkConfig.getInstance().isLoggedIn());
    }
}
