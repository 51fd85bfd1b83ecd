package net.minecraft.network.chat;

import java.util.List;

/**
 * Stand-in for a chat component: its own text with a style, followed by its siblings.
 */
public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return literal("");
    }

    Style getStyle();

    List<Component> getSiblings();

    /**
     * The text of this component and its siblings, without any style.
     */
    String getString();
}
