/*
 * Connects a NeoForge Minecraft server to the platform-neutral WildTeleportEngine. The service
 * builds the engine from a settings method reference, its own tick-driven scheduler, the combat
 * status and a logger wrapper, then forwards player commands to it. Inner adapter classes wrap
 * players and levels and turn engine queries about heights, blocks, biomes, chunks, the world
 * border and spawn into server calls, and they move the player. Delayed work advances only when
 * tick() is called, while runSync hands work to the server's executor. Static helpers hold the
 * small conversions, which need no live server.
 */
package com.ixdatia.mcwild.neoforge;

import com.ixdatia.mcwild.common.config.DimensionKind;
import com.ixdatia.mcwild.common.messages.MessageKey;
import com.ixdatia.mcwild.common.permissions.PermissionNode;
import com.ixdatia.mcwild.common.teleport.ChunkPreparation;
import com.ixdatia.mcwild.common.teleport.CombatStatus;
import com.ixdatia.mcwild.common.teleport.CoordinateRange;
import com.ixdatia.mcwild.common.teleport.CoordinateRangeResolver;
import com.ixdatia.mcwild.common.teleport.PlatformBlock;
import com.ixdatia.mcwild.common.teleport.TeleportLogger;
import com.ixdatia.mcwild.common.teleport.TeleportPlayer;
import com.ixdatia.mcwild.common.teleport.TeleportScheduler;
import com.ixdatia.mcwild.common.teleport.TeleportTarget;
import com.ixdatia.mcwild.common.teleport.TeleportWorld;
import com.ixdatia.mcwild.common.teleport.WildTeleportEngine;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ChunkResult;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;

import org.slf4j.Logger;

public final class NeoForgeTeleportService {
    private final MinecraftServer server;
    private final NeoForgeMessageService messageService;
    /**
     * The engine receives this scheduler, so every runLater delay it requests is counted in calls
     * to tick() on this service.
     */
    private final NeoForgeScheduler scheduler = new NeoForgeScheduler();
    private final WildTeleportEngine engine;

    public NeoForgeTeleportService(
            MinecraftServer server,
            NeoForgeConfigManager configManager,
            NeoForgeMessageService messageService,
            CombatStatus combatStatus,
            Logger logger) {
        this.server = server;
        this.messageService = messageService;
        // Passing getSettings as a method reference lets the engine ask the config manager for
        // settings when it needs them, instead of holding one fixed settings object.
        this.engine = new WildTeleportEngine(configManager::getSettings, this.scheduler, combatStatus, new NeoForgeLogger(logger));
    }

    /**
     * Each call wraps the player in a new adapter. The returned flag is whatever the engine
     * reports for starting the teleport.
     */
    public boolean beginTeleport(ServerPlayer player) {
        return this.engine.beginTeleport(new NeoForgePlayer(player));
    }

    /**
     * Only the UUID is passed, so the engine looks the teleport up by player id.
     */
    public void cancelActiveTeleport(ServerPlayer player) {
        this.engine.cancelActiveTeleport(player.getUUID());
    }

    public void clearAllCooldowns() {
        this.engine.clearAllCooldowns();
    }

    public void cancelAllActiveTeleports() {
        this.engine.cancelAllActiveTeleports();
    }

    /**
     * The owner must call this once per server tick, or tasks queued with runLater never come due.
     */
    public void tick() {
        this.scheduler.tick();
    }

    static boolean isOnline(boolean hasDisconnected) {
        return !hasDisconnected;
    }

    /**
     * Only the path of the dimension identifier is matched, so the namespace is ignored. For
     * example, "minecraft:the_nether" gives NETHER, and any unlisted path such as a modded
     * dimension gives OTHER.
     */
    static DimensionKind dimensionKindForPath(String path) {
        return switch (path) {
            case "overworld" -> DimensionKind.OVERWORLD;
            case "the_nether" -> DimensionKind.NETHER;
            case "the_end" -> DimensionKind.END;
            default -> DimensionKind.OTHER;
        };
    }

    static CoordinateRange clampToWorldBorder(
            double borderCenterX,
            double borderCenterZ,
            double borderSize,
            int configuredMaxX,
            int configuredMaxZ) {
        return CoordinateRangeResolver.clampToBorder(
                borderCenterX,
                borderCenterZ,
                borderSize,
                configuredMaxX,
                configuredMaxZ);
    }

    /**
     * getMaxY is the highest usable Y and is inclusive, while the engine's maxHeight is exclusive.
     * For example, maxY 319 becomes 320.
     */
    static int exclusiveMaxHeight(int maxY) {
        return maxY + 1;
    }

    // The heightmap reports the first free Y above the topmost block.
    static int highestBlockYFromHeightmap(int topY) {
        // For example, a heightmap value of 64 yields 63, the Y of the block itself.
        return topY - 1;
    }

    /**
     * A failed ChunkResult turns into an exceptionally completed future whose message names the
     * chunk coordinates. Because the exception is thrown inside thenAccept, callers see it wrapped
     * in a CompletionException.
     */
    static CompletableFuture<Void> chunkPreparationFuture(
            CompletableFuture<? extends ChunkResult<?>> future,
            int chunkX,
            int chunkZ) {
        return future.thenAccept(result -> {
            if (!result.isSuccess()) {
                throw new IllegalStateException("Failed to prepare chunk [" + chunkX + "," + chunkZ + "]: " + result.getError());
            }
        });
    }

    /**
     * The class is inner rather than static so that sendMessage can reach the service's
     * messageService.
     */
    private final class NeoForgePlayer implements TeleportPlayer {
        private final ServerPlayer delegate;

        private NeoForgePlayer(ServerPlayer delegate) {
            this.delegate = delegate;
        }

        @Override
        public UUID uniqueId() {
            return this.delegate.getUUID();
        }

        @Override
        public String name() {
            return this.delegate.getName().getString();
        }

        @Override
        public boolean isOnline() {
            return NeoForgeTeleportService.isOnline(this.delegate.hasDisconnected());
        }

        @Override
        public boolean hasPermission(PermissionNode permission) {
            return NeoForgePermissionPolicy.hasPermission(this.delegate, permission);
        }

        @Override
        public TeleportWorld world() {
            // Each call builds a new wrapper around the player's current level.
            return new NeoForgeWorld(this.delegate.level());
        }

        @Override
        public void teleport(TeleportWorld world, TeleportTarget target) {
            // The cast requires the world to be a NeoForgeWorld made by this service. Any other
            // TeleportWorld causes a ClassCastException.
            ServerLevel level = ((NeoForgeWorld) world).delegate;
            // An empty relative-movement set makes x, y and z absolute coordinates, and the
            // player's current yaw and pitch are passed back unchanged.
            this.delegate.teleportTo(level, target.x(), target.y(), target.z(), Set.of(), this.delegate.getYRot(), this.delegate.getXRot(), true);
        }

        @Override
        public void sendMessage(MessageKey messageKey, Map<String, String> placeholders) {
            NeoForgeTeleportService.this.messageService.send(this.delegate, messageKey, placeholders);
        }
    }

    private final class NeoForgeWorld implements TeleportWorld {
        private final ServerLevel delegate;

        private NeoForgeWorld(ServerLevel delegate) {
            this.delegate = delegate;
        }

        @Override
        public String name() {
            // This gives the full namespaced identifier, unlike dimensionKind, which uses only the
            // path.
            return this.delegate.dimension().identifier().toString();
        }

        @Override
        public DimensionKind dimensionKind() {
            return NeoForgeTeleportService.dimensionKindForPath(this.delegate.dimension().identifier().getPath());
        }

        @Override
        public int minHeight() {
            return this.delegate.getMinY();
        }

        @Override
        public int maxHeight() {
            return NeoForgeTeleportService.exclusiveMaxHeight(this.delegate.getMaxY());
        }

        @Override
        public CoordinateRange coordinateRange(int configuredMaxX, int configuredMaxZ) {
            return NeoForgeTeleportService.clampToWorldBorder(
                    this.delegate.getWorldBorder().getCenterX(),
                    this.delegate.getWorldBorder().getCenterZ(),
                    this.delegate.getWorldBorder().getSize(),
                    configuredMaxX,
                    configuredMaxZ);
        }

        @Override
        public int highestBlockYAt(int x, int z) {
            // MOTION_BLOCKING_NO_LEAVES skips leaves, so on a tree column this reports the ground
            // or trunk top rather than the canopy.
            return NeoForgeTeleportService.highestBlockYFromHeightmap(this.delegate.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z));
        }

        @Override
        public PlatformBlock blockAt(int x, int y, int z) {
            BlockPos blockPos = new BlockPos(x, y, z);
            BlockState blockState = this.delegate.getBlockState(blockPos);
            String blockKey = BuiltInRegistries.BLOCK.getKey(blockState.getBlock()).toString();
            // The air flag tests for the AirBlock class, not a single block. The third flag is
            // true only when the block's collision shape fills the whole cube.
            return new PlatformBlock(blockKey, blockState.getBlock() instanceof AirBlock, blockState.isCollisionShapeFullBlock(this.delegate, blockPos));
        }

        @Override
        public String biomeKeyAt(int x, int y, int z) {
            // If the biome holder has no registry key, "minecraft:plains" is returned, so callers
            // never get null.
            return this.delegate.getBiomeManager().getBiome(new BlockPos(x, y, z))
                    .unwrapKey()
                    .map(key -> key.identifier().toString())
                    .orElse("minecraft:plains");
        }

        @Override
        public boolean isChunkGenerated(int chunkX, int chunkZ) {
            // With load set to false, getChunk returns null when a FULL chunk is not already
            // available. This check therefore never triggers generation.
            return this.delegate.getChunk(chunkX, chunkZ, ChunkStatus.FULL, false) != null;
        }

        @Override
        public ChunkPreparation prepareChunk(int chunkX, int chunkZ, boolean asyncPreferred) {
            if (!asyncPreferred) {
                // The synchronous path loads or generates the chunk to FULL before returning, so
                // the completed preparation is already accurate.
                this.delegate.getChunk(chunkX, chunkZ, ChunkStatus.FULL, true);
                return ChunkPreparation.completed();
            }
            // The asynchronous path returns at once. The engine must wait on the future, which
            // fails if the chunk result is unsuccessful.
            return ChunkPreparation.noCleanup(NeoForgeTeleportService.chunkPreparationFuture(
                    this.delegate.getChunkSource().getChunkFuture(chunkX, chunkZ, ChunkStatus.FULL, true),
                    chunkX,
                    chunkZ));
        }

        @Override
        public int spawnX() {
            // Spawn coordinates come from the level's respawn data, not from the player's own
            // respawn point.
            return this.delegate.getRespawnData().pos().getX();
        }

        @Override
        public int spawnZ() {
            return this.delegate.getRespawnData().pos().getZ();
        }
    }

    private final class NeoForgeScheduler implements TeleportScheduler {
        /**
         * A concurrent queue lets runLater add tasks from any thread while tick() iterates and
         * removes entries.
         */
        private final ConcurrentLinkedQueue<ScheduledTask> scheduledTasks = new ConcurrentLinkedQueue<>();
        private final AtomicLong currentTick = new AtomicLong(0);

        @Override
        public void runSync(Runnable runnable) {
            NeoForgeTeleportService.this.server.execute(runnable);
        }

        @Override
        public void runLater(Runnable runnable, long delayTicks) {
            // Negative delays are clamped to zero. For example, at tick 10 a delay of 20 targets
            // tick 30, and a delay of 0 targets 10, which runs on the next tick() call because the
            // counter becomes 11 first.
            this.scheduledTasks.add(new ScheduledTask(this.currentTick.get() + Math.max(0, delayTicks), runnable));
        }

        private void tick() {
            // The counter is incremented before any task is checked, so a task queued during tick
            // t with a target of t or less can still run in that same pass if the iterator reaches
            // it.
            long tick = this.currentTick.incrementAndGet();
            // Tasks are queued in insertion order, not by target tick, so every entry is checked.
            Iterator<ScheduledTask> iterator = this.scheduledTasks.iterator();
            while (iterator.hasNext()) {
                ScheduledTask task = iterator.next();
                if (task.targetTick() <= tick) {
                    // The task is removed before it runs, so it never runs twice. If it throws,
                    // the exception leaves tick() and the remaining due tasks wait for the next
                    // call.
                    iterator.remove();
                    task.runnable().run();
                }
            }
        }
    }

    private record ScheduledTask(long targetTick, Runnable runnable) {
    }

    /**
     * The engine's warning level maps to SLF4J's warn, and info maps directly to info.
     */
    private record NeoForgeLogger(Logger logger) implements TeleportLogger {
        @Override
        public void info(String message) {
            this.logger.info(message);
        }

        @Override
        public void warning(String message) {
            this.logger.warn(message);
        }
    }
}
