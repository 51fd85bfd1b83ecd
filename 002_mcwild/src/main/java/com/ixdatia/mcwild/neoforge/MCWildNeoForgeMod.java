/*
 * Connects a NeoForge server's lifecycle and gameplay events to a single server-scoped runtime
 * object. The constructor subscribes every listener on the NeoForge event bus. Server start
 * creates the runtime, and server stop shuts it down and clears it. Tick, damage, death and logout
 * events are forwarded only while a runtime exists. Commands receive a supplier instead of the
 * runtime, so they read whatever the field holds at the moment they run.
 */
package com.ixdatia.mcwild.neoforge;

import com.ixdatia.mcwild.common.MCWildShared;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(MCWildShared.MOD_ID)
public final class MCWildNeoForgeMod {
    private static final Logger LOGGER = LoggerFactory.getLogger(MCWildShared.MOD_ID);
    /**
     * Shared by the event listeners and the command lambdas, and null before server start and
     * after server stop; volatile makes a new or cleared value visible to other threads without
     * locking.
     */
    private static volatile NeoForgeRuntime runtime;

    public MCWildNeoForgeMod() {
        LOGGER.info("Initializing {} NeoForge module", MCWildShared.MOD_NAME);
        // Permission nodes are registered straight from their own handler because they do not
        // depend on the runtime.
        NeoForge.EVENT_BUS.addListener(NeoForgePermissionNodes::register);
        NeoForge.EVENT_BUS.addListener(this::registerCommands);
        NeoForge.EVENT_BUS.addListener(this::onServerStarting);
        NeoForge.EVENT_BUS.addListener(this::onServerStopped);
        NeoForge.EVENT_BUS.addListener(this::onServerTick);
        NeoForge.EVENT_BUS.addListener(this::onLivingDamage);
        NeoForge.EVENT_BUS.addListener(this::onLivingDeath);
        NeoForge.EVENT_BUS.addListener(this::onPlayerLoggedOut);
    }

    private void registerCommands(RegisterCommandsEvent event) {
        // The supplier is evaluated only when a command runs, so a command registered before or
        // between server runs sees the current runtime, or null, which its executor turns into a
        // result of 0.
        NeoForgeCommandRegistrar.register(event.getDispatcher(), () -> runtime);
    }

    private void onServerStarting(ServerStartingEvent event) {
        runtime = new NeoForgeRuntime(event.getServer(), LOGGER);
    }

    private void onServerStopped(ServerStoppedEvent event) {
        // Shutting down and then clearing the field means later tick or entity events are dropped
        // until the next server start builds a new runtime.
        if (runtime != null) {
            runtime.shutdown();
            runtime = null;
        }
    }

    private void onServerTick(ServerTickEvent.Post event) {
        if (runtime != null) {
            runtime.tick();
        }
    }

    private void onLivingDamage(LivingDamageEvent.Post event) {
        if (runtime != null) {
            runtime.onDamage(event.getEntity(), event.getSource());
        }
    }

    private void onLivingDeath(LivingDeathEvent event) {
        if (runtime != null) {
            runtime.onDeath(event.getEntity(), event.getSource());
        }
    }

    private void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout is forwarded only for server-side players, because the runtime API takes a
        // ServerPlayer.
        if (runtime != null && event.getEntity() instanceof ServerPlayer player) {
            runtime.onPlayerLogout(player);
        }
    }
}
