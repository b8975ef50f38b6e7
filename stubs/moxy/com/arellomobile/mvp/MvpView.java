// Stand-in for Moxy's com.arellomobile.mvp.MvpView (Moxy is not served by the registry).
package com.arellomobile.mvp;

/**
 * Marker of the view interfaces a presenter drives.
 */
public interface MvpView {
}
