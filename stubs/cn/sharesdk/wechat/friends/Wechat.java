// Plain stand-in for the ShareSDK sign-in/share SDK: the Wechat platform. Its NAME is the name
// ShareSDK.getPlatform takes; like every platform here it cannot sign in or share.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
