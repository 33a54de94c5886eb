package com.zalvitec.android.sdk.fragment;

import androidx.fragment.app.Fragment;

/** Base of the SDK's fragments. */
public abstract class BaseFragment extends Fragment {
}
