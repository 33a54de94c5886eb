package com.rallevia.android.sdk.manager;

/** Holds whether analytics collection is enabled; storing the flag is all it does. */
public class QGFirebaseManager {
    private static final QGFirebaseManager INSTANCE = new QGFirebaseManager();
    private volatile boolean analyticsEnable;

    public static QGFirebaseManager getInstance() {
        return INSTANCE;
    }

    public void setAnalyticsEnable(boolean enable) {
        analyticsEnable = enable;
    }

    public boolean isAnalyticsEnable() {
        return analyticsEnable;
    }
}
