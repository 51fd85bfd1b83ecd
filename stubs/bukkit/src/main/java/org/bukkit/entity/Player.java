package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Stand-in for a Bukkit player. Its id is the offline-mode one, so a player who joins again keeps
 * it. Messages it is sent are printed as "[name] ..." and kept for the host to read. Damage fires
 * the events a server fires; a dead player stays at 0 health and takes no more damage.
 */
public class Player extends Entity implements CommandSender, ProjectileSource {

    private final Server server;
    private final Set<String> permissions = new HashSet<>();
    private final List<String> messages = new ArrayList<>();
    private boolean op;
    private boolean online = true;
    private double health = 20.0;

    public Player(Server server, String name) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name,
                server.getWorld("world").getSpawnLocation());
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + getName() + "] " + ChatColor.stripColor(message));
    }

    /**
     * Ops hold every permission; others hold what was granted to them and what a plugin.yml gives
     * everyone by default.
     */
    @Override
    public boolean hasPermission(String name) {
        return op || permissions.contains(name) || server.getPluginManager().getDefaultPermissions(false).contains(name);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean isOnline() {
        return online;
    }

    public double getHealth() {
        return health;
    }

    /**
     * Reaching 0 from above kills the player.
     */
    public void setHealth(double health) {
        boolean wasAlive = this.health > 0;
        this.health = health;
        if (wasAlive && health <= 0) {
            System.out.println(getName() + " died");
            server.getPluginManager().callEvent(new PlayerDeathEvent(this));
        }
    }

    /**
     * Damage dealt by source, which listeners may cancel before it lowers health.
     */
    public void damage(double amount, Entity source) {
        if (health <= 0) {
            return;
        }
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(source, this, amount);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            setHealth(Math.max(0, health - event.getDamage()));
        }
    }

    /**
     * Host-only: grants a permission node.
     */
    public void addPermission(String name) {
        permissions.add(name);
    }

    /**
     * Host-only: every message sent so far, colour codes kept.
     */
    public List<String> getMessages() {
        return messages;
    }

    /**
     * Host-only: the player leaves, firing the quit event while still online.
     */
    public void quit() {
        server.getPluginManager().callEvent(new PlayerQuitEvent(this));
        online = false;
    }
}
