package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.projectiles.ProjectileSource;

/**
 * Stand-in for a Bukkit projectile, such as an arrow, that remembers who shot it.
 */
public class Projectile extends Entity {

    private final ProjectileSource shooter;

    /**
     * A projectile at the shooter's location.
     */
    public Projectile(Player shooter) {
        super(UUID.randomUUID(), "Arrow", shooter.getLocation());
        this.shooter = shooter;
    }

    public ProjectileSource getShooter() {
        return shooter;
    }
}
