/*
 * Tracks combat tags for players in a CombatTagTracker keyed by player ID, with end times taken
 * from wall-clock milliseconds. Damage and death events tag the attacker, the victim or both,
 * depending on whether each side is a player or a mob, and filtered by the blacklisted world names
 * and the tagMobs setting. A logout while tagged can apply a health punishment. Expired tags are
 * dropped lazily when isInCombat is queried and in bulk every 100 server ticks. Settings are
 * fetched from the config manager on every call, so a reload takes effect without rebuilding this
 * object.
 */
package com.ixdatia.mcwild.neoforge;

import com.ixdatia.mcwild.common.config.PluginConfig;
import com.ixdatia.mcwild.common.core.CombatTagTracker;
import com.ixdatia.mcwild.common.messages.MessageKey;
import com.ixdatia.mcwild.common.messages.MessagePlaceholders;
import com.ixdatia.mcwild.common.teleport.CombatStatus;
import com.ixdatia.mcwild.common.teleport.TeleportPlayer;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.slf4j.Logger;

public final class NeoForgeCombatManager implements CombatStatus {
    /**
     * At the standard 20 ticks per second, cleanup runs roughly every 5 seconds; lag stretches
     * that interval.
     */
    private static final long CLEANUP_INTERVAL_TICKS = 100L;

    private final MinecraftServer server;
    private final NeoForgeConfigManager configManager;
    private final NeoForgeMessageService messageService;
    private final Logger logger;
    private final CombatTagTracker combatTags = new CombatTagTracker();
    /**
     * Counts every tick, including ticks while tagging is disabled, so cleanup stays on multiples
     * of 100 after it is enabled again.
     */
    private long tickCounter;

    public NeoForgeCombatManager(MinecraftServer server, NeoForgeConfigManager configManager, NeoForgeMessageService messageService, Logger logger) {
        this.server = server;
        this.configManager = configManager;
        this.messageService = messageService;
        this.logger = logger;
    }

    @Override
    public boolean isEnabled() {
        return configManager.getSettings().combatTag().enabled();
    }

    @Override
    public boolean isInCombat(TeleportPlayer player) {
        return isInCombat(player.uniqueId());
    }

    @Override
    public long remainingSeconds(TeleportPlayer player) {
        return remainingSeconds(player.uniqueId());
    }

    /**
     * Player versus player tags both sides, a mob hitting a player tags the victim, and a player
     * hitting a mob tags the attacker. Damage with no causing entity, or between two non-player
     * entities, fails every branch and tags nobody.
     */
    public void handleDamage(LivingEntity victim, DamageSource source) {
        if (!isEnabled()) {
            return;
        }
        Entity attacker = source.getEntity();
        if (victim instanceof ServerPlayer victimPlayer && attacker instanceof ServerPlayer attackerPlayer) {
            handlePlayerCombat(victimPlayer, attackerPlayer);
        } else if (victim instanceof ServerPlayer victimPlayer && attacker instanceof Mob) {
            handleMobCombat(victimPlayer);
        } else if (victim instanceof Mob && attacker instanceof ServerPlayer attackerPlayer) {
            handleMobCombat(attackerPlayer);
        }
    }

    /**
     * A player kill tags the killer, unless it was a self-kill or the victim's world is
     * blacklisted. The victim's own tag is always cleared, whatever the cause of death. A player
     * killing a mob goes through the same mob-combat rules as damage.
     */
    public void handleDeath(LivingEntity entity, DamageSource source) {
        if (!isEnabled()) {
            return;
        }
        Entity attacker = source.getEntity();
        if (entity instanceof ServerPlayer victimPlayer) {
            if (attacker instanceof ServerPlayer attackerPlayer
                    && !victimPlayer.getUUID().equals(attackerPlayer.getUUID()) && !isWorldBlacklisted(victimPlayer)) {
                tagPlayer(attackerPlayer);
                debug("Combat tagged: " + attackerPlayer.getName().getString() + " killed " + victimPlayer.getName().getString());
            }
            // The victim's tag is removed without an untag message, since the player has just
            // died.
            removeCombatTag(victimPlayer.getUUID(), false);
            return;
        }
        if (entity instanceof Mob && attacker instanceof ServerPlayer attackerPlayer) {
            handleMobCombat(attackerPlayer);
        }
    }

    public void handleLogout(ServerPlayer player) {
        // isInCombat may remove an already-expired tag and return false, so a player whose tag ran
        // out just before logout is never punished.
        if (isEnabled() && isInCombat(player.getUUID())) {
            if (configManager.getSettings().combatTag().punishLogout()) {
                applyLogoutPunishment(player);
            }
            // Removed silently because the player is disconnecting and cannot receive the message.
            removeCombatTag(player.getUUID(), false);
            debug("Combat tag cleared for " + player.getName().getString() + " due to logout");
        }
    }

    public void clearAllCombatTags() {
        // Drops every tag without sending any combat-ended messages.
        combatTags.clear();
    }

    public void tick() {
        tickCounter += 1;
        if (isEnabled() && tickCounter % CLEANUP_INTERVAL_TICKS == 0) {
            cleanupExpiredTags();
        }
    }

    static boolean shouldTagPlayerCombat(UUID victimId,
                                         UUID attackerId,
                                         String worldName,
                                         PluginConfig.CombatTag combatTag) {
        // The world checked is the one passed in, which the caller takes from the victim; equal
        // IDs mean self-damage, which never tags.
        return !victimId.equals(attackerId) && !combatTag.blacklistedWorlds().contains(worldName);
    }

    static boolean shouldTagMobCombat(String worldName, PluginConfig.CombatTag combatTag) {
        // The blacklist is checked even when tagMobs is true, so mob fights in a blacklisted world
        // never tag.
        return combatTag.tagMobs() && !combatTag.blacklistedWorlds().contains(worldName);
    }

    // Returns null when the configured punishment leaves health unchanged.
    static Float logoutHealthAfterPunishment(float currentHealth, PluginConfig.CombatTag combatTag) {
        // Matching is case-insensitive. With "damage", health 10 and logoutDamage 4 give 6, while
        // health 3 and damage 4 give max(1, -1) = 1, so this option never lowers health below 1.
        return switch (combatTag.logoutPunishment().toLowerCase()) {
            case "kill" -> 0.0F;
            case "damage" -> Math.max(1.0F, currentHealth - (float) combatTag.logoutDamage());
            default -> null;
        };
    }

    private void handlePlayerCombat(ServerPlayer victim, ServerPlayer attacker) {
        String worldName = worldName(victim);
        PluginConfig.CombatTag combatTag = configManager.getSettings().combatTag();
        if (!shouldTagPlayerCombat(victim.getUUID(), attacker.getUUID(), worldName, combatTag)) {
            // The debug line is skipped for self-damage, which also fails the check but is not a
            // blacklist case.
            if (!victim.getUUID().equals(attacker.getUUID())) {
                debug("Combat ignored in blacklisted world: " + worldName);
            }
            return;
        }

        tagPlayer(attacker);
        tagPlayer(victim);
        debug("Combat tagged: " + attacker.getName().getString() + " attacked " + victim.getName().getString());
    }

    private void handleMobCombat(ServerPlayer player) {
        String worldName = worldName(player);
        PluginConfig.CombatTag combatTag = configManager.getSettings().combatTag();
        if (!shouldTagMobCombat(worldName, combatTag)) {
            // Logs only when the blacklist caused the skip; a skip because tagMobs is off stays
            // silent.
            if (combatTag.blacklistedWorlds().contains(worldName)) {
                debug("Mob combat ignored in blacklisted world: " + worldName);
            }
            return;
        }

        tagPlayer(player);
    }

    private void tagPlayer(ServerPlayer player) {
        long currentTime = System.currentTimeMillis();
        // The tagged message is sent only when the tracker's tag call returns true, so repeated
        // hits during one tag do not resend it, while the debug line below logs on every call.
        boolean newlyTagged = combatTags.tag(player.getUUID(), currentTime, combatDurationMillis());
        if (newlyTagged && configManager.getSettings().combatTag().notifyOnTag()) {
            messageService.send(player, MessageKey.COMBAT_TAGGED, MessagePlaceholders.of("{duration}", String.valueOf(configManager.getSettings().combatTag().durationSeconds())));
        }
        debug("Player " + player.getName().getString() + " tagged in combat for " + configManager.getSettings().combatTag().durationSeconds() + " seconds");
    }

    private boolean isInCombat(UUID playerId) {
        // When disabled this returns false without touching stored entries, so tags set earlier
        // survive until cleanup or removal.
        if (!isEnabled()) {
            return false;
        }
        if (!combatTags.hasEntry(playerId)) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        // An entry that is present but expired is removed here, which can send the combat-ended
        // message as a side effect of a simple query.
        if (!combatTags.isTagged(playerId, currentTime)) {
            removeCombatTag(playerId, configManager.getSettings().combatTag().notifyOnUntag());
            return false;
        }
        return true;
    }

    private long remainingSeconds(UUID playerId) {
        if (!isInCombat(playerId)) {
            return 0;
        }
        // Integer division rounds down, so 4,999 ms left reports 4 seconds; the max guards against
        // a negative remainder.
        return Math.max(0L, combatTags.getRemainingMillis(playerId, System.currentTimeMillis()) / 1000L);
    }

    private void cleanupExpiredTags() {
        long currentTime = System.currentTimeMillis();
        // The callback runs once for each removed entry; offline players are skipped for the
        // message but still logged.
        combatTags.removeExpired(currentTime, (playerId, combatEndTime) -> {
            if (configManager.getSettings().combatTag().notifyOnUntag()) {
                ServerPlayer player = server.getPlayerList().getPlayer(playerId);
                if (player != null) {
                    messageService.send(player, MessageKey.COMBAT_ENDED, MessagePlaceholders.of());
                }
            }
            debug("Cleaned up expired combat tag for: " + playerId);
        });
    }

    private void removeCombatTag(UUID playerId, boolean notify) {
        boolean removed = combatTags.remove(playerId);
        // Returning early when nothing was stored avoids messages and log lines for players who
        // were never tagged.
        if (!removed) {
            return;
        }
        if (notify && configManager.getSettings().combatTag().notifyOnUntag()) {
            ServerPlayer player = server.getPlayerList().getPlayer(playerId);
            if (player != null) {
                messageService.send(player, MessageKey.COMBAT_ENDED, MessagePlaceholders.of());
            }
        }
        debug("Combat tag removed for player: " + playerId);
    }

    private void applyLogoutPunishment(ServerPlayer player) {
        PluginConfig.CombatTag combatTag = configManager.getSettings().combatTag();
        Float punishedHealth = logoutHealthAfterPunishment(player.getHealth(), combatTag);
        if (punishedHealth == null) {
            debug("Player " + player.getName().getString() + " logged out during combat (no punishment)");
            return;
        }

        player.setHealth(punishedHealth);
        // The kill check repeats the same case-insensitive comparison only to choose the log
        // message; health has already been set above.
        if ("kill".equalsIgnoreCase(combatTag.logoutPunishment())) {
            debug("Player " + player.getName().getString() + " killed for combat logging");
            return;
        }

        debug("Player " + player.getName().getString() + " damaged " + (float) combatTag.logoutDamage() + " HP for combat logging");
    }

    private boolean isWorldBlacklisted(ServerPlayer player) {
        return configManager.getSettings().combatTag().blacklistedWorlds().contains(worldName(player));
    }

    private String worldName(ServerPlayer player) {
        // Blacklist entries must use this dimension identifier form, for example
        // minecraft:the_nether, not a folder name.
        return player.level().dimension().identifier().toString();
    }

    private long combatDurationMillis() {
        // The multiplication is done in long arithmetic, so 15 seconds becomes 15000 ms.
        return configManager.getSettings().combatTag().durationSeconds() * 1000L;
    }

    private void debug(String message) {
        if (configManager.getSettings().debug()) {
            logger.info(message);
        }
    }
}
