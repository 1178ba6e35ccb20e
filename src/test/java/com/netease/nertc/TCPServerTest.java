/*
 * Runs the TCP bridge through NERtcModule on port 50001 against real sockets. Client data must
 * come back as TCPMessageFromeClient events carrying message and uuid, and a reply sent to that
 * uuid must reach the client. The server must also serve one client after another, refuse
 * non-loopback addresses, close on stop and serve again after a restart. connect and answer are
 * static so that PluginExample can reuse them.
 */
package com.netease.nertc;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import io.dcloud.feature.uniapp.UniSDKInstance;

@RunWith(RobolectricTestRunner.class)
public class TCPServerTest {

    /**
     * Retries only ConnectException, 100 ms apart, for 51 tries (i from 0 to 50), about 5 s, and
     * then rethrows. The 5 s read timeout makes a later read fail with SocketTimeoutException
     * instead of blocking.
     */
    public static Socket connect() throws Exception {
        for (int i = 0; ; i++) {
            try {
                Socket socket = new Socket("127.0.0.1", 50001);
                socket.setSoTimeout(5000);
                return socket;
            } catch (ConnectException e) {
                if (i == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /**
     * Fails the test with a message, rather than returning null, when no event arrives within 5 s.
     */
    static Map<String, Object> nextEvent(BlockingQueue<Map<String, Object>> events) throws InterruptedException {
        Map<String, Object> event = events.poll(5, SECONDS);
        assertNotNull("no TCPMessageFromeClient event", event);
        return event;
    }

    /**
     * Makes one read of at most 1024 bytes; at end of stream read returns -1, which Math.max turns
     * into an empty string.
     */
    public static String answer(Socket client) throws IOException {
        byte[] buffer = new byte[1024];
        int count = client.getInputStream().read(buffer);
        return new String(buffer, 0, Math.max(count, 0), UTF_8);
    }

    @Test
    public void bridgesEachClientToThePageAndBack() throws Exception {
        BlockingQueue<Map<String, Object>> events = new LinkedBlockingQueue<>();
        UniSDKInstance instance = new UniSDKInstance(RuntimeEnvironment.getApplication());
        instance.setGlobalEventListener((name, params) -> {
            // Only bridge events are queued; any other global event is ignored.
            if (name.equals("TCPMessageFromeClient")) {
                events.add(params);
            }
        });
        NERtcModule module = new NERtcModule();
        module.mUniSDKInstance = instance;
        module.startTCPServer();
        try {
            try (Socket first = connect()) {
                first.getOutputStream().write("one".getBytes(UTF_8));
                assertEquals("one", nextEvent(events).get("message"));
            }
            // The first client has left; the server goes on serving the next.
            try (Socket second = connect()) {
                second.getOutputStream().write("two".getBytes(UTF_8));
                Map<String, Object> event = nextEvent(events);
                assertEquals("two", event.get("message"));
                module.sendTCPMessage("answer", (String) event.get("uuid"));
                assertEquals("answer", answer(second));
            }
            // A client the server doesn't hold is the caller's error, not a crash on the writer thread.
            assertThrows(IOException.class, () -> TCPServer.shareInstance().sendMessage("lost", "no-such-client"));
            // Only this device reaches the bridge.
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(network.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        // Every non-loopback address of every interface must fail with a
                        // SocketException. ConnectException is a subclass, so a refused connection
                        // passes.
                        assertThrows(address.toString(), SocketException.class, () -> new Socket(address, 50001).close());
                    }
                }
            }
            // Once stopped, the port closes; started again, the server serves.
            module.stopTCPServer();
            // Probes every 100 ms until a connection is refused, so the restart below begins only
            // after the old listener has gone.
            while (true) {
                try (Socket probe = new Socket("127.0.0.1", 50001)) {
                    Thread.sleep(100);
                } catch (ConnectException closed) {
                    break;
                }
            }
            module.startTCPServer();
            try (Socket third = connect()) {
                third.getOutputStream().write("three".getBytes(UTF_8));
                assertEquals("three", nextEvent(events).get("message"));
            }
        } finally {
            // Stops the server even when an assertion fails, so the singleton does not keep the
            // port for later tests.
            module.stopTCPServer();
        }
    }
}
