/*
 * Tests Connection against a local HttpServer that echoes the request method, a space and the
 * UTF-8 request body, so each test reads back what was sent. The server starts once on a free
 * loopback port and stops after all tests; /slow waits a second and /missing answers 404.
 */
package com.callatra.commons.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.callatra.commons.net.helper.PortHelper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectionTest {

    private static HttpServer server;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        int port = PortHelper.getAvailablePort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            if (ex.getRequestURI().getPath().equals("/slow"))
                try { Thread.sleep(1000); } catch (InterruptedException e) { }
            // A PUT carrying a=1 gets back "PUT a=1", while a GET with no body gets "GET " with a
            // trailing space.
            byte[] body = (ex.getRequestMethod() + " " + new String(ex.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + port;
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Test
    public void getReturnsBodyAndSendsNoData() throws Exception {
        assertEquals("GET ", new Connection().url(base).execute().getBody());
        // Data set on a GET must not be sent, so the echoed body stays empty.
        assertEquals("GET ", new Connection().url(base).data("ignored").execute().getBody());
    }

    @Test
    public void putSendsFormEncodedMap() throws Exception {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("a", "x y&z");
        data.put("b", 2);
        // The space becomes +, & becomes %26, the pairs keep insertion order and 2 is sent as
        // text.
        assertEquals("PUT a=x+y%26z&b=2",
            new Connection().url(base).method(Connection.Method.PUT).data(data).execute().getBody());
    }

    @Test
    public void non200LeavesBodyNull() throws Exception {
        // The server still writes "GET " here, yet a 404 must leave the body null.
        assertNull(new Connection().url(base + "/missing").execute().getBody());
    }

    @Test(expected = SocketTimeoutException.class)
    public void timeoutShorterThanServerDelayFails() throws Exception {
        // The 200 ms timeout is shorter than the 1000 ms sleep in the handler.
        new Connection().url(base + "/slow").timeout(200).execute();
    }

    @Test(expected = RuntimeException.class)
    public void malformedUrlThrows() {
        new Connection().url("no url");
    }
}
