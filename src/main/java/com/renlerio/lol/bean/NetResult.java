/*
 * Request result whose defaults read as failure until a response sets statue; only statue 1 counts
 * as success.
 */
package com.renlerio.lol.bean;

import android.support.v4.util.ArrayMap;

import com.google.gson.JsonElement;

/**
 * @desc 请求返回结果
 */
public class NetResult {
    public String msg = "ERROR";
    public int statue = -1;
    public ArrayMap<String,JsonElement> otherMap;

    public boolean isSuccess() {
        return statue == 1;
    }
}
