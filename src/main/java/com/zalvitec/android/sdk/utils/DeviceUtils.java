/*
 * Reads the zv_prereg flag from the private qk_sdk preferences; an absent flag reads as false.
 */
package com.zalvitec.android.sdk.utils;

import android.content.Context;

/** Device facts the login requests carry. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static boolean isPreregistered(Context context) {
        return context.getSharedPreferences("qk_sdk", Context.MODE_PRIVATE).getBoolean("zv_prereg", false);
    }
}
