package com.renlerio.xsyx_yxlm.server;

import com.android.volley.Response;
import com.renlerio.xsyx_yxlm.TestServer;
import com.renlerio.xsyx_yxlm.base.BaseObjRequest;
import com.renlerio.xsyx_yxlm.instance.AppMaster;
import com.renlerio.xsyx_yxlm.project.BaseActivity;
import com.renlerio.xsyx_yxlm.project.common.GlobleVar;
import com.renlerio.xsyx_yxlm.project.common.UserManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's requests reach the replacement server through the host setting, and what one call
 * writes the next reads.
 */
@RunWith(RobolectricTestRunner.class)
public class BackEndTest {

    /** Volley answers on the main looper: run it until the answer is there. */
    static JSONObject await(JSONObject[] box) throws InterruptedException {
        // There are at most 200 rounds of 25 ms, about 5 s. If no answer arrives, null is returned
        // and the caller's getJSONObject throws.
        for (int i = 0; i < 200 && box[0] == null; i++) {
            // Volley hands its answer over on the main looper, which Robolectric only runs when
            // idled here.
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return box[0];
    }

    @Test
    public void registerLogInAndPostAreStoredAndReadBack() throws Exception {
        TestServer.get();
        assertTrue(GlobleVar.createXiuUrl("register", null).startsWith("http://127.0.0.1:" + TestServer.PORT + "/sdk/"));

        Map<String, String> post = new HashMap<String, String>();
        post.put("username", "测试玩家");
        post.put("password", "pw123");
        post.put("email", "t@example.com");
        // The one-element array lets the anonymous listener hand the answer back to the test
        // thread.
        final JSONObject[] box = new JSONObject[1];
        AppMaster.INSTANCE.getQueue().add(new BaseObjRequest(GlobleVar.createXiuUrl("register", null), post,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        box[0] = response;
                    }
                }, null));
        assertEquals("success", await(box).getJSONObject("root").getString("status"));

        UserManager users = UserManager.getInstance(RuntimeEnvironment.getApplication());
        // A wrong password still yields a JSON answer with a root, but the user stays logged out.
        assertNotNull(users.login("测试玩家", "wrong").getJSONObject("root"));
        assertFalse(users.isLogined());
        users.login("测试玩家", "pw123");
        assertTrue(users.isLogined());
        String sid = users.getSid();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("sid", sid));
        params.add(new BasicNameValuePair("content", "今晚五黑来人"));
        params.add(new BasicNameValuePair("cid", "1"));
        params.add(new BasicNameValuePair("game", "Lol"));
        // The session id from the login is what ties the post to the user.
        JSONObject written = new JSONObject(BaseActivity.connServerForResultByUrl(GlobleVar.createXiuUrl("tougao", null), params));
        assertEquals("success", written.getJSONObject("root").getString("status"));

        String list = BaseActivity.connServerForResultByUrl(GlobleVar.createXiuUrl(
                String.format("%s/%s/?sid=%s&cid=%s", "forum_list", 1, sid, 1), null));
        // The list body is the failure message, so a miss shows what the server returned.
        assertTrue(list, list.contains("今晚五黑来人"));
    }
}
