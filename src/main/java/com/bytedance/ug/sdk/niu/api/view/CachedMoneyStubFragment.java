/*
 * Wraps a fragment supplied by the SDK in a FrameLayout with a generated id, and keeps it across
 * recreation. onCreate first reads the page URL. On a restore it takes back the saved container id
 * and finds the child fragment by its tag, and only when none is found does it ask the SDK api for
 * a new one and hand it the stub's own arguments. onCreateView reuses the saved id or generates a
 * new one. onViewCreated adds the child only when it is not already added.
 */
package com.bytedance.ug.sdk.niu.api.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.bytedance.ug.sdk.niu.api.INiuSDKApi;
import com.bytedance.ug.sdk.niu.api.manager.NiuSDKApiManager;

/**
 * Holds the money page in the host's main activity: the SDK's page fragment is made when the stub
 * is created and shown inside it, with the stub's arguments ("bundle_url" is the page).
 */
public class CachedMoneyStubFragment extends Fragment {
    /**
     * Null when the SDK api is absent or returns no fragment; the stub then shows an empty
     * container.
     */
    private Fragment realFragment;
    private String realFragmentUrl = "";
    private int containerId = View.NO_ID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.getString("bundle_url") != null) {
            realFragmentUrl = args.getString("bundle_url");
        }
        if (savedInstanceState != null) {
            // The same id must come back, because the child fragment manager reattaches a restored
            // child to the view that has this id.
            containerId = savedInstanceState.getInt("niu_cached_container_id", View.NO_ID);
            realFragment = getChildFragmentManager().findFragmentByTag("niu_cached_real_content");
        }
        if (realFragment == null) {
            INiuSDKApi api = NiuSDKApiManager.getInstance().getApi();
            realFragment = api != null ? api.getStubFragment() : null;
            if (realFragment != null) {
                realFragment.setArguments(args);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("niu_cached_container_id", containerId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        if (containerId == View.NO_ID) {
            containerId = View.generateViewId();
        }
        layout.setId(containerId);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a restore the found child is already added, so this add is skipped;
        // commitAllowingStateLoss lets the add run even after state was saved.
        if (realFragment != null && !realFragment.isAdded()) {
            getChildFragmentManager().beginTransaction()
                    .add(view.getId(), realFragment, "niu_cached_real_content")
                    .commitAllowingStateLoss();
        }
    }

    public Fragment getRealFragment() {
        return realFragment;
    }

    public String getRealFragmentUrl() {
        return realFragmentUrl;
    }

    /**
     * A shown page takes the back press by hiding itself.
     */
    public boolean onBackPressed() {
        if (!isSafeVisible() || getActivity() == null) {
            return false;
        }
        getActivity().getSupportFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        return true;
    }

    public boolean isSafeVisible() {
        try {
            return isAdded() && !isHidden() && getView() != null && getView().getVisibility() == View.VISIBLE;
        } catch (Throwable t) {
            return false;
        }
    }
}
