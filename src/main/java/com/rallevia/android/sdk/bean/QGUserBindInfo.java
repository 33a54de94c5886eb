/*
 * Builds a read-only snapshot of a user's bindings from the server's JSON; after generateFromJson
 * nothing can change it, since only getters are public. A default instance has uid and every
 * account name set to "" and every flag false, which is what getUserBindInfo returns when no info
 * is stored.
 */
package com.rallevia.android.sdk.bean;

import org.json.JSONObject;

/** Which accounts are bound to the channel user; an account name is non-empty exactly when bound. */
public class QGUserBindInfo {
    /**
     * Defaults to "" rather than null, so a default instance never returns null from getUid.
     */
    private String uid = "";
    private boolean bindEmail;
    private boolean bindGoogle;
    private boolean bindFacebook;
    private boolean bindNaver;
    private boolean bindTwitter;
    private boolean bindLine;
    private boolean bindVk;
    private boolean bindPlay;
    private String emailAccountName = "";
    private String fbAccountName = "";
    private String googleAccountName = "";
    private String naverAccountName = "";
    private String twitterAccountName = "";
    private String lineAccountName = "";
    private String vkAccountName = "";

    /** Reads the server's bindInfo object; a null argument throws NullPointerException. */
    public static QGUserBindInfo generateFromJson(JSONObject bindInfo) {
        // Missing keys fall back through optString to "" and through optBoolean to false, so a
        // partial object still gives a full instance.
        QGUserBindInfo info = new QGUserBindInfo();
        info.uid = bindInfo.optString("uid");
        info.bindEmail = bindInfo.optBoolean("bindEmail");
        info.bindGoogle = bindInfo.optBoolean("bindGoogle");
        info.bindFacebook = bindInfo.optBoolean("bindFacebook");
        info.bindNaver = bindInfo.optBoolean("bindNaver");
        info.bindTwitter = bindInfo.optBoolean("bindTwitter");
        info.bindLine = bindInfo.optBoolean("bindLine");
        info.bindVk = bindInfo.optBoolean("bindVk");
        // bindPlay has no matching account-name field.
        info.bindPlay = bindInfo.optBoolean("bindPlay");
        // Names are read independently of the flags, so the server's values decide whether they
        // agree.
        info.emailAccountName = bindInfo.optString("emailAccountName");
        info.fbAccountName = bindInfo.optString("fbAccountName");
        info.googleAccountName = bindInfo.optString("googleAccountName");
        info.naverAccountName = bindInfo.optString("naverAccountName");
        info.twitterAccountName = bindInfo.optString("twitterAccountName");
        info.lineAccountName = bindInfo.optString("lineAccountName");
        info.vkAccountName = bindInfo.optString("vkAccountName");
        return info;
    }

    /**
     * The callback in QuickGameManager passes this uid as its first argument.
     */
    public String getUid() {
        return uid;
    }

    public boolean isBindEmail() {
        return bindEmail;
    }

    public boolean isBindGoogle() {
        return bindGoogle;
    }

    public boolean isBindFacebook() {
        return bindFacebook;
    }

    public boolean isBindNaver() {
        return bindNaver;
    }

    public boolean isBindTwitter() {
        return bindTwitter;
    }

    public boolean isBindLine() {
        return bindLine;
    }

    public boolean isBindVk() {
        return bindVk;
    }

    public boolean isBindPlay() {
        return bindPlay;
    }

    public String getEmailAccountName() {
        return emailAccountName;
    }

    public String getFbAccountName() {
        return fbAccountName;
    }

    public String getGoogleAccountName() {
        return googleAccountName;
    }

    public String getNaverAccountName() {
        return naverAccountName;
    }

    public String getTwitterAccountName() {
        return twitterAccountName;
    }

    public String getLineAccountName() {
        return lineAccountName;
    }

    public String getVkAccountName() {
        return vkAccountName;
    }
}
