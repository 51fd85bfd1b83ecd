package com.ixdatia.mCWild.managers;

import com.ixdatia.mCWild.MCWild;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Manages combat tags for players
 */
public class CombatManager {
    
    private final MCWild plugin;
    private final ConfigManager configManager;
    
    // Map to store combat tag end times (player UUID -> end time in milliseconds)
    private final ConcurrentHashMap<UUID, Long> combatTags = new ConcurrentHashMap<>();
    
    // Task for cleaning up expired combat tags
    private BukkitRunnable cleanupTask;
    
    public CombatManager(MCWild plugin) {
        this.plugin = plugin;
        this.configManager = plugin.getConfigManager();
        // Creating the manager schedules a repeating task; shutdown() must be called to cancel it.
        startCleanupTask();
    }
    
    /**
     * Check if combat tagging is enabled
     */
    public boolean isCombatTaggingEnabled() {
        return configManager.getConfig().getBoolean("combat-tag.enabled", true);
    }
    
    /**
     * Get combat tag duration in seconds
     */
    public int getCombatDuration() {
        return configManager.getConfig().getInt("combat-tag.duration", 15);
    }
    
    /**
     * Check if a player is currently in combat
     */
    public boolean isInCombat(Player player) {
        // When tagging is disabled, this answers false but leaves existing entries in the map.
        if (!isCombatTaggingEnabled()) {
            return false;
        }
        
        UUID playerId = player.getUniqueId();
        if (!combatTags.containsKey(playerId)) {
            return false;
        }
        
        long combatEndTime = combatTags.get(playerId);
        long currentTime = System.currentTimeMillis();
        
        // Expiry is inclusive: at exactly the end time the player is no longer in combat.
        if (currentTime >= combatEndTime) {
            // Combat tag expired, remove it
            removeCombatTag(playerId);
            return false;
        }
        
        return true;
    }
    
    /**
     * Tag a player in combat
     */
    public void tagPlayerInCombat(Player player) {
        if (!isCombatTaggingEnabled()) {
            return;
        }
        
        UUID playerId = player.getUniqueId();
        // Multiplying by a long avoids int overflow. A duration of 15 gives now + 15000 ms.
        long combatEndTime = System.currentTimeMillis() + (getCombatDuration() * 1000L);
        
        // Presence alone counts, so an expired entry not yet swept also suppresses the message.
        boolean wasInCombat = combatTags.containsKey(playerId);
        combatTags.put(playerId, combatEndTime);
        
        // Send message if player wasn't in combat before
        if (!wasInCombat && configManager.getConfig().getBoolean("combat-tag.notify-on-tag", true)) {
            configManager.sendMessage(player, "messages.combat-tagged", "{duration}", String.valueOf(getCombatDuration()));
        }
        
        if (configManager.isDebugEnabled()) {
            plugin.getLogger().info("Player " + player.getName() + " tagged in combat for " + getCombatDuration() + " seconds");
        }
    }
    
    /**
     * Remove combat tag from a player
     */
    public void removeCombatTag(UUID playerId) {
        // Removing an absent ID changes nothing, but the debug line is still logged.
        combatTags.remove(playerId);
        
        if (configManager.isDebugEnabled()) {
            plugin.getLogger().info("Combat tag removed for player: " + playerId);
        }
    }
    
    /**
     * Remove combat tag from a player with notification
     */
    public void removeCombatTag(Player player, boolean notify) {
        UUID playerId = player.getUniqueId();
        boolean wasInCombat = combatTags.containsKey(playerId);
        
        removeCombatTag(playerId);
        
        if (wasInCombat && notify && configManager.getConfig().getBoolean("combat-tag.notify-on-untag", true)) {
            configManager.sendMessage(player, "messages.combat-ended");
        }
    }
    
    /**
     * Get remaining combat time for a player in seconds
     */
    public long getRemainingCombatTime(Player player) {
        if (!isInCombat(player)) {
            return 0;
        }
        
        UUID playerId = player.getUniqueId();
        long combatEndTime = combatTags.get(playerId);
        long currentTime = System.currentTimeMillis();
        
        // Integer division rounds down: 14999 ms left gives 14.
        return Math.max(0, (combatEndTime - currentTime) / 1000);
    }
    
    /**
     * Clear all combat tags
     */
    public void clearAllCombatTags() {
        combatTags.clear();
        
        if (configManager.isDebugEnabled()) {
            plugin.getLogger().info("All combat tags cleared");
        }
    }
    
    /**
     * Get the number of players currently in combat
     */
    public int getPlayersInCombatCount() {
        // Expired entries are pruned first, so the count covers only live tags.
        cleanupExpiredTags();
        return combatTags.size();
    }
    
    /**
     * Start the cleanup task to remove expired combat tags
     */
    private void startCleanupTask() {
        if (cleanupTask != null) {
            cleanupTask.cancel();
        }
        
        // Runs on the server thread every 100 ticks, which is 5 s at 20 ticks per second. The
        // first run comes after 100 ticks.
        cleanupTask = new BukkitRunnable() {
            @Override
            public void run() {
                // While tagging is disabled, no sweep happens and entries build up.
                if (isCombatTaggingEnabled()) {
                    cleanupExpiredTags();
                }
            }
        };
        
        // Run cleanup every 5 seconds (100 ticks)
        cleanupTask.runTaskTimer(plugin, 100L, 100L);
    }
    
    /**
     * Clean up expired combat tags
     */
    private void cleanupExpiredTags() {
        // One timestamp is used for the whole sweep, so every entry is judged against the same
        // instant.
        long currentTime = System.currentTimeMillis();
        
        combatTags.entrySet().removeIf(entry -> {
            boolean expired = currentTime >= entry.getValue();
            
            if (expired && configManager.isDebugEnabled()) {
                plugin.getLogger().info("Cleaned up expired combat tag for: " + entry.getKey());
            }
            
            return expired;
        });
    }
    
    /**
     * Shutdown the combat manager
     */
    public void shutdown() {
        if (cleanupTask != null) {
            // Tags live only in memory, so shutdown discards them all.
            cleanupTask.cancel();
            cleanupTask = null;
        }
        
        clearAllCombatTags();
    }
}
