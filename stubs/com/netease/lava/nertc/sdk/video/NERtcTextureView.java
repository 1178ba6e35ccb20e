// Stand-in for the NERtc SDK's video view, which is not served: a plain TextureView, no renderer.
package com.netease.lava.nertc.sdk.video;

import android.content.Context;
import android.view.TextureView;

public class NERtcTextureView extends TextureView {
    public NERtcTextureView(Context context) {
        super(context);
    }
}
