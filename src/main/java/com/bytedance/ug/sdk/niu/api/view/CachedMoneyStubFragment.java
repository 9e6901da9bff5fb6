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
    private Fragment realFragment;
    private String realFragmentUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.getString("bundle_url") != null) {
            realFragmentUrl = args.getString("bundle_url");
        }
        INiuSDKApi api = NiuSDKApiManager.getInstance().getApi();
        realFragment = api != null ? api.getStubFragment() : null;
        if (realFragment != null) {
            realFragment.setArguments(args);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setId(View.generateViewId());
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (realFragment != null && getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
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
