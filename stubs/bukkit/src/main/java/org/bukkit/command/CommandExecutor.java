package org.bukkit.command;

/**
 * Stand-in for Bukkit's CommandExecutor: what a plugin sets to run one of its commands.
 */
public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
