/*
 * Builds an insertion-ordered placeholder map from alternating name and value strings.
 */
package com.ixdatia.mcwild.common.messages;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MessagePlaceholders {
    private MessagePlaceholders() {
    }

    /**
     * Creates a placeholder map from alternating key and value arguments.
     */
    public static Map<String, String> of(String... pairs) {
        // An odd count such as of("time") would leave a name without a value, so it is rejected.
        if (pairs.length % 2 != 0) {
            throw new IllegalArgumentException("Placeholder pairs must be even");
        }
        Map<String, String> placeholders = new LinkedHashMap<>();
        for (int index = 0; index < pairs.length; index += 2) {
            // A repeated name keeps its first position but takes the later value, as
            // LinkedHashMap.put does.
            placeholders.put(pairs[index], pairs[index + 1]);
        }
        return placeholders;
    }
}
