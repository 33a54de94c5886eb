/*
 * Runs the in-app purchase flow and the web payment hand-off. pay first requests an order through
 * SDKRequest.getOrder, then passes the returned order to QuickGameManager.pay; on success it
 * reports to the caller before sending purchase counts and custom events through DataCollect.
 * Failures at either stage reach the caller's listener as a fail payload, and cancels as
 * payCancel. webPay fetches pay info through SDKRequest.getPayInfo and starts an activity carrying
 * the order details together with the returned area.
 */
package com.ft.android.sdk.implement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ft.android.sdk.Listener.SDKPayListener;
import com.ft.android.sdk.utils.FTSDKUtils;
import com.ft.android.sdk.utils.MD5;
import com.rallevia.android.sdk.QuickGameManager;
import com.rallevia.android.sdk.bean.QGOrderInfo;
import com.rallevia.android.sdk.bean.QGRoleInfo;

import org.json.JSONObject;

class OtherOperation {

    /**
     * These hold the values from the most recent order response. The success callback reads its
     * own order's copies, so a second pay call made before the first completes leaves them alone.
     */
    static private SDKPayListener mPayListener;
    private static String realAmount = "0";
    private static String mRealProductId = "";

    //支持订阅的支付接口
    public static void pay(final Activity activity, final String roleId, final String roleName, final String roleLevel,
                           final String serverName,final String vipLevel, final String userId, final String gameId,
                           final String serverId,final String productId,  final String gameCustomInfo, final String amount,
                           final String diamondAmount, String sdkProductDes, final String sdkProductName,  String ext,
                           final SDKPayListener listener) {

        // The sdkprepay event is sent on the caller's thread before the order request is queued,
        // so it goes out even if the order later fails.
        mPayListener = listener;

        DataCollect.SDKCustomEvent(activity, "sdkprepay", "");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FTSDKUtils.logD("sdkImplement sdk pay");

                // This listener receives the order reply; its paySuccess means an order reply
                // arrived, and only then does the actual payment start.
                SDKPayListener payListener = new SDKPayListener() {
                    @Override
                    public void paySuccess(String paymentInfo) {
                        JSONObject object = null;
                        String orderId = "";
                        try {
                            // The reply must be JSON carrying productId, orderId and amount;
                            // setProductKey is given both the requested productId and the returned
                            // one.
                            object = new JSONObject(paymentInfo);
                            mRealProductId = object.getString("productId");
                            orderId = object.getString("orderId");
                            realAmount = object.getString("amount");

                            FTSDKUtils.setProductKey(activity.getApplicationContext(),productId ,mRealProductId);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // orderId starts empty, so a reply that fails to parse before orderId is
                        // read, or that lacks either id, ends in payFail with resultCode -1 and
                        // message fail.
                        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(mRealProductId)) {
                            try {
                                JSONObject errorJson = new JSONObject();
                                errorJson.put("resultCode", -1);
                                errorJson.put("message", "fail");
                                listener.payFail(errorJson.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {

                            FTSDKUtils.logD("realProductId:" + mRealProductId);
                            FTSDKUtils.logD("orderId:" + orderId);

                            String uuCurrency = FTSDKUtils.getMetaParam(activity, "UUCurrency");
                            QGOrderInfo info = new QGOrderInfo();
                            info.setOrderSubject(sdkProductName);
                            info.setProductOrderId(orderId);
                            info.setExtrasParams(gameCustomInfo);
                            info.setGoodsId(mRealProductId);
                            // The amount from the reply, not the amount passed in, is set on the
                            // order, and it must parse as a double.
                            info.setAmount(Double.valueOf(realAmount));

                            info.setSuggestCurrency(uuCurrency);//订单币种

                            // A returned product id containing "subscribe", such as
                            // vip_subscribe_30, is sent with SKU type subs; any other id keeps the
                            // default type.
                            if(mRealProductId.contains("subscribe")){
                                info.setSkuType("subs");
                            }

                            final String payProductId = mRealProductId, payAmount = realAmount;
                            QGRoleInfo roleInfo = new QGRoleInfo();
                            roleInfo.setRoleId(roleId);
                            roleInfo.setRoleName(roleName);
                            roleInfo.setRoleLevel(roleLevel);
                            roleInfo.setServerName(serverName);
                            roleInfo.setVipLevel(vipLevel);

                            QuickGameManager.getInstance().pay(activity, info, roleInfo, new QuickGameManager.QGPaymentCallback() {
                                @Override
                                public void onPaySuccess(String orderId, String orderNo, String goodsId, String extraParams) {
                                    FTSDKUtils.logD("onPaySuccess orderId:" + orderId);
                                    FTSDKUtils.logD("onPaySuccess orderNo:" + orderNo);
                                    FTSDKUtils.logD("onPaySuccess extraParams:" + extraParams);
                                    FTSDKUtils.logD("onPaySuccess goodsId:" + goodsId);

                                    // getGameProductId turns the store goodsId into the id
                                    // reported to the caller, and saveHistoryProduct is called
                                    // with userId, goodsId and extraParams before the caller hears
                                    // anything.
                                    String finalProductId = FTSDKUtils.getGameProductId(activity,goodsId);

                                    FTSDKUtils.saveHistoryProduct(activity.getApplicationContext(), userId, goodsId, extraParams);

                                    // The caller is told of success before the statistics below
                                    // run, so a failure there, caught and logged, never changes
                                    // the reported result.
                                    if (listener != null)
                                        listener.paySuccess(FTSDKUtils.payInfoToJson(1, "success", finalProductId, extraParams));

                                    try {
                                        // This payload is passed as eventValue, so its roleId and
                                        // serverId replace the stamped role fields, and uid and
                                        // amount are added alongside them.
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("productId", productId);
                                        jsonObject.put("uid", userId);
                                        jsonObject.put("serverId", serverId);
                                        jsonObject.put("roleId", roleId);
                                        jsonObject.put("amount", payAmount);
                                        FTSDKUtils.collectPayCount(activity,jsonObject.toString());

                                        if(payProductId.contains("subscribe")){
                                            DataCollect.SDKCustomEvent(activity, "subscribe_purchase", jsonObject.toString());
                                        }

                                        String productIdCollect = FTSDKUtils.getMetaParam(activity,"ProductIdCollect");
                                        // Matching is by substring of the meta value: with
                                        // ProductIdCollect set to "gem_100,gem_500", productId
                                        // gem_100 sends a custom event named gem_100, and the same
                                        // test against ProductMonthCollect sends
                                        // monthly_card_recharge.
                                        if(productIdCollect.contains(productId)){
                                            DataCollect.SDKCustomEvent(activity, productId, jsonObject.toString());
                                        }

                                        String productMonthCollect = FTSDKUtils.getMetaParam(activity,"ProductMonthCollect");
                                        if(productMonthCollect.contains(productId)){
                                            DataCollect.SDKCustomEvent(activity, "monthly_card_recharge", jsonObject.toString());
                                        }

                                        Bundle bundle = new Bundle();
                                        bundle.putString("productId", payProductId);
                                        bundle.putString("uid", userId);
                                        bundle.putString("roleId", roleId);
                                        bundle.putString("roleLevel", roleLevel);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onPayFailed(String orderId, String orderNo, String message) {
                                    FTSDKUtils.logD("onPayFailed orderId:" + orderId);
                                    FTSDKUtils.logD("onPayFailed orderNo:" + orderNo);
                                    FTSDKUtils.logD("onPayFailed errorMessage:" + message);

                                    // Store failures and cancels reach the caller only as a fixed
                                    // fail payload or payCancel; the store's order ids and message
                                    // appear only in the log.
                                    if (listener != null)
                                        listener.payFail(FTSDKUtils.payInfoToJson(-1, "fail", "", ""));
                                }

                                @Override
                                public void onPayCancel(String orderId, String orderNo, String message) {
                                    FTSDKUtils.logD("onPayCancel orderId:" + orderId);
                                    FTSDKUtils.logD("onPayCancel orderNo:" + orderNo);
                                    FTSDKUtils.logD("onPayCancel errorMessage:" + message);

                                    if (listener != null)
                                        listener.payCancel();

                                }
                            });
                        }
                    }

                    @Override
                    public void payFail(String errorMessage) {
                        FTSDKUtils.logD("payFail:" + errorMessage);

                        if (listener != null)
                            listener.payFail(FTSDKUtils.payInfoToJson(-1, "fail", "", ""));
                    }

                    @Override
                    public void payCancel() {
                        FTSDKUtils.logD("payCancel");

                        if (listener != null)
                            listener.payCancel();
                    }
                };

                // The order request carries the game's productId and the caller's amount; the
                // store product and amount used for payment come only from the reply.
                SDKRequest.getOrder(activity,userId, serverId, productId , sdkProductName, amount, gameCustomInfo , payListener);
            }
        });
    }

    public static void webPay(final Activity activity, final String roleId, final String roleName, final String roleLevel,
                           final String serverName,final String vipLevel, final String userId, final String gameId,
                           final String serverId, final String productId, final String gameCustomInfo, final String amount,
                           final String diamondAmount, final String sdkProductDes, final String sdkProductName, final String ext,
                           final SDKPayListener listener) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SDKPayListener payInfoListener = new SDKPayListener() {
                    @Override
                    public void paySuccess(String payInfo) {

                        try {
                            JSONObject jsonObject = new JSONObject(payInfo);
                            int code = jsonObject.optInt("code");
                            // Only a code of 200 continues; any other code, or a reply without
                            // data.area, starts nothing.
                            if (code == 200) {

                                String  area = jsonObject.getJSONObject("data").getString("area");

                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("uid", userId);
                                bundle.putString("gameId", gameId);
                                bundle.putString("serverId", serverId);
                                bundle.putString("roleId", roleId);
                                bundle.putString("roleName", roleName);
                                bundle.putString("productId", productId);
                                bundle.putString("productName", sdkProductName);
                                bundle.putString("productDesc", sdkProductDes);
                                bundle.putString("gameCustomInfo", gameCustomInfo);
                                bundle.putString("amount", amount);
                                bundle.putString("serverName",serverName);
                                bundle.putString("area", area);
                                // The key is the MD5 of gameId, productId and the current time in
                                // whole seconds joined as text: gameId 12 and productId p1 at 1000
                                // seconds hash the string "12p11000".
                                bundle.putString("key", MD5.getMD5(gameId + productId + System.currentTimeMillis()/1000));

                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void payFail(String errorMessage) {

                    }

                    @Override
                    public void payCancel() {

                    }
                };

                SDKRequest.getPayInfo(activity, payInfoListener);
            }
        });
    }
}
