/*
 * Runs the three per-dimension ground predicates of SafeBlockClassifier over one shared block list
 * and compares, in list order, the short names each one accepts.
 */
package com.ixdatia.mcwild.common.teleport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

/**
 * Which ground each dimension's search accepts.
 */
class SafeBlockClassifierTest {
    /**
     * Keys mix vanilla names, one upper-case key and one made-up leaves key; only water and
     * end_stone carry false as the third argument.
     */
    private static final List<PlatformBlock> BLOCKS = List.of(
        new PlatformBlock("minecraft:grass_block", false, true),
        new PlatformBlock("minecraft:oak_leaves", false, true),
        new PlatformBlock("minecraft:leaves_of_sorts", false, true),
        new PlatformBlock("minecraft:cactus", false, true),
        new PlatformBlock("MINECRAFT:MAGMA_BLOCK", false, true),
        new PlatformBlock("minecraft:lava", false, true),
        new PlatformBlock("minecraft:fire", false, true),
        new PlatformBlock("minecraft:water", false, false),
        new PlatformBlock("minecraft:end_stone", false, false),
        new PlatformBlock("minecraft:obsidian", false, true),
        new PlatformBlock("minecraft:purpur_block", false, true));

    private static List<String> accepted(Predicate<PlatformBlock> rule) {
        // substring(10) drops the ten characters of the namespace prefix in either case, and
        // lower-casing evens out the upper-case magma key, so expectations read as short names.
        return BLOCKS.stream().filter(rule).map(block -> block.key().substring(10).toLowerCase()).toList();
    }

    @Test
    void eachDimensionAcceptsItsOwnGround() {
        // Surface ground refuses leaves, cactus, magma, lava, water and end_stone but accepts
        // fire; nether ground also accepts leaves and cactus; end ground accepts end_stone despite
        // its false third flag.
        assertEquals(List.of("grass_block", "fire", "obsidian", "purpur_block"), accepted(SafeBlockClassifier::isSafeSurfaceGround));
        assertEquals(List.of("grass_block", "oak_leaves", "leaves_of_sorts", "cactus", "obsidian", "purpur_block"), accepted(SafeBlockClassifier::isSafeNetherGround));
        assertEquals(List.of("end_stone", "obsidian", "purpur_block"), accepted(SafeBlockClassifier::isSafeEndGround));
    }
}
