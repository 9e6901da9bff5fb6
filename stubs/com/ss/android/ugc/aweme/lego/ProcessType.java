// Stand-in for the host app's start-up task scheduler (Lego): in which processes a task runs.
package com.ss.android.ugc.aweme.lego;

public enum ProcessType {
    ALL
}
