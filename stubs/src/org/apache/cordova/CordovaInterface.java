// Stand-in for org.apache.cordova.CordovaInterface (Apache Cordova Android): what a plugin
// reaches of its host activity.
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {
    Activity getActivity();
}
