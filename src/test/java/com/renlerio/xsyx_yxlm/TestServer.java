package com.renlerio.xsyx_yxlm;

import replacement.server.ReplacementServer;

import java.io.IOException;

/**
 * The replacement server the tests and the start command run, on the port the "xsyx.server"
 * setting of the build points at.
 */
public final class TestServer {

    public static final int PORT = 18765;
    private static ReplacementServer server;

    private TestServer() {
    }

    public static synchronized ReplacementServer get() throws IOException {
        if (server == null) {
            System.setProperty("xsyx.server", "http://127.0.0.1:" + PORT);
            server = ReplacementServer.start(PORT);
        }
        return server;
    }
}
