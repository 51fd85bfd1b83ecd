package org.bukkit.projectiles;

/**
 * Stand-in for Bukkit's ProjectileSource: whatever can shoot a projectile.
 */
public interface ProjectileSource {
}
