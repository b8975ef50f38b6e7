/*
 * Names the toolbar actions, from back navigation to camera switching.
 */
package com.dalnono.pronto.type;

public enum ToolbarEvent {
    BACK,
    OPEN_CONTEXT_MENU,
    EDIT_CONTACT_PROFILE,
    APPLY,
    CALL,
    TAKE_PHOTO,
    RELOAD_HISTORY,
    SWITCH_CAMERA;
}
