/*
 * Adjusts share parameters per platform. The download link SHARE_APK_URL is always appended to the
 * text, and a default image is set when none was given. QQ, QZone and WeChat Moments get a default
 * title, and QZone also gets link and site fields; the other listed platforms keep the values they
 * were given.
 */
package com.renlerio.xsyx_yxlm.support.share;

import android.text.TextUtils;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.kaixin.KaiXin;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.renlerio.xsyx_yxlm.project.DateEnum;

public class XSShareContent implements ShareContentCustomizeCallback {
    @Override
    public void onShare(Platform platform, Platform.ShareParams shareParams) {
        String platformName = platform.getName();
        String text = shareParams.getText();
        String imageUrl = shareParams.getImageUrl();
        String imagePath = shareParams.getImagePath();
        // For example, text "Hi " becomes "Hi " followed by SHARE_APK_URL; empty or null text is
        // replaced by SHARE_TEXT plus the same link.
        if (TextUtils.isEmpty(text)) {
            shareParams.setText(DateEnum.INSTANCE.SHARE_TEXT + DateEnum.INSTANCE.SHARE_APK_URL);
        } else {
            shareParams.setText(text + DateEnum.INSTANCE.SHARE_APK_URL);
        }
        // Either an image path or an image URL counts as an image, so a local file is never
        // replaced by the default URL.
        if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(imageUrl)) {
            shareParams.setImageUrl(DateEnum.INSTANCE.SHARE_IMG_URL);
        }
        if (TextUtils.equals(SinaWeibo.NAME, platformName)) {
        } else if (TextUtils.equals(QQ.NAME, platformName)) {
            if (TextUtils.isEmpty(shareParams.getTitle())) {
                shareParams.setTitle(DateEnum.INSTANCE.SHARE_TITLE);
            }
        } else if (TextUtils.equals(QZone.NAME, platformName)) {
            if (TextUtils.isEmpty(shareParams.getTitle())) {
                shareParams.setTitle(DateEnum.INSTANCE.SHARE_TITLE);
            }
            if (TextUtils.isEmpty(shareParams.getTitleUrl())) {
                shareParams.setTitleUrl(DateEnum.INSTANCE.SHARE_SITE_URL);
            }
            // Site name and site URL are overwritten every time, whereas title and title URL are
            // only filled when empty.
            shareParams.setSite("示例站");
            shareParams.setSiteUrl(DateEnum.INSTANCE.SHARE_SITE_URL);
        } else if (TextUtils.equals(WechatMoments.NAME, platformName)) {
            if (TextUtils.isEmpty(shareParams.getTitle())) {
                shareParams.setTitle(DateEnum.INSTANCE.SHARE_TITLE);
            }
        } else if (TextUtils.equals(Wechat.NAME, platformName)) {
        } else if (TextUtils.equals(Renren.NAME, platformName)) {
        } else if (TextUtils.equals(KaiXin.NAME, platformName)) {
        } else if (TextUtils.equals(Douban.NAME, platformName)) {
        }
    }
}
