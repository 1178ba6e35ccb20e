/*
 * Plays the uni-app host for the plug-in under Robolectric and prints what each part yields
 * instead of asserting. run() calls the sections in a fixed order. register() reads the plug-in
 * registration file into the registered map, and bridge() and views() then create the module and
 * components reflectively from that map, so registration must come first. The sections share
 * singletons: TCPServer, NERtcVideoViewStore and SystemInfoHelper. They also borrow static helpers
 * from the tests to connect, write config and send battery broadcasts.
 */
package com.galnozo.shop;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ActionMode;

import androidx.appcompat.app.AppCompatActivity;
import androidx.webkit.internal.ApiHelperForN$$ExternalSyntheticApiModelOutline1;

import com.netease.lava.nertc.sdk.NERtc;
import com.netease.lava.webrtc.ContextUtils;
import com.netease.nertc.NERtcModule;
import com.netease.nertc.NERtcVideoViewStore;
import com.netease.nertc.TCPServerTest;
import com.netease.yunxin.lite.util.OldVersionCompatUtil;
import com.netease.yunxin.lite.util.OldVersionCompatUtilTest;
import com.netease.yunxin.lite.util.SystemInfoHelper;
import com.netease.yunxin.lite.util.SystemInfoHelperTest;
import com.vivo.push.compat.f$$ExternalSyntheticApiModelOutline0;
import com.xiaomi.push.fq;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.dcloud.common.core.ui.keyboard.DCEditText;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.dom.AbsAttr;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

/**
 * The start: does the uni-app host's part for the plug-in, then calls the SDK's utilities and the API
 * outlines as their callers do. Run with {@code mvn -q test -Dtest=PluginExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
    /**
     * The Robolectric application; the uni-app instance and the config, system info and broadcast
     * sections use it as their Context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A single uni-app instance hosts the module and every component, so the bridge's global
     * events reach the listener that bridge() sets on it.
     */
    private final UniSDKInstance instance = new UniSDKInstance(app);
    /**
     * Maps plug-in name to class name; a name absent from the JSON makes Class.forName(null) throw
     * NullPointerException in bridge() or component().
     */
    private final Map<String, String> registered = new HashMap<>();

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        register();
        bridge();
        views();
        lbsConfig();
        systemInfo();
        apiOutlines();
    }

    private static void section(String title) {
        System.out.println("\n== " + title);
    }

    private void register() throws Exception {
        section("Registration: src/main/assets/dcloud_uniplugins.json");
        // Only the first nativePlugins entry is read, and getString throws JSONException if a
        // plugin lacks type, name or class.
        JSONArray plugins = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/dcloud_uniplugins.json")), UTF_8))
                .getJSONArray("nativePlugins").getJSONObject(0).getJSONArray("plugins");
        for (int i = 0; i < plugins.length(); i++) {
            JSONObject plugin = plugins.getJSONObject(i);
            registered.put(plugin.getString("name"), plugin.getString("class"));
            System.out.println(plugin.getString("type") + " " + plugin.getString("name") + " -> " + plugin.getString("class"));
        }
    }

    private void bridge() throws Exception {
        section("TCP bridge on port 50001");
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        instance.setGlobalEventListener((name, params) -> {
            System.out.println("page got " + name + " " + params);
            events.add((String) params.get("uuid"));
        });
        // Built by reflection from the registered class through its no-argument constructor, as
        // the host does. mUniSDKInstance is then set by hand because nothing attaches it here, and
        // sendEvent needs it.
        NERtcModule module = (NERtcModule) Class.forName(registered.get("NERtcModule")).getDeclaredConstructor().newInstance();
        module.mUniSDKInstance = instance;
        // connect() retries refused connections 100 ms apart, up to 51 tries, so the port need not
        // be open yet when this returns.
        module.startTCPServer();
        try (Socket first = TCPServerTest.connect()) {
            first.getOutputStream().write("hello from client A".getBytes(UTF_8));
            // Waits up to 5 s for client A's event and discards it; this only keeps A open until
            // its message has been bridged.
            events.poll(5, TimeUnit.SECONDS);
        }
        System.out.println("client A left");
        try (Socket second = TCPServerTest.connect()) {
            second.getOutputStream().write("hello from client B".getBytes(UTF_8));
            // Client B's uuid is what routes the reply; if no event came within 5 s it would be
            // null.
            String uuid = events.poll(5, TimeUnit.SECONDS);
            module.sendTCPMessage("welcome, B", uuid);
            System.out.println("client B read: " + TCPServerTest.answer(second));
        }
        module.stopTCPServer();
    }

    /**
     * Mirrors the host: it uses the (UniSDKInstance, AbsVContainer, AbsComponentData) constructor
     * with no parent container, then calls createView(), after which the component's view is in
     * NERtcVideoViewStore.
     */
    private UniComponent<?> component(String name, AbsAttr attrs) throws Exception {
        UniComponent<?> component = (UniComponent<?>) Class.forName(registered.get(name))
                .getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                .newInstance(instance, null, new AbsComponentData(attrs));
        component.createView();
        return component;
    }

    /**
     * Takes alternating keys and values; an odd count such as (a, b, c) reaches pairs[3] and
     * throws ArrayIndexOutOfBoundsException.
     */
    private static AbsAttr attrs(String... pairs) {
        AbsAttr attrs = new AbsAttr();
        for (int i = 0; i < pairs.length; i += 2) {
            attrs.put(pairs[i], pairs[i + 1]);
        }
        return attrs;
    }

    private static void printStore() {
        NERtcVideoViewStore store = NERtcVideoViewStore.shareInstance();
        System.out.println("store: local=" + store.findLocalView() + " localSubStream=" + store.findLocalSubStreamView()
                + " remote[1001]=" + store.findRemoteView("1001"));
    }

    private void views() throws Exception {
        section("Video views");
        // Builds a local video view, a local sub-stream view and a remote view. The remote one is
        // stored under userID 1001, not viewID 1, which is why printStore looks up 1001.
        List<UniComponent<?>> components = Arrays.asList(
                component("nertc-local-view", attrs("mediaType", "video", "channel", "room1")),
                component("nertc-local-view", attrs("mediaType", "subStreamVideo", "channel", "room1")),
                component("nertc-remote-view", attrs("channel", "room1", "viewID", "1", "userID", "1001")));
        // Setting the engine's local canvas here lets the print after destroy() show that
        // destroying the local component clears it too.
        NERtc.getInstance().setupLocalVideoCanvas(NERtcVideoViewStore.shareInstance().findLocalView());
        printStore();
        // Each destroy() removes that component's entry, so the second printStore reports null for
        // all three.
        for (UniComponent<?> component : components) {
            component.destroy();
        }
        System.out.println("after destroy(), NERtc's local canvas: " + NERtc.getInstance().getLocalVideoCanvas());
        printStore();
    }

    private void lbsConfig() throws Exception {
        section("Legacy LBS config");
        // init must come before getLBSInfo; before it, getLBSInfo returns an empty string even
        // when a file is present.
        OldVersionCompatUtil.init(app);
        // Writes demoAppKey's config in the old serialized layout. noConfigKey gets no file, so
        // its lookup prints as empty quotes.
        OldVersionCompatUtilTest.writeConfig(app, "demoAppKey", "{\"lbs\":\"https://lbs.example.invalid\"}");
        System.out.println("getLBSInfo(demoAppKey) = " + OldVersionCompatUtil.getLBSInfo("demoAppKey"));
        System.out.println("getLBSInfo(noConfigKey) = \"" + OldVersionCompatUtil.getLBSInfo("noConfigKey") + "\"");
    }

    private void systemInfo() throws Exception {
        section("System info");
        // ContextUtils is initialised before SystemInfoHelper.initial(), the same order
        // SystemInfoHelperTest keeps.
        ContextUtils.initialize(app);
        SystemInfoHelper.initial();
        // Voltage 3850 and temperature 268 come back as getBatteryInfo()[2] and [3], and the
        // charging status as 1 at [4].
        SystemInfoHelperTest.sendBattery(app, 3850, 268, BatteryManager.BATTERY_STATUS_CHARGING);
        System.out.println("getBatteryInfo = " + Arrays.toString(SystemInfoHelper.getBatteryInfo()));
        // The first call only sets the starting sample. The call after the 300 ms sleep reports
        // process and device CPU shares over that span.
        SystemInfoHelper.getCpuRateNoSleep();
        Thread.sleep(300);
        System.out.println("getCpuRateNoSleep = " + Arrays.toString(SystemInfoHelper.getCpuRateNoSleep()));
        System.out.println("getAppMemorySize = " + Arrays.toString(SystemInfoHelper.getAppMemorySize()));
        System.out.println("getFreeMemorySize = " + SystemInfoHelper.getFreeMemorySize());
        System.out.println("getTotalMemory = " + SystemInfoHelper.getTotalMemory());
        System.out.println("getAppMaxMemory = " + SystemInfoHelper.getAppMaxMemory());
        System.out.println("isSupported = " + SystemInfoHelper.isSupported());
        SystemInfoHelper.release();
    }

    private void apiOutlines() {
        section("API outlines");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("receiver got " + intent.getAction());
            }
        };
        f$$ExternalSyntheticApiModelOutline0.m(activity, receiver, new IntentFilter("com.galnozo.shop.ONE"), Context.RECEIVER_NOT_EXPORTED);
        f$$ExternalSyntheticApiModelOutline0.m(activity, receiver, new IntentFilter("com.galnozo.shop.TWO"),
                null, new Handler(Looper.getMainLooper()), Context.RECEIVER_NOT_EXPORTED);
        activity.sendBroadcast(new Intent("com.galnozo.shop.ONE"));
        activity.sendBroadcast(new Intent("com.galnozo.shop.TWO"));
        // Robolectric queues broadcast delivery on the paused main looper; idle() runs it so both
        // receiver lines print here.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Notification.Builder channel: " + f$$ExternalSyntheticApiModelOutline0.m(app, "orders").build().getChannelId());
        System.out.println("NotificationChannelGroup: " + f$$ExternalSyntheticApiModelOutline0.m("shop", "Shop").getName());
        Icon icon = Icon.createWithBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        System.out.println("fq small icon set: " + (f$$ExternalSyntheticApiModelOutline0.m(new fq(app), icon).build().getSmallIcon() == icon));
        DCEditText editText = new DCEditText(app);
        // A dynamic proxy supplies a Callback without a class of its own. Every call answers
        // false, and only reference identity is printed.
        ActionMode.Callback callback = (ActionMode.Callback) Proxy.newProxyInstance(ActionMode.Callback.class.getClassLoader(),
                new Class<?>[]{ActionMode.Callback.class}, (proxy, method, args) -> false);
        f$$ExternalSyntheticApiModelOutline0.m(editText, callback);
        System.out.println("DCEditText insertion callback set: " + (editText.getCustomInsertionActionModeCallback() == callback));
        System.out.println("TracingConfig: " + ApiHelperForN$$ExternalSyntheticApiModelOutline1.m().build());
        // Called for effect only; nothing of theirs is printed, so the section goes on as long as
        // they return normally.
        f$$ExternalSyntheticApiModelOutline0.m();
        f$$ExternalSyntheticApiModelOutline0.m$1();
    }
}
