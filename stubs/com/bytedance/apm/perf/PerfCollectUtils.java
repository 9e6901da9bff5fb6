// Stands in for the APM's performance collector: a memory snapshot of this process.
package com.bytedance.apm.perf;

import android.content.Context;
import android.os.Debug;

import com.bytedance.apm.perf.entity.MemoryInfo;

import java.io.BufferedReader;
import java.io.FileReader;

public class PerfCollectUtils {

    public static MemoryInfo getMemory(Context context) {
        MemoryInfo info = new MemoryInfo();
        Runtime runtime = Runtime.getRuntime();
        info.javaTotalMemory = runtime.totalMemory();
        info.javaFreeMemory = runtime.freeMemory();
        info.javaUsedMemory = info.javaTotalMemory - info.javaFreeMemory;
        Debug.MemoryInfo debugInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(debugInfo);
        info.pssDalvik = debugInfo.dalvikPss;
        info.pssNative = debugInfo.nativePss;
        info.pssTotal = debugInfo.getTotalPss();
        String graphics = debugInfo.getMemoryStat("summary.graphics");
        info.graphics = graphics == null ? 0 : Long.parseLong(graphics);
        info.vmSize = readVmSize();
        return info;
    }

    private static long readVmSize() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.startsWith("VmSize:")) {
                    return Long.parseLong(line.replaceAll("[^0-9]", ""));
                }
            }
        } catch (Exception ignored) {
            // no procfs here
        }
        return 0;
    }
}
