package net.minecraft.world.level.chunk.status;

/**
 * Stand-in for a chunk's generation stage; the plain terrain has only the last, FULL.
 */
public final class ChunkStatus {
    public static final ChunkStatus FULL = new ChunkStatus();

    private ChunkStatus() {
    }
}
