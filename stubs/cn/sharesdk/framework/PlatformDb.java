// Plain stand-in for the ShareSDK sign-in/share SDK: the stored account of a platform.
// Sign-in is never available here, so it never holds a user.
package cn.sharesdk.framework;

public class PlatformDb {

    PlatformDb() {
    }

    /** No user has signed in, so there is no id. */
    public String getUserId() {
        return null;
    }

    /** No user has signed in, so there is no name. */
    public String getUserName() {
        return null;
    }

    /** The stored account data as JSON: always an empty object. */
    public String exportData() {
        return "{}";
    }
}
