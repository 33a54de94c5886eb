/*
 * Central SDK service. Its onBind hands out one of several binders chosen by the bind intent's
 * action, and started intents trigger logout, floating-menu pages, result reports, and a
 * third-party login with the stored user. Blocking work goes through runAsync onto a cached thread
 * pool. A Handler on the service's thread handles message 7 (logout done) and message 3 (start
 * QGConnectionService with a URL). Login state is kept in QuickGameSdkHolder and SdkConfig; logout
 * clears the holder, and the handler then reports the logout through the SDK callback. The
 * broadcast helpers send results to receivers as intents.
 */
package com.zalvitec.android.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.zalvitec.analytics.adjust.AdjustEventTracker;
import com.zalvitec.android.sdk.SdkConfig;
import com.zalvitec.android.sdk.activity.HWAccountCenterActivity;
import com.zalvitec.android.sdk.activity.HWWebViewActivity;
import com.rallevia.android.sdk.bean.QGUserData;
import com.zalvitec.android.sdk.core.init.SdkBootstrap;
import com.zalvitec.android.sdk.facebook.events.FacebookEventTracker;
import com.zalvitec.android.sdk.model.LoginResult2;
import com.zalvitec.android.sdk.model.ModelFactory;
import com.zalvitec.android.sdk.model.SdkModel;
import com.zalvitec.android.sdk.net.RequestSender;
import com.zalvitec.android.sdk.net.ResponseParser;
import com.zalvitec.android.sdk.service.binder.AccountBinder;
import com.zalvitec.android.sdk.service.binder.CallbackNotifier;
import com.zalvitec.android.sdk.service.binder.FacebookShareBinder;
import com.zalvitec.android.sdk.service.binder.PaymentBinder;
import com.zalvitec.android.sdk.service.binder.SessionBinder;
import com.zalvitec.android.sdk.service.binder.UserCenterBinder;
import com.zalvitec.android.sdk.thirdlogin.FacebookLogin;
import com.zalvitec.android.sdk.thirdlogin.GoogleAuthClient;
import com.zalvitec.android.sdk.thirdlogin.GoogleLogin;
import com.zalvitec.android.sdk.thirdlogin.LineLogin;
import com.zalvitec.android.sdk.thirdlogin.LogoutCallback;
import com.zalvitec.android.sdk.thirdlogin.NaverLogin;
import com.zalvitec.android.sdk.thirdlogin.ThirdLoginHelper;
import com.zalvitec.android.sdk.thirdlogin.TwitterManager;
import com.zalvitec.android.sdk.thirdlogin.VkLogin;
import com.zalvitec.android.sdk.utils.DeviceUtils;
import com.rallevia.android.sdk.utils.log.QGLog;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class QuickGameSdkService extends Service implements Handler.Callback {

    /**
     * Built at the end of onCreate; getModel returns null before that point.
     */
    SdkModel model;
    /**
     * Cached pool: threads are created on demand and reused, so submitted tasks may run in
     * parallel with no ordering between them.
     */
    ExecutorService executor;
    UserCenterBinder userCenterBinder;
    AccountBinder accountBinder;
    SessionBinder sessionBinder;
    PaymentBinder paymentBinder;
    FacebookShareBinder facebookShareBinder;

    /**
     * Created when the service is constructed on the main thread, so it is tied to the main looper
     * and every message lands in handleMessage there.
     */
    Handler handler = new Handler(this);

    @Override
    public void onCreate() {
        super.onCreate();
        // the number of threads is not fixed, uses thread recycling technique.
        // Ensure that each pending request is processed as quickly as possible,
        // using threads if necessary.
        executor = Executors.newCachedThreadPool();
        SdkBootstrap.init(this);
        // initialize service instances
        userCenterBinder = new UserCenterBinder(this);
        accountBinder = new AccountBinder(this);
        sessionBinder = new SessionBinder(this);
        paymentBinder = new PaymentBinder(this);
        facebookShareBinder = new FacebookShareBinder(this);
        // initialize model
        model = ModelFactory.of(this).build();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Null when the system restarts the service after killing it, because the default return
        // value requests a sticky restart.
        if (intent != null) {
            String action = intent.getAction();
            if ("com.quickgame.android.ACTION_LOGOUT".equals(action)) {
                logout();
            }
            if ("float_first_page".equals(action)){
                Intent pageIntent = new Intent(QuickGameSdkService.this, HWAccountCenterActivity.class);
                // Starting an activity from a service context, which is not an activity, requires
                // NEW_TASK.
                pageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(pageIntent);
                SdkConfig.getInstance().setToken(SdkConfig.getInstance().getToken());
            }
            if ("float_second_page".equals(action)){

                Intent pageIntent = new Intent(QuickGameSdkService.this, HWWebViewActivity.class);
                pageIntent.putExtra("url",SdkConfig.url);
                pageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(pageIntent);
            }
            if ("float_thrid_page".equals(action)){
                // When no customer-service listener is registered, this menu action does nothing.
                if (SdkConfig.customerServiceListener != null) {
                    SdkConfig.customerServiceListener.onCustomerServiceClicked();
                }
            }
            if ("float_fourth_page".equals(action)){
                Log.d("quickgameservice", "第四页");
            }

            if ("com.quickgame.android.ACTION_DATA_DELIVER".equals(action)) {
                Bundle bundle = intent.getExtras();
                // Without a "data_deliver_type" extra, nothing is reported.
                if (bundle != null && bundle.containsKey("data_deliver_type")) {
                    int reportType = bundle.getInt("data_deliver_type");
                    reportResult(reportType);
                }
            }

            if ("ACTION_GET_HUA_WEI_TOKEN".equals(action)) {
                // Needs both a stored login result and its user data; otherwise the action is
                // silently ignored. The login is started with type "100".
                if (QuickGameSdkHolder.getInstance().getLoginResult() != null){
                    QGUserData userData = QuickGameSdkHolder.getInstance().getLoginResult().getUserData();
                    if (userData != null) {
                        startThirdLogin(userData.getUid(), userData.getUserName(), "100");
                    }
                }
            }

            if ("com.quickgame.android.ACTION_DESTORY".equals(action)) {
                // do nothing now.
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Unknown actions fall through to return null, so the bind yields no binder; the
        // ACCOUNT_SERVICE action matches its first branch.
        String action = intent.getAction();
        if ("com.quickgame.android.sdk.ACCOUNT_SERVICE".equals(action)) {
            return accountBinder;
        } else if ("com.quickgame.android.sdk.USER_CENTER_SERVICE".equals(action)) {
            return userCenterBinder;
        } else if ("com.quickgame.android.sdk.PAYMENT_SERVICE".equals(action)) {
            return paymentBinder;
        }
        else if ("com.quickgame.android.sdk.ACCOUNT_SERVICE".equals(action)) {
            return accountBinder;
        }
        else if ("com.quickgame.android.sdk.FACEBOOK_SHARE_SERVICE".equals(action)) {
            QGLog.d("FacebookShareActivity", "in");
            return facebookShareBinder;
        }
        QGLog.d("FacebookShareActivity", "out");
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public SdkModel getModel() {
        return model;
    }

    /**
     * Sends the token synchronously, plus "prereg" set to "1" when the device is preregistered,
     * and parses the reply. If "result" is true, the "data" string is parsed into a LoginResult2.
     * If it is false, for example {"result":false,...}, that whole JSONObject is stored in msg.obj
     * for the caller and null is returned. Any exception is logged and also returns null, leaving
     * msg untouched.
     */
    public LoginResult2 fetchLoginResult(String token, Message msg) {
        try {
            HashMap<String, Object> session = new HashMap<>();
            session.put("authToken", token);
            // check preregister
            if (DeviceUtils.isPreregistered(this)) {
                session.put("prereg", "1");
            }
            String respText = RequestSender.send(this, session);
            JSONObject response = ResponseParser.parse(respText);
            Log.d("quickgameservice", "response====" + response.toString());
            if (response.getBoolean("result")) {
                String data = response.getString("data");
                return LoginResult2.parse(data);
            } else {
                msg.obj = response;
            }
        } catch (Exception e) {
            QGLog.LogException(e);
        }
        return null;
    }

    /**
     * Picks the provider logout from the stored openType. If any link in the holder chain is null,
     * the exception is swallowed and openType stays "", so no provider is signed out. The login
     * result is still cleared and message 7 is still posted.
     */
    public void logout() {
        Log.d("quickgameservice", "enter logout");
        String openType= "";
        try {
            openType = QuickGameSdkHolder.getInstance().getLoginResult().getUserData().getOpenType();
            Log.d("quickgameservice", "openType:" + openType);
        }catch (Exception e){
        }

        // Codes map to providers as follows: "6" Facebook, "8" GoogleLogin, "17" GoogleAuthClient,
        // "9" Naver, "10" Twitter, "11" Line, "14" VK. Any other value skips this step.
        if ("6".equals(openType)) {
            FacebookLogin facebookLogin = new FacebookLogin();
            facebookLogin.setLogoutCallback(new LogoutCallback() {
                @Override
                public void onLogout() {
                    Log.e("quickgameservice", "Facebook logout");
                }
            });
            facebookLogin.logout();
        }else if ("8".equals(openType)){
            GoogleLogin googleLogin = new GoogleLogin();
            googleLogin.setLogoutCallback(new LogoutCallback() {
                @Override
                public void onLogout() {
                    Log.e("quickgameservice", "google logout");
                }
            });
            googleLogin.logout();
        }else if ("17".equals(openType)){
            // GoogleAuthClient and NaverLogin are given the SDK's current activity; the other
            // providers take none here.
            GoogleAuthClient googleAuthClient = GoogleAuthClient.of(SdkConfig.getInstance().getActivity()) ;
            googleAuthClient.setLogoutCallback(new LogoutCallback() {
                @Override
                public void onLogout() {
                    Log.e("quickgameservice", "google logout");
                }
            });
            googleAuthClient.signOut();
        }else if ("9".equals(openType)){
            NaverLogin naverLogin = new NaverLogin();
            naverLogin.setLogoutCallback(new LogoutCallback() {
                @Override
                public void onLogout() {
                    Log.e("quickgameservice", "naver logout");
                }
            });
            naverLogin.logout(SdkConfig.getInstance().getActivity());
        }else if ("10".equals(openType)){
            TwitterManager twitterManager = new TwitterManager();
            twitterManager.setLogoutCallback(new LogoutCallback() {
                @Override
                public void onLogout() {
                    Log.e("quickgameservice", "twitter logout");
                }
            });
            twitterManager.logout();
        }else if ("11".equals(openType)){
            LineLogin lineLogin = new LineLogin();
            lineLogin.setLogoutCallback(new LogoutCallback() {
                @Override
                public void onLogout() {
                    Log.e("quickgameservice", "line logout");
                }
            });
            lineLogin.logout();
        }else if ("14".equals(openType)){
            VkLogin vkLogin = new VkLogin();
            vkLogin.setLogoutCallback(new LogoutCallback() {
                @Override
                public void onLogout() {
                    Log.e("quickgameservice", "vk logout");
                }
            });
            vkLogin.logout();
        }
        // Cleared before the message is sent, so the logout callback always sees no stored login
        // result.
        QuickGameSdkHolder.getInstance().setLoginResult(null);
        // Goes through the handler instead of a direct call, so setLoggedIn(false) and the SDK
        // logout callback run on the main thread after logout returns, whichever thread called it.
        handler.sendEmptyMessage(7);

    }

    /**
     * A null runnable is ignored instead of being handed to the executor.
     */
    public void runAsync(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }

    /**
     * The four broadcast helpers differ only in their extras. They send "data" only, "error_data"
     * only, "result" plus "data", or "result" only, and receivers must read the matching keys.
     */
    public void sendDataBroadcast(String action, String data) {
        Intent intent = new Intent(action);
        intent.putExtra("data", data);
        sendBroadcast(intent);
    }

    public void sendErrorBroadcast(String action, String error) {
        Intent intent = new Intent(action);
        intent.putExtra("error_data", error);
        sendBroadcast(intent);
    }

    public void sendResultBroadcast(String action, boolean success, String data) {
        Intent intent = new Intent(action);
        intent.putExtra("result", success);
        intent.putExtra("data", data);
        sendBroadcast(intent);
    }

    public void sendStatusBroadcast(String action, boolean result) {
        Intent intent = new Intent(action);
        intent.putExtra("result", result);
        sendBroadcast(intent);
    }

    /**
     * Expects QuickGameSdkHolder to already hold a login result with user data, since the chain is
     * used without null checks. It always logs the Facebook login event, saves the login type and
     * marks the user logged in. For a new user it also records the registration with Adjust, the
     * login listener, SdkConfig.trackEvent and the Facebook tracker.
     */
    public void onLoginComplete(int type) {
        AppEventsLogger logger = AppEventsLogger.newLogger(SdkConfig.getInstance().getActivity()) ;
        logger.logEvent("fb_custom_login_user_name");
        ModelFactory.of(this).saveType(type);
        SdkConfig.getInstance().setLoggedIn(true);
        if ( QuickGameSdkHolder.getInstance().getLoginResult().getUserData().isNewUser()){
            String userId = QuickGameSdkHolder.getInstance().getLoginResult().getUserData().getUid() ;
            String username = QuickGameSdkHolder.getInstance().getLoginResult().getUserData().getUserName() ;
            Log.d("quickgameservice", "新用户:" + userId);
            AdjustEventTracker.getInstance().trackRegistration(userId,username) ;
            if ( SdkConfig.getInstance().getLoginListener() != null ) {
                SdkConfig.getInstance().getLoginListener().succeed(userId,username);
            }
            SdkConfig.getInstance().trackEvent("adj_complete_registration_token",userId,username) ;
            FacebookEventTracker.getInstance().trackUser(userId, username) ;
            logger.logEvent("fb_custom_login_new_user");

        }
    }



    @Override
    public boolean handleMessage(Message msg) {
        // Returns true for every message, so unknown what values are consumed without any action.
        switch (msg.what) {
            // logout finished
            case 7:
                SdkConfig.getInstance().setLoggedIn(false);
                // Assumes an SDK callback has been set; a null callback would throw here on the
                // main thread.
                SdkConfig.getInstance().getCallback().onLogout();
                break;
            // load the connection URL in the background web view
            case 3:
                Intent intent = new Intent(this, QGConnectionService.class) ;
                intent.setAction("connect_start") ;
                // msg.obj must be the URL String, since it is cast without a check.
                intent.putExtra("connect_url",(String)msg.obj) ;
                startService(intent) ;
                break;
        }
        return true;
    }

    /**
     * Runs CallbackNotifier on the pool, off the main thread, passing an empty string as its data.
     */
    public void reportResult(final int type) {

        runAsync(new Runnable() {
            @Override
            public void run() {
                CallbackNotifier.notifyResult(QuickGameSdkService.this, type, "");
            }
        });
    }

    /**
     * Runs ThirdLoginHelper on the pool with the caller's uid, name and type string; for example,
     * the Huawei token action passes "100".
     */
    public void startThirdLogin(final String uid, final String userName, final String type) {

        runAsync(new Runnable() {
            @Override
            public void run() {
                ThirdLoginHelper.startLogin(QuickGameSdkService.this, uid, userName, type);
            }
        });
    }
}
