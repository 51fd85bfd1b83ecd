/*
 * Tests PluginConfigMapParser on raw maps of the shape SnakeYAML produces: that the bundled files
 * hold exactly the defaults, that legacy bounds pass down into every dimension, and that numbers
 * out of range are clamped. It also covers values of the wrong type, which fall back to defaults,
 * and messages that are missing or not text, which take their key's fallback.
 */
package com.ixdatia.mcwild.common.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixdatia.mcwild.common.messages.MessageBundle;
import com.ixdatia.mcwild.common.messages.MessageKey;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

/**
 * Defaults, inheritance from the legacy bounds, clamping and wrongly typed values.
 */
class PluginConfigMapParserTest {

    /**
     * Reads a bundled resource through the class loader, so the test sees the same files the build
     * packages.
     */
    private static Map<String, Object> bundled(String file) throws IOException {
        try (InputStream input = PluginConfigMapParserTest.class.getClassLoader().getResourceAsStream(file)) {
            return new Yaml().load(input);
        }
    }

    @Test
    void theBundledFilesHoldExactlyTheDefaults() throws IOException {
        // The only key given is config-version 1, so the two match only if every other bundled
        // value equals its default.
        assertEquals(PluginConfigMapParser.parsePluginConfig(Map.of("config-version", 1)), PluginConfigMapParser.parsePluginConfig(bundled("config.yml")));
        MessageBundle messages = PluginConfigMapParser.parseMessageBundle(bundled("messages.yml"));
        // Every key is checked, so a messages.yml entry that differs from its fallback fails under
        // its own path.
        for (MessageKey key : MessageKey.values()) {
            assertEquals(key.fallback(), messages.template(key), key.path());
        }
    }

    @Test
    void anEmptyMapGivesLegacyVersionAndEachDimensionItsOwnDefaults() {
        // 3000 and 200 from legacy reach all four dimensions, while each dimension keeps its own
        // remaining defaults, such as 10, 15 and 25 in the sixth place.
        ParsedPluginConfig parsed = PluginConfigMapParser.parsePluginConfig(Map.of("legacy", Map.of("maxDistanceX", 3000, "maxSafeY", 200)));
        // With no config-version key, the declared version is null and the resolved one is 0.
        assertNull(parsed.declaredVersion());
        assertEquals(0, parsed.resolvedVersion());
        PluginConfig config = parsed.settings();
        assertEquals(new PluginConfig.DimensionConfig(true, 3000, 25_000, -60, 200, 10, false, -60, false, 0, 0, 0), config.dimension(DimensionKind.OVERWORLD));
        assertEquals(new PluginConfig.DimensionConfig(true, 3000, 25_000, -60, 200, 15, true, 32, false, 0, 0, 0), config.dimension(DimensionKind.NETHER));
        assertEquals(new PluginConfig.DimensionConfig(true, 3000, 25_000, -60, 200, 25, false, -60, true, 0, 0, 1_000), config.dimension(DimensionKind.END));
        assertEquals(new PluginConfig.DimensionConfig(true, 3000, 25_000, -60, 200, 10, false, -60, false, 0, 0, 0), config.dimension(DimensionKind.OTHER));
    }

    @Test
    void numbersOutOfRangeAreClampedAndWrongTypesFallBack() {
        PluginConfig config = PluginConfigMapParser.parsePluginConfig(Map.of(
            "config-version", -3,
            "legacy", Map.of("maxDistanceX", 5),
            "settings", Map.of("cooldown-time", -1, "require-permission", "no"),
            "performance", Map.of("max-concurrent-teleports", 0, "stats-interval", "9"),
            "combat-tag", Map.of("duration", 12.9, "logout-damage", -2, "blacklisted-worlds", List.of(1, "minecraft:the_end")),
            "advanced", Map.of("max-location-attempts", 0, "retry-delay-ticks", -5, "blacklisted-worlds", "minecraft:the_end"),
            "dimensions", Map.of("nether", Map.of("maxDistanceZ", 0, "maxAttempts", -1, "mainIslandRadius", -7), "end", "off")
        )).settings();
        // -3 is clamped to 0.
        assertEquals(0, config.configVersion());
        // 5 is raised to the minimum, 100.
        assertEquals(100, config.legacy().maxDistanceX());
        // -1 becomes 0; "no" is text, not a boolean, so require-permission stays true.
        assertEquals(new PluginConfig.Settings(true, 0, "world"), config.settings());
        // 0 is raised to 1; the string "9" is not a number, so the interval stays 50.
        assertEquals(new PluginConfig.Performance(1, true, 50), config.performance());
        // 12.9 is cut to 12, not rounded.
        assertEquals(12, config.combatTag().durationSeconds());
        assertEquals(0D, config.combatTag().logoutDamage());
        // List entries become strings, so 1 becomes "1".
        assertEquals(List.of("1", "minecraft:the_end"), config.combatTag().blacklistedWorlds());
        // A single string where a list belongs gives an empty list.
        assertEquals(new PluginConfig.Advanced(1, true, List.of(), false, 0), config.advanced());
        PluginConfig.DimensionConfig nether = config.dimension(DimensionKind.NETHER);
        // The nether inherits the clamped legacy 100 for x, 0 is raised to 100 for z, -1 attempts
        // becomes 1, and -7 becomes 0.
        assertEquals(List.of(100, 100, 1, 0), List.of(nether.maxDistanceX(), nether.maxDistanceZ(), nether.maxAttempts(), nether.mainIslandRadius()));
        // "off" is not a map, so the End keeps its defaults.
        assertEquals(25, config.dimension(DimensionKind.END).maxAttempts());
    }

    @Test
    void aMessageMissingOrNotTextTakesItsKeysText() {
        // 3 is not text, so no-console takes its key's fallback.
        MessageBundle messages = PluginConfigMapParser.parseMessageBundle(Map.of("messages", Map.of("no-permission", "Nope", "no-console", 3)));
        assertEquals("Nope", messages.template(MessageKey.NO_PERMISSION));
        assertEquals(MessageKey.NO_CONSOLE.fallback(), messages.template(MessageKey.NO_CONSOLE));
    }
}
