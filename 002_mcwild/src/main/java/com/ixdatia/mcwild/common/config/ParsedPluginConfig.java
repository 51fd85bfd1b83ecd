/*
 * Pairs the parsed settings with the raw declared version and its resolved value.
 */
package com.ixdatia.mcwild.common.config;

public record ParsedPluginConfig(
    PluginConfig settings,
    Integer declaredVersion,
    int resolvedVersion
) {
}
