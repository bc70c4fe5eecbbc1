// Plain stand-in for the ShareSDK one-key-share kit: the hook that may change the share content
// for one platform before it is shared.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams shareParams);
}
