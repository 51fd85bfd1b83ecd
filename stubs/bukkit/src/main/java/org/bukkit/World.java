package org.bukkit;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;

import stub.terrain.PlainTerrain;
import stub.terrain.PlainTerrain.Dimension;

/**
 * Stand-in for a Bukkit world on the plain terrain. Like the Spigot API it has no
 * getChunkAtAsync, so a plugin that looks for one finds none.
 */
public class World {

    /**
     * The kinds of world, each on one dimension of the terrain.
     */
    public enum Environment {
        NORMAL(Dimension.OVERWORLD), NETHER(Dimension.NETHER), THE_END(Dimension.END);

        private final Dimension dimension;

        Environment(Dimension dimension) {
            this.dimension = dimension;
        }
    }

    private final String name;
    private final Environment environment;
    private final Set<Long> generatedChunks = new HashSet<>();
    private boolean pvp = true;

    public World(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public boolean getPVP() {
        return pvp;
    }

    public void setPVP(boolean pvp) {
        this.pvp = pvp;
    }

    public Block getBlockAt(int x, int y, int z) {
        String id = PlainTerrain.blockAt(environment.dimension, x, y, z);
        return new Block(this, x, y, z, Material.valueOf(id.toUpperCase(Locale.ROOT)));
    }

    public Block getHighestBlockAt(int x, int z) {
        return getBlockAt(x, PlainTerrain.highestY(environment.dimension, x, z), z);
    }

    /**
     * The terrain's biomes do not change with height.
     */
    public Biome getBiome(int x, int y, int z) {
        return Biome.valueOf(PlainTerrain.biomeAt(environment.dimension, x, z).toUpperCase(Locale.ROOT));
    }

    public boolean isChunkGenerated(int x, int z) {
        return generatedChunks.contains(chunkKey(x, z));
    }

    /**
     * Loads the chunk, generating it first if it never was.
     */
    public Chunk getChunkAt(int x, int z) {
        generatedChunks.add(chunkKey(x, z));
        return new Chunk();
    }

    public Location getSpawnLocation() {
        return new Location(this, PlainTerrain.SPAWN_X + 0.5, PlainTerrain.spawnY(environment.dimension), PlainTerrain.SPAWN_Z + 0.5);
    }

    private static long chunkKey(int x, int z) {
        return (long) x << 32 | (z & 0xFFFFFFFFL);
    }
}
