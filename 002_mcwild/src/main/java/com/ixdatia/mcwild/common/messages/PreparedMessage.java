/*
 * Holds one message at each rendering stage, with and without prefix.
 */
package com.ixdatia.mcwild.common.messages;

public record PreparedMessage(
        String rawTemplate,
        String resolvedTemplate,
        String prefixedTemplate,
        String plainText,
        String prefixedPlainText
) {
}
