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
    /**
     * Null until the first get; never stopped afterwards.
     */
    private static ReplacementServer server;

    private TestServer() {
    }

    /**
     * Synchronized so two first calls cannot start two servers; the property is set to the
     * resolved URL before starting, so whatever reads "xsyx.server" sees the same port.
     */
    public static synchronized ReplacementServer get() throws IOException {
        if (server == null) {
            System.setProperty("xsyx.server", "http://127.0.0.1:" + PORT);
            server = ReplacementServer.start(PORT);
        }
        return server;
    }
}
