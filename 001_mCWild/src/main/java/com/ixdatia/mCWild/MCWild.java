/*
 * Plugin entry point that wires the plugin together at enable time. It builds the config manager,
 * then the combat manager, then registers the wild and reload command executors and two event
 * listeners, and it disables itself if any of the first three steps fails. A static instance is
 * exposed so the command classes can fetch both managers in their constructors, which is why the
 * managers must exist before commands are registered. The WildCommand executor is kept so shutdown
 * and reload can cancel searches still in progress, and reload also asks the combat manager to
 * clear its tags.
 */
package com.ixdatia.mCWild;

import com.ixdatia.mCWild.commands.ReloadCommand;
import com.ixdatia.mCWild.commands.WildCommand;
import com.ixdatia.mCWild.listeners.CombatListener;
import com.ixdatia.mCWild.listeners.PlayerQuitListener;
import com.ixdatia.mCWild.managers.CombatManager;
import com.ixdatia.mCWild.managers.ConfigManager;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class MCWild extends JavaPlugin {

    /**
     * Set at the start of onEnable and null before that, so getInstance returns null if called
     * earlier.
     */
    private static MCWild instance;
    private ConfigManager configManager;
    private CombatManager combatManager;
    private WildCommand wildCommand; // Keep reference for cleanup

    @Override
    public void onEnable() {
        // Assigned before anything else because the WildCommand and ReloadCommand constructors
        // call getInstance() to read the managers.
        instance = this;

        // Initialize configuration manager first
        try {
            this.configManager = new ConfigManager(this);
            getLogger().info("Configuration loaded successfully!");
        } catch (Exception e) {
            getLogger().severe("Failed to load configuration: " + e.getMessage());
            // Disabling and returning here keeps the later steps from running with a null manager;
            // onDisable then skips whichever fields are still null.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // Initialize combat manager
        try {
            // Created after the config manager and before command registration, since WildCommand
            // caches this manager in its constructor and would otherwise hold null.
            this.combatManager = new CombatManager(this);
            getLogger().info("Combat manager initialized successfully!");
        } catch (Exception e) {
            getLogger().severe("Failed to initialize combat manager: " + e.getMessage());
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // Register commands
        if (!registerCommands()) {
            // registerCommands fails if either command is absent from plugin.yml; when wild
            // registered before reload failed, the wildCommand field is already set, so onDisable
            // still cancels its teleports.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // Register event listeners
        registerListeners();

        // Log startup info
        if (configManager.isDebugEnabled()) {
            getLogger().info("Debug mode is enabled!");
            if (combatManager.isCombatTaggingEnabled()) {
                getLogger().info("Combat tagging is enabled with " + combatManager.getCombatDuration() + " second duration!");
            } else {
                getLogger().info("Combat tagging is disabled!");
            }

            // Log performance settings
            int maxConcurrent = configManager.getConfig().getInt("performance.max-concurrent-teleports", 5);
            // The fallback of 5 matches the default WildCommand uses for the same key, so the
            // logged cap is the one actually enforced.
            getLogger().info("Spigot-compatible async teleportation enabled with max " + maxConcurrent + " concurrent teleports");
        }

        getLogger().info("MCWild plugin enabled successfully!");
    }

    @Override
    public void onDisable() {
        // Cancel all active teleports before shutdown
        if (wildCommand != null) {
            // Runs first so no retry task or pending search outlives the plugin; the field is null
            // if enabling stopped before commands were registered.
            wildCommand.cancelAllActiveTeleports();
            getLogger().info("All active teleports cancelled.");
        }

        // Stop combat manager tasks
        if (combatManager != null) {
            combatManager.shutdown();
            getLogger().info("Combat manager shutdown completed.");
        }

        // Save any pending config changes
        if (configManager != null) {
            // Both saves run on every shutdown, including after a later start step failed, as long
            // as the config manager was built.
            configManager.saveConfig();
            configManager.saveMessagesConfig();
            getLogger().info("Configuration files saved.");
        }

        getLogger().info("MCWild - Goodbye");
    }

    private boolean registerCommands() {
        // This local variable shadows the field of the same name, so this.wildCommand is used to
        // store the executor.
        PluginCommand wildCommand = getCommand("wild");
        if (wildCommand != null) {
            this.wildCommand = new WildCommand();
            // The same executor instance is stored in the field, so cancellations from onDisable
            // and reloadPlugin reach the searches this command started.
            wildCommand.setExecutor(this.wildCommand);
            getLogger().info("Wild command registered successfully!");
        } else {
            getLogger().severe("Failed to register 'wild' command - check plugin.yml!");
            return false;
        }

        PluginCommand reloadCommand = getCommand("mcwildreload");
        if (reloadCommand != null) {
            reloadCommand.setExecutor(new ReloadCommand());
            getLogger().info("Reload command registered successfully!");
        } else {
            getLogger().severe("Failed to register 'mcwildreload' command - check plugin.yml!");
            return false;
        }

        return true;
    }

    private void registerListeners() {
        // Register combat listener
        getServer().getPluginManager().registerEvents(new CombatListener(this), this);
        getLogger().info("Combat listener registered successfully!");

        // Register player quit listener to clean up active teleports
        getServer().getPluginManager().registerEvents(new PlayerQuitListener(this), this);
        getLogger().info("Player quit listener registered successfully!");

        if (configManager.isDebugEnabled()) {
            getLogger().info("All event listeners registered.");
        }
    }

    public static MCWild getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public CombatManager getCombatManager() {
        return combatManager;
    }

    public WildCommand getWildCommand() {
        return wildCommand;
    }

    /**
     * Reload plugin configuration
     */
    public void reloadPlugin() {
        // Cancel all active teleports before reload
        if (wildCommand != null) {
            // Searches read their settings from config at each attempt, so cancelling them first
            // keeps a search from running partly on old and partly on new values.
            wildCommand.cancelAllActiveTeleports();
            getLogger().info("Active teleports cancelled for reload.");
        }

        // Reload configurations
        if (configManager != null) {
            configManager.reloadConfigs();
            getLogger().info("Plugin configuration reloaded!");

            if (configManager.isDebugEnabled()) {
                getLogger().info("Debug mode is enabled after reload!");
                if (combatManager != null && combatManager.isCombatTaggingEnabled()) {
                    getLogger().info("Combat tagging is enabled with " + combatManager.getCombatDuration() + " second duration!");
                } else {
                    getLogger().info("Combat tagging is disabled!");
                }

                // Log updated async settings
                int maxConcurrent = configManager.getConfig().getInt("performance.max-concurrent-teleports", 5);
                getLogger().info("Spigot-compatible async teleportation with max " + maxConcurrent + " concurrent teleports");
            }
        }

        // Clear combat tags on reload
        if (combatManager != null) {
            // Tags are dropped after the reload, so a player tagged before it is no longer blocked
            // from /wild by combat.
            combatManager.clearAllCombatTags();
            getLogger().info("Combat tags cleared after reload!");
        }
    }

    /**
     * Get performance statistics for monitoring
     */
    public String getPerformanceStats() {
        // Delegates to the executor, which reports the live concurrent count and whether chunk
        // loading is async or sync.
        if (wildCommand != null) {
            return wildCommand.getPerformanceStats();
        }
        return "Performance stats not available";
    }
}
