// Stand-in for Moxy's com.arellomobile.mvp.ViewStateClassNameProvider (Moxy is not served by the
// registry).
package com.arellomobile.mvp;

/**
 * Base of the generated {@code <Presenter>$$ViewStateClassNameProvider} classes: names the
 * {@code $$State} class of the presenter's view.
 */
public abstract class ViewStateClassNameProvider {
    private final String mViewStateClassName;

    public ViewStateClassNameProvider(String viewStateClassName) {
        mViewStateClassName = viewStateClassName;
    }

    public String getViewStateClassName() {
        return mViewStateClassName;
    }
}
