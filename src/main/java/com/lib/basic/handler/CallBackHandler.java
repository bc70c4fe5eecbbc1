/*
 * Implemented by the screen that creates another; the created screen calls handleCallBack with its
 * Message.
 */
package com.lib.basic.handler;

import android.os.Message;

/**
 * 回调消息处理: a screen hands a Message (what, args, data Bundle) to the one that created it.
 */
public interface CallBackHandler {

    void handleCallBack(Message msg);
}
