package com.ixdatia.mcwild.common.teleport;

import com.ixdatia.mcwild.common.config.DimensionKind;

public interface TeleportWorld {
    /**
     * Returns the world name.
     */
    String name();

    /**
     * Returns the classified dimension.
     */
    DimensionKind dimensionKind();

    /**
     * Returns the minimum valid Y coordinate.
     */
    int minHeight();

    /**
     * Returns the maximum valid Y coordinate.
     */
    int maxHeight();

    /**
     * Resolves random coordinate bounds for the given configured limits.
     */
    CoordinateRange coordinateRange(int configuredMaxX, int configuredMaxZ);

    /**
     * Reads the highest block Y value at block coordinates.
     */
    int highestBlockYAt(int x, int z);

    /**
     * Reads one block value at block coordinates.
     */
    PlatformBlock blockAt(int x, int y, int z);

    /**
     * Reads the namespaced biome key at block coordinates.
     */
    String biomeKeyAt(int x, int y, int z);

    /**
     * Returns whether a chunk currently has generated terrain data.
     */
    boolean isChunkGenerated(int chunkX, int chunkZ);

    /**
     * Prepares one chunk and retains it until the preparation is released.
     */
    ChunkPreparation prepareChunk(int chunkX, int chunkZ, boolean asyncPreferred);

    /**
     * Returns the spawn X coordinate.
     */
    int spawnX();

    /**
     * Returns the spawn Z coordinate.
     */
    int spawnZ();
}
