/*
 * Holds message templates keyed by MessageKey, copied from the given map, and any key missing from
 * it resolves to that key's built-in fallback text.
 */
package com.ixdatia.mcwild.common.messages;

import java.util.EnumMap;
import java.util.Map;

public final class MessageBundle {
    private final EnumMap<MessageKey, String> templates = new EnumMap<>(MessageKey.class);

    public MessageBundle(Map<MessageKey, String> templates) {
        this.templates.putAll(templates);
    }

    /**
     * Returns the configured template or the built-in fallback.
     */
    public String template(MessageKey key) {
        return this.templates.getOrDefault(key, key.fallback());
    }
}
