/*
 * Parses one gift object into strings and flags, then answers questions about its state:
 * getStateText turns the claim status and completed flag into a row label, and isValid checks that
 * the id and type are usable. Optional text fields fall back to "" when absent, while id and type
 * are required.
 */
package com.zalvitec.android.sdk.facebook.ui.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One gift of the share activity as the server sends it. type is "1" like, "2" share, "3" invite.
 * Every getter returns a String that is never null.
 */
public class GiftItem {

    private final String id;
    private final String type;
    private final String name;
    private final String title;
    private final String description;
    private final String info;
    private final String link;
    private final String imageUrl;
    private final String inviteMessage;
    private final String giftFlag;
    private final boolean completed;
    private final boolean available;
    private String claimStatus;

    public GiftItem(JSONObject json) throws JSONException {
        if (json == null) {
            throw new JSONException("gift is not an object");
        }
        // get throws JSONException when id or type is missing, so a gift without them is rejected;
        // toString keeps a numeric value as text, e.g. "type":2 becomes "2".
        id = json.get("id").toString();
        type = json.get("type").toString();
        name = json.optString("name");
        title = json.optString("title");
        description = json.optString("description");
        info = json.optString("info");
        link = json.optString("link");
        imageUrl = json.optString("imageUrl");
        inviteMessage = json.optString("inviteMessage");
        // An absent giftFlag defaults to "1" and an absent claimStatus to "0", so a gift with no
        // status reads as not claimed.
        giftFlag = json.optString("giftFlag", "1");
        claimStatus = json.optString("claimStatus", "0");
        // A missing flag reads as false.
        completed = json.optBoolean("completed");
        available = json.optBoolean("available");
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getInfo() {
        return info;
    }

    public String getLink() {
        return link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getInviteMessage() {
        return inviteMessage;
    }

    public String getGiftFlag() {
        return giftFlag;
    }

    public String getClaimStatus() {
        return claimStatus;
    }

    /**
     * Claimed wins over completed: claimStatus "1" gives "claimed" even when completed is false;
     * otherwise completed picks "completed" or "not completed".
     */
    public String getStateText() {
        if (isClaimed()) {
            return "claimed";
        }
        return completed ? "completed" : "not completed";
    }

    /**
     * Example: id "7" with type "2" is valid; id "" or type "4" is not.
     */
    public boolean isValid() {
        return !id.isEmpty() && ("1".equals(type) || "2".equals(type) || "3".equals(type));
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isClaimed() {
        return "1".equals(claimStatus);
    }

    @Override
    public String toString() {
        return "GiftItem{id=" + id + ", type=" + type + ", name=" + name + ", title=" + title
                + ", link=" + link + ", giftFlag=" + giftFlag + ", claimStatus=" + claimStatus
                + ", completed=" + completed + ", available=" + available + "}";
    }
}
