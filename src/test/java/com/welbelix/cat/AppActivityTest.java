/*
 * Robolectric tests that launch AppActivity against a local TrackingServer. Each test opens a new
 * server on a free port and calls TestSupport.reset to clear the SDK singletons and point
 * REQUEST_URL at that server. This stops init, install and activity state from carrying over
 * between tests.
 */
package com.welbelix.cat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welbelix.TestSupport;
import com.welbelix.cat.util.notch.CocosNotchUtil;
import com.welbelix.tracksdk.helper.ComLocalSaveHelper;
import com.welbelix.tracksdk.helper.SdkInitHelper;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import trackserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private TrackingServer server;

    @Before
    public void setUp() throws Exception {
        server = new TrackingServer(0);
        TestSupport.reset(server.url());
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Takes the next count requests and checks that each has gameId 1001 and the sign TestSupport
     * computes with cat_api_key. It returns the methods as a set because the asynchronous init and
     * install reports can arrive in either order.
     */
    private Set<String> methodsOfNextRequests(int count) throws Exception {
        Set<String> methods = new HashSet<>();
        for (int i = 0; i < count; i++) {
            TrackingServer.Received r = TestSupport.nextRequest(server);
            methods.add(r.params.get("method"));
            assertEquals("1001", r.params.get("gameId"));
            assertEquals(TestSupport.expectedSign(r.params, "cat_api_key"), r.params.get("sign"));
        }
        return methods;
    }

    @Test
    public void launchInitsTheSdkAndReportsInstallOnTheFirstOpenOnly() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        TestSupport.waitFor("init", () -> SdkInitHelper.getInstance().getInitState());
        // OAID from the MSA step (SDK 35 >= 29), GAID "unknown" with no Play services.
        String oaid = ComLocalSaveHelper.getInstance().getDevicesOaid();
        assertFalse(oaid.isEmpty());
        assertNotEquals("unknown", oaid);
        assertEquals("unknown", ComLocalSaveHelper.getInstance().getGaid());
        // The first launch is a first open, so both init and install are sent.
        assertEquals(Set.of("init", "install"), methodsOfNextRequests(2));

        // A second launch in the same test is no longer a first open. Only init goes out, and a
        // further one-second wait finds nothing.
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(Set.of("init"), methodsOfNextRequests(1));
        assertNull(server.next(1_000));
    }

    @Test
    public void notchCallsAnswerFromTheRunningActivity() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Launching sets the static mActivity that the notch helpers read.
        assertEquals(activity, AppActivity.mActivity);
        assertFalse(CocosNotchUtil.isFullScreen());
        assertTrue(CocosNotchUtil.setFullScreen(true));
        assertTrue(CocosNotchUtil.isFullScreen());
        // No notch on this screen: the size keeps its "none" values.
        assertFalse(CocosNotchUtil.hasNotchInScreen());
        assertArrayEquals(new int[]{10000000, 0}, CocosNotchUtil.getNotchSize());
    }
}
