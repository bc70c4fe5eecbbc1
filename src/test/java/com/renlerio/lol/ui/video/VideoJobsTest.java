/*
 * Exercises the video screens with Robolectric against the replacement server: the column grid,
 * one column's list, and the detail screen's quality choice, vote, comment, favourite and
 * download. videoList hosts VideoListFragment alone in a plain FragmentActivity, so a list can be
 * checked without going through its own activity. Navigation is followed by taking the next
 * started Intent from Screens.started and building the next screen from it. Server-side effects
 * are checked by reading the server's JSON with Screens.page or by querying the download table,
 * and every wait goes through Screens.await.
 */
package com.renlerio.lol.ui.video;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renlerio.lol.ui.LolJobs;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.Screens;
import com.renlerio.xsyx_yxlm.TestServer;
import com.renlerio.xsyx_yxlm.project.activity.video.VideoListActivity;
import com.renlerio.xsyx_yxlm.support.downloadVideo.VideoDownloadMaster;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The newer tree's video screens against the replacement server: columns, a column's list, the
 * detail with its quality choice, vote, favourite and download.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    /**
     * Clears any session after every test so a login made by one test never reaches the next.
     */
    @After
    public void leaveNoSession() throws Exception {
        LolJobs.leaveNoSession();
    }

    /**
     * The replacement server's base URL, used to build the media URLs the player is expected to
     * receive.
     */
    private static String base() {
        return "http://127.0.0.1:" + TestServer.PORT;
    }

    /** VideoListFragment (type 0: a column, 2: the favourites) in a plain host. */
    private static View videoList(int type, String catId) throws Exception {
        // Arguments are set before commitNow, which attaches the fragment at once so getView is
        // non-null when it returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoListFragment list = new VideoListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("video_type_id", catId);
        list.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        return list.getView();
    }

    @Test
    public void columnListAndDetailWithQualityAndVote() throws Exception {
        // Only makes sure the server runs; the column, list and vote path is exercised without a
        // login.
        TestServer.get();
        Activity columns = Robolectric.buildActivity(MoviceMainActivity.class).setup().get();
        View content = columns.findViewById(R.id.movice_column_lv);
        LolJobs.shows(content, "比赛");
        View cell = content.findViewById(R.id.movice_column_cell_cell_iv);
        cell.performClick();
        Intent open = Screens.started();
        assertEquals(VideoListActivity.class.getName(), open.getComponent().getClassName());
        // The tapped column's id, "11", is reused as the catId of the list built next.
        assertEquals("11", open.getStringExtra("catid"));

        View list = videoList(0, "11");
        LolJobs.shows(list, "解说：寒冰射手上分教学");
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        // The search walks the visible child views, so the adapter position is the child index
        // plus getFirstVisiblePosition; for example child 2 with first visible position 3 gives
        // position 5.
        int at = 0;
        while (!Screens.texts(rows.getChildAt(at)).contains("寒冰射手")) {
            at++;
        }
        int position = rows.getFirstVisiblePosition() + at;
        rows.performItemClick(rows.getChildAt(at), position, rows.getItemIdAtPosition(position));
        open = Screens.started();
        assertEquals(VideoDetailActivity.class.getName(), open.getComponent().getClassName());

        // The controller is kept so the screen can be paused later, which is what sends the vote.
        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class, open).setup();
        final VideoDetailActivity detail = controller.get();
        LolJobs.shows(detail.findViewById(R.id.video_title_tv), "解说：寒冰射手上分教学");
        // quality: 高清 (mp4) from the spinner; its URL comes from the server and goes to the player
        detail.resolutionSpinner.setSelection(1);
        Screens.await("mp4 url", () -> detail.urlCache.get("mp4") != null);
        // For video 201 the mp4 quality is served as an m3u8 URL, and that same URL becomes the
        // IjkMediaPlayer's data source.
        assertEquals(base() + "/media/201.m3u8", detail.urlCache.get("mp4"));
        assertEquals(base() + "/media/201.m3u8",
                ((tv.danmaku.ijk.media.player.IjkMediaPlayer) detail.videoView.getMediaPlayer()).getDataSource());
        // vote: 爽 counts at once and reaches the server when the screen pauses
        String before = Screens.page("/client/index.php?s=/Portal/p_detail/id/201/index.json");
        detail.findViewById(R.id.act_video_detail_shuang_ctv).performClick();
        // The local count rises to 1 at once, before any request is made.
        assertEquals("1", detail.likeCtv.getText().toString());
        controller.pause();
        Screens.await("vote counted", () -> !Screens.page("/client/index.php?s=/Portal/p_detail/id/201/index.json").equals(before));
        assertTrue(Screens.page("/client/index.php?s=/Portal/p_detail/id/201/index.json").contains("\"dingnum\":1"));
    }

    @Test
    public void videoCommentIsSentFromTheReviewDialog() throws Exception {
        // Commenting needs a logged-in user.
        LolJobs.login("召唤师小明", "123456");
        // The detail is opened straight from a video id and a small JSON of the video, skipping
        // the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("videoId", "202").putExtra("data", "{\"id\":202,\"title\":\"解说：盲僧的神级操作\"}");
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.act_video_detail_edit).performClick();
        LolJobs.review(detail.getSupportFragmentManager(), "盲僧这波回旋踢漂亮");
        // The only sign of success is the toast raised by the server's answer.
        Screens.await("comment answered", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void videoFavouritedAndDownloaded() throws Exception {
        // Favouriting and downloading are exercised without a login.
        TestServer.get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("videoId", "203").putExtra("data", "{\"id\":203,\"title\":\"比赛回顾：决赛第一局\",\"des\":\"精彩团战回放。\"}");
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.act_video_detail_fav_imbtn).performClick();
        // A type-2 list with no column id is the favourites, which must now show this video.
        LolJobs.shows(videoList(2, null), "比赛回顾：决赛第一局");

        detail.findViewById(R.id.act_video_detail_download_iv).performClick();
        // The download button opens typePopup, whose children are the quality choices; child 1 is
        // 高清.
        ViewGroup qualities = (ViewGroup) detail.typePopup.getContentView();
        qualities.getChildAt(1).performClick();
        // Each pass presses the neutral button of any alert dialog still showing, then pops the
        // next started Intent, until one of them opens VideoDownloadActivity.
        Screens.await("download started", () -> {
            if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            }
            Intent next = Screens.started();
            return next != null && VideoDownloadActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // the popup's 高清 is the mp4 format
        assertTrue(detail.urlCache.containsKey("mp4"));
        Screens.await("download finished", () -> {
            // Polls the download table for video 203 with statue 2, which this wait takes as
            // finished; the cursor is closed on every pass, whether a row was found or not.
            Cursor c = VideoDownloadMaster.getInstance().getVideoDao().query(new String[]{"statue"}, "video_id=203 AND statue=2", null);
            try {
                return c.moveToFirst();
            } finally {
                c.close();
            }
        });
        Activity downloads = Robolectric.buildActivity(VideoDownloadActivity.class).setup().get();
        // The downloaded tab must list the finished video by its title.
        downloads.findViewById(R.id.title_video_download_rg_downloaded_rb).performClick();
        LolJobs.shows(downloads.findViewById(R.id.g_ptr_listview), "比赛回顾：决赛第一局");
    }
}
