/*
 * Checks that PushClient reconnects after the server closes its WebSocket. A MockWebServer queues
 * two upgrades: the first closes with 1001 as soon as it opens, and the second sends a "hello"
 * message and answers a close with 1000. PushManager.init points the client at the server's port.
 * The anonymous client releases a latch when a "hello" type arrives, and reconnectDelayMillis is
 * cut to 100 ms so that the retry comes quickly. Only the second socket sends hello, so a released
 * latch shows that the client connected again.
 */
package com.quadavan.library.push;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushClientTest {

    /**
     * A new server is made for each test, and tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void reconnectsAfterTheServerDropsTheSocket() throws Exception {
        // The server closes the first socket as soon as it opens; the second one stays.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.close(1001, "going away");
            }
        }));
        final CountDownLatch secondMessage = new CountDownLatch(1);
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send("{\"type\":\"hello\"}");
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the client's close so that the closing handshake can complete when the
                // client disconnects.
                webSocket.close(1000, null);
            }
        }));
        // Port 0 lets the server pick a free port, and the loopback address matches the ws URL
        // built below.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        Context context = RuntimeEnvironment.getApplication();
        // Called after start because the URL needs the port the server picked, and before connect.
        PushManager.init(context, "test", "ws://127.0.0.1:" + server.getPort() + "/push");

        PushClient client = new PushClient() {
            @Override
            protected void onTextMessage(Context context, String text) {
            }

            @Override
            protected void onTypeReceived(Context context, String type) {
                if ("hello".equals(type)) {
                    secondMessage.countDown();
                }
            }
        };
        client.reconnectDelayMillis = 100;
        client.connect(context);
        try {
            assertTrue(secondMessage.await(10, TimeUnit.SECONDS));
            // There are at least two requests, one for each queued upgrade.
            assertTrue(server.getRequestCount() >= 2);
        } finally {
            // Runs in finally so that the client's socket and retries are stopped even when an
            // assertion fails.
            client.disconnect(context);
        }
    }
}
