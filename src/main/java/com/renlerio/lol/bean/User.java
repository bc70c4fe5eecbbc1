/*
 * Carries one user's profile fields as filled by NoteDataHandler.parseUser, with helpers that
 * derive the shown description and the friend and VIP flags.
 */
package com.renlerio.lol.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * 用户: a user in a list (friends, group members, the users who liked a post).
 */
public class User {

    public int uid;
    public String username;
    /** 头像 */
    public String ico;
    /** 勋章图标列表 */
    public List<String> certList;
    /** 个人说明 */
    public String des;
    /** 游戏大区 */
    public String gameroom;
    /** 游戏昵称 */
    public String gamenick;
    /** 1: VIP */
    public int vip;
    /** 1: 已是好友 */
    public int friend;

    /**
     * The user's own description, otherwise "大区 昵称" from the game account, otherwise "".
     */
    public String getDes() {
        if (!TextUtils.isEmpty(des)) {
            return des;
        }
        // Example: with des empty, gameroom "R1" and gamenick "abc" this gives "R1 abc". With only
        // gamenick it gives "abc", with no leading space.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(gameroom)) {
            builder.append(gameroom);
        }
        if (!TextUtils.isEmpty(gamenick)) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(gamenick);
        }
        return builder.toString();
    }

    /**
     * Only exactly 1 counts. parseUser stores isfriend as it is read, so any other number gives
     * false here.
     */
    public boolean isFriend() {
        return friend == 1;
    }

    public boolean isVIP() {
        return vip == 1;
    }
}
