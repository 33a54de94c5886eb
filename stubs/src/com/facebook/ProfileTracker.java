/*
 * Stand-in for the Facebook SDK's ProfileTracker. The profile never changes here (no Facebook
 * login), so it never fires.
 */
package com.facebook;

public abstract class ProfileTracker {
    public ProfileTracker() {
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);
}
