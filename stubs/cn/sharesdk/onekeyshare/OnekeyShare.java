// Plain stand-in for the ShareSDK one-key-share kit: collects the share content. show() never
// shares: on the main looper it lets the customize callback see the content, then reports
// onError ("not available") for a chosen platform, or onCancel when none was chosen.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    /** Action code passed to the listener for a share. */
    private static final int SHARE_ACTION = 9;

    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;
    private String platform;
    private boolean silent;
    private String imagePath;
    private String imageUrl;
    private String siteUrl;
    private String text;
    private String title;
    private String titleUrl;

    public OnekeyShare() {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Stored but never read, so show acts the same either way; in the kit a silent share skips the
     * edit page.
     */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    /** Sharing is not available; see the file comment for what is reported. */
    public void show(Context context) {
        final PlatformActionListener listener = callback;
        final ShareContentCustomizeCallback customizer = customizeCallback;
        final boolean chosen = platform != null && platform.length() > 0;
        final Platform target = ShareSDK.getPlatform(chosen ? platform : "");
        final Platform.ShareParams params = new Platform.ShareParams();
        params.setImagePath(imagePath);
        params.setImageUrl(imageUrl);
        params.setSiteUrl(siteUrl);
        params.setText(text);
        params.setTitle(title);
        params.setTitleUrl(titleUrl);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Skips the customize callback, which in the kit runs for the platform the user
                // picks.
                if (!chosen) {
                    if (listener != null) {
                        listener.onCancel(target, SHARE_ACTION);
                    }
                    return;
                }
                if (customizer != null) {
                    customizer.onShare(target, params);
                }
                if (listener != null) {
                    listener.onError(target, SHARE_ACTION,
                            new Throwable(target.getName() + " share not available"));
                }
            }
        });
    }
}
