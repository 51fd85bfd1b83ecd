package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;

import stub.terrain.PlainTerrain;

/**
 * Stand-in for a server level: one dimension of the plain terrain, with its world border, chunk
 * cache and spawn.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final PlainTerrain.Dimension terrain;
    private final WorldBorder worldBorder = new WorldBorder();
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, PlainTerrain.Dimension terrain) {
        this.server = server;
        this.dimension = dimension;
        this.terrain = terrain;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public BlockState getBlockState(BlockPos pos) {
        // Reads the plain terrain directly, so no chunk is loaded, unlike Minecraft, which fetches
        // the chunk.
        String block = PlainTerrain.blockAt(terrain, pos.getX(), pos.getY(), pos.getZ());
        return BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace(block)).defaultBlockState();
    }

    /**
     * The first free Y above the top block, which may be water or lava.
     */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored; every type gives the same height.
        return PlainTerrain.highestY(terrain, x, z) + 1;
    }

    public BiomeManager getBiomeManager() {
        // A new manager on each call, where Minecraft's level keeps one.
        return new BiomeManager(terrain);
    }

    public int getMinY() {
        return PlainTerrain.minY(terrain);
    }

    /**
     * The highest buildable Y, inclusive.
     */
    public int getMaxY() {
        return PlainTerrain.maxY(terrain);
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public RespawnData getRespawnData() {
        return new RespawnData(new BlockPos(PlainTerrain.SPAWN_X, PlainTerrain.spawnY(terrain), PlainTerrain.SPAWN_Z));
    }

    public ChunkAccess getChunk(int chunkX, int chunkZ, ChunkStatus status, boolean load) {
        // The status is ignored in this stub.
        return chunkSource.getChunk(chunkX, chunkZ, status, load);
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    /**
     * Where players spawn in this level: feet on the ground.
     */
    public record RespawnData(BlockPos pos) {
    }
}
