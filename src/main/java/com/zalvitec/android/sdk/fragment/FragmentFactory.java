package com.zalvitec.android.sdk.fragment;

/** The first fragment of the account-recover screen. */
public final class FragmentFactory {
    private FragmentFactory() {
    }

    public static BaseFragment create() {
        return new AccountRecoverFragment();
    }
}
