// Stand-in for BottomBar's com.roughike.bottombar.OnTabSelectListener (the library is not served
// by the registry).
package com.roughike.bottombar;

import android.support.annotation.IdRes;

public interface OnTabSelectListener {
    /**
     * Called with the id of the tab that became selected, and once with the current tab when the
     * listener is set.
     */
    void onTabSelected(@IdRes int tabId);
}
