// Stand-in for Moxy's com.arellomobile.mvp.presenter.PresenterType (Moxy is not served by the
// registry).
package com.arellomobile.mvp.presenter;

/**
 * How long a presenter lives.
 */
public enum PresenterType {
    /** One per view, kept across the view's recreation and destroyed when the view is gone for good. */
    LOCAL,
    /** Shared by tag and kept while at least one view holds it. */
    WEAK,
    /** Shared by tag and kept for the life of the process. */
    GLOBAL
}
