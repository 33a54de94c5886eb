/*
 * Tests of sdkSystemShare and UUShareSDK's share callbacks. The share helper runs the page call
 * and checks that exactly one chooser intent was started; the tests then read the ACTION_SEND
 * intent wrapped inside it. Text shares join content and link, image shares stream a file through
 * the FileProvider, and the outcome comes back either through a pending broadcast when a target is
 * picked or through onActivityResult when the chooser is closed.
 */
package com.uu100.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;

import standin.host.AppHost;

/** The page's sdkSystemShare: the system's send chooser, as the page asks for it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UUShareSDKTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
    }

    /** Runs sdkSystemShare with these fields; returns the chooser it started. */
    private Intent share(JSONObject fields) {
        // Counting started intents before the call makes sure this call started exactly one, and
        // that the one returned is the new one.
        int before = host.started().size();
        host.exec("sdkSystemShare", fields.toString());
        assertEquals(before + 1, host.started().size());
        Intent chooser = host.started().get(before);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser;
    }

    @Test
    public void textShareStartsASendChooserWithTextAndLink() throws Exception {
        // The content's trailing space is what separates it from the link in the joined text
        // below.
        Intent chooser = share(new JSONObject().put("shareType", "1").put("title", "Glory")
                .put("content", "Join my team! ").put("shareUrl", "http://127.0.0.1:18080/invite"));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Join my team! http://127.0.0.1:18080/invite", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Glory", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The same title goes to the subject and to the chooser's own title.
        assertEquals("Glory", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());

        // Picking a target fires the share's pending broadcast, which the share receiver records.
        UUShareSDK.shareSuccess = false;
        // FLAG_NO_CREATE returns null unless a matching PendingIntent already exists, so non-null
        // shows the share registered one with SHARE_REQUEST_CODE for the share receiver.
        Context app = RuntimeEnvironment.getApplication();
        PendingIntent picked = PendingIntent.getBroadcast(app, UUShareSDK.SHARE_REQUEST_CODE,
                new Intent(app, UUShareSDK.UUSystemShareReceiver.class), PendingIntent.FLAG_NO_CREATE);
        assertNotNull(picked);
        picked.send();
        assertTrue(host.await(() -> UUShareSDK.shareSuccess, 5000));
    }

    @Test
    public void imageShareStreamsAnExistingFileThroughTheFileProvider() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shots/win.png");
        // mkdirs returns false when the folder already exists, so an existing directory also
        // passes.
        assertTrue(image.getParentFile().mkdirs() || image.getParentFile().isDirectory());
        // Writes a few bytes so a real file exists at the path.
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        Intent send = share(new JSONObject().put("shareType", "2").put("title", "Shot")
                .put("imagePath", image.getPath())).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI under the provider's authority, with the path of the file below
        // getFilesDir().
        assertEquals("content://com.uu100.mlbb.gp.fileprovider/files/shots/win.png", String.valueOf(uri));

        // A missing file: the chooser still opens, with nothing to stream.
        Intent empty = share(new JSONObject().put("shareType", "2").put("title", "Shot")
                .put("imagePath", image.getPath() + ".gone")).getParcelableExtra(Intent.EXTRA_INTENT);
        // With no file, the send intent has no type and no stream but still has its action.
        assertNull(empty.getType());
        assertFalse(empty.hasExtra(Intent.EXTRA_STREAM));
        assertNotNull(empty.getAction());
    }

    @Test
    public void aChooserClosedWithoutATargetReportsACancel() throws Exception {
        StringBuilder said = new StringBuilder();
        UUShareSDK sdk = UUShareSDK.getInstance();
        // FBShareInit is called first, before the system share is started.
        sdk.FBShareInit();
        sdk.SDKShareBySystem(host.top(), new JSONObject().put("shareType", "1").put("title", "Glory").toString(),
                new SDKShareListener() {
                    public void shareSuccess(String shareAppId) { said.append("success"); }
                    public void shareFail(String error) { said.append("fail"); }
                    public void shareCancel() { said.append("cancel"); }
                });
        // Closing the chooser is simulated by the cancel result for SHARE_REQUEST_CODE with no
        // data; the listener must hear cancel and nothing else.
        sdk.onActivityResult(UUShareSDK.SHARE_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", said.toString());
    }
}
