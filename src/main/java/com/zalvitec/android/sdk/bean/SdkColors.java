package com.zalvitec.android.sdk.bean;

import com.zalvitec.android.sdk.res.Resources;

/**
 * Colour resource ids of the share screen's tabs (read with getResources().getColor).
 */
public class SdkColors {

    public static int tabTextColor() {
        return Resources.ColorIds.tabText;
    }

    public static int selectedTabTextColor() {
        return Resources.ColorIds.tabTextSelected;
    }
}
