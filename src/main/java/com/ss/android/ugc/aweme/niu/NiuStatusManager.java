package com.ss.android.ugc.aweme.niu;

import com.ss.android.ugc.aweme.lego.LegoTask;

/**
 * The adapter's state: whether init was asked for and finished, and what gates the SDK's dialogs.
 */
public class NiuStatusManager {
    public static volatile boolean isInit;
    private static volatile boolean doInit;
    public static volatile boolean feedTaskRun;
    public static volatile boolean niuDialogShowing;
    /** The host clears it while something of its own must not be covered. */
    public static volatile boolean canShowNiuDialog = true;
    /** A host task to run once the current Niu dialog is gone. */
    public static volatile LegoTask niuDialogDismissTask;

    public static boolean isInit() {
        return isInit;
    }

    public static void setInit(boolean init) {
        isInit = init;
    }

    public static boolean getDoInit() {
        return doInit;
    }

    public static void setDoInit(boolean init) {
        doInit = init;
    }
}
