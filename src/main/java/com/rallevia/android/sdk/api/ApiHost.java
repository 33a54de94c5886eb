package com.rallevia.android.sdk.api;

/** Base URL of the channel server; every path is appended to it and starts with "/". */
public final class ApiHost {
    public static volatile String baseUrl = "http://127.0.0.1:18080/channel";

    private ApiHost() {
    }
}
