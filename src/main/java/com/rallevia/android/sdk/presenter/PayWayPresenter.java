/*
 * Fetches the pay ways for an order and stores them in PayService's shared PayConfig. loadPayWays
 * clears that config and builds the parameters on the calling thread. The post then runs on one
 * background thread that all instances share, so requests run one after another. The view then
 * gets either success or an error message on the main thread, but only if it is still attached.
 */
package com.rallevia.android.sdk.presenter;

import android.os.Handler;
import android.os.Looper;

import com.rallevia.android.sdk.bean.QGOrderInfo;
import com.rallevia.android.sdk.bean.QGRoleInfo;
import com.rallevia.android.sdk.service.PayService;
import com.zalvitec.android.sdk.net.RequestSender;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PayWayPresenter extends BasePresenter<PayWayPresenter.PayWayView> {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PayWayPresenter(PayWayView view) {
        super(view);
    }

    public void loadPayWays(final QGOrderInfo orderInfo, final QGRoleInfo roleInfo) {
        final PayService.PayConfig payConfig = PayService.getInstance().getPayConfig();
        // Reset before the request so that values from a previous order are not read if this
        // request fails.
        payConfig.reset();
        final Map<String, String> params = new HashMap<>();
        params.put("productOrderId", orderInfo.getProductOrderId());
        params.put("goodsId", orderInfo.getGoodsId());
        params.put("amount", String.valueOf(orderInfo.getAmount()));
        params.put("suggestCurrency", orderInfo.getSuggestCurrency());
        // A null role is sent as an empty role id and server name rather than throwing.
        params.put("roleId", roleInfo == null ? "" : roleInfo.getRoleId());
        params.put("serverName", roleInfo == null ? "" : roleInfo.getServerName());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String error;
                try {
                    JSONObject data = new JSONObject(RequestSender.postForData("/pay/ways", params));
                    payConfig.setPayWay(data.optString("payWay"));
                    JSONArray payFast = data.optJSONArray("payFast");
                    // A missing or empty payFast array is stored as "". Otherwise the array's JSON
                    // text is kept as one string.
                    payConfig.setPayFast(payFast == null || payFast.length() == 0 ? "" : payFast.toString());
                    error = null;
                } catch (Exception e) {
                    // Falls back to toString when there is no message, so message is non-null on
                    // every failure. That is how the posted task tells failure from success.
                    error = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                final String message = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been detached while the request ran; the result is
                        // then dropped.
                        if (!isViewAttached()) {
                            return;
                        }
                        if (message == null) {
                            getView().onPayWayResult();
                        } else {
                            getView().onPayError(message);
                        }
                    }
                });
            }
        });
    }

    public interface PayWayView {
        void onPayWayResult();

        void onPayError(String msg);
    }
}
