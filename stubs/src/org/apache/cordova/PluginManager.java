// Stand-in for org.apache.cordova.PluginManager (Apache Cordova Android): runs a page's
// cordova.exec(service, action, args) on the plugin that config.xml names for the service
// (one instance per service, made on first use).
package org.apache.cordova;

import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {
    private final CordovaInterface cordova;
    private final Map<String, String> pluginClasses;
    private final Map<String, CordovaPlugin> plugins = new HashMap<>();
    WebView webView;

    PluginManager(CordovaInterface cordova, Map<String, String> pluginClasses) {
        this.cordova = cordova;
        this.pluginClasses = pluginClasses;
    }

    public synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null && pluginClasses.containsKey(service)) {
            try {
                plugin = (CordovaPlugin) Class.forName(pluginClasses.get(service))
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create plugin " + service, e);
            }
            // Only cordova is set; Cordova also passes the web view and runs the plugin's
            // initialize hook.
            plugin.cordova = cordova;
            plugins.put(service, plugin);
        }
        return plugin;
    }

    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId);
        callbackContext.webView = webView;
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            // Cordova gives this and the two failures below their own statuses; here each goes out
            // as ERROR (9).
            callbackContext.error("Class not found");
            return;
        }
        try {
            if (!plugin.execute(action, new JSONArray(rawArgs), callbackContext)) {
                callbackContext.error("Invalid action");
            }
        } catch (JSONException e) {
            callbackContext.error(e.getMessage());
        }
    }
}
