/*
 * Lists each player-facing message with its config path and default text, and MessageBundle
 * returns that default whenever no configured template exists for the key.
 */
package com.ixdatia.mcwild.common.messages;

/**
 * Each constant pairs a dotted path under "messages." with fallback text written using &-prefixed
 * formatting codes.
 */
public enum MessageKey {
    NO_PERMISSION("messages.no-permission", "&cYou don't have permission to use this command!"),
    NO_CONSOLE("messages.no-console", "&cThis command can only be used by players!"),
    CONFIG_RELOADED("messages.config-reloaded", "&aConfiguration files have been reloaded!"),
    RELOAD_FAILED("messages.reload-failed", "&cFailed to reload configuration! Please check the console for errors."),
    /**
     * Braces mark placeholder names, so {duration} matches a key a caller can build with
     * MessagePlaceholders.of("duration", value).
     */
    COMBAT_TAGGED("messages.combat-tagged", "&cYou are now in combat for &e{duration}&c seconds."),
    COMBAT_ENDED("messages.combat-ended", "&aYou are no longer in combat."),
    /**
     * Uses {time} for the seconds still remaining, unlike COMBAT_TAGGED, which reports the full
     * tag length in {duration}.
     */
    CANNOT_TELEPORT_IN_COMBAT("messages.cannot-teleport-in-combat", "&cYou cannot use /wild while in combat. &e{time}&c seconds remaining."),
    COOLDOWN_ACTIVE("messages.cooldown-active", "&cYou must wait &e{time}&c seconds before using /wild again!"),
    TELEPORT_ALREADY_ACTIVE("messages.teleport-already-active", "&cYou already have a teleportation in progress!"),
    SERVER_BUSY("messages.server-busy", "&cServer is busy processing teleports. Please try again in a moment."),
    TELEPORTING("messages.teleporting", "&cTeleporting..."),
    SEARCHING_LOCATION("messages.searching-location", "&eSearching for a safe location..."),
    TELEPORT_SUCCESS("messages.teleport-success", "&aSuccessfully teleported to the wild!"),
    TELEPORT_FAILED_FINAL("messages.teleport-failed-final", "&cCouldn't find any safe locations in this area! Please try again later."),
    WORLD_BLACKLISTED("messages.world-blacklisted", "&cWild teleportation is disabled in this world!"),
    DIMENSION_DISABLED("messages.dimension-disabled", "&cWild teleportation is disabled in this dimension!"),
    END_MAIN_ISLAND_FALLBACK("messages.end-main-island-fallback", "&eNo outer islands found, teleporting to main End island...");

    /**
     * Config path used to look up an override for this message.
     */
    private final String path;
    /**
     * Default template used when no override is configured.
     */
    private final String fallback;

    MessageKey(String path, String fallback) {
        this.path = path;
        this.fallback = fallback;
    }

    /**
     * Returns the config path.
     */
    public String path() {
        return path;
    }

    /**
     * Returns the built-in fallback message.
     */
    public String fallback() {
        return fallback;
    }
}
