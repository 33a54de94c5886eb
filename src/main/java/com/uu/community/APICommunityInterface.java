/*
 * Single entry point for the community screen: showCommunityUI stores the server id, which
 * ForumActivity reads when it requests data, then starts ForumActivity from the caller.
 */
package com.uu.community;

import android.app.Activity;
import android.content.Intent;

public enum APICommunityInterface {
    INSTANCE;

    /**
     * serverId
     */
    public String mServerId = "";

    public  void showCommunityUI(final Activity activity, String serverId) {
        mServerId = serverId;
        try {
            Intent intent = new Intent();
            intent.setClass(activity, ForumActivity.class);
            activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
