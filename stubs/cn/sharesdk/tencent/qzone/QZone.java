// Plain stand-in for the ShareSDK sign-in/share SDK: the QZone platform. Its NAME is the name
// ShareSDK.getPlatform takes; like every platform here it cannot sign in or share.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
