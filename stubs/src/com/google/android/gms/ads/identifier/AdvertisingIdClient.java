/*
 * Stand-in for Google Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient:
 * gives one advertising id per app package, with limit-ad-tracking off.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AdvertisingIdClient {
    private AdvertisingIdClient() {
    }

    /**
     * The id is a name-based UUID of the package name, unlike Play services' resettable device id.
     * Each app package therefore always gets the same id here.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        String id = UUID.nameUUIDFromBytes(("adid:" + context.getPackageName()).getBytes(StandardCharsets.UTF_8)).toString();
        return new Info(id);
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return false;
        }
    }
}
