package com.renlerio.xsyx_yxlm.project.activity.player;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.renlerio.xsyx_yxlm.TestServer;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import replacement.server.ReplacementServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the server, a fresh old-tree UserManager, waiting for answers.
 */
public final class Jobs {

    private Jobs() {
    }

    /** Starts the server and drops the UserManager (and session) an earlier test left behind. */
    public static ReplacementServer server() throws Exception {
        ReplacementServer server = TestServer.get();
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        GlobleVar.isVip = false;
        // a phone has a device id (GlobleVar.getDeviceNumber's "code"); Robolectric's has none
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        AppDataEnum.INSTANCE.sid = null;
        return server;
    }

    public static UserManager users() {
        return UserManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Logs in through UserManager as the program does and loads the user's info. */
    public static UserManager login(String name, String password) {
        UserManager users = users();
        users.login(name, password);
        users.loadUserInfo();
        assertTrue(users.isLogined());
        return users;
    }

    /**
     * A new account, so that what a test changes leaves the seed users as they are; logged in
     * through UserManager. Returns its uid.
     */
    public static String newUser(String prefix) throws Exception {
        String name = prefix + System.nanoTime() % 1000000;
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.get().baseUrl() + "/sdk/register").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("username=" + URLEncoder.encode(name, "UTF-8") + "&password=pw1234")
                .getBytes(StandardCharsets.UTF_8));
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("success"));
        return login(name, "pw1234").getUid();
    }

    /** Runs the main looper until done holds (answers arrive on other threads). */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                return;
            }
            Thread.sleep(25);
        }
        assertTrue("no answer", done.call());
    }

    /** What a web view would load from url (Robolectric's web views load nothing). */
    public static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
