/*
 * Builds the pay-centre URL from the order and role staged in PayManager, the stored login result,
 * the auth token and the payType extra, then loads it in a JavaScript-enabled WebView that fills
 * the screen. A navigation to the result path is intercepted instead of loaded, and status "1"
 * counts as paid while any other status counts as failed. The reported flag lets a success,
 * failure or back-press cancel reach the SdkConfig pay callback at most once, and each of these
 * paths then finishes the screen.
 */
package com.rallevia.android.sdk.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallevia.android.sdk.api.ApiHost;
import com.rallevia.android.sdk.bean.QGOrderInfo;
import com.rallevia.android.sdk.bean.QGRoleInfo;
import com.rallevia.android.sdk.constans.QGConstant;
import com.rallevia.android.sdk.manager.PayManager;
import com.rallevia.android.sdk.service.QGTokenManager;
import com.zalvitec.android.sdk.SdkConfig;
import com.zalvitec.android.sdk.model.LoginResult2;
import com.zalvitec.android.sdk.service.QuickGameSdkHolder;

/**
 * The other-payment screen: the channel's web pay centre for the current order. The page ends by
 * navigating to /payH5/result?status=..., which is caught here and reported once.
 */
public class HWPayActivity extends Activity {
    /**
     * Read once in onCreate from PayManager; it must be set before this screen starts, since its
     * getters are called directly.
     */
    private QGOrderInfo orderInfo;
    /**
     * Guards against a second report, for example a back press after the result page was already
     * handled.
     */
    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderInfo = PayManager.getInstance().getOrderInfo();
        QGRoleInfo roleInfo = PayManager.getInstance().getRoleInfo();
        LoginResult2 login = QuickGameSdkHolder.getInstance().getLoginResult();
        QGTokenManager.AuthToken token = QGTokenManager.getInstance().getAuthToken();
        String payType = getIntent().getStringExtra("payType");

        // A missing login or token is sent as ""; Uri.Builder encodes every query value, so spaces
        // or "&" in a subject stay inside that parameter.
        Uri url = Uri.parse(ApiHost.baseUrl + QGConstant.PAYH5_PAY_CENTER).buildUpon()
                .appendQueryParameter("uid", login == null || login.getUserData() == null ? "" : login.getUserData().getUid())
                .appendQueryParameter("token", token == null ? "" : token.getToken())
                .appendQueryParameter("productOrderId", orderInfo.getProductOrderId())
                .appendQueryParameter("goodsId", orderInfo.getGoodsId())
                .appendQueryParameter("amount", String.valueOf(orderInfo.getAmount()))
                .appendQueryParameter("suggestCurrency", orderInfo.getSuggestCurrency())
                .appendQueryParameter("orderSubject", orderInfo.getOrderSubject())
                .appendQueryParameter("extrasParams", orderInfo.getExtrasParams())
                .appendQueryParameter("roleId", roleInfo == null ? "" : roleInfo.getRoleId())
                .appendQueryParameter("serverName", roleInfo == null ? "" : roleInfo.getServerName())
                .appendQueryParameter("payType", payType == null ? "" : payType)
                .build();

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Prefix match on the current base URL; for example baseUrl +
                // "/payH5/result?status=1" is reported as paid and "?status=0" as failed.
                if (link.startsWith(ApiHost.baseUrl + "/payH5/result")) {
                    onPayResult("1".equals(Uri.parse(link).getQueryParameter("status")));
                    // Returning true stops the WebView from loading the result URL itself.
                    return true;
                }
                return false;
            }
        });
        setContentView(webView);
        webView.loadUrl(url.toString());
    }

    private void onPayResult(boolean paid) {
        if (reported) {
            return;
        }
        reported = true;
        if (paid) {
            // The order is recorded as paid in SdkConfig before the game's success callback runs.
            SdkConfig.getInstance().recordPaidOrder(orderInfo);
            SdkConfig.getInstance().getPayCallback().onPaySuccess(orderInfo.getProductOrderId(),
                    orderInfo.getQkOrderNo(), orderInfo.getGoodsId(), orderInfo.getExtrasParams());
        } else {
            SdkConfig.getInstance().getPayCallback().onPayFailed(orderInfo.getProductOrderId(),
                    orderInfo.getQkOrderNo(), "third pay failed");
        }
        finish();
    }

    /**
     * A back press reports a cancel only when no result was reported yet; after a result it just
     * closes.
     */
    @Override
    public void onBackPressed() {
        if (!reported) {
            reported = true;
            SdkConfig.getInstance().getPayCallback().onPayCancel(orderInfo.getProductOrderId(),
                    orderInfo.getQkOrderNo(), "cancel");
        }
        finish();
    }
}
