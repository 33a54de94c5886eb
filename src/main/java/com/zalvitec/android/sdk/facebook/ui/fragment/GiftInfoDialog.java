/*
 * Builds a plain alert dialog whose message is the text handed to newInstance, under a fixed
 * title, with one button that only closes it.
 */
package com.zalvitec.android.sdk.facebook.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.uu100.mlbb.gp.R;

/**
 * Shows the description of the current tab's gift, with a Close button.
 */
public class GiftInfoDialog extends DialogFragment {

    private String describe = "";

    public static GiftInfoDialog newInstance(String describe) {
        GiftInfoDialog dialog = new GiftInfoDialog();
        // A null text becomes "", so setMessage always receives a string and the dialog opens with
        // an empty body instead.
        dialog.describe = describe == null ? "" : describe;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.fb_gift_info_title)
                .setMessage(describe)
                .setPositiveButton(R.string.fb_gift_info_close, null)
                .create();
    }
}
