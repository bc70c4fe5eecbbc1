/*
 * Declares a screen that adds no members to BaseActivity.
 */
package com.renlerio.xsyx_yxlm.project.global;

import com.renlerio.xsyx_yxlm.project.BaseActivity;

public class SearchActivity extends BaseActivity {
}
