/*
 * Checks OldVersionCompatUtil.getLBSInfo against config files written the way an old version kept
 * them. It returns an empty string before init, for a key with no file, and for a stored value of
 * another class (a File here). Otherwise it returns the stored JSON with the key added as app_key.
 * writeConfig is public so that PluginExample can prepare the same file.
 */
package com.netease.yunxin.lite.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

// By name: the first test needs OldVersionCompatUtil before any init.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class OldVersionCompatUtilTest {
    private static final String LBS_INFO = "{\"lbs\":\"https://lbs.example.invalid\"}";
    private final Context context = RuntimeEnvironment.getApplication();

    /** Writes an old version's config for the key, as that version kept it. */
    public static void writeConfig(Context context, String appKey, Object lbsInfo) throws IOException {
        // The file goes to nertc_config/<appKey>/official_config under the external files dir;
        // mkdirs creates the key's folder when it is new.
        File dir = new File(context.getExternalFilesDir("nertc_config"), appKey);
        dir.mkdirs();
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(OldVersionCompatUtil.TAG_LBS_INFO, lbsInfo);
        Map<String, Object> config = new HashMap<>();
        config.put(OldVersionCompatUtil.TAG_DEFAULT, defaults);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, "official_config")))) {
            // The int and the UTF string come before the map in the stream. The map holds the LBS
            // value under TAG_LBS_INFO inside a TAG_DEFAULT map.
            out.writeInt(1);
            out.writeUTF("1.0");
            out.writeObject(config);
        }
    }

    @Test
    public void emptyBeforeInitWithoutAFileAndForAForeignClass() throws Exception {
        writeConfig(context, "key", LBS_INFO);
        assertEquals("", OldVersionCompatUtil.getLBSInfo("key"));

        OldVersionCompatUtil.init(context);
        assertEquals("", OldVersionCompatUtil.getLBSInfo("other"));

        // A File is Serializable, so this write succeeds, and the empty string is getLBSInfo's
        // answer to a value that is not a string.
        writeConfig(context, "key", new File("lbs.json"));
        assertEquals("", OldVersionCompatUtil.getLBSInfo("key"));
    }

    @Test
    public void lbsInfoComesBackWithTheAppKey() throws Exception {
        OldVersionCompatUtil.init(context);
        writeConfig(context, "key", LBS_INFO);
        JSONObject json = new JSONObject(OldVersionCompatUtil.getLBSInfo("key"));
        assertEquals("https://lbs.example.invalid", json.getString("lbs"));
        // app_key was never written; getLBSInfo adds it from the key passed in.
        assertEquals("key", json.getString("app_key"));
    }
}
