/*
 * Reads the LBS channel info that older SDK versions cached for an app key and returns it as JSON
 * with the app key added. `init` must run first, because the cache directory is resolved from the
 * stored application context. `getLBSInfo` locates the per-key file through `getConfigCacheDir`.
 * It then reads the file through an `ObjectInputStream` whose class resolution is limited by
 * `isConfigValueClass`.
 */
package com.netease.yunxin.lite.util;

import android.content.Context;
import android.util.Log;

import com.netease.lava.webrtc.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Map;

import org.json.JSONObject;

/**
 * 适配老版本SDK配置管理
 */
public class OldVersionCompatUtil {
    private final static String TAG = "OldVersionCompatUtil";
    private static final String CONFIG_PATH = "nertc_config";
    private static final String CONFIG_FILE_NAME = "official_config";
    public static final String TAG_DEFAULT = "default";
    public static final String TAG_LBS_INFO = "lbs.channel.info";
    /**
     * Holds the application context rather than the caller's context, so a short-lived caller is
     * not kept alive; it stays null until `init` receives a non-null context.
     */
    private static Context sContext;

    public static void init(Context context){
        if(context == null){
            return;
        }
        sContext = context.getApplicationContext();
    }

    /**
     * Returns an empty string when there is no context, no app key, no readable file or no LBS
     * entry, and when any step of reading or parsing throws.
     */
    public static String getLBSInfo(String appKey) {
        File cacheDir = getConfigCacheDir(sContext, appKey);
        if (cacheDir == null) return "";
        File file = new File(cacheDir, CONFIG_FILE_NAME);
        if (!file.exists()|| !file.canRead()) {
            Logging.w(TAG, "getLBSInfo failed file:" + file.getAbsolutePath());
            return "";
        }
        String lbsInfo = null;
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(file)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    // Each class named in the stream is checked by name before it is loaded, so
                    // the stream is rejected with `InvalidClassException` as soon as it names any
                    // other type.
                    if (!isConfigValueClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in config");
                    }
                    return super.resolveClass(desc);
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces)
                        throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("Proxy classes are not expected in config");
                }
            };
            // skip the header fields written before the config map
            ois.readInt();
            ois.readUTF();
            // Past the header, the file holds a map of tag to string map; only the `default` map
            // is read, and a missing `default` entry fails here and returns an empty string.
            Map<String, Object> config = (Map<String, Object>) ois.readObject();
            Map<String, String> defValue = (Map<String, String>) config.get(TAG_DEFAULT);
            lbsInfo = defValue.get(TAG_LBS_INFO);
            if (lbsInfo != null) {
                JSONObject json = new JSONObject(lbsInfo);
                // The cached value is parsed as a JSON object, so a non-JSON value lands in the
                // catch and yields an empty string.
                json.put("app_key", appKey);
                return json.toString();
            }
        } catch (Exception e) {
            Logging.i(TAG, "getLBSInfo failed :" + Log.getStackTraceString(e));
        } finally {
            FileUtil.closeQuietly(ois);
        }
        return "";
    }

    /**
     * For array descriptors, every leading `[` is stripped first. `[I` becomes `I`, and a single
     * remaining letter means a primitive array, which passes. `[Ljava.lang.String;` is unwrapped
     * to `java.lang.String` and checked like a plain class name.
     */
    private static boolean isConfigValueClass(String name) {
        String type = name;
        if (type.startsWith("[")) {
            while (type.startsWith("[")) {
                type = type.substring(1);
            }
            if (type.length() == 1) {
                return true;
            }
            if (!type.startsWith("L") || !type.endsWith(";")) {
                return false;
            }
            type = type.substring(1, type.length() - 1);
        }
        // Only classes directly in `java.lang` pass. `java.lang.Integer` passes, while
        // `java.lang.reflect.Proxy` fails because another dot follows the prefix. Everything under
        // `java.util` passes.
        if (type.startsWith("java.lang.")) {
            return type.indexOf('.', "java.lang.".length()) < 0;
        }
        return type.startsWith("java.util.");
    }

    private static File getConfigCacheDir(Context context, String appKey) {
        if (context == null || appKey == null) {
            return null;
        }
        // Uses app-specific external storage when it is available and otherwise falls back to the
        // internal cache directory.
        File cacheDir = context.getExternalFilesDir(CONFIG_PATH);
        if (cacheDir == null)
            cacheDir = context.getCacheDir();
        // When `getAppKeyFileName` returns null, the base directory itself is used, without a
        // per-key subdirectory.
        String keyFileName = CommonUtils.getAppKeyFileName(appKey);
        if (keyFileName != null) {
            cacheDir = new File(cacheDir, keyFileName);
        }
        return cacheDir;
    }
}
