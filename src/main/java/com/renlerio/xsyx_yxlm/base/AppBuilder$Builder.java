package com.renlerio.xsyx_yxlm.base;

import android.content.Context;

public class AppBuilder$Builder {
        final Context context;

        public AppBuilder$Builder(Context context) {
            // Keeps the application context, not the caller's, so no activity is held by it.
            this.context = context.getApplicationContext();
        }

        public AppBuilder build() {
            return new AppBuilder(this);
        }
    }
