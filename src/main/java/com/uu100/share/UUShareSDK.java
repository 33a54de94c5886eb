/*
 * Shares content to Facebook through its ShareDialog, or falls back to the system share chooser,
 * and passes each outcome to an SDKShareListener. Facebook dialogs register their callbacks on one
 * CallbackManager, which the host feeds from onActivityResult. The chooser path instead keeps the
 * listener and a success flag in static fields, which a broadcast receiver and onActivityResult
 * read later. FBShareInit or FBShareContentUrl must run before any result arrives, because
 * onActivityResult dereferences the manager. Every listener call in this class passes an empty
 * string.
 */
package com.uu100.share;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

import org.json.JSONObject;

public class UUShareSDK implements ShareInterface {

    String TAG = "UUSDK_Share";
    /**
     * Holds the most recently created dialog. Each Facebook share method except FBShareContentUrl
     * overwrites it.
     */
    private ShareDialog shareDialog;
    /**
     * FBShareContentUrl replaces this manager, so dialogs registered on an earlier manager no
     * longer get the results forwarded by onActivityResult.
     */
    private CallbackManager callbackManager;
    private static UUShareSDK mInstance;

    public static UUShareSDK getInstance() {
        // Creates the single instance lazily on the first call. All callers then share its dialog
        // and manager state.
        if (mInstance == null) {
            mInstance = new UUShareSDK();
        }
        return mInstance;
    }

    public void FBShareInit() {
        // Must run before the image, link or video methods, because they register their callbacks
        // on this manager.
        callbackManager = CallbackManager.Factory.create();
    }

    public void FBShareContentImage(final Activity activity, Bitmap bitmap, String title, final SDKShareListener sdkShareListener) {
        // Checks for the Facebook app by package name. When it is missing, the method shows a
        // localized hint and reports failure instead of opening the dialog.
        if (!isPackageInstalled(activity, "com.facebook.katana")) {
            Toast.makeText(activity, getStringValue(activity, "uu_facebook_install_hint"), Toast.LENGTH_LONG).show();
            sdkShareListener.shareFail("");
            return;
        }
        // The title argument is not used; only the bitmap goes into the shared content.
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        shareDialog = new ShareDialog(activity);
        // These callbacks fire only after the host passes the dialog's activity result to
        // onActivityResult.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                sdkShareListener.shareSuccess("");
            }

            @Override
            public void onCancel() {
                sdkShareListener.shareCancel();
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "onError: " + error);
                error.printStackTrace();
                sdkShareListener.shareFail("");
            }
        });
        shareDialog.show(content);
    }

    private String getStringValue(Context context, String key) {
        Resources resources = context.getResources();
        // Looks up a string resource by name at run time in the app's own package, so the key must
        // exist among the app's strings.
        int id = resources.getIdentifier(key, "string", context.getPackageName());
        return resources.getString(id);
    }

    private boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch turns that into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void FBShareContentURL(final Activity activity, String title, String url, final SDKShareListener sdkShareListener) {
        // Unlike the image and video methods, this one does not check for the Facebook app, and it
        // ignores title.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                sdkShareListener.shareSuccess("");
            }

            @Override
            public void onCancel() {
                sdkShareListener.shareCancel();
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "onError: "+error.getStackTrace());
                sdkShareListener.shareFail("");
            }
        });
        shareDialog.show(content);
    }

    @Override
    public void FBShareContentVedio(final Activity activity, String videoPath, String coverPath, final SDKShareListener sdkShareListener) {
        if (!isPackageInstalled(activity, "com.facebook.katana")) {
            Toast.makeText(activity, getStringValue(activity, "uu_facebook_install_hint"), Toast.LENGTH_LONG).show();
            sdkShareListener.shareFail("");
            return;
        }
        // videoPath must be a local file path. coverPath is used only as the content description.
        Uri videoUri = Uri.fromFile(new File(videoPath));
        // setLocalUrl takes a file URI, which Uri.fromFile builds from the path.
        ShareVideo video = new ShareVideo.Builder()
                .setLocalUrl(videoUri)
                .build();
        ShareVideoContent content = new ShareVideoContent.Builder()
                .setContentDescription(coverPath)
                .setVideo(video)
                .build();

        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                sdkShareListener.shareSuccess("");
            }

            @Override
            public void onCancel() {
                sdkShareListener.shareCancel();
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
                Log.d(TAG, "onError: " + error.getStackTrace());
                sdkShareListener.shareFail("");
            }
        });
        shareDialog.show(content);

    }

    /**
     * Static so that the receiver and onActivityResult, which run after this call returns, can
     * reach the listener of the pending system share.
     */
    public static SDKShareListener mSdkShareListener;
    /**
     * UUSystemShareReceiver sets this when the user picks a target in the chooser.
     * onActivityResult reads it to choose between success and cancel.
     */
    public static boolean shareSuccess;
    /**
     * Serves as both the chooser's activity request code and the broadcast PendingIntent request
     * code; onActivityResult matches on it.
     */
    public static final int SHARE_REQUEST_CODE = 1001;

    public void SDKShareBySystem(Activity activity, String params, SDKShareListener sdkShareListener) {

        // A null or empty params string returns without calling the listener.
        if(TextUtils.isEmpty(params)) return;

        // The fields keep these empty defaults if parsing fails, and optString returns an empty
        // string for missing keys. So the equalsIgnoreCase calls below never see null.
        String title = "", content = "", imagePath = "", videoPath = "", shareType = "", shareUrl = "";

        try {
            JSONObject jsonObject = new JSONObject(params);
            title = jsonObject.optString("title");
            content = jsonObject.optString("content");
            imagePath = jsonObject.optString("imagePath");
            videoPath = jsonObject.optString("videoPath");
            shareType = jsonObject.optString("shareType");
            shareUrl = jsonObject.optString("shareUrl");
        }catch ( Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG,"SDKShareBySystem title: " + title);
        Log.d(TAG,"SDKShareBySystem content: " + content);
        Log.d(TAG,"SDKShareBySystem imagePath: " + imagePath);
        Log.d(TAG,"SDKShareBySystem vedioPath: " + videoPath);
        Log.d(TAG,"SDKShareBySystem shareType: " + shareType);
        Log.d(TAG,"SDKShareBySystem shareUrl: " + shareUrl);

        // shareType "1" means a link. When the Facebook app is installed, the link goes to the
        // Facebook dialog with content as the quote, and title is dropped.
        if (isPackageInstalled(activity, "com.facebook.katana") &&
                shareType.equalsIgnoreCase("1")) {
            FBShareContentUrl(activity, content, shareUrl, sdkShareListener);
        } else {
            // The createChooser overload that takes an IntentSender exists from API 22. Older
            // systems get only a toast and no listener call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                Toast.makeText(activity, "Your phone system does not support!", Toast.LENGTH_LONG).show();
                return;
            }
            // 状态恢复
            shareSuccess = false;
            // The reset flag and the stored listener let onActivityResult report this share rather
            // than an earlier one.
            mSdkShareListener = sdkShareListener;
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                if (shareType.equalsIgnoreCase("1")) {
                    // Type "1" shares text. Content and URL are joined with no separator, and
                    // title becomes the subject.
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, content + shareUrl);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                }
                else if (shareType.equalsIgnoreCase("2")) {
                    File imageFile = new File(imagePath);
                    // If the file is missing, the intent gets no type and no stream, but the
                    // chooser still opens.
                    if (imageFile.exists() && imageFile.isFile()) {
                        shareIntent.setType("image/*");
                        // The authority is the package name plus ".fileprovider". getUriForFile
                        // throws if no matching provider covers the file, and the catch below
                        // reports that as a failure.
                        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", imageFile);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                }
                else if (shareType.equalsIgnoreCase("3")) {
                    File videoFile = new File(videoPath);
                    if (videoFile.exists() && videoFile.isFile()) {
                        shareIntent.setType("video/*");
                        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", videoFile);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                }
                Intent broadCastIntent = new Intent(activity.getApplicationContext(), UUSystemShareReceiver.class);

                // An explicit broadcast to the nested receiver. FLAG_UPDATE_CURRENT reuses the
                // same PendingIntent across shares.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), SHARE_REQUEST_CODE, broadCastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // The system sends the IntentSender's broadcast when the user picks a target. So
                // success here means a target was chosen, not that the target app finished
                // sharing.
                Intent chooserIntent = Intent.createChooser(shareIntent, title, pendingIntent.getIntentSender());
                activity.startActivityForResult(chooserIntent, SHARE_REQUEST_CODE);

            } catch (Exception e) {
                e.printStackTrace();
                if (mSdkShareListener != null) {
                    mSdkShareListener.shareFail("");
                }
            }
        }
    }

    public static class UUSystemShareReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("UUSDK_Share","onReceive: shresuccess");
            // Only sets the static flag; the listener itself is called later from
            // onActivityResult.
            shareSuccess = true;
        }
    }

    /**
     * Link share used by SDKShareBySystem. It adds shareContent as the quote and checks the
     * listener for null before each callback.
     */
    public void FBShareContentUrl(final Activity activity, String shareContent, String shareUrl, final SDKShareListener sdkShareListener) {

        Log.d(TAG, "shareContent: " + shareContent);
        Log.d(TAG, "shareUrl: " + shareUrl);

        // The dialog registers on the shared manager, which onActivityResult forwards results to.
        callbackManager = CallbackManager.Factory.create();
        // This local dialog shadows the field, so the field keeps whatever dialog an earlier
        // method created.
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (sdkShareListener != null) {
                    sdkShareListener.shareSuccess("");
                }
            }

            @Override
            public void onCancel() {
                if (sdkShareListener != null) {
                    sdkShareListener.shareCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (sdkShareListener != null) {
                    sdkShareListener.shareFail("");
                }
            }
        });

        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareUrl))
                .setQuote(shareContent)
                .build();
        shareDialog.show(linkContent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must pass its results here. Facebook results go to the manager, and
        // for SHARE_REQUEST_CODE the static flag chooses success or cancel. Backing out of the
        // chooser leaves the flag false, so that case is reported as a cancel.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SHARE_REQUEST_CODE) {
            if (mSdkShareListener != null) {
                if (shareSuccess) {
                    mSdkShareListener.shareSuccess("");
                }
                else {
                    mSdkShareListener.shareCancel();
                }
            }
        }
    }
}
