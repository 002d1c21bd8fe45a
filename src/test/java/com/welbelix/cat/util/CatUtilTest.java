/*
 * Tests two game-side helpers: NetWorkerHandlerThread's background GET with its retries, and
 * SharePreferencesUtil's first-open flag. The GET test checks an unknown path and a good request
 * against a local TrackingServer. It then uses a raw socket server whose 200 response breaks off
 * inside the body.
 */
package com.welbelix.cat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welbelix.TestSupport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import trackserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class CatUtilTest {

    @Test
    public void backgroundGetTriesThreeTimesThenCallsBackOnce() throws Exception {
        TestSupport.reset(TestSupport.deadUrl());
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        try (TrackingServer server = new TrackingServer(0)) {
            // The base URL and the query are passed separately. The callback records its thread
            // name, which shows it runs on the worker thread named work.
            NetWorkerHandlerThread.getInstance().StartRequestData(server.url() + "missing", "?userId=1",
                    (ok, body) -> answers.add(Thread.currentThread().getName() + " " + ok + " " + body));
            // A failing path gives success false with the fixed failure text, after three GETs.
            // The query arrives at the server as parameters.
            assertEquals("work false 网络请求失败", answers.poll(10, TimeUnit.SECONDS));
            List<TrackingServer.Received> tries = server.drain();
            assertEquals(3, tries.size());
            assertEquals("GET", tries.get(0).httpMethod);
            assertEquals("1", tries.get(0).params.get("userId"));

            NetWorkerHandlerThread.getInstance().StartRequestData(server.url(), "?method=ping",
                    (ok, body) -> answers.add(Thread.currentThread().getName() + " " + ok + " " + body));
            assertEquals("work true {\"code\":0,\"errorMsg\":\"\",\"data\":{\"method\":\"ping\"}}",
                    answers.poll(10, TimeUnit.SECONDS));
            assertEquals(1, server.drain().size());
            // No second callback arrives: each request calls back once.
            assertNull(answers.poll(200, TimeUnit.MILLISECONDS));
        }

        // A 200 whose body breaks off is a failure: tried three times, then success false.
        try (ServerSocket cut = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            AtomicInteger tries = new AtomicInteger();
            new Thread(() -> {
                while (true) {
                    try (Socket s = cut.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                        // Reads the request headers up to the blank line before answering.
                        for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                        }
                        tries.incrementAndGet();
                        // Declares a 9-byte chunk but sends only 6 bytes, then closes the socket.
                        // The status is 200, but reading the body fails.
                        s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n9\r\nbroken".getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        // accept throws once the server socket closes at the end of the outer try,
                        // and that ends this thread.
                        return;
                    }
                }
            }).start();
            NetWorkerHandlerThread.getInstance().StartRequestData("http://127.0.0.1:" + cut.getLocalPort() + "/", "",
                    (ok, body) -> answers.add(ok + " " + body));
            // The body on this failure is null, unlike the fixed text given for the failed path
            // above.
            assertEquals("false null", answers.poll(10, TimeUnit.SECONDS));
            assertEquals(3, tries.get());
        }
    }

    @Test
    public void firstOpenIsTrueOnceThenFalse() {
        // True on the first call in a fresh app and false on the next, so reading the flag also
        // records the open.
        assertTrue(SharePreferencesUtil.getIsFirstOpenApp(RuntimeEnvironment.getApplication()));
        assertFalse(SharePreferencesUtil.getIsFirstOpenApp(RuntimeEnvironment.getApplication()));
    }
}
