/*
 * Binds one tab's ForumInfo entries into the RecyclerView and loads the selected entry's page into
 * the WebView that ForumActivity owns. mPosition marks the selected row: a row tap moves it and
 * reloads the page. The portrait arrows scroll to a neighbour and load its page without moving
 * mPosition. The first holder created loads a page at once. In landscape, rows slide in and the
 * selected row is highlighted, and changes rebind all rows with notifyDataSetChanged.
 */
package com.uu.community;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ForumAdapter extends RecyclerView.Adapter<ForumAdapter.ViewHolder> {
    private static final String TAG = "uu_forum";
    List<ForumInfo> mList = null;
    Activity mActivity = null;
    WebView mWebView;
    RecyclerView mRecyclerView = null;
    /**
     * Selected row index, starting at the first entry; only row taps change it.
     */
    int mPosition = 0;
    /**
     * Becomes true once any enter animation ends; after that no row animates again for this
     * adapter.
     */
    boolean animationsLocked = false;
    /**
     * Guards the one-time initial page load in onCreateViewHolder.
     */
    boolean pageLoaded = false;
    /**
     * Highest row position already animated, so scrolling back never replays an animation.
     */
    int lastAnimatedPosition = -1;
    /**
     * Nothing here sets it to false, so start delays always scale with row position.
     */
    private boolean delayEnterAnimation = true;

    public ForumAdapter(Activity activity, WebView webView, RecyclerView recyclerView) {
        mActivity = activity;
        mWebView = webView;
        mRecyclerView = recyclerView;
    }

    /**
     * The list is kept by reference, so entries ForumActivity adds later are seen on the next
     * rebind.
     */
    public void setmList(List<ForumInfo> mList) {
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: ");
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final View view = layoutInflater.inflate(ForumUtils.getResLayoutId(parent.getContext(), "uu_forum_tab_list"), parent, false);
        final ViewHolder holder = new ViewHolder(view, mActivity);
        // The listener is attached once per holder but reads the holder's current adapter position
        // on each tap, so it stays correct after the holder is rebound to another row.
        holder.lableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old entry is unmarked before mPosition moves and the new one is marked. All
                // rows are then rebound so the landscape highlight follows, and the tapped entry's
                // page loads.
                mList.get(mPosition).setShowState(false);
                mPosition = holder.getAdapterPosition();
                holder.imageArrowRight.setVisibility(View.VISIBLE);
                mList.get(mPosition).setShowState(true);
                ForumAdapter.this.notifyDataSetChanged();
                loadWebView(mPosition);
            }
        });

        // Only the adapter's first holder loads a page. A fresh holder has no adapter position yet
        // (-1), so that is the first entry's page; holders created later leave the shown page.
        if (mWebView != null && !pageLoaded) {
            pageLoaded = true;
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                position = 0;
            }
            loadWebView(position);
        }

        Configuration mConfiguration = mActivity.getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        // Arrow buttons exist only in portrait, and ViewHolder leaves imageArrowLeft null in
        // landscape, so these listeners are attached only here.
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            holder.imageArrowLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    // At position 2 the list scrolls to 1 and entry 1's page loads; at position 0
                    // nothing happens.
                    if (position > 0) {
                        mRecyclerView.scrollToPosition(--position);
                        ForumAdapter.this.notifyDataSetChanged();
                        loadWebView(position);
                    }
                }
            });

            holder.imageArrowRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    // With 5 entries, position 3 steps to 4, while position 4 is the last and does
                    // nothing.
                    if (position < mList.size() - 1) {
                        mRecyclerView.scrollToPosition(++position);
                        ForumAdapter.this.notifyDataSetChanged();
                        loadWebView(position);
                    }
                }
            });
        }
        return holder;
    }

    private void loadWebView(int position) {
        Log.d(TAG, "loadWebView position: " + position);
        // Settings are reapplied on every load. JavaScript and automatic windows are on, there is
        // no cache so each page is fetched fresh, zoom shows on-screen controls, the default font
        // is 12, and all file access is off.
        WebSettings setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);//不启用缓存
        setting.setSupportZoom(true);   //支持缩放
        setting.setUseWideViewPort(true);
        setting.setDisplayZoomControls(true); // 显示系统自带的缩放控件
        setting.setLoadsImagesAutomatically(true);  //支持自动加载图片
        setting.setDefaultFontSize(12);
        setting.setAllowFileAccess(false);
        setting.setAllowFileAccessFromFileURLs(false);
        setting.setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The page is the entry's htmlUrl as parsed by ForumActivity.
        mWebView.loadUrl(mList.get(position).getContentUrl());
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder: ");

        final ForumInfo info = mList.get(position);
        holder.textView.setText(info.getForumName());
        // Type "1" gets the announcement icon and "2" the activity icon; any other value falls
        // back to the method icon.
        if (info.getType().equals("1")) {
            holder.imageView.setBackgroundResource(ForumUtils.getResMipmapId(mActivity, "uu_announcement"));
        } else if (info.getType().equals("2")) {
            holder.imageView.setBackgroundResource(ForumUtils.getResMipmapId(mActivity, "uu_activity"));
        } else {
            holder.imageView.setBackgroundResource(ForumUtils.getResMipmapId(mActivity, "uu_method"));
        }

        Configuration mConfiguration = mActivity.getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        // The enter animation and the selection highlight apply only in landscape.
        if (ori != Configuration.ORIENTATION_PORTRAIT) {
            runEnterAnimation(holder.itemView, position);

            // The arrow and pressed background mark the mPosition row. Every other row is reset
            // explicitly because holders are reused.
            if (position != mPosition) {//非选中
                holder.imageArrowRight.setVisibility(View.GONE);
                holder.lableView.setBackgroundResource(ForumUtils.getResMipmapId(mActivity, "uu_list_item_unpressed"));
            } else {//选中
                holder.imageArrowRight.setVisibility(View.VISIBLE);
                holder.lableView.setBackgroundResource(ForumUtils.getResMipmapId(mActivity, "uu_list_item_pressed"));
            }
        }
    }

    private void runEnterAnimation(final View view, int position) {
        if (animationsLocked)
            return;

        // Rows 0 to 3 bound together start 0, 20, 40 and 60 ms apart; a row at or below
        // lastAnimatedPosition is left as it is.
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            // Each row starts 500 px lower and fully transparent, then slides up and fades in over
            // 700 ms with a decelerating curve.
            view.setTranslationY(500);
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0)
                    .alpha(1.f)
                    .setStartDelay(delayEnterAnimation ? 20 * (position) : 0)
                    .setInterpolator(new DecelerateInterpolator(0.5f))
                    .setDuration(700)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Locks all further enter animations once the first animation to
                            // finish ends.
                            animationsLocked = true;
                        }
                    })
                    .start();
        }
    }

    @Override
    public int getItemCount() {
        // mList must be set through setmList before RecyclerView asks for the count.
        return mList.size();
    }

    /**
     * Finds the row's views by tag. The left arrow is looked up only in portrait and stays null
     * otherwise.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View lableView;
        ImageView imageView;
        TextView textView;
        ImageButton imageArrowRight;
        ImageButton imageArrowLeft;

        public ViewHolder(View lableView, Activity activity) {
            super(lableView);
            this.lableView = lableView;
            imageView = lableView.findViewWithTag("forum_tab_icon");
            textView = lableView.findViewWithTag("uu_forum_tab_info");
            imageArrowRight = lableView.findViewWithTag("uu_forum_right_arrow");

            Configuration mConfiguration = activity.getResources().getConfiguration();
            int ori = mConfiguration.orientation;
            if (ori == Configuration.ORIENTATION_PORTRAIT) {
                imageArrowLeft = lableView.findViewWithTag("uu_forum_left_arrow");
            }
        }
    }

}
