/*
 * A title bar that inflates one of two layouts, picked by an XML attribute, and keeps references
 * to its title, icons, logo and tip strip. Callers set the title and can load a logo from a file
 * path. `showTip` shows a tip strip that hides itself after a delayed handler message, or at once
 * when its close button is tapped. Each new tip cancels the pending hide, so the timer starts
 * over.
 */
package com.zalvitec.android.sdk.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvitec.android.sdk.utils.ResIds;

import java.io.File;

public class QGTitleBar extends RelativeLayout {
    
    ImageView leftIcon;
    
    ImageView rightIcon;
    
    TextView titleView;
    
    ImageView logoView;
    
    TextView tipText;
    
    ImageView closeButton;
    
    View tipLayout;
    
    public QGTitleBar(Context context) {
        super(context);
    }
    
    public QGTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the exact string "true" selects the activity layout; a missing attribute or any
        // other value falls back to the plain title bar layout.
        boolean isActivity = "true".equals(attrs.getAttributeValue("http://www.quickgame.com/sdk/android", "isActivity"));
        if (isActivity) {
            inflate(context, ResIds.LayoutIds.titleBarActivity, this);
        } else {
            inflate(context, ResIds.LayoutIds.titleBar, this);
        }
        // Lookups run after inflation, so they search the chosen layout; a view that layout lacks
        // comes back null, which the null checks on the close button, tip layout and logo allow
        // for.
        leftIcon = (ImageView) findViewById(ResIds.ViewIds.titleBarLeft);
        rightIcon = (ImageView) findViewById(ResIds.ViewIds.titleBarRight);
        titleView = (TextView) findViewById(ResIds.ViewIds.titleBarTitle);
        logoView = (ImageView) findViewById(ResIds.ViewIds.titleBarLogo);
        closeButton = (ImageView) findViewById(ResIds.ViewIds.titleBarTipClose);
        if (closeButton != null) {
            // The listener reads `tipLayout` only when clicked, so assigning it further down in
            // this constructor is enough.
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipLayout.setVisibility(View.GONE);
                }
            });
        }
        tipText = (TextView) findViewById(ResIds.ViewIds.titleBarTipText);
        tipLayout = findViewById(ResIds.ViewIds.titleBarTipLayout);
        if (tipLayout != null) {
            // The tip strip stays hidden until `showTip` is called.
            tipLayout.setVisibility(View.GONE);
        }
    }
    
    public void setTitle(String title) {
        titleView.setText(title);
    }
    
    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }
    
    public void setLogo(String url) {
        // The argument is treated as a local file path; the logo is shown only when that file
        // exists, otherwise the logo view is hidden.
        File logoFile = new File(url);
        if (logoFile.exists() && logoView != null) {
            logoView.setImageBitmap(BitmapFactory.decodeFile(url));
            logoView.setVisibility(View.VISIBLE);
        } else if (logoView != null) {
            logoView.setVisibility(View.GONE);
        }
    }
    
    // Shows the tip bar and hides it again after three seconds.
    public void showTip(String tip) {
        tipText.setText(tip);
        tipLayout.setVisibility(View.VISIBLE);
        // Dropping any pending hide message first restarts the countdown, e.g. tips shown at 0 ms
        // and at 2000 ms keep the strip visible until 5000 ms.
        hideHandler.removeMessages(10);
        hideHandler.sendEmptyMessageDelayed(10, 3000);
    }
    
    /**
     * Only message code 10, the one `showTip` posts, hides the tip; other codes are ignored.
     */
    Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                tipLayout.setVisibility(View.GONE);
            }
        }
    };
}
