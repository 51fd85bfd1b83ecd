package net.minecraft.world.level.levelgen;

/**
 * Stand-in for the heightmaps; the plain terrain has no leaves, so one type serves.
 */
public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        MOTION_BLOCKING_NO_LEAVES
    }
}
