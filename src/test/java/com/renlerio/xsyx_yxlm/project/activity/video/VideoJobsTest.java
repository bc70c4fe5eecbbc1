/*
 * Runs the video screens under Robolectric against TestServer. The first test goes from the list
 * through search, detail, a comment and the player. The second clears the download singleton,
 * downloads one video from its detail screen, and checks the playlist and segment stored for
 * offline play. Each screen is built from the Intent the previous screen started, as recorded by
 * its shadow, so the steps must run in the order written. media() builds the server addresses that
 * the assertions compare against.
 */
package com.renlerio.xsyx_yxlm.project.activity.video;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.TestServer;
import com.renlerio.xsyx_yxlm.project.common.FileUtil;
import com.renlerio.xsyx_yxlm.support.downloadVideo.VideoDownloadMaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import io.vov.vitamio.widget.VideoView;

import static com.renlerio.xsyx_yxlm.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old tree's video screens against the replacement server: list and search (O18), the
 * resolved play URL (O19), a download kept for watching offline (O20).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    /**
     * Builds the address of a named file under /media/ on the loopback port. media("") gives the
     * bare prefix, which the offline test uses to prove that no server address is left in a stored
     * playlist.
     */
    private String media(String name) {
        return "http://127.0.0.1:" + TestServer.PORT + "/media/" + name;
    }

    @Test
    public void videoListAndSearchThenPlayTheResolvedUrl() throws Exception {
        // TestServer.get() is called before any activity is built, so the server is there when
        // setup() triggers the list's first request.
        TestServer.get();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)
                .putExtra("catid", "11").putExtra("title", "解说");
        // setup() runs create, start, resume and visible, so the list's first load begins here and
        // the test only waits for it.
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class, open).setup().get();
        final ListView list = videos.ptrLV.getRefreshableView();
        // the pull indicator's row and two videos
        await("videos", () -> list.getAdapter() != null && list.getCount() == 3);
        videos.searchET.setText("盲僧");
        videos.findViewById(R.id.btn_video_search).performClick();
        // After the search the count of 2 is the pull row plus one match, so position 1 is the
        // match and its map must carry id 202.
        await("search answers", () -> list.getCount() == 2);
        assertEquals("202", ((HashMap<?, ?>) list.getItemAtPosition(1)).get("id"));

        // onItemClick is called directly with a null view. The detail screen is then built by hand
        // from the Intent the list started.
        videos.onItemClick(list, null, 1, 0);
        Intent detailIntent = shadowOf(videos).getNextStartedActivity();
        final VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, detailIntent).setup().get();
        assertEquals("解说：盲僧的神级操作", detail.titleTV.getText().toString());
        // videoUrl is filled after the detail screen has asked for it, so the test waits before
        // comparing it with the playlist address for video 202.
        await("play url", () -> detail.videoUrl != null);
        assertEquals(media("202.m3u8"), detail.videoUrl);
        // the comment box: opened, written, sent; the answer is shown
        detail.findViewById(R.id.lon_btn_detail_video).performClick();
        detail.et.setText("操作太秀了");
        detail.findViewById(R.id.lon_iv_detail_send_video).performClick();
        // The comment round trip is judged only by the text of the latest toast.
        await("comment answered", () -> "评论成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        // The player receives the already resolved address in the videoURL extra. The test then
        // waits for the Vitamio VideoView to report that it is playing.
        detail.findViewById(R.id.video_detail_open_player).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(media("202.m3u8"), play.getStringExtra("videoURL"));
        OpenVideoActivity player = Robolectric.buildActivity(OpenVideoActivity.class, play).setup().get();
        final VideoView view = (VideoView) player.findViewById(R.id.videoView);
        await("playing", view::isPlaying);
    }

    @Test
    public void downloadedVideoIsStoredAndListedForOfflinePlay() throws Exception {
        TestServer.get();
        // the download table of an earlier test's application must not be reused
        Field instance = VideoDownloadMaster.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static instance field to null through reflection makes the next
        // VideoDownloadMaster use start without the previous application's state.
        instance.set(null, null);
        // the folders the program makes at its start (MainActivity$SplashAsync)
        FileUtil.creatAppDirect(RuntimeEnvironment.getApplication());
        // The data extra carries the video's JSON, so the detail screen gets id 201 and its title
        // without a list screen in front of it.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("videoId", "201")
                .putExtra("data", "{\"id\":\"201\",\"title\":\"解说：寒冰射手上分教学\",\"des\":\"一局完整的上分对局。\"}");
        final VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, open).setup().get();
        await("download button", () -> detail.downloadImBtn.isEnabled());
        detail.downloadImBtn.performClick();
        Intent downloadsIntent = shadowOf(detail).getNextStartedActivity();
        final VideoDownloadActivity downloads = Robolectric.buildActivity(VideoDownloadActivity.class, downloadsIntent).setup().get();
        // The downloads screen is built first so it is open while the work runs. A task count of 0
        // is taken as the download having finished.
        await("download done", () -> VideoDownloadMaster.getInstance().getTaskCount() == 0);
        downloads.findViewById(R.id.title_downloading).performClick();
        final ListView list = downloads.listView;
        await("downloaded list", () -> list.getAdapter() != null && list.getCount() == 2);
        // The row is built straight from the adapter instead of the ListView's children, so the
        // checks do not depend on a layout pass.
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("解说：寒冰射手上分教学", ((TextView) row.findViewById(R.id.download_video_name_tv)).getText().toString());
        assertEquals("已完成", ((TextView) row.findViewById(R.id.download_video_progress_tv)).getText().toString());

        downloads.onItemClick(list, null, 1, 0);
        Intent play = shadowOf(downloads).getNextStartedActivity();
        assertEquals(OpenVideoActivity.class.getName(), play.getComponent().getClassName());
        // The videoURL extra is a file URI, and its path is the playlist stored on disk.
        File playlist = new File(Uri.parse(play.getStringExtra("videoURL")).getPath());
        String text = new String(Files.readAllBytes(playlist.toPath()), StandardCharsets.UTF_8);
        File segment = new File(playlist.getParentFile(), "201_0");
        // The stored playlist must point at segment 201_0 by its file URI and must not hold the
        // server's /media/ prefix, so playing needs no network. The message argument prints the
        // playlist on failure.
        assertTrue(text, text.contains(Uri.fromFile(segment).toString()) && !text.contains(media("")));
        // 188 * 4 = 752, the exact length the saved segment file must have.
        assertEquals(188 * 4, segment.length());
    }
}
