package com.netease.yunxin.lite.util;

import android.text.TextUtils;

public class CommonUtils {
    /**
     * The folder name for an app key's files: the key itself, or null without a key.
     */
    public static String getAppKeyFileName(String appKey) {
        // Empty and null keys both give null, never an empty name.
        if (TextUtils.isEmpty(appKey)) {
            return null;
        }
        return appKey;
    }
}
