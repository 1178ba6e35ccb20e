/*
 * Gathers device and process statistics: battery state, CPU usage from `/proc`, and process and
 * device memory. `initial` must run before the CPU and memory calls, since it stores the activity
 * manager, the pid and the `/proc/<pid>/stat` path they read. Battery voltage, temperature and
 * charging state are kept up to date by a receiver that `initial` registers and `release`
 * unregisters. Capacity and current are read from `BatteryManager` on demand. CPU usage is
 * computed from the difference between two jiffy samples, with the previous sample kept in static
 * fields between calls. Most getters return zeros instead of throwing.
 */
package com.netease.yunxin.lite.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.netease.lava.webrtc.ContextUtils;
import com.netease.lava.webrtc.Logging;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SystemInfoHelper {
    private static final String TAG = "SystemInfoHelper";
    private static BatteryManager batteryManager;
    /**
     * Voltage and temperature are copied from the last battery broadcast, so they stay 0 until the
     * first broadcast arrives.
     */
    private static int batteryVoltage;
    private static int batteryTemperature;
    private static boolean isCharging;
    private static BroadcastReceiver batteryReceiver;

    private static ActivityManager sActivityManager;
    private static long sTotalMemory;
    private static long sMaxAppMemory;
    private static int[] sMemPid;
    /**
     * Previous process CPU time and {total, idle} sample, kept so that each call to
     * `getCpuRateNoSleep` measures the interval since the call before it.
     */
    private static float mPreProcessCpuTime;
    private static long[] mPreTotalAndIdle;
    private static String sProcPidStatPath;
    private static int sMyPid;


    /**
     * Any failure during setup is swallowed, which leaves the dependent fields null so that later
     * getters fall back to their zero results.
     */
    public static void initial() {
        try {
            Logging.i(TAG, "RTCSystemInfoHelper initial.");
            sActivityManager = (ActivityManager) ContextUtils.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            sMyPid = android.os.Process.myPid();
            sMemPid = new int[]{sMyPid};
            sProcPidStatPath = "/proc/" + sMyPid + "/stat";
            if (Compatibility.runningOnLollipopOrHigher()) {
                batteryManager = (BatteryManager) ContextUtils.getApplicationContext().getSystemService(Context.BATTERY_SERVICE);
                batteryReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            batteryVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                            batteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                            isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                                    || status == BatteryManager.BATTERY_STATUS_FULL;
                        } catch (Exception e) {
                            Logging.i(TAG, "Get battery info failed : " + e.getMessage());
                        }
                    }
                };
            }
            IntentFilter batteryFilter = new IntentFilter();
            batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // `ACTION_BATTERY_CHANGED` is sticky, so the receiver is also delivered the current
            // battery state soon after registering.
            safeRegisterReceiver(ContextUtils.getApplicationContext(), batteryReceiver, batteryFilter);
        } catch (Throwable e) {
        }
    }

    /**
     * Only the battery receiver is torn down; the activity manager, pid and CPU baselines keep
     * their values.
     */
    public static void release() {
        Logging.i(TAG, "RTCSystemInfoHelper release.");
        try {
            if (ContextUtils.getApplicationContext() != null && batteryReceiver != null) {
                ContextUtils.getApplicationContext().unregisterReceiver(batteryReceiver);
            }
            batteryReceiver = null;
        } catch (Throwable e) {
        }
    }

    /**
     * Broadcasts are delivered on the calling thread's looper when it has one. With a null
     * handler, Android delivers them on the main thread. The returned intent is whatever
     * `registerReceiver` returns.
     */
    public static Intent safeRegisterReceiver(
                Context context,
                BroadcastReceiver receiver,
                IntentFilter filter
            ) {
        Looper looper = Looper.myLooper();
        Handler handler = null;
        if (looper != null) {
            handler = new Handler(looper);
        }
        return context.registerReceiver(receiver, filter, null, handler);
    }

    /**
     * Returns {capacity %, current now, voltage, temperature, charging 1/0}. Charging counts as 1
     * for both the charging and the full status. All five are 0 when `BatteryManager` was not
     * obtained or a read throws.
     */
    public static int[] getBatteryInfo() {
        try {
            if (batteryManager == null) {
                return new int[]{0, 0, 0, 0, 0};
            }
            return new int[]{
                    batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY),
                    batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW),
                    batteryVoltage,
                    batteryTemperature,
                    isCharging ? 1 : 0,
            };
        } catch (Exception e) {
            return new int[]{0, 0, 0, 0, 0};
        }
    }

    /**
     * True only below Android O and only once a global application context exists.
     */
    public static boolean isSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && ContextUtils.getApplicationContext() != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns {process CPU %, whole-device busy %}. The first call blocks for about 360 ms in
     * `getCpuRate` and then stores the baseline. Later calls do not sleep; they compare against
     * the sample stored by the previous call. For example, deltas of total 1000, process 50 and
     * idle 700 give {5, 30}.
     */
    public static int[] getCpuRateNoSleep() {
        try {
            long[] startTotalAndIdle = mPreTotalAndIdle;
            if (startTotalAndIdle == null) {
                float[] cpu = getCpuRate();
                mPreTotalAndIdle = getTotalCpuTime();
                mPreProcessCpuTime = getAppCpuTime();
                if (cpu != null) {
                    return new int[]{(int) cpu[0], (int) cpu[1]};
                }
                return new int[]{0, 0};
            } else {
                float startTotal = startTotalAndIdle[0];
                float startIdle = startTotalAndIdle[1];
                float startProcessCpuTime = mPreProcessCpuTime;
                long[] endTotalAndIdle = getTotalCpuTime();
                if (endTotalAndIdle == null) {
                    return new int[]{0, 0};
                }
                float endTotal = endTotalAndIdle[0];
                float endIdle = endTotalAndIdle[1];
                float endProcessCpuTime = getAppCpuTime();
                float processCpuRate = (endProcessCpuTime - startProcessCpuTime);
                float totalCpuRate = endTotal - startTotal;
                // The new sample becomes the baseline before the result is returned, so the next
                // call measures only the time since this one.
                mPreTotalAndIdle = endTotalAndIdle;
                mPreProcessCpuTime = endProcessCpuTime;
                return new int[]{(int)(100 * processCpuRate / totalCpuRate), (int)(100 * (totalCpuRate - (endIdle - startIdle)) / totalCpuRate)};
            }
        } catch (Throwable e) {
            return new int[]{0, 0};
        }
    }

    /**
     * Returns {total, dalvik, native, other} PSS of this process in kB, or all zeros if `initial`
     * did not run or the query fails.
     */
    public static int[] getAppMemorySize() {
        try {
            int[] memorySize = new int[4];
            Debug.MemoryInfo[] memoryInfo = sActivityManager.getProcessMemoryInfo(sMemPid);
            memorySize[0] = memoryInfo[0].getTotalPss();
            memorySize[1] = memoryInfo[0].dalvikPss;
            memorySize[2] = memoryInfo[0].nativePss;
            memorySize[3] = memoryInfo[0].otherPss;
            return memorySize;
        } catch (Exception e) {
            return new int[]{0, 0, 0, 0};
        }
    }

    public static long getFreeMemorySize() {
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            sActivityManager.getMemoryInfo(memoryInfo);
            // `availMem` is in bytes; dividing by 1024 reports kB, the same unit the other memory
            // getters use.
            return memoryInfo.availMem / 1024;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The cache is reused only when positive, so a read that found no `MemTotal` line caches 0 and
     * is retried on the next call.
     */
    public static long getTotalMemory() {
        if (sTotalMemory > 0)
            return sTotalMemory;
        FileReader fr = null;
        BufferedReader in = null;
        try {
            long total = 0;
            String line;
            String memTotal = "";
            fr = new FileReader("/proc/meminfo");
            in = new BufferedReader(fr, 8192);
            while ((line = in.readLine()) != null) {
                // like:MemTotal:        1815056 kB
                if (line.contains("MemTotal")) {
                    // For `MemTotal:        1815056 kB`, splitting on `:` and trimming leaves
                    // `1815056 kB`. Splitting that on a space leaves 1815056 as the first token.
                    memTotal = line.split(":")[1].trim();
                }
            }
            if (memTotal.length() > 0) {
                String[] str = memTotal.split(" ");
                total = Long.parseLong(str[0].trim());
            }
            sTotalMemory = total;
            return total;
        } catch (Exception e) {
            return sTotalMemory;
        } finally {
            FileUtil.closeQuietly(in);
            FileUtil.closeQuietly(fr);
        }
    }

    /**
     * Computed once in kB from the VM heap limit and then reused.
     */
    public static long getAppMaxMemory() {
        try {
            if (sMaxAppMemory <= 0) {
                sMaxAppMemory = Runtime.getRuntime().maxMemory() / 1024;
            }
            return sMaxAppMemory;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Takes two samples 360 ms apart on the calling thread. The process delta is already scaled by
     * 100, so both results are percentages of the total jiffies that elapsed.
     */
    private static float[] getCpuRate() {
        long[] startTotalAndIdle = getTotalCpuTime();
        if (startTotalAndIdle == null) {
            return null;
        }
        float startTotal = startTotalAndIdle[0];
        float startIdle = startTotalAndIdle[1];
        float startProcessCpuTime = getAppCpuTime();

        SystemClock.sleep(360);

        long[] endTotalAndIdle = getTotalCpuTime();
        if (endTotalAndIdle == null) {
            return null;
        }
        float endTotal = endTotalAndIdle[0];
        float endIdle = endTotalAndIdle[1];
        float endProcessCpuTime = getAppCpuTime();
        float processCpuRate = 100 * (endProcessCpuTime - startProcessCpuTime);
        float totalCpuRate = endTotal - startTotal;
        return new float[]{processCpuRate / totalCpuRate, 100 * (totalCpuRate - (endIdle - startIdle)) / totalCpuRate};
    }

    // Returns {total, idle} jiffies from the aggregate cpu line of /proc/stat.
    private static long[] getTotalCpuTime() {
        BufferedReader cpuInfoReader = null;
        try {
            cpuInfoReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String load = cpuInfoReader.readLine();
            // The aggregate line starts `cpu` followed by two spaces, so `toks[1]` is empty.
            // `toks[2]` through `toks[8]` are then user, nice, system, idle, iowait, irq and
            // softirq. Only `IOException` yields null; a parse error propagates to the caller.
            String[] toks = load.split(" ");
            long idle = Long.parseLong(toks[5]);
            long total = Long.parseLong(toks[2])
                    + Long.parseLong(toks[3])
                    + Long.parseLong(toks[4])
                    + Long.parseLong(toks[6])
                    + Long.parseLong(toks[5])
                    + Long.parseLong(toks[7])
                    + Long.parseLong(toks[8]);
            return new long[]{total, idle};
        } catch (IOException ex) {
            return null;
        } finally {
            FileUtil.closeQuietly(cpuInfoReader);
        }
    }

    // Sums utime, stime, cutime and cstime of this process from /proc/<pid>/stat.
    private static long getAppCpuTime() {
        BufferedReader cpuInfoReader = null;
        try {
            cpuInfoReader = new BufferedReader(new InputStreamReader(new FileInputStream(sProcPidStatPath)), 1000);
            String load = cpuInfoReader.readLine();
            // Tokens 13 to 16 are the 14th to 17th stat fields, counted from the pid as the first
            // field.
            String[] toks = load.split(" ");
            return Long.parseLong(toks[13])
                    + Long.parseLong(toks[14])
                    + Long.parseLong(toks[15])
                    + Long.parseLong(toks[16]);
        } catch (IOException ex) {
            // A read failure yields 1 instead of a time, so that sample does not reflect real
            // process usage.
            return 1;
        } finally {
            FileUtil.closeQuietly(cpuInfoReader);
        }
    }
}
