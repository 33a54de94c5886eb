/*
 * Tests the contract of CommonOkHttpClient.post against StandInServer. Each request must call its
 * listener exactly once, on the main looper, and never before post returns. Success delivers the
 * response body as a String; an HTTP error gives an OkHttpException with the status code, and a
 * transport failure one with code -1.
 */
package com.uu.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.uu.okhttp.exception.OkHttpException;
import com.uu.okhttp.listener.DisposeDataHandle;
import com.uu.okhttp.listener.DisposeDataListener;
import com.uu.okhttp.request.CommonRequest;
import com.uu.okhttp.request.RequestParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.StandInServer;

/** The HTTP contract the platform callers rely on: one callback on the main looper, text or OkHttpException. */
@RunWith(RobolectricTestRunner.class)
public class CommonOkHttpClientTest {
    /**
     * Copy-on-write so the polling loop can read the list while callbacks add to it.
     */
    private final List<Object> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    /**
     * Sends one form POST and returns whatever the listener received, success text or failure
     * object.
     */
    private Object post(String url, RequestParams params) throws Exception {
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                results.add(responseObj);
            }

            @Override
            public void onFailure(Object reasonObj) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                results.add(reasonObj);
            }
        }));
        // Still empty here shows the callback is delivered asynchronously.
        assertTrue("no callback before post returns", results.isEmpty());
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s, idling the main looper so callbacks posted to it can run.
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A pause and a last idle after the first result, so a second, late callback would also
        // land and fail the count of one.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void successDeliversTheBodyTextOfAnOrderedFormWithNullsSentEmpty() throws Exception {
        RequestParams params = new RequestParams();
        params.put("gameId", "1001");
        // The null value must be sent as an empty field, the int as its text, in the order the
        // fields were put: "gameId=1001&channelId=&osVersion=35".
        params.put("channelId", (String) null);
        params.put("osVersion", 35);
        Object body = post(StandInServer.ROOT + "/platform/productInfo", params);
        assertTrue(body instanceof String);
        assertTrue((String) body, ((String) body).startsWith("{\"result\":1"));
        // the app's own start-up requests may reach the same path too
        boolean sent = false;
        for (StandInServer.Request r : StandInServer.received("/platform/productInfo")) {
            sent |= r.body.equals("gameId=1001&channelId=&osVersion=35");
        }
        assertTrue(sent);
    }

    @Test
    public void httpErrorGivesItsStatusCode() throws Exception {
        OkHttpException e = (OkHttpException) post(StandInServer.ROOT + "/platform/missing", new RequestParams());
        assertEquals(404, e.getEcode());
        // The message names the path that failed.
        assertTrue(e.getEmsg(), e.getEmsg().contains("/platform/missing"));
    }

    @Test
    public void transportFailureGivesCodeMinusOne() throws Exception {
        // Nothing listens on port 1, so the request fails in transport.
        OkHttpException e = (OkHttpException) post("http://127.0.0.1:1/closed", new RequestParams());
        assertEquals(-1, e.getEcode());
        assertTrue(e.toString(), e.toString().startsWith("OkHttpException{ecode=-1, emsg="));
    }
}
