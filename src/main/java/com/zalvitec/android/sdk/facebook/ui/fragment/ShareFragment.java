/*
 * Loads a picture from a URL on a new thread, decodes it, and hands the bitmap to the main thread,
 * where it is stored in shareBitmap and shown in the image view if that view exists. onCreateView
 * redraws a stored bitmap, so a load that finishes before the view is created still appears once
 * the view exists. Both fields are only written on the main thread.
 */
package com.zalvitec.android.sdk.facebook.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.uu100.mlbb.gp.R;
import com.zalvitec.android.sdk.fragment.BaseFragment;
import com.rallevia.android.sdk.utils.log.QGLog;

import java.io.InputStream;
import java.net.URL;

/**
 * Share tab: shows the share gift's picture, loaded off the main thread. An empty URL or a failed
 * load leaves the picture as it was.
 */
public class ShareFragment extends BaseFragment {

    private ImageView imageView;
    /**
     * The last decoded picture; it stays null until a load succeeds, and getShareBitmap returns
     * it.
     */
    private Bitmap shareBitmap;

    public static ShareFragment newInstance() {
        return new ShareFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fb_share_fragment, container, false);
        imageView = root.findViewById(R.id.fb_share_image);
        if (shareBitmap != null) {
            imageView.setImageBitmap(shareBitmap);
        }
        return root;
    }

    public void setImageUrl(final String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        // Each call starts its own thread, so two quick calls race and whichever finishes last
        // replaces the picture.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(imageUrl).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // decodeStream returns null for data that is not a picture, and the old
                    // picture is then kept.
                    if (bitmap == null) {
                        return;
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            shareBitmap = bitmap;
                            if (imageView != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    QGLog.w("ShareFragment", "share image not loaded: " + e);
                }
            }
        }).start();
    }

    public Bitmap getShareBitmap() {
        return shareBitmap;
    }
}
