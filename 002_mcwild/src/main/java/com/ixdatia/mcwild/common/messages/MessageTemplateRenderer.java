package com.ixdatia.mcwild.common.messages;

import java.util.Map;
import java.util.regex.Pattern;

import net.kyori.adventure.text.minimessage.MiniMessage;

/**
 * Prepares one message template for any loader: placeholders resolved, the prefix put before it,
 * and both also as plain text, without colour codes or MiniMessage tags.
 */
public final class MessageTemplateRenderer {
    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();
    /**
     * One '&' or section-sign code. A hex colour such as "&x&f&f&8&0&0&0" is seven such codes in
     * a row, so it goes too.
     */
    private static final Pattern LEGACY_CODE = Pattern.compile("[&§][0-9a-fk-orx]", Pattern.CASE_INSENSITIVE);

    private MessageTemplateRenderer() {
    }

    /**
     * Placeholder keys are replaced as given, braces included, such as "{time}".
     */
    public static PreparedMessage prepare(String template, String prefix, Map<String, String> placeholders) {
        String resolved = template;
        for (Map.Entry<String, String> placeholder : placeholders.entrySet()) {
            resolved = resolved.replace(placeholder.getKey(), placeholder.getValue());
        }
        String prefixed = prefix + resolved;
        return new PreparedMessage(template, resolved, prefixed, plainText(resolved), plainText(prefixed));
    }

    /**
     * Only tags MiniMessage knows count, so text such as "<player>" or "a < b" is left to the
     * legacy renderer.
     */
    public static boolean containsMiniMessageTokens(String text) {
        return !MINI_MESSAGE.stripTags(text).equals(text);
    }

    private static String plainText(String text) {
        return LEGACY_CODE.matcher(MINI_MESSAGE.stripTags(text)).replaceAll("");
    }
}
