// Stands in for the APM's memory snapshot: Java heap in bytes, PSS and graphics in kB, VM size in kB.
package com.bytedance.apm.perf.entity;

public class MemoryInfo {

    public long javaTotalMemory;
    public long javaFreeMemory;
    public long javaUsedMemory;
    public long pssDalvik;
    public long pssNative;
    public long pssTotal;
    public long graphics;
    public long vmSize;
}
