// Stand-in for the host app's main activity marker.
package com.ss.android.ugc.aweme.main;

public interface IMainActivity {
}
