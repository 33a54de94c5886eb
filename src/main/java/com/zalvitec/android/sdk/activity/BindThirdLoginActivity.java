/*
 * Runs a short-lived screen that links a third-party sign-in to the current game account, or
 * removes one, and then closes itself. onCreate binds to QuickGameSdkService and registers a
 * receiver. When the service connects, the intent extras "type" ("bind" or "unbind") and
 * "openType" (a provider code such as "6" or "17") pick a flow, after checks against the account's
 * cached QGUserBindInfo. Each flow builds a provider client whose callback passes the provider uid
 * to the service's binder. The outcome arrives as a THIRD_LOGIN_BIND or THIRD_LOGIN_UNBIND
 * broadcast, which is turned into a Handler message; handleMessage stores the returned bindings in
 * the shared user manager and finishes the activity.
 */
package com.zalvitec.android.sdk.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zalvitec.android.sdk.SdkConfig;
import com.rallevia.android.sdk.bean.QGUserBindInfo;
import com.zalvitec.android.sdk.res.Resources;
import com.zalvitec.android.sdk.service.QuickGameSdkHolder;
import com.zalvitec.android.sdk.service.QuickGameSdkService;
import com.zalvitec.android.sdk.service.binder.UserCenterBinder;
import com.zalvitec.android.sdk.thirdlogin.FacebookLogin;
import com.zalvitec.android.sdk.thirdlogin.GoogleAuthClient;
import com.zalvitec.android.sdk.thirdlogin.GoogleLogin;
import com.zalvitec.android.sdk.thirdlogin.LineLogin;
import com.zalvitec.android.sdk.thirdlogin.LogoutCallback;
import com.zalvitec.android.sdk.thirdlogin.NaverLogin;
import com.zalvitec.android.sdk.thirdlogin.TwitterManager;
import com.zalvitec.android.sdk.thirdlogin.VkLogin;
import com.rallevia.android.sdk.ui.dialog.LoadingDialog;

import org.json.JSONObject;

/**
 * Implements Handler.Callback, so handler delivers its messages to handleMessage. In each message,
 * what 1 carries a bind result and what 2 an unbind result, arg1 is 1 on success, and obj holds
 * the JSON string taken from the broadcast.
 */
public class BindThirdLoginActivity extends FragmentActivity implements Handler.Callback {

    /**
     * Built without a Looper argument, so it uses the looper of the thread that constructs the
     * activity. ThirdLoginReceiver posts through it, and each result is handled in handleMessage
     * instead of inside onReceive.
     */
    private Handler handler = new Handler(this);
    /**
     * Assigned in onServiceConnected before any bind or unbind flow starts, because flows are
     * launched only from that callback; reset to null when the service disconnects.
     */
    private UserCenterBinder userService = null;
    /**
     * Provider clients. Each is created fresh by its bind or unbind method and kept in a field so
     * that onActivityResult can forward sign-in results to it and a successful unbind can log it
     * out. Each stays null until its flow runs.
     */
    private FacebookLogin facebookLogin = null;
    private GoogleLogin googleLogin = null;
    private NaverLogin naverLogin = null;
    private TwitterManager twitterManager = null;
    private LineLogin lineLogin = null;
    private VkLogin vkLogin = null;
    private GoogleAuthClient playGameLogin = null;
    /**
     * Non-null only while registered; the null checks in registerResultReceiver and
     * unregisterResultReceiver keep it to one registration at a time.
     */
    private ThirdLoginReceiver receiver;

    /**
     * Replaced on every showLoading call, so hideLoading can only close the most recently shown
     * dialog.
     */
    private LoadingDialog progressDialog;
    /**
     * Set to true only in onServiceConnected and never reset. When true, a bind request finishes
     * at once, and an unbind request also finishes without showing any dialog.
     */
    private boolean isAlreadyBound = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Resources.LayoutIds.activity_bind_third_login);
        // Explicit intent to QuickGameSdkService carrying the user-center action. BIND_AUTO_CREATE
        // starts the service if it is not running, and all real work waits for onServiceConnected.
        Intent intent = new Intent(this, QuickGameSdkService.class);
        intent.setAction("com.quickgame.android.sdk.USER_CENTER_SERVICE");
        bindService(intent, userServiceConnection, Context.BIND_AUTO_CREATE);
        // ServiceConnection callbacks are delivered later on the main thread, after onCreate
        // returns, so the receiver is already registered before any bind or unbind request can be
        // sent.
        registerResultReceiver();

    }

    // 等待
    public void showLoading(String message) {
        // A new dialog is created on every call. A null or empty message is replaced by an empty
        // string (TextUtils.isEmpty treats both as empty) before it is passed as show's second
        // argument.
        progressDialog = LoadingDialog.newInstance();
        if (TextUtils.isEmpty(message))
            progressDialog.show(getSupportFragmentManager(),"");
        else
            progressDialog.show(getSupportFragmentManager(),message);
    }

    // 取消等待
    public void hideLoading() {
        // Returns quietly when nothing was shown yet or the dialog is already gone, so both result
        // branches can call this even when no loading dialog was opened.
        if (progressDialog == null) return;
        if (progressDialog.getDialog() == null || !progressDialog.getDialog().isShowing()) return;
        // dismissAllowingStateLoss lets the dismissal go through even when it runs after the
        // activity's state has been saved.
        progressDialog.dismissAllowingStateLoss();
    }

    private void registerResultReceiver () {
        // One receiver handles both result actions. RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from within this app.
        if (receiver == null) {
            receiver  = new ThirdLoginReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.quickgame.android.sdk.THIRD_LOGIN_BIND");
            intentFilter.addAction("com.quickgame.android.sdk.THIRD_LOGIN_UNBIND");
            ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Copies the broadcast extras into the message. arg1 becomes 1 when the boolean extra "result"
     * is true, and 0 otherwise, including when the key is absent, because getBoolean defaults to
     * false.
     */
    private void setMessageResult(Message message, Bundle result) {
        if (result.getBoolean("result")) {
            message.arg1 = 1;
        } else {
            message.arg1 = 0;
        }
        // Whatever string is stored here is parsed as JSON by handleMessage. A missing "data"
        // extra leaves obj null, so parsing fails and the failure path is taken.
        message.obj = result.getString("data");
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: //绑定
                // Closes the loading dialog opened by the provider callback before either branch
                // runs, whether the result is a success or a failure.
                hideLoading();
                if (msg.arg1 == 1) {
                    try {
                        // Expected success shape: {"userData":{"bindInfo":{...}}}. The bind info
                        // is rebuilt from it, stored in the shared user manager, and the
                        // bind-info-updated flag is set to true.
                        JSONObject jo = new JSONObject((String) msg.obj);
                        JSONObject joUserInfo = jo.optJSONObject("userData");
                        JSONObject joUserBind = joUserInfo.optJSONObject("bindInfo");
                        QGUserBindInfo bindInfo = QGUserBindInfo.generateFromJson(joUserBind);
                        QuickGameSdkHolder.getInstance().getUserManager().setBindInfo(bindInfo);
                        QuickGameSdkHolder.getInstance().getUserManager().setBindInfoUpdated(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        Log.d("BindThirdLoginActivity", "bind completed");
                        finish();
                    }
                } else {
                    // error id 40047 is shown in a dialog that closes the activity when dismissed
                    boolean showBindError = false;
                    // If obj cannot be parsed, showBindError stays false. optInt returns 0 when
                    // "id" is absent, so only a matching id defers finish() to the dialog's
                    // dismissal.
                    try {
                        JSONObject jo = new JSONObject((String) msg.obj);
                        showBindError = jo.optInt("id", 0) == 40047;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // This finishes the activity for every failure except the one answered by
                        // the dialog below.
                        if (!showBindError) {
                            finish();
                        }
                    }
                    if (showBindError) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(Resources.StringIds.dialog_title);
                        // The conflict message uses the same openType codes that dispatched the
                        // bind in onServiceConnected. Any code not listed here, for example "17",
                        // gets play_game_bind_conflict.
                        Intent intent = getIntent();
                        String openType = intent.getStringExtra("openType");
                        if (openType.equals("6")) {
                            builder.setMessage(Resources.StringIds.facebook_bind_conflict);
                        } else if (openType.equals("8")) {
                            builder.setMessage(Resources.StringIds.google_bind_conflict);
                        } else if (openType.equals("9")) {
                            builder.setMessage(Resources.StringIds.naver_bind_conflict);
                        } else if (openType.equals("10")) {
                            builder.setMessage(Resources.StringIds.twitter_bind_conflict);
                        } else if (openType.equals("11")) {
                            builder.setMessage(Resources.StringIds.line_bind_conflict);
                        } else if (openType.equals("14")) {
                            builder.setMessage(Resources.StringIds.vk_bind_conflict);
                        } else {
                            builder.setMessage(Resources.StringIds.play_game_bind_conflict);
                        }
                        // OK has no click listener of its own. Pressing it dismisses the dialog,
                        // which triggers the dismiss listener and finish().
                        builder.setPositiveButton(Resources.StringIds.ok, null);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });
                        // Outside touches do not close the dialog, so it ends only through OK or
                        // back; both reach the dismiss listener.
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                    }
                }
                break;

            case 2: //解绑
                hideLoading();
                if (msg.arg1 == 1) {
                    try {
                        // A successful unbind returns the same JSON shape as a bind, and the
                        // refreshed userData.bindInfo replaces the cached bindings.
                        JSONObject jo = new JSONObject((String) msg.obj);
                        JSONObject joUserInfo = jo.optJSONObject("userData");
                        JSONObject joUserBind = joUserInfo.optJSONObject("bindInfo");
                        QGUserBindInfo bindInfo = QGUserBindInfo.generateFromJson(joUserBind);
                        QuickGameSdkHolder.getInstance().getUserManager().setBindInfo(bindInfo);
                        QuickGameSdkHolder.getInstance().getUserManager().setBindInfoUpdated(true);
                        // Every provider client this activity has created is logged out once the
                        // new bindings are stored. Nothing in this branch calls finish(); the
                        // unbind callbacks' onLogout handlers are the ones that call it.
                        if (googleLogin != null) googleLogin.logout();
                        if (facebookLogin != null) facebookLogin.logout();
                        if (twitterManager != null) twitterManager.logout();
                        if (lineLogin != null) lineLogin.logout();
                        if (naverLogin != null) naverLogin.logout(BindThirdLoginActivity.this );
                        if (vkLogin != null) vkLogin.logout();
                        if (playGameLogin != null) playGameLogin.logout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        Log.d("BindThirdLoginActivity", "unbind completed");
                    }
                } else {
                    try {
                        JSONObject jo = new JSONObject((String) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // On an unbind failure the activity closes here whether or not the data
                        // parsed.
                        finish();
                    }
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // onCreate always binds, so the binding is released whether or not the service is
        // connected now.
        unbindService(userServiceConnection);
        // The receiver is removed after the service is unbound. The helper's null check makes this
        // a no-op when no receiver is registered.
        unregisterResultReceiver();
        super.onDestroy();
    }

    private void unregisterResultReceiver () {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Turns each result broadcast into a handler message: THIRD_LOGIN_BIND becomes what 1 and
     * THIRD_LOGIN_UNBIND becomes what 2.
     */
    private class ThirdLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast without an action is dropped before any message is obtained.
            if (TextUtils.isEmpty(action)) return;
            Bundle result = intent.getExtras();
            // obtainMessage returns a message with what 0 and this activity's handler as target.
            // An unmatched action leaves what at 0 and skips setMessageResult; the message is
            // still sent, but handleMessage ignores it.
            Message message = handler.obtainMessage();
            if ("com.quickgame.android.sdk.THIRD_LOGIN_BIND".equals(action)) {
                message.what = 1;
            }
            if ("com.quickgame.android.sdk.THIRD_LOGIN_UNBIND".equals(action)) {
                message.what = 2;
            }
            if (message.what != 0) setMessageResult(message, result);
            message.sendToTarget();
        }
    }

    /**
     * Starts the requested flow once the service binder arrives. This is the only place where
     * flows begin.
     */
    ServiceConnection userServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the service to return a UserCenterBinder for this bind intent.
            userService = (UserCenterBinder) service;

            Intent intent = getIntent();
            // The cached bindings are read once here, and every check below, including the ones in
            // the confirm listener, uses these values.
            QGUserBindInfo userBindInfo = QuickGameSdkHolder.getInstance().getUserManager().getBindInfo();
            // type selects bind or unbind and openType selects the provider; both come from the
            // intent that started this activity.
            String type = intent.getStringExtra("type");
            String openType = intent.getStringExtra("openType");

            // when enabled, an account with any third-party binding is treated as already bound
            if (SdkConfig.singleBindOnly) {
                // A null bindInfo leaves isAlreadyBound false. Email is logged but not part of the
                // check, so an account bound only by email is not treated as already bound and may
                // still bind a provider.
                if (userBindInfo != null) {
                    boolean isBindEmail = userBindInfo.isBindEmail();
                    boolean isBindGoogle = userBindInfo.isBindGoogle();
                    boolean isBindFacebook = userBindInfo.isBindFacebook();
                    boolean isBindNaver = userBindInfo.isBindNaver();
                    boolean isBindTwitter = userBindInfo.isBindTwitter();
                    boolean isBindLine = userBindInfo.isBindLine();
                    boolean isBindVk = userBindInfo.isBindVk();
                    boolean isBindPlayGame = userBindInfo.isBindPlay();

                    Log.d("BindThirdLoginActivity", "***********");
                    Log.d("BindThirdLoginActivity", "isBindEmail:" + isBindEmail);
                    Log.d("BindThirdLoginActivity", "isBindGoogle:" + isBindGoogle);
                    Log.d("BindThirdLoginActivity", "isBindFB:" + isBindFacebook);
                    Log.d("BindThirdLoginActivity", "isBindNaver:" + isBindNaver);
                    Log.d("BindThirdLoginActivity", "isBindTwitter:" + isBindTwitter);
                    Log.d("BindThirdLoginActivity", "isBindLine:" + isBindLine);
                    Log.d("BindThirdLoginActivity", "isBindVk:" + isBindVk);
                    Log.d("BindThirdLoginActivity", "isBindPlayGame:" + isBindPlayGame);
                    Log.d("BindThirdLoginActivity", "***********");

                    if (isBindGoogle ||
                            isBindFacebook ||
                            isBindNaver ||
                            isBindTwitter ||
                            isBindLine ||
                            isBindVk ||
                            isBindPlayGame) {
                        isAlreadyBound = true;
                    }
                }
            }

            // Bind dispatch: "6" Facebook, "8" Google, "9" Naver, "10" Twitter, "11" Line, "14" VK
            // and "17" Play Games, as shown by the methods called. Any other code calls nothing.
            if ("bind".equals(type)) {

                if (!isAlreadyBound) {
                    if (openType.equals("6")) {
                        bindFacebook();
                    } else if (openType.equals("8")) {
                        bindGoogle();
                    } else if (openType.equals("9")) {
                        bindNaver();
                    } else if (openType.equals("10")) {
                        bindTwitter();
                    } else if (openType.equals("11")) {
                        bindLine();
                    } else if (openType.equals("14")) {
                        bindVk();
                    } else if (openType.equals("17")) {
                        bindPlayGame();
                    }
                } else {
                    // Finishes without contacting any provider. The log line still runs afterwards
                    // because finish() only schedules the close.
                    finish();
                    Log.d("BindThirdLoginActivity", "this account is bind already");
                }

            } else if ("unbind".equals(type)) {

                // With singleBindOnly on and any provider bound, isAlreadyBound is true, and the
                // request ends in the final else below without any dialog.
                if (!isAlreadyBound) {
                    Log.d("BindThirdLoginActivity", "unbind");
                    if (userBindInfo != null) {
                        // These locals and openType are effectively final, so the confirm listener
                        // below captures them and tests the values from connection time when the
                        // user presses confirm.
                        boolean isBindEmail = userBindInfo.isBindEmail();
                        boolean isBindGoogle = userBindInfo.isBindGoogle();
                        boolean isBindFacebook = userBindInfo.isBindFacebook();
                        boolean isBindNaver = userBindInfo.isBindNaver();
                        boolean isBindTwitter = userBindInfo.isBindTwitter();
                        boolean isBindLine = userBindInfo.isBindLine();
                        boolean isBindVk = userBindInfo.isBindVk();
                        boolean isBindPlayGame = userBindInfo.isBindPlay();

                        Log.d("BindThirdLoginActivity", "***********");
                        Log.d("BindThirdLoginActivity", "isBindEmail:" + isBindEmail);
                        Log.d("BindThirdLoginActivity", "isBindGoogle:" + isBindGoogle);
                        Log.d("BindThirdLoginActivity", "isBindFB:" + isBindFacebook);
                        Log.d("BindThirdLoginActivity", "isBindNaver:" + isBindNaver);
                        Log.d("BindThirdLoginActivity", "isBindTwitter:" + isBindTwitter);
                        Log.d("BindThirdLoginActivity", "isBindLine:" + isBindLine);
                        Log.d("BindThirdLoginActivity", "isBindVk:" + isBindVk);
                        Log.d("BindThirdLoginActivity", "isBindPlayGame:" + isBindPlayGame);
                        Log.d("BindThirdLoginActivity", "***********");

                        // No binding of any kind, email included, leaves nothing to remove. The
                        // not-allowed dialog is shown, and dismissing it closes the activity.
                        if (!isBindEmail &&
                                !isBindGoogle &&
                                !isBindFacebook &&
                                !isBindNaver &&
                                !isBindTwitter &&
                                !isBindLine  &&
                                !isBindVk &&
                                !isBindPlayGame) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(BindThirdLoginActivity.this);
                            builder.setTitle(Resources.StringIds.dialog_title);
                            builder.setMessage(Resources.StringIds.unbind_not_allowed);
                            builder.setPositiveButton(Resources.StringIds.ok, null);
                            AlertDialog alertDialog = builder.create();
                            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            });
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();

                        } else {

                            // At least one binding exists, so the user is asked to confirm first;
                            // the per-provider check happens only on confirm.
                            AlertDialog.Builder builder = new AlertDialog.Builder(BindThirdLoginActivity.this);
                            builder.setTitle(Resources.StringIds.dialog_title);
                            builder.setMessage(Resources.StringIds.unbind_confirm_message);
                            builder.setPositiveButton(Resources.StringIds.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // unbinding is refused when no other binding would remain
                                    if (openType.equals("8")) {

                                        // Each branch leaves its own provider out of the test.
                                        // Example: with Google and email bound and openType "8",
                                        // isBindEmail is true, so unbindGoogle runs. With only
                                        // Google bound, every remaining flag is false, and the
                                        // not-allowed dialog appears instead.
                                        if (!isBindFacebook &&
                                                !isBindEmail &&
                                                !isBindNaver &&
                                                !isBindTwitter &&
                                                !isBindLine &&
                                                !isBindVk &&
                                                !isBindPlayGame) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(BindThirdLoginActivity.this);
                                            builder.setTitle(Resources.StringIds.dialog_title);
                                            builder.setMessage(Resources.StringIds.unbind_not_allowed);
                                            builder.setPositiveButton(Resources.StringIds.ok, null);
                                            AlertDialog alertDialog = builder.create();
                                            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    finish();
                                                }
                                            });
                                            alertDialog.setCanceledOnTouchOutside(false);
                                            alertDialog.show();
                                        } else {
                                            // The unbind flow signs in with the provider again,
                                            // and the uid from that sign-in is what the service is
                                            // asked to unlink.
                                            unbindGoogle();
                                        }
                                    } else if (openType.equals("6")) {

                                        if (!isBindEmail &&
                                                !isBindGoogle &&
                                                !isBindNaver &&
                                                !isBindTwitter &&
                                                !isBindLine &&
                                                !isBindVk &&
                                                !isBindPlayGame) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(BindThirdLoginActivity.this);
                                            builder.setTitle(Resources.StringIds.dialog_title);
                                            builder.setMessage(Resources.StringIds.unbind_not_allowed);
                                            builder.setPositiveButton(Resources.StringIds.ok, null);
                                            AlertDialog alertDialog = builder.create();
                                            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    finish();
                                                }
                                            });
                                            alertDialog.setCanceledOnTouchOutside(false);
                                            alertDialog.show();
                                        } else {
                                            unbindFacebook();
                                        }
                                    } else if (openType.equals("9")) {

                                        if (!isBindEmail &&
                                                !isBindGoogle &&
                                                !isBindFacebook &&
                                                !isBindTwitter &&
                                                !isBindLine &&
                                                !isBindVk &&
                                                !isBindPlayGame) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(BindThirdLoginActivity.this);
                                            builder.setTitle(Resources.StringIds.dialog_title);
                                            builder.setMessage(Resources.StringIds.unbind_not_allowed);
                                            builder.setPositiveButton(Resources.StringIds.ok, null);
                                            AlertDialog alertDialog = builder.create();
                                            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    finish();
                                                }
                                            });
                                            alertDialog.setCanceledOnTouchOutside(false);
                                            alertDialog.show();
                                        } else {
                                            unbindNaver();
                                        }
                                    } else if (openType.equals("10")) {

                                        if (!isBindEmail &&
                                                !isBindGoogle &&
                                                !isBindFacebook &&
                                                !isBindNaver &&
                                                !isBindLine &&
                                                !isBindVk &&
                                                !isBindPlayGame) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(BindThirdLoginActivity.this);
                                            builder.setTitle(Resources.StringIds.dialog_title);
                                            builder.setMessage(Resources.StringIds.unbind_not_allowed);
                                            builder.setPositiveButton(Resources.StringIds.ok, null);
                                            AlertDialog alertDialog = builder.create();
                                            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    finish();
                                                }
                                            });
                                            alertDialog.setCanceledOnTouchOutside(false);
                                            alertDialog.show();
                                        } else {
                                            unbindTwitter();
                                        }
                                    } else if (openType.equals("11")) {

                                        if (!isBindEmail &&
                                                !isBindGoogle &&
                                                !isBindFacebook &&
                                                !isBindNaver &&
                                                !isBindTwitter &&
                                                !isBindVk &&
                                                !isBindPlayGame) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(BindThirdLoginActivity.this);
                                            builder.setTitle(Resources.StringIds.dialog_title);
                                            builder.setMessage(Resources.StringIds.unbind_not_allowed);
                                            builder.setPositiveButton(Resources.StringIds.ok, null);
                                            AlertDialog alertDialog = builder.create();
                                            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    finish();
                                                }
                                            });
                                            alertDialog.setCanceledOnTouchOutside(false);
                                            alertDialog.show();
                                        } else {
                                            unbindLine();
                                        }
                                    } else if (openType.equals("14")) {

                                        if (!isBindEmail &&
                                                !isBindGoogle &&
                                                !isBindFacebook &&
                                                !isBindNaver &&
                                                !isBindTwitter &&
                                                !isBindLine &&
                                                !isBindPlayGame) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(BindThirdLoginActivity.this);
                                            builder.setTitle(Resources.StringIds.dialog_title);
                                            builder.setMessage(Resources.StringIds.unbind_not_allowed);
                                            builder.setPositiveButton(Resources.StringIds.ok, null);
                                            AlertDialog alertDialog = builder.create();
                                            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    finish();
                                                }
                                            });
                                            alertDialog.setCanceledOnTouchOutside(false);
                                            alertDialog.show();
                                        } else {
                                            unbindVk();
                                        }
                                    } else if (openType.equals("17")) {
                                        if (!isBindEmail &&
                                                !isBindGoogle &&
                                                !isBindFacebook &&
                                                !isBindNaver &&
                                                !isBindTwitter &&
                                                !isBindLine &&
                                                !isBindVk) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(BindThirdLoginActivity.this);
                                            builder.setTitle(Resources.StringIds.dialog_title);
                                            builder.setMessage(Resources.StringIds.unbind_not_allowed);
                                            builder.setPositiveButton(Resources.StringIds.ok, null);
                                            AlertDialog alertDialog = builder.create();
                                            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    finish();
                                                }
                                            });
                                            alertDialog.setCanceledOnTouchOutside(false);
                                            alertDialog.show();
                                        } else {
                                            unbindPlayGame();
                                        }
                                    }
                                }
                            });
                            // Cancel closes the activity. This dialog has no dismiss listener:
                            // pressing confirm also dismisses it, and a finish() on dismissal
                            // would end the activity before the provider sign-in could report
                            // back.
                            builder.setNegativeButton(Resources.StringIds.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        }
                    } else {
                        // The unbind checks need the cached bindings; without them the activity
                        // just closes.
                        finish();
                        Log.d("BindThirdLoginActivity", "bindInfo is null");
                    }
                } else {
                    // With singleBindOnly on and a provider already bound, unbind is not offered
                    // and the activity closes.
                    finish();
                }
            } else {
                // Any other type, including a missing extra (since "bind".equals(null) is false),
                // closes the activity.
                finish();
                Log.d("BindThirdLoginActivity", "no this function");
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the binder reference is cleared; onDestroy still calls unbindService.
            userService = null;
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each non-null provider client receives the same request code, result code and data.
        // naverLogin is not forwarded to.
        super.onActivityResult(requestCode, resultCode, data);
        if (facebookLogin != null) facebookLogin.onActivityResult(requestCode, resultCode, data);
        if (googleLogin != null) googleLogin.onActivityResult(requestCode, resultCode, data);
        if (twitterManager != null) twitterManager.onActivityResult(requestCode, resultCode, data);
        if (vkLogin != null) vkLogin.onActivityResult(requestCode, resultCode, data);
        if (lineLogin != null) lineLogin.onActivityResult(requestCode, resultCode, data);
        if (playGameLogin != null) playGameLogin.onActivityResult(requestCode,resultCode,data);

    }

    private void unbindFacebook() {
        // Runs a Facebook sign-in only to learn the uid of the account to unlink. On success the
        // loading dialog appears and the uid is sent with the fixed code "6". onFailed, onCancel
        // and onLogout all close the activity.
        Log.d("BindThirdLoginActivity", "unbindFacebook");
        // Assigned to the field before login, so onActivityResult can forward the sign-in result
        // to this client.
        facebookLogin = new FacebookLogin();
        facebookLogin.setCallback(new LogoutCallback() {

            @Override
            public void onSuccess(String uid, String openType, String nickname, String pictureUrl, String accessToken) {
                showLoading(getString(Resources.StringIds.loading));
                // The fixed code matches the openType that routed here from the confirm dialog. An
                // unbind sends only uid and code, with no token, nickname or picture.
                userService.unbindThirdAccount(uid, "6");
            }

            @Override
            public void onFailed(String msg) {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onLogout() {
                finish();
            }

        });
        facebookLogin.login(this);

    }

    private void bindFacebook() {
        // Signs in with Facebook and sends the uid, the openType reported by the callback, the
        // token, the nickname and the picture URL to the service to link them. The request goes
        // out before the loading dialog appears, and its result arrives later as a
        // THIRD_LOGIN_BIND broadcast.
        facebookLogin = new FacebookLogin();
        facebookLogin.setCallback(new LogoutCallback() {

            @Override
            public void onSuccess(String uid, String openType, String nickname, String pictureUrl, String accessToken) {
                userService.bindThirdAccount(uid, openType, accessToken, nickname, pictureUrl);
                showLoading(getString(Resources.StringIds.loading));
            }

            @Override
            public void onFailed(String msg) {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }

            // Empty here, unlike every other callback in this file, all of which call finish().
            @Override
            public void onLogout() {
            }

        });
        facebookLogin.login(this);

    }

    private void unbindGoogle() {
        // Uses authorize rather than login to obtain the uid to unlink, then sends it with code
        // "8". The client is set up through init with this activity and the callback.
        Log.d("BindThirdLoginActivity", "unbindGoogle");
        googleLogin = new GoogleLogin();
        googleLogin.init(this, new LogoutCallback() {

            @Override
            public void onSuccess(String uid, String openType, String nickname, String pictureUrl, String accessToken) {
                showLoading(getString(Resources.StringIds.loading));
                userService.unbindThirdAccount(uid, "8");
            }

            @Override
            public void onFailed(String msg) {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onLogout() {
                finish();
            }

        });
        googleLogin.authorize(this);

    }

    private void bindGoogle() {
        // Same sequence as bindFacebook: init registers the callback, login starts the sign-in,
        // and onActivityResult forwards results through googleLogin.
        Log.d("BindThirdLoginActivity", "bindGoogle");
        googleLogin = new GoogleLogin();
        googleLogin.init(this, new LogoutCallback() {

            @Override
            public void onSuccess(String uid, String openType, String nickname, String pictureUrl, String accessToken) {
                userService.bindThirdAccount(uid, openType, accessToken, nickname, pictureUrl);
                showLoading(getString(Resources.StringIds.loading));
            }

            @Override
            public void onFailed(String msg) {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onLogout() {
                finish();
            }

        });
        googleLogin.login(this);
    }

    //解绑 Google Play Game
    private void unbindPlayGame() {
        // GoogleAuthClient receives the activity in its constructor, so authorize takes no
        // argument here. On success the uid is sent with code "17".
        Log.d("BindThirdLoginActivity", "unbindPlayGame");
        playGameLogin = new GoogleAuthClient(this);
        playGameLogin.setCallback(new LogoutCallback() {
            @Override
            public void onSuccess(String uid, String openType, String nickname, String pictureUrl, String accessToken) {
                showLoading(getString(Resources.StringIds.loading));
                userService.unbindThirdAccount(uid,"17");
            }

            @Override
            public void onFailed(String msg) {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onLogout() {
                finish();
            }
        });
        playGameLogin.authorize();
    }

    //绑定 Google Play Game
    private void bindPlayGame() {
        // Like unbindPlayGame but calls login, and on success passes the callback's own openType
        // and profile data to bindThirdAccount.
        Log.d("BindThirdLoginActivity", "bindPlayGame");
        playGameLogin = new GoogleAuthClient(this);
        playGameLogin.setCallback(new LogoutCallback() {
            @Override
            public void onSuccess(String uid, String openType, String nickname, String pictureUrl, String accessToken) {
                userService.bindThirdAccount(uid,openType,accessToken,nickname,pictureUrl);
                showLoading(getString(Resources.StringIds.loading));
            }

            @Override
            public void onFailed(String msg) {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onLogout() {
                finish();
            }
        });
        playGameLogin.login();
    }

    private void bindNaver() {
        // Naver sign-in results are not forwarded by onActivityResult; this client receives the
        // activity through init and login.
        Log.d("BindThirdLoginActivity", "bindNaver");
        naverLogin = new NaverLogin();
        naverLogin.init(this, new LogoutCallback() {

            @Override
            public void onSuccess(String uid, String openType, String nickname, String pictureUrl, String accessToken) {
                userService.bindThirdAccount(uid, openType, accessToken, nickname, pictureUrl);
                showLoading(getString(Resources.StringIds.loading));
            }

            @Override
            public void onFailed(String msg) {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onLogout() {
                finish();
            }

        });
        naverLogin.login(this);

    }

    private void unbindNaver() {
        // Unlinking runs a full Naver login to learn the uid, then sends it with code "9".
        Log.d("BindThirdLoginActivity", "unbindNaver");
        naverLogin = new NaverLogin();
        naverLogin.init(this, new LogoutCallback() {

            @Override
            public void onSuccess(String uid, String openType, String nickname, String pictureUrl, String accessToken) {
                showLoading(getString(Resources.StringIds.loading));
                userService.unbindThirdAccount(uid, "9");
            }

            @Override
            public void onFailed(String msg) {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onLogout() {
                finish();
            }

        });
        naverLogin.login(this);

    }

    private void bindTwitter() {
        // Twitter client initialised with this activity and the callback; its results come back
        // through onActivityResult to twitterManager.
        Log.d("BindThirdLoginActivity", "bindTwitter");
        twitterManager = new TwitterManager();
        twitterManager.init(this, new LogoutCallback() {

            @Override
            public void onSuccess(String uid, String openType, String nickname, String pictureUrl, String accessToken) {
                userService.bindThirdAccount(uid, openType, accessToken, nickname, pictureUrl);
                showLoading(getString(Resources.StringIds.loading));
            }

            @Override
            public void onFailed(String msg) {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onLogout() {
                finish();
            }

        });
        twitterManager.login(this);

    }

    private void unbindTwitter() {
        // Same setup as bindTwitter, but on success sends the uid with code "10" instead of
        // linking.
        Log.d("BindThirdLoginActivity", "onBindTwitter");
        twitterManager = new TwitterManager();
        twitterManager.init(this, new LogoutCallback() {

            @Override
            public void onSuccess(String uid, String openType, String nickname, String pictureUrl, String accessToken) {
                showLoading(getString(Resources.StringIds.loading));
                userService.unbindThirdAccount(uid, "10");
            }

            @Override
            public void onFailed(String msg) {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onLogout() {
                finish();
            }

        });
        twitterManager.login(this);

    }

    private void bindLine() {
        // Here the loading dialog is shown before the bind request is sent, the reverse of the
        // Facebook, Google, Play Games, Naver and Twitter binds.
        Log.d("BindThirdLoginActivity", "bindLine");
        lineLogin = new LineLogin();
        lineLogin.init(this, new LogoutCallback() {

            @Override
            public void onSuccess(String uid, String openType, String nickname, String pictureUrl, String accessToken) {
                showLoading(getString(Resources.StringIds.loading));
                userService.bindThirdAccount(uid, openType, accessToken, nickname, pictureUrl);
            }

            @Override
            public void onFailed(String msg) {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onLogout() {
                finish();
            }

        });
        lineLogin.login(this);

    }

    private void unbindLine() {
        // Line sign-in supplies the uid to unlink, which is sent with code "11".
        Log.d("BindThirdLoginActivity", "unbindLine");
        lineLogin = new LineLogin();
        lineLogin.init(this, new LogoutCallback() {

            @Override
            public void onSuccess(String uid, String openType, String nickname, String pictureUrl, String accessToken) {
                showLoading(getString(Resources.StringIds.loading));
                userService.unbindThirdAccount(uid, "11");
            }

            @Override
            public void onFailed(String msg) {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onLogout() {
                finish();
            }

        });
        lineLogin.login(this);

    }

    private void bindVk() {
        // VK client; sign-in results reach it through onActivityResult, and success links the
        // account with the callback's data.
        Log.d("BindThirdLoginActivity", "bindVk");
        vkLogin = new VkLogin();
        vkLogin.init(this, new LogoutCallback() {

            @Override
            public void onSuccess(String uid, String openType, String nickname, String pictureUrl, String accessToken) {
                showLoading(getString(Resources.StringIds.loading));
                userService.bindThirdAccount(uid, openType, accessToken, nickname, pictureUrl);
            }

            @Override
            public void onFailed(String msg) {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onLogout() {
                finish();
            }

        });
        vkLogin.login(this);

    }

    private void unbindVk() {
        // VK sign-in supplies the uid to unlink, which is sent with code "14". Failure, cancel or
        // logout closes the activity.
        Log.d("BindThirdLoginActivity", "unbindVk");
        vkLogin = new VkLogin();
        vkLogin.init(this, new LogoutCallback() {

            @Override
            public void onSuccess(String uid, String openType, String nickname, String pictureUrl, String accessToken) {
                showLoading(getString(Resources.StringIds.loading));
                userService.unbindThirdAccount(uid, "14");
            }

            @Override
            public void onFailed(String msg) {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onLogout() {
                finish();
            }

        });
        vkLogin.login(this);

    }

}
