/*
 * Immutable settings for the union token read, built with the Builder. They hold the dispatcher
 * for work, logs and events, a debug flag, the union apps, the allowed strategies and a suffix.
 */
package com.bytedance.ug.sdk.niu.dataunion.impl.model;

import com.bytedance.ug.sdk.niu.dataunion.impl.DataUnionDispatcher;

import java.util.ArrayList;
import java.util.List;

public class DataUnionConfig {
    public final DataUnionDispatcher depend;
    public final boolean debug;
    public final List<LeaguePackageBean> leaguePackages;
    public final List<DataUnionStrategy> strategies;
    public final String unionSuffix;

    private DataUnionConfig(Builder builder) {
        depend = builder.depend;
        debug = builder.debug;
        // A null list becomes a new empty list, so these fields are never null. A given list is
        // kept as is, not copied, so later changes by the caller still show through.
        leaguePackages = builder.leaguePackages == null ? new ArrayList<LeaguePackageBean>() : builder.leaguePackages;
        strategies = builder.strategies == null ? new ArrayList<DataUnionStrategy>() : builder.strategies;
        unionSuffix = builder.unionSuffix;
    }

    /**
     * Every field starts as null or false, and each setter returns the builder for chaining.
     */
    public static class Builder {
        private DataUnionDispatcher depend;
        private boolean debug;
        private List<LeaguePackageBean> leaguePackages;
        private List<DataUnionStrategy> strategies;
        private String unionSuffix;

        public Builder setDepend(DataUnionDispatcher depend) {
            this.depend = depend;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setLeaguePackages(List<LeaguePackageBean> leaguePackages) {
            this.leaguePackages = leaguePackages;
            return this;
        }

        public Builder setDataUnionStrategies(List<DataUnionStrategy> strategies) {
            this.strategies = strategies;
            return this;
        }

        public Builder setUnionSuffix(String unionSuffix) {
            this.unionSuffix = unionSuffix;
            return this;
        }

        /**
         * Each build makes a new config, but configs built from one builder share the same list
         * objects.
         */
        public DataUnionConfig build() {
            return new DataUnionConfig(this);
        }
    }
}
