/*
 * Callback pair that receives a string on success or on failure.
 */
package com.uu.gamestatics;

public interface SDKRequestListener {

    void onSuccess(String str);
    void onFail(String str);
}
