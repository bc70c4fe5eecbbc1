// Plain stand-in for the Easemob IM chat SDK: listener for chat connection changes.
// Only the two methods the app implements are declared.
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
