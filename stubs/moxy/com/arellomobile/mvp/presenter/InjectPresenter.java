// Stand-in for Moxy's com.arellomobile.mvp.presenter.InjectPresenter (Moxy is not served by the
// registry).
package com.arellomobile.mvp.presenter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a presenter field of a view. The checked-in {@code <View>$$PresentersBinder} carries the
 * same type and tag; no processor runs here.
 */
@Target(ElementType.FIELD)
public @interface InjectPresenter {
    PresenterType type() default PresenterType.LOCAL;

    String tag() default "";
}
