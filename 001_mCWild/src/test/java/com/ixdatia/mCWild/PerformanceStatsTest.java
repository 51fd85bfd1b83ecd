/*
 * Checks getPerformanceStats while a search runs and the log line written after fifty teleports,
 * with one op calling /wild fifty times. Each search is run to its end before the next begins.
 */
package com.ixdatia.mCWild;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The stats a monitoring caller reads, and the log line every 50 teleports.
 */
class PerformanceStatsTest {

    @TempDir
    Path dir;

    @Test
    void statsCountRunningSearchesAndLogEveryFiftyTeleports() throws Exception {
        Harness h = new Harness(dir);
        Player alice = h.join("alice");
        alice.setOp(true);
        for (int i = 1; i <= 50; i++) {
            h.run(alice, "wild");
            if (i == 1) {
                assertEquals("Active: 1 | Mode: SYNC", h.mcwild().getPerformanceStats());
            }
            h.finishSearches();
            // After each search the stats line must be absent before the fiftieth teleport and
            // present from then on.
            assertEquals(i == 50, h.log.stream().anyMatch(l -> l.startsWith("Stats: 50 teleports, avg search: ")));
        }
        assertEquals(50, Harness.count(alice, "Successfully teleported"));
        assertTrue(h.log.stream().noneMatch(l -> l.startsWith("Stats: ") && !l.startsWith("Stats: 50 ")));
    }
}
