package com.ixdatia.mcwild.common.teleport;

/**
 * Reports remaining time in whole seconds, unlike CombatTagTracker's milliseconds.
 */
public interface CombatStatus {
    /**
     * Returns whether combat checks are enabled.
     */
    boolean isEnabled();

    /**
     * Returns whether the player is currently in combat.
     */
    boolean isInCombat(TeleportPlayer player);

    /**
     * Returns the remaining combat seconds for the player.
     */
    long remainingSeconds(TeleportPlayer player);
}
