/*
 * Builds a POST request whose form body holds the params in insertion order. Null params give an
 * empty form body.
 */
package com.uu.okhttp.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 生成 post 请求: 表单 (application/x-www-form-urlencoded, UTF-8)
 */
public class CommonRequest {

    public static Request createPostRequest(String url, RequestParams params) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            // urlParams is read directly because it is package-private and this class is in the
            // same package.
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }
}
