/*
 * Builds its view in code, a vertical centred column holding a hint text and a Close button, and
 * ends the host activity when the button is tapped.
 */
package com.zalvitec.android.sdk.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uu100.mlbb.gp.R;

/** Account recovery: a hint and a Close button that ends the host screen. */
public class AccountRecoverFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are created with the activity as context and no layout file is inflated, so
        // changes to this screen are made here.
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView hint = new TextView(getActivity());
        hint.setText(R.string.account_recover_hint);
        root.addView(hint);
        Button close = new Button(getActivity());
        close.setText(R.string.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        root.addView(close);
        return root;
    }
}
