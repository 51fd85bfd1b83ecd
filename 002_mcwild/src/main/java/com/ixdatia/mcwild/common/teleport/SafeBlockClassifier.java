/*
 * Decides per dimension whether a block is safe to stand on, by checking its solid flag and
 * matching its lowercased key against hazard or allowed names.
 */
package com.ixdatia.mcwild.common.teleport;

import java.util.Locale;

public final class SafeBlockClassifier {
    private SafeBlockClassifier() {
    }

    public static boolean isSafeSurfaceGround(PlatformBlock block) {
        // Locale.ROOT keeps the lowercasing independent of the server locale.
        String blockKey = block.key().toLowerCase(Locale.ROOT);
        return block.solid()
                && !blockKey.contains("leaves")
                && !blockKey.endsWith("cactus")
                && !blockKey.endsWith("magma_block")
                && !blockKey.endsWith("lava");
    }

    public static boolean isSafeNetherGround(PlatformBlock block) {
        String blockKey = block.key().toLowerCase(Locale.ROOT);
        return block.solid()
                && !blockKey.endsWith("lava")
                && !blockKey.endsWith("magma_block")
                && !blockKey.endsWith("fire");
    }

    public static boolean isSafeEndGround(PlatformBlock block) {
        String blockKey = block.key().toLowerCase(Locale.ROOT);
        // End ground ignores the solid flag and accepts only keys ending in end stone, obsidian or
        // purpur block.
        return blockKey.endsWith("end_stone")
                || blockKey.endsWith("obsidian")
                || blockKey.endsWith("purpur_block");
    }
}
