/*
 * Holds two mutable feature flags; each starts false and changes only through its setter, so a
 * reader before the setter runs sees false.
 */
package com.zalvitec.android.sdk.model;

/** Feature switches from the channel init answer. */
public class SwitchConfig {
    private boolean singlePlayGame;
    private boolean adPayEnabled;

    public boolean isSinglePlayGame() {
        return singlePlayGame;
    }

    public void setSinglePlayGame(boolean singlePlayGame) {
        this.singlePlayGame = singlePlayGame;
    }

    public boolean isAdPayEnabled() {
        return adPayEnabled;
    }

    public void setAdPayEnabled(boolean adPayEnabled) {
        this.adPayEnabled = adPayEnabled;
    }
}
