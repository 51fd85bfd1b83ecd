/*
 * Converts MiniMessage markup into a legacy string with section-sign formatting codes by parsing
 * it into an Adventure component and serializing that, using shared static parser and serializer
 * instances.
 */
package com.ixdatia.mcwild.common.messages;

import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public final class RichMessageFormatter {
    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();

    private static final LegacyComponentSerializer LEGACY_SECTION = LegacyComponentSerializer.legacySection();

    private RichMessageFormatter() {
    }

    /**
     * Renders MiniMessage input and returns a section-symbol legacy string.
     */
    public static String renderMiniMessageToLegacySection(String template) {
        // A null template is parsed as an empty string.
        return LEGACY_SECTION.serialize(MINI_MESSAGE.deserialize(template == null ? "" : template));
    }
}
