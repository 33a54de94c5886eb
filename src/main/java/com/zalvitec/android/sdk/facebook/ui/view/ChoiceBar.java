/*
 * Lays out tabs side by side at equal widths and tracks which one is selected. addTab gives each
 * ChoiceBarTab its strip index as its position and a click handler. A click either reports a
 * reselect, or moves the selected flag from the old tab to the new one, notifies the listener and
 * updates selectedPosition. setCurrentItem drives the same click path, and SavedState carries the
 * selected index across instance-state save and restore.
 */
package com.zalvitec.android.sdk.facebook.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

public class ChoiceBar extends LinearLayout
{
    private final Interpolator interpolator;

    private LinearLayout.LayoutParams tabLayoutParams;
    private ChoiceBar.OnTabSelectedListener onTabSelectedListener;
    private boolean animationEnabled = true;
    /**
     * Index of the selected tab in tabStrip. It starts at 0, which matches ChoiceBarTab selecting
     * itself when given position 0.
     */
    private int selectedPosition = 0;
    private LinearLayout tabStrip;

    public ChoiceBar(Context context)
    {
        this(context, null);
    }

    public ChoiceBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ChoiceBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        this.interpolator = new AccelerateDecelerateInterpolator();

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        setOrientation(LinearLayout.VERTICAL);

        this.tabStrip = new LinearLayout(context);
        this.tabStrip.setBackgroundColor(Color.TRANSPARENT);
        this.tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(this.tabStrip, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        // Every tab shares this one params object. Zero width with weight 1 makes the strip split
        // its width equally, so three tabs each get a third.
        this.tabLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.FILL_PARENT);
        this.tabLayoutParams.weight = 1.0F;
    }

    public ChoiceBar addTab(final ChoiceBarTab tab)
    {
        tab.setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                // Without a listener a click changes nothing, so selection, including through
                // setCurrentItem, only moves once a listener is set.
                if (onTabSelectedListener == null)
                    return;

                int position = tab.getTabPosition();
                if (selectedPosition == position) {
                    onTabSelectedListener.onTabReselected(position);
                } else {
                    onTabSelectedListener.onTabSelected(position, selectedPosition);
                    tab.setSelected(true);
                    onTabSelectedListener.onTabUnselected(selectedPosition);
                    tabStrip.getChildAt(selectedPosition).setSelected(false);

                    selectedPosition = position;
                }
            }
        });
        // The child count before adding equals the new tab's index, so tabs are numbered 0, 1, 2
        // in the order they are added.
        tab.setTabPosition(this.tabStrip.getChildCount());
        tab.setLayoutParams(this.tabLayoutParams);
        this.tabStrip.addView(tab);

        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener)
    {
        onTabSelectedListener = listener;
    }

    public void setCurrentItem(final int position)
    {
        // Posting defers the click to the strip's message queue. position must be a valid child
        // index by then, because getChildAt returns null for an index outside the strip.
        this.tabStrip.post(new Runnable()
        {
            public void run()
            {
                // performClick runs the handler installed by addTab, so the listener is notified
                // just as for a user tap.
                ChoiceBar.this.tabStrip.getChildAt(position).performClick();
            }
        });
    }

    protected Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, this.selectedPosition);
    }

    protected void onRestoreInstanceState(Parcelable state)
    {
        SavedState ss = (SavedState)state;

        super.onRestoreInstanceState(ss.getSuperState());

        // Only the selected flags move here, with no listener callbacks. Both indices must exist,
        // so tabs have to be added before the restore runs.
        if (this.selectedPosition != ss.savedPosition)
        {
            this.tabStrip.getChildAt(this.selectedPosition).setSelected(false);
            this.tabStrip.getChildAt(ss.savedPosition).setSelected(true);
        }
        this.selectedPosition = ss.savedPosition;
    }

    public int getCurrentItemPosition()
    {
        return this.selectedPosition;
    }

    public interface OnTabSelectedListener
    {
        void onTabUnselected(int position);

        void onTabSelected(int position, int previousPosition);

        void onTabReselected(int position);
    }

    static class SavedState extends View.BaseSavedState
    {
        private int savedPosition;

        public SavedState(Parcel in)
        {
            super(in);

            this.savedPosition = in.readInt();
        }

        public SavedState(Parcelable state, int savedPosition) {
            super(state);

            this.savedPosition = savedPosition;
        }

        public void writeToParcel(Parcel out, int flags)
        {
            // The position is written after the super state and read back in the same order by the
            // Parcel constructor.
            super.writeToParcel(out, flags);
            out.writeInt(this.savedPosition);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>(){
            public SavedState createFromParcel(Parcel in) {
                return new ChoiceBar.SavedState(in);
            }

            public ChoiceBar.SavedState[] newArray(int size)
            {
                return new ChoiceBar.SavedState[size];
            }
        };
    }
}
