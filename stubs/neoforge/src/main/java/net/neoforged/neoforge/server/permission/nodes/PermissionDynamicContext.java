package net.neoforged.neoforge.server.permission.nodes;

/**
 * Stand-in for extra context a permission query may carry; the mod passes none.
 */
public final class PermissionDynamicContext<T> {
    private PermissionDynamicContext() {
    }
}
