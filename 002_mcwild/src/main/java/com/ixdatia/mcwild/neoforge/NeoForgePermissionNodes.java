/*
 * Builds one NeoForge boolean permission node for each value of the shared PermissionNode enum,
 * registers them when NeoForge gathers permission nodes, and checks players against them through
 * PermissionAPI. Each node uses the mod id as its namespace and the shared node string, minus its
 * mod-id prefix, as its path. When no other value is supplied, the default resolver grants a node
 * only to a player who is present and holds the gamemaster command permission.
 */
package com.ixdatia.mcwild.neoforge;

import com.ixdatia.mcwild.common.MCWildShared;
import com.ixdatia.mcwild.common.permissions.PermissionNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.neoforged.neoforge.server.permission.PermissionAPI;
import net.neoforged.neoforge.server.permission.events.PermissionGatherEvent;
import net.neoforged.neoforge.server.permission.nodes.PermissionDynamicContext;
import net.neoforged.neoforge.server.permission.nodes.PermissionTypes;

final class NeoForgePermissionNodes {

    /**
     * The nodes are built when the class loads, so a shared node string without the mod-id prefix
     * makes class initialisation fail.
     */
    private static final Map<PermissionNode, net.neoforged.neoforge.server.permission.nodes.PermissionNode<Boolean>> NODES = createNodes();

    private NeoForgePermissionNodes() {
    }

    static void register(PermissionGatherEvent.Nodes event) {
        event.addNodes(all());
    }

    static boolean hasPermission(ServerPlayer player, PermissionNode permission) {
        return PermissionAPI.getPermission(player, node(permission));
    }

    /**
     * Throws when the given value has no node in the map, instead of passing null on to
     * PermissionAPI.
     */
    static net.neoforged.neoforge.server.permission.nodes.PermissionNode<Boolean> node(PermissionNode permission) {
        net.neoforged.neoforge.server.permission.nodes.PermissionNode<Boolean> node = NODES.get(permission);
        if (node == null) {
            throw new IllegalArgumentException("Unknown permission node " + permission);
        }
        return node;
    }

    static Collection<net.neoforged.neoforge.server.permission.nodes.PermissionNode<?>> all() {
        // Returns a new list widened to the wildcard node type that addNodes expects.
        return new ArrayList<>(NODES.values());
    }

    private static Map<PermissionNode, net.neoforged.neoforge.server.permission.nodes.PermissionNode<Boolean>> createNodes() {
        EnumMap<PermissionNode, net.neoforged.neoforge.server.permission.nodes.PermissionNode<Boolean>> nodes = new EnumMap<>(PermissionNode.class);
        for (PermissionNode permission : PermissionNode.values()) {
            nodes.put(permission, createNode(permission));
        }
        // Map.copyOf makes the map unmodifiable, but its iteration order is unspecified, so all()
        // does not list nodes in enum order.
        return Map.copyOf(nodes);
    }

    private static net.neoforged.neoforge.server.permission.nodes.PermissionNode<Boolean> createNode(PermissionNode permission) {
        return new net.neoforged.neoforge.server.permission.nodes.PermissionNode<>(
                MCWildShared.MOD_ID,
                permissionPath(permission),
                PermissionTypes.BOOLEAN,
                NeoForgePermissionNodes::defaultResolver
        ).setInformation(Component.literal(permission.node()), Component.literal(permissionDescription(permission)));
    }

    /**
     * When the player is null, as in a lookup by UUID alone, the node is denied.
     */
    private static Boolean defaultResolver(ServerPlayer player, UUID playerId, PermissionDynamicContext<?>... contexts) {
        return player != null && player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    /**
     * Strips the namespace, so a node of the form "<modid>.wild" becomes the path "wild"; any
     * other form throws.
     */
    private static String permissionPath(PermissionNode permission) {
        String prefix = MCWildShared.MOD_ID + ".";
        if (!permission.node().startsWith(prefix)) {
            throw new IllegalArgumentException("Unexpected permission prefix for " + permission.node());
        }
        return permission.node().substring(prefix.length());
    }

    /**
     * The switch has no default, so adding an enum constant without a case here fails to compile.
     */
    private static String permissionDescription(PermissionNode permission) {
        return switch (permission) {
            case WILD -> "Allows use of the /wild command";
            case WILD_BYPASS -> "Bypass /wild cooldown restrictions";
            case WILD_COMBAT_BYPASS -> "Bypass /wild combat restrictions";
            case RELOAD -> "Allows reloading MCWild configuration";
        };
    }
}
