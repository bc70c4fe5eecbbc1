// Plain stand-in for the ShareSDK sign-in/share SDK: one social platform (QZone, SinaWeibo, ...).
// authorize() never signs in: it reports an error to the listener on the main looper.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

    /** Action code passed to the listener for a sign-in attempt. */
    private static final int AUTHORIZE_ACTION = 1;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private volatile PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name == null ? "" : name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Sign-in is not available: the listener (if any) gets onError, posted on the main looper. */
    public void authorize() {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, AUTHORIZE_ACTION,
                        new Throwable(name + " sign-in not available"));
            }
        });
    }

    /** No account is ever stored, so there is nothing to remove. */
    public void removeAccount() {
    }

    /** The content of one share; the setters store values that the getters return. */
    public static class ShareParams {
        private String imagePath;
        private String imageUrl;
        private String text;
        private String title;
        private String titleUrl;
        private String site;
        private String siteUrl;

        public ShareParams() {
        }

        public String getImagePath() {
            return imagePath;
        }

        // Used by OnekeyShare to pass on the path it was given.
        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }
    }
}
