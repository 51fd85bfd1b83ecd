package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Bukkit server: the worlds "world", "world_nether" and "world_the_end" on the
 * plain terrain, the players, the commands of the plugins it loaded, and the scheduler that its
 * tick drives. It does no ticking of its own; the host calls tick 20 times a second.
 */
public class Server {

    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();

    public Server() {
        for (World world : List.of(new World("world", World.Environment.NORMAL),
                new World("world_nether", World.Environment.NETHER),
                new World("world_the_end", World.Environment.THE_END))) {
            worlds.put(world.getName(), world);
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    /**
     * The online player of that name, or null.
     */
    public Player getPlayer(String name) {
        Player player = players.get(name);
        return player != null && player.isOnline() ? player : null;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /**
     * Runs a command line, typed without its slash, as sender; false when no plugin declares it.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * Host-only: a player of that name joins at the overworld spawn, or the online one is returned.
     */
    public Player join(String name) {
        if (getPlayer(name) == null) {
            players.put(name, new Player(this, name));
        }
        return players.get(name);
    }

    /**
     * Host-only: one server tick.
     */
    public void tick() {
        scheduler.tick();
    }

    /**
     * Host-only: loads the plugin whose plugin.yml is on the class path, with that data folder.
     */
    public JavaPlugin loadPlugin(File dataFolder) {
        try (InputStream description = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (description == null) {
                throw new IllegalArgumentException("No plugin.yml on the class path");
            }
            return loadPlugin(description, dataFolder);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Host-only: builds the main class a plugin.yml names and takes in its commands, with their
     * aliases, and its permission defaults. The plugin is not enabled yet.
     */
    public JavaPlugin loadPlugin(InputStream description, File dataFolder) {
        Map<String, Object> yml = new Yaml().load(description);
        JavaPlugin plugin;
        try {
            plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot build main class " + yml.get("main"), e);
        }
        plugin.init(this, (String) yml.get("name"), dataFolder);
        section(yml, "commands").forEach((name, value) -> {
            PluginCommand command = new PluginCommand(name, plugin);
            Object aliases = value instanceof Map<?, ?> m ? m.get("aliases") : null;
            List<?> labels = aliases instanceof List<?> list ? list : aliases == null ? List.of() : List.of(aliases);
            commands.put(name.toLowerCase(Locale.ROOT), command);
            labels.forEach(alias -> commands.put(alias.toString().toLowerCase(Locale.ROOT), command));
        });
        section(yml, "permissions").forEach((name, value) -> pluginManager.addPermission(name,
                String.valueOf(value instanceof Map<?, ?> m ? m.get("default") : null)));
        return plugin;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> section(Map<String, Object> yml, String key) {
        return yml.get(key) instanceof Map<?, ?> m ? (Map<String, Object>) m : Map.of();
    }
}
