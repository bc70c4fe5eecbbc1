package com.jallatix.android;

import android.os.Bundle;

/**
 * 一次待上报的行为（如下载/安装漏斗事件），参数放在 params 中。
 */
public class JallaTixAction {

    /** Values sent with the action (event, adgroupid, adid, token, pid ...). */
    public final Bundle params = new Bundle();
}
