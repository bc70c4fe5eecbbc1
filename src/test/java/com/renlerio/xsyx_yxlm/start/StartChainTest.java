/*
 * Robolectric tests of how the program starts and routes. They check that the launcher intent
 * opens SplashActivity, which opens MainActivity after its 3 s countdown, unless the user leaves,
 * or unless it is the fifth launch, which waits 6 s for the full-screen ad. They also check that
 * MainActivity's menu and little-game item open their screens. Screens.started() takes the next
 * started intent and gives null when none is left; main() relies on that to drain what
 * MainActivity's own start opened.
 */
package com.renlerio.xsyx_yxlm.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renlerio.lol.bean.AdapterItem;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.main.SplashActivity;
import com.renlerio.lol.ui.story.StoryMainActivity;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.Screens;
import com.renlerio.xsyx_yxlm.TestServer;
import com.renlerio.xsyx_yxlm.project.activity.more.WebViewActivity;
import com.renlerio.xsyx_yxlm.project.main.MoreActivity;
import com.renlerio.xsyx_yxlm.project.main.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The program starts from its launcher and MainActivity's menu opens real screens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @Test
    public void launcherShowsSplashThenMainScreen() throws Exception {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry is SplashActivity.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // Five seconds is past the 3 s countdown.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(),
                Screens.started().getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashAtOnceOpensNoMainScreen() throws Exception {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        splash.get().onBackPressed();
        assertTrue(splash.get().isFinishing());
        // The splash is taken through the rest of its lifecycle before the clock moves, so its
        // timer fires on a destroyed screen.
        splash.pause().stop().destroy();
        // past the 3 s countdown: the timer must not open the main screen after the user left
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(Screens.started());
    }

    @Test
    public void fifthLaunchWaitsForTheFullScreenAd() throws Exception {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // launches 1-4 open the main screen after 3 s; the fifth asks for the full-screen ad and waits 6 s
        for (int i = 1; i <= 5; i++) {
            Robolectric.buildActivity(SplashActivity.class, launch).setup();
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            // For i from 1 to 4 the main screen has started after 5 s; for i = 5 nothing has
            // started yet.
            assertEquals(i < 5, Screens.started() != null);
        }
        // 5 s plus this 1 s reaches the fifth launch's 6 s wait.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), Screens.started().getComponent().getClassName());
    }

    @Test
    public void littleGameItemOpensTheServersGamePage() throws Exception {
        MainActivity main = main();
        // no grid of the program carries the item: it is handed to the grid's click handler directly
        AdapterItem game = new AdapterItem();
        // Only the label resource is set, which is what the handler goes by.
        game.labelResId = R.string.little_game;
        ListView grid = new ListView(main);
        grid.setAdapter(new ArrayAdapter<>(main, android.R.layout.simple_list_item_1, new AdapterItem[]{game}));
        // The handler reads the item from the grid's adapter at position 0, so the grid passed in
        // must hold it.
        main.onItemClick(grid, null, 0, 0);
        Intent page = Screens.started();
        // The item opens the lol.ui.global WebViewActivity, not the project one checked in
        // menuRoutesOpenTheirScreens.
        assertEquals(com.renlerio.lol.ui.global.WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The URL extra must point at a page the test server serves with that text.
        assertTrue(Screens.page(page.getStringExtra("url")).contains("小游戏"));
    }

    /** MainActivity, once what its start itself opened is dropped. */
    private static MainActivity main() throws Exception {
        TestServer.get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second lets the start's posted work run, so what it opens is queued before the
        // drain.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Each call removes one started intent, so the loop ends once none is left.
        while (Screens.started() != null) {
            // drop what the start itself opened
        }
        return main;
    }

    private static String opened(Activity main, int menuButton) {
        main.findViewById(menuButton).performClick();
        // Each click must start exactly one screen. Otherwise a leftover intent would be read for
        // the next button.
        return Screens.started().getComponent().getClassName();
    }

    @Test
    public void menuRoutesOpenTheirScreens() throws Exception {
        MainActivity main = main();
        assertEquals(MoreActivity.class.getName(), opened(main, R.id.main_left_menu_more_btn));
        assertEquals(PlayerActivity.class.getName(), opened(main, R.id.main_left_menu_play_btn));
        assertEquals(StoryMainActivity.class.getName(), opened(main, R.id.main_left_menu_story_btn));
        // This is the project.activity.more WebViewActivity.
        assertEquals(WebViewActivity.class.getName(), opened(main, R.id.main_left_menu_data_btn));
    }
}
