/*
 * Creates the NeoForge-side services for one server and routes commands and game events to them.
 * The constructor builds them in dependency order: first the config manager, then the message
 * service that reads it, then the combat manager, and last the teleport service, which also uses
 * the combat manager. Command handlers return Brigadier result codes, 1 for success and 0 for
 * failure, and report the outcome with a keyed message. Ticks advance combat state before
 * teleports, and logout and shutdown clean up both services.
 */
package com.ixdatia.mcwild.neoforge;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.ixdatia.mcwild.common.commands.MCWildCommands;
import com.ixdatia.mcwild.common.messages.MessageKey;
import com.ixdatia.mcwild.common.messages.MessagePlaceholders;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;

public final class NeoForgeRuntime {

    private final Logger logger;
    private final NeoForgeConfigManager configManager;
    private final NeoForgeMessageService messageService;
    private final NeoForgeCombatManager combatManager;
    private final NeoForgeTeleportService teleportService;

    public NeoForgeRuntime(MinecraftServer server, Logger logger) {
        this.logger = logger;
        this.configManager = new NeoForgeConfigManager(logger);
        this.messageService = new NeoForgeMessageService(configManager);
        this.combatManager = new NeoForgeCombatManager(server, configManager, messageService, logger);
        this.teleportService = new NeoForgeTeleportService(server, configManager, messageService, combatManager, logger);
    }

    public int executeWild(CommandSourceStack source) {
        try {
            // Sources that are not players make this throw, and the catch replies with NO_CONSOLE
            // instead of failing the command.
            ServerPlayer player = source.getPlayerOrException();
            return teleportService.beginTeleport(player) ? 1 : 0;
        } catch (CommandSyntaxException exception) {
            messageService.send(source, MessageKey.NO_CONSOLE, MessagePlaceholders.of());
            return 0;
        }
    }

    public int reload(CommandSourceStack source) {
        // Permission is checked before any config work, so a denied source changes nothing.
        if (!NeoForgePermissionPolicy.hasPermission(source, MCWildCommands.RELOAD.permission())) {
            messageService.send(source, MessageKey.NO_PERMISSION, MessagePlaceholders.of());
            return 0;
        }

        try {
            // Pending teleports are cancelled and cooldowns cleared only after the reload
            // succeeds, so none of them carry over across it. If reload throws, neither step runs.
            configManager.reload();
            teleportService.cancelAllActiveTeleports();
            teleportService.clearAllCooldowns();
            messageService.send(source, MessageKey.CONFIG_RELOADED, MessagePlaceholders.of());
            return 1;
        } catch (Exception exception) {
            logger.error(
                    "Failed to reload MCWild NeoForge config/messages; check config.yml and messages.yml for YAML syntax errors or invalid root objects.",
                    exception
            );
            messageService.send(source, MessageKey.RELOAD_FAILED, MessagePlaceholders.of());
            return 0;
        }
    }

    public void tick() {
        combatManager.tick();
        teleportService.tick();
    }

    public void onDamage(LivingEntity victim, DamageSource source) {
        combatManager.handleDamage(victim, source);
    }

    public void onDeath(LivingEntity entity, DamageSource source) {
        combatManager.handleDeath(entity, source);
    }

    /**
     * Clears the player's combat state and cancels any teleport they have in progress.
     */
    public void onPlayerLogout(ServerPlayer player) {
        combatManager.handleLogout(player);
        teleportService.cancelActiveTeleport(player);
    }

    /**
     * Cancels every pending teleport and drops all combat tags.
     */
    public void shutdown() {
        teleportService.cancelAllActiveTeleports();
        combatManager.clearAllCombatTags();
    }
}
