package com.ixdatia.mCWild.managers;

import com.ixdatia.mCWild.MCWild;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Owns config.yml and messages.yml in the plugin's data folder, writing the bundled copies there
 * when they are absent, and sends messages with the config's prefix and '&' colour codes.
 */
public class ConfigManager {

    private final MCWild plugin;
    private final File configFile;
    private final File messagesFile;
    private FileConfiguration config;
    private FileConfiguration messagesConfig;

    public ConfigManager(MCWild plugin) {
        this.plugin = plugin;
        this.configFile = new File(plugin.getDataFolder(), "config.yml");
        this.messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        reloadConfigs();
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public boolean isDebugEnabled() {
        return config.getBoolean("debug", false);
    }

    /**
     * Throws when either file cannot be read or parsed. Both are parsed before either field
     * changes, so a failed reload keeps every old setting.
     */
    public void reloadConfigs() {
        FileConfiguration newConfig = load(configFile);
        FileConfiguration newMessages = load(messagesFile);
        config = newConfig;
        messagesConfig = newMessages;
    }

    public void sendMessage(Player player, String path) {
        player.sendMessage(format(path));
    }

    /**
     * The value goes in after the colour codes are translated, so a player name cannot add colours.
     */
    public void sendMessage(Player player, String path, String placeholder, String value) {
        player.sendMessage(format(path).replace(placeholder, value));
    }

    public void saveConfig() {
        save(config, configFile);
    }

    public void saveMessagesConfig() {
        save(messagesConfig, messagesFile);
    }

    /**
     * A path missing from messages.yml is sent as the path itself, so the gap shows in game.
     */
    private String format(String path) {
        String text = config.getString("prefix", "&5[&dMCWild&5] &r") + messagesConfig.getString(path, path);
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    private FileConfiguration load(File file) {
        if (!file.exists()) {
            plugin.saveResource(file.getName(), false);
        }
        YamlConfiguration yaml = new YamlConfiguration();
        try {
            yaml.load(file);
        } catch (IOException | InvalidConfigurationException e) {
            throw new IllegalStateException("Cannot load " + file.getName() + ": " + e.getMessage(), e);
        }
        return yaml;
    }

    private void save(FileConfiguration yaml, File file) {
        try {
            yaml.save(file);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save " + file.getName(), e);
        }
    }
}
