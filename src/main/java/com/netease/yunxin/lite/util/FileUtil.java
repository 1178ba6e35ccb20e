/*
 * Closes the given resource unless it is null, and ignores any exception its close() throws.
 */
package com.netease.yunxin.lite.util;

import java.io.Closeable;

public class FileUtil {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
        }
    }
}
