package net.minecraft.server.permissions;

/**
 * Stand-in for the vanilla command permissions, which are levels: game master 2, admin 3. An
 * operator holds level 4, the console too, anyone else 0.
 */
public final class Permissions {
    public static final Permission COMMANDS_GAMEMASTER = new Permission(2);
    public static final Permission COMMANDS_ADMIN = new Permission(3);

    private Permissions() {
    }

    public record Permission(int level) {
    }

    /**
     * What a player or a source holds: every permission up to its level.
     */
    public record PermissionSet(int level) {
        public boolean hasPermission(Permission permission) {
            return level >= permission.level();
        }
    }
}
