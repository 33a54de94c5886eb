package com.zalvitec.android.sdk.model;

/** The channel SDK's app configuration. */
public class AppConfig {
    private final SwitchConfig switchConfig = new SwitchConfig();

    public SwitchConfig getSwitchConfig() {
        return switchConfig;
    }
}
