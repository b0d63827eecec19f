/*
 * Finds a free local TCP port by binding a ServerSocket to port 0, so the OS picks one. It then
 * reads that port and closes the socket.
 */
package com.callatra.commons.net.helper;

import com.callatra.commons.lang.helper.ExceptionHelper;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Helper for Network Port Operation
 */
public class PortHelper {

    public static int getAvailablePort() {
        // Stays -1 only if the port was never read from a bound socket.
        int ret = -1;
        ServerSocket serverSocket = null;
        try {
            serverSocket = new ServerSocket(0);
            ret = serverSocket.getLocalPort();
        } catch (IOException e) {
            ExceptionHelper.throwException(e);
        } finally {
            try {
                if (null != serverSocket) {
                    // Closing releases the port, so the caller gets a number and no bound socket.
                    serverSocket.close();
                }
            } catch (IOException ioe) {
                ExceptionHelper.throwException(ioe);
            }
        }
        return ret;
    }
}
