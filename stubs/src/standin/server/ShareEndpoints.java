/*
 * Stand-in for the share-activity and community endpoints: answers computed from the request and the state kept here.
 * Share activity (FacebookShareBinder, under /channel/fbActive): each (user, server, role) has its
 * progress (liked, shared, friends invited, gifts claimed); every answer is the whole gift list
 * with each gift's state. Community (/community/info of assets/overseasdk): the kept posts,
 * grouped into the three tabs, each entry linking to its page /community/page?id=N.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class ShareEndpoints {
    /** A claim that the gift's state does not allow. */
    static final int GIFT_REFUSED = 40060;

    static final String PAGE = StandInServer.ROOT + "/channel/fbActive/page";

    /** Gifts of the activity: id, type, name, invite target (type 3). */
    private static final String[][] GIFTS = {
            {"like_page", "1", "Like our Facebook page", "0"},
            {"share_post", "2", "Share Glory on Facebook", "0"},
            {"invite_1", "3", "Invite 1 friend", "1"},
            {"invite_5", "3", "Invite 5 friends", "5"},
    };

    /** Progress of one user's role on one server. */
    private static final class Progress {
        boolean liked;
        boolean shared;
        int invited;
        final Set<String> claimed = new LinkedHashSet<>();
    }

    /** uid|serverId|roleId → progress. */
    private static final Map<String, Progress> PROGRESS = new ConcurrentHashMap<>();

    /** A community post; serverId "" = every server. */
    private static final class Post {
        final int id;
        final String type;
        final String title;
        final String body;
        final String serverId;

        Post(int id, String type, String title, String body, String serverId) {
            this.id = id;
            this.type = type;
            this.title = title;
            this.body = body;
            this.serverId = serverId;
        }
    }

    private static final List<Post> POSTS = new CopyOnWriteArrayList<>(new Post[]{
            new Post(1, "1", "Welcome to Glory", "Thank you for playing. Good luck in battle!", ""),
            new Post(2, "1", "Server 1 maintenance", "Server 1 is maintained every Monday 02:00-04:00.", "1"),
            new Post(3, "1", "Version 2.0.0 notes", "New heroes, a new map and many fixes.", ""),
            new Post(4, "2", "Double rewards weekend", "All battle rewards are doubled this weekend.", ""),
            new Post(5, "2", "Facebook gifts", "Like, share and invite friends to claim gifts.", ""),
            new Post(6, "3", "Beginner's guide", "Learn the basics: heroes, lanes and items.", ""),
    });

    /** Tab names by language: announcement, activity, method. */
    private static final Map<String, String[]> TAB_NAMES = Map.of(
            "zh-Hans", new String[]{"公告", "活动", "攻略"},
            "zh-Hant", new String[]{"公告", "活動", "攻略"},
            "en", new String[]{"Announcements", "Events", "Guides"});

    private ShareEndpoints() {
    }

    static void register() {
        StandInServer.register("/channel/fbActive/init", r -> withProgress(r, (p, req) -> null));
        StandInServer.register("/channel/fbActive/like", r -> withProgress(r, (p, req) -> {
            p.liked = "1".equals(req.param("liked"));
            return null;
        }));
        StandInServer.register("/channel/fbActive/share", r -> withProgress(r, (p, req) -> {
            p.shared = p.shared || "1".equals(req.param("status"));
            return null;
        }));
        StandInServer.register("/channel/fbActive/invite", r -> withProgress(r, ShareEndpoints::invite));
        StandInServer.register("/channel/fbActive/claim", r -> withProgress(r, ShareEndpoints::claim));
        StandInServer.register("/channel/fbActive/page", ShareEndpoints::fanPage);
        StandInServer.register("/community/info", ShareEndpoints::communityInfo);
        StandInServer.register("/community/page", ShareEndpoints::communityPage);
    }

    /** Changes the progress; answers an error text, or null to answer the gift list. */
    private interface Step {
        String apply(Progress progress, StandInServer.Request request) throws JSONException;
    }

    private static String withProgress(StandInServer.Request r, Step step) throws JSONException {
        ChannelState.User user = ChannelState.userOfRequest(r);
        if (user == null) {
            return ChannelState.error(ChannelState.NOT_LOGGED_IN, "not logged in");
        }
        String serverId = r.param("serverId", "");
        String roleId = r.param("roleId", "");
        Progress progress = PROGRESS.computeIfAbsent(user.uid + "|" + serverId + "|" + roleId, k -> new Progress());
        synchronized (progress) {
            String error = step.apply(progress, r);
            return error != null ? error : ChannelState.ok(gifts(progress, !serverId.isEmpty() && !roleId.isEmpty()));
        }
    }

    private static String invite(Progress progress, StandInServer.Request r) throws JSONException {
        int count;
        try {
            count = Integer.parseInt(r.param("count", ""));
        } catch (NumberFormatException e) {
            return ChannelState.error(ChannelState.MISSING_PARAMETER, "count missing");
        }
        progress.invited += Math.max(count, 0);
        return null;
    }

    private static String claim(Progress progress, StandInServer.Request r) throws JSONException {
        String giftId = r.param("giftId", "");
        for (String[] gift : GIFTS) {
            if (!gift[0].equals(giftId)) {
                continue;
            }
            if (r.param("serverId", "").isEmpty() || r.param("roleId", "").isEmpty()) {
                return ChannelState.error(GIFT_REFUSED, "Enter the game with a role to claim gifts.");
            }
            if (progress.claimed.contains(giftId)) {
                return ChannelState.error(GIFT_REFUSED, "This gift has already been claimed.");
            }
            if (!completed(progress, gift)) {
                return ChannelState.error(GIFT_REFUSED, "Finish the task first: " + gift[2] + ".");
            }
            progress.claimed.add(giftId);
            return null;
        }
        return ChannelState.error(GIFT_REFUSED, "No such gift: " + giftId);
    }

    private static boolean completed(Progress progress, String[] gift) {
        switch (gift[1]) {
            case "1":
                return progress.liked;
            case "2":
                return progress.shared;
            default:
                return progress.invited >= Integer.parseInt(gift[3]);
        }
    }

    private static JSONArray gifts(Progress progress, boolean available) throws JSONException {
        JSONArray list = new JSONArray();
        for (String[] gift : GIFTS) {
            boolean invite = "3".equals(gift[1]);
            JSONObject item = new JSONObject()
                    .put("id", gift[0])
                    .put("type", gift[1])
                    .put("name", invite ? gift[2] + " (" + Math.min(progress.invited, Integer.parseInt(gift[3])) + "/" + gift[3] + ")" : gift[2])
                    .put("title", "Glory")
                    .put("description", "Join me in Glory!")
                    .put("info", gift[2] + " to receive 50 diamonds.")
                    .put("link", invite ? "" : PAGE)
                    .put("imageUrl", "")
                    .put("inviteMessage", invite ? "Come and play Glory with me!" : "")
                    .put("giftFlag", "1")
                    .put("claimStatus", progress.claimed.contains(gift[0]) ? "1" : "0")
                    .put("completed", completed(progress, gift))
                    .put("available", available);
            list.put(item);
        }
        return list;
    }

    /** The page that the like and share gifts link to. */
    private static String fanPage(StandInServer.Request r) {
        int likes = 0;
        for (Progress progress : PROGRESS.values()) {
            likes += progress.liked ? 1 : 0;
        }
        return "<html><body><h1>Glory on Facebook</h1><p>" + likes + " player(s) like this page.</p></body></html>";
    }

    private static String communityInfo(StandInServer.Request r) throws JSONException {
        String serverId = r.param("serverId", "");
        String[] names = TAB_NAMES.getOrDefault(r.param("language", ""), TAB_NAMES.get("en"));
        JSONArray groups = new JSONArray();
        for (int type = 1; type <= 3; type++) {
            JSONArray entries = new JSONArray();
            for (Post post : POSTS) {
                if (post.type.equals(String.valueOf(type)) && (post.serverId.isEmpty() || post.serverId.equals(serverId))) {
                    entries.put(new JSONObject().put("announceTitle", post.title)
                            .put("htmlUrl", StandInServer.ROOT + "/community/page?id=" + post.id));
                }
            }
            groups.put(new JSONObject().put("announceType", String.valueOf(type))
                    .put("announceName", names[type - 1]).put("announceList", entries));
        }
        return new JSONObject().put("returnCode", "000").put("data", groups).toString();
    }

    private static String communityPage(StandInServer.Request r) {
        for (Post post : POSTS) {
            if (String.valueOf(post.id).equals(r.param("id"))) {
                return "<html><body><h1>" + post.title + "</h1><p>" + post.body + "</p></body></html>";
            }
        }
        return "<html><body><p>This post does not exist.</p></body></html>";
    }
}
