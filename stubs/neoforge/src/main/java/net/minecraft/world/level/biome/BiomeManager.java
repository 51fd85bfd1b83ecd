package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import stub.terrain.PlainTerrain;

/**
 * Stand-in for a level's biome lookup, on the plain terrain.
 */
public class BiomeManager {
    private final PlainTerrain.Dimension dimension;

    public BiomeManager(PlainTerrain.Dimension dimension) {
        this.dimension = dimension;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        // Y is ignored, unlike Minecraft, whose biomes can differ by height.
        return new Holder<>(new ResourceKey<>(Identifier.withDefaultNamespace(PlainTerrain.biomeAt(dimension, pos.getX(), pos.getZ()))));
    }
}
