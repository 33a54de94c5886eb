/*
 * A Binder that only keeps a reference to the service it was created for and adds no calls of its
 * own.
 */
package com.zalvitec.android.sdk.service.binder;

import android.os.Binder;

import com.zalvitec.android.sdk.service.QuickGameSdkService;

/** Binder of the ACCOUNT_SERVICE bind action. */
public class AccountBinder extends Binder {
    private final QuickGameSdkService service;

    public AccountBinder(QuickGameSdkService service) {
        this.service = service;
    }
}
