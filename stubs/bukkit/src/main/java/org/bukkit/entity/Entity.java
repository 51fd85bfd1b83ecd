package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Stand-in for a Bukkit entity: an id, a name and where it is. As in Bukkit, getLocation hands
 * out a copy.
 */
public class Entity {

    private final UUID uniqueId;
    private final String name;
    private Location location;

    protected Entity(UUID uniqueId, String name, Location location) {
        this.uniqueId = uniqueId;
        this.name = name;
        teleport(location);
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
    }

    public boolean teleport(Location location) {
        this.location = new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
        return true;
    }
}
