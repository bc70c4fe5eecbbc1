/*
 * Post model shared by list views, with fields for gallery, story and reward posts. clear resets
 * it for reuse, and changeLikeInfo keeps the like and dislike counts in step with the user's vote.
 * The picture and icon getters build their lists on first use from single-value fields or from
 * likeUserList, then keep returning the stored list while it is non-empty.
 */
package com.renlerio.lol.bean;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.renlerio.xsyx_yxlm.R;

import java.util.ArrayList;
import java.util.List;

public class XSNote {

    //--------公共属性---------
    public int viewType = 0;
    public int viewTypeResId = 0;//item类型
    //-----------------------------
    public int noteId;//帖子id
    public long dbId;
    public long dbTime;//帖子加入数据库时间
    public String detail;//帖子简述
    public SpannableStringBuilder detailSpan;
    public String content;//帖子内容(文字帖子显示)
    public String storyTitle;//标题
    public String city;//所在城市
    public String time;//帖子发送时间
    public String gameType;//游戏类型
    public String gameServerIndex;//游戏服区 数字标识
    public String gameServerName;//游戏服区 文字标识
    public String gameNickName;//游戏昵称
    public int replyNum;//回复数量
    public int commentNum;//评论数量
    public String readNum;//阅读数量(故事)
    public int unLikeNum;//踩数量
    public int likeNum;//赞数量
    public int likeStatus = 0;//-1-踩 0-未操作 1-赞
    public List<User> likeUserList;//赞此贴的用户列表
    public List<String> likeUserIcoList;//赞此贴的用户ico列表(最多10张头像)
    public String storyStatus;//故事状态
    public int vip = 0;//发表人vip状态
    public int userUid;//发表人uid
    public String userGender;//发表人性别
    public String userIcoUrl;//发表人头像
    public String userName;//发表人昵称
    public List<String> userCertList;//发表人勋章列表
    public int visibility = 1;//帖子可否查看
    public int flowerNum;//花数量
    public int favStatue = 0;//是否收藏此篇帖子
    public String addonType;
    //---------------画廊帖-----------------
    public String smallPicUrl;//图片描述小图
    public String bigPicUrl;//图片描述大图
    public List<String> smallPicsUrlList;//多图描述小图
    public List<String> bigPicsUrlList;//多图描述大图
    public String ico9x5;
    public SpannableStringBuilder contentSpan;
    //---------------故事帖-----------------
    public String storyChapterId;//故事的章节ID
    public String storyChapterCommentId;//故事的章节的评论ID
    //---------------颜值帖-----------------
    public String rewardUserUid;//发表人uid
    public String rewardUserIcoUrl;//发表人ico
    public String rewardNickName;//发表人昵称
    public String rewardUserName;//被打赏用户名
    public String rewardNum;//悬赏花朵数量
    public String rewardDateTime;//打赏时间
    public String rewardIsVIP;//是否是VIP
    public String zhiding = "-1";

    /**
     * Returns the resource id R.id.note as the type for every instance.
     */
    public int getType() {
        return R.id.note;
    }


    /**
     * Lists are emptied in place so the same list objects are reused, while the two spans are
     * emptied and then set to null; returns this for chaining.
     */
    public XSNote clear() {
        viewTypeResId = 0;
        viewType = 0;
        noteId = 0;
        dbId = 0;
        dbTime = 0;
        detail = null;
        content = null;
        city = null;
        time = null;
        gameType = null;
        gameServerIndex = null;
        gameServerName = null;
        gameNickName = null;
        replyNum = 0;
        commentNum = 0;
        unLikeNum = 0;
        likeNum = 0;
        likeStatus = 0;
        vip = 0;
        userUid = 0;
        userGender = null;
        userIcoUrl = null;
        userName = null;
        visibility = 1;
        favStatue = 0;
        smallPicUrl = null;
        bigPicUrl = null;
        if (bigPicsUrlList != null) {
            bigPicsUrlList.clear();
        }
        if (smallPicsUrlList != null) {
            smallPicsUrlList.clear();
        }
        if (userCertList != null) {
            userCertList.clear();
        }
        if (contentSpan != null) {
            contentSpan.clear();
            contentSpan = null;
        }
        if (detailSpan != null) {
            detailSpan.clear();
            detailSpan = null;
        }
        return this;
    }

    /**
     * Moves counts from the old vote to the new one. For example, likeStatus 1 with likeNum 5 and
     * unLikeNum 2, called with -1, gives likeNum 4, unLikeNum 3 and likeStatus -1. Voting the same
     * way again changes no count, and a toLikeStatus of 0 only resets the status.
     */
    public XSNote changeLikeInfo(int toLikeStatus) {
        if (toLikeStatus == -1) {
            //踩贴子
            switch (likeStatus) {
                case 0://无操作 踩
                    unLikeNum += 1;
                    break;
                case 1://赞过 踩
                    likeNum -= 1;
                    unLikeNum += 1;
                    break;
            }
        } else if (toLikeStatus == 1) {
            //赞贴子
            switch (likeStatus) {
                case 0://无操作 赞
                    likeNum += 1;
                    break;
                case -1://踩过 赞
                    unLikeNum -= 1;
                    likeNum += 1;
                    break;
            }
        }
        // Set for every input, including values other than -1, 0 and 1.
        likeStatus = toLikeStatus;
        return this;
    }

    public boolean isVip() {
        return vip == 1;
    }

    public List<String> getlikePeopleIco() {
        // A non-empty stored list wins, so later changes to likeUserList are not seen until that
        // list is emptied.
        if (likeUserIcoList != null && !likeUserIcoList.isEmpty()) return likeUserIcoList;
        if (likeUserList != null && !likeUserList.isEmpty()) {
            if (likeUserIcoList == null)
                likeUserIcoList = new ArrayList<String>(10);
            else
                likeUserIcoList.clear();
            // Takes at most the first 10 users. Users with uid above 0 are inserted at the front,
            // so they come out in reverse order ahead of the others: for uids 5, 0, 7 the result
            // is the icons of 7, 5, then 0.
            int size = 0;
            for (User user : likeUserList) {
                if (size < 10) {
                    if (user.uid > 0) likeUserIcoList.add(0, user.ico);
                    else likeUserIcoList.add(user.ico);
                    size++;
                } else {
                    break;
                }
            }
        }
        return likeUserIcoList;
    }

    public List<String> getBigPicsUrlList() {
        if (bigPicsUrlList != null && !bigPicsUrlList.isEmpty()) return bigPicsUrlList;
        // With no list, falls back to a one-entry list holding bigPicUrl; returns null when both
        // are absent.
        if (!TextUtils.isEmpty(this.bigPicUrl)) {
            if (bigPicsUrlList == null)
                bigPicsUrlList = new ArrayList<String>();
            bigPicsUrlList.add(this.bigPicUrl);
        }
        return bigPicsUrlList;
    }

    public List<String> getSmallPicsUrlList() {
        if (smallPicsUrlList != null && !smallPicsUrlList.isEmpty()) return smallPicsUrlList;
        // Falls back to ico9x5 the same way; the contains check keeps it from being added twice to
        // a list that already exists.
        if (!TextUtils.isEmpty(this.ico9x5)) {
            if (smallPicsUrlList == null) {
                smallPicsUrlList = new ArrayList<String>();
                smallPicsUrlList.add(this.ico9x5);
            } else {
                if (!smallPicsUrlList.contains(this.ico9x5))
                    smallPicsUrlList.add(this.ico9x5);
            }
        }
        return smallPicsUrlList;
    }

    public boolean isZhiDing(){
        // True only for the string "1"; the default "-1" and any other value give false, and
        // zhiding must not be null.
        return this.zhiding.equals("1");
    }

}
