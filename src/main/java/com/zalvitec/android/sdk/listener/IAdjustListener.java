/*
 * Single-callback interface that receives an Adjust attribution object.
 */
package com.zalvitec.android.sdk.listener;

import com.adjust.sdk.AdjustAttribution;

public interface IAdjustListener {

    void onAttributionChanged(AdjustAttribution attribution);

}
