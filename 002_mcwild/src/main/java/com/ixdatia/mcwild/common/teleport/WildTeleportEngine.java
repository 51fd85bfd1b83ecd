/*
 * Runs a random wilderness teleport for one player at a time. beginTeleport applies its
 * permission, world, dimension, duplicate, load, combat and cooldown checks, then claims a
 * per-player entry and starts the first attempt. Each attempt picks a random column in the world's
 * coordinate range and prepares its chunk, possibly asynchronously. On the scheduler's synchronous
 * thread, processLocation then looks for a safe standing spot for the dimension kind. A failed
 * attempt schedules the next one after a delay until maxAttempts, with an optional End main-island
 * fallback. The activeTeleports map and concurrentTeleports counter are shared state: the counter
 * is lowered only by cleanup when it really removes an entry, or reset by
 * cancelAllActiveTeleports.
 */
package com.ixdatia.mcwild.common.teleport;

import com.ixdatia.mcwild.common.commands.MCWildCommands;
import com.ixdatia.mcwild.common.config.DimensionKind;
import com.ixdatia.mcwild.common.config.PluginConfig;
import com.ixdatia.mcwild.common.core.RandomCoordinateGenerator;
import com.ixdatia.mcwild.common.messages.MessageKey;
import com.ixdatia.mcwild.common.messages.MessagePlaceholders;
import com.ixdatia.mcwild.common.permissions.PermissionNode;

import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

public class WildTeleportEngine {
    /**
     * How many random columns inside the main-island radius are tried before the End fallback
     * settles for the world spawn column.
     */
    private static final int END_FALLBACK_ATTEMPTS = 32;

    private final Supplier<PluginConfig> configSupplier;
    private final TeleportScheduler scheduler;
    private final CombatStatus combatStatus;
    private final TeleportLogger logger;

    private final Random random = new Random();
    /**
     * Per-player time in epoch milliseconds of the last request that passed the cooldown check. It
     * is written before the search starts, so the wait begins even if the search later fails.
     */
    private final ConcurrentHashMap<UUID, Long> cooldowns = new ConcurrentHashMap<>();
    /**
     * The player each running search was started for. A search goes on only while its own entry
     * stands, so one that was cancelled never runs beside a new one.
     */
    private final ConcurrentHashMap<UUID, TeleportPlayer> activeTeleports = new ConcurrentHashMap<>();
    /**
     * Number of searches holding an entry in activeTeleports, compared against
     * maxConcurrentTeleports to refuse new requests.
     */
    private final AtomicInteger concurrentTeleports = new AtomicInteger(0);
    /**
     * Totals behind the average search time; only successful random-location attempts are counted,
     * not End fallbacks.
     */
    private final AtomicLong totalTeleports = new AtomicLong(0);
    private final AtomicLong totalSearchTime = new AtomicLong(0);

    public WildTeleportEngine(Supplier<PluginConfig> configSupplier,
                              TeleportScheduler scheduler,
                              CombatStatus combatStatus,
                              TeleportLogger logger) {
        this.configSupplier = configSupplier;
        this.scheduler = scheduler;
        this.combatStatus = combatStatus;
        this.logger = logger;
    }

    /**
     * Returns true on every path, so the command always counts as handled; each refusal sends
     * exactly one message instead.
     */
    public boolean beginTeleport(TeleportPlayer player) {
        PluginConfig config = configSupplier.get();
        if (config.settings().requirePermission() && !player.hasPermission(MCWildCommands.WILD.permission())) {
            player.sendMessage(MessageKey.NO_PERMISSION, MessagePlaceholders.of());
            return true;
        }

        TeleportWorld world = player.world();
        PluginConfig.DimensionConfig dimension = config.dimension(world.dimensionKind());
        if (config.advanced().blacklistedWorlds().contains(world.name())) {
            player.sendMessage(MessageKey.WORLD_BLACKLISTED, MessagePlaceholders.of());
            return true;
        }
        if (!dimension.enabled()) {
            player.sendMessage(MessageKey.DIMENSION_DISABLED, MessagePlaceholders.of());
            return true;
        }

        if (activeTeleports.containsKey(player.uniqueId())) {
            player.sendMessage(MessageKey.TELEPORT_ALREADY_ACTIVE, MessagePlaceholders.of());
            return true;
        }

        if (concurrentTeleports.get() >= config.performance().maxConcurrentTeleports()) {
            player.sendMessage(MessageKey.SERVER_BUSY, MessagePlaceholders.of());
            return true;
        }

        // Short-circuit order matters: a player refused for combat never reaches checkCooldown, so
        // no cooldown timestamp is stored for that request.
        if (!checkCombatStatus(player) || !checkCooldown(player, config)) {
            return true; // The message has already been sent. The command is considered handled.
        }

        // The earlier containsKey() check is only a fast path. Two calls can both pass it, but
        // putIfAbsent() is atomic, so only one of them starts a search.
        if (activeTeleports.putIfAbsent(player.uniqueId(), player) != null) {
            player.sendMessage(MessageKey.TELEPORT_ALREADY_ACTIVE, MessagePlaceholders.of());
            return true;
        }
        // Incremented only after winning putIfAbsent, which pairs it with the decrement in cleanup
        // that happens only on a successful remove.
        concurrentTeleports.incrementAndGet();

        // The first attempt starts on the caller's thread; later steps continue from the
        // chunk-preparation callback or the scheduler.
        findAndTeleport(player, 1);
        return true;
    }

    public void cancelActiveTeleport(UUID playerUuid) {
        cleanup(playerUuid);
    }

    public void cancelAllActiveTeleports() {
        // In-flight searches stop at their next step, since their entries are gone.
        activeTeleports.clear();
        // Set to zero rather than decremented per entry; a stale search that later calls cleanup
        // finds no entry and leaves the counter alone, so it cannot go negative.
        concurrentTeleports.set(0);
    }

    public void clearAllCooldowns() {
        cooldowns.clear();
    }

    public String getPerformanceStats() {
        long teleports = totalTeleports.get();
        // Integer milliseconds, e.g. three teleports totalling 1000 ms report 333; with no
        // teleports yet it reports 0 instead of dividing by zero.
        long average = teleports == 0 ? 0 : totalSearchTime.get() / teleports;
        return "Active: " + concurrentTeleports.get() + " | Avg: " + average + "ms";
    }

    private void findAndTeleport(TeleportPlayer player, int currentAttempt) {
        // A search that was cancelled meanwhile goes no further.
        if (activeTeleports.get(player.uniqueId()) != player) {
            return;
        }
        if (!player.isOnline()) {
            cleanup(player.uniqueId());
            return;
        }

        PluginConfig config = configSupplier.get();
        TeleportWorld world = player.world();
        PluginConfig.DimensionConfig dimension = config.dimension(world.dimensionKind());
        // Attempt 1 announces the teleport and attempt 3 says a search is under way; attempt 2 and
        // attempts after 3 send nothing.
        if (currentAttempt == 1) {
            player.sendMessage(MessageKey.TELEPORTING, MessagePlaceholders.of("{player}", player.name()));
        } else if (currentAttempt == 3) {
            player.sendMessage(MessageKey.SEARCHING_LOCATION, MessagePlaceholders.of());
        }

        // Each radius is at least 100 blocks, so a configured 50 is searched as 100.
        CoordinateRange range = world.coordinateRange(
            Math.max(100, dimension.maxDistanceX()),
            Math.max(100, dimension.maxDistanceZ())
        );
        RandomCoordinateGenerator.CoordinatePair location = RandomCoordinateGenerator.next(
            random,
            range.minimumX(),
            range.maximumX(),
            range.minimumZ(),
            range.maximumZ()
        );
        int x = location.x();
        int z = location.z();
        // Arithmetic shift floors toward negative infinity, giving the chunk that holds the block:
        // x = 17 gives chunk 1, x = -1 gives chunk -1.
        int chunkX = x >> 4;
        int chunkZ = z >> 4;
        // Taken per attempt, so the recorded time covers only the successful attempt's chunk
        // preparation and check, not earlier attempts or retry delays.
        long searchStart = System.currentTimeMillis();

        ChunkPreparation preparation;
        try {
            preparation = world.prepareChunk(chunkX, chunkZ, config.performance().asyncOperations());
        } catch (RuntimeException e) {
            // Nothing was prepared here, so there is nothing to release; only the player's entry
            // is freed.
            logger.warning("Teleport chunk preparation failed: " + e.getMessage());
            cleanup(player.uniqueId());
            return;
        }

        // The location check is moved onto the synchronous thread. The finally releases the chunk
        // whether processLocation teleports, schedules a retry or throws.
        preparation.completion()
            .thenRun(() -> scheduler.runSync(() -> {
                try {
                    processLocation(player, world, x, z, currentAttempt, dimension.maxAttempts(), searchStart);
                } finally {
                    preparation.release();
                }
            }))
            .exceptionally(throwable -> {
                logger.warning("Teleport chunk preparation failed: " + throwable.getMessage());
                scheduler.runSync(() -> {
                    try {
                        preparation.release();
                    } finally {
                        cleanup(player.uniqueId());
                    }
                });
                return null;
            });
    }

    private void processLocation(TeleportPlayer player,
                                 TeleportWorld world,
                                 int x,
                                 int z,
                                 int currentAttempt,
                                 int maxAttempts,
                                 long searchStart) {
        // The player may have gone offline, or the search been cancelled, while the chunk was
        // prepared.
        if (activeTeleports.get(player.uniqueId()) != player) {
            return;
        }
        if (!player.isOnline()) {
            cleanup(player.uniqueId());
            return;
        }

        // Dispatches by dimension kind; null means this column has no acceptable spot.
        TeleportTarget target = findSafeTarget(world, x, z);
        long searchTime = System.currentTimeMillis() - searchStart;
        if (target != null) {
            recordTeleportPerformance(searchTime);
            player.teleport(world, target);
            player.sendMessage(MessageKey.TELEPORT_SUCCESS, MessagePlaceholders.of());
            // The entry is removed only after the teleport, so no second search can start for this
            // player before it lands.
            cleanup(player.uniqueId());
            return;
        }

        handleRetry(player, world, currentAttempt, maxAttempts);
    }

    /**
     * Re-reads the configuration, so a reload between attempts affects the fallback choice and the
     * retry delay. maxAttempts still comes from the value read when the attempt began. With
     * maxAttempts 5, attempts 1 to 5 run and the fifth failure is final; a value of 1 or less
     * makes the first failure final.
     */
    private void handleRetry(TeleportPlayer player, TeleportWorld world, int currentAttempt, int maxAttempts) {
        PluginConfig config = configSupplier.get();
        PluginConfig.DimensionConfig dimension = config.dimension(world.dimensionKind());
        if (currentAttempt >= maxAttempts) {
            // The fallback applies only to End worlds whose configuration enables it; every other
            // final failure just reports the failure.
            if (world.dimensionKind() == DimensionKind.END && dimension.fallbackToMainIsland()) {
                player.sendMessage(MessageKey.END_MAIN_ISLAND_FALLBACK, MessagePlaceholders.of());
                TeleportTarget fallback = findConfiguredEndFallbackTarget(world, dimension);
                if (fallback != null) {
                    player.teleport(world, fallback);
                    player.sendMessage(MessageKey.TELEPORT_SUCCESS, MessagePlaceholders.of());
                } else {
                    player.sendMessage(MessageKey.TELEPORT_FAILED_FINAL, MessagePlaceholders.of());
                }
            } else {
                player.sendMessage(MessageKey.TELEPORT_FAILED_FINAL, MessagePlaceholders.of());
            }
            cleanup(player.uniqueId());
            return;
        }

        // The player's entry stays in activeTeleports during the delay, so the concurrency slot
        // and the one-search-per-player rule still hold.
        scheduler.runLater(
            () -> findAndTeleport(player, currentAttempt + 1),
            config.advanced().retryDelayTicks()
        );
    }

    private TeleportTarget findSafeTarget(TeleportWorld world, int x, int z) {
        return switch (world.dimensionKind()) {
            case NETHER -> findSafeNetherTarget(world, x, z);
            case END -> findSafeEndTarget(world, x, z);
            case OVERWORLD, OTHER -> findSafeSurfaceTarget(world, x, z);
        };
    }

    /**
     * Uses the topmost block of the column as ground. It must lie in the merged safe range, where
     * maxHeight - 3 keeps the two clearance blocks inside the world. For example, highest block 64
     * gives a target centred in the block at y 65.
     */
    private TeleportTarget findSafeSurfaceTarget(TeleportWorld world, int x, int z) {
        PluginConfig.DimensionConfig dimension = configSupplier.get().dimension(world.dimensionKind());
        int minY = Math.max(world.minHeight(), dimension.minSafeY());
        int maxY = Math.min(world.maxHeight() - 3, dimension.maxSafeY());
        int highestY = world.highestBlockYAt(x, z);
        if (highestY < minY || highestY > maxY) {
            return null;
        }

        PlatformBlock ground = world.blockAt(x, highestY, z);
        if (!SafeBlockClassifier.isSafeSurfaceGround(ground) || !hasStandingClearance(world, x, highestY + 1, z)) {
            return null;
        }

        return new TeleportTarget(x + 0.5, highestY + 1.0, z + 0.5);
    }

    /**
     * Scans downward from maxY, so the first match is the highest spot. Here y is the feet level
     * and the ground is at y - 1, hence minHeight + 1, which keeps the ground inside the world.
     * With avoidLavaLevels, the lower bound is raised to preferredMinY.
     */
    private TeleportTarget findSafeNetherTarget(TeleportWorld world, int x, int z) {
        PluginConfig.DimensionConfig dimension = configSupplier.get().dimension(world.dimensionKind());
        int minY = Math.max(world.minHeight() + 1, dimension.minSafeY());
        int maxY = Math.min(world.maxHeight() - 2, dimension.maxSafeY());
        if (dimension.avoidLavaLevels()) {
            minY = Math.max(minY, dimension.preferredMinY());
        }

        for (int y = maxY; y >= minY; y--) {
            PlatformBlock ground = world.blockAt(x, y - 1, z);
            // Clearance is checked first; the ground block is read earlier but only judged once
            // two air blocks are confirmed.
            if (!hasStandingClearance(world, x, y, z)) {
                continue;
            }
            if (SafeBlockClassifier.isSafeNetherGround(ground)) {
                return new TeleportTarget(x + 0.5, y, z + 0.5);
            }
        }

        return null;
    }

    /**
     * Unlike the Nether scan, y here is the ground block and the feet go at y + 1; the highest
     * safe ground in the column wins.
     */
    private TeleportTarget findSafeEndTarget(TeleportWorld world, int x, int z) {
        PluginConfig.DimensionConfig dimension = configSupplier.get().dimension(world.dimensionKind());
        int minY = Math.max(world.minHeight(), dimension.minSafeY());
        int maxY = Math.min(world.maxHeight() - 3, dimension.maxSafeY());

        for (int y = maxY; y >= minY; y--) {
            PlatformBlock ground = world.blockAt(x, y, z);
            if (SafeBlockClassifier.isSafeEndGround(ground) && hasStandingClearance(world, x, y + 1, z)) {
                return new TeleportTarget(x + 0.5, y + 1.0, z + 0.5);
            }
        }

        return null;
    }

    /**
     * Tries the configured island centre, then either the spawn column when the radius is 0, or up
     * to END_FALLBACK_ATTEMPTS random columns in the island disc followed by the spawn column.
     * Returns null if all of them fail.
     */
    private TeleportTarget findConfiguredEndFallbackTarget(TeleportWorld world, PluginConfig.DimensionConfig dimension) {
        TeleportTarget center = findSafeEndTarget(world, dimension.mainIslandX(), dimension.mainIslandZ());
        if (center != null) {
            return center;
        }
        if (dimension.mainIslandRadius() == 0) {
            return findSafeEndTarget(world, world.spawnX(), world.spawnZ());
        }

        for (int attempt = 0; attempt < END_FALLBACK_ATTEMPTS; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // The square root spreads points evenly over the disc's area rather than bunching them
            // near the centre: with radius 100, a draw of 0.25 gives distance 50.
            double distance = Math.sqrt(random.nextDouble()) * dimension.mainIslandRadius();
            int x = dimension.mainIslandX() + (int) Math.round(Math.cos(angle) * distance);
            int z = dimension.mainIslandZ() + (int) Math.round(Math.sin(angle) * distance);
            TeleportTarget target = findSafeEndTarget(world, x, z);
            if (target != null) {
                return target;
            }
        }

        return findSafeEndTarget(world, world.spawnX(), world.spawnZ());
    }

    /**
     * Both the feet block and the head block above it must be air.
     */
    private boolean hasStandingClearance(TeleportWorld world, int x, int feetY, int z) {
        return world.blockAt(x, feetY, z).air() && world.blockAt(x, feetY + 1, z).air();
    }

    /**
     * Passes when combat tracking is off, when the player is not in combat, or when they hold the
     * combat bypass permission; otherwise it sends the remaining seconds and refuses.
     */
    private boolean checkCombatStatus(TeleportPlayer player) {
        if (!combatStatus.isEnabled()) {
            return true;
        }
        if (combatStatus.isInCombat(player)) {
            if (player.hasPermission(PermissionNode.WILD_COMBAT_BYPASS)) {
                return true;
            }
            player.sendMessage(
                MessageKey.CANNOT_TELEPORT_IN_COMBAT,
                MessagePlaceholders.of("{time}", String.valueOf(combatStatus.remainingSeconds(player)))
            );
            return false;
        }
        return true;
    }

    private boolean checkCooldown(TeleportPlayer player, PluginConfig config) {
        int cooldownSeconds = config.settings().cooldownTimeSeconds();
        // A non-positive cooldown or the bypass permission skips the check and also skips
        // recording a timestamp.
        if (cooldownSeconds <= 0 || player.hasPermission(PermissionNode.WILD_BYPASS)) {
            return true;
        }

        long now = System.currentTimeMillis();
        Long previous = cooldowns.get(player.uniqueId());
        if (previous != null) {
            // Truncated to whole seconds. With a 60-second cooldown, 59.9 s elapsed gives 59,
            // refused with 1 remaining; 60.0 s passes. Because of the truncation the shown
            // remaining time is always at least 1.
            long elapsedSeconds = (now - previous) / 1000L;
            if (elapsedSeconds < cooldownSeconds) {
                long remaining = cooldownSeconds - elapsedSeconds;
                player.sendMessage(
                    MessageKey.COOLDOWN_ACTIVE,
                    MessagePlaceholders.of("{time}", String.valueOf(remaining))
                );
                return false;
            }
        }

        cooldowns.put(player.uniqueId(), now);
        return true;
    }

    private void cleanup(UUID playerUuid) {
        // The decrement depends on remove actually finding an entry, so repeated or stale cleanups
        // for the same player cannot undercount.
        if (activeTeleports.remove(playerUuid) != null) {
            concurrentTeleports.decrementAndGet();
        }
    }

    private void recordTeleportPerformance(long searchTimeMs) {
        long teleports = totalTeleports.incrementAndGet();
        totalSearchTime.addAndGet(searchTimeMs);
        int interval = configSupplier.get().performance().statsInterval();
        // Logs on every interval-th teleport, e.g. interval 10 logs at 10, 20 and 30; an interval
        // of 0 or less turns the log off.
        if (interval > 0 && teleports % interval == 0) {
            double average = (double) totalSearchTime.get() / teleports;
            logger.info("Stats: " + teleports + " teleports, avg search: " + String.format("%.1f", average) + "ms");
        }
    }
}
