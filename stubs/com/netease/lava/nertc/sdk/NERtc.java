// Stand-in for the NERtc SDK's RTC engine, which is not served and not rebuilt: it only keeps the local canvas.
package com.netease.lava.nertc.sdk;

import com.netease.lava.nertc.sdk.video.NERtcTextureView;

public class NERtc {
    private static final NERtc sInstance = new NERtcEx();
    private NERtcTextureView mLocalVideoCanvas;

    public static NERtc getInstance() {
        return sInstance;
    }

    public int setupLocalVideoCanvas(NERtcTextureView canvas) {
        mLocalVideoCanvas = canvas;
        return 0;
    }

    public NERtcTextureView getLocalVideoCanvas() {
        return mLocalVideoCanvas;
    }
}
