package com.ixdatia.mcwild.common.permissions;

/**
 * TeleportPlayer extends this, so players answer permission checks themselves.
 */
public interface PermissionChecker {
    /**
     * Checks whether an execution context has a permission node.
     */
    boolean hasPermission(PermissionNode permission);
}
