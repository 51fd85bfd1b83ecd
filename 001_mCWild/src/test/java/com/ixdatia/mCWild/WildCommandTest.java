/*
 * Tests /wild through Harness: each refusal, the cooldown and combat checks with their bypass
 * permissions, the search that retries and then gives up, and the ground it lands on in the
 * overworld, the Nether and the End. Landing spots are checked by reading blocks around the
 * player's final location. Tests that need repeatable tries seed the random source through
 * Harness.
 */
package com.ixdatia.mCWild;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * /wild, its refusals and the safe spot it finds in each dimension.
 */
class WildCommandTest {

    @TempDir
    Path dir;

    @Test
    void wildLandsOnSurfaceWithinRangeWithPrefixedColouredMessages() throws Exception {
        // A 100-block range makes the bounds check below tight.
        Harness h = new Harness(dir, "dimensions.overworld.maxDistanceX", 100, "dimensions.overworld.maxDistanceZ", 100);
        Player alice = h.join("alice");
        h.run(alice, "wild");
        h.finishSearches();

        // The raw first message is the default prefix "&5[&dMCWild&5] &r" after translation to
        // section codes, followed by the message's own colour code.
        assertEquals("\u00A75[\u00A7dMCWild\u00A75] \u00A7r\u00A7cTeleporting...", alice.getMessages().get(0));
        assertEquals("[MCWild] Successfully teleported to the wild!", Harness.plain(alice).get(Harness.plain(alice).size() - 1));
        Location at = alice.getLocation();
        // Coordinates are block centres, so block 100 gives 100.5.
        assertTrue(Math.abs(at.getX()) <= 100.5 && Math.abs(at.getZ()) <= 100.5, "within maxDistance");
        // add changes the Location in place, so this reads the block under her feet.
        assertEquals(Material.GRASS_BLOCK, at.add(0, -1, 0).getBlock().getType());
    }

    @Test
    void consoleNoPermissionActiveSearchAndBusyServerAreRefused() throws Exception {
        String yml = new String(getClass().getResourceAsStream("/plugin.yml").readAllBytes(), StandardCharsets.UTF_8);
        // Only ops may use /wild here, so a plain player lacks mcwild.wild.
        byte[] opOnly = yml.replaceFirst("default: true", "default: op").getBytes(StandardCharsets.UTF_8);
        // Only one search may run at a time on the whole server.
        Harness h = new Harness(dir, new ByteArrayInputStream(opOnly), "performance.max-concurrent-teleports", 1);
        h.run(h.console(), "wild");
        assertEquals(List.of("This command can only be used by players!"), Harness.plain(h.console()));

        Player alice = h.join("alice");
        h.run(alice, "wild");
        assertEquals(List.of("[MCWild] You don't have permission to use this command!"), Harness.plain(alice));

        alice.addPermission("mcwild.wild");
        h.run(alice, "wild");
        // The first search is still running, so the second call is refused.
        h.run(alice, "wild");
        assertEquals(1, Harness.count(alice, "You already have a teleportation in progress!"));
        Player bob = h.join("bob");
        bob.addPermission("mcwild.wild");
        h.run(bob, "wild");
        // alice's search fills the one slot, so bob, who has the permission, is refused with
        // unprefixed text.
        assertEquals(List.of("Server is busy processing teleports. Please try again in a moment."), Harness.plain(bob));
    }

    @Test
    void cooldownAndCombatRefuseUnlessBypassedAndCooldownRunsOut() throws Exception {
        Harness h = new Harness(dir);
        Player alice = h.join("alice");
        h.run(alice, "wild");
        h.finishSearches();
        h.run(alice, "wild");
        // 60 seconds is the default cooldown.
        assertTrue(Harness.plain(alice).contains("[MCWild] You must wait 60 seconds before using /wild again!"));
        alice.addPermission("mcwild.wild.bypass");
        h.run(alice, "wild");
        h.finishSearches();
        assertEquals(2, Harness.count(alice, "Teleporting..."));

        Player bob = h.join("bob");
        // bob is the target, so he is tagged.
        bob.damage(1, alice);
        h.run(bob, "wild");
        // The remaining time may show as 15 or 14 depending on how long has passed since the hit.
        assertTrue(Harness.plain(bob).stream().anyMatch(m -> m.matches(".*in combat\\. 1[45] seconds remaining\\.")));
        bob.addPermission("mcwild.wild.combat.bypass");
        h.run(bob, "wild");
        assertEquals(1, Harness.count(bob, "Teleporting..."));

        // A separate folder, with a one-second cooldown that can be waited out.
        Harness shortCooldown = new Harness(dir.resolve("short"), "settings.cooldown-time", 1);
        Player carol = shortCooldown.join("carol");
        shortCooldown.run(carol, "wild");
        shortCooldown.finishSearches();
        Thread.sleep(1000);
        shortCooldown.run(carol, "wild");
        assertEquals(2, Harness.count(carol, "Teleporting..."));
    }

    @Test
    void searchSaysSearchingOnTheThirdTryAndGivesUpAfterTheLast() throws Exception {
        // With minSafeY at 200 no try succeeds here, so the search uses all three tries and then
        // gives up.
        Harness h = new Harness(dir, "dimensions.overworld.minSafeY", 200, "dimensions.overworld.maxAttempts", 3);
        Player alice = h.join("alice");
        Location start = alice.getLocation();
        h.run(alice, "wild");
        // 30 ticks take the search through its second try without reaching the third.
        h.tick(30);
        assertEquals(List.of("[MCWild] Teleporting..."), Harness.plain(alice), "the second try is silent");
        h.finishSearches();

        assertEquals(List.of("[MCWild] Teleporting...", "[MCWild] Searching for a safe location...",
                "[MCWild] Couldn't find any safe locations in this area! Please try again later."), Harness.plain(alice));
        // A search that gives up leaves the player where they were.
        assertEquals(start.getX(), alice.getLocation().getX());
        assertEquals("Active: 0 | Mode: SYNC", h.mcwild().getPerformanceStats());
    }

    @Test
    void netherAndEndLandOnSafeGround() throws Exception {
        Harness h = new Harness(dir, "dimensions.end.maxDistanceX", 100, "dimensions.end.maxDistanceZ", 100);
        Player alice = h.join("alice");
        Player bob = h.join("bob");
        alice.teleport(h.server.getWorld("world_nether").getSpawnLocation());
        bob.teleport(h.server.getWorld("world_the_end").getSpawnLocation());
        h.run(alice, "wild");
        h.run(bob, "wild");
        h.finishSearches();

        assertEquals(1, Harness.count(alice, "Successfully teleported"));
        double y = alice.getLocation().getY();
        // The bounds come from the assertion text: above y 31 and no higher than 120.
        assertTrue(y > 31 && y <= 120, "above the lava sea, at most maxSafeY");
        assertEquals(Material.AIR, alice.getLocation().getBlock().getType());
        assertEquals(Material.AIR, alice.getLocation().add(0, 1, 0).getBlock().getType());
        assertEquals(Material.NETHERRACK, alice.getLocation().add(0, -1, 0).getBlock().getType());

        Location end = bob.getLocation();
        assertEquals(1, Harness.count(bob, "Successfully teleported"));
        // end moves each time add is called: first to the block below, which must be end stone or
        // obsidian.
        assertTrue(List.of(Material.END_STONE, Material.OBSIDIAN).contains(end.add(0, -1, 0).getBlock().getType()));
        // Back at the feet, which must be air; the identical next line then moves up one more, to
        // the head.
        assertEquals(Material.AIR, end.add(0, 1, 0).getBlock().getType());
        assertEquals(Material.AIR, end.add(0, 1, 0).getBlock().getType());
    }

    @Test
    void endFallsBackToItsSpawnOnlyWhenConfigured() throws Exception {
        Harness h = new Harness(dir, "dimensions.end.maxAttempts", 2);
        // A fixed seed makes both tries land in the void, which most of the End is.
        h.seedSearches(1);
        Player alice = h.join("alice");
        alice.setOp(true);
        World end = h.server.getWorld("world_the_end");
        // Moving 40 blocks out makes a fallback to spawn show up as a change in x.
        alice.teleport(end.getSpawnLocation().add(40, 0, 0));
        h.run(alice, "wild");
        h.finishSearches();
        assertTrue(Harness.plain(alice).contains("[MCWild] No outer islands found, teleporting to main End island..."));
        // The spawn's centre, at x 0.5, shows the fallback was used.
        assertEquals(0.5, alice.getLocation().getX());
        assertEquals(end.getSpawnLocation().getY(), alice.getLocation().getY());

        h.setConfig("dimensions.end.fallbackToMainIsland", false);
        h.run(h.console(), "mcwildreload");
        // The first search used up draws, so the seed is set again to repeat the same void tries.
        h.seedSearches(1);
        alice.teleport(end.getSpawnLocation().add(40, 0, 0));
        h.run(alice, "wild");
        h.finishSearches();
        assertEquals(1, Harness.count(alice, "Couldn't find any safe locations"));
        // The spawn's 0.5 plus the 40-block move gives 40.5, so with fallback off she stays put.
        assertEquals(40.5, alice.getLocation().getX());
    }
}
