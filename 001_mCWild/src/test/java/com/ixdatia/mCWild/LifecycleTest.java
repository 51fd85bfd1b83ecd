/*
 * Checks enabling and disabling, and that each command and alias declared in plugin.yml reaches
 * its executor, through Harness. Results are read from files in the temporary data folder, the
 * plugin's captured log, replies and getPerformanceStats. Two tests use two Harness instances in
 * separate subfolders, so their config files never mix.
 */
package com.ixdatia.mCWild;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Enabling and disabling, and the commands plugin.yml declares.
 */
class LifecycleTest {

    @TempDir
    Path dir;

    @Test
    void enableWritesDefaultsAndDisableCancelsSearchesAndSaves() throws Exception {
        Harness h = new Harness(dir);
        assertTrue(h.plugin.isEnabled());
        // cooldown-time 60 appears only because the bundled defaults were written on first enable.
        assertTrue(Files.readString(h.file("config.yml").toPath()).contains("cooldown-time: 60"));
        assertTrue(Files.readString(h.file("messages.yml").toPath()).contains("teleport-success:"));

        h.run(h.join("alice"), "wild");
        // The search runs over later ticks, so right after the command it still counts as active.
        assertEquals("Active: 1 | Mode: SYNC", h.mcwild().getPerformanceStats());
        // The marker line exists only on disk; if it is gone after disabling, disable wrote
        // config.yml back from the loaded settings.
        Files.writeString(h.file("config.yml").toPath(), "# edited\n" + Files.readString(h.file("config.yml").toPath()));
        h.server.getPluginManager().disablePlugin(h.plugin);

        assertFalse(h.plugin.isEnabled());
        assertEquals("Active: 0 | Mode: SYNC", h.mcwild().getPerformanceStats());
        String saved = Files.readString(h.file("config.yml").toPath());
        assertFalse(saved.contains("# edited"), "onDisable writes config.yml back");
        assertTrue(saved.contains("cooldown-time: 60"));
    }

    @Test
    void debugLinesAreLoggedOnlyWhenDebugIsOn() throws Exception {
        // Each Harness gets its own subfolder so the debug setting of one never reaches the other.
        Harness on = new Harness(dir.resolve("on"), "debug", true);
        assertTrue(on.log.contains("Debug mode is enabled!"));
        // This is the default duration, logged only with debug on.
        assertTrue(on.log.contains("Combat tagging is enabled with 15 second duration!"));
        assertTrue(on.log.contains("All event listeners registered."));

        Harness off = new Harness(dir.resolve("off"));
        assertFalse(off.log.contains("Debug mode is enabled!"));
    }

    @Test
    void everyCommandAndAliasReachesItsExecutor() throws Exception {
        Harness h = new Harness(dir);
        Player op = h.join("op");
        op.setOp(true);
        for (String label : new String[] {"wild", "rtp", "randomtp", "wilderness"}) {
            h.run(op, label);
            // Waiting for each search to end keeps the next label from being refused as a search
            // already in progress; the op gets four Teleporting... lines, so no cooldown refusal
            // comes between them.
            h.finishSearches();
        }
        assertEquals(4, Harness.count(op, "Teleporting..."));
        for (String label : new String[] {"mcwildreload", "mcwild-reload", "wildreload"}) {
            h.run(h.console(), label);
        }
        assertEquals(3, Harness.count(h.console(), "Configuration files have been reloaded!"));
    }

    @Test
    void missingCommandOrUnreadableConfigDisablesThePlugin() throws Exception {
        String yml = new String(getClass().getResourceAsStream("/plugin.yml").readAllBytes(), StandardCharsets.UTF_8);
        // Renaming the key removes the reload command from plugin.yml while leaving everything
        // else as it is.
        InputStream withoutReload = new ByteArrayInputStream(yml.replace("mcwildreload:", "other:").getBytes(StandardCharsets.UTF_8));
        Harness noReload = new Harness(dir.resolve("a"), withoutReload);
        assertFalse(noReload.plugin.isEnabled());
        assertTrue(noReload.log.contains("Failed to register 'mcwildreload' command - check plugin.yml!"));
        // The goodbye line shows the disable path ran after the failure.
        assertTrue(noReload.log.contains("MCWild - Goodbye"));

        Path broken = Files.createDirectories(dir.resolve("b"));
        // "debug: [" opens a YAML list that never closes, so parsing fails during enable.
        Files.writeString(broken.resolve("config.yml"), "debug: [");
        Harness badConfig = new Harness(broken);
        assertFalse(badConfig.plugin.isEnabled());
        assertTrue(badConfig.log.stream().anyMatch(l -> l.startsWith("Failed to load configuration")));
    }
}
