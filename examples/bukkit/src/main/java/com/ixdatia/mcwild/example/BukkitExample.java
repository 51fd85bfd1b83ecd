package com.ixdatia.mcwild.example;

import com.ixdatia.mCWild.MCWild;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.plugin.java.JavaPlugin;

import stub.host.ConsoleLoop;

/**
 * The host's part of the Bukkit example: it loads the class plugin.yml names as main into the
 * stand-in server, with its data folder in run/bukkit/plugins/MCWild, enables it, ticks the server
 * 20 times a second and turns each line on standard input into a player's or the console's act.
 * At the end of input it disables the plugin.
 */
public final class BukkitExample {

    private static final String USAGE = "Lines: join|op|quit|where <name>, perm <name> <node>,"
            + " world <name> overworld|nether|end, <name> /<command>, console /<command>,"
            + " hit|shoot|kill <attacker> <victim>, wait <seconds>, stats";
    private static final Map<String, String> WORLDS = Map.of("overworld", "world", "nether", "world_nether", "end", "world_the_end");

    private BukkitExample() {
    }

    public static void main(String[] args) throws InterruptedException {
        // exec:java runs in the directory mvn was started from; the pom passes the repository root.
        File dataFolder = new File(System.getProperty("mcwild.root", "."), "run/bukkit/plugins/MCWild");
        Server server = new Server();
        JavaPlugin plugin = server.loadPlugin(dataFolder);
        server.getPluginManager().enablePlugin(plugin);
        ConsoleLoop.run(server::tick, line -> {
            try {
                handle(server, plugin, line.split("\\s+"));
            } catch (RuntimeException e) {
                System.out.println("Cannot do '" + line + "': " + e.getMessage() + ". " + USAGE);
            }
        });
        server.getPluginManager().disablePlugin(plugin);
    }

    private static void handle(Server server, JavaPlugin plugin, String[] words) {
        switch (words[0]) {
            case "join" -> server.join(words[1]);
            case "op" -> online(server, words[1]).setOp(true);
            case "perm" -> online(server, words[1]).addPermission(words[2]);
            case "world" -> online(server, words[1]).teleport(server.getWorld(WORLDS.get(words[2])).getSpawnLocation());
            case "hit" -> online(server, words[2]).damage(2, online(server, words[1]));
            case "shoot" -> online(server, words[2]).damage(2, new Projectile(online(server, words[1])));
            case "kill" -> online(server, words[2]).damage(1000, online(server, words[1]));
            case "quit" -> {
                Player player = online(server, words[1]);
                player.quit();
                System.out.println(player.getName() + " quit with health " + player.getHealth());
            }
            case "where" -> {
                Location at = online(server, words[1]).getLocation();
                System.out.printf("%s is in %s at %.1f %.1f %.1f%n", words[1], at.getWorld().getName(), at.getX(), at.getY(), at.getZ());
            }
            case "stats" -> System.out.println(((MCWild) plugin).getPerformanceStats());
            default -> {
                if (words.length < 2 || !words[1].startsWith("/")) {
                    throw new IllegalArgumentException("unknown line");
                }
                String command = String.join(" ", Arrays.copyOfRange(words, 1, words.length)).substring(1);
                server.dispatchCommand(words[0].equals("console") ? server.getConsoleSender() : online(server, words[0]), command);
            }
        }
    }

    private static Player online(Server server, String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " online");
        }
        return player;
    }
}
