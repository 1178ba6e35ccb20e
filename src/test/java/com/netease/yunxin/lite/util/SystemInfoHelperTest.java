/*
 * Checks SystemInfoHelper's battery, total memory and CPU readings under Robolectric. Every test
 * initialises ContextUtils before SystemInfoHelper.initial() and releases the helper afterwards,
 * so nothing the helper holds carries into the next test. sendBattery is public so that
 * PluginExample can send the same broadcasts.
 */
package com.netease.yunxin.lite.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.netease.lava.webrtc.ContextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoHelperTest {

    @Before
    public void initial() {
        ContextUtils.initialize(RuntimeEnvironment.getApplication());
        SystemInfoHelper.initial();
    }

    @After
    public void release() {
        SystemInfoHelper.release();
    }

    /** Sends a battery broadcast as the system does, and lets the main looper deliver it. */
    public static void sendBattery(Context context, int voltage, int temperature, int status) {
        // The intent carries voltage, temperature and status as the system's battery broadcast
        // does. idle() then runs the main looper so the broadcast is delivered before the caller
        // reads getBatteryInfo.
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void batteryInfoFollowsTheLastBroadcast() {
        Context context = RuntimeEnvironment.getApplication();
        sendBattery(context, 3800, 251, BatteryManager.BATTERY_STATUS_CHARGING);
        int[] info = SystemInfoHelper.getBatteryInfo();
        // Indices 2 and 3 give voltage and temperature exactly as sent, here 3800 and 251; index 4
        // is 1 while charging.
        assertEquals(3800, info[2]);
        assertEquals(251, info[3]);
        assertEquals(1, info[4]);

        sendBattery(context, 4200, 300, BatteryManager.BATTERY_STATUS_FULL);
        // Full counts as 1 too and discharging as 0, so index 4 is 1 for charging or full.
        assertEquals(1, SystemInfoHelper.getBatteryInfo()[4]);
        sendBattery(context, 3700, 240, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(0, SystemInfoHelper.getBatteryInfo()[4]);
    }

    @Test
    public void totalMemoryIsMemTotal() throws Exception {
        // MemTotal comes from the host's /proc/meminfo in kB, so getTotalMemory must answer in kB:
        // a line reading 16318480 kB expects 16318480.
        Matcher matcher = Pattern.compile("MemTotal:\\s+(\\d+) kB")
                .matcher(new String(Files.readAllBytes(Paths.get("/proc/meminfo"))));
        assertTrue(matcher.find());
        assertEquals(Long.parseLong(matcher.group(1)), SystemInfoHelper.getTotalMemory());
    }

    @Test
    public void cpuRateCoversTheTimeSinceTheLastCall() {
        SystemInfoHelper.getCpuRateNoSleep();
        // The busy loop spans 400 ms (400,000,000 ns) after the first call, which only sets the
        // starting sample.
        long end = System.nanoTime() + 400_000_000L;
        while (System.nanoTime() < end) {
            // keeps one core busy, so that the whole device's share is above 0
        }
        int[] rates = SystemInfoHelper.getCpuRateNoSleep();
        assertEquals(2, rates.length);
        assertTrue("device " + rates[1], rates[1] > 0 && rates[1] <= 100);
        // Index 0, the process share, is only checked to be non-negative.
        assertTrue("process " + rates[0], rates[0] >= 0);
    }
}
