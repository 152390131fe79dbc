/*
 * Tracks the fragment's foreground state through onResume and onPause, for callers of isPause.
 */
package com.telrevex.ui.core.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: a TAG, and whether the fragment is out of the foreground (not yet
 * resumed, or paused).
 */
public class BaseFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    /**
     * Starts true, so isPause reports true before the first onResume; volatile so that other
     * threads read the latest value.
     */
    private volatile boolean paused = true;

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    public boolean isPause() {
        return paused;
    }
}
