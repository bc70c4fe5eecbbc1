/*
 * Enum singleton whose public fields any caller reads and writes directly, with no locking except
 * in getSingleThreadPool.
 */
package com.renlerio.xsyx_yxlm.instance;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide data of the running app: screen size, the logged-in session, unread messages and
 * the data-station state.
 */
public enum AppDataEnum {

    INSTANCE;

    public int screenW;
    public int screenH;
    public String sid;
    public String uid;
    /** True when the last account switch put another sid in place. */
    public boolean sidChanged;
    /** State of the app session; the main screen sets it back to 0 when it closes. */
    public int state;
    public int userMsgNum;
    /** 1 once the data-station pages are unpacked. */
    public int startTag;
    public int apkVersion;
    private ExecutorService singleThreadPool;

    /**
     * Stores sid and uid together; sidChanged and state are left as they are, so callers update
     * those separately.
     */
    public void setSid(String sid, String uid) {
        this.sid = sid;
        this.uid = uid;
    }

    /** One worker thread; tasks run in the order given. */
    public synchronized ExecutorService getSingleThreadPool() {
        // Synchronized, so concurrent first calls still create only one executor; nothing here
        // shuts it down, so it lasts as long as the process.
        if (singleThreadPool == null) {
            singleThreadPool = Executors.newSingleThreadExecutor();
        }
        return singleThreadPool;
    }
}
