/*
 * Shows community notices in a dialog-sized window with three tabs. onCreate inflates the layout,
 * and initView finds the views by tag, sizes the window and asks CommunityHttpRequset for data.
 * The reply, or the saved copy after a failure, is parsed by initData into three ForumInfo lists,
 * and the list opens on the announcement entries. Tapping a tab in onClick swaps in a new
 * ForumAdapter over another list. Each adapter loads the chosen entry's page into the shared
 * WebView.
 */
package com.uu.community;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * mListAnnouncement, mListActivity and mListMethod hold announceType "1", "2" and "3"
     * entries. initData only appends to them.
     */
    private List<ForumInfo> mListAnnouncement = new ArrayList<>();
    private List<ForumInfo> mListActivity = new ArrayList<>();
    private List<ForumInfo> mListMethod = new ArrayList<>();
    /**
     * One adapter per tab. initForumInfo creates the announcement adapter shown first, and onClick
     * replaces the matching adapter with a fresh one on every tap.
     */
    ForumAdapter mAdapterAnnouncement = null;
    ForumAdapter mAdapterActivity = null;
    ForumAdapter mAdapterMethod = null;
    /**
     * Set from the layout only inside the request callbacks, not in initView.
     */
    RecyclerView mRecyclerView = null;
    /**
     * Underline images under the three tab titles; onClick keeps only the tapped tab's image
     * visible.
     */
    ImageView announcementButtom = null;
    ImageView activityButtom = null;
    ImageView methodButtom = null;
    TextView textViewAnnouncement = null;
    TextView textViewActivity = null;
    TextView textViewMethod = null;
    /**
     * Handed to every ForumAdapter, which loads the selected entry's page into it.
     */
    WebView mWebView = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout is looked up by its name at run time rather than through a generated id.
        View rootView = inflater.inflate(ForumUtils.getResLayoutId(this, "activity_forum"), null);
        setContentView(rootView);

        initView(rootView);
    }

    private void initView(View rootView) {

        // Views are found by tag rather than id, so the layout must carry these exact tag strings.
        textViewAnnouncement = rootView.findViewWithTag("uu_game_announcement");
        textViewAnnouncement.setOnClickListener(this);
        textViewActivity = rootView.findViewWithTag("uu_game_activity");
        textViewActivity.setOnClickListener(this);
        textViewMethod = rootView.findViewWithTag("uu_game_method");
        textViewMethod.setOnClickListener(this);
        rootView.findViewWithTag("uu_forum_close").setOnClickListener(this);
        announcementButtom = rootView.findViewWithTag("uu_game_announcement_buttom");
        activityButtom = rootView.findViewWithTag("uu_game_activity_buttom");
        methodButtom = rootView.findViewWithTag("uu_game_method_buttom");

        mWebView = rootView.findViewWithTag("uu_forum_webview");


        // The window is sized from the display: 90% of the width, and 70% of the height in
        // portrait or 90% in landscape. For example, a 1080x1920 portrait display gives 972x1344,
        // and 1920x1080 in landscape gives 1728x972.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        Point size = new Point();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getSize(size);
        int x = size.x;
        int y = size.y;
        params.width = (int) (x * 0.9);
        Configuration mConfiguration = this.getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            params.height = (int) (y * 0.7);
        } else {
            params.height = (int) (y * 0.9);
        }
        this.getWindow().setAttributes(params);

        // The request starts only after the views are found, because both callbacks write into
        // them.
        initForumInfo(rootView);
    }

    private void initForumInfo(final View view) {

        CommunityHttpRequset.getCommunityInfo(this, APICommunityInterface.INSTANCE.mServerId, new CommunityCallback() {
            @Override
            public void onSuccess(final String jsonResponse) {
                // The callback may arrive on another thread, so all view work is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // initData appends the parsed entries to the three lists before the
                        // adapter is built over the announcement list.
                        initData(jsonResponse, view);
                        mRecyclerView = view.findViewWithTag("uu_forum_tab_list_info");
                        LinearLayoutManager linearLayoutManager = null;
                        Configuration mConfiguration = ForumActivity.this.getResources().getConfiguration();
                        int ori = mConfiguration.orientation;
                        // Portrait shows the entries in a horizontal row stepped by the adapter's
                        // arrows; landscape uses the default vertical list.
                        if (ori == Configuration.ORIENTATION_PORTRAIT) {
                            linearLayoutManager = new LinearLayoutManager(ForumActivity.this, LinearLayoutManager.HORIZONTAL, false);
                        } else {
                            linearLayoutManager = new LinearLayoutManager(ForumActivity.this);
                        }
                        mRecyclerView.setLayoutManager(linearLayoutManager);
                        // The announcement tab is shown first, and the adapter holds the list
                        // object itself rather than a copy.
                        mAdapterAnnouncement = new ForumAdapter(ForumActivity.this, mWebView, mRecyclerView);
                        mAdapterAnnouncement.setmList(mListAnnouncement);
                        mRecyclerView.setAdapter(mAdapterAnnouncement);
                        // Must run after mRecyclerView is set, since closeDefaultAnimator reads
                        // it.
                        closeDefaultAnimator();
                    }
                });
            }

            @Override
            public void onFail() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Falls back to the copy saved by the last successful request. When none
                        // is saved, initData's empty check sends the request again.
                        initData( ForumUtils.getCommunityInfo(ForumActivity.this), view);
                        mRecyclerView = view.findViewWithTag("uu_forum_tab_list_info");
                        LinearLayoutManager linearLayoutManager = null;
                        Configuration mConfiguration = ForumActivity.this.getResources().getConfiguration();
                        int ori = mConfiguration.orientation;
                        if (ori == Configuration.ORIENTATION_PORTRAIT) {
                            linearLayoutManager = new LinearLayoutManager(ForumActivity.this, LinearLayoutManager.HORIZONTAL, false);
                        } else {
                            linearLayoutManager = new LinearLayoutManager(ForumActivity.this);
                        }
                        mRecyclerView.setLayoutManager(linearLayoutManager);
                        mAdapterAnnouncement = new ForumAdapter(ForumActivity.this, mWebView, mRecyclerView);
                        mAdapterAnnouncement.setmList(mListAnnouncement);
                        mRecyclerView.setAdapter(mAdapterAnnouncement);
                        closeDefaultAnimator();
                    }
                });
            }
        });
    }

    private void initData(String jsonResponse, View view) {

        // With nothing to parse, the request is simply sent again. The caller still goes on to
        // build the list, which then shows whatever the lists already hold.
        if(TextUtils.isEmpty(jsonResponse)) {
            initForumInfo(view);
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray(jsonResponse);

            // The separators between tab titles follow the group count. Zero or one group hides
            // both lines, two groups hide only the second, and three or more show both.
            if (jsonArray.length() <= 1) {
                view.findViewWithTag("uu_tab_line_1").setVisibility(View.GONE);
                view.findViewWithTag("uu_tab_line_2").setVisibility(View.GONE);
            } else if (jsonArray.length() == 2) {
                view.findViewWithTag("uu_tab_line_2").setVisibility(View.GONE);
            } else {
                view.findViewWithTag("uu_tab_line_1").setVisibility(View.VISIBLE);
                view.findViewWithTag("uu_tab_line_2").setVisibility(View.VISIBLE);
            }


            for (int i = 0; i < jsonArray.length(); i++) {
                // Each group is parsed again from its string form; announceType "1", "2" and "3"
                // fill the announcement, activity and method lists, and any other type is skipped.
                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());

                // getString throws when announceType is missing, which ends the loop through the
                // catch below.
                if (jsonObject.getString("announceType").equals("1")) { //公告
                    textViewAnnouncement.setText(jsonObject.optString("announceName"));
                    JSONArray jsonAnnounceListArray = jsonObject.getJSONArray("announceList");
                    for (int j = 0; j < jsonAnnounceListArray.length(); j++) {
                        JSONObject jsonAnnounceListObject = new JSONObject(jsonAnnounceListArray.get(j).toString());
                        ForumInfo forumInfo = new ForumInfo();
                        forumInfo.setForumName(jsonAnnounceListObject.optString("announceTitle"));
                        // ForumAdapter reads this type string to choose the row icon.
                        forumInfo.setType("1");
                        forumInfo.setContentUrl(jsonAnnounceListObject.optString("htmlUrl"));
                        mListAnnouncement.add(forumInfo);
                    }

                } else if (jsonObject.getString("announceType").equals("2")) { //活动
                    textViewActivity.setText(jsonObject.optString("announceName"));
                    JSONArray jsonAnnounceListArray = jsonObject.getJSONArray("announceList");
                    for (int j = 0; j < jsonAnnounceListArray.length(); j++) {
                        JSONObject jsonAnnounceListObject = new JSONObject(jsonAnnounceListArray.get(j).toString());
                        ForumInfo forumInfo = new ForumInfo();
                        forumInfo.setForumName(jsonAnnounceListObject.optString("announceTitle"));
                        forumInfo.setType("2");
                        forumInfo.setContentUrl(jsonAnnounceListObject.optString("htmlUrl"));
                        mListActivity.add(forumInfo);
                    }

                } else if (jsonObject.getString("announceType").equals("3")) {
                    textViewMethod.setText(jsonObject.optString("announceName"));
                    JSONArray jsonAnnounceListArray = jsonObject.getJSONArray("announceList");
                    for (int j = 0; j < jsonAnnounceListArray.length(); j++) {
                        JSONObject jsonAnnounceListObject = new JSONObject(jsonAnnounceListArray.get(j).toString());

                        ForumInfo forumInfo = new ForumInfo();
                        forumInfo.setForumName(jsonAnnounceListObject.optString("announceTitle"));
                        forumInfo.setType("3");
                        forumInfo.setContentUrl(jsonAnnounceListObject.optString("htmlUrl"));
                        mListMethod.add(forumInfo);
                    }

                }

            }


        } catch (Exception ex) {
            // Parsing stops at the first malformed group or entry; entries added before that point
            // stay in the lists.
            ex.printStackTrace();
        }

    }

    /**
     * Zero durations and disabled change animations keep the frequent notifyDataSetChanged calls
     * from animating rows. The cast holds for RecyclerView's default animator, which is a
     * SimpleItemAnimator.
     */
    public void closeDefaultAnimator() {
        mRecyclerView.getItemAnimator().setAddDuration(0);
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.getItemAnimator().setMoveDuration(0);
        mRecyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void onClick(View v) {

        // Close works at any time, even before data arrives.
        if (v.getTag().equals("uu_forum_close")) {
            this.finish();
            return;
        }
        // Until the community data arrives there is no list to switch, so a tab tap does nothing.
        if (mRecyclerView == null) {
            return;
        }

        if (v.getTag().equals("uu_game_announcement")) {
            // A fresh adapter starts with the selection on the first entry and no page loaded yet.
            // Its first created holder therefore loads that tab's first page.
            mAdapterAnnouncement = new ForumAdapter(this, mWebView, mRecyclerView);
            mRecyclerView.setAdapter(mAdapterAnnouncement);
            mAdapterAnnouncement.setmList(mListAnnouncement);
            mAdapterAnnouncement.notifyDataSetChanged();
            // Only the tapped tab's underline stays visible.
            methodButtom.setVisibility(View.INVISIBLE);
            activityButtom.setVisibility(View.INVISIBLE);
            announcementButtom.setVisibility(View.VISIBLE);

        } else if (v.getTag().equals("uu_game_activity")) {
            mAdapterActivity = new ForumAdapter(this, mWebView, mRecyclerView);
            mRecyclerView.setAdapter(mAdapterActivity);
            mAdapterActivity.setmList(mListActivity);
            mAdapterActivity.notifyDataSetChanged();
            methodButtom.setVisibility(View.INVISIBLE);
            activityButtom.setVisibility(View.VISIBLE);
            announcementButtom.setVisibility(View.INVISIBLE);
        } else if (v.getTag().equals("uu_game_method")) {
            mAdapterMethod = new ForumAdapter(this, mWebView, mRecyclerView);
            mRecyclerView.setAdapter(mAdapterMethod);
            mAdapterMethod.setmList(mListMethod);
            mAdapterMethod.notifyDataSetChanged();
            methodButtom.setVisibility(View.VISIBLE);
            activityButtom.setVisibility(View.INVISIBLE);
            announcementButtom.setVisibility(View.INVISIBLE);
        }

    }

}
