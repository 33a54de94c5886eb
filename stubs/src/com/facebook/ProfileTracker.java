/*
 * Stand-in for the Facebook SDK's ProfileTracker. As in the SDK, a tracker starts tracking when it
 * is created and is held (here in TRACKING, there by the broadcast manager) until stopTracking.
 * The profile never changes here (no Facebook login), so it never fires.
 */
package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProfileTracker {
    /** The trackers that are tracking. */
    public static final List<ProfileTracker> TRACKING = new CopyOnWriteArrayList<>();

    public ProfileTracker() {
        TRACKING.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        TRACKING.remove(this);
    }
}
