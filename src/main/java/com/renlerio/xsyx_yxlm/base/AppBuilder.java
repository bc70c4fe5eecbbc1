/*
 * Carries the application context of the context the Builder received, for AppManager.init.
 */
package com.renlerio.xsyx_yxlm.base;

import android.content.Context;

/**
 * Receives its application context from AppBuilder.Builder.
 */
public final class AppBuilder {

    final Context context;

    AppBuilder(Builder builder) {
        this.context = builder.context;
    }

    public static class Builder {
        final Context context;

        public Builder(Context context) {
            // Any context given is reduced to its application context, so no activity is held.
            this.context = context.getApplicationContext();
        }

        public AppBuilder build() {
            return new AppBuilder(this);
        }
    }

}
