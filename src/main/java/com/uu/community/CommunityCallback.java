/*
 * Result hooks for the community request: saved data, or failure.
 */
package com.uu.community;

interface CommunityCallback {
    public void onSuccess(String jsonResponse);
    public void onFail();
}
