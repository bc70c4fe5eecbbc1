/*
 * Shows a live stream by copying the "videoSiteUrl" extra into "url" before the web view
 * activity's onCreate runs.
 */
package com.renlerio.lol.ui.global;

import android.os.Bundle;

/**
 * Plays a live stream by opening its site page (extra "videoSiteUrl", with "title") in the app's
 * web view.
 */
public class VideoPlayActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", getIntent().getStringExtra("videoSiteUrl"));
        super.onCreate(savedInstanceState);
    }
}
