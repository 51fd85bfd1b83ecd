package net.minecraft.server.players;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Stand-in for the server's player list: the players online and the operators.
 */
public class PlayerList {
    private final Map<UUID, ServerPlayer> players = new LinkedHashMap<>();
    private final Set<UUID> ops = new HashSet<>();

    /**
     * The player appears at the spawn of its level.
     */
    public void placeNewPlayer(ServerPlayer player) {
        ServerLevel level = player.level();
        BlockPos spawn = level.getRespawnData().pos();
        player.teleportTo(level, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, Set.of(), 0, 0, true);
        players.put(player.getUUID(), player);
    }

    /**
     * The player has disconnected when PlayerLoggedOutEvent is posted, and is listed until after.
     */
    public void remove(ServerPlayer player) {
        player.disconnect();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player.getUUID());
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.values().stream().filter(player -> player.getName().getString().equals(name)).findFirst().orElse(null);
    }

    public void op(ServerPlayer player) {
        ops.add(player.getUUID());
    }

    public boolean isOp(UUID uuid) {
        return ops.contains(uuid);
    }
}
