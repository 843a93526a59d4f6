/*
 * Checks usage reporting end to end against a local HTTP server on loopback whose /collect handler
 * answers with the configurable status and then queues the method and body. report(...) plugs in a
 * tracking service whose endpoint points at that server and records its calling thread, and passes
 * it to ReportUsageService. The first test decodes the posted form and checks every field and that
 * sending happened off the test thread. The second forces a rejection and a refused connection and
 * waits for both to appear in captured log output.
 */
package com.zalvavel.intellij.androidstudio.cloud.api.client.services;

import com.intellij.openapi.components.ServiceManager;
import com.sun.net.httpserver.HttpServer;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class UsageReportTest {
    /**
     * Filled on the server's handler thread and read by the test with a timeout, so the blocking
     * queue carries the handoff between threads.
     */
    private static final BlockingQueue<String> posts = new LinkedBlockingQueue<>();
    /**
     * Written on the pool thread that sends the hit and read on the test thread, hence volatile.
     */
    private static volatile Thread sender;
    /**
     * Read by the server's handler thread on each request, hence volatile.
     */
    private static volatile int status = 200;
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/collect", exchange -> {
            String post = exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A length of -1 sends no response body; the exchange is closed before the post is
            // queued, so the reply is complete before the test sees it.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            posts.add(post);
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void usageIsPostedAsAnEventFormOnTheBackgroundPool() throws Exception {
        PerfectoCloudConfiguration cloud = ServiceManager.getService(PerfectoCloudConfiguration.class);
        // Expected back verbatim as the dh field, showing the cloud URL is sent unchanged.
        cloud.setCloudUrl("localhost:8443");
        posts.clear();
        report(server.getAddress().getPort(), "playOnPerfectoDevices");

        // Sending happens on the background pool, so the test waits up to ten seconds for it.
        String post = posts.poll(10, TimeUnit.SECONDS);
        assertNotNull("nothing posted", post);
        assertTrue(post, post.startsWith("POST "));
        Map<String, String> form = new HashMap<>();
        // substring(5) drops the "POST " prefix; each pair is split at its first '=' and
        // URL-decoded, so el=Play+application becomes Play application.
        for (String pair : post.substring(5).split("&")) {
            String[] field = pair.split("=", 2);
            form.put(field[0], URLDecoder.decode(field[1], StandardCharsets.UTF_8));
        }
        assertEquals(Map.of("v", "1", "t", "event", "tid", "UA-XXXXXXXX-X", "cid", cloud.getUniqueClientId(),
                "ec", "AndroidStudio", "ea", "playOnPerfectoDevices", "el", "Play application", "dh", "localhost:8443"), form);
        // The sender is recorded inside the endpoint lookup, so a thread other than the test's
        // proves the post ran on the pool.
        assertNotSame(Thread.currentThread(), sender);
    }

    @Test
    public void aFailedReportIsOnlyLogged() throws Exception {
        int closedPort;
        // The socket is bound to find a free port and then closed, so connecting to that port
        // afterwards is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            // With status 500 the server answers but rejects the first report.
            status = 500;
            report(server.getAddress().getPort(), "rejected");
            report(closedPort, "refused");
            // Polls up to 200 times every 50 ms, which is about ten seconds, until both a WARN and
            // an ERROR line have been logged.
            for (int i = 0; i < 200 && !(log.toString().contains("WARN") && log.toString().contains("ERROR")); i++) {
                Thread.sleep(50);
            }
        } finally {
            System.setOut(out);
            // The status is reset so the other test sees 200 whatever order the tests run in.
            status = 200;
        }
        // A rejected response and a connection failure are logged with different messages, and
        // each names its action.
        assertTrue(log.toString(), log.toString().contains("Failed to track Google Analytics action: rejected"));
        assertTrue(log.toString(), log.toString().contains("Error while tracking Google Analytics action: refused"));
    }

    // The event goes through ReportUsageService to a tracking service whose endpoint is the local one.
    private static void report(int port, String feature) {
        // The anonymous subclass uses the package-private constructor and changes only the
        // endpoint.
        GoogleAnalyticsTrackingService tracking = new GoogleAnalyticsTrackingService() {
            @Override
            public URL getGoogleAnalyticsServiceEndpoint() throws MalformedURLException {
                sender = Thread.currentThread();
                return new URL("http://127.0.0.1:" + port + "/collect");
            }
        };
        new ReportUsageService() {
            @Override
            protected GoogleAnalyticsTrackingService getGoogleAnalyticsTrackingService() {
                return tracking;
            }
        }.reportUsage(feature);
    }
}
