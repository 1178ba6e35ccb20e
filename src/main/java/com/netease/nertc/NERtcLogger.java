/*
 * Static wrappers over the WebRTC Logging class; e logs at error level, while w, i and d all log
 * at warning level.
 */
package com.netease.nertc;

import com.netease.lava.webrtc.Logging;

public class NERtcLogger {
    public static void e(String tag, String msg) {
        Logging.e(tag, msg);
    };
    public static void w(String tag, String msg) {
        Logging.w(tag, msg);
    };
    public static void i(String tag, String msg) {
        Logging.w(tag, msg);
    };

    public static void d(String tag, String msg) {
        Logging.w(tag, msg);
    };
}
