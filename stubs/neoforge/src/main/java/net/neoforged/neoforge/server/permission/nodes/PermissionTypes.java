package net.neoforged.neoforge.server.permission.nodes;

/**
 * Stand-in for the permission value types; the mod uses only BOOLEAN.
 */
public final class PermissionTypes {
    public static final PermissionType<Boolean> BOOLEAN = new PermissionType<>(Boolean.class);

    private PermissionTypes() {
    }
}
