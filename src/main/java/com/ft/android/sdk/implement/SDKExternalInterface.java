package com.ft.android.sdk.implement;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ft.android.sdk.Listener.AppReviewListener;
import com.ft.android.sdk.Listener.GetLocalOrdersListener;
import com.ft.android.sdk.Listener.GetQuestionStateListener;
import com.ft.android.sdk.Listener.QuerySkuListener;
import com.ft.android.sdk.Listener.SDKBindListener;
import com.ft.android.sdk.Listener.SDKExitListener;
import com.ft.android.sdk.Listener.SDKInitListener;
import com.ft.android.sdk.Listener.SDKInviteListener;
import com.ft.android.sdk.Listener.SDKLikeListener;
import com.ft.android.sdk.Listener.SDKLoginListener;
import com.ft.android.sdk.Listener.SDKLogoutListener;
import com.ft.android.sdk.Listener.SDKPayListener;
import com.ft.android.sdk.Listener.SDKPreRegisterListener;
import com.ft.android.sdk.Listener.SDKQuestionListener;
import com.ft.android.sdk.Listener.SDKShareListener;
import com.ft.android.sdk.SDKJavaInterface;
import com.ft.android.sdk.utils.FTSDKUtils;

/**
 * Open external interface class
 */
public class SDKExternalInterface extends SDKJavaInterface {


    private static SDKExternalInterface mInstance = null;

    public static SDKExternalInterface getInstance() {
        if (mInstance == null) {
            mInstance = new SDKExternalInterface();
        }
        return mInstance;
    }

    /**
     * Open platformSDK initialization
     *
     * @param mSDKInitListener Initializing the callback interface
     * @param mActivity        Current activity
     * @param info             Information parameters (wrapped in json object)
     */
    public void SDKInit(SDKInitListener mSDKInitListener, Activity mActivity, String info) {
        super.SDKInit(mSDKInitListener, mActivity, info);
        FTSDKUtils.logD("SDKInit parameter:" + info);
        SDKImplement.getInstance().init(mActivity, mSDKInitListener);

    }

    /**
     * Tripartite SDKApplication Initialize
     *
     * @param application Current application
     */
    public void SDKApplicationInit(Application application){
        SDKImplement.getInstance().SDKApplicationInit(application);
    }

    /**
     * Open platform SDK login
     *
     * @param mSDKLoginListener login callback
     * @param mActivity         Current activity
     * @param info              Information parameters (wrapped in json object)
     */
    public void SDKLogin(SDKLoginListener mSDKLoginListener, Activity mActivity, String info) {
        super.SDKLogin(mSDKLoginListener, mActivity, info);
        FTSDKUtils.logD("SDKLogin parameter:" + info);

        SDKImplement.getInstance().login(mActivity, mSDKLoginListener);
    }

    /**
     * Open platform SDK logout
     *
     * @param mSDKLogoutListener Exit callback
     * @param mActivity          Current activity
     * @param info               Information parameters (wrapped in json object)
     */
    public void SDKLogout(SDKLogoutListener mSDKLogoutListener, Activity mActivity, String info) {
        super.SDKLogout(mSDKLogoutListener, mActivity, info);
        FTSDKUtils.logD("SDKLogout parameter:" + info);

        SDKImplement.getInstance().logout(mActivity, mSDKLogoutListener);
    }

    /**
     * Set up payment callback.
     *
     * @param mSDKPayListener Payment callback
     */
    public void SetSDKPayListener(SDKPayListener mSDKPayListener) {
        SDKImplement.getInstance().SetSDKPayListener(mSDKPayListener);
    }

    /**
     * Opening the payment interface
     *
     * @param mSDKPayListener Payment callback
     * @param mActivity       Current activity
     * @param serverId        Current user server id
     * @param gameId          Game id
     * @param userId          User id
     * @param productId       Product id
     * @param gameCustomInfo  Game custom information
     * @param amount          Product price
     * @param extra1          Extension field 1
     * @param extra2          Extension field 2
     * @param extra3          Extension field 3
     * @param extra4          Extension field 4
     */
    public void SDKPay(SDKPayListener mSDKPayListener, Activity mActivity, String serverId, String gameId, String userId, String productId,
                       String gameCustomInfo, String amount, String extra1, String extra2, String extra3, String extra4) {
        super.SDKPay(mSDKPayListener, mActivity, serverId, gameId, userId, productId, gameCustomInfo, amount, extra1, extra2, extra3, extra4);
        SDKImplement.getInstance().pay(mActivity, userId, gameId, serverId, productId, gameCustomInfo, amount, extra1, extra2, extra3, extra4, mSDKPayListener);

    }

    /**
     * Open platform SDK exit
     *
     * @param mSDKExitListener exit listener
     * @param mActivity        Current activity
     * @param info             Information parameters (wrapped in json object)
     */
    public void SDKExit(SDKExitListener mSDKExitListener, Activity mActivity, String info) {
        super.SDKExit(mSDKExitListener, mActivity, info);
        FTSDKUtils.logD("SDKExit parameter:" + info);
        SDKImplement.getInstance().sdkExit(mActivity, mSDKExitListener);

    }

    /**
     * Tripartite SDK data reporting (entering the game)
     *
     * @param mActivity     Current activity
     * @param enterGameInfo Game data information (wrapped in json objects)
     */
    public void SDKEnterGame(Activity mActivity, String enterGameInfo) {
        super.SDKEnterGame(mActivity, enterGameInfo);
        SDKImplement.getInstance().enterGame(mActivity, enterGameInfo);
        FTSDKUtils.logD("SDKEnterGameInfo:" + enterGameInfo);

    }

    /**
     * Tripartite SDK data reporting（created roles)
     *
     * @param mActivity       Current activity
     * @param createRoleInfo: Role data (Wrapping in json objects)
     */
    public void SDKCreateRole(Activity mActivity, String createRoleInfo) {
        super.SDKCreateRole(mActivity, createRoleInfo);
        FTSDKUtils.logD("SDKCreateRoleInfo:" + createRoleInfo);
        SDKImplement.getInstance().createRole(mActivity, createRoleInfo);
    }

    /**
     * Forwards the activity result to the SDK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKImplement.getInstance().onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Destroy SDK
     *
     * @param mActivity Current activity
     */
    public void onDestroy(Activity mActivity) {
        super.onDestroy(mActivity);
        SDKImplement.getInstance().onDestroy(mActivity);

    }


    public void SDKDiamondOperation(String parameter) {
        super.SDKDiamondOperation(parameter);

    }

    public void SDKPropsOperation(String parameter) {
        super.SDKPropsOperation(parameter);

    }

    /**
     * Invoke SDKService interface
     *
     * @param mActivity Current activity
     */
    public void SDKService(Activity mActivity) {
        super.SDKService(mActivity);
        SDKImplement.getInstance().SDKService(mActivity);
    }

    /**
     * Declare SDKActivity's life cycle
     *
     * @param mActivity
     */
    public void onCreate(Activity mActivity) {
        SDKImplement.getInstance().onCreate(mActivity);
    }

    /**
     * Declare SDKActivity's life cycle
     *
     * @param mActivity
     */
    public void onRestart(Activity mActivity) {
        SDKImplement.getInstance().onReStart(mActivity);
    }

    /**
     * Setting Platform Logoff Listener
     *
     * @param mSDKLogoutListener
     */
    public void SetSDKLogoutListener(SDKLogoutListener mSDKLogoutListener) {
        SDKImplement.getInstance().SetSDKLogoutListener(mSDKLogoutListener);
    }

    /**
     * Declare SDKActivity's life cycle
     *
     * @param mActivity
     */
    public void onStart(Activity mActivity) {
        SDKImplement.getInstance().onStart(mActivity);
    }

    /**
     * Declare SDKActivity's life cycle
     *
     * @param mActivity
     */
    public void onResume(Activity mActivity) {
        super.onResume(mActivity);
        SDKImplement.getInstance().onResume(mActivity);
    }

    /**
     * Declare SDKActivity's life cycle
     *
     * @param mActivity
     */
    public void onPause(Activity mActivity) {
        super.onPause(mActivity);
        SDKImplement.getInstance().onPause(mActivity);
    }

    /**
     * Declare SDKActivity's life cycle
     *
     * @param mActivity
     */
    public void onStop(Activity mActivity) {
        SDKImplement.getInstance().onStop(mActivity);
    }

    /**
     * Forwards a new intent to the SDK.
     *
     * @param intent
     */
    public void onNewIntent(Intent intent) {
        SDKImplement.getInstance().onNewIntent(intent);
    }

    /**
     * Reporting user role information
     *
     * @param mActivity
     * @param updateInfo
     */
    public void SDKRoleInfoUpdate(Activity mActivity, String updateInfo) {
        super.SDKRoleInfoUpdate(mActivity, updateInfo);
        SDKImplement.getInstance().SDKRoleInfoUpdate(mActivity, updateInfo);
    }

    /**
     * Forwards the permission request result to the SDK.
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKImplement.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Go to your personal interface
     * @param mActivity
     * @param info
     */
    public void SDKUserCenter(Activity mActivity,String info){
        super.SDKUserCenter(mActivity, info);
        SDKImplement.getInstance().userCenter(mActivity);
    }

    /**
     * Jump to the shared interface
     * @param mActivity
     * @param shareListener
     * @param shareInfo
     */
    public void SDKShare(Activity mActivity ,SDKShareListener shareListener ,String shareInfo){
        SDKImplement.getInstance().SDKShare(mActivity, shareListener, shareInfo);
    }

    /**
     * Open the Facebook homepage.
     * @param mActivity
     */
    public void FacebookFanPage(Activity mActivity) {
        SDKImplement.getInstance().openFacebookFanPage(mActivity);
    }

    /**
     * Mobile sdk Update prompts.
     * @param mActivity
     */
    public void SDKAppUpdate(Activity mActivity) {
        SDKImplement.getInstance().SDKAppUpdate(mActivity);
    }

    /**
     * Custom tracking events.
     * @param context
     */
    public void SDKCustomEvent(Context context, String eventName,String eventValue){
        SDKImplement.getInstance().SDKCustomEvent(context, eventName, eventValue);
    }

    /**
     * Set up account binding callback listener.
     * @param mBindListener
     */
    public void setBindListener(SDKBindListener mBindListener){
        SDKImplement.getInstance().setBindListener(mBindListener);
    }

    /**
     * Start binding your account interface.
     * @param mActivity
     */
    public void SDKBindAccount(Activity mActivity) {
        FTSDKUtils.logD("SDKBindAccount");
        SDKImplement.getInstance().SDKBindAccount(mActivity);
    }

    /**
     * Auxiliary mailbox binding start interface.
     * @param mActivity
     */
    public void SDKBindEmail(Activity mActivity, SDKBindListener mBindListener) {
        FTSDKUtils.logD("SDKBindEmail");
        SDKImplement.getInstance().SDKBindEmail(mActivity, mBindListener);
    }


    /**
     * Open the app review interface.
     * @param mActivity
     */
    public void SDKAppReview(Activity mActivity, String name, AppReviewListener appReviewListener) {
        SDKImplement.getInstance().SDKAppReview(mActivity, name, appReviewListener);
    }

    /**
     * Get the network status for testing.
     * @param mActivity
     */
    public void SDKNetCheck(Activity mActivity, String paramsStr) {
        SDKImplement.getInstance().SDKNetCheck(mActivity, paramsStr);
    }


    public void SDKQuestionnaire(Activity context,String id ,SDKQuestionListener mQuestionListener){
        SDKImplement.getInstance().SDKQuestionnaire(context, id,mQuestionListener);
    }

    public void SDKLike(Activity mActivity, SDKLikeListener listener){
        SDKImplement.getInstance().facebookFanPageLike(mActivity, listener);
    }


    public void IsShowQuestionnaire(Activity mActivity, GetQuestionStateListener getQuestionStateListener){
        SDKImplement.getInstance().isShowQuestionnaire(mActivity,getQuestionStateListener);
    }


    /**
     * Open the community interface.
     * @param mActivity
     */
    public void UUSDKCommunity(Activity mActivity){
        SDKImplement.getInstance().UUSDKCommunity(mActivity);
    }

    public String UUSDKGetIPInfo(Context context){
        return SDKImplement.getInstance().UUSDKGetIPInfo(context);
    }


    /**
     * Open the invite interface.
     * @param mActivity
     * @param mSDKInviteListener
     */
    public void UUSDKInvite(Activity mActivity, SDKInviteListener mSDKInviteListener){
        FTSDKUtils.logD("UUSDKInvite");
        SDKImplement.getInstance().UUSDKInvite(mActivity,mSDKInviteListener);
    }

    /**
     * Submit an invite code.
     * @param mActivity
     * @param inviteCode
     * @param mSDKInviteListener
     */
    public void UUSDKSubmitInviteCode(Activity mActivity,String inviteCode,SDKInviteListener mSDKInviteListener){
        FTSDKUtils.logD("UUSDKSubmitInviteCode:"+inviteCode);
        SDKImplement.getInstance().UUSDKSubmitInviteCode(mActivity,inviteCode,mSDKInviteListener);
    }


    /**
     * Get the list of local historical orders for SDK.
     * @param context
     * @param listener
     */
    public void GetAllOrders(Context context,GetLocalOrdersListener listener){
        SDKImplement.getInstance().findHistoryOrders(context,listener);
    }

    /**
     * Local orders for SDK provide the ability to delete specified orders.
     * @param context
     * @param orderId
     */
    public void DeleteOrder(Context context,String orderId){// Delete the order
        SDKImplement.getInstance().deleteOrder(context,orderId);
    }

    /**
     * Deletes all local orders of the SDK.
     * @param context
     */
    public void DeleteOrders(Context context){// DeleteAllOrder
        SDKImplement.getInstance().deleteOrders(context);
    }

    public void setPregisterListener(SDKPreRegisterListener mPreRegisterListener){
        SDKImplement.getInstance().setPreRegisterListener(mPreRegisterListener);
    }
    /**
     * Query product information.
     * @param listener
     */
    public void queryProductInfo(QuerySkuListener listener) {
        SDKImplement.getInstance().queryProductInfo(listener);
    }
}
