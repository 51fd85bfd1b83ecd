package com.ixdatia.mcwild.example;

import com.ixdatia.mcwild.neoforge.MCWildNeoForgeMod;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.server.permission.PermissionAPI;

import stub.host.ConsoleLoop;

/**
 * The host's part: starts MCWildNeoForgeMod in the stand-in server as the loader and the server
 * would, with run/neoforge as the game folder, ticks it 20 times a second and turns each line on
 * standard input into what a player or the console does: "join NAME", "op NAME",
 * "world NAME overworld|nether|end", "NAME /COMMAND", "console /COMMAND", "hit ATTACKER VICTIM",
 * "kill KILLER VICTIM" (either side may be "zombie"), "quit NAME", "wait SECONDS", "where NAME".
 */
public final class NeoForgeExample {
    private static final MinecraftServer SERVER = new MinecraftServer();
    private static final Map<String, ResourceKey<Level>> LEVELS = Map.of("overworld", Level.OVERWORLD, "nether", Level.NETHER, "end", Level.END);
    /**
     * Every player that joined, kept after quitting too, so that "where" shows what became of them.
     */
    private static final Map<String, ServerPlayer> PLAYERS = new HashMap<>();

    private NeoForgeExample() {
    }

    public static void main(String[] args) throws InterruptedException {
        // The pom passes the repository's run/neoforge, wherever Maven was started.
        FMLPaths.loadAbsolutePaths(Path.of(args.length > 0 ? args[0] : "run/neoforge").normalize());
        new MCWildNeoForgeMod();
        PermissionAPI.initializePermissionAPI();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(SERVER.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(SERVER));
        ConsoleLoop.run(SERVER::tickServer, NeoForgeExample::handle);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(SERVER));
    }

    private static void handle(String line) {
        String[] words = line.split("\\s+");
        if (words.length > 1 && words[1].startsWith("/")) {
            String command = line.substring(words[0].length()).trim();
            ServerPlayer player = words[0].equals("console") ? null : online(words[0]);
            if (player != null || words[0].equals("console")) {
                SERVER.getCommands().performPrefixedCommand(player != null ? player.createCommandSourceStack() : SERVER.createCommandSourceStack(), command);
            }
            return;
        }
        switch (words[0] + " " + words.length) {
            case "join 2" -> {
                ServerPlayer player = new ServerPlayer(SERVER.overworld(), words[1]);
                PLAYERS.put(words[1], player);
                SERVER.getPlayerList().placeNewPlayer(player);
                where(player);
            }
            case "op 2" -> ifOnline(words[1], player -> SERVER.getPlayerList().op(player));
            case "quit 2" -> ifOnline(words[1], player -> SERVER.getPlayerList().remove(player));
            case "where 2" -> where(PLAYERS.get(words[1]));
            case "world 3" -> {
                if (LEVELS.containsKey(words[2])) {
                    ifOnline(words[1], player -> toSpawn(player, SERVER.getLevel(LEVELS.get(words[2]))));
                } else {
                    System.out.println("Not understood: " + line);
                }
            }
            case "hit 3", "kill 3" -> fight(words[0].equals("kill"), words[1], words[2]);
            default -> System.out.println("Not understood: " + line);
        }
    }

    private static void toSpawn(ServerPlayer player, ServerLevel level) {
        BlockPos spawn = level.getRespawnData().pos();
        player.teleportTo(level, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, Set.of(), 0, 0, true);
        where(player);
    }

    /**
     * A hit takes 1 health, a kill all that is left. A "zombie" side is a new zombie in the level
     * of the player on the other side.
     */
    private static void fight(boolean kill, String attackerName, String victimName) {
        ifOnline(attackerName.equals("zombie") ? victimName : attackerName, player -> {
            LivingEntity attacker = attackerName.equals("zombie") ? new Zombie(player.level()) : player;
            LivingEntity victim = victimName.equals("zombie") ? new Zombie(player.level()) : online(victimName);
            if (victim != null) {
                victim.hurt(new DamageSource(attacker), kill ? victim.getHealth() : 1);
            }
        });
    }

    private static void ifOnline(String name, Consumer<ServerPlayer> action) {
        ServerPlayer player = online(name);
        if (player != null) {
            action.accept(player);
        }
    }

    private static ServerPlayer online(String name) {
        ServerPlayer player = SERVER.getPlayerList().getPlayerByName(name);
        if (player == null) {
            System.out.println("No player online named " + name);
        }
        return player;
    }

    private static void where(ServerPlayer player) {
        if (player == null) {
            System.out.println("No such player");
            return;
        }
        System.out.printf("%s is %s in %s at %.1f %.1f %.1f, health %.1f%n", player.getName().getString(),
            player.hasDisconnected() ? "offline" : "online", player.level().dimension().identifier(),
            player.getX(), player.getY(), player.getZ(), player.getHealth());
    }
}
