/*
 * Covers combat tagging end to end through Harness, which loads MCWild into a fresh temporary data
 * folder, joins players, applies damage, dispatches commands and ticks the server. Each test
 * observes tagging only through what players are sent: it counts the tag line, checks /wild
 * refusals, and reads health and location. Unless a test sets other values, the bundled config
 * applies, and with it a 15-second tag.
 */
package com.ixdatia.mCWild;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Combat tags from PvP, their end on expiry and death, and logging out.
 */
class CombatTest {

    /**
     * A prefix of the tag line that stops before the duration, so counting it counts tags whatever
     * duration is configured.
     */
    private static final String TAGGED = "You are now in combat for";

    /**
     * JUnit gives each test a new empty directory, so each Harness writes fresh config.yml and
     * messages.yml and no state carries over between tests.
     */
    @TempDir
    Path dir;

    @Test
    void hitOrPlayerShotProjectileTagsBothOnceAndBlocksWild() throws Exception {
        Harness h = new Harness(dir);
        Player alice = h.join("alice");
        Player bob = h.join("bob");
        // A second hit while both are already tagged sends nothing more, so alice's list must hold
        // exactly the one line.
        bob.damage(1, alice);
        bob.damage(1, alice);
        assertEquals(List.of("[MCWild] You are now in combat for 15 seconds."), Harness.plain(alice));
        assertEquals(1, Harness.count(bob, TAGGED));
        // The attacker is tagged too, so alice's own /wild is refused.
        h.run(alice, "wild");
        assertEquals(1, Harness.count(alice, "You cannot use /wild while in combat."));

        Player carol = h.join("carol");
        Player dave = h.join("dave");
        // The projectile's shooter is carol, so a ranged hit tags both the shooter and the target.
        dave.damage(1, new Projectile(carol));
        assertEquals(1, Harness.count(carol, TAGGED));
        assertEquals(1, Harness.count(dave, TAGGED));
    }

    @Test
    void selfShotCancelledHitPvpOffAndBlacklistedWorldDoNotTag() throws Exception {
        Harness h = new Harness(dir, "combat-tag.blacklisted-worlds", List.of("world_nether"));
        Player alice = h.join("alice");
        Player bob = h.join("bob");
        // A player shooting themselves must not tag them.
        alice.damage(1, new Projectile(alice));

        // LOWEST priority handlers run before higher ones, so the cancellation is already set when
        // tagging sees the event; only hits on bob are cancelled.
        h.server.getPluginManager().registerEvents(new Listener() {
            @EventHandler(priority = EventPriority.LOWEST)
            public void protect(EntityDamageByEntityEvent event) {
                event.setCancelled(event.getEntity().getName().equals("bob"));
            }
        }, h.plugin);
        bob.damage(1, alice);

        // PvP is switched back on straight after, so the next hit can only be stopped by the
        // blacklist.
        h.server.getWorld("world").setPVP(false);
        alice.damage(1, bob);
        h.server.getWorld("world").setPVP(true);

        alice.teleport(h.server.getWorld("world_nether").getSpawnLocation());
        alice.damage(1, bob);
        // Empty lists show that none of the four hits sent anything, not even a refusal.
        assertEquals(List.of(), Harness.plain(alice));
        assertEquals(List.of(), Harness.plain(bob));
    }

    @Test
    void tagsExpireWhenCheckedAndInTheSweep() throws Exception {
        // A one-second tag lets the test wait it out in real time.
        Harness h = new Harness(dir, "combat-tag.duration", 1);
        Player alice = h.join("alice");
        Player bob = h.join("bob");
        bob.damage(1, alice);
        // After a full second the tag has run out, so /wild is allowed even though the sweep has
        // not yet run.
        Thread.sleep(1000);
        h.run(alice, "wild");
        assertEquals(1, Harness.count(alice, "Teleporting..."));
        // An entry not yet removed keeps a new hit silent; the 100-tick sweep removes bob's.
        h.tick(100);
        bob.damage(1, alice);
        // A count of 2 means bob got a second tag line, so the sweep had removed his expired
        // entry.
        assertEquals(2, Harness.count(bob, TAGGED));
    }

    @Test
    void deathClearsTheTagWithoutAMessage() throws Exception {
        Harness h = new Harness(dir);
        Player alice = h.join("alice");
        Player bob = h.join("bob");
        // 1000 damage kills bob outright, as the 0.0 health confirms.
        bob.damage(1000, alice);
        assertEquals(0.0, bob.getHealth());
        h.run(bob, "wild");
        h.run(alice, "wild");
        // bob sees only the tag line and then Teleporting..., so death removes his tag and sends
        // no message about it.
        assertEquals(List.of("[MCWild] You are now in combat for 15 seconds.", "[MCWild] Teleporting..."), Harness.plain(bob));
        // Killing bob leaves alice, the attacker, still tagged.
        assertEquals(1, Harness.count(alice, "You cannot use /wild while in combat."));
    }

    @ParameterizedTest
    @CsvSource({"kill, 0.0", "damage, 1.0", "none, 19.0"})
    void taggedLogoutIsPunishedAndUntagged(String punishment, double health) throws Exception {
        Harness h = new Harness(dir, "combat-tag.punish-logout", true,
                "combat-tag.logout-punishment", punishment, "combat-tag.logout-damage", 25);
        Player alice = h.join("alice");
        alice.damage(1, h.join("bob"));
        alice.quit();
        assertEquals(health, alice.getHealth());

        // Joining again under the same name gives a player whose /wild goes straight to
        // Teleporting..., so logging out cleared the tag.
        Player back = h.join("alice");
        h.run(back, "wild");
        assertEquals(List.of("[MCWild] Teleporting..."), Harness.plain(back));
    }

    @Test
    void quitCancelsTheSearch() throws Exception {
        Harness h = new Harness(dir);
        Player alice = h.join("alice");
        double x = alice.getLocation().getX();
        h.run(alice, "wild");
        alice.quit();
        // The search is dropped the moment she quits, not when it next runs.
        assertEquals("Active: 0 | Mode: SYNC", h.mcwild().getPerformanceStats());
        // 250 ticks is the same bound finishSearches uses, long enough for every try.
        h.tick(250);
        assertEquals(x, alice.getLocation().getX());
        assertTrue(Harness.plain(alice).stream().noneMatch(m -> m.contains("Successfully")));
    }
}
