/*
 * Ordered string map for form fields. Null keys are dropped, and null values become "". A repeated
 * key replaces its value but keeps its first position, as LinkedHashMap does.
 */
package com.uu.okhttp.request;

import java.util.LinkedHashMap;

/**
 * 请求参数: 按放入顺序保存, null 值按 "" 发送
 */
public class RequestParams {

    final LinkedHashMap<String, String> urlParams = new LinkedHashMap<>();

    public RequestParams() {
    }

    public void put(String key, String value) {
        if (key != null) {
            urlParams.put(key, value == null ? "" : value);
        }
    }

    public void put(String key, int value) {
        put(key, Integer.toString(value));
    }

    @Override
    public String toString() {
        return urlParams.toString();
    }
}
