// Stand-in for org.apache.cordova.CallbackContext (Apache Cordova Android): carries the first
// result of one cordova.exec call back to the page (a cordova.callbackFromNative call evaluated
// in the WebView) and to the registered result listeners; later results are ignored.
package org.apache.cordova;

import android.webkit.WebView;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallbackContext {

    public interface ResultListener {
        void onResult(String callbackId, boolean success, String message);
    }

    private static final List<ResultListener> listeners = new CopyOnWriteArrayList<>();

    private final String callbackId;
    private boolean finished;
    WebView webView;

    /**
     * Cordova's constructor also takes the web view; here it is set afterwards, and while it is
     * null no JavaScript is sent.
     */
    public CallbackContext(String callbackId) {
        this.callbackId = callbackId;
    }

    public static void addResultListener(ResultListener listener) {
        listeners.add(listener);
    }

    public static void removeResultListener(ResultListener listener) {
        listeners.remove(listener);
    }

    public String getCallbackId() {
        return callbackId;
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    public void success(String message) {
        send(true, message, message == null ? "null" : JSONObject.quote(message));
    }

    public void success(int message) {
        send(true, String.valueOf(message), String.valueOf(message));
    }

    public void success() {
        send(true, "", "");
    }

    public void error(String message) {
        send(false, message, message == null ? "null" : JSONObject.quote(message));
    }

    public void error(int message) {
        send(false, String.valueOf(message), String.valueOf(message));
    }

    private void send(boolean success, String message, String jsArgument) {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        final WebView view = webView;
        if (view != null) {
            // status 1 = OK, 9 = ERROR; the callback is not kept
            final String js = "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ","
                    + success + "," + (success ? 1 : 9) + ",[" + jsArgument + "],false);";
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.evaluateJavascript(js, null);
                }
            });
        }
        // Cordova's CallbackContext has no static listeners; here each context's first result also
        // reaches every listener, on the calling thread.
        for (ResultListener listener : listeners) {
            listener.onResult(callbackId, success, message);
        }
    }
}
