/*
 * Turns message templates into Minecraft chat components and sends them to command sources or
 * players. A keyed message is fetched from the config manager's message bundle on every call,
 * given the configured prefix and filled with placeholders by MessageTemplateRenderer.prepare.
 * Text holding MiniMessage tokens is first converted to section-sign legacy codes, so every
 * message ends up in renderLegacy. renderLegacy walks the string once, cutting it into literal
 * segments at each & or § code and giving each segment the style in force when it was cut.
 */
package com.ixdatia.mcwild.neoforge;

import com.ixdatia.mcwild.common.messages.MessageKey;
import com.ixdatia.mcwild.common.messages.MessageTemplateRenderer;
import com.ixdatia.mcwild.common.messages.PreparedMessage;
import com.ixdatia.mcwild.common.messages.RichMessageFormatter;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;

public final class NeoForgeMessageService {

    private final NeoForgeConfigManager configManager;

    public NeoForgeMessageService(NeoForgeConfigManager configManager) {
        this.configManager = configManager;
    }

    public void send(CommandSourceStack source, MessageKey messageKey, Map<String, String> placeholders) {
        // The component is passed as a supplier, so render runs only when the source actually
        // delivers feedback; false turns off broadcasting the feedback to operators.
        source.sendSuccess(() -> render(messageKey, placeholders), false);
    }

    public void send(ServerPlayer player, MessageKey messageKey, Map<String, String> placeholders) {
        player.sendSystemMessage(render(messageKey, placeholders));
    }

    public Component render(MessageKey messageKey, Map<String, String> placeholders) {
        PreparedMessage prepared = MessageTemplateRenderer.prepare(
                configManager.getMessageBundle().template(messageKey),
                configManager.getSettings().prefix(),
                placeholders
        );
        return renderPrepared(prepared);
    }

    /**
     * Renders a raw template instead of a keyed one and adds no prefix.
     */
    public Component renderTemplate(String template, Map<String, String> placeholders) {
        return renderPrepared(MessageTemplateRenderer.prepare(template, "", placeholders));
    }

    static Component renderPrepared(PreparedMessage prepared) {
        // MiniMessage tags are turned into § codes here, so a template using either syntax is
        // parsed by the same legacy walker below.
        if (MessageTemplateRenderer.containsMiniMessageTokens(prepared.prefixedTemplate())) {
            return renderLegacy(RichMessageFormatter.renderMiniMessageToLegacySection(prepared.prefixedTemplate()));
        }
        return renderLegacy(prepared.prefixedTemplate());
    }

    /**
     * Plain characters collect in segment, and each recognised code first flushes that text with
     * the old style and then switches style. For example "&cHi &lyo" yields "Hi " in red and "yo"
     * in red bold. An empty template returns an empty component with no children.
     */
    static MutableComponent renderLegacy(String template) {
        MutableComponent root = Component.empty();
        StringBuilder segment = new StringBuilder(template.length());
        Style currentStyle = Style.EMPTY;

        for (int index = 0; index < template.length(); index++) {
            char current = template.charAt(index);
            if (!isLegacyPrefix(current)) {
                segment.append(current);
                continue;
            }

            // Hex colours are tried before single codes because legacyFormatting has no case for
            // x, so "&x..." would otherwise stay as literal text. A hex colour starts a fresh
            // style and drops any bold or italic in force.
            HexColorParse hexColor = parseHexColor(template, index, current);
            if (hexColor != null) {
                appendSegment(root, segment, currentStyle);
                currentStyle = Style.EMPTY.withColor(TextColor.fromRgb(hexColor.rgb()));
                // Points at the last character of the 14-character hex sequence; the loop
                // increment then moves past it.
                index = hexColor.lastIndex();
                continue;
            }

            // A prefix at the very end of the string has no code character after it and is kept as
            // text.
            if (index + 1 >= template.length()) {
                segment.append(current);
                continue;
            }

            ChatFormatting formatting = legacyFormatting(template.charAt(index + 1));
            // An unknown code such as "&z" keeps the prefix as text, and the next character is
            // then read normally on the next pass.
            if (formatting == null) {
                segment.append(current);
                continue;
            }

            appendSegment(root, segment, currentStyle);
            currentStyle = applyFormatting(currentStyle, formatting);
            // Skips the code character that was just applied.
            index++;
        }

        // Flushes whatever text follows the last code.
        appendSegment(root, segment, currentStyle);
        return root;
    }

    private static void appendSegment(MutableComponent root, StringBuilder segment, Style style) {
        // Skipping empty segments keeps codes that follow one another, such as "&c&l", from adding
        // empty children.
        if (segment.isEmpty()) {
            return;
        }
        root.append(Component.literal(segment.toString()).setStyle(style));
        segment.setLength(0);
    }

    /**
     * RESET clears everything, and a colour code also starts from an empty style. Only decorations
     * are layered onto the current style, so "&l&cX" renders X red but not bold, while "&c&lX"
     * renders it red and bold.
     */
    private static Style applyFormatting(Style currentStyle, ChatFormatting formatting) {
        if (formatting == ChatFormatting.RESET) {
            return Style.EMPTY;
        }
        if (isColor(formatting)) {
            return Style.EMPTY.withColor(formatting);
        }
        return currentStyle.applyLegacyFormat(formatting);
    }

    private static boolean isColor(ChatFormatting formatting) {
        return formatting.getColor() != null;
    }

    /**
     * Matching is case-insensitive, so "&C" and "&c" both give red.
     */
    private static ChatFormatting legacyFormatting(char code) {
        return switch (Character.toLowerCase(code)) {
            case '0' -> ChatFormatting.BLACK;
            case '1' -> ChatFormatting.DARK_BLUE;
            case '2' -> ChatFormatting.DARK_GREEN;
            case '3' -> ChatFormatting.DARK_AQUA;
            case '4' -> ChatFormatting.DARK_RED;
            case '5' -> ChatFormatting.DARK_PURPLE;
            case '6' -> ChatFormatting.GOLD;
            case '7' -> ChatFormatting.GRAY;
            case '8' -> ChatFormatting.DARK_GRAY;
            case '9' -> ChatFormatting.BLUE;
            case 'a' -> ChatFormatting.GREEN;
            case 'b' -> ChatFormatting.AQUA;
            case 'c' -> ChatFormatting.RED;
            case 'd' -> ChatFormatting.LIGHT_PURPLE;
            case 'e' -> ChatFormatting.YELLOW;
            case 'f' -> ChatFormatting.WHITE;
            case 'k' -> ChatFormatting.OBFUSCATED;
            case 'l' -> ChatFormatting.BOLD;
            case 'm' -> ChatFormatting.STRIKETHROUGH;
            case 'n' -> ChatFormatting.UNDERLINE;
            case 'o' -> ChatFormatting.ITALIC;
            case 'r' -> ChatFormatting.RESET;
            default -> null;
        };
    }

    private static HexColorParse parseHexColor(String template, int startIndex) {
        return parseHexColor(template, startIndex, template.charAt(startIndex));
    }

    /**
     * Expects the prefix, an x, and then six pairs of prefix plus hex digit, with the last digit
     * at startIndex + 13. Every marker must equal the prefix that opened the sequence, so & and §
     * can't be mixed. For example "&x&f&f&0&0&0&0" gives rgb 0xFF0000 with lastIndex startIndex +
     * 13.
     */
    private static HexColorParse parseHexColor(String template, int startIndex, char prefix) {
        if (startIndex + 13 >= template.length() || Character.toLowerCase(template.charAt(startIndex + 1)) != 'x') {
            return null;
        }

        int rgb = 0;
        for (int pair = 0; pair < 6; pair++) {
            int markerIndex = startIndex + 2 + pair * 2;
            if (template.charAt(markerIndex) != prefix) {
                return null;
            }
            int digit = Character.digit(template.charAt(markerIndex + 1), 16);
            if (digit < 0) {
                return null;
            }
            // Each hex digit adds four bits, so six digits build the 24-bit RGB value.
            rgb = (rgb << 4) | digit;
        }
        return new HexColorParse(rgb, startIndex + 13);
    }

    private static boolean isLegacyPrefix(char current) {
        return current == '&' || current == '§';
    }

    /**
     * Holds the parsed colour together with the index of the last character it used up.
     */
    private record HexColorParse(int rgb, int lastIndex) {
    }
}
