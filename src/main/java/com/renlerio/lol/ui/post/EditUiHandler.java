/*
 * Plain holder of shared picture state: public fields and no logic, which callers read and write
 * directly.
 */
package com.renlerio.lol.ui.post;

import com.lib.basic.utils.ImageHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * [编辑文章的界面数据]<br/>
 * State EditPostAdapter keeps for its picture rows: the sizes already measured, by file path, as
 * [width, height scaled to picWidth], and the width pictures are shown at.
 */
public class EditUiHandler {

    /** created on first use */
    public ImageHelper imageHelper;
    /**
     * One entry for each file path; putting a path again replaces its earlier size.
     */
    public Map<String, int[]> picSizes = new HashMap<>();
    public int picWidth;
}
