/*
 * Supplies empty handlers for six event kinds, so a subclass overrides only the ones it needs.
 */
package com.rallevia.android.sdk.payment;

public class DefaultCallback {
    public void onSuccess(boolean success) {
    }

    public void onFailure(String errorMsg) {
    }
    public void onText(String text){
    }
    public void onCode(int code){
    }
    public void onToggle(boolean enable) {
    }
    public void onWarning(String warning){
    }
}
