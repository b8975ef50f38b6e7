/*
 * Callback that receives a ToolbarEvent when the toolbar raises one.
 */
package com.dalnono.pronto.view;

import com.dalnono.pronto.type.ToolbarEvent;

public interface ToolbarEventListener {
    void onEvent(ToolbarEvent event);
}
