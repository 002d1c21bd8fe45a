/*
 * A runnable walkthrough of a whole session that prints results and asserts nothing. It launches
 * AppActivity and waits for init, then sends login, role and recharge reports. It also queries the
 * notch helpers, makes a background GET, and launches a second time. Each step prints what the
 * local TrackingServer received. printRequests blocks until that many requests arrive, so a report
 * that is never sent stops the run with a timeout.
 */
package com.welbelix.cat;

import com.welbelix.TestSupport;
import com.welbelix.cat.util.NetWorkerHandlerThread;
import com.welbelix.cat.util.notch.CocosNotchUtil;
import com.welbelix.tracksdk.MkTrackSdk;
import com.welbelix.tracksdk.constant.ComConstant;
import com.welbelix.tracksdk.entity.GameRoleInfo;
import com.welbelix.tracksdk.entity.OrderInfo;
import com.welbelix.tracksdk.entity.UserInfo;
import com.welbelix.tracksdk.helper.SdkInitHelper;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import trackserver.TrackingServer;

/**
 * The start command (mvn -q test -Dtest=AppLaunch): Robolectric plays the host that launches AppActivity, this class plays
 * the game script that calls MkTrackSdk and the static helpers, and the tracking-server stand-in runs on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

    private TrackingServer server;

    private void printRequests(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            System.out.println("SERVER GOT: " + TestSupport.nextRequest(server));
        }
    }

    @Test
    public void start() throws Exception {
        // Sends android.util.Log output, including the SDK's logs, to stdout so it appears next to
        // the printed requests.
        ShadowLog.stream = System.out;
        server = new TrackingServer(0);
        // Only the URL is set here; there is no TestSupport.reset. State from earlier tests in the
        // same run would therefore carry over.
        ComConstant.REQUEST_URL = server.url();
        System.out.println("tracking server stand-in at " + server.url());

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        TestSupport.waitFor("init", () -> SdkInitHelper.getInstance().getInitState());
        System.out.println("init state: " + SdkInitHelper.getInstance().getInitState() + ", sdk " + MkTrackSdk.getSdkVersion());
        // Two requests, init and install, because this is the first open.
        printRequests(2);

        UserInfo user = new UserInfo();
        user.userID = "10086";
        GameRoleInfo role = new GameRoleInfo();
        role.serverId = "1";
        role.serverName = "一区";
        role.roleId = "r1";
        role.roleName = "小猫";
        role.roleLevel = "5";
        role.type = "levelUp";
        OrderInfo order = new OrderInfo();
        order.amount = "6.00";
        order.orderId = "order-1";
        // Login comes first, because role and recharge reports send nothing until a user is
        // stored.
        MkTrackSdk.getInstance().trackLogin(activity, user);
        printRequests(1);
        MkTrackSdk.getInstance().trackRoleInfo(activity, role);
        printRequests(1);
        MkTrackSdk.getInstance().trackRecharge(activity, order, role);
        printRequests(1);

        System.out.println("notch supported: " + CocosNotchUtil.isNotchSupported() + ", notch: " + CocosNotchUtil.hasNotchInScreen()
                + ", cutout: " + CocosNotchUtil.hasCutout() + ", size: " + Arrays.toString(CocosNotchUtil.getNotchSize()));
        System.out.println("setFullScreen(true): " + CocosNotchUtil.setFullScreen(true) + ", isFullScreen: " + CocosNotchUtil.isFullScreen()
                + ", inset rects: " + CocosNotchUtil.getInsetRects() + ", safe inset: " + CocosNotchUtil.getSafeInsetRect());

        CountDownLatch got = new CountDownLatch(1);
        // The callback runs on the worker thread, so the latch lets this thread wait up to 10 s.
        // The await result is not checked, and printRequests then waits for the GET itself to
        // reach the server.
        NetWorkerHandlerThread.getInstance().StartRequestData(server.url(), "?method=ping", (ok, body) -> {
            System.out.println("background GET callback: " + ok + " " + body);
            got.countDown();
        });
        got.await(10, TimeUnit.SECONDS);
        printRequests(1);

        System.out.println("second launch:");
        // A second launch is not a first open, so one request, init, is expected. The following
        // one-second next call should print null.
        Robolectric.buildActivity(AppActivity.class).setup();
        printRequests(1);
        System.out.println("after the second launch, further requests: " + server.next(1_000));
        server.close();
    }
}
