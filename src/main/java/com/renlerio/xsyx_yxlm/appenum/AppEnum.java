/*
 * Nests WebViewType; the push receiver sends NEWS_PUSH as the intent's type extra.
 */
package com.renlerio.xsyx_yxlm.appenum;

/**
 * Holds the app's enums.
 */
public class AppEnum {

    public enum WebViewType {
            NEWS_DETAIL_NORMAL,
            NEWS_DETAIL_LIST,
            NEWS_PUSH
        }
}
