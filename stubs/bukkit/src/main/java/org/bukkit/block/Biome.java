package org.bukkit.block;

/**
 * Stand-in for Bukkit's Biome: the biomes of the plain terrain.
 */
public enum Biome {
    PLAINS, OCEAN, NETHER_WASTES, THE_END
}
