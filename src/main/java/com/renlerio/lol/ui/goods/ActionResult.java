/*
 * Holds the status and message of a command's answer as Gson reads them; isSuccess is true only
 * for the exact status "success".
 */
package com.renlerio.lol.ui.goods;

import com.google.gson.annotations.SerializedName;

/**
 * 操作结果: the "root" object of a command's answer, {"status":"success"|"error","msg":"..."}.
 */
public class ActionResult {

    /** "success" when the command was carried out. */
    public String status;

    /** The server's message, shown to the user. */
    @SerializedName("msg")
    public String desc;

    public boolean isSuccess() {
        return "success".equals(status);
    }
}
