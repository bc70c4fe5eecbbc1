package com.renlerio.lol.bean;

/**
 * 功能格子: one cell of a menu grid, an icon with a label. The label's string resource also tells
 * the cell apart when it is clicked.
 */
public class AdapterItem {

    /** 图标 drawable */
    public int iconResId;
    /** 名称 string, e.g. R.string.news */
    public int labelResId;
}
