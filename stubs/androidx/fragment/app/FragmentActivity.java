// Stand-in for androidx.fragment.app.FragmentActivity (fragment library, AAR only): a platform Activity that
// holds the stand-in FragmentManager.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private final FragmentManager mFragments = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    protected void onDestroy() {
        mFragments.removeAll();
        super.onDestroy();
    }
}
