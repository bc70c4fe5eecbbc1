package com.renlerio.xsyx_yxlm;

import replacement.server.ReplacementServer;

import java.io.IOException;
import java.net.BindException;

/**
 * The replacement server the tests and the start command run, on the port the "xsyx.server"
 * setting of the build points at.
 */
public final class TestServer {

    /** The port of the build's "xsyx.server" setting (18765 unless the build is told otherwise). */
    public static final int PORT = Integer.parseInt(
            System.getProperty("xsyx.server", "http://127.0.0.1:18765").replaceAll(".*:", ""));
    private static ReplacementServer server;

    private TestServer() {
    }

    /**
     * Robolectric loads this class once per sandbox (a test with native graphics gets its own), and
     * one server holds the port: the sandbox that asks stops another sandbox's server and starts its own.
     */
    public static synchronized ReplacementServer get() throws IOException {
        Object running = System.getProperties().get(ReplacementServer.class.getName());
        if (server == null || running != server) {
            if (running != null) {
                try {
                    running.getClass().getMethod("stop").invoke(running);
                } catch (ReflectiveOperationException e) {
                    throw new IOException(e);
                }
            }
            System.setProperty("xsyx.server", "http://127.0.0.1:" + PORT);
            server = start();
            System.getProperties().put(ReplacementServer.class.getName(), server);
        }
        return server;
    }

    /** A stopped server's port is let go once its accepting thread has woken up. */
    private static ReplacementServer start() throws IOException {
        for (int tries = 1; ; tries++) {
            try {
                return ReplacementServer.start(PORT);
            } catch (BindException e) {
                if (tries == 100) {
                    throw e;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException stop) {
                    throw new IOException(stop);
                }
            }
        }
    }
}
