/*
 * Turns a nested string-keyed map, such as a loaded YAML document, into a PluginConfig and a
 * MessageBundle. Each setting is read by a dotted path through nested maps; a missing key, a
 * non-map step or a value of the wrong type yields the given default instead of an error. Numeric
 * settings are then clamped to lower bounds such as 0, 1 or 100. Legacy and advanced sections are
 * built first because the dimension defaults depend on them.
 */
package com.ixdatia.mcwild.common.config;

import com.ixdatia.mcwild.common.messages.MessageBundle;
import com.ixdatia.mcwild.common.messages.MessageKey;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class PluginConfigMapParser {

    private PluginConfigMapParser() {
    }

    /**
     * Even a null map gives an all-default result, because the path walk stops at the first
     * non-map step.
     */
    public static ParsedPluginConfig parsePluginConfig(Map<String, Object> configValues) {
        // Kept as Integer so that an absent version stays null and can be reported apart from the
        // resolved one.
        Integer declaredVersion = integerValue(configValues, "config-version");
        // For example, an absent version gives 0, a declared -3 also gives 0, and 2 stays 2.
        int resolvedVersion = PluginConfigVersions.resolve(declaredVersion);
        // Distances are floored at 100, so a configured 50 becomes 100; the Y bounds are taken as
        // given.
        PluginConfig.Legacy legacy = new PluginConfig.Legacy(
            Math.max(100, intValue(configValues, "legacy.maxDistanceX", 25_000)),
            Math.max(100, intValue(configValues, "legacy.maxDistanceZ", 25_000)),
            intValue(configValues, "legacy.minSafeY", -60),
            intValue(configValues, "legacy.maxSafeY", 320)
        );

        // Attempts are at least 1 and the retry delay at least 0; this attempt count also becomes
        // the overworld's default maxAttempts below.
        PluginConfig.Advanced advanced = new PluginConfig.Advanced(
            Math.max(1, intValue(configValues, "advanced.max-location-attempts", 10)),
            booleanValue(configValues, "advanced.preload-chunks", true),
            stringList(configValues, "advanced.blacklisted-worlds"),
            booleanValue(configValues, "advanced.enable-cross-dimension", false),
            Math.max(0, intValue(configValues, "advanced.retry-delay-ticks", 10))
        );

        // The stored configVersion is the resolved version, not the declared one. Nether defaults
        // to 15 attempts, lava avoidance and preferred minimum Y 32; end defaults to 25 attempts
        // and a main-island fallback of radius 1000 centred at 0,0; the overworld takes the
        // advanced attempt count and the legacy minimum Y.
        PluginConfig settings = new PluginConfig(
            resolvedVersion,
            booleanValue(configValues, "debug", false),
            stringValue(configValues, "prefix", "&5[&dMCWild&5] &r"),
            new PluginConfig.Performance(
                Math.max(1, intValue(configValues, "performance.max-concurrent-teleports", 5)),
                booleanValue(configValues, "performance.async-operations", true),
                Math.max(0, intValue(configValues, "performance.stats-interval", 50))
            ),
            new PluginConfig.Features(
                booleanValue(configValues, "features.auto-save", true)
            ),
            new PluginConfig.Settings(
                booleanValue(configValues, "settings.require-permission", true),
                Math.max(0, intValue(configValues, "settings.cooldown-time", 60)),
                stringValue(configValues, "settings.default-world", "world")
            ),
            new PluginConfig.CombatTag(
                booleanValue(configValues, "combat-tag.enabled", true),
                Math.max(0, intValue(configValues, "combat-tag.duration", 15)),
                booleanValue(configValues, "combat-tag.notify-on-tag", true),
                booleanValue(configValues, "combat-tag.notify-on-untag", true),
                booleanValue(configValues, "combat-tag.tag-mobs", false),
                booleanValue(configValues, "combat-tag.punish-logout", false),
                stringValue(configValues, "combat-tag.logout-punishment", "none"),
                Math.max(0D, doubleValue(configValues, "combat-tag.logout-damage", 10D)),
                stringList(configValues, "combat-tag.blacklisted-worlds")
            ),
            new PluginConfig.Dimensions(
                buildDimensionConfig(configValues, "dimensions.overworld", legacy, advanced.maxLocationAttempts(), false, legacy.minSafeY(), false, 0, 0, 0),
                buildDimensionConfig(configValues, "dimensions.nether", legacy, 15, true, 32, false, 0, 0, 0),
                buildDimensionConfig(configValues, "dimensions.end", legacy, 25, false, legacy.minSafeY(), true, 0, 0, 1_000)
            ),
            legacy,
            advanced,
            new PluginConfig.Monitoring(
                booleanValue(configValues, "monitoring.enable-monitoring", true),
                booleanValue(configValues, "monitoring.log-slow-teleports", true),
                Math.max(0L, longValue(configValues, "monitoring.slow-teleport-threshold", 5_000L)),
                Math.max(0, intValue(configValues, "monitoring.performance-summary-interval", 50))
            )
        );

        return new ParsedPluginConfig(settings, declaredVersion, resolvedVersion);
    }

    /**
     * Every MessageKey gets an entry: the string at the key's path if one is present, otherwise
     * the key's fallback, so the bundle has no gaps.
     */
    public static MessageBundle parseMessageBundle(Map<String, Object> messageValues) {
        // EnumMap keeps the entries in the enum's declaration order.
        Map<MessageKey, String> templates = new EnumMap<>(MessageKey.class);
        for (MessageKey key : MessageKey.values()) {
            templates.put(key, stringValue(messageValues, key.path(), key.fallback()));
        }
        return new MessageBundle(templates);
    }

    /**
     * Each field falls back to the matching legacy value or the supplied default, then distances
     * are floored at 100, attempts at 1 and the island radius at 0. Example: for dimensions.nether
     * with no keys set, maxDistanceX is the legacy value and maxAttempts is 15.
     */
    private static PluginConfig.DimensionConfig buildDimensionConfig(
        Map<String, Object> configValues,
        String path,
        PluginConfig.Legacy legacy,
        int defaultMaxAttempts,
        boolean defaultAvoidLavaLevels,
        int defaultPreferredMinY,
        boolean defaultFallbackToMainIsland,
        int defaultMainIslandX,
        int defaultMainIslandZ,
        int defaultMainIslandRadius
    ) {
        return new PluginConfig.DimensionConfig(
            booleanValue(configValues, path + ".enabled", true),
            Math.max(100, intValue(configValues, path + ".maxDistanceX", legacy.maxDistanceX())),
            Math.max(100, intValue(configValues, path + ".maxDistanceZ", legacy.maxDistanceZ())),
            intValue(configValues, path + ".minSafeY", legacy.minSafeY()),
            intValue(configValues, path + ".maxSafeY", legacy.maxSafeY()),
            Math.max(1, intValue(configValues, path + ".maxAttempts", defaultMaxAttempts)),
            booleanValue(configValues, path + ".avoidLavaLevels", defaultAvoidLavaLevels),
            intValue(configValues, path + ".preferredMinY", defaultPreferredMinY),
            booleanValue(configValues, path + ".fallbackToMainIsland", defaultFallbackToMainIsland),
            intValue(configValues, path + ".mainIslandX", defaultMainIslandX),
            intValue(configValues, path + ".mainIslandZ", defaultMainIslandZ),
            Math.max(0, intValue(configValues, path + ".mainIslandRadius", defaultMainIslandRadius))
        );
    }

    /**
     * Walks the path one dot-separated segment at a time. Example: advanced.preload-chunks reads
     * the "advanced" entry, then "preload-chunks" from that map. Returns null if any step is not a
     * map or a key is absent, so callers cannot tell a missing key from an explicit null.
     */
    private static Object value(Map<String, Object> values, String path) {
        Object current = values;
        // The dot is escaped because split takes a regular expression; a key that itself contains
        // a dot cannot be reached.
        for (String part : path.split("\\.")) {
            if (!(current instanceof Map<?, ?> map)) {
                return null;
            }
            current = map.get(part);
            if (current == null) {
                return null;
            }
        }
        return current;
    }

    private static boolean booleanValue(Map<String, Object> values, String path, boolean fallback) {
        Object value = value(values, path);
        // Only real Booleans count; a string such as "true" gives the fallback.
        return value instanceof Boolean booleanValue ? booleanValue : fallback;
    }

    private static int intValue(Map<String, Object> values, String path, int fallback) {
        Object value = value(values, path);
        // Any Number is accepted and narrowed with intValue, so a fractional 3.9 becomes 3.
        return value instanceof Number number ? number.intValue() : fallback;
    }

    private static Integer integerValue(Map<String, Object> values, String path) {
        Object value = value(values, path);
        // Unlike intValue, gives null instead of a fallback when the value is absent or not a
        // number.
        return value instanceof Number number ? number.intValue() : null;
    }

    private static long longValue(Map<String, Object> values, String path, long fallback) {
        Object value = value(values, path);
        return value instanceof Number number ? number.longValue() : fallback;
    }

    private static double doubleValue(Map<String, Object> values, String path, double fallback) {
        Object value = value(values, path);
        return value instanceof Number number ? number.doubleValue() : fallback;
    }

    private static String stringValue(Map<String, Object> values, String path, String fallback) {
        Object value = value(values, path);
        // Numbers are not converted, so a numeric value under a string key gives the fallback.
        return value instanceof String stringValue ? stringValue : fallback;
    }

    private static List<String> stringList(Map<String, Object> values, String path) {
        Object value = value(values, path);
        // Each element becomes text through toString, so a number 5 becomes "5"; the result is
        // unmodifiable.
        if (value instanceof List<?> list) {
            return list.stream().map(Object::toString).toList();
        }
        // An absent or non-list value gives an empty immutable list.
        return List.of();
    }
}
