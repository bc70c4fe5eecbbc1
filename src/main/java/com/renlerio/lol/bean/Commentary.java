/*
 * Data holder for one comment, filled field by field and read by list rows. vip and aboutMe are
 * integer flags read through isVip and isAboutMe.
 */
package com.renlerio.lol.bean;

import java.util.List;

/**
 * 评论: one comment of an article, video or story, as CommentaryListUICallBack reads it.
 */
public class Commentary {

    /** 评论id, the replyid when answering it. */
    public int commentId;
    /** 楼层 */
    public int floorIndex;
    /** 评论人uid */
    public int userUid;
    /** 评论人昵称 */
    public String userName;
    /** 评论人头像 */
    public String userIcoURL;
    /** 评论人勋章列表 */
    public List<String> certList;
    /** 发表设备，可无 */
    public String deviceName;
    /** 发表时间 */
    public String time;
    /** 评论内容 */
    public String content;
    /** 处理过的内容(表情等)，有时优先显示 */
    public CharSequence contentSpan;
    /** 1: 评论人是VIP */
    public int vip;
    /** 1: 自己发表的或与自己相关的评论 */
    public int aboutMe;

    public boolean isVip() {
        // Only the value 1 counts; 0, 2 or any other number reads as false.
        return vip == 1;
    }

    public boolean isAboutMe() {
        return aboutMe == 1;
    }
}
