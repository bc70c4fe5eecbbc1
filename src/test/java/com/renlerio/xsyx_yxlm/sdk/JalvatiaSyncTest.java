package com.renlerio.xsyx_yxlm.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.Screens;
import com.renlerio.xsyx_yxlm.TestServer;
import com.renlerio.xsyx_yxlm.project.DateEnum;
import com.renlerio.xsyx_yxlm.project.activity.player.EarnActivity;
import com.renlerio.xsyx_yxlm.project.common.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import replacement.server.ReplacementServer;

import static org.junit.Assert.assertEquals;

/**
 * The JalvaTia offer-wall row starts the jalvatia SDK: its session report and its config sync reach
 * the collector.
 */
@RunWith(RobolectricTestRunner.class)
public class JalvatiaSyncTest {

    @Test
    public void jalvatiaRowReportsTheSessionAndSyncsTheConfig() throws Exception {
        final ReplacementServer server = TestServer.get();
        Screens.dropUsers();
        final Context context = RuntimeEnvironment.getApplication();
        UserManager users = UserManager.getInstance(context);
        users.login("召唤师小明", "123456");
        // left from an earlier visit; the server then counts every task done
        DateEnum.INSTANCE.taskNum = 3;
        try {
            final EarnActivity earn = Robolectric.buildActivity(EarnActivity.class).setup().get();
            TextView tasks = (TextView) earn.findViewById(R.id.earn_golden);
            Screens.await("task count", () -> tasks.getText().toString().endsWith("今日任务已完成"));
            Screens.await("offer walls", () -> earn.getWindow().getDecorView().findViewWithTag("JalvaTia") != null);
            earn.getWindow().getDecorView().findViewWithTag("JalvaTia").performClick();

            final String appId = context.getPackageName();
            Screens.await("session report", () -> !server.sdkEvents(appId).isEmpty());
            assertEquals(Collections.singletonList("coco_start"), server.sdkEvents(appId));

            // the first sync runs two seconds after the SDK starts
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            final SharedPreferences config = context.getSharedPreferences("coco_data_config", Context.MODE_PRIVATE);
            Screens.await("config sync", () -> config.contains(appId + "_adwall.show"));
            assertEquals("true", config.getString(appId + "_adwall.show", null));
            assertEquals("1433116800", config.getString("coco_timestamp", null));
        } finally {
            users.logout();
        }
    }
}
