package com.ixdatia.mcwild.neoforge;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.server.permission.PermissionAPI;

/**
 * Starts MCWildNeoForgeMod in the stand-in server as the example does, with the game folder in a
 * test's temporary folder, and stops it on close. Ticks are run by the test, not in real time. The
 * mod is constructed once for the whole run: NeoForge.EVENT_BUS is static and keeps its listeners,
 * so a second mod would answer every event twice.
 */
final class StandInServer implements AutoCloseable {
    static {
        new MCWildNeoForgeMod();
    }

    final MinecraftServer server = new MinecraftServer();
    final Path dataFolder;

    /**
     * With a null config the bundled one is written; else config.yml holds config-version 1 and
     * these lines, and every key left out takes the parser's default.
     */
    StandInServer(Path gameDir, String configYaml) throws IOException {
        FMLPaths.loadAbsolutePaths(gameDir);
        dataFolder = FMLPaths.CONFIGDIR.get().resolve("mcwild");
        if (configYaml != null) {
            Files.createDirectories(dataFolder);
            Files.writeString(dataFolder.resolve("config.yml"), "config-version: 1\n" + configYaml);
        }
        PermissionAPI.initializePermissionAPI();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
    }

    ServerPlayer join(String name, boolean op) {
        ServerPlayer player = new ServerPlayer(server.overworld(), name);
        server.getPlayerList().placeNewPlayer(player);
        if (op) {
            server.getPlayerList().op(player);
        }
        return player;
    }

    void moveTo(ServerPlayer player, ResourceKey<Level> dimension) {
        player.teleportTo(server.getLevel(dimension), 0.5, 100, 0.5, Set.of(), 0, 0, true);
    }

    /**
     * Runs the command as the player, or as the console for null, and gives the text of the last
     * message it then holds.
     */
    String run(ServerPlayer player, String command) {
        server.getCommands().performPrefixedCommand(player == null ? server.createCommandSourceStack() : player.createCommandSourceStack(), command);
        return last(player);
    }

    String last(ServerPlayer player) {
        List<Component> messages = player == null ? server.receivedMessages() : player.receivedMessages();
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
    }

    void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            server.tickServer();
        }
    }

    /**
     * Ticks until the player's last message tells a success or a final failure, at most 400 ticks,
     * and gives that message.
     */
    String finishSearch(ServerPlayer player) {
        for (int tick = 0; tick < 400 && !last(player).matches(".*(to the wild!|try again later\\.)"); tick++) {
            server.tickServer();
        }
        return last(player);
    }

    @Override
    public void close() {
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }
}
