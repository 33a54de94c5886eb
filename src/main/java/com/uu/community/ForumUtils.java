/*
 * Static helpers for the community screen. They look up resource ids by name and read settings
 * from an assets properties file and from manifest meta-data. They also keep a SharedPreferences
 * copy of the last community data. The property, meta-data and preference helpers catch their own
 * exceptions and return a fallback: null for a missing property, an empty string for missing
 * meta-data or saved data.
 */
package com.uu.community;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.InputStream;
import java.util.Properties;

class ForumUtils {

    public static final String TAG = "uu_forum";


    /**
     * Android's getIdentifier returns 0 when no resource of that name and type exists in the app
     * package.
     */
    public static int getResLayoutId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "layout", context.getPackageName());
    }

    public static int getResMipmapId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "mipmap", context.getPackageName());
    }

    public static String getPropertiesParameter(Context context, String strKey) {
        String value = null;
        // The asset is opened and parsed again on every call and closed by try-with-resources.
        try (InputStream in = context.getAssets().open("overseasdk")) {
            Properties pro = new Properties();
            pro.load(in);
            value = pro.getProperty(strKey);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * Meta-data values may be numbers, so they go through toString; an integer game id comes back
     * as its decimal string.
     */
    public static String getMetaParam(Context context, String strKey) {
        String strParameter = "";
        try {
            ApplicationInfo appInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object object = appInfo.metaData.get(strKey);
                if(object != null) {
                    strParameter = object.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return strParameter;
    }

    public static void saveCommunityInfo(Context context, String data) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("UUCOMMUNITY_INFO", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("UUCommunityInfo", data);
            // commit writes synchronously, so the data is stored before CommunityHttpRequset calls
            // onSuccess.
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns an empty string when nothing is saved, which ForumActivity.initData treats as a cue
     * to request again.
     */
    public static String getCommunityInfo(Context context) {
        String data = "";
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("UUCOMMUNITY_INFO", Context.MODE_PRIVATE);
            data = sharedPreferences.getString("UUCommunityInfo", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return data;
    }

}
