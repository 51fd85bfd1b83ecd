package com.ixdatia.mcwild.common.teleport;

import com.ixdatia.mcwild.common.messages.MessageKey;
import com.ixdatia.mcwild.common.permissions.PermissionChecker;

import java.util.Map;
import java.util.UUID;

/**
 * The uniqueId stays stable across name changes, so keep per-player state keyed by it, not by
 * name.
 */
public interface TeleportPlayer extends PermissionChecker {
    /**
     * Returns the player's stable account identifier.
     */
    UUID uniqueId();

    /**
     * Returns the player's current name.
     */
    String name();

    /**
     * Returns whether the player is online.
     */
    boolean isOnline();

    /**
     * Returns the world currently associated with the player.
     */
    TeleportWorld world();

    /**
     * Teleports the player to the target in the given world.
     */
    void teleport(TeleportWorld targetWorld, TeleportTarget target);

    /**
     * Sends a keyed message to the player.
     */
    void sendMessage(MessageKey key, Map<String, String> placeholders);
}
