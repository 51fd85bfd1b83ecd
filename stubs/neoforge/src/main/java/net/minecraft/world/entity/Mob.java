package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

/**
 * Stand-in for a mob: a living entity the server drives.
 */
public abstract class Mob extends LivingEntity {
    protected Mob(ServerLevel level, String name) {
        super(level, name, UUID.randomUUID());
    }
}
