/*
 * Tests /mcwildreload: rereading config.yml, which cancels running searches and clears combat tags
 * and cooldowns, the permission check, the console's reply, and a failed reload.
 */
package com.ixdatia.mCWild;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * /mcwildreload.
 */
class ReloadCommandTest {

    @TempDir
    Path dir;

    @Test
    void reloadRereadsFilesAndClearsSearchesTagsAndCooldowns() throws Exception {
        Harness h = new Harness(dir);
        Player alice = h.join("alice");
        Player bob = h.join("bob");
        Player admin = h.join("admin");
        admin.setOp(true);
        // alice gets a cooldown here, then a combat tag from bob's hit, and admin has a search
        // still running when the reload happens.
        h.run(alice, "wild");
        h.finishSearches();
        alice.damage(1, bob);
        h.run(admin, "wild");

        // Only the file changes; the new prefix can appear only after the reload reads it.
        h.setConfig("prefix", "&7[W] ");
        h.run(admin, "mcwildreload");
        assertTrue(Harness.plain(admin).contains("[W] Configuration files have been reloaded!"));
        assertEquals("Active: 0 | Mode: SYNC", h.mcwild().getPerformanceStats());
        h.run(alice, "wild");
        h.run(bob, "wild");
        // alice was both on cooldown and tagged, and bob was tagged, so both getting
        // Teleporting... with the new prefix shows both were cleared.
        assertEquals("[W] Teleporting...", Harness.plain(alice).get(Harness.plain(alice).size() - 1));
        assertEquals("[W] Teleporting...", Harness.plain(bob).get(Harness.plain(bob).size() - 1));
    }

    @Test
    void reloadStopsTheSearchesItCancels() throws Exception {
        Harness h = new Harness(dir, "dimensions.end.maxAttempts", 2);
        // A fixed seed makes the first try land in the void, so a retry is waiting at the reload.
        h.seedSearches(1);
        Player alice = h.join("alice");
        alice.setOp(true);
        alice.teleport(h.server.getWorld("world_the_end").getSpawnLocation().add(40, 0, 0));
        h.run(alice, "wild");
        // One tick lets the first try run and fail, leaving a retry waiting.
        h.tick(1);
        h.run(alice, "mcwildreload");
        h.run(alice, "wild");
        h.tick(60);
        // One success from two searches means the retry cancelled by the reload never teleported
        // her.
        assertEquals(1, Harness.count(alice, "Successfully teleported"));
        assertEquals(2, Harness.count(alice, "Teleporting..."));
    }

    @Test
    void playerWithoutPermissionIsRefusedAndConsoleGetsItsOwnText() throws Exception {
        Harness h = new Harness(dir);
        Player alice = h.join("alice");
        h.run(alice, "mcwildreload");
        assertEquals(List.of("[MCWild] You don't have permission to use this command!"), Harness.plain(alice));
        h.run(h.console(), "mcwildreload");
        // The console gets raw text with its own colour code and no prefix.
        assertEquals(List.of("\u00A7aConfiguration files have been reloaded!"), h.console().getMessages());
    }

    @Test
    void brokenFileFailsTheReloadAndKeepsEveryOldSetting() throws Exception {
        Harness h = new Harness(dir);
        Player admin = h.join("admin");
        admin.setOp(true);
        h.setConfig("prefix", "&7[W] ");
        // config.yml stays valid but messages.yml is not; ConfigManager parses both before
        // assigning either, so the new prefix must not take effect.
        Files.writeString(h.file("messages.yml").toPath(), "messages: [");
        h.run(admin, "mcwildreload");
        h.run(h.console(), "mcwildreload");

        // The old [MCWild] prefix shows the failed reload kept every earlier setting.
        assertEquals(List.of("[MCWild] Failed to reload configuration! Please check the console for errors."), Harness.plain(admin));
        assertEquals(List.of("Failed to reload configuration! Check console for errors."), Harness.plain(h.console()));
        assertTrue(h.log.stream().anyMatch(l -> l.startsWith("Failed to reload plugin: Cannot load messages.yml")));
    }
}
