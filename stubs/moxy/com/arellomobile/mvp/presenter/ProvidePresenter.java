// Stand-in for Moxy's com.arellomobile.mvp.presenter.ProvidePresenter (Moxy is not served by the
// registry).
package com.arellomobile.mvp.presenter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks the view method that builds a presenter. The checked-in binder calls it from
 * {@link PresenterField#providePresenter()}.
 */
@Target(ElementType.METHOD)
public @interface ProvidePresenter {
    PresenterType type() default PresenterType.LOCAL;

    String tag() default "";
}
