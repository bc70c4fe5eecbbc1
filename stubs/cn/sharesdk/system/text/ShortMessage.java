// Plain stand-in for the ShareSDK sign-in/share SDK: the ShortMessage platform. Its NAME is the name
// ShareSDK.getPlatform takes; like every platform here it cannot sign in or share.
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {

    public static final String NAME = "ShortMessage";

    public ShortMessage() {
        super(NAME);
    }
}
