/*
 * Declares three Facebook share entry points: a bitmap image, a link and a local video. Each takes
 * the hosting Activity and reports its outcome through an SDKShareListener.
 */
package com.uu100.share;

import android.app.Activity;
import android.graphics.Bitmap;

public interface ShareInterface {
    void FBShareContentImage(Activity activity, Bitmap bitmap, String title, SDKShareListener sdkShareListener);
    void FBShareContentURL(Activity activity, String title, String url, SDKShareListener sdkShareListener);
    void FBShareContentVedio(Activity activity, String videoPath, String coverPath, SDKShareListener sdkShareListener);
}
