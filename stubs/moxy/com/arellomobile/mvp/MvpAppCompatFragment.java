// Stand-in for Moxy's com.arellomobile.mvp.MvpAppCompatFragment (Moxy is not served by the
// registry).
package com.arellomobile.mvp;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A support fragment with presenters: they are bound in onCreate, the fragment is attached to them
 * from onStart to onStop, and its LOCAL presenters are dropped when it is removed for good (not
 * when its state was saved to be restored, as a pager does with its pages).
 */
public class MvpAppCompatFragment extends Fragment {
    private final MvpDelegate mMvpDelegate = new MvpDelegate(this);
    private boolean mIsStateSaved;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMvpDelegate.onCreate(getActivity(), savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsStateSaved = false;
        mMvpDelegate.onAttach();
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsStateSaved = false;
        mMvpDelegate.onAttach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mIsStateSaved = true;
        mMvpDelegate.onSaveInstanceState(outState);
        mMvpDelegate.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
        mMvpDelegate.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMvpDelegate.onDetach();
        mMvpDelegate.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMvpDelegate.onDestroy(isGoneForGood());
    }

    private boolean isGoneForGood() {
        if (getActivity().isFinishing()) {
            return true;
        }
        if (mIsStateSaved) {
            return false;
        }
        for (Fragment fragment = this; fragment != null; fragment = fragment.getParentFragment()) {
            if (fragment.isRemoving()) {
                return true;
            }
        }
        return false;
    }
}
