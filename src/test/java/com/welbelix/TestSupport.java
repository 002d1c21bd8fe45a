package com.welbelix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welbelix.cat.util.NetWorkerHandlerThread;
import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.tracksdk.MkTrackSdk;
import com.welbelix.tracksdk.constant.ComConstant;
import com.welbelix.tracksdk.helper.ComLocalSaveHelper;
import com.welbelix.tracksdk.helper.MkTrackHelper;
import com.welbelix.tracksdk.helper.SdkImeiHelper;
import com.welbelix.tracksdk.helper.SdkInitHelper;
import com.welbelix.tracksdk.util.LoadingProgressDialog;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.robolectric.util.ReflectionHelpers;

import trackserver.TrackingServer;

/** Fresh singletons for each test (Robolectric keeps a class's statics between tests), and waits that let the main looper run. */
public final class TestSupport {

    public static void reset(String requestUrl) {
        for (Class<?> c : new Class<?>[]{MkTrackSdk.class, MkTrackHelper.class, SdkInitHelper.class, SdkImeiHelper.class,
                ComLocalSaveHelper.class, LoadingProgressDialog.class, MkPermissionHandler.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        ReflectionHelpers.setStaticField(NetWorkerHandlerThread.class, "mWorkHandlerThread", null);
        ComConstant.REQUEST_URL = requestUrl;
    }

    /** An address on loopback where nothing listens. */
    public static String deadUrl() throws Exception {
        TrackingServer closed = new TrackingServer(0);
        closed.close();
        return closed.url();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next request the server gets, while the main looper runs. */
    public static TrackingServer.Received nextRequest(TrackingServer server) throws Exception {
        TrackingServer.Received[] got = new TrackingServer.Received[1];
        waitFor("a request", () -> (got[0] = server.next(0)) != null);
        return got[0];
    }

    /** The sign the tracking server expects: MD5 of the sorted k=v pairs (sign left out) + apiKey. */
    public static String expectedSign(Map<String, String> params, String apiKey) throws Exception {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                s.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest((s + apiKey).getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
