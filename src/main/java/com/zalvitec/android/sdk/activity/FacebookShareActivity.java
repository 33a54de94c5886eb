/*
 * Runs a three-tab gift screen for like, share and invite rewards, backed by a bound SDK service
 * and the Facebook SDK. The screen binds the service and polls every 100 ms until it connects,
 * then asks it to load activity data. Service results come back as app-local broadcasts, which
 * ShareEventReceiver turns into handler messages. handleMessage parses the JSON gift arrays into
 * the gifts list and the three per-type slots, then refreshes the fragments and the claim button.
 * User actions open Facebook share, like or game-request dialogs, and their successes are reported
 * back to the service. Resume and focus changes call methods by reflection on the class named in
 * SdkConfig.
 */
package com.zalvitec.android.sdk.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.internal.LikeContent;
import com.facebook.share.internal.LikeDialog;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;
import com.zalvitec.android.sdk.SdkConfig;
import com.zalvitec.android.sdk.fragment.BaseFragment;
import com.zalvitec.android.sdk.facebook.ui.fragment.GiftInfoDialog;
import com.zalvitec.android.sdk.facebook.ui.fragment.InviteFragment;
import com.zalvitec.android.sdk.facebook.ui.fragment.LikeFragment;
import com.zalvitec.android.sdk.facebook.ui.fragment.ShareFragment;
import com.zalvitec.android.sdk.facebook.ui.model.GiftItem;
import com.zalvitec.android.sdk.facebook.ui.view.ChoiceBar;
import com.zalvitec.android.sdk.facebook.ui.view.ChoiceBarTab;
import com.zalvitec.android.sdk.model.RechargeConfig;
import com.zalvitec.android.sdk.res.Resources.DrawableIds;
import com.zalvitec.android.sdk.res.Resources.LayoutIds;
import com.zalvitec.android.sdk.res.Resources.StringIds;
import com.zalvitec.android.sdk.res.Resources.ViewIds;
import com.zalvitec.android.sdk.service.QuickGameSdkService;
import com.zalvitec.android.sdk.service.binder.FacebookShareBinder;
import com.rallevia.android.sdk.utils.log.QGLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that the handler field, built with this as its callback, delivers
 * messages to handleMessage. The two listener interfaces receive item clicks from the like and
 * invite fragments.
 */
public class FacebookShareActivity extends FragmentActivity implements Handler.Callback,
        InviteFragment.OnInviteItemClickListener,
        LikeFragment.OnLikeItemClickListener {

    /**
     * The framework constructs the activity on the main thread, so this handler uses the main
     * looper. Messages posted from the broadcast receiver therefore run handleMessage on the UI
     * thread.
     */
    Handler handler = new Handler(this);

    private BaseFragment currentFragment = null;
    private LikeFragment likeFragment = null;
    private ShareFragment shareFragment = null;
    private InviteFragment inviteFragment = null;
    /**
     * Indexed by tab position: 0 is like, 1 is share and 2 is invite. onTabSelected and
     * onRestoreInstanceState look fragments up by the tab bar's position, so this order must match
     * the order in which tabs are added in initViews.
     */
    BaseFragment[] fragments = new BaseFragment[3];

    private FragmentManager fragmentManager;
    private TextView infoText;
    private ChoiceBar tabBar;
    ImageView likeButton;
    ImageView claimButton;

    /**
     * Set by serviceConnection when the service connects and cleared when it disconnects. The
     * polling timer thread reads it to find out when the binding is ready.
     */
    FacebookShareBinder shareService = null;

    /**
     * serverInfo and roleInfo come from the launching intent and are passed unchanged as the first
     * two arguments of every service call.
     */
    private String serverInfo;
    private String roleInfo;

    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;
    private ShareDialog shareDialog;
    private FacebookCallback<Sharer.Result> shareCallback;
    private GiftInfoDialog infoDialog;

    /**
     * Both flags are set once in initCallbacks from ShareDialog.canShow. They choose between the
     * share dialog and the ShareApi or login fallback in sharePostLink and sharePhoto.
     */
    private boolean canShareLink;
    private boolean canSharePhoto;

    private ShareEventReceiver receiver;

    /**
     * Rebuilt on every parse with each valid gift in reply order. findGift counts positions within
     * it, so list positions in the fragments line up with this order.
     */
    private ArrayList<GiftItem> gifts;
    /**
     * Each slot holds the first valid gift of its type from the last parse that included that
     * type. A slot stays null when no such gift came back.
     */
    private GiftItem likeGift;
    private GiftItem shareGift;
    private GiftItem inviteGift;

    /**
     * Names an action that waits for a Facebook token or profile. processPendingAction consumes
     * it, either right away or when profileTracker reports a profile change.
     */
    private enum PendingAction {
        NONE,
        POST_PHOTO,
        POST_STATUS_UPDATE
    }

    /**
     * Binding callbacks arrive on the main thread after bindService returns, so shareService is
     * still null for a while after onCreate. startPolling covers that gap.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            shareService = (FacebookShareBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            shareService = null;
        }
    };

    // true: open the like link in a browser, false: show the Facebook like dialog
    private boolean openLikeInBrowser = true;
    /**
     * Cleared by processPendingAction before dispatch. The share methods set it again when they
     * cannot post yet.
     */
    private PendingAction pendingAction = PendingAction.NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.facebook_share_activity);

        Intent intent = getIntent();
        // Both extras are required strings, and getStringExtra returns null when an extra is
        // absent.
        serverInfo = intent.getStringExtra("serverInfo");
        roleInfo = intent.getStringExtra("roleInfo");

        // If either extra is missing, the activity finishes before binding, registering the
        // receiver or setting up views. onDestroy copes with the unset state this leaves behind.
        if (roleInfo == null || serverInfo == null) {
            QGLog.e("FacebookShareActivity", "call facebook share param is null");
            finish();
            return;
        }

        fragmentManager = getSupportFragmentManager();
        // Fragments are only created on a fresh start. The transaction adds all three and shows
        // only index 0, which matches the initially selected tab. A recreated activity takes the
        // fragments that the fragment manager restored, found by their tags.
        if (savedInstanceState == null) {
            // Each fragment is kept in its own typed field and also in the fragments array. Typed
            // calls such as clearGifts and getShareBitmap go through the fields, and tab switching
            // goes through the array.
            fragments[0] = likeFragment = LikeFragment.newInstance();
            fragments[1] = shareFragment = ShareFragment.newInstance();
            fragments[2] = inviteFragment = InviteFragment.newInstance();

            // commitAllowingStateLoss schedules the transaction instead of running it at once, so
            // the fragments attach after onCreate has returned.
            fragmentManager.beginTransaction()
                    .add(ViewIds.fragment_container, fragments[0], "0").show(fragments[0])
                    .add(ViewIds.fragment_container, fragments[1], "1").hide(fragments[1])
                    .add(ViewIds.fragment_container, fragments[2], "2").hide(fragments[2])
                    .commitAllowingStateLoss();

            // 成员变量引用一直指向当前显示的fragment
            currentFragment = fragments[0];
        } else {
            // The tags "0", "1" and "2" are the ones given when the fragments were added.
            // currentFragment is not set here; onRestoreInstanceState sets it from the tab bar.
            fragments[0] = likeFragment = (LikeFragment) fragmentManager.findFragmentByTag("0");
            fragments[1] = shareFragment = (ShareFragment) fragmentManager.findFragmentByTag("1");
            fragments[2] = inviteFragment = (InviteFragment) fragmentManager.findFragmentByTag("2");
        }

        // The order matters: the receiver has to be registered before polling can trigger
        // loadActivityData, or the FB_ACT_INIT reply could be missed. initCallbacks assigns
        // likeButton and claimButton, which updateTabVisibility and updateClaimButton use later.
        bindShareService();
        registerReceivers();
        initViews();
        startPolling();
        initCallbacks();
    }

    private void bindShareService() {
        // Uses an explicit component plus an action, so the service can tell this binding apart by
        // its action. With BIND_AUTO_CREATE the service is created if it is not already running.
        Intent intent = new Intent(this, QuickGameSdkService.class);
        intent.setAction("com.quickgame.android.sdk.FACEBOOK_SHARE_SERVICE");
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    private void registerReceivers() {
        // The null check prevents a second registration of the receiver. unregisterReceivers
        // resets the field to null.
        if (receiver == null) {
            receiver = new ShareEventReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.quickgame.android.sdk.FB_ACT_INIT");
            filter.addAction("com.quickgame.android.sdk.FB_LIKE_EVENT");
            filter.addAction("com.quickgame.android.sdk.FB_INVITE_EVENT");
            filter.addAction("com.quickgame.android.sdk.FB_SHARE_EVENT");
            filter.addAction("com.quickgame.android.sdk.FB_USER_CLAIM_EVENT");
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
            ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.what is set by ShareEventReceiver: 1 is activity init, 2 like, 3 invite, 4 share and
        // 5 user claim. arg1 is 1 for success and 0 for failure. obj is the broadcast's "data"
        // string.
        switch (msg.what) {
        //服务绑定成功后获取的数据
        case 1:
            if (msg.arg1 == 1) {
                QGLog.v("FacebookShareActivity", "handleMessage MSG_FB_ACT_DATA SUCCESSFUL");
                try {
                    // The initial load refills all three slots and all fragment lists, then
                    // updates the claim button from shareGift.
                    loadGifts(new JSONArray((String) msg.obj));
                    refreshViews();
                    refreshClaimState();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.arg1 == 0) {
                QGLog.w("FacebookShareActivity", "handleMessage MSG_FB_ACT_DATA FAILED:" + msg.obj);
            }
            break;
        //post like 回调
        case 2:
            if (msg.arg1 == 1) {
                QGLog.v("FacebookShareActivity", "handleMessage MSG_FB_LIKE_EVENT SUCCESSFUL");
                try {
                    // Replaces the whole gifts list but resets only likeGift, and redraws only the
                    // like list. The share and invite slots keep their previous objects.
                    parseGifts(new JSONArray((String) msg.obj), "1");
                    updateViews("1");
                    refreshClaimState();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.arg1 == 0) {
                QGLog.w("FacebookShareActivity", "handleMessage MSG_FB_LIKE_EVENT FAILED:" + msg.obj);
            }
            break;
        //post invite 回调
        case 3:
            if (msg.arg1 == 1) {
                try {
                    // Refreshes the invite slot and the invite list only. The claim button follows
                    // shareGift, so it is left alone here.
                    parseGifts(new JSONArray((String) msg.obj), "3");
                    updateViews("3");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                QGLog.v("FacebookShareActivity", "handleMessage MSG_FB_INVITE_EVENT SUCCESSFUL");
            } else if (msg.arg1 == 0) {
                QGLog.w("FacebookShareActivity", "handleMessage MSG_FB_INVITE_EVENT FAILED:" + msg.obj);
            }
            break;
        case 4:
            if (msg.arg1 == 1) {
                QGLog.v("FacebookShareActivity", "handleMessage MSG_FB_SHARE_EVENT SUCCESSFUL");
                try {
                    // Refreshes shareGift and the claim button image but redraws no fragment, so
                    // the share tab keeps its current image.
                    parseGifts(new JSONArray((String) msg.obj), "2");
                    refreshClaimState();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.arg1 == 0) {
                QGLog.w("FacebookShareActivity", "handleMessage MSG_FB_SHARE_EVENT FAILED:" + msg.obj);
            }
            break;
        case 5:
            if (msg.arg1 == 1) {
                QGLog.v("FacebookShareActivity", "handleMessage MSG_FB_USER_CLAIM_EVENT SUCCESSFUL");
                // On success, the toast appears before parsing, so it shows even if the reply JSON
                // is malformed.
                Toast.makeText(this, StringIds.claim_success, Toast.LENGTH_SHORT).show();
                QGLog.d("FacebookShareActivity", getString(StringIds.claim_success));
                try {
                    // The reply holds every gift's state, so all slots are refilled and the claim
                    // button takes the share gift's claim status from it.
                    parseGifts(new JSONArray((String) msg.obj), "123");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                refreshViews();
                refreshClaimState();
            } else if (msg.arg1 == 0) {
                QGLog.w("FacebookShareActivity", "handleMessage MSG_FB_USER_CLAIM_EVENT FAILED:" + msg.obj);
                try {
                    // On failure, obj is parsed as a JSON object and its "message" field is shown.
                    // optString gives an empty string when the field is absent, and non-JSON text
                    // only prints a stack trace.
                    Toast.makeText(this, new JSONObject((String) msg.obj).optString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
        default:
            break;
        }
        // Returning true tells the Handler that the message was handled, including messages with
        // what 0 that reach the default case.
        return true;
    }

    /**
     * A Timer runs on its own background thread. The task starts at once and repeats every 100 ms
     * until it calls cancel.
     */
    private void startPolling() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            // attempts belongs to this one task and counts ticks. It is compared before it is
            // incremented.
            int attempts = 0;

            @Override
            public void run() {
                if (shareService != null) {
                    // Runs on the timer thread. The result does not come back here; it arrives
                    // later as the FB_ACT_INIT broadcast.
                    shareService.loadActivityData(serverInfo, roleInfo);
                    timer.cancel();
                }

                // The post-increment compares the old value. Ticks 1 through 52 see 0 through 51,
                // so the first true test is on tick 52, about 5.1 s after start. After that the
                // timeout toast is posted from every tick that runs before the cancel takes
                // effect.
                if (attempts ++ > 50) {
                    // Toasts must be shown from the UI thread, so the timeout notice and the
                    // cancel both run in a runnable posted to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FacebookShareActivity.this, StringIds.service_connect_timeout, Toast.LENGTH_SHORT).show();
                            timer.cancel();
                        }
                    });
                }
            }
        }, 0, 100);
    }

    private void initViews() {
        infoText = findViewById(ViewIds.info_text);
        infoText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onInfoClick();
            }
        });

        tabBar = findViewById(ViewIds.choice_bar);

        // Either branch adds the like, share and invite tabs in that order, which is the order
        // fragments is indexed by.
        if (RechargeConfig.tabStyle == 1)
        {
            tabBar
                    .addTab(new ChoiceBarTab(this, DrawableIds.tab_background, "Like Gift"))
                    .addTab(new ChoiceBarTab(this, DrawableIds.tab_background, "Share Gift"))
                    .addTab(new ChoiceBarTab(this, DrawableIds.tab_background, "Invite Gift"));
        } else
        {
            tabBar
                    .addTab(new ChoiceBarTab(this, DrawableIds.tab_background, "Like Gift"))
                    .addTab(new ChoiceBarTab(this, DrawableIds.tab_background, "Share Gift"))
                    .addTab(new ChoiceBarTab(this, DrawableIds.tab_background, "Invite Gift"));
        }

        tabBar.setOnTabSelectedListener(new ChoiceBar.OnTabSelectedListener() {

            @Override
            public void onTabSelected(int position, int previousPosition) {
                // currentFragment is updated before the transaction, because onInfoClick decides
                // which gift's info to show by checking its runtime type.
                currentFragment = fragments[position];
                // Showing the target and hiding the previous fragment in one transaction avoids a
                // frame where both, or neither, are visible.
                switchFragment(fragments[position], fragments[previousPosition]);
                updateTabVisibility(position);
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });

        // The back button routes through onBackPressed, so the back press goes through the
        // activity's normal handling.
        ImageView backButton = findViewById(ViewIds.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 模拟返回键
                FacebookShareActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Tab 0 (like) shows likeButton, which opens the like target. Tab 1 (share) shows
     * claimButton. Tab 2 (invite) shows neither, since invite actions live on the list items.
     */
    private void updateTabVisibility(int position) {
        switch (position) {
        case 0:
            likeButton.setVisibility(View.VISIBLE);
            claimButton.setVisibility(View.GONE);
            break;
        case 1:
            likeButton.setVisibility(View.GONE);
            claimButton.setVisibility(View.VISIBLE);
            break;
        case 2:
            likeButton.setVisibility(View.GONE);
            claimButton.setVisibility(View.GONE);
            break;
        }
    }

    /**
     * Picks the slot that matches the visible fragment's type. When that slot is empty, or
     * currentFragment is still null, a null description is passed on to the dialog.
     */
    private void onInfoClick() {
        String describe = null;
        if (currentFragment instanceof LikeFragment) {
            if (likeGift != null) {
                describe = likeGift.getInfo();
            }
        }
        if (currentFragment instanceof ShareFragment) {
            if (shareGift != null) {
                describe = shareGift.getInfo();
            }
        }
        if (currentFragment instanceof InviteFragment) {
            if (inviteGift != null) {
                describe = inviteGift.getInfo();
            }
        }
        showInfoDialog(describe);
    }

    private void showInfoDialog(String describe) {
        // A new GiftInfoDialog is created on each click and shown through the activity's fragment
        // manager under the tag "tag".
        infoDialog = GiftInfoDialog.newInstance(describe);
        infoDialog.show(fragmentManager, "tag");
    }

    private void initCallbacks() {
        // callbackManager must exist before any Facebook dialog or login returns. onActivityResult
        // forwards every result to it, and that is how all the callbacks registered below get
        // called.
        callbackManager = CallbackManager.Factory.create();

        // Whenever the current Facebook profile changes, for example after a login finishes,
        // processPendingAction runs any action that was waiting for it. onDestroy stops the
        // tracking.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                processPendingAction();
            }
        };

        // 注册Facebook登录成功回调
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    // The login callbacks only show toasts. Any share that was waiting for the
                    // login is resumed by profileTracker, not by this callback.
                    public void onSuccess(LoginResult loginResult) {
                        QGLog.v("FacebookShareActivity", "Login Success");
                        Toast.makeText(FacebookShareActivity.this, StringIds.login_success, Toast.LENGTH_SHORT).show();
                    }

                    public void onCancel() {
                        QGLog.d("FacebookShareActivity", "Login Cancel");
                        Toast.makeText(FacebookShareActivity.this, StringIds.login_cancel, Toast.LENGTH_SHORT).show();
                    }

                    public void onError(FacebookException exception) {
                        QGLog.w("FacebookShareActivity", "Login Error");
                        Toast.makeText(FacebookShareActivity.this, StringIds.login_error, Toast.LENGTH_SHORT).show();
                    }
                });
        // 注册Facebook分享成功回调
        shareDialog = new ShareDialog(this);
        // The same callback serves both the share dialog and ShareApi.share, so both paths report
        // a successful share the same way.
        shareCallback = new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                QGLog.v("FacebookShareActivity", "Share Success");
                Toast.makeText(FacebookShareActivity.this, StringIds.share_success, Toast.LENGTH_SHORT).show();
                // Reports the share with shareGift's link. This callback is only reached from
                // sharePostLink, which returns early when shareGift is null, or from a photo
                // share.
                shareService.reportShare(serverInfo, roleInfo, shareGift.getLink(), "1");
            }

            @Override
            public void onCancel() {
                QGLog.d("FacebookShareActivity", "Share Cancel");
                Toast.makeText(FacebookShareActivity.this, StringIds.share_cancel, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                QGLog.w("FacebookShareActivity", "Share Error :"  + error.toString());
                Toast.makeText(FacebookShareActivity.this, StringIds.share_error, Toast.LENGTH_SHORT).show();
            }

        };
        shareDialog.registerCallback(callbackManager, shareCallback);

        // Both flags are checked once here and are not checked again while the activity lives.
        canShareLink = ShareDialog.canShow(ShareLinkContent.class);
        canSharePhoto = ShareDialog.canShow(SharePhotoContent.class);

        // The like action is attached to the view with id share_button. It starts visible because
        // tab 0, the like tab, is selected first.
        likeButton = findViewById(ViewIds.share_button);
        likeButton.setVisibility(View.VISIBLE);
        likeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks are ignored until a like gift has been loaded.
                if (likeGift == null)
                    return;

                // openLikeInBrowser is initialised to true and nothing in this class changes it,
                // so the browser path is taken.
                if (openLikeInBrowser) {
                    openLink(likeGift);
                } else {
                    showLikeDialog(likeGift);
                }
            }
        });

        claimButton = findViewById(ViewIds.claim_button);
        // This first listener starts the share flow. updateClaimButton replaces it with a claim
        // call once shareGift is completed and its claim status is not "1".
        claimButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                postStatusUpdate();
            }
        });
    }

    /**
     * Opens the gift link with ACTION_VIEW in whatever app handles it. The like is then reported
     * as "1" straight away, without any confirmation from Facebook.
     */
    private void openLink(GiftItem gift) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(gift.getLink()));
        FacebookShareActivity.this.startActivity(intent);

        shareService.reportLike(serverInfo, roleInfo, "1", gift.getLink());
    }

    private void postStatusUpdate() {
        // canShareLink is passed as allowNoToken: the action proceeds without a token only when
        // the share dialog can show links. Otherwise nothing happens until a token exists.
        requestPendingAction(PendingAction.POST_STATUS_UPDATE, canShareLink);
    }

    /**
     * The action runs immediately when a Facebook token exists or allowNoToken is true. Otherwise
     * pendingAction keeps its previous value and nothing runs.
     */
    private void requestPendingAction(PendingAction action, boolean allowNoToken) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            pendingAction = action;
            processPendingAction();
        } else if (allowNoToken) {
            pendingAction = action;
            processPendingAction();
        }
    }

    private void processPendingAction() {
        // pendingAction is cleared before dispatch. That way a share method that has to wait can
        // set it again, and a later profile change does not repeat an action that already ran.
        PendingAction originalAction = pendingAction;
        pendingAction = PendingAction.NONE;
        switch (originalAction) {
        case POST_STATUS_UPDATE:
            sharePostLink();
            break;
        case POST_PHOTO:
            sharePhoto();
            break;
        default:
            // Do nothing
        }
    }

    /**
     * The link share needs shareGift for its title, description, URL and image, so the method
     * returns silently when shareGift is absent.
     */
    private void sharePostLink() {
        if (shareGift == null)
            return;

        Profile profile = Profile.getCurrentProfile();

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(shareGift.getTitle())
                .setContentDescription(shareGift.getDescription())
                .setContentUrl(Uri.parse(shareGift.getLink()))
                .setImageUrl(Uri.parse(shareGift.getImageUrl()))
                .build();

        // The share dialog is preferred. ShareApi needs both a current profile and the
        // publish_actions permission. Otherwise the action is stored for profileTracker to retry
        // on the next profile change.
        if (canShareLink) {
            shareDialog.show(content);
        } else if (profile != null && hasPublishPermission()) {
            ShareApi.share(content, shareCallback);
        } else {
            pendingAction = PendingAction.POST_STATUS_UPDATE;
        }
    }

    private void sharePhoto() {
        // The bitmap comes from the share fragment's current content and is wrapped as the only
        // photo of the content.
        Bitmap bitmap = shareFragment.getShareBitmap();
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        ArrayList<SharePhoto> photos = new ArrayList<SharePhoto>();
        photos.add(photo);

        SharePhotoContent content = new SharePhotoContent.Builder().setPhotos(photos).build();

        // Uses the same order as the link share: dialog first, then ShareApi. Without permission,
        // the action is stored and a login asking for publish_actions is started. That login's
        // result returns through onActivityResult, and the profile change then resumes POST_PHOTO.
        if (canSharePhoto) {
            shareDialog.show(content);
        } else if (hasPublishPermission()) {
            ShareApi.share(content, shareCallback);
        } else {
            pendingAction = PendingAction.POST_PHOTO;
            LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
        }
    }

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // The result is false both when no one is logged in and when the token lacks
        // publish_actions.
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    /**
     * Only visibility changes. All three fragments stay added, so each one keeps its views and
     * list state across tab switches.
     */
    void switchFragment(BaseFragment targetFragment, BaseFragment preFragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(targetFragment);
        transaction.hide(preFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        try {
            // The binding is released whether or not the service is connected. unbindService
            // throws IllegalArgumentException for a connection that is not bound (onCreate
            // returned before binding), so the exception is caught.
            unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (profileTracker != null)
            profileTracker.stopTracking();
        unregisterReceivers();

        super.onDestroy();
    }

    private void unregisterReceivers() {
        if (receiver != null) {
            // The field is reset to null so that a second call does nothing and registerReceivers
            // could register again.
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Registered without a scheduler, so onReceive runs on the main thread. It still passes its
     * work through the handler, so every result goes through handleMessage.
     */
    class ShareEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            Bundle data = intent.getExtras();
            // obtainMessage takes a pooled message that already targets handler and has what set
            // to 0.
            Message msg = handler.obtainMessage();
            switch (action) {
            case "com.quickgame.android.sdk.FB_ACT_INIT":
                msg.what = 1;
                break;
            case "com.quickgame.android.sdk.FB_LIKE_EVENT":
                msg.what = 2;
                break;
            case "com.quickgame.android.sdk.FB_INVITE_EVENT":
                msg.what = 3;
                break;
            case "com.quickgame.android.sdk.FB_SHARE_EVENT":
                msg.what = 4;
                break;
            case "com.quickgame.android.sdk.FB_USER_CLAIM_EVENT":
                msg.what = 5;
                break;
            }
            // Only matched actions get arg1 and obj filled in. An unmatched action is still sent
            // with what 0, and handleMessage ignores it through its default case.
            if (msg.what != 0) {
                fillMessage(msg, data);
            }
            msg.sendToTarget();
        }
    }

    void fillMessage(final Message msg, Bundle data) {
        // getBoolean returns false when "result" is absent, so a missing flag counts as a failure
        // (arg1 0).
        if (data.getBoolean("result")) {
            msg.arg1 = 1;
        } else {
            msg.arg1 = 0;
        }
        msg.obj = data.getString("data");
    }

    private void loadGifts(JSONArray giftsJson) {
        // "123" resets and refills all three slots in a single pass.
        parseGifts(giftsJson, "123");
    }

    /**
     * types is a set of type digits, for example "1", "3" or "123". Only the slots whose digit is
     * in types are reset and refilled. gifts is always rebuilt from the whole array, with every
     * valid item of every type in it.
     */
    private void parseGifts(JSONArray giftsJson, String types) {
        // The whole gifts list is replaced on every call, even when types names a single slot.
        gifts = new ArrayList<GiftItem>();

        if (types.contains("1")) {
            likeGift = null;
        }
        if (types.contains("2")) {
            shareGift = null;
        }
        if (types.contains("3")) {
            inviteGift = null;
        }

        try {
            for (int i = 0; i < giftsJson.length(); i ++) {
                // optJSONObject returns null instead of throwing when an entry is missing or is
                // not an object.
                JSONObject json = giftsJson.optJSONObject(i);

                GiftItem item = new GiftItem(json);
                QGLog.d("FacebookShareActivity", item.toString());

                // Invalid items go neither into gifts nor into a slot, so list positions used by
                // findGift skip over them.
                if (item.isValid()) {
                    gifts.add(item);

                    // Only the first valid item of each type fills its slot. For types [1, 1, 3]
                    // with types "13", likeGift is item 0 and inviteGift is item 2.
                    if (types.contains(item.getType())) {
                        switch (item.getType()) {
                        case "1":
                            if (likeGift == null)
                                likeGift = item;
                            break;
                        case "2":
                            if (shareGift == null)
                                shareGift = item;
                            break;
                        case "3":
                            if (inviteGift == null)
                                inviteGift = item;
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refreshViews() {
        updateViews("123");
    }

    /**
     * Uses the same digit rules as parseGifts. The like and invite lists are cleared and refilled
     * only for digits in types. The share tab only takes shareGift's image.
     */
    private void updateViews(String types) {
        // The share tab has no list. Its image is set per item in the loop below.
        if (types.contains("1")) {
            likeFragment.clearGifts();
        }
        if (types.contains("3")) {
            inviteFragment.clearGifts();
        }

        for (GiftItem gift : gifts) {
            if (types.contains(gift.getType())) {
                switch (gift.getType()) {
                case "1":
                    likeFragment.addGift(gift);
                    break;
                case "2":
                    // The image comes from shareGift, the first valid share item, not from the
                    // loop's gift. With several share items, the same URL is set once for each of
                    // them.
                    shareFragment.setImageUrl(shareGift.getImageUrl());
                    break;
                case "3":
                    inviteFragment.addGift(gift);
                    break;
                }
            }
        }
    }

    private void refreshClaimState() {
        updateClaimButton();
    }

    /**
     * There are three outcomes. Claim status "1" shows the claim_next_time image. A completed
     * share shows claim_available and turns the button into a claim action. Anything else leaves
     * the image and listener unchanged.
     */
    private void updateClaimButton() {
        if (shareGift == null)
            return;

        QGLog.d("FacebookShareActivity", shareGift.getStateText());
        if ("1".equals(shareGift.getClaimStatus())) {
            Log.d("myfacebook", "下次再领");
            claimButton.setImageResource(DrawableIds.claim_next_time);
        } else {
            if (shareGift.isCompleted()) {
                Log.d("myfacebook", "正在领取");
                claimButton.setImageResource(DrawableIds.claim_available);
                // This listener replaces the share listener set in initCallbacks. Later calls do
                // not put the share listener back, even if the claim status changes.
                claimButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        shareService.claimGift(serverInfo, roleInfo, shareGift.getId(), "1");
                    }
                });
            } else {
                Log.d("myfacebook", "请先点击分享！");
            }

        }
    }

    @Override
    public void onLikeItemClick(View view, int position) {
        // Only the award button inside a like item is handled. position is the item's index among
        // type "1" gifts, which getLikeGift resolves.
        if (view.getId() == ViewIds.like_award_button) {
            // post like gift
            GiftItem gift = getLikeGift(position);
            QGLog.d("FacebookShareActivity", gift.getName());
            Log.d("FacebookShareActivity", "礼包：" + gift.getGiftFlag());
            // The checks run in order: gift flag, then available, then completed, then not yet
            // claimed. Only a gift that passes all four calls claimGift; each earlier failure
            // shows its own toast instead.
            if (gift.getGiftFlag().equals("0")) {
                Toast.makeText(FacebookShareActivity.this, StringIds.not_gift_like, Toast.LENGTH_SHORT).show();
                Log.e("FacebookShareActivity", "不是礼包的点赞");
            } else {
                if(gift.isAvailable()) {
                    if (gift.isCompleted()) {
                        if (gift.isClaimed())
                        {
                            Toast.makeText(this, StringIds.gift_already_claimed, Toast.LENGTH_SHORT).show();
                            QGLog.d("FacebookShareActivity", getString(StringIds.gift_already_claimed));
                        } else {
                            shareService.claimGift(serverInfo, roleInfo, gift.getId(), "1");
                        }
                    } else {
                        Toast.makeText(this, StringIds.like_not_completed, Toast.LENGTH_SHORT).show();
                        QGLog.d("FacebookShareActivity", getString(StringIds.like_not_completed));
                    }
                } else {
                    Toast.makeText(this, StringIds.gift_not_available, Toast.LENGTH_SHORT).show();
                    QGLog.d("FacebookShareActivity", getString(StringIds.gift_not_available));
                }
            }
        }
    }

    private void showLikeDialog(GiftItem gift) {
        // The gift link is used as the like object id, with the default object type.
        LikeContent content = new LikeContent.Builder()
                .setObjectId(gift.getLink())
                .setObjectType(LikeView.ObjectType.DEFAULT.toString())
                .build();
        LikeDialog dialog = new LikeDialog(this);
        dialog.registerCallback(callbackManager, new FacebookCallback<LikeDialog.Result>() {

            @Override
            public void onSuccess(LikeDialog.Result result) {
                // The result bundle's "object_is_liked" flag chooses between the like and unlike
                // toasts and is reported as "1" or "0".
                boolean isLike = result.getData().getBoolean("object_is_liked");
                QGLog.v("FacebookShareActivity", "Like Success: isLike = " + isLike);
                Toast.makeText(FacebookShareActivity.this, isLike ? StringIds.like_success : StringIds.unlike_success, Toast.LENGTH_SHORT).show();
                // 记录点赞
                shareService.reportLike(serverInfo, roleInfo, isLike ? "1" : "0", gift.getLink());
            }

            @Override
            public void onCancel() {
                QGLog.d("FacebookShareActivity", "Like onCancel");
                Toast.makeText(FacebookShareActivity.this, StringIds.like_cancel, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                QGLog.w("FacebookShareActivity", "Like onError: " + error);
                Toast.makeText(FacebookShareActivity.this, StringIds.like_error, Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show(content);
    }

    @Override
    public void onInviteItemClick(View view, final int position) {
        // getInviteGift returns null when position is beyond the number of type "3" gifts, and in
        // that case the click is ignored.
        final GiftItem gift = getInviteGift(position);
        if (gift == null)
            return;

        // The two id checks are separate ifs on the same clicked view. The invite button opens the
        // request dialog, and the award button claims the gift by its id.
        if (view.getId() == ViewIds.invite_button) {
            // 邀请
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showInviteDialog(gift);
                }
            });
        }
        if (view.getId() == ViewIds.invite_award_button) {
            // 领取
            QGLog.d("FacebookShareActivity", "hw_invite_iv_award");
            shareService.claimGift(serverInfo, roleInfo, gift.getId(), "1");
        }
    }

    private void showInviteDialog(GiftItem gift) {
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(gift.getInviteMessage())
                .build();
        GameRequestDialog requestDialog = new GameRequestDialog(this);
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {

            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                QGLog.v("FacebookShareActivity", "GameRequest Invite Success");
                Toast.makeText(FacebookShareActivity.this, StringIds.invite_success, Toast.LENGTH_SHORT).show();
                // 记录邀请的人数
                shareService.reportInvite(serverInfo, roleInfo, String.valueOf(result.getRequestRecipients().size()));
            }

            @Override
            public void onCancel() {
                QGLog.d("FacebookShareActivity", "GameRequest Invite Cancel");
                Toast.makeText(FacebookShareActivity.this, StringIds.invite_cancel, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                QGLog.w("FacebookShareActivity", "GameRequest Invite Error message = " + error.getMessage());
                Toast.makeText(FacebookShareActivity.this, StringIds.invite_error, Toast.LENGTH_SHORT).show();
            }
        });
        requestDialog.show(content);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here is the only way login, share, like and game request results reach their
        // registered FacebookCallbacks.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private GiftItem getLikeGift(int position) {
        return findGift("1", position);
    }

    private GiftItem getInviteGift(int position) {
        return findGift("3", position);
    }

    /**
     * Counts only gifts of the given type until the count equals position. For types [1, 3, 1, 3],
     * findGift("3", 1) skips index 1 with count 0, then returns index 3 at count 1. A position at
     * or beyond the number of matching gifts returns null.
     */
    private GiftItem findGift(String type, int position) {
        int count = 0;
        for (GiftItem gift : gifts) {
            if (gift.getType().equals(type)) {
                if (count == position) {
                    return gift;
                }
                count++;
            }
        }
        return null;
    }

    /**
     * Loads the class named by SdkConfig.lifecycleClassName, creates a fresh instance with its
     * no-argument constructor on every call, and calls the named no-argument method on it. Any
     * reflection failure is printed and otherwise ignored.
     */
    private void invokeNoArgMethod(String methodName) {
        try {
            Log.d("FacebookShareActivity", "invokeMethod" + SdkConfig.lifecycleClassName);
            Class<?> refClass = Class.forName(SdkConfig.lifecycleClassName);
            Log.d("FacebookShareActivity", "invokeMethod 1111111111 refClass="+refClass.getName());
            Object refObj = refClass.newInstance();
            Log.d("FacebookShareActivity", "invokeMethod 222222222");
            // getDeclaredMethod only finds methods declared on that exact class, not inherited
            // ones. setAccessible lets a private method be called.
            Method method = refClass.getDeclaredMethod(methodName);
            Log.d("FacebookShareActivity", "invokeMethod 33333333 method.getName : "+method.getName());
            method.setAccessible(true);
            Log.d("FacebookShareActivity", "invokeMethod 444444444");
            method.invoke(refObj);
            Log.d("FacebookShareActivity", "invokeMethod 555555555");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the method name case-insensitively, invokes the first match with value and stops.
     * Nothing is called when no name matches.
     */
    private void invokeBooleanMethod(String methodName, Boolean value) {
        // Follows the same loading steps as invokeNoArgMethod. Because a new instance is made on
        // every call, no instance state carries over between focus changes.
        try {
            Log.d("FacebookShareActivity", "invokeMethodDC" + SdkConfig.lifecycleClassName);
            Class<?> refClass = Class.forName(SdkConfig.lifecycleClassName);
            Log.d("FacebookShareActivity", "invokeMethodDC 1111111111 refClass="+refClass.getName());
            Object refObj = refClass.newInstance();
            Log.d("FacebookShareActivity", "invokeMethodDC 222222222");
            Method[] methods = refClass.getDeclaredMethods();
            Log.d("FacebookShareActivity", "invokeMethodDC getDeclaredMethods");
            for (int i = 0; i < methods.length; i++) {
                Log.d("FacebookShareActivity", " " + methods[i].getName() + "(");
                if (methodName.equalsIgnoreCase(methods[i].getName()))
                {
                    methods[i].setAccessible(true);
                    Log.d("FacebookShareActivity", "invokeMethodDC 444444444");
                    // The boolean is passed as the only argument. A matching name with a different
                    // parameter list makes invoke throw, and the catch below swallows that.
                    methods[i].invoke(refObj, value);
                    Log.d("FacebookShareActivity", "invokeMethodDC 555555555");
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * By now the tab bar has its saved tab back, so currentFragment and the buttons follow it.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate and onStart, which is where the restored-fragment branch left
        // currentFragment unset.
        currentFragment = fragments[tabBar.getCurrentItemPosition()];
        updateTabVisibility(tabBar.getCurrentItemPosition());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume event by reflection each time the activity comes to the foreground.
        invokeNoArgMethod("myOnResume");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d("FacebookShareActivity", "onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
        // The focus flag is forwarded after the superclass call, through a name matched regardless
        // of case.
        invokeBooleanMethod("myOnWindowFocusChanged",hasFocus);
    }
}
