package net.minecraft.server.level;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;

/**
 * Stand-in for a level's chunk cache. The plain terrain needs no generating, so a chunk loads at
 * once; it is only remembered, so that a look-up without loading tells a loaded chunk from one
 * that is not.
 */
public class ServerChunkCache {
    private final Map<Long, ChunkAccess> loaded = new ConcurrentHashMap<>();

    /**
     * Null when the chunk is not loaded and load is false.
     */
    public ChunkAccess getChunk(int chunkX, int chunkZ, ChunkStatus status, boolean load) {
        long key = ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
        return load ? loaded.computeIfAbsent(key, ignored -> new ChunkAccess()) : loaded.get(key);
    }

    /**
     * Already complete; with load false an absent chunk is an error result.
     */
    public CompletableFuture<ChunkResult<ChunkAccess>> getChunkFuture(int chunkX, int chunkZ, ChunkStatus status, boolean load) {
        ChunkAccess chunk = getChunk(chunkX, chunkZ, status, load);
        return CompletableFuture.completedFuture(chunk != null ? ChunkResult.of(chunk) : ChunkResult.error("Chunk not loaded"));
    }
}
