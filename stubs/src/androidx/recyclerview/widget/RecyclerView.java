/*
 * Stand-in for androidx.recyclerview.widget.RecyclerView: a view that shows one child per adapter
 * position, laid out in a row or a column by its LinearLayoutManager. setAdapter and
 * notifyDataSetChanged rebuild the rows on the next main-looper turn: missing holders are created
 * with onCreateViewHolder(this, 0), existing ones are reused, and every position is bound.
 * scrollToPosition makes that row the first one shown.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates and binds one holder per adapter position and never recycles off-screen rows, unlike
 * RecyclerView; item view types and animations are ignored.
 */
public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ViewHolder> holders = new ArrayList<>();
    private LayoutManager layoutManager;
    private Adapter<?> adapter;
    private ItemAnimator itemAnimator = new DefaultItemAnimator();
    private boolean rebuildPending;
    private int firstShown;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        removeAllViews();
        holders.clear();
        firstShown = 0;
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
            requestRebuild();
        }
    }

    public ItemAnimator getItemAnimator() {
        return itemAnimator;
    }

    public void scrollToPosition(int position) {
        // Kept as a row offset for onLayout; no layout manager is asked, unlike RecyclerView.
        firstShown = Math.max(0, position);
        requestLayout();
    }

    void requestRebuild() {
        if (!rebuildPending) {
            rebuildPending = true;
            handler.post(this::rebuild);
        }
    }

    private void rebuild() {
        rebuildPending = false;
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        while (holders.size() > count) {
            removeView(holders.remove(holders.size() - 1).itemView);
        }
        for (int position = 0; position < count; position++) {
            if (position == holders.size()) {
                // The view type is always 0 here, whereas RecyclerView passes
                // getItemViewType(position).
                ViewHolder holder = adapter.onCreateViewHolder(this, 0);
                holders.add(holder);
                addView(holder.itemView);
            }
            ViewHolder holder = holders.get(position);
            holder.position = position;
            adapter.bind(holder, position);
        }
        requestLayout();
    }

    private boolean horizontal() {
        // Any layout manager other than a LinearLayoutManager gets a vertical column here.
        return layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean horizontal = horizontal();
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int length = 0;
        int across = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A row that matches the parent along the list is as long as the list (one row a page).
            int along = horizontal ? child.getLayoutParams().width : child.getLayoutParams().height;
            int alongSpec = along == LayoutParams.MATCH_PARENT ? (horizontal ? widthMeasureSpec : heightMeasureSpec) : free;
            measureChild(child, horizontal ? alongSpec : widthMeasureSpec, horizontal ? heightMeasureSpec : alongSpec);
            length += horizontal ? child.getMeasuredWidth() : child.getMeasuredHeight();
            across = Math.max(across, horizontal ? child.getMeasuredHeight() : child.getMeasuredWidth());
        }
        setMeasuredDimension(resolveSize(horizontal ? length : across, widthMeasureSpec),
                resolveSize(horizontal ? across : length, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean horizontal = horizontal();
        int offset = 0;
        for (int i = 0; i < Math.min(firstShown, getChildCount()); i++) {
            View child = getChildAt(i);
            offset -= horizontal ? child.getMeasuredWidth() : child.getMeasuredHeight();
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = horizontal ? child.getMeasuredWidth() : r - l;
            int height = horizontal ? b - t : child.getMeasuredHeight();
            if (horizontal) {
                child.layout(offset, 0, offset + width, height);
            } else {
                child.layout(0, offset, width, offset + height);
            }
            offset += horizontal ? width : height;
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * Keeps the last bound position while a rebuild is pending, where RecyclerView gives
         * NO_POSITION.
         */
        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.requestRebuild();
            }
        }

        @SuppressWarnings("unchecked")
        final void bind(ViewHolder holder, int position) {
            onBindViewHolder((VH) holder, position);
        }
    }

    public abstract static class ItemAnimator {
        /**
         * Durations are stored but never read, since nothing is animated here.
         */
        private long addDuration = 120;
        private long changeDuration = 250;
        private long moveDuration = 250;
        private long removeDuration = 120;

        public void setAddDuration(long addDuration) {
            this.addDuration = addDuration;
        }

        public void setChangeDuration(long changeDuration) {
            this.changeDuration = changeDuration;
        }

        public void setMoveDuration(long moveDuration) {
            this.moveDuration = moveDuration;
        }

        public void setRemoveDuration(long removeDuration) {
            this.removeDuration = removeDuration;
        }
    }
}
