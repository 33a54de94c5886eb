package com.zalvitec.android.sdk.service.binder;

import android.os.Binder;

import com.rallevia.android.sdk.utils.log.QGLog;
import com.zalvitec.android.sdk.net.RequestSender;
import com.zalvitec.android.sdk.net.ResponseParser;
import com.zalvitec.android.sdk.service.QuickGameSdkHolder;
import com.zalvitec.android.sdk.service.QuickGameSdkService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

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

    public void loadActivityData(String serverId, String roleId) {
        send("/fbActive/init", "com.quickgame.android.sdk.FB_ACT_INIT", params(serverId, roleId));
    }

    public void reportLike(String serverId, String roleId, String liked, String link) {
        Map<String, String> params = params(serverId, roleId);
        params.put("liked", liked);
        params.put("link", link);
        send("/fbActive/like", "com.quickgame.android.sdk.FB_LIKE_EVENT", params);
    }

    public void reportShare(String serverId, String roleId, String link, String status) {
        Map<String, String> params = params(serverId, roleId);
        params.put("link", link);
        params.put("status", status);
        send("/fbActive/share", "com.quickgame.android.sdk.FB_SHARE_EVENT", params);
    }

    public void reportInvite(String serverId, String roleId, String count) {
        Map<String, String> params = params(serverId, roleId);
        params.put("count", count);
        send("/fbActive/invite", "com.quickgame.android.sdk.FB_INVITE_EVENT", params);
    }

    public void claimGift(String serverId, String roleId, String giftId, String type) {
        Map<String, String> params = params(serverId, roleId);
        params.put("giftId", giftId);
        params.put("type", type);
        send("/fbActive/claim", "com.quickgame.android.sdk.FB_USER_CLAIM_EVENT", params);
    }

    private static Map<String, String> params(String serverId, String roleId) {
        Map<String, String> params = new HashMap<>();
        params.put("serverId", serverId);
        params.put("roleId", roleId);
        return params;
    }

    private void send(final String path, final String action, final Map<String, String> params) {
        service.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    if (QuickGameSdkHolder.getInstance().getLoginResult() == null) {
                        service.sendResultBroadcast(action, false, error(-1, "not logged in"));
                        return;
                    }
                    JSONObject answer = ResponseParser.parse(RequestSender.send(service, path, params));
                    if (answer.getBoolean("result")) {
                        service.sendResultBroadcast(action, true, answer.getString("data"));
                    } else {
                        service.sendResultBroadcast(action, false, answer.getJSONObject("error").toString());
                    }
                } catch (Exception e) {
                    QGLog.w("FacebookShareBinder", path + " failed: " + e);
                    service.sendResultBroadcast(action, false, error(-1, String.valueOf(e.getMessage())));
                }
            }
        });
    }

    private static String error(int id, String message) {
        return "{\"id\":" + id + ",\"message\":" + JSONObject.quote(message) + "}";
    }
}
