// Plain stand-in for the Easemob IM chat SDK: the callback of an asynchronous chat call.
// Only the three methods the app implements are declared.
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
