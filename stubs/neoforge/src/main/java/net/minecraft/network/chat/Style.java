package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

/**
 * Stand-in for a chat style: a colour (or none) and the text formats, such as bold. Immutable;
 * each change gives a new style.
 */
public final class Style {
    public static final Style EMPTY = new Style(null, Set.of());

    private final TextColor color;
    private final Set<ChatFormatting> formats;

    private Style(TextColor color, Set<ChatFormatting> formats) {
        this.color = color;
        this.formats = formats;
    }

    public Style withColor(TextColor color) {
        return new Style(color, formats);
    }

    public Style withColor(ChatFormatting formatting) {
        return withColor(TextColor.fromLegacyFormat(formatting));
    }

    /**
     * A colour replaces the colour, reset gives the empty style and a format is added.
     */
    public Style applyLegacyFormat(ChatFormatting formatting) {
        if (formatting == ChatFormatting.RESET) {
            return EMPTY;
        }
        if (formatting.getColor() != null) {
            return withColor(formatting);
        }
        Set<ChatFormatting> added = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        added.add(formatting);
        return new Style(color, added);
    }

    public TextColor getColor() {
        return color;
    }

    public boolean isBold() {
        return formats.contains(ChatFormatting.BOLD);
    }
}
