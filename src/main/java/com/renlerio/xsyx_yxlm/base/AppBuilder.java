package com.renlerio.xsyx_yxlm.base;

import android.content.Context;

/**
 * Receives its application context from AppBuilder$Builder.
 */
public final class AppBuilder {

    final Context context;

    AppBuilder(AppBuilder$Builder builder) {
        this.context = builder.context;
    }

}
