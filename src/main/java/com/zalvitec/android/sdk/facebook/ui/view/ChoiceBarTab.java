/*
 * A tab cell: a FrameLayout filled by one centered TextView whose background and text come from
 * the constructor. Selection recolors that label between the tabText and tabTextSelected colours.
 * The position that ChoiceBar assigns is its index, and index 0 marks itself selected.
 */
package com.zalvitec.android.sdk.facebook.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvitec.android.sdk.res.Resources;

public class ChoiceBarTab extends FrameLayout {

    private Context context;
    private TextView label;
    /**
     * Stays -1 until ChoiceBar assigns the strip index in addTab.
     */
    private int tabPosition = -1;

    public ChoiceBarTab(Context context, int backGroundResId, String tabName) {
        this(context, null, backGroundResId, tabName);
    }

    public ChoiceBarTab(Context context, AttributeSet attrs, int backGroundResId, String tabName) {
        this(context, attrs, 0, backGroundResId, tabName);
    }

    public ChoiceBarTab(Context context, AttributeSet attrs, int defStyle, int backGroundResId,
            String tabName) {
        super(context, attrs, defStyle);
        setup(context, backGroundResId, tabName);
    }

    private void setup(Context context, int backGroundResId, String tabName) {
        this.context = context;
        label = new TextView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        label.setBackgroundResource(backGroundResId);
        // The label starts in the unselected colour, and setSelected switches it.
        label.setTextColor(this.context.getResources().getColor(Resources.ColorIds.tabText));
        label.setText(tabName);
        label.setGravity(Gravity.CENTER);
        // Padding values are raw pixels, while the text size below is in scaled pixels.
        label.setPadding(0, 14, 0, 24);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        label.setLayoutParams(params);
        addView(label);
    }

    /**
     * Swaps the label colour between the selected and normal tab text colours and mirrors the
     * state onto the label.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            label.setTextColor(context.getResources().getColor(Resources.ColorIds.tabTextSelected));
            label.setSelected(true);
        } else {
            label.setTextColor(context.getResources().getColor(Resources.ColorIds.tabText));
            label.setSelected(false);
        }
    }

    public int getTabPosition() {
        return tabPosition;
    }

    public void setTabPosition(int position) {
        tabPosition = position;

        // Only index 0 selects itself, so the first tab added starts selected, matching
        // ChoiceBar's initial selectedPosition of 0. Later indices stay unselected.
        if (position == 0) {
            setSelected(true);
        }
    }
}
