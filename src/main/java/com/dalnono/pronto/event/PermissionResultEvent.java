/*
 * Pairs one Permission with a granted flag, so each event reports a single permission's result.
 */
package com.dalnono.pronto.event;

import com.dalnono.pronto.permission.Permission;

public class PermissionResultEvent {

    public final Permission permission;
    public final boolean granted;

    public PermissionResultEvent(Permission permission, boolean granted) {
        this.permission = permission;
        this.granted = granted;
    }

}
