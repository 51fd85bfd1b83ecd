/*
 * Checks CombatTagTracker through its public calls only. tag reports whether a new session began,
 * isTagged and getRemainingMillis read the stored end time, and removeExpired, size and remove
 * manage the entries. JUnit builds a fresh instance per test, so each test starts with an empty
 * tracker and new random ids.
 */
package com.ixdatia.mcwild.common.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * Tags end strictly after their end time; a re-tag in combat is no new session.
 */
class CombatTagTrackerTest {
    private final CombatTagTracker tracker = new CombatTagTracker();
    private final UUID alice = UUID.randomUUID();
    private final UUID bob = UUID.randomUUID();

    @Test
    void aTagIsNewOnlyOutsideCombatAndEndsAtItsEndTime() {
        assertTrue(tracker.tag(alice, 1_000, 500));
        // Re-tagging at 1200, before the 1500 end, returns false but moves the end to 1200 + 500 =
        // 1700, as the next two checks show.
        assertFalse(tracker.tag(alice, 1_200, 500));
        assertTrue(tracker.isTagged(alice, 1_699));
        assertFalse(tracker.isTagged(alice, 1_700));
        // The ended tag still has an entry until it is swept or removed.
        assertTrue(tracker.hasEntry(alice));
        // At 1699 one millisecond is left; far past the end the result stops at 0 rather than
        // going negative.
        assertEquals(List.of(1L, 0L), List.of(tracker.getRemainingMillis(alice, 1_699), tracker.getRemainingMillis(alice, 9_000)));
        // An ended entry counts as out of combat, so tagging at exactly 1700 starts a new session.
        assertTrue(tracker.tag(alice, 1_700, 500));
    }

    @Test
    void removeExpiredDropsAndReportsOnlyEndedTags() {
        tracker.tag(alice, 0, 100);
        tracker.tag(bob, 0, 300);
        Map<UUID, Long> reported = new HashMap<>();
        tracker.removeExpired(100, reported::put);
        assertEquals(Map.of(alice, 100L), reported);
        assertEquals(1, tracker.size());
        // remove is true only while an entry exists, so the second call is false.
        assertTrue(tracker.remove(bob));
        assertFalse(tracker.remove(bob));
    }
}
