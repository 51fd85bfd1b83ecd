/*
 * Writes config.yml three times into a temporary game folder and builds a NeoForgeConfigManager on
 * each, capturing its log in a queue through a SubstituteLogger. Versions and expected log
 * openings are paired by index, and a null opening means nothing may be logged.
 */
package com.ixdatia.mcwild.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Queue;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.event.SubstituteLoggingEvent;
import org.slf4j.helpers.SubstituteLogger;

/**
 * The config version check at load: a missing or too new config-version is logged, the current one
 * is not, and the file still loads.
 */
class NeoForgeConfigManagerTest {

    @Test
    void aMissingOrTooNewConfigVersionIsLogged(@TempDir Path gameDir) throws IOException {
        // Points FML's config folder into the temporary game folder.
        FMLPaths.loadAbsolutePaths(gameDir);
        Path config = FMLPaths.CONFIGDIR.get().resolve("mcwild").resolve("config.yml");
        Files.createDirectories(config.getParent());
        // No version line, a version above the current one, then the current version 1.
        String[] versions = {"", "config-version: 2\n", "config-version: 1\n"};
        String[] logged = {"config.yml is missing 'config-version'", "config.yml declares schema version", null};
        for (int i = 0; i < versions.length; i++) {
            // debug: true follows the version so getSettings().debug() shows the file loaded in
            // each case.
            Files.writeString(config, versions[i] + "debug: true\n");
            Queue<SubstituteLoggingEvent> events = new ArrayDeque<>();
            NeoForgeConfigManager manager = new NeoForgeConfigManager(new SubstituteLogger("mcwild", events, false));
            assertTrue(manager.getSettings().debug());
            if (logged[i] == null) {
                assertEquals(0, events.size());
            } else {
                // Only the first logged event is checked, by the opening of its message.
                assertTrue(events.remove().getMessage().startsWith(logged[i]));
            }
        }
    }
}
