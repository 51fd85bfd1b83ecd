package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import stub.terrain.PlainTerrain;

/**
 * Stand-in for the dedicated server: the three vanilla levels on the plain terrain, the player
 * list, the commands and the work queued for the server thread. The host calls tickServer 20
 * times a second. As a command source it is the console, which prints what it receives after
 * "[console]" and keeps it.
 */
public class MinecraftServer implements CommandSource {
    private final Map<ResourceKey<Level>, ServerLevel> levels = Map.of(
        Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, PlainTerrain.Dimension.OVERWORLD),
        Level.NETHER, new ServerLevel(this, Level.NETHER, PlainTerrain.Dimension.NETHER),
        Level.END, new ServerLevel(this, Level.END, PlainTerrain.Dimension.END));
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final List<Component> receivedMessages = new ArrayList<>();

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, new Permissions.PermissionSet(4));
    }

    /**
     * Queues the work for the server thread, which runs it at the start of the next tick.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /**
     * One tick: the work queued before it, then ServerTickEvent.Post. Work queued meanwhile waits
     * for the next tick.
     */
    public void tickServer() {
        for (int queued = tasks.size(); queued > 0; queued--) {
            tasks.poll().run();
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
    }

    @Override
    public void sendSystemMessage(Component message) {
        receivedMessages.add(message);
        System.out.println("[console] " + message.getString());
    }

    public List<Component> receivedMessages() {
        return receivedMessages;
    }
}
