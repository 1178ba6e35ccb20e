// Stand-in for the NERtc SDK, which is not served: holds the application context.
package com.netease.lava.webrtc;

import android.content.Context;

public class ContextUtils {
    private static Context sApplicationContext;

    public static void initialize(Context context) {
        sApplicationContext = context;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
