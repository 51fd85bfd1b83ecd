/*
 * Cancels a disconnecting player's pending wild teleport by passing the player to the plugin's
 * WildCommand, and logs the cleanup in debug mode.
 */
package com.ixdatia.mCWild.listeners;

import com.ixdatia.mCWild.MCWild;
import com.ixdatia.mCWild.commands.WildCommand;
import com.ixdatia.mCWild.managers.ConfigManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Listener for handling player quit events
 */
public class PlayerQuitListener implements Listener {
    
    private final MCWild plugin;
    private final ConfigManager configManager;

    public PlayerQuitListener(MCWild plugin) {
        this.plugin = plugin;
        this.configManager = plugin.getConfigManager();
    }
    
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        
        // Clean up active teleport data
        WildCommand wildCommand = plugin.getWildCommand();
        // If getWildCommand returns null, nothing is cancelled or logged. When the command exists,
        // the debug line is written whether or not the player had a teleport pending.
        if (wildCommand != null) {
            wildCommand.cancelActiveTeleport(player);
            
            if (configManager.isDebugEnabled()) {
                plugin.getLogger().info("Cleaned up teleport data for disconnecting player: " + player.getName());
            }
        }
    }
}
