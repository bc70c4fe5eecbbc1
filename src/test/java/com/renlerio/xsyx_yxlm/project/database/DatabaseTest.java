package com.renlerio.xsyx_yxlm.project.database;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.renlerio.xsyx_yxlm.Screens;
import com.renlerio.xsyx_yxlm.TestServer;
import com.renlerio.xsyx_yxlm.project.activity.more.AccountChangeActivity;
import com.renlerio.xsyx_yxlm.project.activity.news.NewsDetailActivity;
import com.renlerio.xsyx_yxlm.project.common.UserManager;
import com.renlerio.xsyx_yxlm.support.downloadVideo.DownloadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The "LOL-db" database as the program's own callers use it.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private static List<Account> accountsOf(Context context, String uid) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "LOL-db", null);
        try {
            return new DaoMaster(helper.getWritableDatabase()).newSession().getAccountDao()
                    .queryBuilder().where(AccountDao.Properties.UId.eq(uid)).list();
        } finally {
            helper.close();
        }
    }

    @Test
    public void accountSavedAtLoginIsFoundByUidAndItsRemovalLogsOut() throws Exception {
        TestServer.get();
        Screens.dropUsers();
        Context context = RuntimeEnvironment.getApplication();
        UserManager users = Screens.login("召唤师小明", "123456");
        String uid = users.getUid();
        List<Account> saved = accountsOf(context, uid);
        assertEquals(1, saved.size());
        assertEquals(users.getSid(), saved.get(0).getsId());

        AccountChangeActivity screen = Robolectric.buildActivity(AccountChangeActivity.class).setup().get();
        screen.onItemLongClick(null, null, 0, 0);
        screen.onClick(null, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(accountsOf(context, uid).isEmpty());
        assertFalse(users.isLogined());
    }

    @Test
    public void savedNewsMarkPersists() throws Exception {
        TestServer.get();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, NewsDetailActivity.class)
                .putExtra("id", "101").putExtra("newsSummary", "{\"id\":101,\"title\":\"公告\"}");
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        detail.onCheckedChanged(null, true);

        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "LOL-db", null);
        List<News> saved = new DaoMaster(helper.getWritableDatabase()).newSession().getNewsDao().queryBuilder()
                .where(NewsDao.Properties.NewsId.eq("101"), NewsDao.Properties.NewsData.notEq("0")).list();
        helper.close();
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).getNewsObject().contains("公告"));
    }

    @Test
    public void downloadStateSurvivesReopeningTheDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        DownloadHelper first = new DownloadHelper(context);
        DownloadInfo info = first.build();
        info.setVideoId("v7");
        info.setState(DownloadHelper.RUNNING);
        first.insertTask(info);
        first.pause(info.getId());

        List<DownloadInfo> again = new DownloadHelper(context).getAllInfo();
        assertEquals(1, again.size());
        assertEquals("v7", again.get(0).getVideoId());
        assertEquals(DownloadHelper.PAUSE, again.get(0).getState());
    }

    @Test
    public void failedDownloadIsKeptAsPaused() throws Exception {
        TestServer.get();
        DownloadHelper helper = new DownloadHelper(RuntimeEnvironment.getApplication());
        DownloadInfo info = helper.build();
        info.setVideoId("v404");
        info.setGroupId("g1");
        info.setUrl("http://127.0.0.1:" + TestServer.PORT + "/video/none.mp4");
        helper.start(info);
        Screens.await("download stopped", () -> helper.getAllInfo().get(0).getState() == DownloadHelper.PAUSE);
    }
}
