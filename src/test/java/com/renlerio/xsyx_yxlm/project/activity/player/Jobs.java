/*
 * Holds the setup every job test shares: server resets the global login state, newUser creates and
 * logs in a throwaway account, and send posts a form to the test server.
 */
package com.renlerio.xsyx_yxlm.project.activity.player;

import com.renlerio.xsyx_yxlm.Screens;
import com.renlerio.xsyx_yxlm.TestServer;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import replacement.server.ReplacementServer;

import static org.junit.Assert.assertTrue;

/**
 * What the job tests share: the server with no session left behind, and new accounts.
 */
public final class Jobs {

    private Jobs() {
    }

    /** Starts the server and drops the UserManager (and session) an earlier test left behind, on a phone. */
    public static ReplacementServer server() throws Exception {
        ReplacementServer server = TestServer.get();
        // The UserManager, the VIP flag and the sid are static and outlive a test, so all three
        // are cleared; a leftover VIP flag would break the login checks.
        Screens.dropUsers();
        GlobleVar.isVip = false;
        Screens.phone();
        AppDataEnum.INSTANCE.sid = null;
        return server;
    }

    /**
     * A new account, so that what a test changes leaves the seed users as they are; logged in
     * through UserManager. Returns its uid.
     */
    public static String newUser(String prefix) throws Exception {
        // The suffix is nanoTime modulo one million, up to six digits, so names rarely repeat
        // across runs.
        String name = prefix + System.nanoTime() % 1000000;
        // Registration goes straight over HTTP, and its answer must contain success before the
        // login.
        assertTrue(send("/sdk/register", "username=" + URLEncoder.encode(name, "UTF-8") + "&password=pw1234")
                .contains("success"));
        return Screens.login(name, "pw1234").getUid();
    }

    /** A form POSTed to the server's path; the answer. */
    public static String send(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.get().baseUrl() + path).openConnection();
        // setDoOutput makes HttpURLConnection send a POST; an error status makes getInputStream
        // throw, which fails the test.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
