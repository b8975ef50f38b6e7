// Stand-in for Moxy's com.arellomobile.mvp.viewstate.strategy.StateStrategyType (Moxy is not
// served by the registry).
package com.arellomobile.mvp.viewstate.strategy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * The strategy of a view method's commands. The checked-in {@code $$State} classes already pass
 * it to each command; no processor runs here.
 */
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface StateStrategyType {
    Class<? extends StateStrategy> value();
}
