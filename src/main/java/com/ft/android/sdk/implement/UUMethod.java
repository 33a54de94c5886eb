/*
 * Connects QuickGameManager callbacks to this SDK's listeners and sends a pre-register report.
 * setUserBind reduces the account names in a QGUserBindInfo to a single UUSDKConstant code for
 * SDKBindListener. setCallbackListener turns payment success, failure and cancel into
 * SDKPayListener calls and records successful purchases locally. sendRegister calls the
 * pre-register server until it first succeeds and remembers that success in the SDKPreRegister
 * preferences.
 */
package com.ft.android.sdk.implement;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ft.android.sdk.Listener.SDKBindListener;
import com.ft.android.sdk.Listener.SDKPayListener;
import com.ft.android.sdk.Listener.SDKPreRegisterListener;
import com.ft.android.sdk.utils.BaseSDKHttpRequset;
import com.ft.android.sdk.utils.FTSDKUtils;
import com.rallevia.android.sdk.QuickGameManager;
import com.rallevia.android.sdk.bean.QGUserBindInfo;

/**
 * 三方渠道SDK 所需要的通用方法
 */

class UUMethod {



    /**
     * 初始化User BindCallback
     * @param mBindListener
     */
    public static void setUserBind(final SDKBindListener mBindListener){
        QuickGameManager.getInstance().setUserBindCallback(new QuickGameManager.QGUserBindCallback() {
            @Override
            public void onBindInfoChanged(String uid, boolean isVisitor, QGUserBindInfo qgUserBindInfo) {
                super.onBindInfoChanged(uid, isVisitor, qgUserBindInfo);
                FTSDKUtils.logD("uid:"+uid);
                FTSDKUtils.logD("uid isBindFacebook:"+qgUserBindInfo.getFbAccountName());
                FTSDKUtils.logD("uid isBindGoogle:"+qgUserBindInfo.getGoogleAccountName());
                FTSDKUtils.logD("uid isBindEmail:"+qgUserBindInfo.getEmailAccountName());


                // With a null listener the bind change is only logged.
                if(mBindListener != null){

                    // Each check below overwrites the previous one, so the last non-empty account
                    // wins. The priority is VK, then Twitter, Naver, Line, Google, Email and
                    // Facebook. For example, an account bound to both Facebook and Google reports
                    // GOOGLE (3), not FACEBOOK (2).
                    int bindType = UUSDKConstant.OTHER_TYPE;

                    if(!TextUtils.isEmpty(qgUserBindInfo.getFbAccountName())){
                        bindType = UUSDKConstant.FACEBOOK;
                    }

                    if(!TextUtils.isEmpty(qgUserBindInfo.getEmailAccountName())){
                        bindType = UUSDKConstant.EMAIL;
                    }

                    if(!TextUtils.isEmpty(qgUserBindInfo.getGoogleAccountName())){
                        bindType = UUSDKConstant.GOOGLE;
                    }

                    if(!TextUtils.isEmpty(qgUserBindInfo.getLineAccountName())){
                        bindType = UUSDKConstant.LINE;
                    }

                    if(!TextUtils.isEmpty(qgUserBindInfo.getNaverAccountName())){
                        bindType = UUSDKConstant.NAVER;
                    }

                    if(!TextUtils.isEmpty(qgUserBindInfo.getTwitterAccountName())){
                        bindType = UUSDKConstant.TWITTER;
                    }

                    if(!TextUtils.isEmpty(qgUserBindInfo.getVkAccountName())){
                        bindType = UUSDKConstant.VK;
                    }


                    // When no named account is found, the user is treated as a visitor and the
                    // listener is not called. Guest or fully unbound states therefore produce no
                    // bind event.
                    if(bindType == UUSDKConstant.OTHER_TYPE){
                        FTSDKUtils.logD("uid:"+uid+"visitor");
                    }else{
                        mBindListener.onSuccess(uid,bindType);
                    }

                }
            }

            @Override
            public void onexitUserCenter() {
                FTSDKUtils.logD("onExitUserCenter");
            }
        });
    }


    /**
     * paymentCallback 初始化一次就行
     * @param context
     * @param sdkPayListener
     */
    public static void setCallbackListener(final Context context,final SDKPayListener sdkPayListener){
        // Registers one payment callback on QuickGameManager. The Context and listener captured
        // here serve the purchase results that follow.
        QuickGameManager.getInstance().setPaymentCallback(new QuickGameManager.QGPaymentCallback() {
            @Override
            public void onPaySuccess(String cpOrderId, String jjOrderNo, String sku, String orderInfo) {
                FTSDKUtils.logD("onPaySuccess orderId:" + cpOrderId);
                FTSDKUtils.logD("onPaySuccess orderNo:" + jjOrderNo);
                FTSDKUtils.logD("onPaySuccess extraParams:" + orderInfo);
                //存储当前用户的订单信息


                //通过product id获取产品ID
                SharedPreferences sharedPreferences = context.getSharedPreferences("mopub_user", Context.MODE_PRIVATE);
                // The uid is read from the mopub_user preferences and defaults to an empty string
                // when absent. It becomes the owner recorded for this order.
                String userId = sharedPreferences.getString("uid", "");
                // The store sku is mapped to the game's own product id, which is what the listener
                // receives. The raw sku is what gets saved to history.
                final String productIdStr = FTSDKUtils.getGameProductId(context, sku);


                // History is saved before the listener runs, so the order is recorded even if the
                // listener throws.
                FTSDKUtils.saveHistoryProduct(context.getApplicationContext(), userId, sku, orderInfo);


                if(sdkPayListener!=null){
                    // The success payload is built by payInfoToJson with code 1 and message
                    // "success". Failure uses code -1 with empty product and order fields. Cancel
                    // carries no data at all.
                    sdkPayListener.paySuccess(FTSDKUtils.payInfoToJson(1, "success", productIdStr, orderInfo));
                }
            }

            @Override
            public void onPayFailed(String cpOrderId, String jjOrderNo, String errMsg) {
                FTSDKUtils.logD("onPayFailed orderId:" + cpOrderId);
                FTSDKUtils.logD("onPayFailed orderNo:" + jjOrderNo);
                FTSDKUtils.logD("onPayFailed errorMessage:" + errMsg);
                if(sdkPayListener!=null){
                    sdkPayListener.payFail(FTSDKUtils.payInfoToJson(-1, "fail", "", ""));
                }
            }

            @Override
            public void onPayCancel(String cpOrderId, String jjOrderNo, String errMsg) {
                FTSDKUtils.logD("onPayCancel orderId:" + cpOrderId);
                FTSDKUtils.logD("onPayCancel orderNo:" + jjOrderNo);
                FTSDKUtils.logD("onPayCancel errorMessage:" + errMsg);

                if(sdkPayListener!=null){
                    sdkPayListener.payCancel();
                }
            }
        });
    }

    /**
     * 用户登陆后请求服务器
     * @param activity
     * @param userId
     * @param roleId
     * @param serverId
     */
    public static void sendRegister(final Activity activity,String userId,String roleId,String serverId){
        // The report is sent only when the SDKRegister meta-data is exactly "1" and no earlier
        // success has been saved.
        String openRegister = FTSDKUtils.getMetaParam(activity,"SDKRegister");
        final SharedPreferences sharedPreferences = activity.getSharedPreferences("SDKPreRegister", Context.MODE_PRIVATE);
        boolean isRegister = sharedPreferences.getBoolean("isRegister",false);
        if(openRegister.equals("1") && !isRegister){
            FTSDKUtils.logD("Open preRegister server interface");
            BaseSDKHttpRequset.isRegister(activity, userId, roleId, serverId, new SDKPreRegisterListener() {
                @Override
                public void onSuccess(String userId, String roleId, String serverId) {
                    FTSDKUtils.logD("isRegister onSuccess!");
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("isRegister",true);
                    // commit writes synchronously. The flag is set only on success, so after a
                    // failure the request is sent again on the next call to sendRegister.
                    editor.commit();
                }

                @Override
                public void onFail(int responseCode, String msg) {
                    // A failure is only logged; nothing is stored, so a later call will try again.
                    FTSDKUtils.logD("isRegister resutCode:"+responseCode+";msg:"+msg);
                }
            });
        }else{
            FTSDKUtils.logD("Close preRegister server interface");
        }
    }


}
