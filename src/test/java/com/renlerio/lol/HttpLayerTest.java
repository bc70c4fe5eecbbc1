/*
 * Robolectric tests of the HTTP layer: UrlUtils builds URLs and common parameters, and the app's
 * HTTP client hands parsed results to a UI callback. load() sends one request and pumps the main
 * looper until that callback fires.
 */
package com.renlerio.lol;

import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.NewsListUICallback;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.xsyx_yxlm.TestServer;
import com.renlerio.xsyx_yxlm.instance.AppDataEnum;
import com.renlerio.xsyx_yxlm.project.bean.News;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The newer tree's URLs, common parameters and UI callbacks, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    @Test
    public void urlsGoToTheirBackEndWithTheCommonParameters() {
        String base = "http://127.0.0.1:" + TestServer.PORT;
        // Portal paths go to the client index.php route and end in /index.json, while a bare name
        // such as forum_list maps straight under /sdk/.
        assertTrue(UrlUtils.getUrl("/Portal/p_banner/").startsWith(base + "/client/index.php?s=/Portal/p_banner/appinfo/"));
        assertTrue(UrlUtils.getUrl("Portal/p_banner").endsWith("/index.json"));
        assertEquals(base + "/sdk/forum_list", UrlUtils.getUrl("forum_list"));
        // An empty sid keeps the parameter out; the test ends by setting sid to null so later
        // tests start without one.
        AppDataEnum.INSTANCE.sid = "";
        assertFalse(UrlUtils.getCommonParams().containsKey("sid"));
        AppDataEnum.INSTANCE.sid = "s1";
        Map<String, String> params = UrlUtils.getCommonParams();
        assertEquals("s1", params.get("sid"));
        assertTrue(params.containsKey("appinfo"));
        AppDataEnum.INSTANCE.sid = null;
    }

    private static Object[] load(String url) throws Exception {
        // Element 0 holds the result and element 1 whether the callback ran; an array lets the
        // anonymous class write to them.
        final Object[] box = {null, false};
        AppManager.getInstance().getHttpClient().send(url, null, null, new NewsListUICallback() {
            @Override
            public void onResult(Object result) {
                box[0] = result;
                box[1] = true;
            }
        });
        // Up to 200 rounds 25 ms apart, about 5 s, each running queued main-looper tasks so the UI
        // callback gets delivered.
        for (int i = 0; i < 200 && !(Boolean) box[1]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue("no answer", (Boolean) box[1]);
        return box;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void newsListCallbackParsesTheListAndFailsOnAnError() throws Exception {
        TestServer.get();
        List<News> news = (List<News>) load(UrlUtils.getUrl("Portal/p_list/catid/1/p/1"))[0];
        assertFalse(news.isEmpty());
        // An unknown action still yields a callback, but with null.
        assertNull(load(UrlUtils.getUrl("Portal/no_such_action"))[0]);
    }
}
