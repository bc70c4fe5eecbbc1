// Plain stand-in for the ShareSDK sign-in/share SDK: the Renren platform. Its NAME is the name
// ShareSDK.getPlatform takes; like every platform here it cannot sign in or share.
package cn.sharesdk.renren;

import cn.sharesdk.framework.Platform;

public class Renren extends Platform {

    public static final String NAME = "Renren";

    public Renren() {
        super(NAME);
    }
}
