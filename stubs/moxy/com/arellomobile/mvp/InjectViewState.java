// Stand-in for Moxy's com.arellomobile.mvp.InjectViewState (Moxy is not served by the registry).
package com.arellomobile.mvp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a presenter whose view state is generated. The checked-in
 * {@code <Presenter>$$ViewStateClassNameProvider} names that state; no processor runs here.
 */
@Target(ElementType.TYPE)
public @interface InjectViewState {
}
