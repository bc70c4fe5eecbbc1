// Plain stand-in for the ShareSDK sign-in/share SDK: the KaiXin platform. Its NAME is the name
// ShareSDK.getPlatform takes; like every platform here it cannot sign in or share.
package cn.sharesdk.kaixin;

import cn.sharesdk.framework.Platform;

public class KaiXin extends Platform {

    public static final String NAME = "KaiXin";

    public KaiXin() {
        super(NAME);
    }
}
