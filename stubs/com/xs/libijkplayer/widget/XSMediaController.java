// Plain stand-in for the private com.xs.libijkplayer module: the controller bar for IjkVideoView.
// It only keeps the title bar view and the action listener the app hands it.
// Needs the first-party com.lib.basic.base.BaseMediaController to compile.
package com.xs.libijkplayer.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lib.basic.base.BaseMediaController;

public class XSMediaController extends FrameLayout {

    private View titleBar;
    private BaseMediaController.MediaControllerAction actionListener;

    public XSMediaController(Context context) {
        super(context);
    }

    public void setTitleBar(View titleBar) {
        this.titleBar = titleBar;
    }

    public void setMediaControllerActionListener(BaseMediaController.MediaControllerAction listener) {
        actionListener = listener;
    }
}
