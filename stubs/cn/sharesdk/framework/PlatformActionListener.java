// Plain stand-in for the ShareSDK sign-in/share SDK: the listener a Platform or OnekeyShare
// reports results to. Only the three methods the app implements are declared.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
