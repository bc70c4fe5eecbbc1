package com.renlerio.xsyx_yxlm;

import replacement.server.ReplacementServer;

import java.io.IOException;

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
            server = ReplacementServer.start(PORT);
            System.getProperties().put(ReplacementServer.class.getName(), server);
        }
        return server;
    }
}
