// Plain stand-in for the ShareSDK sign-in/share SDK: the Douban platform. Its NAME is the name
// ShareSDK.getPlatform takes; like every platform here it cannot sign in or share.
package cn.sharesdk.douban;

import cn.sharesdk.framework.Platform;

public class Douban extends Platform {

    public static final String NAME = "Douban";

    public Douban() {
        super(NAME);
    }
}
