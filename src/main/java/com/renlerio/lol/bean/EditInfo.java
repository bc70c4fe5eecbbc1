package com.renlerio.lol.bean;

/**
 * 编辑内容: one part of a post being written, either text (type R.id.editinfo_edit) or a picture
 * (type R.id.editinfo_image).
 */
public class EditInfo {

    /** R.id.editinfo_edit or R.id.editinfo_image */
    public int type;
    /** 文字内容 */
    public String contentStr;
    /** 图片地址, a file path or content uri */
    public String picFilePath;
}
