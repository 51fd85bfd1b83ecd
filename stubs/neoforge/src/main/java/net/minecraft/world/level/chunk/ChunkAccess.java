package net.minecraft.world.level.chunk;

/**
 * Stand-in for a loaded chunk; its blocks are read through the level.
 */
public class ChunkAccess {
}
