// Stand-in for the host app's login screen result.
package com.ss.android.ugc.aweme.base.component;

import android.os.Bundle;

public interface OnActivityResult {
    void onResultOK();

    void onResultCancelled(Bundle data);
}
