/*
 * A Robolectric test of the offer-wall SDK's DetailActivity. With a WallInfo under the "wallInfo"
 * extra it stays open. With only an unrelated extra it finishes during setup and shows the busy
 * toast.
 */
package com.renlerio.xsyx_yxlm.sdk;

import android.content.Intent;

import com.renlerio.xsyx_yxlm.TestServer;

import org.calnovia.score.sdk.view.DetailActivity;
import org.calnovia.score.sdk.widget.WallInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The offer-wall detail screen opens for an offer and refuses to open without one.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferWallDetailTest {

    @Test
    public void detailScreenOpensForAnOfferAndClosesWithoutOne() throws Exception {
        TestServer.get();
        WallInfo offer = new WallInfo();
        offer.id = 9;
        offer.title = "积分任务";
        // The offer travels as an Intent extra, so the activity reads it from "wallInfo".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("wallInfo", offer);
        assertFalse(Robolectric.buildActivity(DetailActivity.class, intent).setup().get().isFinishing());

        DetailActivity empty = Robolectric.buildActivity(DetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("none", 1)).setup().get();
        assertTrue(empty.isFinishing());
        // The busy toast is the latest one, shown while the screen closes itself.
        assertEquals("服务器忙..稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
