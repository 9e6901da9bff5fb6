// Stand-in for the host app's start-up task scheduler (Lego): one task.
package com.ss.android.ugc.aweme.lego;

import android.content.Context;

public interface LegoTask {
    WorkType type();

    void run(Context context);

    ProcessType process();
}
