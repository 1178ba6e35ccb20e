// Stand-in for the uni-app host (DCloud's runtime), which is not served: the base of a plug-in's module.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public class UniModule {
    /** Set by the host when it creates the module. */
    public UniSDKInstance mUniSDKInstance;
}
