package com.zalvitec.android.sdk.facebook.ui.fragment;

import android.view.View;

import com.uu100.mlbb.gp.R;
import com.zalvitec.android.sdk.res.Resources.ViewIds;

/**
 * Invite tab: one row per invite gift with an invite button (invite_button) and a claim button
 * (invite_award_button). A tap goes to the host activity when it implements
 * OnInviteItemClickListener.
 */
public class InviteFragment extends GiftListFragment {

    public interface OnInviteItemClickListener {
        void onInviteItemClick(View view, int position);
    }

    public static InviteFragment newInstance() {
        return new InviteFragment();
    }

    @Override
    int rowLayout() {
        return R.layout.fb_invite_item;
    }

    @Override
    void bindButtons(View row, final int position) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof OnInviteItemClickListener) {
                    ((OnInviteItemClickListener) getActivity()).onInviteItemClick(v, position);
                }
            }
        };
        row.findViewById(ViewIds.invite_button).setOnClickListener(listener);
        row.findViewById(ViewIds.invite_award_button).setOnClickListener(listener);
    }
}
