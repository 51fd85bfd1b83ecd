package net.neoforged.neoforge.server.permission.nodes;

/**
 * Stand-in for the value type of a permission node.
 */
public record PermissionType<T>(Class<T> typeToken) {
}
