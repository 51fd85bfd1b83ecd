package net.neoforged.neoforge.server.permission.events;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;

/**
 * Stand-in for the events in which mods hand their permission details to the permission API.
 */
public abstract class PermissionGatherEvent extends Event {
    /**
     * Collects every mod's permission nodes.
     */
    public static class Nodes extends PermissionGatherEvent {
        private final List<PermissionNode<?>> nodes = new ArrayList<>();

        public void addNodes(Iterable<PermissionNode<?>> nodes) {
            nodes.forEach(this.nodes::add);
        }

        public Collection<PermissionNode<?>> getNodes() {
            return nodes;
        }
    }
}
