/*
 * Supplies the home screen's tab fragments to a ViewPager: four tabs on tablets and five on
 * phones, where the extra tab is a dialer. getItem first returns a fragment still held in
 * registeredFragments and otherwise builds a new one for the position. instantiateItem records
 * weak references to the fragments the pager creates or restores, and destroyItem drops them.
 * getRegisteredFragment lets callers reach a live tab fragment without keeping it alive.
 */
package com.dalnono.pronto.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.dalnono.pronto.fragment.child.BuddiesFragment;
import com.dalnono.pronto.fragment.child.CallHistoryFragment;
import com.dalnono.pronto.fragment.child.DialerFragment;
import com.dalnono.pronto.fragment.child.RecentChatsFragment;
import com.dalnono.pronto.fragment.child.SettingsFragment;

import java.lang.ref.WeakReference;

/**
 * Caches weak references to the tab fragments currently managed by the ViewPager.
 */
public class HomeScreensAdapter extends FragmentStatePagerAdapter {

    /**
     * Keyed by tab position. Weak references let the fragment manager release fragments without
     * this map holding on to them.
     */
    private SparseArray<WeakReference<Fragment>> registeredFragments;

    private boolean isTablet;
    private int pageCount;

    public HomeScreensAdapter(FragmentManager fragmentManager, boolean isTablet) {
        super(fragmentManager);
        this.isTablet = isTablet;
        // tablets have no dialer tab
        pageCount = isTablet ? 4 : 5;
        registeredFragments = new SparseArray<>(pageCount);
    }

    /**
     * Position order differs by device. On tablets index 3 is settings, while on phones index 3 is
     * the dialer and index 4 is settings, so any code mapping positions to tabs must account for
     * isTablet.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        WeakReference<Fragment> fragmentRef = registeredFragments.get(position);
        if (fragmentRef != null) {
            fragment = fragmentRef.get();
            if (fragment != null) {
                return fragment;
            }
        }

        if (isTablet) {
            switch (position) {
                case 0:
                    fragment = RecentChatsFragment.newInstance();
                    break;
                case 1:
                    fragment = CallHistoryFragment.newInstance();
                    break;
                case 2:
                    fragment = BuddiesFragment.newInstance();
                    break;
                case 3:
                    fragment = SettingsFragment.newInstance();
                    break;
                default:
                    throw new IllegalArgumentException("Unknown tab id");
            }
        } else {
            switch (position) {
                case 0:
                    fragment = RecentChatsFragment.newInstance();
                    break;
                case 1:
                    fragment = CallHistoryFragment.newInstance();
                    break;
                case 2:
                    fragment = BuddiesFragment.newInstance();
                    break;
                case 3:
                    fragment = DialerFragment.newInstance();
                    break;
                case 4:
                    fragment = SettingsFragment.newInstance();
                    break;
                default:
                    throw new IllegalArgumentException("Unknown tab id");
            }
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Registration happens after the superclass resolves the fragment, so the reference points
        // at the instance the pager actually shows, whether newly created or restored from saved
        // state.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, new WeakReference<>(fragment));
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the superclass destroys the fragment, so
        // getRegisteredFragment returns null for pages the pager has released.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Nullable
    public Fragment getRegisteredFragment(int position) {
        WeakReference<Fragment> registeredFragment = registeredFragments.get(position);
        // Returns null both when the page was never instantiated and when its fragment has already
        // been garbage-collected.
        return registeredFragment != null ? registeredFragment.get() : null;
    }
}
