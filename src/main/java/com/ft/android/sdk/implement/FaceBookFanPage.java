package com.ft.android.sdk.implement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.ft.android.sdk.Listener.SDKLikeListener;
import com.ft.android.sdk.utils.FTSDKUtils;

class FaceBookFanPage {

    public void openFacebookFanPage(final Activity activity){
        FTSDKUtils.logD("openFacebookFanPage");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The lookup throws NameNotFoundException when the package is absent, which
                    // selects the viewer route; any other exception falls to the outer catch,
                    // which tries again with the raw SDKFanUrl.
                    try {
                        PackageManager pm = activity.getPackageManager();
                        pm.getApplicationInfo("com.facebook.katana", 0);
                        facebookFanPageLike(activity,null);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);

                        String url = "";
                        // With FanType "1" the URL goes through getFacebookPageURL, which returns
                        // it unchanged whenever the package is still missing; any other FanType
                        // opens SDKFanUrl directly.
                        if(FTSDKUtils.getMetaParam(activity,"FanType").equals("1")) {
                            String fanUrl = FTSDKUtils.getMetaParam(activity, "SDKFanUrl");
                            url = getFacebookPageURL(activity, fanUrl);
                        }else{
                            url = FTSDKUtils.getMetaParam(activity,"SDKFanUrl");
                        }

                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);

                    String url =FTSDKUtils.getMetaParam(activity,"SDKFanUrl");
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                }
            }
        });

    }


    public void facebookFanPageLike(final Activity activity, final SDKLikeListener listener){
        FTSDKUtils.logD("facebookFanPageLike");
        final Intent intent = new Intent();
        // The listener below is called right after the task is handed to runOnUiThread, so its
        // success call does not depend on whether the page actually opens.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    intent.setAction(Intent.ACTION_VIEW);
                    String fanUrl = FTSDKUtils.getMetaParam(activity,"SDKLikeUrl");
                    StringBuilder str = new StringBuilder();
                    str.append("fb://page/").append(fanUrl);
                    intent.setData(Uri.parse(str.toString()));
                    activity.startActivity(intent);
                    FTSDKUtils.logD("facebookFanPageLike fanUrl:"+str.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        if(listener != null)
            listener.onSuccess();
    }

    public String getFacebookPageURL(Context context,String facebookUrl) {
        PackageManager packageManager = context.getPackageManager();
        try {
            long versionCode;
            // From API 28 the long version code is read; earlier releases only offer the int
            // field.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).getLongVersionCode();
            }else {
                versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            }
            // A version code of 3002850 or more yields the facewebmodal link wrapping the URL; a
            // lower version, or a missing package, returns the URL as given.
            if(versionCode >= 3002850L){
                //newer versions of fb app
                return "fb://facewebmodal/f?href=" + facebookUrl;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return facebookUrl; //normal web url
    }
}
