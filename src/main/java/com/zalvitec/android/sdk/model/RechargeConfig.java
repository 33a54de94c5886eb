package com.zalvitec.android.sdk.model;

/** Recharge screen settings. */
public class RechargeConfig {
    public static int tabStyle = 0;
}
