/*
 * Parsed index feed; its videos list doubles as VideoManager's cached page.
 */
package com.renlerio.lol.ui.lv;

import java.util.List;

public class VideoIndexData {
    public String title, url, text;
    public int total;
    public List<Video> videos;
}
