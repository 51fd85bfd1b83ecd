/*
 * Decides whether a command source may use a permission. Players go through the NeoForge
 * permission nodes, while non-player sources such as the console pass only for reload, and only
 * when they hold admin command permission.
 */
package com.ixdatia.mcwild.neoforge;

import com.ixdatia.mcwild.common.permissions.PermissionNode;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

final class NeoForgePermissionPolicy {

    private NeoForgePermissionPolicy() {
    }

    static boolean hasPermission(CommandSourceStack source, PermissionNode permission) {
        ServerPlayer player = source.getPlayer();
        if (player != null) {
            return hasPermission(player, permission);
        }
        return resolveNonPlayerPermission(permission, source.permissions().hasPermission(Permissions.COMMANDS_ADMIN));
    }

    static boolean hasPermission(ServerPlayer player, PermissionNode permission) {
        return NeoForgePermissionNodes.hasPermission(player, permission);
    }

    /**
     * For example, a console with admin permission gets true for RELOAD and false for WILD.
     */
    static boolean resolveNonPlayerPermission(PermissionNode permission, boolean opFallbackGranted) {
        return permission == PermissionNode.RELOAD && opFallbackGranted;
    }
}
