/*
 * Turns each share-activity call into a parameter map of server id, role id and the call's own
 * fields, and hands it with an endpoint path and a distinct broadcast action to
 * ResultRequest.send.
 */
package com.zalvitec.android.sdk.service.binder;

import android.os.Binder;

import com.zalvitec.android.sdk.service.QuickGameSdkService;

import java.util.HashMap;
import java.util.Map;

/**
 * The share-activity calls of FacebookShareActivity. Each call posts to the channel server off the
 * main thread and answers only by broadcast: result true with the gifts array, or result false
 * with the error object ({"id":…,"message":…}).
 */
public class FacebookShareBinder extends Binder {

    private final QuickGameSdkService service;

    public FacebookShareBinder(QuickGameSdkService service) {
        this.service = service;
    }

    /**
     * Asks for the activity's gifts for one server and role; the list arrives on the init action.
     */
    public void loadActivityData(String serverId, String roleId) {
        // Each endpoint has its own action, so a listener tells which call a result belongs to by
        // the action alone.
        ResultRequest.send(service, "/fbActive/init", params(serverId, roleId), "com.quickgame.android.sdk.FB_ACT_INIT");
    }

    public void reportLike(String serverId, String roleId, String liked, String link) {
        Map<String, String> params = params(serverId, roleId);
        // liked and link are passed through as given, with no check of their form.
        params.put("liked", liked);
        params.put("link", link);
        ResultRequest.send(service, "/fbActive/like", params, "com.quickgame.android.sdk.FB_LIKE_EVENT");
    }

    public void reportShare(String serverId, String roleId, String link, String status) {
        Map<String, String> params = params(serverId, roleId);
        params.put("link", link);
        params.put("status", status);
        ResultRequest.send(service, "/fbActive/share", params, "com.quickgame.android.sdk.FB_SHARE_EVENT");
    }

    public void reportInvite(String serverId, String roleId, String count) {
        Map<String, String> params = params(serverId, roleId);
        params.put("count", count);
        ResultRequest.send(service, "/fbActive/invite", params, "com.quickgame.android.sdk.FB_INVITE_EVENT");
    }

    public void claimGift(String serverId, String roleId, String giftId, String type) {
        Map<String, String> params = params(serverId, roleId);
        params.put("giftId", giftId);
        params.put("type", type);
        ResultRequest.send(service, "/fbActive/claim", params, "com.quickgame.android.sdk.FB_USER_CLAIM_EVENT");
    }

    /**
     * A new map per call, so requests never share each other's fields; serverId and roleId are the
     * two keys every endpoint here receives.
     */
    private static Map<String, String> params(String serverId, String roleId) {
        Map<String, String> params = new HashMap<>();
        params.put("serverId", serverId);
        params.put("roleId", roleId);
        return params;
    }

}
