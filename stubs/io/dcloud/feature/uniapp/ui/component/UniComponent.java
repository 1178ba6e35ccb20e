// Stand-in for the uni-app host (DCloud's runtime), which is not served: the base of a plug-in's view component.
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.View;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

public abstract class UniComponent<T extends View> {
    protected UniSDKInstance mUniSDKInstance;
    private T mHost;

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        mUniSDKInstance = instance;
    }

    protected abstract T initComponentHostView(Context context);

    protected void onHostViewInitialized(T host) {
    }

    public T getHostView() {
        return mHost;
    }

    public void destroy() {
    }

    /** The host's call that builds the view once the component is made. */
    public void createView() {
        mHost = initComponentHostView(mUniSDKInstance.getContext());
        onHostViewInitialized(mHost);
    }
}
