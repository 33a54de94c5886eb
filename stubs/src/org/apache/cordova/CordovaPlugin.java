// Stand-in for org.apache.cordova.CordovaPlugin (Apache Cordova Android): base class of a
// plugin; the plugin manager sets cordova before the first execute.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaInterface cordova;

    /** Returns false for an action the plugin does not know. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        return false;
    }
}
