/*
 * Pairs a Priority and a Type, both fixed at construction and printed together by toString.
 */
package com.bytedance.ug.sdk.niu.api.dialog;

public class DialogProperty {

    public enum Priority {
        /**
         * value runs from 0 for Low to 4 for Highest in steps of one, matching each constant's
         * ordinal, so ordering by value gives Low, Default, Medium, High, Highest.
         */
        Low(0),
        Default(1),
        Medium(2),
        High(3),
        Highest(4);

        public final int value;

        Priority(int value) {
            this.value = value;
        }
    }

    public enum Type {
        UNKNOWN,
        GOLD_PROFIT_DAILY_REPORT,
        GOLD_TOP_LIMIT,
        GOLD_SHRINK,
        GOLD_ADD_MONEY,
        PREHEAT_RED_PACKET_BOOK,
        PREHEAT_SPRING_RED_PACKET,
        DIALOG_FLEXIBLE,
        RED_PACKET_RAIN_BOOK,
        RED_PACKET_RAIN,
        ACCOUNT_COMMON,
        ACCOUNT_CONFLICT,
        COLLECT_CARD_REFLUX,
        MAIN_PAGE_REFLUX,
        INVITE_SUCCESS,
        TEEN_MODE
    }

    public final Priority priority;
    public final Type type;

    /**
     * Neither argument is checked, so either field may be null.
     */
    public DialogProperty(Priority priority, Type type) {
        this.priority = priority;
        this.type = type;
    }

    @Override
    public String toString() {
        return "DialogProperty{priority=" + priority + ", type=" + type + '}';
    }
}
