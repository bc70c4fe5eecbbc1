/*
 * Reports share results as toasts. ShareSDK calls onComplete, onError or onCancel, and each posts
 * a Message through UIHandler back to handleMessage, with what set to 1, -1 or 0 and obj set to
 * the platform. handleMessage picks the matching text and shows it. The constructor initialises
 * ShareSDK with the application context, so an instance must exist before initPlatform or
 * initOneKeyShare is used. Both of those register this object as the listener, and initShareParams
 * builds default parameters from DateEnum.
 */
package com.renlerio.xsyx_yxlm.support.share;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renlerio.xsyx_yxlm.project.DateEnum;
import com.renlerio.xsyx_yxlm.project.main.LoLApplication;

import java.util.HashMap;

public class XSShare implements Handler.Callback, PlatformActionListener {
    OnekeyShare oneKeyShare;

    public XSShare() {
        ShareSDK.initSDK(LoLApplication.AppLicationEnum.INSTANCE.mContext);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        // The result travels to handleMessage only as the what code and the platform; the int code
        // and the result map passed in here are not forwarded.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();

        Message msg = new Message();
        msg.what = -1;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        String stateMsg = null;
        // msg.obj is always the Platform set by one of the three callbacks; an unknown what leaves
        // stateMsg null and shows no toast, though the message still counts as handled.
        Platform platform = (Platform)msg.obj;
        String text = platform.getName() + "__" + msg.what;

        // -1: failed, 0: cancelled, 1: succeeded
        switch(msg.what){
            case -1:{
                stateMsg = "分享失败";
            }break;
            case 0:{
                stateMsg = "取消分享";
            }break;
            case 1:{
                stateMsg = "分享成功";
            }break;
        }
        if (null != stateMsg) {
            Toast.makeText(LoLApplication.AppLicationEnum.INSTANCE.mContext, stateMsg, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    public OnekeyShare initOneKeyShare(boolean silent) {
        oneKeyShare = new OnekeyShare();
        oneKeyShare.setSilent(silent);
        // XSShareContent fills in default text, image and per-platform fields when a platform is
        // shared to.
        oneKeyShare.setShareContentCustomizeCallback(new XSShareContent());
        oneKeyShare.setCallback(this);
        return oneKeyShare;
    }

    public Platform initPlatform(String appName) {
        Platform platformName = ShareSDK.getPlatform(appName);
        // Results of actions on the returned platform come back to the three callbacks above.
        platformName.setPlatformActionListener(this);
        return platformName;
    }

    public Platform.ShareParams initShareParams() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(DateEnum.INSTANCE.SHARE_TEXT);
        sp.setTitle(DateEnum.INSTANCE.SHARE_TITLE);
        sp.setTitleUrl(DateEnum.INSTANCE.SHARE_SITE_URL);
        sp.setImageUrl(DateEnum.INSTANCE.SHARE_IMG_URL);
        return sp;
    }
}
