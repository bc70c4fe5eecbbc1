/*
 * Holds one story skin's picture urls and toolbar colour text, and turns that text into a colour
 * int, using a fixed default when it cannot.
 */
package com.renlerio.lol.bean;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * 故事皮肤: the look of the story pages, read by SkinDataHandler.
 */
public class StorySkin {

    /** 皮肤名称, also what tells two skins apart */
    public String name;
    /** 背景图 */
    public String bgPicUrl;
    /** 分隔线图 */
    public String seplinePicUrl;
    /** 标题栏颜色, "#RRGGBB" or "#AARRGGBB" */
    public String toolbarColor;

    /** Used when the skin gives no colour or one that cannot be read. */
    static final int DEFAULT_TOOLBAR_COLOR = 0x80000000;

    public int getToolbarBgColor() {
        if (!TextUtils.isEmpty(toolbarColor)) {
            try {
                // Color.parseColor throws IllegalArgumentException for text it cannot read, such
                // as "#12345", and that case falls through to the default below.
                return Color.parseColor(toolbarColor);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return DEFAULT_TOOLBAR_COLOR;
    }
}
