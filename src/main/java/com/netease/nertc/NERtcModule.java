/*
 * Bridges a local TCP server to uni-app pages. startTCPServer, sendTCPMessage and stopTCPServer
 * can be called from a page off the UI thread, and each forwards to the shared TCPServer; start
 * also hands this module over. sendEvent fires a global event on the module's instance, with the
 * message and the client uuid as its params.
 */
package com.netease.nertc;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

public class NERtcModule extends UniModule {
    private static final String TAG = "NERtcModule";

    @UniJSMethod(uiThread = false)
    public void startTCPServer() {
        NERtcLogger.i(TAG, "[uniapp] startTCPServer");
        TCPServer.shareInstance().newSlave(this);
    }

    @UniJSMethod(uiThread = false)
    public void sendTCPMessage(String message, String uuid) {
        try {
            TCPServer.shareInstance().sendMessage(message, uuid);
        } catch (IOException e) {
            // A failed write is only logged, so the page gets no error back.
            NERtcLogger.e(TAG, "[uniapp] sendTCPMessage failed: " + e);
        }
    }

    @UniJSMethod(uiThread = false)
    public void stopTCPServer() {
        NERtcLogger.i(TAG, "[uniapp] stopTCPServer");
        TCPServer.shareInstance().stop();
    }

    public void sendEvent(String eventName, String message, String uuid) {
        Map<String, Object> params = new HashMap<>();
        params.put("message", message);
        params.put("uuid", uuid);
        mUniSDKInstance.fireGlobalEventCallback(eventName, params);
    }
}
