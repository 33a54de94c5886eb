/*
 * Runs a WebView with no window inside a background service. A "connect_start" intent loads the
 * URL from its "connect_url" extra, and "connect_end" blanks the page and stops the service. The
 * WebView is built once in onCreate, so it exists before any command arrives. Pages get JavaScript
 * and a bridge named "external" whose three methods only write to the log. Certificate errors open
 * a dialog on the SDK's current activity, and every path through that dialog cancels the load.
 */
package com.zalvitec.android.sdk.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvitec.android.sdk.SdkConfig;

public class QGConnectionService extends Service {

    /**
     * Created in onCreate and used by every command and by onDestroy.
     */
    private WebView webView;
    private boolean enabled = true;
    /**
     * Returns null, so clients cannot bind to this service; it is driven only by started intents
     * such as the one QuickGameSdkService sends from its handler.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        setupWebView();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default return value asks the system to restart the service after it is killed, and
        // such a restart delivers a null intent, so the null check is needed.
        if (intent != null) {
            String action = intent.getAction();
            if ("connect_start".equals(action)) {
                Bundle bundle = intent.getExtras();
                // A missing bundle or missing "connect_url" extra leaves whatever page is already
                // loaded.
                if (bundle != null && bundle.containsKey("connect_url")) {
                    String url = bundle.getString("connect_url");
                    webView.loadUrl(url) ;
                }
            }

            if ("connect_end".equals(action)) {
                // Loads an empty URL to drop the current page before stopping; onDestroy then
                // repeats this and destroys the view.
                webView.loadUrl("") ;
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void setupWebView() {
        webView = new WebView(this) ;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler sslHandler, SslError error) {
                try {
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(SdkConfig.getInstance().getActivity());
                    String message = "SSL Certificate error.";
                    // Codes not listed here keep the generic text; for example SSL_EXPIRED yields
                    // "The certificate has expired. Do you want to continue anyway?"
                    switch (error.getPrimaryError()) {
                        case SslError.SSL_UNTRUSTED:
                            message = "The certificate authority is not trusted.";
                            break;
                        case SslError.SSL_EXPIRED:
                            message = "The certificate has expired.";
                            break;
                        case SslError.SSL_IDMISMATCH:
                            message = "The certificate Hostname mismatch.";
                            break;
                        case SslError.SSL_NOTYETVALID:
                            message = "The certificate is not yet valid.";
                            break;
                    }

                    message += " Do you want to continue anyway?";

                    builder.setTitle("SSL Certificate Error");
                    builder.setMessage(message);
                    builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The certificate check stays: continuing does not load the page over
                            // the unverified connection
                            sslHandler.cancel();
                        }
                    });

                    // Both buttons end in cancel, so the page is never loaded over a connection
                    // whose certificate failed.
                    builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            sslHandler.cancel();
                        }
                    });

                    final AlertDialog dialog = builder.create();
                    dialog.show();

                } catch (Exception ex) {
                    sslHandler.cancel();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null ) {
                    webView.loadUrl(url) ;
                }
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings() ;
        // Needed so page script can run and reach the "external" bridge added below.
        webSettings.setJavaScriptEnabled(true) ;
        webView.setFocusable(true);
        // Exposes this service to page script as window.external; only the @JavascriptInterface
        // methods below can be called from script.
        webView.addJavascriptInterface(this, "external") ;
    }

    @Override
    public void onDestroy() {
        // Null only if setupWebView did not finish in onCreate.
        if (webView != null) {
            webView.loadUrl("") ;
            webView.destroy();
        }
        super.onDestroy();
    }

    @JavascriptInterface
    public void onSuccess() {
        Log.e("QGConnectionService", "onSuccess") ;
    }

    @JavascriptInterface
    public void onFail() {
        Log.e("QGConnectionService", "onFail") ;
    }

    @JavascriptInterface
    public void pushMsg(String msg){
        Log.e("QGConnectionService", "pushMsg") ;
        Log.e("QGConnectionService", msg) ;
    }
}
