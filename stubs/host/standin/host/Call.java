/*
 * Host part (not a stand-in for a library): one cordova.exec call that AppHost made on service
 * "JSBridge", collecting each result the plugin's CallbackContext delivers.
 */
package standin.host;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Call {
    /** Each result as "success: <message>" or "error: <message>", in arrival order. */
    public final List<String> results = new CopyOnWriteArrayList<>();
    private final AppHost host;

    Call(AppHost host) {
        this.host = host;
    }

    /** Idles the app until the first result arrives; returns it, or null after ms milliseconds. */
    public String await(long ms) {
        host.await(() -> !results.isEmpty(), ms);
        return results.isEmpty() ? null : results.get(0);
    }
}
