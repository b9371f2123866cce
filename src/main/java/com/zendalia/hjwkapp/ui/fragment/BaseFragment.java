package com.zendalia.hjwkapp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment基类
 *
 */
public class BaseFragment extends Fragment {
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Subclasses override this to refuse back navigation; the default allows it.
     */
    public boolean canBack() {
        return true;
    }

    /**
     * Does nothing here; subclasses that need arguments keep the bundle themselves.
     */
    public void setBundle(Bundle bundle) {

    }

    /**
     * True while the fragment is attached to a live activity, so a late answer may touch its views.
     */
    public boolean isAlive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * Hook that AbsNetFragment.onCreateView calls on every view creation.
     */
    protected void setTitleBar() {

    }
}
