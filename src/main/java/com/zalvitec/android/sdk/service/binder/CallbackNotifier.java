/*
 * Posts a type and extra text to the deliver endpoint with the signed-in user's uid and token,
 * logs the reply body, and logs then swallows any failure.
 */
package com.zalvitec.android.sdk.service.binder;

import com.rallevia.android.sdk.utils.log.QGLog;
import com.zalvitec.android.sdk.net.RequestSender;
import com.zalvitec.android.sdk.service.QuickGameSdkService;

import java.util.HashMap;
import java.util.Map;

/** Reports a data-deliver result to the channel server. */
public final class CallbackNotifier {
    private CallbackNotifier() {
    }

    public static void notifyResult(QuickGameSdkService service, int type, String extra) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("extra", extra);
        try {
            // send is synchronous, so this blocks the calling thread until the reply arrives.
            QGLog.d("CallbackNotifier", RequestSender.send(service, "/data/deliver", params));
        } catch (Exception e) {
            QGLog.LogException(e);
        }
    }
}
