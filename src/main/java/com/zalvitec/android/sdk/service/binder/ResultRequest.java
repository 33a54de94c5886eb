/*
 * Checks for a login result, then sends the request, parses the answer and broadcasts it, all
 * inside one background task. Any exception along that path becomes a failure broadcast, so the
 * caller hears back once for each call.
 */
package com.zalvitec.android.sdk.service.binder;

import com.rallevia.android.sdk.utils.log.QGLog;
import com.zalvitec.android.sdk.net.RequestSender;
import com.zalvitec.android.sdk.net.ResponseParser;
import com.zalvitec.android.sdk.service.QuickGameSdkHolder;
import com.zalvitec.android.sdk.service.QuickGameSdkService;

import org.json.JSONObject;

import java.util.Map;

/**
 * A binder's channel request: posted off the main thread, answered only by the action's result
 * broadcast, with the answer's data (result true) or its error object {"id":…,"message":…}.
 */
final class ResultRequest {
    private ResultRequest() {
    }

    static void send(final QuickGameSdkService service, final String path, final Map<String, String> params,
                     final String action) {
        service.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    if (QuickGameSdkHolder.getInstance().getLoginResult() == null) {
                        service.sendResultBroadcast(action, false, error(-1, "not logged in"));
                        return;
                    }
                    // A missing "data" or "error" key makes getString or getJSONObject throw. That
                    // lands in the catch below as a failure broadcast.
                    JSONObject answer = ResponseParser.parse(RequestSender.send(service, path, params));
                    if (answer.optBoolean("result")) {
                        service.sendResultBroadcast(action, true, answer.getString("data"));
                    } else {
                        service.sendResultBroadcast(action, false, answer.getJSONObject("error").toString());
                    }
                } catch (Exception e) {
                    QGLog.w("ResultRequest", path + " failed: " + e);
                    // String.valueOf turns a null exception message into the text "null", so the
                    // error object still has a message string.
                    service.sendResultBroadcast(action, false, error(-1, String.valueOf(e.getMessage())));
                }
            }
        });
    }

    private static String error(int id, String message) {
        // JSONObject.quote escapes the message; error(-1, "not logged in") gives
        // {"id":-1,"message":"not logged in"}.
        return "{\"id\":" + id + ",\"message\":" + JSONObject.quote(message) + "}";
    }
}
