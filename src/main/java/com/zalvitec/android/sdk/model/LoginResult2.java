/*
 * Pairs a user's data with optional bind info; parse reads both from the server's JSON text and
 * builds them with the bean classes' generateFromJson.
 */
package com.zalvitec.android.sdk.model;

import com.rallevia.android.sdk.bean.QGUserBindInfo;
import com.rallevia.android.sdk.bean.QGUserData;

import org.json.JSONException;
import org.json.JSONObject;

/** A signed-in user and their bind info, as the channel server answers them. */
public class LoginResult2 {
    private final QGUserData userData;
    private final QGUserBindInfo bindInfo;

    public LoginResult2(QGUserData userData, QGUserBindInfo bindInfo) {
        this.userData = userData;
        this.bindInfo = bindInfo;
    }

    /** Reads {"userData":{...,"bindInfo":{...}}}. */
    public static LoginResult2 parse(String data) throws JSONException {
        // Throws JSONException if the text is not an object or has no "userData" object.
        JSONObject userJson = new JSONObject(data).getJSONObject("userData");
        // bindInfo is optional; when it is absent the result carries null bind info instead of
        // failing.
        JSONObject bindJson = userJson.optJSONObject("bindInfo");
        return new LoginResult2(QGUserData.generateFromJson(userJson),
                bindJson == null ? null : QGUserBindInfo.generateFromJson(bindJson));
    }

    public QGUserData getUserData() {
        return userData;
    }

    public QGUserBindInfo getBindInfo() {
        return bindInfo;
    }
}
