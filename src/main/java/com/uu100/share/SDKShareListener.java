/*
 * Callbacks that report whether a share finished, failed with a message, or was cancelled.
 */
package com.uu100.share;

public interface SDKShareListener {
     void shareSuccess(String shareAppId);
     void shareFail(String error);
     void shareCancel();
}
