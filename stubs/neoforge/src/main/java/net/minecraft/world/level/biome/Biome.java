package net.minecraft.world.level.biome;

/**
 * Stand-in for a biome; only its key is ever read.
 */
public final class Biome {
    private Biome() {
    }
}
