/*
 * Runs GlobalNoticeManager against a local HTTP server whose reply status and body each test sets
 * just before calling, then waits for the callback. It checks that a full JSON notice reaches
 * onNoticeChecked, that a missing key or an HTTP 500 reaches onError with fixed messages, and that
 * getInstance gives one instance for different contexts.
 */
package com.ralnetro.online.utils;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Looper;
import com.ralnetro.online.model.GlobalNotice;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class GlobalNoticeManagerTest {
    /**
     * Written by check and read by the server thread on each request, so volatile makes the latest
     * values visible there.
     */
    private static volatile int status;
    private static volatile String body;
    /**
     * JUnit builds a new instance per test, so null here means no callback has fired yet.
     */
    private Object result;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 asks the OS for a free port, which is then published through the notice.api.url
        // system property.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("notice.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private Object check(int code, String json) throws Exception {
        status = code;
        body = json;
        GlobalNoticeManager.getInstance(app).checkForNotice(
                new GlobalNoticeManager.NoticeCheckCallback() {
            public void onNoticeChecked(GlobalNotice notice) { result = notice; }
            public void onError(String message) { result = message; }
        });
        // Polls up to 500 times at 10 ms, about 5 seconds, idling the main looper each round so
        // callbacks posted to it run; null is returned if neither fires.
        for (int i = 0; result == null && i < 500; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void fullNoticeReachesCallback() throws Exception {
        GlobalNotice notice = (GlobalNotice) check(200,
                "{\"active\":true,\"message\":\"Down\",\"gif_url\":\"g.gif\",\"contact_link\":\"c\"}");
        assertTrue(notice.isActive());
        assertEquals("Down", notice.getMessage());
        assertEquals("g.gif", notice.getGifUrl());
        assertEquals("c", notice.getContactLink());
    }

    @Test
    public void missingKeyIsParseError() throws Exception {
        assertEquals("Failed to parse notice data", check(200, "{\"active\":true,\"message\":\"m\",\"gif_url\":\"g\"}"));
    }

    @Test
    public void httpErrorIsFetchError() throws Exception {
        assertTrue(((String) check(500, "{}")).startsWith("Failed to fetch notice: "));
    }

    @Test
    public void sameManagerForAnotherContext() {
        assertSame(GlobalNoticeManager.getInstance(app), GlobalNoticeManager.getInstance(app.getBaseContext()));
    }
}
