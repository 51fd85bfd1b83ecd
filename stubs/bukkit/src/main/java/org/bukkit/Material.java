package org.bukkit;

import java.util.Locale;

import stub.terrain.PlainTerrain;

/**
 * Stand-in for Bukkit's Material: the blocks the plain terrain builds from, and the few more the
 * plugin checks by name.
 */
public enum Material {
    AIR, BEDROCK, STONE, DIRT, GRASS_BLOCK, SAND, WATER, NETHERRACK, LAVA, END_STONE, OBSIDIAN,
    CACTUS, MAGMA_BLOCK, FIRE, PURPUR_BLOCK;

    /**
     * Fire can be walked through, like the fluids and air the terrain counts as not solid.
     */
    public boolean isSolid() {
        return this != FIRE && PlainTerrain.isSolid(name().toLowerCase(Locale.ROOT));
    }

    public boolean isAir() {
        return this == AIR;
    }
}
