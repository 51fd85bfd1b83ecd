/*
 * Drives MCWildNeoForgeMod end to end through StandInServer. Each test starts a host with a
 * config, joins players, runs commands as a player or the console and ticks the server, then
 * checks the last chat line, positions, health or engine stats. Combat tags are caused by hurt
 * with a DamageSource naming the attacker, and searches end through finishSearch or a counted
 * number of ticks. The host field is set by start inside each test and closed after it; the mod
 * object itself is built once by StandInServer.
 */
package com.ixdatia.mcwild.neoforge;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdatia.mcwild.common.permissions.PermissionNode;
import com.ixdatia.mcwild.common.teleport.WildTeleportEngine;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.server.permission.events.PermissionGatherEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.terrain.PlainTerrain;

/**
 * Each job of the mod, driven through MCWildNeoForgeMod on the stand-in server.
 */
class MCWildNeoForgeModTest {
    /**
     * Expected lines with the default prefix; TAGGED carries the default 15-second duration.
     */
    private static final String TELEPORTING = "[MCWild] Teleporting...";
    private static final String SUCCESS = "[MCWild] Successfully teleported to the wild!";
    private static final String TAGGED = "[MCWild] You are now in combat for 15 seconds.";
    /**
     * No overworld ground lies at or below y 0, so every try fails: three, five ticks apart.
     */
    private static final String FAILING_SEARCHES = """
        performance: {async-operations: false}
        dimensions: {overworld: {maxSafeY: 0, maxAttempts: 3}}
        advanced: {retry-delay-ticks: 5}
        """;

    /**
     * JUnit gives each test an empty folder, so every start reads or writes its own config files.
     */
    @TempDir
    Path gameDir;
    private StandInServer host;

    /**
     * Closing posts the stop event so one test's runtime ends before the next test starts another.
     */
    @AfterEach
    void stop() {
        host.close();
    }

    private void start(String configYaml) throws IOException {
        host = new StandInServer(gameDir, configYaml);
    }

    private ServerPlayer guest(String name) {
        return host.join(name, false);
    }

    private static void hurt(LivingEntity victim, LivingEntity attacker, float amount) {
        victim.hurt(new DamageSource(attacker), amount);
    }

    /**
     * The zombie only shares the player's level; no position is set.
     */
    private static Zombie zombieBeside(ServerPlayer player) {
        return new Zombie(player.level());
    }

    @Test
    void startWritesTheBundledFilesTicksDriveSearchesAndStopEndsTheRuntime() throws IOException {
        // A null config makes the host write the bundled files, compared byte for byte with the
        // classpath resources of the same name.
        start(null);
        for (String file : List.of("config.yml", "messages.yml")) {
            try (InputStream bundled = getClass().getClassLoader().getResourceAsStream(file)) {
                assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(host.dataFolder.resolve(file)));
            }
        }
        ServerPlayer alice = host.join("alice", true);
        assertEquals(TELEPORTING, host.run(alice, "/wild"));
        assertEquals(SUCCESS, host.finishSearch(alice));

        // Once stopped, the command answers nothing.
        host.close();
        // run gives the last message held, so an unanswered /wild leaves the earlier success as
        // the last line.
        assertEquals(SUCCESS, host.run(alice, "/wild"));
    }

    @Test
    void nodesAreGatheredAndHeldByGameMastersWhileTheConsoleHoldsOnlyReload() throws IOException {
        start(null);
        // Posting the event returns it, and the mod has added its nodes to it by then.
        Set<String> gathered = NeoForge.EVENT_BUS.post(new PermissionGatherEvent.Nodes()).getNodes().stream()
            .map(node -> node.getNodeName()).collect(Collectors.toSet());
        assertEquals(Set.of("mcwild.wild", "mcwild.wild.bypass", "mcwild.wild.combat.bypass", "mcwild.reload"), gathered);

        ServerPlayer op = host.join("op", true);
        ServerPlayer guest = guest("guest");
        // A source that is no player, such as a command block, below admin level.
        CommandSourceStack gameMasterBlock = new CommandSourceStack(host.server, null, new Permissions.PermissionSet(2));
        // For every node: an op holds it, a plain guest does not, the server console holds only
        // RELOAD and a level-2 non-player source holds none.
        for (PermissionNode node : PermissionNode.values()) {
            assertTrue(NeoForgePermissionPolicy.hasPermission(op.createCommandSourceStack(), node));
            assertFalse(NeoForgePermissionPolicy.hasPermission(guest.createCommandSourceStack(), node));
            assertEquals(node == PermissionNode.RELOAD, NeoForgePermissionPolicy.hasPermission(host.server.createCommandSourceStack(), node));
            assertFalse(NeoForgePermissionPolicy.hasPermission(gameMasterBlock, node));
        }
        assertEquals("[MCWild] You don't have permission to use this command!", host.run(guest, "/wild"));
    }

    @Test
    void everyAliasRunsItsCommandAndReloadIsHiddenFromThoseWithoutIt() throws IOException {
        start(null);
        ServerPlayer op = host.join("op", true);
        ServerPlayer guest = guest("guest");
        // finishSearch between aliases ends op's search, else the next alias would meet the
        // in-progress refusal.
        for (String command : List.of("/wild", "/rtp", "/randomtp", "/wilderness")) {
            assertEquals(TELEPORTING, host.run(op, command), command);
            host.finishSearch(op);
        }
        for (String command : List.of("/mcwildreload", "/mcwild-reload", "/wildreload")) {
            assertEquals("[MCWild] Configuration files have been reloaded!", host.run(null, command), command);
            // A guest without the reload node does not see the command at all, so the dispatcher
            // answers as for an unknown one.
            assertEquals("Unknown or incomplete command", host.run(guest, command), command);
        }
    }

    @Test
    void wildRefusesTheConsoleABlockedPlaceAndAPlayerWhoMustWait() throws IOException {
        // No permission needed, one search at a time, the End disabled and the Nether blacklisted.
        start("""
            settings: {require-permission: false}
            performance: {max-concurrent-teleports: 1}
            dimensions: {end: {enabled: false}}
            advanced: {blacklisted-worlds: ["minecraft:the_nether"]}
            """);
        ServerPlayer alice = guest("alice");
        ServerPlayer bob = guest("bob");
        assertEquals("[MCWild] This command can only be used by players!", host.run(null, "/wild"));
        assertEquals(TELEPORTING, host.run(alice, "/wild"));
        assertEquals("[MCWild] You already have a teleportation in progress!", host.run(alice, "/wild"));
        // Bob has no search of his own, but alice's takes the only slot.
        assertEquals("[MCWild] Server is busy processing teleports. Please try again in a moment.", host.run(bob, "/wild"));
        assertEquals(SUCCESS, host.finishSearch(alice));
        // The default cooldown of 60 seconds starts once alice's search succeeds.
        assertEquals("[MCWild] You must wait 60 seconds before using /wild again!", host.run(alice, "/wild"));

        hurt(bob, alice, 1);
        // Either 14 or 15 is allowed, since some milliseconds pass between the hit and the check.
        assertTrue(host.run(bob, "/wild").matches("\\[MCWild] You cannot use /wild while in combat\\. 1[45] seconds remaining\\."));
        // Bob is still tagged, yet the End and blacklist refusals are what he gets, so those
        // checks come before the combat one.
        host.moveTo(bob, Level.END);
        assertEquals("[MCWild] Wild teleportation is disabled in this dimension!", host.run(bob, "/wild"));
        host.moveTo(bob, Level.NETHER);
        assertEquals("[MCWild] Wild teleportation is disabled in this world!", host.run(bob, "/wild"));
    }

    @Test
    void wildLandsOnSafeGroundInEachDimensionInsideTheBorderOrOnTheEndsMainIsland() throws IOException {
        start("dimensions: {end: {maxAttempts: 2}}\n");
        ServerPlayer op = host.join("op", true);
        // Half of 1000 less the 16-block margin is 484, hence the bound of 485 below.
        host.server.overworld().getWorldBorder().setSize(1000);
        host.run(op, "/wild");
        assertEquals(SUCCESS, host.finishSearch(op));
        assertTrue(Math.abs(op.getX()) < 485 && Math.abs(op.getZ()) < 485, "inside the border less 16");
        assertEquals("grass_block", standing(op, PlainTerrain.Dimension.OVERWORLD));

        host.moveTo(op, Level.NETHER);
        host.run(op, "/wild");
        assertEquals(SUCCESS, host.finishSearch(op));
        assertEquals("netherrack", standing(op, PlainTerrain.Dimension.NETHER));
        // The Nether search must land on the floor between y 32 and 100, not on the lava sea.
        assertTrue(op.getY() >= 32 && op.getY() < 100, "on the floor, above the lava sea");

        // A border in the void leaves the main island as the only ground.
        host.server.getLevel(Level.END).getWorldBorder().setCenter(200, 0);
        // Centre 200 and size 40 give x from 180 to 220.
        host.server.getLevel(Level.END).getWorldBorder().setSize(40);
        host.moveTo(op, Level.END);
        host.run(op, "/wild");
        assertEquals(SUCCESS, host.finishSearch(op));
        assertTrue(op.receivedMessages().stream().anyMatch(message -> message.getString().contains("teleporting to main End island")));
        // The fallback places the player at 0.5, 61, 0.5.
        assertEquals(List.of(0.5, 61.0, 0.5), List.of(op.getX(), op.getY(), op.getZ()));
    }

    /**
     * The block under the player's feet; the feet and head blocks must be air.
     */
    private static String standing(ServerPlayer player, PlainTerrain.Dimension dimension) {
        // Math.floor picks the column holding a negative coordinate; a plain cast would turn -0.5
        // into 0.
        int x = (int) Math.floor(player.getX());
        int y = (int) player.getY();
        int z = (int) Math.floor(player.getZ());
        assertEquals("air air", PlainTerrain.blockAt(dimension, x, y, z) + " " + PlainTerrain.blockAt(dimension, x, y + 1, z));
        return PlainTerrain.blockAt(dimension, x, y - 1, z);
    }

    @Test
    void aFailedTryIsRetriedAfterTheDelaySaysSearchingOnTheThirdAndFailsAfterTheLast() throws IOException {
        // FAILING_SEARCHES makes every try fail, so the message sequence can be counted tick by
        // tick.
        start(FAILING_SEARCHES);
        ServerPlayer op = host.join("op", true);
        host.run(op, "/wild");
        // Tries start on ticks 0, 5 and 10, and each is checked on the tick after its start.
        host.tick(9);
        // Nine ticks in, the earlier tries have failed without sending anything new.
        assertEquals(TELEPORTING, host.last(op));
        host.tick(1);
        // The third try posts the searching notice.
        assertEquals("[MCWild] Searching for a safe location...", host.last(op));
        host.tick(1);
        // With all three tries used, the final failure is sent.
        assertEquals("[MCWild] Couldn't find any safe locations in this area! Please try again later.", host.last(op));
    }

    @Test
    void reloadReadsBothFilesCancelsSearchesAndClearsCooldowns() throws IOException {
        start("settings: {require-permission: false}\nperformance: {max-concurrent-teleports: 1}\n");
        ServerPlayer alice = guest("alice");
        ServerPlayer bob = guest("bob");
        // Alice's finished search starts her 60-second cooldown, and bob's search then holds the
        // only slot.
        host.run(alice, "/wild");
        host.finishSearch(alice);
        host.run(bob, "/wild");
        // Neither rewritten file has config-version or a prefix, so the defaults apply there.
        Files.writeString(host.dataFolder.resolve("config.yml"), "settings: {require-permission: false, cooldown-time: 5}\n");
        Files.writeString(host.dataFolder.resolve("messages.yml"), "messages: {cooldown-active: 'Wait {time}s'}\n");

        assertEquals("[MCWild] Configuration files have been reloaded!", host.run(null, "/mcwildreload"));
        // Alice passes only because reload cleared her cooldown and cancelled bob's search,
        // freeing the slot.
        assertEquals(TELEPORTING, host.run(alice, "/wild"));
        assertEquals(SUCCESS, host.finishSearch(alice));
        // The text comes from the new messages.yml with {time} filled from the new cooldown of 5.
        assertEquals("[MCWild] Wait 5s", host.run(alice, "/wild"));
    }

    @Test
    void reloadStopsTheSearchesItCancels() throws IOException {
        start(FAILING_SEARCHES);
        ServerPlayer op = host.join("op", true);
        host.run(op, "/wild");
        // One tick lets the first search begin its tries before reload cancels it.
        host.tick(1);
        host.run(null, "/mcwildreload");
        host.run(op, "/wild");
        host.tick(20);
        // Only the second search reports failure; the cancelled one sends nothing more.
        assertEquals(1, op.receivedMessages().stream().filter(m -> m.getString().endsWith("try again later.")).count());
    }

    @Test
    void reloadWithBrokenYamlKeepsTheOldSettingsAndAnswersReloadFailed() throws IOException {
        start("settings: {require-permission: false}\n");
        ServerPlayer alice = guest("alice");
        // The unclosed flow sequence makes the file unparsable.
        Files.writeString(host.dataFolder.resolve("config.yml"), "settings: [require-permission: true\n");

        assertEquals("[MCWild] Failed to reload configuration! Please check the console for errors.", host.run(null, "/mcwildreload"));
        // Alice is a guest, so this works only while the old require-permission false is still in
        // force.
        assertEquals(TELEPORTING, host.run(alice, "/wild"));
    }

    @Test
    void fightsTagPlayersOutsideBlacklistedDimensionsAndMobFightsOnlyWithTagMobs() throws IOException {
        // Mob fights tag here, and no tags are made in the Nether.
        start("combat-tag: {tag-mobs: true, blacklisted-worlds: ['minecraft:the_nether']}\n");
        ServerPlayer alice = guest("alice");
        ServerPlayer bob = guest("bob");
        ServerPlayer carol = guest("carol");
        ServerPlayer dave = guest("dave");
        hurt(bob, alice, 1);
        // Both the attacker and the victim are told.
        assertEquals(List.of(TAGGED, TAGGED), List.of(host.last(alice), host.last(bob)));
        hurt(carol, zombieBeside(carol), 1);
        // A player is tagged both when a mob hits them and when they hit a mob.
        hurt(zombieBeside(dave), dave, 1);
        assertEquals(List.of(TAGGED, TAGGED), List.of(host.last(carol), host.last(dave)));

        ServerPlayer erin = guest("erin");
        ServerPlayer frank = guest("frank");
        host.moveTo(erin, Level.NETHER);
        host.moveTo(frank, Level.NETHER);
        hurt(erin, frank, 1);
        hurt(erin, zombieBeside(erin), 1);
        // Neither a player nor a mob hit in the Nether produces a message.
        assertEquals(List.of(), erin.receivedMessages());
    }

    @Test
    void aPlayerKilledByAnotherLosesItsTagAndTheKillerIsTagged() throws IOException {
        start("settings: {require-permission: false}\n");
        ServerPlayer alice = guest("alice");
        ServerPlayer bob = guest("bob");
        ServerPlayer carol = guest("carol");
        hurt(bob, alice, 1);
        // The 20-point hit kills bob, who was tagged by alice's first hit.
        hurt(bob, carol, 20);
        assertEquals(TAGGED, host.last(carol));
        // Bob's /wild is not refused for combat, so his death removed the tag.
        assertEquals(TELEPORTING, host.run(bob, "/wild"));

        // Without combat-tag.tag-mobs a mob neither tags nor is tagged for.
        ServerPlayer dave = guest("dave");
        hurt(dave, zombieBeside(dave), 20);
        assertEquals(List.of(), dave.receivedMessages());
    }

    @Test
    void anExpiredTagEndsWithAMessageOnTheNextCheckOrInTheSweep() throws Exception {
        start("settings: {require-permission: false}\ncombat-tag: {duration: 1}\n");
        ServerPlayer alice = guest("alice");
        ServerPlayer bob = guest("bob");
        hurt(bob, alice, 1);
        // Tags are timed in real milliseconds, so the test sleeps past the one-second duration
        // instead of ticking.
        Thread.sleep(1_100);
        host.run(bob, "/wild");
        // Index 0 is bob's tag message; the expiry line is sent by the /wild check before its own
        // answer.
        assertEquals("[MCWild] You are no longer in combat.", bob.receivedMessages().get(1).getString());
        host.tick(99);
        // After 99 ticks alice's expired tag has not been swept yet.
        assertEquals("[MCWild] You are now in combat for 1 seconds.", host.last(alice));
        host.tick(1);
        // The hundredth tick runs the sweep that ends alice's tag.
        assertEquals("[MCWild] You are no longer in combat.", host.last(alice));
    }

    @Test
    void loggingOutInCombatIsPunishedDropsTheTagAndCancelsTheSearch() throws IOException {
        start("""
            settings: {require-permission: false}
            performance: {max-concurrent-teleports: 1}
            combat-tag: {punish-logout: true, logout-punishment: damage}
            """);
        ServerPlayer alice = guest("alice");
        ServerPlayer bob = guest("bob");
        hurt(bob, alice, 1);
        // Removing bob from the player list is his logout while tagged.
        host.server.getPlayerList().remove(bob);
        // Bob had 19 after the 1-point hit, so the damage punishment took 10.
        assertEquals(9.0F, bob.getHealth());
        ServerPlayer carol = guest("carol");
        host.run(carol, "/wild");
        // Carol logs out mid-search, which must free the only slot.
        host.server.getPlayerList().remove(carol);

        // Neither busy with carol's search nor in combat.
        assertEquals(TELEPORTING, host.run(guest("bob"), "/wild"));
    }

    @Test
    void messagesComeFromMessagesYmlOrTheirKeysTextWithPrefixPlaceholdersAndColours() throws IOException {
        // messages.yml is written before start, so the host loads it instead of the bundled one.
        Files.createDirectories(gameDir.resolve("config/mcwild"));
        Files.writeString(gameDir.resolve("config/mcwild/messages.yml"),
            "messages:\n  no-permission: '<green>Denied</green> &lnow'\n  combat-tagged: '&x&f&f&8&0&0&0{duration}s'\n");
        // The prefix comes from config.yml and is applied to every message.
        start("prefix: '&7[W] '\n");
        ServerPlayer op = host.join("op", true);
        ServerPlayer guest = guest("guest");
        // This key is not in messages.yml, so its default text is used, still with the custom
        // prefix.
        assertEquals("[W] This command can only be used by players!", host.run(null, "/wild"));
        assertEquals("[W] Denied now", host.run(guest, "/wild"));
        assertEquals(0x55FF55, MessageRenderingTest.styleOf(guest.receivedMessages().get(0), "Denied").getColor().getValue());

        hurt(guest, op, 1);
        assertEquals("[W] 15s", host.last(guest));
        // The six codes after &x give 0xFF8000, and {duration} is filled with the default 15.
        assertEquals(0xFF8000, MessageRenderingTest.styleOf(guest.receivedMessages().get(1), "15s").getColor().getValue());
    }

    @Test
    void engineStatsCountActiveSearchesAndAverageTheSuccessfulOnes() throws Exception {
        start(null);
        // A null instance reads the static runtime field.
        Object runtime = field(MCWildNeoForgeMod.class, null, "runtime");
        // Two hops: runtime's teleportService field, then that service's engine field.
        WildTeleportEngine engine = (WildTeleportEngine) field(NeoForgeTeleportService.class, field(NeoForgeRuntime.class, runtime, "teleportService"), "engine");
        assertEquals("Active: 0 | Avg: 0ms", engine.getPerformanceStats());
        ServerPlayer op = host.join("op", true);
        host.run(op, "/wild");
        // The average stays 0 until a search succeeds.
        assertEquals("Active: 1 | Avg: 0ms", engine.getPerformanceStats());
        host.finishSearch(op);
        assertTrue(engine.getPerformanceStats().matches("Active: 0 \\| Avg: \\d+ms"), engine.getPerformanceStats());
    }

    /**
     * Nothing in the mod hands the engine out, so a monitoring caller is played by reflection.
     */
    private static Object field(Class<?> owner, Object instance, String name) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared on owner itself, not inherited ones.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(instance);
    }
}
