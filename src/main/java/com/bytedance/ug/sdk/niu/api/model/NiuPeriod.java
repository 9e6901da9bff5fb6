/*
 * Six phases, each with a fixed int code from 0 to 5 in declaration order, which getPeriod
 * returns.
 */
package com.bytedance.ug.sdk.niu.api.model;

public enum NiuPeriod {
    NIU_NOT_PROGRESS(0),
    NIU_COLLECT_CARD(1),
    NIU_COLLECT_GOLD(2),
    RAIN_PRE_HOT(3),
    RAIN_IN_PROGRESS(4),
    RAIN_FINISH(5);

    private final int period;

    NiuPeriod(int period) {
        this.period = period;
    }

    public int getPeriod() {
        return period;
    }
}
