/*
 * Holds the user record parsed from a server JSON object. generateFromJson copies each field
 * through the setters, which turn null into "", so the string getters never return null and the
 * flags default to false.
 */
package com.rallevia.android.sdk.bean;

import org.json.JSONObject;

/** The logged-in channel user, as the server's userData object gives it. */
public class QGUserData {
    private String uid = "";
    private String userName = "";
    private String token = "";
    private String openType = "";
    private boolean guest;
    private boolean newUser;
    private boolean preReg;

    /**
     * userData must be non-null. Missing keys give "" for strings (optString) and false for flags
     * (optBoolean). The flag keys carry an "is" prefix that the field names drop.
     */
    public static QGUserData generateFromJson(JSONObject userData) {
        QGUserData data = new QGUserData();
        data.setUid(userData.optString("uid"));
        data.setUserName(userData.optString("userName"));
        data.setToken(userData.optString("token"));
        data.setOpenType(userData.optString("openType"));
        data.setGuest(userData.optBoolean("isGuest"));
        data.setNewUser(userData.optBoolean("isNewUser"));
        data.setPreReg(userData.optBoolean("isPreReg"));
        return data;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        // Null is stored as "", which keeps the non-null rule the getters depend on. The other
        // string setters do the same.
        this.uid = uid == null ? "" : uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName == null ? "" : userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token == null ? "" : token;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType == null ? "" : openType;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public boolean isPreReg() {
        return preReg;
    }

    public void setPreReg(boolean preReg) {
        this.preReg = preReg;
    }
}
