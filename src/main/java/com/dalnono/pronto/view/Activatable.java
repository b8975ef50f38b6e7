/*
 * Contract for objects whose active state can be switched on or off.
 */
package com.dalnono.pronto.view;

public interface Activatable {

    void setActive(boolean active);

}
