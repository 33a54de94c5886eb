/*
 * Turns response text into a JSONObject without checking the envelope; non-object text throws
 * JSONException.
 */
package com.zalvitec.android.sdk.net;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the channel server's envelope {"result":…,"data"|"error":…}. */
public final class ResponseParser {
    private ResponseParser() {
    }

    public static JSONObject parse(String text) throws JSONException {
        return new JSONObject(text);
    }
}
