// Stand-in for org.apache.cordova.CordovaActivity (Apache Cordova Android): reads res/xml/config.xml
// (<content src> gives launchUrl, each <feature> names a plugin class), keeps the plugin manager,
// and on loadUrl shows a WebView that loads the page.
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class CordovaActivity extends AppCompatActivity {
    public static String TAG = "CordovaActivity";

    protected String launchUrl;
    protected WebView appView;
    private PluginManager pluginManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadConfig();
    }

    private void loadConfig() {
        Map<String, String> pluginClasses = new HashMap<>();
        String src = "index.html";
        int id = getResources().getIdentifier("config", "xml", getPackageName());
        try (XmlResourceParser parser = getResources().getXml(id)) {
            String feature = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                 event = parser.next()) {
                // Only content, feature and param elements are read; Cordova's parser also
                // collects preference values, which this stub ignores.
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("content".equals(name)) {
                        src = parser.getAttributeValue(null, "src");
                    } else if ("feature".equals(name)) {
                        feature = parser.getAttributeValue(null, "name");
                    } else if ("param".equals(name) && feature != null
                            && "android-package".equals(parser.getAttributeValue(null, "name"))) {
                        pluginClasses.put(feature, parser.getAttributeValue(null, "value"));
                    }
                } else if (event == XmlPullParser.END_TAG && "feature".equals(parser.getName())) {
                    feature = null;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read config.xml", e);
        }
        launchUrl = src.contains(":") ? src : "file:///android_asset/www/" + src;
        pluginManager = new PluginManager(new CordovaInterface() {
            @Override
            public Activity getActivity() {
                return CordovaActivity.this;
            }
        }, pluginClasses);
    }

    public void loadUrl(String url) {
        if (appView == null) {
            // A plain WebView with JavaScript on; Cordova builds a CordovaWebView with its plugin
            // bridge here, which this stub does not add.
            appView = new WebView(this);
            appView.getSettings().setJavaScriptEnabled(true);
            setContentView(appView);
            pluginManager.webView = appView;
        }
        appView.loadUrl(url);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }
}
