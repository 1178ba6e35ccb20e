// Stand-in for the NERtc SDK's extended engine API, the same engine as NERtc, which is not served and not rebuilt: it only keeps the local sub-stream canvas.
package com.netease.lava.nertc.sdk;

import com.netease.lava.nertc.sdk.video.NERtcTextureView;

public class NERtcEx extends NERtc {
    private NERtcTextureView mLocalSubStreamVideoCanvas;

    public static NERtcEx getInstance() {
        return (NERtcEx) NERtc.getInstance();
    }

    public int setupLocalSubStreamVideoCanvas(NERtcTextureView canvas) {
        mLocalSubStreamVideoCanvas = canvas;
        return 0;
    }

    public NERtcTextureView getLocalSubStreamVideoCanvas() {
        return mLocalSubStreamVideoCanvas;
    }
}
