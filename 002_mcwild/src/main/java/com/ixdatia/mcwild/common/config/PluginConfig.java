/*
 * Immutable tree of plugin settings, grouped into nested records by configuration section. The
 * dimension method maps each DimensionKind to its settings, building a record for OTHER from the
 * legacy and advanced values instead of storing one. The nested records are plain value holders
 * with no checks of their own; any clamping of values happens where they are built.
 */
package com.ixdatia.mcwild.common.config;

import java.util.List;

public record PluginConfig(
    int configVersion,
    boolean debug,
    String prefix,
    Performance performance,
    Features features,
    Settings settings,
    CombatTag combatTag,
    Dimensions dimensions,
    Legacy legacy,
    Advanced advanced,
    Monitoring monitoring
) {
    /**
     * Returns the stored section for the three named kinds; every call with OTHER builds a new
     * record.
     */
    public DimensionConfig dimension(DimensionKind dimensionKind) {
        return switch (dimensionKind) {
            case OVERWORLD -> dimensions.overworld();
            case NETHER -> dimensions.nether();
            case END -> dimensions.end();
            // OTHER takes its distances and Y bounds from legacy and its attempt count from
            // advanced; it is always enabled, does not avoid lava levels, uses the legacy minimum
            // Y as preferred minimum and has no main-island fallback, with zero centre and radius.
            case OTHER -> new DimensionConfig(
                true,
                legacy.maxDistanceX(),
                legacy.maxDistanceZ(),
                legacy.minSafeY(),
                legacy.maxSafeY(),
                advanced.maxLocationAttempts(),
                false,
                legacy.minSafeY(),
                false,
                0,
                0,
                0
            );
        };
    }

    public record Performance(
        int maxConcurrentTeleports,
        boolean asyncOperations,
        int statsInterval
    ) {
    }

    public record Features(boolean autoSave) {
    }

    public record Settings(boolean requirePermission, int cooldownTimeSeconds, String defaultWorld) {
    }

    public record CombatTag(
        boolean enabled,
        int durationSeconds,
        boolean notifyOnTag,
        boolean notifyOnUntag,
        boolean tagMobs,
        boolean punishLogout,
        String logoutPunishment,
        double logoutDamage,
        List<String> blacklistedWorlds
    ) {
    }

    public record Dimensions(
        DimensionConfig overworld,
        DimensionConfig nether,
        DimensionConfig end
    ) {
    }

    public record DimensionConfig(
        boolean enabled,
        int maxDistanceX,
        int maxDistanceZ,
        int minSafeY,
        int maxSafeY,
        int maxAttempts,
        boolean avoidLavaLevels,
        int preferredMinY,
        boolean fallbackToMainIsland,
        int mainIslandX,
        int mainIslandZ,
        int mainIslandRadius
    ) {
    }

    /**
     * Top-level bounds that serve as defaults for each dimension section and are used directly by
     * the OTHER kind.
     */
    public record Legacy(int maxDistanceX, int maxDistanceZ, int minSafeY, int maxSafeY) {
    }

    public record Advanced(
        int maxLocationAttempts,
        boolean preloadChunks,
        List<String> blacklistedWorlds,
        boolean crossDimensionEnabled,
        int retryDelayTicks
    ) {
    }

    public record Monitoring(
        boolean enabled,
        boolean logSlowTeleports,
        long slowTeleportThresholdMs,
        int performanceSummaryInterval
    ) {
    }
}
