package com.uu.okhttp.listener;

/**
 * OkHttps数据回调监听器
 */
public interface DisposeDataListener {
    /**
     * 做请求成功后的显示
     */
    void onSuccess(final Object responseObj);

    /**
     * 请求失败的时候调用
     */
    void onFailure(final Object reasonObj);
}
