/*
 * Tests MkTrackSdk end to end against a local TrackingServer. It covers init and its argument
 * checks, the rule that reports wait for init and login, and the signed contents of login, role
 * and recharge reports. setUp wraps MkTrackHelper's private report callback, so each report's
 * code, type and parsed values are also queued for the test while the original handler still runs.
 */
package com.welbelix.tracksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.welbelix.TestSupport;
import com.welbelix.tracksdk.entity.GameRoleInfo;
import com.welbelix.tracksdk.entity.InitParams;
import com.welbelix.tracksdk.entity.OrderInfo;
import com.welbelix.tracksdk.entity.UserInfo;
import com.welbelix.tracksdk.helper.ComLocalSaveHelper;
import com.welbelix.tracksdk.helper.MkTrackHelper;
import com.welbelix.tracksdk.helper.SdkInitHelper;
import com.welbelix.tracksdk.inf.ISdkApiRequestCallback;
import com.welbelix.tracksdk.inf.SdkInitListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import trackserver.TrackingServer;

/** MkTrackSdk as the game's script calls it, against the tracking-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MkTrackSdkTest {

    /**
     * A separate key, so the sign check shows that the configured apiKey is used, not the game's.
     */
    private static final String API_KEY = "key-123";

    private TrackingServer server;
    private Activity activity;
    /** What reached MkTrackHelper's report callback: {code, requestType, returnValues}. */
    private final BlockingQueue<Object[]> reports = new LinkedBlockingQueue<>();
    private final List<String> initEvents = new ArrayList<>();

    /**
     * Records whether success arrived on the main looper; init() waits until either method has
     * added an event.
     */
    private final SdkInitListener listener = new SdkInitListener() {
        @Override
        public void onInitSuccess() {
            initEvents.add(Looper.myLooper() == Looper.getMainLooper() ? "success on main" : "success off main");
        }

        @Override
        public void onInitFailed(int code, String msg) {
            initEvents.add("failed " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new TrackingServer(0);
        // Reset comes before getting MkTrackHelper, so the callback wrapped below belongs to the
        // fresh instance.
        TestSupport.reset(server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The original callback is read before it is replaced, and the wrapper forwards to it, so
        // the helper's own handling still runs.
        ISdkApiRequestCallback helperCallback = ReflectionHelpers.getField(MkTrackHelper.getInstance(), "apiRequestCallback");
        ReflectionHelpers.setField(MkTrackHelper.getInstance(), "apiRequestCallback", (ISdkApiRequestCallback) (code, type, msg, values) -> {
            reports.add(new Object[]{code, type, values});
            helperCallback.onRequestCallback(code, type, msg, values);
        });
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Initializes as game g1 and runs the main looper until either listener method fires.
     */
    private void init() throws Exception {
        InitParams params = new InitParams();
        params.gameID = "g1";
        params.subGameID = "s1";
        params.apiKey = API_KEY;
        MkTrackSdk.getInstance().sdkInit(activity, params, listener);
        TestSupport.waitFor("init", () -> !initEvents.isEmpty());
    }

    /** The next request: signed, with the common fields; its answer reached the callback as 10000. */
    private Map<String, String> nextReport(int requestType) throws Exception {
        // Waits up to 10 s. Each report checked here must be a POST whose sign matches
        // TestSupport.expectedSign with key-123.
        TrackingServer.Received r = server.next(10_000);
        assertNotNull(r);
        assertEquals("POST", r.httpMethod);
        assertEquals(TestSupport.expectedSign(r.params, API_KEY), r.params.get("sign"));
        // Fields every report carries, whatever its method. Only their presence is checked, not
        // their values.
        for (String field : new String[]{"gameId", "subGameId", "imei", "androidId", "mac", "gaid", "randomStr", "sdkVersion",
                "network", "os", "deviceType", "resolution", "op", "sim", "platformId", "spkgId"}) {
            assertTrue(field, r.params.containsKey(field));
        }
        assertEquals("g1", r.params.get("gameId"));
        TestSupport.waitFor("report callback", () -> !reports.isEmpty());
        Object[] report = reports.poll();
        assertEquals(10000, report[0]);
        // report[1] is the request type the helper passes along, for example 10002 for login
        // below.
        assertEquals(requestType, report[1]);
        // The JSON answer is flattened: data.method sits beside errorMsg.
        Map<?, ?> values = (Map<?, ?>) report[2];
        assertEquals(r.params.get("method"), values.get("method"));
        assertEquals("", values.get("errorMsg"));
        return r.params;
    }

    @Test
    public void initCallsBackOnTheMainThread() throws Exception {
        init();
        // Exactly one success event, delivered on the main looper.
        assertEquals(List.of("success on main"), initEvents);
        assertTrue(SdkInitHelper.getInstance().getInitState());
        assertEquals("1.0.0", MkTrackSdk.getSdkVersion());
    }

    @Test
    public void initArgumentsAreChecked() {
        // A null activity fails at once with 11002, with no waiting.
        MkTrackSdk.getInstance().sdkInit(null, new InitParams(), listener);
        assertEquals(List.of("failed 11002"), initEvents);
        // A null listener is refused as well; the init state is false right after the call.
        MkTrackSdk.getInstance().sdkInit(activity, new InitParams(), null);
        assertFalse(SdkInitHelper.getInstance().getInitState());
    }

    @Test
    public void nothingIsSentBeforeInit() throws Exception {
        UserInfo user = new UserInfo();
        user.userID = "u1";
        // Before init, login is neither sent nor stored, so the saved user ID stays null.
        MkTrackSdk.getInstance().trackLogin(activity, user);
        MkTrackSdk.getInstance().trackInit(activity);
        assertNull(server.next(500));
        assertNull(ComLocalSaveHelper.getInstance().getUserInfo().userID);
    }

    @Test
    public void loginRoleAndRechargeAreReported() throws Exception {
        init();
        GameRoleInfo role = new GameRoleInfo();
        role.serverId = "7";
        // A space, an ampersand and Chinese text check that form encoding round-trips through the
        // server intact.
        role.serverName = "东区 1&2";
        role.roleId = "r9";
        role.roleName = "猫 王";
        role.roleLevel = "30";
        role.type = "create";
        OrderInfo order = new OrderInfo();
        order.amount = "6.00";
        order.orderId = "o-42";

        // No logged-in user yet: role and recharge send nothing.
        MkTrackSdk.getInstance().trackRoleInfo(activity, role);
        MkTrackSdk.getInstance().trackRecharge(activity, order, role);
        assertNull(server.next(500));

        UserInfo user = new UserInfo();
        user.userID = "u1";
        MkTrackSdk.getInstance().trackLogin(activity, user);
        // Login, role and recharge are checked in that order, with request types 10002, 10004 and
        // 10003.
        Map<String, String> login = nextReport(10002);
        assertEquals("login", login.get("method"));
        assertEquals("u1", login.get("userId"));
        // The same UserInfo object is kept, and later reports take their userId from it.
        assertSame(user, ComLocalSaveHelper.getInstance().getUserInfo());

        MkTrackSdk.getInstance().trackRoleInfo(activity, role);
        Map<String, String> roleReport = nextReport(10004);
        assertEquals("reportRole", roleReport.get("method"));
        // Role reports carry the stored user's ID; GameRoleInfo has no user field.
        assertEquals("u1", roleReport.get("userId"));
        assertEquals("东区 1&2", roleReport.get("serverName"));
        assertEquals("猫 王", roleReport.get("roleName"));
        assertEquals("create", roleReport.get("type"));

        MkTrackSdk.getInstance().trackRecharge(activity, order, role);
        Map<String, String> recharge = nextReport(10003);
        assertEquals("recharge", recharge.get("method"));
        assertEquals("u1", recharge.get("userId"));
        assertEquals("6.00", recharge.get("amount"));
        assertEquals("o-42", recharge.get("orderId"));
        assertEquals("7", recharge.get("serverId"));
        assertEquals("r9", recharge.get("roleId"));
        assertEquals("30", recharge.get("roleLevel"));
        // The role's type is left out of recharge reports.
        assertFalse(recharge.containsKey("type"));
    }
}
