/*
 * Runs /wild. A request has to pass permission, a one-search-per-player rule, a global cap on
 * concurrent searches, the combat check and the cooldown. A search then picks random coordinates
 * in the player's current world and looks for a safe spot there. The chunk is loaded through a
 * reflectively found getChunkAtAsync when the server offers one, otherwise synchronously in a task
 * on the next tick. A failed attempt schedules the next one 20 ticks later until the dimension's
 * maxAttempts is reached, after which the End may fall back to world spawn. The activeTeleports
 * set, the concurrentTeleports counter and the pendingRetries map move together: each ending path
 * calls cleanup, which releases all three for the player.
 */
package com.ixdatia.mCWild.commands;

import com.ixdatia.mCWild.MCWild;
import com.ixdatia.mCWild.managers.CombatManager;
import com.ixdatia.mCWild.managers.ConfigManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class WildCommand implements CommandExecutor {

    private final ConfigManager configManager;
    private final CombatManager combatManager;
    private final Random random;
    /**
     * Start time in epoch milliseconds of each player's last accepted request; entries are only
     * removed by clearAllCooldowns.
     */
    private final HashMap<UUID, Long> cooldowns;
    /**
     * Players whose search is in progress; every step checks membership, so removing a player here
     * stops their search at its next step.
     */
    private final Set<UUID> activeTeleports;
    /**
     * The retry each search is waiting for. Cancelling a search cancels it, so a cancelled search
     * never runs on beside a new one.
     */
    private final HashMap<UUID, BukkitTask> pendingRetries;

    // Performance tracking
    private final AtomicInteger concurrentTeleports;

    // Reflective Cache
    private Method asyncChunkMethod = null;
    /**
     * The reflective lookup happens once, on the first search; asyncAvailable then turns false for
     * good if an invocation ever fails.
     */
    private boolean hasCheckedForAsync = false;
    private boolean asyncAvailable = false;

    // Performance metrics
    private long totalTeleports = 0;
    /**
     * Sum in milliseconds over successful searches only, paired with totalTeleports to compute the
     * logged average.
     */
    private long totalSearchTime = 0;

    public WildCommand() {
        this.configManager = MCWild.getInstance().getConfigManager();
        this.combatManager = MCWild.getInstance().getCombatManager();
        this.random = new Random();
        this.cooldowns = new HashMap<>();
        this.activeTeleports = new HashSet<>();
        this.pendingRetries = new HashMap<>();
        // The counter tracks the size of activeTeleports: it is raised once when a search starts
        // and lowered only when cleanup actually removes the player.
        this.concurrentTeleports = new AtomicInteger(0);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("This command can only be used by players!");
            return true;
        }

        if (!player.hasPermission("mcwild.wild")) {
            configManager.sendMessage(player, "messages.no-permission");
            return true;
        }

        // A second /wild while a search runs is refused, so one player never holds two slots.
        if (activeTeleports.contains(player.getUniqueId())) {
            player.sendMessage("§cYou already have a teleportation in progress!");
            return true;
        }

        int maxConcurrent = configManager.getConfig().getInt("performance.max-concurrent-teleports", 5);
        // The cap is read on each request; with the default of 5, a sixth simultaneous request is
        // refused.
        if (concurrentTeleports.get() >= maxConcurrent) {
            player.sendMessage("§cServer is busy processing teleports. Please try again in a moment.");
            return true;
        }

        // The cooldown check comes last because it records the timestamp when it passes, so a
        // request refused by an earlier gate does not start the cooldown.
        if (!checkCombatStatus(player)) return true;
        if (!checkCooldown(player)) return true;

        // The slot is reserved before the search starts and released by cleanup on every ending
        // path.
        activeTeleports.add(player.getUniqueId());
        concurrentTeleports.incrementAndGet();

        findAndTeleport(player, 1);
        return true;
    }

    private void findAndTeleport(Player player, int currentAttempt) {
        // A search that was cancelled meanwhile goes no further.
        if (!player.isOnline() || !activeTeleports.contains(player.getUniqueId())) {
            // cleanup decrements the counter only if the player was still in the set, so this does
            // nothing extra after a cancellation already released the slot.
            cleanup(player.getUniqueId());
            return;
        }

        World world = player.getWorld();
        World.Environment environment = world.getEnvironment();
        String dimensionPath = getDimensionConfigPath(environment);
        // Read at each attempt with a default of 10; environments other than the three named ones
        // read it under the legacy path.
        int maxAttempts = configManager.getConfig().getInt(dimensionPath + ".maxAttempts", 10);

        // Progress messages go out only on the first and third attempts, not on every retry.
        if (currentAttempt == 1) {
            configManager.sendMessage(player, "messages.teleporting", "{player}", player.getName());
        } else if (currentAttempt == 3) {
            configManager.sendMessage(player, "messages.searching-location");
        }

        int[] coordinates = generateRandomCoordinates(environment);
        int x = coordinates[0];
        int z = coordinates[1];

        // An arithmetic shift by 4 is floor division by 16, so negatives map correctly: x = 35
        // gives chunk 2, x = -1 gives -1, x = -17 gives -2.
        int chunkX = x >> 4;
        int chunkZ = z >> 4;

        // Timed from before the chunk load, so the recorded search time includes waiting for the
        // chunk.
        long startTime = System.currentTimeMillis();

        // Try to load the chunk asynchronously via reflection
        CompletableFuture<Chunk> future = loadChunkReflectively(world, chunkX, chunkZ);

        // A null future means no async method exists or the last reflective call failed.
        if (future != null) {
            // ASYNC PATH
            future.thenAccept(chunk -> {
                // Chunk is loaded, check the location
                processLocation(player, world, x, z, currentAttempt, maxAttempts, startTime);
            }).exceptionally(e -> {
                // This also catches exceptions thrown inside processLocation on the async path,
                // which end the search without a retry.
                MCWild.getInstance().getLogger().warning("Async error: " + e.getMessage());
                cleanup(player.getUniqueId());
                return null;
            });
        } else {
            // SYNC PATH
            new BukkitRunnable() {
                @Override
                public void run() {
                    try {
                        // Quick Biome Check for Overworld
                        if (!world.isChunkGenerated(chunkX, chunkZ) && environment == World.Environment.NORMAL) {
                            // Sampling the biome at y 64 for an ungenerated overworld chunk avoids
                            // generating terrain that would be rejected anyway; a rejected biome
                            // still uses up one attempt.
                            Biome biome = world.getBiome(x, 64, z);
                            if (isBadBiome(biome)) {
                                if (configManager.isDebugEnabled()) {
                                    MCWild.getInstance().getLogger().info("Skipping ocean biome generation at " + x + "," + z);
                                }
                                handleRetry(player, currentAttempt, maxAttempts, world);
                                return;
                            }
                        }

                        // Load chunk sync
                        world.getChunkAt(chunkX, chunkZ);
                        // The getChunkAt call just before this loads or generates the chunk on the
                        // main thread before the block lookups.
                        processLocation(player, world, x, z, currentAttempt, maxAttempts, startTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                        cleanup(player.getUniqueId());
                    }
                }
            }.runTask(MCWild.getInstance());
        }
    }

    private void processLocation(Player player, World world, int x, int z, int currentAttempt, int maxAttempts, long startTime) {
        // Checked again because the search may have been cancelled, or the player may have left,
        // while the chunk was loading.
        if (!player.isOnline() || !activeTeleports.contains(player.getUniqueId())) {
            cleanup(player.getUniqueId());
            return;
        }

        Location safeLocation = findSafeLocationForDimension(world, x, z);
        long searchTime = System.currentTimeMillis() - startTime;

        if (safeLocation != null) {
            // Success! Teleport immediately on current thread
            recordTeleportPerformance(searchTime);
            // Stats are recorded before teleporting and cleanup afterwards frees the slot; the
            // cooldown timestamp was already set when the request passed.
            player.teleport(safeLocation);
            configManager.sendMessage(player, "messages.teleport-success");
            cleanup(player.getUniqueId());
        } else {
            handleRetry(player, currentAttempt, maxAttempts, world);
        }
    }

    private void handleRetry(Player player, int currentAttempt, int maxAttempts, World world) {
        // Attempt numbers start at 1, so with maxAttempts 10 the tenth failure ends the search
        // after nine retries spaced 20 ticks apart, about 9 seconds at the normal 20 ticks per
        // second.
        if (currentAttempt >= maxAttempts) {
            if (world.getEnvironment() == World.Environment.THE_END &&
                    configManager.getConfig().getBoolean("dimensions.end.fallbackToMainIsland", true)) {
                configManager.sendMessage(player, "messages.end-main-island-fallback");
                // The fallback sends the player to the world's spawn location without any safety
                // scan; the setting defaults to true.
                player.teleport(world.getSpawnLocation());
                configManager.sendMessage(player, "messages.teleport-success");
            } else {
                configManager.sendMessage(player, "messages.teleport-failed-final");
            }
            cleanup(player.getUniqueId());
        } else {
            // The task is stored so cleanup can cancel it; any earlier entry for this player
            // belonged to a retry that has already run.
            pendingRetries.put(player.getUniqueId(), MCWild.getInstance().getServer().getScheduler().runTaskLater(MCWild.getInstance(),
                    () -> findAndTeleport(player, currentAttempt + 1), 20L));
        }
    }

    // --- VERSION COMPATIBILITY LOGIC START ---

    @SuppressWarnings({"unchecked", "JavaReflectionMemberAccess"})
    private CompletableFuture<Chunk> loadChunkReflectively(World world, int x, int z) {
        // The int, int overload is tried first, then the Location overload; if neither exists,
        // async stays off and every search uses the sync path.
        if (!hasCheckedForAsync) {
            try {
                asyncChunkMethod = World.class.getMethod("getChunkAtAsync", int.class, int.class);
                asyncAvailable = true;
            } catch (NoSuchMethodException e) {
                try {
                    asyncChunkMethod = World.class.getMethod("getChunkAtAsync", Location.class);
                    asyncAvailable = true;
                } catch (NoSuchMethodException e2) {
                    asyncAvailable = false;
                }
            }
            hasCheckedForAsync = true;
        }

        if (!asyncAvailable) return null;

        try {
            // Which overload was found decides the arguments. The Location form needs block
            // coordinates, so chunk indices are multiplied by 16: chunk (2, -3) becomes block (32,
            // 0, -48), a corner of that chunk.
            if (asyncChunkMethod.getParameterTypes()[0] == int.class) {
                return (CompletableFuture<Chunk>) asyncChunkMethod.invoke(world, x, z);
            } else {
                return (CompletableFuture<Chunk>) asyncChunkMethod.invoke(world, new Location(world, x * 16, 0, z * 16));
            }
        } catch (Exception e) {
            // Any invocation failure switches async off for all later searches on this executor.
            asyncAvailable = false;
            return null;
        }
    }

    private boolean isBadBiome(Biome biome) {
        String name = biome.name();
        // Matching is by substring of the enum name, so every variant containing one of these
        // parts, such as WARM_OCEAN or FROZEN_RIVER, is rejected.
        return name.contains("OCEAN") || name.contains("RIVER") || name.contains("DEEP");
    }

    // --- VERSION COMPATIBILITY LOGIC END ---

    private void cleanup(UUID playerId) {
        // remove returns true only if the player was present, which keeps each started search from
        // lowering the counter more than once.
        if (activeTeleports.remove(playerId)) {
            concurrentTeleports.decrementAndGet();
        }
        // Cancelling the stored retry stops a queued attempt from starting after the search has
        // been ended.
        BukkitTask retry = pendingRetries.remove(playerId);
        if (retry != null) retry.cancel();
    }

    private void recordTeleportPerformance(long searchTimeMs) {
        totalTeleports++;
        totalSearchTime += searchTimeMs;
        // Logs every 50th success; for example, 50 teleports totalling 6000 ms print an average of
        // 120.0ms.
        if (totalTeleports % 50 == 0) {
            double avgTime = (double) totalSearchTime / totalTeleports;
            MCWild.getInstance().getLogger().info("Stats: " + totalTeleports + " teleports, avg search: " + String.format("%.1f", avgTime) + "ms");
        }
    }

    public void cancelActiveTeleport(Player player) { cleanup(player.getUniqueId()); }
    /**
     * Clearing activeTeleports also makes any async callback still in flight stop at its
     * membership check; the counter is reset to 0 rather than decremented per player.
     */
    public void cancelAllActiveTeleports() { pendingRetries.values().forEach(BukkitTask::cancel); pendingRetries.clear(); activeTeleports.clear(); concurrentTeleports.set(0); }
    public void clearAllCooldowns() { cooldowns.clear(); }
    /**
     * Mode shows ASYNC only after the first probe found the method and no invocation has failed
     * since.
     */
    public String getPerformanceStats() { return "Active: " + concurrentTeleports.get() + " | Mode: " + (asyncAvailable ? "ASYNC" : "SYNC"); }

    // --- SHARED LOGIC ---

    private boolean checkCombatStatus(Player player) {
        if (!combatManager.isCombatTaggingEnabled()) return true;
        if (combatManager.isInCombat(player)) {
            // The bypass permission is only consulted when the player is tagged.
            if (player.hasPermission("mcwild.wild.combat.bypass")) return true;
            long remainingTime = combatManager.getRemainingCombatTime(player);
            configManager.sendMessage(player, "messages.cannot-teleport-in-combat", "{time}", String.valueOf(remainingTime));
            return false;
        }
        return true;
    }

    private boolean checkCooldown(Player player) {
        int cooldownTime = configManager.getConfig().getInt("settings.cooldown-time", 60);
        // A cooldown of 0 or less disables the check entirely.
        if (cooldownTime <= 0 || player.hasPermission("mcwild.wild.bypass")) return true;

        UUID playerId = player.getUniqueId();
        long currentTime = System.currentTimeMillis();

        if (cooldowns.containsKey(playerId)) {
            long lastUsed = cooldowns.get(playerId);
            // Elapsed time is truncated to whole seconds. With a 60 second cooldown, 59,999 ms
            // elapsed gives 59, which is refused with 1 second remaining, while 60,000 ms passes.
            if ((currentTime - lastUsed) / 1000 < cooldownTime) {
                configManager.sendMessage(player, "messages.cooldown-active", "{time}", String.valueOf(cooldownTime - ((currentTime - lastUsed) / 1000)));
                return false;
            }
        }
        // The timestamp is written when the check passes, before the search runs, so a search that
        // fails still starts the cooldown.
        cooldowns.put(playerId, currentTime);
        return true;
    }

    private String getDimensionConfigPath(World.Environment environment) {
        return switch (environment) {
            case NETHER -> "dimensions.nether";
            case THE_END -> "dimensions.end";
            case NORMAL -> "dimensions.overworld";
            // Any other environment reads its keys under legacy, where each lookup falls back to
            // its default.
            default -> "legacy";
        };
    }

    private int[] generateRandomCoordinates(World.Environment environment) {
        String dimensionPath = getDimensionConfigPath(environment);
        // Distances below 100 are raised to 100.
        int maxX = Math.max(100, configManager.getConfig().getInt(dimensionPath + ".maxDistanceX", 25000));
        int maxZ = Math.max(100, configManager.getConfig().getInt(dimensionPath + ".maxDistanceZ", 25000));
        // nextInt(2 * max) - max yields a value from -max to max - 1; with 25000 that is -25000 to
        // 24999.
        return new int[]{random.nextInt(maxX * 2) - maxX, random.nextInt(maxZ * 2) - maxZ};
    }

    private Location findSafeLocationForDimension(World world, int x, int z) {
        return switch (world.getEnvironment()) {
            case NETHER -> findSafeNetherLocation(world, x, z);
            case THE_END -> findSafeEndLocation(world, x, z);
            // Overworld and any other environment use the surface search.
            default -> findSafeSurfaceLocation(world, x, z);
        };
    }

    private Location findSafeSurfaceLocation(World world, int x, int z) {
        int minY = configManager.getConfig().getInt("dimensions.overworld.minSafeY", -60);
        int maxY = configManager.getConfig().getInt("dimensions.overworld.maxSafeY", 320);

        Block highest = world.getHighestBlockAt(x, z);
        // The highest block must lie within the configured Y range and be safe ground; the
        // returned spot is one block above it, centered on the block.
        if (highest.getY() < minY || highest.getY() > maxY) return null;

        return isSafeGroundBlock(highest) ? highest.getLocation().add(0.5, 1, 0.5) : null;
    }

    private Location findSafeNetherLocation(World world, int x, int z) {
        int minY = configManager.getConfig().getInt("dimensions.nether.minSafeY", 1);
        int maxY = configManager.getConfig().getInt("dimensions.nether.maxSafeY", 120);

        // Scans downward from maxY to minY + 1, since the loop stops before minY. A spot needs air
        // at feet and head height and safe ground below, so with the defaults the lowest feet
        // height checked is 2.
        for (int y = maxY; y > minY; y--) {
            if (world.getBlockAt(x, y, z).getType().isAir() &&
                    isSafeNetherGroundBlock(world.getBlockAt(x, y - 1, z)) &&
                    world.getBlockAt(x, y + 1, z).getType().isAir()) {
                return new Location(world, x + 0.5, y, z + 0.5);
            }
        }
        return null;
    }

    private Location findSafeEndLocation(World world, int x, int z) {
        // The End uses a fixed range from 255 down to 2 with no config keys. Here y is the ground
        // block, and the player stands at y + 1 with two air blocks above the ground.
        for (int y = 255; y > 1; y--) {
            if (isSafeEndGroundBlock(world.getBlockAt(x, y, z)) &&
                    world.getBlockAt(x, y + 1, z).getType().isAir() &&
                    world.getBlockAt(x, y + 2, z).getType().isAir()) {
                return new Location(world, x + 0.5, y + 1, z + 0.5);
            }
        }
        return null;
    }

    private boolean isSafeGroundBlock(Block block) {
        Material m = block.getType();
        // The LEAVES substring covers every leaf material; cactus and magma block are excluded
        // even though they are solid.
        return m.isSolid() && !m.name().contains("LEAVES") && m != Material.CACTUS && m != Material.MAGMA_BLOCK && m != Material.LAVA;
    }

    private boolean isSafeNetherGroundBlock(Block block) {
        Material m = block.getType();
        return m.isSolid() && m != Material.LAVA && m != Material.MAGMA_BLOCK && m != Material.FIRE;
    }

    private boolean isSafeEndGroundBlock(Block block) {
        Material m = block.getType();
        // Only these three materials count as End ground, so any other block at the top of the
        // column is rejected.
        return m == Material.END_STONE || m == Material.OBSIDIAN || m == Material.PURPUR_BLOCK;
    }
}
