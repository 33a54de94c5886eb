package com.zalvitec.android.sdk.facebook.ui.fragment;

import android.view.View;

import com.uu100.mlbb.gp.R;
import com.zalvitec.android.sdk.res.Resources.ViewIds;

/**
 * Like tab: one row per like gift with its claim button (like_award_button). A tap goes to the
 * host activity when it implements OnLikeItemClickListener.
 */
public class LikeFragment extends GiftListFragment {

    public interface OnLikeItemClickListener {
        void onLikeItemClick(View view, int position);
    }

    public static LikeFragment newInstance() {
        return new LikeFragment();
    }

    @Override
    int rowLayout() {
        return R.layout.fb_like_item;
    }

    @Override
    void bindButtons(View row, final int position) {
        row.findViewById(ViewIds.like_award_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof OnLikeItemClickListener) {
                    ((OnLikeItemClickListener) getActivity()).onLikeItemClick(v, position);
                }
            }
        });
    }
}
