package com.renlerio.xsyx_yxlm.appenum;

/**
 * NEWS_PUSH is put as the "type" extra when a push payload opens PushActivity.
 */
public enum AppEnum$WebViewType {
        NEWS_DETAIL_NORMAL,
        NEWS_DETAIL_LIST,
        NEWS_PUSH
    }
