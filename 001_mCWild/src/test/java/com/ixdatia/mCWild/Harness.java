package com.ixdatia.mCWild;

import com.ixdatia.mCWild.commands.WildCommand;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Starts MCWild on the stand-in server as the example does: loaded from plugin.yml with a data
 * folder, config.yml changes written there first, then enabled. It also keeps the plugin's log.
 */
final class Harness {

    final Server server = new Server();
    final JavaPlugin plugin;
    final List<String> log = new ArrayList<>();
    private final File dataFolder;

    /**
     * pathsAndValues: config.yml paths, each followed by its value.
     */
    Harness(Path dataFolder, Object... pathsAndValues) throws Exception {
        this(dataFolder, null, pathsAndValues);
    }

    /**
     * With a plugin.yml of the test's own, or the plugin's when pluginYml is null.
     */
    Harness(Path dataFolder, InputStream pluginYml, Object... pathsAndValues) throws Exception {
        this.dataFolder = dataFolder.toFile();
        plugin = pluginYml == null ? server.loadPlugin(this.dataFolder) : server.loadPlugin(pluginYml, this.dataFolder);
        plugin.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        if (pathsAndValues.length > 0) {
            setConfig(pathsAndValues);
        }
        server.getPluginManager().enablePlugin(plugin);
    }

    /**
     * Writes values into the data folder's config.yml, the bundled one if none is there yet.
     */
    void setConfig(Object... pathsAndValues) throws Exception {
        plugin.saveResource("config.yml", false);
        File file = new File(dataFolder, "config.yml");
        YamlConfiguration config = new YamlConfiguration();
        config.load(file);
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            config.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        }
        config.save(file);
    }

    File file(String name) {
        return new File(dataFolder, name);
    }

    MCWild mcwild() {
        return (MCWild) plugin;
    }

    /**
     * Seeds the random source /wild draws its coordinates from, so the tries land where a test
     * needs them.
     */
    void seedSearches(long seed) throws Exception {
        Field random = WildCommand.class.getDeclaredField("random");
        random.setAccessible(true);
        ((Random) random.get(mcwild().getWildCommand())).setSeed(seed);
    }

    ConsoleCommandSender console() {
        return server.getConsoleSender();
    }

    Player join(String name) {
        return server.join(name);
    }

    void run(CommandSender sender, String commandLine) {
        server.dispatchCommand(sender, commandLine);
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    /**
     * Ticks until no search is running, at most as long as ten tries take.
     */
    void finishSearches() {
        for (int i = 0; i < 250 && !mcwild().getPerformanceStats().startsWith("Active: 0"); i++) {
            server.tick();
        }
    }

    /**
     * The messages sender was sent, without colour codes.
     */
    static List<String> plain(CommandSender sender) {
        List<String> sent = sender instanceof Player p ? p.getMessages() : ((ConsoleCommandSender) sender).getMessages();
        return sent.stream().map(ChatColor::stripColor).toList();
    }

    static long count(CommandSender sender, String text) {
        return plain(sender).stream().filter(m -> m.contains(text)).count();
    }
}
