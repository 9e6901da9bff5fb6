/*
 * Keeps the current DataUnionConfig and answers every lookup from it, with fallbacks while none is
 * set: a null dispatcher and suffix, and empty lists. Work goes to the dispatcher's post, or to a
 * fresh thread when there is none. Log calls are dropped without a dispatcher.
 */
package com.bytedance.ug.sdk.niu.dataunion.impl.manager;

import com.bytedance.ug.sdk.niu.dataunion.impl.DataUnionDispatcher;
import com.bytedance.ug.sdk.niu.dataunion.impl.model.DataUnionConfig;
import com.bytedance.ug.sdk.niu.dataunion.impl.model.DataUnionStrategy;
import com.bytedance.ug.sdk.niu.dataunion.impl.model.LeaguePackageBean;

import java.util.Collections;
import java.util.List;

/**
 * Holds the data union config; work and logs go through its dispatcher.
 */
public class DataUnionConfigManager {
    private static final DataUnionConfigManager INSTANCE = new DataUnionConfigManager();

    /**
     * Volatile so a config set on one thread is seen by readers on other threads; a replacement
     * affects later calls only.
     */
    private volatile DataUnionConfig config;

    public static DataUnionConfigManager getInstance() {
        return INSTANCE;
    }

    public void setConfig(DataUnionConfig config) {
        this.config = config;
    }

    public DataUnionDispatcher getDepend() {
        return config == null ? null : config.depend;
    }

    public List<DataUnionStrategy> getStrategy() {
        // Never null: without a config this is the empty list, and DataUnionConfig itself replaces
        // a null list with an empty one.
        return config == null ? Collections.<DataUnionStrategy>emptyList() : config.strategies;
    }

    public List<LeaguePackageBean> getLeaguePackages() {
        return config == null ? Collections.<LeaguePackageBean>emptyList() : config.leaguePackages;
    }

    public String getUnionSuffix() {
        return config == null ? null : config.unionSuffix;
    }

    public void execute(Runnable runnable) {
        // Read once into a local, so the null check and the post use the same dispatcher even if
        // the config changes in between.
        DataUnionDispatcher depend = getDepend();
        if (depend != null) {
            depend.post(runnable);
        } else {
            // With no dispatcher each call starts its own thread named data-union, so many calls
            // mean many threads.
            new Thread(runnable, "data-union").start();
        }
    }

    /**
     * Info messages go to putValue and errors to replaceValue; with no dispatcher both are
     * dropped.
     */
    public void logI(String tag, String msg) {
        DataUnionDispatcher depend = getDepend();
        if (depend != null) {
            depend.putValue(tag, msg);
        }
    }

    public void logE(String tag, String msg) {
        DataUnionDispatcher depend = getDepend();
        if (depend != null) {
            depend.replaceValue(tag, msg);
        }
    }
}
