// Plain stand-in for the ShareSDK sign-in/share SDK: the entry point. It records whether it was
// started and hands out platform objects by name; none of them can sign in or share.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.kaixin.KaiXin;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public final class ShareSDK {

    private static volatile boolean started;

    private ShareSDK() {
    }

    /** Records that the SDK was started; nothing else happens. */
    public static void initSDK(Context context) {
        started = true;
    }

    /** Records that the SDK was stopped. */
    public static void stopSDK(Context context) {
        started = false;
    }

    /** A new platform object whose getName() is {@code name} (a null name counts as ""). */
    public static Platform getPlatform(String name) {
        String n = name == null ? "" : name;
        switch (n) {
            case SinaWeibo.NAME:
                return new SinaWeibo();
            case TencentWeibo.NAME:
                return new TencentWeibo();
            case QZone.NAME:
                return new QZone();
            case QQ.NAME:
                return new QQ();
            case Wechat.NAME:
                return new Wechat();
            case WechatMoments.NAME:
                return new WechatMoments();
            case ShortMessage.NAME:
                return new ShortMessage();
            case Renren.NAME:
                return new Renren();
            case KaiXin.NAME:
                return new KaiXin();
            case Douban.NAME:
                return new Douban();
            default:
                return new NamedPlatform(n);
        }
    }

    /** A platform of a name the stand-in has no class for. */
    private static final class NamedPlatform extends Platform {
        NamedPlatform(String name) {
            super(name);
        }
    }
}
