package com.rallevia.android.sdk.base;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the channel SDK's screens.
 */
public abstract class BaseActivity extends FragmentActivity {
}
