/*
 * Tests for ForumActivity, the community screen. setUp logs in, enters the game on server "1",
 * asks for UUSDKCommunity and waits up to 15 s for the screen with its first entry. Entry pages
 * open in the WebView tagged uu_forum_webview, so each test checks which entry is shown by
 * comparing page() with PAGE plus the entry id.
 */
package com.uu.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import standin.host.AppHost;
import standin.server.StandInServer;

/** The community screen opened by UUSDKCommunity for the player's server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ForumActivityTest {
    /**
     * Entry ids are appended to this prefix, e.g. PAGE + "4" for the first Events entry.
     */
    private static final String PAGE = StandInServer.ROOT + "/community/page?id=";
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
        host.login();
        String role = new JSONObject().put("roleId", "r1").put("roleName", "Hero").put("roleLevel", "3")
                .put("serverId", "1").put("serverName", "S1").toString();
        host.exec("enterGame", JSONObject.quote(role));
        host.api("UUSDKCommunity");
        // On timeout the failure message is the screen text, which shows what did open.
        assertTrue(host.screen(), host.await(() -> host.top() instanceof ForumActivity
                && host.screen().contains("Welcome to Glory"), 15000));
    }

    private String page() {
        // Reads the URL the forum WebView loaded last, through its Robolectric shadow.
        return shadowOf((WebView) host.top().getWindow().getDecorView().findViewWithTag("uu_forum_webview")).getLastLoadedUrl();
    }

    @Test
    public void tabsAndEntriesComeFromTheServer() {
        List<StandInServer.Request> asked = StandInServer.received("/community/info");
        // The info request carries the serverId given to enterGame in setUp.
        assertEquals("1", asked.get(asked.size() - 1).param("serverId"));
        String screen = host.screen();
        assertTrue(screen, screen.contains("Announcements") && screen.contains("Events") && screen.contains("Guides"));
        assertTrue(screen, screen.contains("Server 1 maintenance"));
        // The first entry of the first tab is opened without any tap.
        assertEquals(PAGE + "1", page());

        // Switching tab replaces the entries and opens that tab's first entry (id 4).
        host.tap("Events");
        assertTrue(host.await(() -> host.screen().contains("Double rewards weekend"), 5000));
        assertFalse(host.screen().contains("Welcome to Glory"));
        assertEquals(PAGE + "4", page());
        host.tap("Facebook gifts");
        assertEquals(PAGE + "5", page());

        // Close finishes the screen.
        host.tap("Close");
        assertFalse(host.top() instanceof ForumActivity);
    }

    @Test
    public void portraitArrowsPageThroughTheEntries() {
        host.tap("Next");
        assertEquals(PAGE + "2", page());
        host.tap("Previous"); // the first row's: nothing before it
        assertEquals(PAGE + "2", page());
        RecyclerView list = (RecyclerView) host.top().getWindow().getDecorView().findViewWithTag("uu_forum_tab_list_info");
        // The second row's left arrow goes back to entry 1; idle lets the click's posted work load
        // the page.
        list.getChildAt(1).findViewWithTag("uu_forum_left_arrow").performClick();
        host.idle();
        assertEquals(PAGE + "1", page());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeListsEntriesInAColumn() {
        // In landscape, entries are tapped by their titles and no Previous arrows are shown.
        host.tap("Version 2.0.0 notes");
        assertEquals(PAGE + "3", page());
        assertFalse(host.screen().contains("Previous"));
    }

    @Test
    public void earlyTabsNewHoldersAndAGivenServerAreHandled() {
        // A tab tapped before the community data has arrived does nothing.
        Robolectric.buildActivity(ForumActivity.class).create().get().getWindow().getDecorView()
                .findViewWithTag("uu_game_activity").performClick();
        // A row holder made after paging on (as a scroll makes one) keeps the shown page.
        host.tap("Next");
        ForumActivity forum = (ForumActivity) host.top();
        // Makes a fresh holder straight from the announcement adapter with view type 0.
        forum.mAdapterAnnouncement.onCreateViewHolder(forum.mRecyclerView, 0);
        assertEquals(PAGE + "2", page());
        // The server id given to showCommunityUI is the one the screen asks for.
        APICommunityInterface.INSTANCE.showCommunityUI(forum, "2");
        assertTrue(host.await(() -> StandInServer.received("/community/info").stream()
                .anyMatch(r -> "2".equals(r.param("serverId"))), 5000));
    }
}
