/*
 * A lazily created, process-wide singleton whose map of configuration values starts with "iso" set
 * to 0. Reads lock the instance.
 */
package com.jallatix.android;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 配置项。"iso"：安装完成后是否自动打开应用（1 打开，0 不打开，默认 0）。
 */
public final class JallaTixConfigureModule {

    private static JallaTixConfigureModule instance;

    private final Map<String, Object> data = new HashMap<String, Object>();

    private JallaTixConfigureModule() {
        data.put("iso", Integer.valueOf(0));
    }

    /**
     * Synchronized on the class, so two threads racing here still share one instance.
     */
    public static synchronized JallaTixConfigureModule getInstance() {
        if (instance == null) {
            instance = new JallaTixConfigureModule();
        }
        return instance;
    }

    /** Value of a configuration item, or null when unknown. */
    public synchronized Object getConfigureData(String key) {
        return data.get(key);
    }
}
