// Stand-in for androidx.fragment.app.FragmentManager (fragment library, AAR only): keeps the added fragments and
// runs their callbacks when a transaction commits; no back stack, no state saving.
package androidx.fragment.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity mActivity;
    private final List<Fragment> mAdded = new ArrayList<>();

    FragmentManager(FragmentActivity activity) {
        mActivity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        for (Fragment f : mAdded) {
            if (tag != null && tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(mAdded);
    }

    void add(int containerId, Fragment f, String tag) {
        // Adding an already added fragment again throws IllegalStateException in the library, but
        // this stub ignores it.
        if (mAdded.contains(f)) {
            return;
        }
        f.mActivity = mActivity;
        f.mContainerId = containerId;
        f.mTag = tag;
        mAdded.add(f);
        f.onAttach(mActivity);
        f.onCreate(null);
        // When no view matches a nonzero container id, this stub leaves the container null and
        // never attaches the fragment's view, while the library throws IllegalArgumentException.
        ViewGroup container = containerId == 0 ? null : (ViewGroup) mActivity.findViewById(containerId);
        f.mView = f.onCreateView(LayoutInflater.from(mActivity), container, null);
        if (f.mView != null) {
            if (container != null) {
                container.addView(f.mView);
            }
            f.mView.setVisibility(f.mHidden ? View.GONE : View.VISIBLE);
            f.onViewCreated(f.mView, null);
        }
        f.onStart();
        f.mResumed = true;
        f.onResume();
    }

    void replace(int containerId, Fragment f, String tag) {
        for (Fragment old : new ArrayList<>(mAdded)) {
            if (old != f && old.mContainerId == containerId) {
                remove(old);
            }
        }
        add(containerId, f, tag);
    }

    void remove(Fragment f) {
        if (!mAdded.remove(f)) {
            return;
        }
        if (f.mResumed) {
            f.mResumed = false;
            f.onPause();
        }
        f.onStop();
        if (f.mChildFragments != null) {
            f.mChildFragments.removeAll();
            f.mChildFragments = null;
        }
        if (f.mView != null) {
            f.onDestroyView();
            if (f.mView.getParent() instanceof ViewGroup) {
                ((ViewGroup) f.mView.getParent()).removeView(f.mView);
            }
            f.mView = null;
        }
        f.onDestroy();
        f.onDetach();
        f.mActivity = null;
    }

    void setHidden(Fragment f, boolean hidden) {
        if (f.mHidden == hidden) {
            return;
        }
        f.mHidden = hidden;
        if (f.mView != null) {
            f.mView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
        if (mAdded.contains(f)) {
            f.onHiddenChanged(hidden);
        }
    }

    void removeAll() {
        for (Fragment f : new ArrayList<>(mAdded)) {
            remove(f);
        }
    }
}
