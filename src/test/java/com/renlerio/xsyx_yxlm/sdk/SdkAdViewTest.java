/*
 * A Robolectric test of VideoDetailActivity: the ad container starts visible, and clicking its
 * close icon hides it with GONE.
 */
package com.renlerio.xsyx_yxlm.sdk;

import android.content.Intent;
import android.view.View;

import com.renlerio.lol.ui.video.VideoDetailActivity;
import com.renlerio.xsyx_yxlm.R;
import com.renlerio.xsyx_yxlm.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The video screen's ad container (com.talrovo.InstAdView) closes from its close icon.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkAdViewTest {

    @Test
    public void videoAdContainerClosesFromItsCloseIcon() throws Exception {
        TestServer.get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("videoId", "1");
        VideoDetailActivity video = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        View container = video.findViewById(R.id.act_video_detail_adinstview);
        // The container is visible straight after setup, before any click.
        assertEquals(View.VISIBLE, container.getVisibility());
        container.findViewById(R.id.adinst_close_iv).performClick();
        // GONE, not INVISIBLE, so the hidden container takes no layout space.
        assertEquals(View.GONE, container.getVisibility());
    }
}
