// Stand-in for the host app's task-centre (Polaris) service.
package com.ss.android.ugc.aweme.ug.polaris;

public interface IPolarisAdapterApi {
    boolean hasShowPolarisGuideDialog();

    void niuPreCreateMoneyGrowthFragment();
}
