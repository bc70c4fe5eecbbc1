// Plain stand-in for the ad-mediation SDK's targeting settings: the static setters only store
// the values they are given, and getUpdateMode answers the stored mode. Nothing is sent anywhere.
package com.galribex;

public final class AdViewTargeting {

    /**
     * Each enum's DEFAULT is the starting value of its static field below.
     */
    public enum UpdateMode { DEFAULT, EVERYTIME }

    public enum InstlSwitcher { DEFAULT, CANCLOSED }

    public enum InstlDisplayMode { DEFAULT, DIALOG_MODE }

    public enum AdGdtSize { DEFAULT, SMART_BANNER }

    public enum AdSize { DEFAULT, BANNER_AUTO_FILL }

    /**
     * volatile, so a value set on one thread is seen by later reads on any other. secConfirm
     * starts false.
     */
    private static volatile UpdateMode updateMode = UpdateMode.DEFAULT;
    private static volatile InstlSwitcher instlSwitcherMode = InstlSwitcher.DEFAULT;
    private static volatile InstlDisplayMode instlDisplayMode = InstlDisplayMode.DEFAULT;
    private static volatile AdGdtSize adGdtSize = AdGdtSize.DEFAULT;
    private static volatile AdSize adSize = AdSize.DEFAULT;
    private static volatile boolean secConfirm;

    private AdViewTargeting() {
    }

    /**
     * updateMode is private and assigned only where it is declared, so this always returns
     * DEFAULT.
     */
    public static UpdateMode getUpdateMode() {
        return updateMode;
    }

    /**
     * The setters store whatever they get, null included, with no check. The last write wins.
     */
    public static void setInstlSwitcherMode(InstlSwitcher mode) {
        instlSwitcherMode = mode;
    }

    public static void setInstlDisplayMode(InstlDisplayMode mode) {
        instlDisplayMode = mode;
    }

    public static void setAdGdtSize(AdGdtSize size) {
        adGdtSize = size;
    }

    public static void setAdSize(AdSize size) {
        adSize = size;
    }

    public static void setSecConfirm(boolean confirm) {
        secConfirm = confirm;
    }
}
