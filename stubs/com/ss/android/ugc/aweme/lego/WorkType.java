// Stand-in for the host app's start-up task scheduler (Lego): when a task runs.
package com.ss.android.ugc.aweme.lego;

public enum WorkType {
    MAIN,
    BOOT_FINISH
}
