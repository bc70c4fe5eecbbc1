/*
 * Checks that the shared title bar's left and right buttons reach the screen that owns them, by
 * clicking them on two screens built with Robolectric and reading isFinishing and the latest
 * toast.
 */
package com.renlerio.xsyx_yxlm.project;

import com.renlerio.xsyx_yxlm.project.activity.more.AccountChangeActivity;
import com.renlerio.xsyx_yxlm.project.activity.more.SubmitIdeaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The title bar's buttons reach the screen: an unhandled back button closes it, a screen's own
 * handler decides otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleButtonTest {

    @Test
    public void backButtonClosesScreenUnlessTheScreenHandlesIt() {
        SubmitIdeaActivity idea = Robolectric.buildActivity(SubmitIdeaActivity.class).setup().get();
        idea.layout.leftButton.performClick();
        assertTrue(idea.isFinishing());

        AccountChangeActivity accounts = Robolectric.buildActivity(AccountChangeActivity.class).setup().get();
        // The right button on the account screen only shows a toast, so the screen must still be
        // open before the left button is tried.
        accounts.layout.righButton.performClick();
        assertFalse(accounts.isFinishing());
        assertEquals("长按账号可直接删除", ShadowToast.getTextOfLatestToast());
        accounts.layout.leftButton.performClick();
        assertTrue(accounts.isFinishing());
    }
}
