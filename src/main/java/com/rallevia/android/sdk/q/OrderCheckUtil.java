/*
 * One shared instance runs checkOrder, which calls RequestSender.postForData synchronously on the
 * calling thread. It turns each entry of the orders array into a QGOrderInfo and saves it through
 * SdkConfig.recordPaidOrder. It then posts the success callback for that order to the main thread.
 * An AtomicBoolean makes overlapping calls return at once instead of running a second check. The
 * flag is cleared in finally, so it is released even when the request or parsing throws.
 */
package com.rallevia.android.sdk.q;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rallevia.android.sdk.QuickGameManager;
import com.rallevia.android.sdk.bean.QGOrderInfo;
import com.zalvitec.android.sdk.SdkConfig;
import com.zalvitec.android.sdk.net.RequestSender;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Asks the channel server for orders credited by the Google Play screen's history path and
 * reports them as paid: stored locally and given to the global pay callback.
 */
public class OrderCheckUtil {
    public static final OrderCheckUtil instance = new OrderCheckUtil();

    private final AtomicBoolean checking = new AtomicBoolean(false);
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OrderCheckUtil() {
    }

    public void checkOrder(Context context) {
        // Only the caller that flips false to true goes on; overlapping callers return without
        // waiting and get no result.
        if (!checking.compareAndSet(false, true)) {
            return;
        }
        try {
            JSONObject data = new JSONObject(RequestSender.postForData("/order/check", new HashMap<String, String>()));
            JSONArray orders = data.optJSONArray("orders");
            // A missing orders array ends the loop at once, so no callbacks are sent.
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                final QGOrderInfo info = new QGOrderInfo();
                info.setProductOrderId(order.optString("cpOrderNo"));
                info.setQkOrderNo(order.optString("orderNo"));
                info.setGoodsId(order.optString("goodsId"));
                info.setExtrasParams(order.optString("extrasParams"));
                // A missing amount becomes 0.
                info.setAmount(order.optDouble("amount", 0));
                info.setSuggestCurrency(order.optString("suggestCurrency"));
                SdkConfig.getInstance().recordPaidOrder(info);
                // Each order is stored before its callback is queued. If a later entry throws, the
                // loop stops, but callbacks already posted still run.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fallback callback is read when the task runs, not when it was
                        // queued. If it is null, notification is skipped.
                        QuickGameManager.QGPaymentCallback callback = SdkConfig.getInstance().getFallbackPayCallback();
                        if (callback != null) {
                            callback.onPaySuccess(info.getProductOrderId(), info.getQkOrderNo(),
                                    info.getGoodsId(), info.getExtrasParams());
                        }
                    }
                });
            }
        } catch (Throwable e) {
            Log.w("QGOrderCheck", "check order failed: " + e);
        } finally {
            checking.set(false);
        }
    }
}
