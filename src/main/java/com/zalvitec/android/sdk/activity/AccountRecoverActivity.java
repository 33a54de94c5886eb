/*
 * Shows one fragment at a time in a single container: onCreate inflates the layout and displays
 * the fragment from FragmentFactory.create(), and each later showFragment call replaces the
 * current fragment with an open transition.
 */
package com.zalvitec.android.sdk.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalvitec.android.sdk.fragment.BaseFragment;
import com.zalvitec.android.sdk.fragment.FragmentFactory;
import com.zalvitec.android.sdk.res.Resources;

public class AccountRecoverActivity extends FragmentActivity {
    public FragmentManager fragmentManager;
    public String tag = "TrashAccountActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate");
        setContentView(Resources.LayoutIds.activity_account_recover);
        // Must be set before showFragment, which reads this field.
        fragmentManager = getSupportFragmentManager();
        showFragment(FragmentFactory.create());
    }

    public void showFragment(BaseFragment fragment) {
        // A null fragment throws here, before any transaction begins.
        Log.d(tag, fragment.getClass().getName());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(Resources.ViewIds.fragment_container, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Back pops each fragment shown over the first one; on the first it closes the activity.
        if (fragmentManager.findFragmentById(Resources.ViewIds.fragment_container) != null) {
            ft.addToBackStack(null);
        }
        try {
            // Allowing state loss lets the commit run even after the activity's state is saved,
            // but this change may then be missing when that state is restored.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            // Any failure is only logged, so the fragment is simply not shown.
            Log.d(tag, "commit fragment but destoryed");
        }
    }
}
