/*
 * Checks how ParseXSObj routes a tapped row: each row JSON is given to parseData, and the Intent
 * that this call starts on the host activity names the screen for that kind of row. A row with
 * none of the keys the router looks at starts nothing.
 */
package com.renlerio.xsyx_yxlm.manager;

import android.app.Activity;
import android.content.Intent;

import com.renlerio.xsyx_yxlm.project.activity.more.MyWebActivity;
import com.renlerio.xsyx_yxlm.project.activity.news.NewsDetailActivity;
import com.renlerio.xsyx_yxlm.project.activity.news.SpecialNewsActivity;
import com.renlerio.xsyx_yxlm.project.activity.video.VideoDetailActivity;
import com.renlerio.xsyx_yxlm.project.activity.xiu.XiuDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tapped news, video, topic, post or link row opens the screen for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseXSObjTest {

    /**
     * JUnit makes a new test instance per test method, so each test gets a fresh host activity.
     */
    private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns the Intent started by parsing the row, or null when parsing started nothing.
     */
    private Intent route(String row) throws Exception {
        new ParseXSObj(activity).parseData(new JSONObject(row));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        // A news row goes to the news detail, and its numeric id 101 is passed on as the string
        // extra "101".
        Intent news = route("{\"id\":101,\"rowtype\":\"news\",\"title\":\"公告\"}");
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("101", news.getStringExtra("id"));
        // Each of these rows carries only the key that selects its screen: isvideo, type 2, fid,
        // or url.
        assertEquals(VideoDetailActivity.class.getName(),
                route("{\"id\":7,\"isvideo\":1}").getComponent().getClassName());
        assertEquals(SpecialNewsActivity.class.getName(),
                route("{\"id\":3,\"type\":2}").getComponent().getClassName());
        assertEquals(XiuDetailsActivity.class.getName(),
                route("{\"fid\":55}").getComponent().getClassName());
        assertEquals(MyWebActivity.class.getName(),
                route("{\"url\":\"http://127.0.0.1/a.html\",\"title\":\"页\"}").getComponent().getClassName());
        // A row with only a title starts no screen.
        assertNull(route("{\"title\":\"无处可去\"}"));
    }
}
