package com.renlerio.lol.ui.listener;

import android.os.Bundle;
import android.view.View;

/**
 * 回调监听器: a view or a child screen reports an event to the one that holds it.
 */
public interface CallBackListener {

    /**
     * @param v    the view the event comes from, or null
     * @param args the event's data, or null
     */
    void onCallBack(View v, Bundle args);
}
