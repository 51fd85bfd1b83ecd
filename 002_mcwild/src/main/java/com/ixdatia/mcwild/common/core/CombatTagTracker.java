package com.ixdatia.mcwild.common.core;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

/**
 * Stores each player's combat end time. Expired entries stay until remove or removeExpired drops
 * them, so hasEntry can be true while isTagged is false.
 */
public final class CombatTagTracker {
    private final ConcurrentHashMap<UUID, Long> combatTags = new ConcurrentHashMap<>();

    /**
     * Checks whether a player has an active combat tag.
     */
    public boolean isTagged(UUID playerId, long currentTime) {
        Long combatEndTime = this.combatTags.get(playerId);
        // Strictly greater, so a tag ending exactly at currentTime already counts as expired.
        return combatEndTime != null && combatEndTime > currentTime;
    }

    /**
     * Returns whether a tag entry exists even if it has already expired.
     */
    public boolean hasEntry(UUID playerId) {
        return this.combatTags.containsKey(playerId);
    }

    /**
     * Tags a player and returns true only when this added a new combat session.
     */
    public boolean tag(UUID playerId, long currentTime, long durationMillis) {
        Long previousEndTime = this.combatTags.get(playerId);
        // Returns true when there was no entry or only an expired one, so re-tagging during combat
        // extends the tag without starting a new session.
        boolean wasInCombat = previousEndTime != null && previousEndTime > currentTime;
        // Always overwrites, even with an earlier end time.
        this.combatTags.put(playerId, currentTime + durationMillis);
        return !wasInCombat;
    }

    /**
     * Calculates the remaining combat duration in milliseconds, never negative.
     */
    public long getRemainingMillis(UUID playerId, long currentTime) {
        Long combatEndTime = this.combatTags.get(playerId);
        if (combatEndTime == null) {
            return 0L;
        }
        return Math.max(0L, combatEndTime - currentTime);
    }

    /**
     * Removes a combat tag from a player.
     */
    public boolean remove(UUID playerId) {
        return this.combatTags.remove(playerId) != null;
    }

    /**
     * Clears all combat tags.
     */
    public void clear() {
        this.combatTags.clear();
    }

    /**
     * Returns the current number of combat tags.
     */
    public int size() {
        return this.combatTags.size();
    }

    /**
     * Removes every expired tag and notifies the consumer for each removed entry.
     */
    public void removeExpired(long currentTime, BiConsumer<UUID, Long> expiredConsumer) {
        this.combatTags.forEach((playerId, combatEndTime) -> {
            // Uses the same boundary as isTagged, so an end time equal to currentTime is removed.
            if (combatEndTime > currentTime) {
                return;
            }
            // Removes only if the value is unchanged, so a tag refreshed concurrently survives and
            // is not reported as expired.
            if (this.combatTags.remove(playerId, combatEndTime)) {
                expiredConsumer.accept(playerId, combatEndTime);
            }
        });
    }
}
