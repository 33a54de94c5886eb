/*
 * DialogFragment that shows only a ProgressBar. Cancelling it notifies the host activity when that
 * activity implements LoadingCallback.
 */
package com.rallevia.android.sdk.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

/** A spinner dialog: Back cancels it, a touch outside does not. */
public class LoadingDialog extends DialogFragment {

    public interface LoadingCallback {
        void onLoadingCancel();
    }

    public static LoadingDialog newInstance() {
        return new LoadingDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(new ProgressBar(getActivity()));
        // Only outside touches are blocked. Back still cancels, and that is what leads to
        // onCancel.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The instanceof test is also false for a null activity after detach, so no exception is
        // thrown then.
        if (getActivity() instanceof LoadingCallback) {
            ((LoadingCallback) getActivity()).onLoadingCancel();
        }
    }
}
