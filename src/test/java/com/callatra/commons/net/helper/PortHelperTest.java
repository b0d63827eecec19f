package com.callatra.commons.net.helper;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

public class PortHelperTest {

    @Test
    public void returnsPortThatCanBeBound() throws Exception {
        int port = PortHelper.getAvailablePort();
        // Binding succeeds only if the returned port is actually free.
        try (ServerSocket socket = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
            // Equality also rules out port 0, which would bind an arbitrary ephemeral port.
            assertEquals(port, socket.getLocalPort());
        }
    }
}
