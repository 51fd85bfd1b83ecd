package net.neoforged.neoforge.event.tick;

import net.neoforged.bus.api.Event;

/**
 * Stand-in for the server tick events; MinecraftServer.tickServer posts Post at the end of each.
 */
public abstract class ServerTickEvent extends Event {
    public static class Post extends ServerTickEvent {
    }
}
