package net.minecraft.resources;

/**
 * Stand-in for the key of a registered thing, such as a dimension or a biome.
 */
public record ResourceKey<T>(Identifier identifier) {
}
