package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/**
 * Stand-in for an entity: its UUID, name, level, position and rotation.
 */
public abstract class Entity {
    private final UUID uuid;
    private final Component name;
    private ServerLevel level;
    private double x;
    private double y;
    private double z;

    protected Entity(ServerLevel level, String name, UUID uuid) {
        this.level = level;
        this.name = Component.literal(name);
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return name;
    }

    public ServerLevel level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /**
     * The stand-in's entities never turn, so both angles stay 0.
     */
    public float getYRot() {
        return 0;
    }

    public float getXRot() {
        return 0;
    }

    /**
     * Also changes the level, which Minecraft's moveTo never does.
     */
    protected void moveTo(ServerLevel level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
