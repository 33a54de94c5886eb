package com.zalvitec.android.sdk.facebook.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uu100.mlbb.gp.R;
import com.zalvitec.android.sdk.facebook.ui.model.GiftItem;
import com.zalvitec.android.sdk.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab that lists gifts, one row each (name, state and the row's buttons). The gifts are kept in
 * a field, so gifts added before the view exists are drawn when it is created. A row's position is
 * its index among the gifts added here.
 */
abstract class GiftListFragment extends BaseFragment {

    private final List<GiftItem> gifts = new ArrayList<>();
    private LinearLayout list;

    /** The row layout, holding fb_gift_name, fb_gift_state and the buttons. */
    abstract int rowLayout();

    /** Wires the row's buttons to the host for the gift at position. */
    abstract void bindButtons(View row, int position);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fb_gift_list_fragment, container, false);
        list = root.findViewById(R.id.fb_gift_list);
        for (int i = 0; i < gifts.size(); i++) {
            addRow(i);
        }
        return root;
    }

    public void addGift(GiftItem gift) {
        gifts.add(gift);
        if (list != null) {
            addRow(gifts.size() - 1);
        }
    }

    public void clearGifts() {
        gifts.clear();
        if (list != null) {
            list.removeAllViews();
        }
    }

    private void addRow(int position) {
        GiftItem gift = gifts.get(position);
        View row = LayoutInflater.from(list.getContext()).inflate(rowLayout(), list, false);
        ((TextView) row.findViewById(R.id.fb_gift_name)).setText(gift.getName());
        ((TextView) row.findViewById(R.id.fb_gift_state)).setText(gift.getStateText());
        bindButtons(row, position);
        list.addView(row);
    }
}
