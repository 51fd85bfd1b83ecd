package net.neoforged.neoforge.event.entity.player;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

/**
 * Stand-in for the events about a player; PlayerList.remove posts PlayerLoggedOutEvent.
 */
public abstract class PlayerEvent extends LivingEvent {
    /**
     * NeoForge takes any Player here, not only ServerPlayer.
     */
    protected PlayerEvent(ServerPlayer player) {
        super(player);
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(ServerPlayer player) {
            super(player);
        }
    }
}
