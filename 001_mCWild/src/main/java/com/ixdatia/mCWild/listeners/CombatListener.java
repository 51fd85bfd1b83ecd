/*
 * Turns player-versus-player hits into combat tags held by CombatManager, and clears those tags on
 * death or logout. A damage event finds the attacker either directly or through a projectile's
 * shooter. It stops if PvP is off in either player's world or if the victim's world is
 * blacklisted. Otherwise it tags both sides, which restarts their expiry. On quit, a player who is
 * still tagged may first be punished according to "combat-tag.logout-punishment", and then the tag
 * is dropped without a message. Every handler returns at once while combat tagging is disabled in
 * config.
 */
package com.ixdatia.mCWild.listeners;

import com.ixdatia.mCWild.MCWild;
import com.ixdatia.mCWild.managers.CombatManager;
import com.ixdatia.mCWild.managers.ConfigManager;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Listener for handling combat-related events
 */
public class CombatListener implements Listener {

    private final MCWild plugin;
    private final CombatManager combatManager;
    private final ConfigManager configManager;

    /**
     * Both managers are read from the plugin only here, so the plugin must create its combat and
     * config managers before it constructs this listener.
     */
    public CombatListener(MCWild plugin) {
        this.plugin = plugin;
        this.combatManager = plugin.getCombatManager();
        this.configManager = plugin.getConfigManager();
    }
    
    /**
     * Handle player vs player combat
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // Check if combat tagging is enabled
        if (!combatManager.isCombatTaggingEnabled()) {
            return;
        }
        
        Player victim = null;
        Player attacker = null;

        // Get victim
        if (event.getEntity() instanceof Player) {
            victim = (Player) event.getEntity();
            
            // Get attacker - handle different damage sources
            Entity damagerEntity = event.getDamager();
            
            // A melee hit from a player sets the attacker directly. A projectile counts only when
            // its shooter is a player, so an arrow from a skeleton or a dispenser leaves the
            // attacker null and nobody is tagged.
            if (damagerEntity instanceof Player) {
                attacker = (Player) damagerEntity;
            } else if (damagerEntity instanceof Projectile) {
                Projectile projectile = (Projectile) damagerEntity;
                ProjectileSource shooter = projectile.getShooter();
                if (shooter instanceof Player) {
                    attacker = (Player) shooter;
                }
            }
            
            // Both must be players and not the same player
            if (victim != null && attacker != null && !victim.equals(attacker)) {
                // Check if PvP is enabled in the worlds
                if (!isPvPEnabledInWorld(victim) || !isPvPEnabledInWorld(attacker)) {
                    // PvP must be allowed in both players' worlds, not just the victim's.
                    return;
                }
                
                // Check if worlds are blacklisted
                if (isWorldBlacklisted(victim.getWorld().getName())) {
                    // The blacklist is checked only against the victim's world.
                    if (configManager.isDebugEnabled()) {
                        plugin.getLogger().info("Combat ignored in blacklisted world: " + victim.getWorld().getName());
                    }
                    return;
                }
                
                // Tag both players in combat
                combatManager.tagPlayerInCombat(victim);
                // Each tag sets the end time to now plus the configured duration, so every new hit
                // restarts the timer. With the default 15 seconds, hits at 0 s and at 10 s keep
                // both players tagged until 25 s. Only a player who was not already in the tag map
                // gets the "tagged" message.
                combatManager.tagPlayerInCombat(attacker);
                
                if (configManager.isDebugEnabled()) {
                    plugin.getLogger().info("Combat tagged: " + attacker.getName() + " attacked " + victim.getName());
                }
            }
        }
    }

    
    /**
     * Clear combat tag on death
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerDeath(PlayerDeathEvent event) {
        if (!combatManager.isCombatTaggingEnabled()) {
            return;
        }
        
        Player player = event.getEntity();
        
        // Clear combat tag when player dies
        if (combatManager.isInCombat(player)) {
            // The isInCombat check above has already removed an expired tag, so this line only
            // clears a live one.
            combatManager.removeCombatTag(player, false); // Don't show "untagged" message since they died
            
            if (configManager.isDebugEnabled()) {
                plugin.getLogger().info("Combat tag cleared for " + player.getName() + " due to death");
            }
        }
    }
    
    /**
     * Handle player logout during combat
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        if (!combatManager.isCombatTaggingEnabled()) {
            return;
        }
        
        Player player = event.getPlayer();
        
        // isInCombat returns false for an expired tag and removes it, so a player whose timer has
        // run out is never punished.
        if (combatManager.isInCombat(player)) {
            // Handle combat logout penalties
            if (configManager.getConfig().getBoolean("combat-tag.punish-logout", false)) {
                // The punishment is off unless "combat-tag.punish-logout" is set to true.
                handleCombatLogout(player);
            }
            
            // Remove combat tag
            combatManager.removeCombatTag(player.getUniqueId());
            
            if (configManager.isDebugEnabled()) {
                plugin.getLogger().info("Combat tag cleared for " + player.getName() + " due to logout");
            }
        }
    }
    
    private boolean isPvPEnabledInWorld(Player player) {
        return player.getWorld().getPVP();
    }
    
    private boolean isWorldBlacklisted(String worldName) {
        // The list is read fresh from config on each call, and world names must match exactly,
        // including case.
        return configManager.getConfig().getStringList("combat-tag.blacklisted-worlds").contains(worldName);
    }
    
    private void handleCombatLogout(Player player) {
        String punishment = configManager.getConfig().getString("combat-tag.logout-punishment", "none");
        
        // The setting is lower-cased first, so "KILL" also matches. Any value that isn't
        // recognised falls through to the default branch and only logs.
        switch (punishment.toLowerCase()) {
            case "kill":
                // Kill the player (set health to 0)
                player.setHealth(0.0);
                if (configManager.isDebugEnabled()) {
                    plugin.getLogger().info("Player " + player.getName() + " killed for combat logging");
                }
                break;
                
            case "damage":
                // Apply damage based on config
                double damage = configManager.getConfig().getDouble("combat-tag.logout-damage", 10.0);
                // Health is clamped at 1.0, so this branch never kills. At 20 HP the default 10
                // damage leaves 10, and at 6 HP it leaves 1.
                double newHealth = Math.max(1.0, player.getHealth() - damage);
                player.setHealth(newHealth);
                if (configManager.isDebugEnabled()) {
                    plugin.getLogger().info("Player " + player.getName() + " damaged " + damage + " HP for combat logging");
                }
                break;
                
            case "none":
            default:
                // No punishment, just debug info
                if (configManager.isDebugEnabled()) {
                    plugin.getLogger().info("Player " + player.getName() + " logged out during combat (no punishment)");
                }
                break;
        }
    }
    
}
