/*
 * Sends requests through SdkNetWorker to a local TrackingServer and checks how ApiRequestCallback
 * reports them back. The server starts on a free port for each test, and TestSupport.reset points
 * the SDK at it. PingRequest is the caller's side: each callback adds a line to events giving the
 * code, the thread it ran on and any returned method. The tests cover POST and GET, network
 * failures under each networkErrorReconnectType, non-JSON answers, and the JSON flattening, sign
 * string and form encoding that every report relies on.
 */
package com.welbelix.tracksdk.inf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;

import com.welbelix.TestSupport;
import com.welbelix.tracksdk.helper.ComLocalSaveHelper;
import com.welbelix.tracksdk.net.SdkNetWorker;
import com.welbelix.tracksdk.util.CommonJsonObject;
import com.welbelix.tracksdk.util.CommonUtils;
import com.welbelix.tracksdk.util.ParamsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import trackserver.TrackingServer;

/** A caller's own request through ApiRequestCallback and SdkNetWorker, and the rules under every report. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestCallbackTest {

    private TrackingServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    /** A caller's request with a loading dialog. */
    private class PingRequest extends ApiRequestCallback {
        /**
         * Feeds isReConn4NetError; only with true does a network failure go through the reconnect
         * handling instead of a 10001 report.
         */
        private final boolean reconnect;

        PingRequest(boolean reconnect) {
            // "loading" is the message of the progress dialog shown while the request runs; the
            // first test checks it.
            super(activity, "loading");
            this.reconnect = reconnect;
        }

        @Override
        public void onApiRequestCallback(int code, int requestType, String msg, Map<String, Object> returnVals) {
            boolean onMain = Looper.myLooper() == Looper.getMainLooper();
            // A success answered on the main thread gives "10000 on main ping": the server echoes
            // the request's method, and the flattened answer carries it.
            events.add(code + (onMain ? " on main" : " off main") + (returnVals == null ? "" : " " + returnVals.get("method")));
        }

        @Override
        public HashMap<String, Object> getDataMap() {
            HashMap<String, Object> map = new HashMap<>();
            map.put("method", "ping");
            return map;
        }

        @Override
        public boolean isShowTip4NetError() {
            return false;
        }

        @Override
        public boolean isReConn4NetError() {
            return reconnect;
        }

        @Override
        public void onNetworkErrOkCallback() {
            events.add("ok");
        }

        @Override
        public void onNetworkErrCancelCallback() {
            events.add("cancel");
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 makes the system pick a free port, and url() reads it back, so tests never clash
        // over a fixed port.
        server = new TrackingServer(0);
        TestSupport.reset(server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void callersRequestShowsLoadingThenAnswersOnTheUiThread() throws Exception {
        SdkNetWorker.requestData(activity, server.url(), new PingRequest(false), 5);
        TestSupport.waitFor("answer", () -> !events.isEmpty());
        // 10000 is the success code, and "on main" shows the callback was switched back to the UI
        // thread.
        assertEquals(List.of("10000 on main ping"), events);
        // The loading dialog was shown, and is closed again.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("loading", shadowOf(loading).getMessage().toString());
        assertFalse(loading.isShowing());
        TrackingServer.Received post = server.next(1_000);
        assertEquals("POST", post.httpMethod);
        // The posted sign must equal the one TestSupport computes from the same received params.
        assertEquals(TestSupport.expectedSign(post.params, null), post.params.get("sign"));

        // The address ends in "?" and the GET sends its data as the query, which the server
        // decodes into params.
        SdkNetWorker.requestData4Get(activity, server.url() + "?", new PingRequest(false), 6);
        TestSupport.waitFor("GET answer", () -> events.size() == 2);
        TrackingServer.Received get = server.next(1_000);
        assertEquals("GET", get.httpMethod);
        // Map.equals makes this exact: the GET query holds only method=ping, with no sign or other
        // fields.
        assertEquals(Map.of("method", "ping"), get.params);
    }

    @Test
    public void networkErrorsFollowTheReconnectType() throws Exception {
        String dead = TestSupport.deadUrl();
        // 0: cancelled straight away.
        SdkNetWorker.requestData(activity, dead, new PingRequest(true), 5);
        TestSupport.waitFor("type 0", () -> !events.isEmpty());
        assertEquals(List.of("cancel"), events);

        // 1: asks with 确定 and 取消.
        ComLocalSaveHelper.getInstance().getInitParams().networkErrorReconnectType = 1;
        events.clear();
        SdkNetWorker.requestData(activity, dead, new PingRequest(true), 5);
        // The dialog is shown asynchronously, so the test waits until one exists whose positive
        // button reads 确定.
        TestSupport.waitFor("type 1 dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE) != null
                && "确定".contentEquals(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText()));
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("取消", asked.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        asked.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor("type 1 cancel", () -> !events.isEmpty());
        assertEquals(List.of("cancel"), events);

        // 2: asks with 确定 only.
        ComLocalSaveHelper.getInstance().getInitParams().networkErrorReconnectType = 2;
        events.clear();
        SdkNetWorker.requestData(activity, dead, new PingRequest(true), 5);
        // A new dialog is recognised as one other than the type-1 dialog, which is still the
        // latest until then.
        TestSupport.waitFor("type 2 dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != asked);
        AlertDialog okOnly = ShadowAlertDialog.getLatestAlertDialog();
        // Type 2 keeps the negative button but hides it, so only 确定 can be pressed.
        assertEquals(View.GONE, okOnly.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        okOnly.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("type 2 ok", () -> !events.isEmpty());
        assertEquals(List.of("ok"), events);
    }

    @Test
    public void failuresAndNonJsonAnswersAre10001() throws Exception {
        SdkNetWorker.requestData(activity, TestSupport.deadUrl(), new PingRequest(false), 5);
        TestSupport.waitFor("network failure", () -> !events.isEmpty());
        // reconnect is false, so the failure reaches the callback as 10001 with no returned
        // values, hence no method.
        assertEquals(List.of("10001 on main"), events);

        events.clear();
        // Hands the callback an HTML body directly; since it cannot be parsed as JSON, it is
        // reported as 10001 too.
        new PingRequest(false).onRequestCallback(5, true, "<html>busy</html>");
        TestSupport.waitFor("non-JSON answer", () -> !events.isEmpty());
        assertEquals(List.of("10001 on main"), events);
    }

    @Test
    public void jsonAnswersAreFlattened() {
        // Nested "data" and "inner" objects and the objects in "list" hold keys that the
        // flattening lifts to the top level.
        String json = "{\"code\":0,\"data\":{\"userId\":\"u1\",\"inner\":{\"level\":3}},\"list\":[{\"orderId\":\"o1\"}],\"tags\":[\"a\",\"b\"]}";
        Map<String, Object> map = CommonUtils.getMap4RequestResponseJsonStr(json);
        assertEquals(0, map.get("code"));
        assertEquals("u1", map.get("userId"));
        assertEquals(3, map.get("level"));
        assertEquals("o1", map.get("orderId"));
        // An array of plain strings is not flattened; it stays as a JSON array under its own key.
        assertEquals("[\"a\",\"b\"]", map.get("tags").toString());
        // comOriginalData keeps the whole answer as it was received.
        assertEquals(json, map.get("comOriginalData"));
        assertNull(CommonUtils.getMap4RequestResponseJsonStr("not json"));
    }

    @Test
    public void signStringIsSortedAndBodyIsUrlEncoded() throws Exception {
        // A LinkedHashMap keeps insertion order, which the encoded body follows, while the sign
        // string sorts by key.
        HashMap<String, Object> params = new LinkedHashMap<>();
        params.put("userId", "u 1");
        params.put("amount", 6);
        params.put("name", "猫&王=");
        // Keys sorted as amount, name, userId; each key=value is joined with no separator and
        // values are left raw, so & and = pass through unchanged.
        assertEquals("amount=6name=猫&王=userId=u 1", ParamsUtil.createSignString(params));
        // In the body a space becomes +, each Chinese character becomes its three UTF-8 bytes, and
        // & and = are percent-encoded.
        assertEquals("userId=u+1&amount=6&name=%E7%8C%AB%26%E7%8E%8B%3D",
                ParamsUtil.getRequestDataUrlEncoder(params, "utf-8").toString());

        // A double is signed with a dot, whatever the device's locale.
        Locale locale = Locale.getDefault();
        // Germany's locale writes decimals with a comma, so this shows the sign string does not
        // follow the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            CommonJsonObject json = new CommonJsonObject();
            json.put("amount", 6.5);
            // 6.5 is written with two decimals and a dot.
            assertEquals("amount=6.50", ParamsUtil.createSignString(json));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
