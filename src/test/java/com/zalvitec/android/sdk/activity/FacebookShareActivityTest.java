package com.zalvitec.android.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.facebook.ProfileTracker;
import com.rallevia.android.sdk.QuickGameManager;
import com.zalvitec.android.sdk.res.Resources.DrawableIds;
import com.zalvitec.android.sdk.res.Resources.StringIds;
import com.zalvitec.android.sdk.res.Resources.ViewIds;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.host.AppHost;
import standin.server.StandInServer;

/** The Facebook gift screen opened by SDKShare, worked as a player works it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FacebookShareActivityTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        host.login();
    }

    /** enterGame with a role of its own (fresh gift progress), then SDKShare; waits for the gifts. */
    private void openShare() throws Exception {
        String role = new JSONObject().put("roleId", "r" + System.nanoTime()).put("roleName", "Hero")
                .put("roleLevel", "3").put("serverId", "7").put("serverName", "S7").toString();
        host.exec("enterGame", JSONObject.quote(role));
        host.api("SDKShare", "");
        waitFor("Like our Facebook page");
    }

    private void waitFor(String text) {
        assertTrue(host.screen(), host.await(() -> host.screen().contains(text), 15000));
    }

    private void waitForToast(String text) {
        assertTrue(ShadowToast.getTextOfLatestToast(),
                host.await(() -> text.equals(ShadowToast.getTextOfLatestToast()), 15000));
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static StandInServer.Request last(String path) {
        List<StandInServer.Request> requests = StandInServer.received(path);
        return requests.get(requests.size() - 1);
    }

    @Test
    public void likeShareAndInviteEarnTheirGifts() throws Exception {
        openShare();
        String screen = host.screen();
        assertTrue(screen, screen.contains("Like Gift") && screen.contains("Share Gift") && screen.contains("Invite Gift"));
        assertTrue(screen, screen.contains("not completed"));

        host.tap("Like page");
        Intent view = host.started().get(host.started().size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(last("/channel/fbActive/like").param("link"), view.getDataString());
        waitFor("\ncompleted");
        host.tap("Claim");
        waitForToast(string(StringIds.claim_success));
        waitFor("claimed");
        assertEquals("like_page", last("/channel/fbActive/claim").param("giftId"));

        host.tap("Share Gift");
        host.tap("Share / Claim");
        waitFor("Share on Facebook");
        host.tap("Post");
        waitForToast(string(StringIds.share_success));
        // The server's answer turns the button into the claim of the completed share gift.
        ImageView claimButton = (ImageView) host.top().findViewById(ViewIds.claim_button);
        assertTrue(host.await(() -> shadowOf(claimButton.getDrawable()).getCreatedFromResId() == DrawableIds.claim_available, 15000));
        assertEquals("1", last("/channel/fbActive/share").param("status"));
        host.tap("Share / Claim");
        assertTrue(host.await(() -> "share_post".equals(last("/channel/fbActive/claim").param("giftId")), 15000));
        waitForToast(string(StringIds.claim_success));
        assertTrue(host.await(() -> shadowOf(claimButton.getDrawable()).getCreatedFromResId() == DrawableIds.claim_next_time, 15000));

        host.tap("Invite Gift");
        waitFor("Invite 1 friend (0/1)");
        host.tap("Invite");
        waitFor("Invite friends");
        host.type("ann, bob");
        host.tap("Send");
        waitForToast(string(StringIds.invite_success));
        waitFor("Invite 1 friend (1/1)");
        assertEquals("2", last("/channel/fbActive/invite").param("count"));
        assertTrue(host.screen().contains("Invite 5 friends (2/5)"));
    }

    @Test
    public void claimsOfUnfinishedTasksAreRefused() throws Exception {
        openShare();
        int claims = StandInServer.received("/channel/fbActive/claim").size();
        host.tap("Claim");
        waitForToast(string(StringIds.like_not_completed));
        assertEquals(claims, StandInServer.received("/channel/fbActive/claim").size());

        // The invite claim has no check on the screen: the server refuses it and its message is shown.
        host.tap("Invite Gift");
        host.tap("Claim");
        waitForToast("Finish the task first: Invite 1 friend.");
    }

    @Test
    public void giftsNeedARole() {
        QuickGameManager.getInstance().callFacebookShare(host.top(), "", "");
        waitFor("Like our Facebook page");
        host.tap("Like page");
        waitFor("\ncompleted");
        host.tap("Claim");
        waitForToast(string(StringIds.gift_not_available));
    }

    @Test
    public void likeClaimRotationAndCloseKeepTheScreenRight() throws Exception {
        int trackers = ProfileTracker.TRACKING.size();
        openShare();
        host.tap("Like page");
        waitFor("\ncompleted");
        host.tap("Claim");
        waitFor("claimed");
        // The like gift's claim leaves the unshared share gift unclaimed.
        ImageView claimButton = (ImageView) host.top().findViewById(ViewIds.claim_button);
        assertNotEquals(DrawableIds.claim_next_time, shadowOf(claimButton.getDrawable()).getCreatedFromResId());

        host.top().recreate();
        host.idle();
        waitFor("claimed");
        host.tap("Share Gift");
        waitFor("Share our page on Facebook");
        host.back();
        assertTrue(host.await(() -> !(host.top() instanceof FacebookShareActivity), 15000));
        assertEquals(trackers, ProfileTracker.TRACKING.size());
    }
}
