/*
 * Runs HttpQueue end to end against a JDK HttpServer on a free loopback port. The server picks its
 * reply by path: success, a refusal code, empty data, a non-JSON body or a slow reply, and port 1
 * gives a failed connection. Each listener callback appends a line of text to events, so a test
 * awaits a count and then compares strings. Asynchronous answers reach the listener through the
 * main looper, which Await pumps.
 */
package com.telrevex.foundation;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.telrevex.Await;
import com.sun.net.httpserver.HttpServer;
import com.telrevex.foundation.net.HttpListener;
import com.telrevex.foundation.net.HttpQueue;
import com.telrevex.foundation.net.HttpRequest;
import com.telrevex.foundation.net.HttpResult2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * HttpQueue and HttpListener against a local HTTP server that answers by path.
 */
@RunWith(RobolectricTestRunner.class)
public class NetTest {
    HttpServer server;
    String base;
    /**
     * Entries are kept in arrival order; one request gives two entries, success or error and then
     * finish, so the tests await even counts.
     */
    final List<String> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Clears the static queue field so a test never starts with the instance an earlier test
        // left there.
        HttpQueue.mHttpQueue = null;
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body;
            switch (exchange.getRequestURI().getPath()) {
                // Echoes the raw request body into data.name, which lets a test see exactly how
                // the client encoded its form fields.
                case "/ok": body = "{\"code\":0,\"message\":\"fine\",\"data\":{\"name\":\"" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + "\"}}"; break;
                case "/refused": body = "{\"code\":7,\"message\":\"密码错误\"}"; break;
                case "/empty": body = "{\"code\":0,\"message\":\"\",\"data\":[]}"; break;
                case "/slow":
                    // 1500 ms is longer than the 300 ms read timeout set below and shorter than
                    // the 1700 ms the cancel test sleeps, so in that test the answer really does
                    // arrive.
                    try { Thread.sleep(1500); } catch (InterruptedException ignored) { }
                    body = "{}"; break;
                // Any other path, such as /broken, gets status 200 with a body that is not JSON,
                // so failures there come from parsing and not from the HTTP status.
                default: body = "<html>not json";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // The length passed is the UTF-8 byte count, not the char count, because some bodies
            // hold Chinese text.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops at once without waiting for exchanges still in flight.
        server.stop(0);
    }

    private void send(HttpRequest request) {
        HttpQueue.inst().add(request, new HttpListener() {
            @Override
            public void onSuccess(int what, JsonElement data, String message) {
                events.add("success " + data + " " + message);
            }

            @Override
            public void onError(int what, int code, String message) {
                events.add("error " + code + " " + message);
            }

            @Override
            public void onFinish(int what) {
                events.add("finish");
            }
        });
    }

    private void await(int count) {
        Await.until(() -> events.size() >= count);
    }

    @Test
    public void successEnvelopeDeliversDataOnMainThread() throws Exception {
        HttpRequest request = new HttpRequest(base + "/ok");
        request.add("user", "小明");
        send(request);
        await(2);
        // The server saw user=... with the value percent-encoded as UTF-8; the message comes from
        // the envelope.
        assertEquals("success {\"name\":\"user=%E5%B0%8F%E6%98%8E\"} fine", events.get(0));
        assertEquals("finish", events.get(1));
    }

    @Test
    public void failuresReachOnErrorWithTheirCodes() throws Exception {
        // Each request is awaited before the next is sent, so errors land at indexes 0, 2, 4, 6
        // and 8, with finish after each.
        send(new HttpRequest(base + "/refused"));
        await(2);
        send(new HttpRequest(base + "/empty"));
        await(4);
        send(new HttpRequest(base + "/broken"));
        await(6);
        HttpRequest slow = new HttpRequest(base + "/slow");
        slow.setReadTimeout(300);
        send(slow);
        await(8);
        // Nothing listens on port 1 of the loopback address, so the connection fails.
        send(new HttpRequest("http://127.0.0.1:1/closed"));
        await(10);
        assertEquals("error 7 密码错误", events.get(0));
        // Code 0 with an empty data array is turned into error 102; the non-JSON body gives 101,
        // and both the read timeout and the failed connection give -1, told apart only by their
        // messages.
        assertEquals("error 102 暂无数据", events.get(2));
        assertEquals("error 101 请求失败", events.get(4));
        assertEquals("error -1 请求超时", events.get(6));
        assertEquals("error -1 网络异常", events.get(8));
    }

    @Test
    public void cancelledRequestReportsNothing() throws Exception {
        HttpRequest request = new HttpRequest(base + "/slow");
        request.setCancelSign("screen");
        send(request);
        // The cancel comes right after queueing; the 1700 ms sleep outlasts the 1500 ms server
        // delay, and idling the looper then runs anything posted, so an empty list proves not even
        // finish was called.
        HttpQueue.inst().cancel("screen");
        Thread.sleep(1700);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void startSyncAnswersTheEnvelopeOr101() {
        // startSync returns the envelope to the caller with no listener and needs no looper
        // pumping.
        HttpResult2 refused = HttpQueue.inst().startSync(new HttpRequest(base + "/refused"));
        assertEquals(7, refused.getCode());
        assertEquals("密码错误", refused.getMessage());
        // Here a non-JSON body and a failed connection both come back as 101, while the
        // asynchronous path reports the failed connection as -1.
        assertEquals(101, HttpQueue.inst().startSync(new HttpRequest(base + "/broken")).getCode());
        assertEquals(101, HttpQueue.inst().startSync(new HttpRequest("http://127.0.0.1:1/closed")).getCode());
    }
}
