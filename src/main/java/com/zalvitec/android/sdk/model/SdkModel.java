package com.zalvitec.android.sdk.model;

/** What the SDK keeps between runs: the last login type (-1 none). */
public class SdkModel {
    private final int loginType;

    SdkModel(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }
}
