/*
 * Robolectric tests that drive post publishing and story comments from end to end. Each test logs
 * in through the old UserManager in logIn, fills a screen's views and clicks its send button. It
 * then runs the started AppIntentService by hand and checks the outcome through a toast and
 * through Screens.page reads of the test server. The upload happens only when a test builds the
 * service from the intent captured by shadowOf(app), so every assertion after that point depends
 * on that manual step.
 */
package com.renlerio.lol.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.renlerio.lol.service.AppIntentService;
import com.renlerio.lol.ui.post.PostActivity;
import com.renlerio.lol.ui.post.PostFragemnt;
import com.renlerio.lol.ui.story.StoryDetailActivity;
import com.renlerio.lol.ui.story.StoryDetailWebFragment;
import com.renlerio.lol.ui.story.StoryMainActivity;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.Screens;
import com.renlerio.xsyx_yxlm.TestServer;
import com.renlerio.xsyx_yxlm.project.activity.player.Jobs;
import com.renlerio.xsyx_yxlm.project.common.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing a post (PostActivity, uploaded by AppIntentService) and commenting on a story, as
 * a logged-in user against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class PostAndStoryJobsTest {

    /**
     * The Robolectric application, set for each test in logIn and reused by logOut.
     */
    private Application app;

    /** Logs in through the program's own login; both user managers of an earlier test are dropped. */
    @Before
    public void logIn() throws Exception {
        TestServer.get();
        app = RuntimeEnvironment.getApplication();
        // Clears both managers' singletons before the login, so the session belongs to this test's
        // application.
        LolJobs.leaveNoSession();
        UserManager.getInstance(app).login("召唤师小明", "123456");
    }

    @After
    public void logOut() {
        UserManager.getInstance(app).logout();
    }

    @Test
    public void postIsPublishedInTheBackground() throws Exception {
        // setup() takes the activity through create, start and resume, so its PostFragemnt is
        // attached before the test writes its public fields.
        Activity post = Robolectric.buildActivity(PostActivity.class).setup().get();
        PostFragemnt form = (PostFragemnt) ((android.support.v4.app.FragmentActivity) post).getSupportFragmentManager()
                .findFragmentById(R.id.empty_relativelayout);
        form.contentEt.setText("今晚八点开黑，求两个靠谱队友");
        // a photo as the picker hands it over: a file path
        File photo = new File(app.getCacheDir(), "team.png");
        // The decoded bytes become the file the upload sends, so the request carries real file
        // content.
        Files.write(photo.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        form.imageAdapter.imagePaths.add(photo.getPath());
        // Opens the board chooser; clicking item 2 of the latest AlertDialog picks a board, and
        // without a board the send is refused, as the next test shows.
        form.categoryView.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // The right button sends the post; a valid form starts AppIntentService and finishes the
        // screen at once, before any upload has happened.
        post.findViewById(R.id.rightButton).performClick();

        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(AppIntentService.class.getName(), upload.getComponent().getClassName());
        assertTrue(post.isFinishing());
        // Robolectric does not run started services by itself, so the captured intent is handed to
        // a freshly built service, and onStartCommand with start id 1 performs the upload.
        Robolectric.buildIntentService(AppIntentService.class, upload).create().get().onStartCommand(upload, 0, 1);
        // The toast is checked for null first because the service reports back asynchronously.
        Screens.await("upload answered", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("发布成功"));
        // Reads the newest forum page straight from the server, to prove the post landed there and
        // not only in the app.
        String newest = Screens.page("/sdk/forum_new/1/?");
        assertTrue(newest.contains("今晚八点开黑，求两个靠谱队友"));
        int at = newest.indexOf("今晚八点开黑");
        // The slice from the post's text to the next "isme" key covers only this post's own entry,
        // so a /upload/ path inside it shows the photo belongs to this post.
        assertTrue(newest.substring(at, newest.indexOf("\"isme\"", at)).contains("/upload/"));
    }

    @Test
    public void shortPostOrMissingBoardIsNotSent() throws Exception {
        Activity post = Robolectric.buildActivity(PostActivity.class).setup().get();
        PostFragemnt form = (PostFragemnt) ((android.support.v4.app.FragmentActivity) post).getSupportFragmentManager()
                .findFragmentById(R.id.empty_relativelayout);
        // First send: the text is present but no board has been chosen.
        form.contentEt.setText("没有选板块的一条帖子");
        post.findViewById(R.id.rightButton).performClick();
        form.categoryView.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Second send: board 0 is now chosen but the text is too short, and the error flag checked
        // below records that refusal.
        form.contentEt.setText("五杀");
        post.findViewById(R.id.rightButton).performClick();
        assertTrue(form.contentInputLayout.isErrorEnabled());
        // Neither send may start the service, and the screen must stay open.
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(post.isFinishing());
    }

    @Test
    public void storyCommentIsPosted() throws Exception {
        // type selects the story kind and dataId the story the screen loads from the server.
        Intent intent = new Intent(app, StoryDetailActivity.class)
                .putExtra("type", R.id.story).putExtra("dataId", "1003");
        Activity story = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();
        // The web fragment is added through a child fragment manager and its story arrives later,
        // so both must be non-null before the menu is used.
        Screens.await("story loaded", () -> webPage(story) != null && webPage(story).story != null);
        // Tapping the review label opens comment mode, with its text field and send button.
        story.findViewById(R.id.story_detail_menu_review_tv).performClick();
        ((EditText) story.findViewById(R.id.story_detail_menu_review_et)).setText("这个五杀太帅了");
        story.findViewById(R.id.story_detail_menu_review_send_btn).performClick();
        // sent: the comment mode closes again
        Screens.await("comment sent", () -> !story.findViewById(R.id.story_detail_menu_review_ll).isShown());
        // The server's comment page for story 1003 must now contain the new text.
        assertTrue(Screens.page("/sdk/forum_comments/1003?page=1").contains("这个五杀太帅了"));
    }

    @Test
    public void storyIsPublishedAndOpenedFromTheStoryList() throws Exception {
        // a new user: the seed users' own post lists stay as other tests read them
        Jobs.newUser("说书人");
        // type post_story switches PostActivity to its story form, with a title field and text
        // rows.
        Intent write = new Intent(app, PostActivity.class).putExtra("type", R.id.post_story);
        Activity post = Robolectric.buildActivity(PostActivity.class, write).setup().get();
        // The form is reached through the submit button's grandparent; child 1 is the title field
        // and child 2 the container of text rows.
        ViewGroup form = (ViewGroup) post.findViewById(R.id.titleSubmitTV).getParent().getParent();
        ((EditText) form.getChildAt(1)).setText("峡谷夜话");
        // The text row is added after setup, so the test waits until the container has a child
        // before typing into it.
        Screens.await("text row", () -> ((ViewGroup) form.getChildAt(2)).getChildCount() > 0);
        ((EditText) ((ViewGroup) form.getChildAt(2)).getChildAt(0)).setText("那一晚我们五个人守住了高地");
        post.findViewById(R.id.titleSubmitTV).performClick();
        Intent upload = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(AppIntentService.class, upload).create().get().onStartCommand(upload, 0, 1);
        // String.valueOf turns a missing toast into "null", so the check cannot throw while it
        // waits.
        Screens.await("story answered", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("发布成功"));
        // more than a page of newer posts without a title: the story is on a later page
        for (int i = 0; i < 11; i++) {
            // Each post goes straight to the server with the current sid; a reply without
            // "success" fails the test at once instead of leaving the story on the first page.
            assertTrue(Jobs.send("/sdk/tougao?sid=" + UserManager.getInstance(app).getSid(),
                    "content=" + URLEncoder.encode("开黑" + i, "UTF-8")).contains("success"));
        }

        Activity stories = Robolectric.buildActivity(StoryMainActivity.class).setup().get();
        ViewGroup box = (ViewGroup) stories.findViewById(R.id.empty_relativelayout);
        // Waits until the story list shows the title before reading the list view.
        LolJobs.shows(box, "峡谷夜话");
        ListView list = (ListView) box.getChildAt(box.getChildCount() - 1);
        // The list is the box's last child; after the click at position 0, the assertion below
        // checks through the server that the opened story carries the new title.
        list.performItemClick(null, 0, 0);
        Intent open = Screens.started();
        assertEquals(StoryDetailActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(Screens.page("/sdk/forum_detail/" + open.getStringExtra("dataId")).contains("峡谷夜话"));
    }

    /**
     * Looks inside the pager fragment's child manager and returns null while no
     * StoryDetailWebFragment is there yet, which lets the await above keep polling.
     */
    private static StoryDetailWebFragment webPage(Activity story) {
        Fragment pager = ((android.support.v4.app.FragmentActivity) story).getSupportFragmentManager()
                .findFragmentById(R.id.empty_relativelayout);
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f instanceof StoryDetailWebFragment) {
                return (StoryDetailWebFragment) f;
            }
        }
        return null;
    }
}
