package com.bytedance.ug.sdk.niu.api.model;

/**
 * A count the timers earned: "card" for card times, "gold" for gold.
 */
public class FuQiModel {
    private final int value;
    private final String type;

    public FuQiModel(int value, String type) {
        this.value = value;
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "FuQiModel{value=" + value + ", type=" + type + '}';
    }
}
