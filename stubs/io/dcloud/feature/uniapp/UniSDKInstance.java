// Stand-in for the uni-app host (DCloud's runtime), which is not served: its page instance.
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;
import java.util.function.BiConsumer;

public class UniSDKInstance {
    private final Context mContext;
    private BiConsumer<String, Map<String, Object>> mGlobalEventListener;

    public UniSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** The page's side: receives each global event that the plug-in fires. */
    public void setGlobalEventListener(BiConsumer<String, Map<String, Object>> listener) {
        mGlobalEventListener = listener;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        if (mGlobalEventListener != null) {
            mGlobalEventListener.accept(eventName, params);
        }
    }
}
