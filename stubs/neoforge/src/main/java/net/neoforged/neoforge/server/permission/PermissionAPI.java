package net.neoforged.neoforge.server.permission;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.server.permission.events.PermissionGatherEvent;
import net.neoforged.neoforge.server.permission.nodes.PermissionDynamicContext;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;

/**
 * Stand-in for NeoForge's permission API with its default handler: a node answers through its
 * default resolver, once it has been gathered.
 */
public final class PermissionAPI {
    private static volatile Set<PermissionNode<?>> registeredNodes = Set.of();

    private PermissionAPI() {
    }

    /**
     * Called by the server as it starts: posts PermissionGatherEvent.Nodes and keeps the nodes
     * gathered, in place of any gathered before.
     */
    public static void initializePermissionAPI() {
        registeredNodes = Set.copyOf(NeoForge.EVENT_BUS.post(new PermissionGatherEvent.Nodes()).getNodes());
    }

    /**
     * Throws for a node that was not gathered.
     */
    public static <T> T getPermission(ServerPlayer player, PermissionNode<T> node, PermissionDynamicContext<?>... context) {
        if (!registeredNodes.contains(node)) {
            throw new IllegalStateException("Permission node " + node.getNodeName() + " was not registered through PermissionGatherEvent.Nodes");
        }
        return node.getDefaultResolver().resolve(player, player.getUUID(), context);
    }
}
