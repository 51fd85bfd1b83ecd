/*
 * Handles the reload command. A sender without the reload permission gets a denial; otherwise the
 * plugin reloads its configuration, all /wild cooldowns are cleared, and the outcome is reported.
 * Players receive configured messages through the config manager while the console gets fixed
 * text, and any exception during the reload is logged with its stack trace instead of propagating.
 */
package com.ixdatia.mCWild.commands;

import com.ixdatia.mCWild.MCWild;
import com.ixdatia.mCWild.managers.ConfigManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ReloadCommand implements CommandExecutor {

    /**
     * Captured once at construction; reloadPlugin reloads this same object rather than replacing
     * it, so the reference stays current.
     */
    private final ConfigManager configManager;

    public ReloadCommand() {
        this.configManager = MCWild.getInstance().getConfigManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Check permissions
        if (!sender.hasPermission("mcwild.reload")) {
            if (sender instanceof Player) {
                configManager.sendMessage((Player) sender, "messages.no-permission");
            } else {
                sender.sendMessage("You don't have permission to use this command!");
            }
            // Returning true in every branch stops Bukkit from echoing the command's usage text.
            return true;
        }

        try {
            // Reload the plugin configuration
            MCWild.getInstance().reloadPlugin();

            // Clear all cooldowns
            WildCommand wildCommand = MCWild.getInstance().getWildCommand();
            if (wildCommand != null) {
                // Reached only if reloadPlugin returned normally; if it throws, the catch runs and
                // cooldowns are kept.
                wildCommand.clearAllCooldowns();
            }

            // Send success message
            if (sender instanceof Player) {
                configManager.sendMessage((Player) sender, "messages.config-reloaded");
            } else {
                sender.sendMessage("§aConfiguration files have been reloaded!");
            }

            // Log the action
            MCWild.getInstance().getLogger().info("Plugin reloaded by " + sender.getName());

        } catch (Exception e) {
            // Handle any errors during reload
            if (sender instanceof Player) {
                configManager.sendMessage((Player) sender, "messages.reload-failed");
            } else {
                sender.sendMessage("§cFailed to reload configuration! Check console for errors.");
            }

            // Log the error
            MCWild.getInstance().getLogger().severe("Failed to reload plugin: " + e.getMessage());
            e.printStackTrace();
        }

        return true;
    }
}
