package com.zalvitec.android.sdk.service.binder;

import android.os.Binder;

import com.zalvitec.android.sdk.service.QuickGameSdkService;

/** The service's session binder (held, not bound by any screen). */
public class SessionBinder extends Binder {
    private final QuickGameSdkService service;

    public SessionBinder(QuickGameSdkService service) {
        this.service = service;
    }
}
