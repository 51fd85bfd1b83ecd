/*
 * Tests MessageTemplateRenderer's prepare and MiniMessage detection, then NeoForgeMessageService's
 * legacy, prepared and template rendering. Colours and formats are read from the rendered
 * component's sibling parts through styleOf, which MCWildNeoForgeModTest also uses.
 */
package com.ixdatia.mcwild.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdatia.mcwild.common.messages.MessageTemplateRenderer;
import com.ixdatia.mcwild.common.messages.PreparedMessage;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

/**
 * Template preparation and its rendering into styled components.
 */
class MessageRenderingTest {

    /**
     * The style of the first part of the component whose text is the given one.
     */
    static Style styleOf(Component component, String text) {
        // Only siblings are searched and the text must match a whole part; orElseThrow fails the
        // test when none does.
        return component.getSiblings().stream().filter(part -> part.getString().equals(text)).findFirst().orElseThrow().getStyle();
    }

    @Test
    void prepareResolvesPlaceholdersAddsThePrefixAndStripsCodesAndTagsForPlainText() {
        PreparedMessage prepared = MessageTemplateRenderer.prepare("&cWait <bold>{time}</bold>s §a&x&f&f&8&0&0&0{time}", "&5[W] ", Map.of("{time}", "3"));
        // Both {time} occurrences are replaced while colour codes and tags stay in place.
        assertEquals("&cWait <bold>3</bold>s §a&x&f&f&8&0&0&03", prepared.resolvedTemplate());
        assertEquals("&5[W] &cWait <bold>3</bold>s §a&x&f&f&8&0&0&03", prepared.prefixedTemplate());
        // Plain text loses &c, §a, the bold tags and the whole &x sequence.
        assertEquals("Wait 3s 3", prepared.plainText());
        assertEquals("[W] Wait 3s 3", prepared.prefixedPlainText());
        assertEquals("&cWait <bold>{time}</bold>s §a&x&f&f&8&0&0&0{time}", prepared.rawTemplate());
    }

    @Test
    void onlyTagsMiniMessageKnowsCountAsMiniMessage() {
        assertTrue(MessageTemplateRenderer.containsMiniMessageTokens("a <red>b"));
        assertTrue(MessageTemplateRenderer.containsMiniMessageTokens("<#ff8000>b"));
        // A tag MiniMessage does not know, or a spaced angle bracket, is not counted.
        assertFalse(MessageTemplateRenderer.containsMiniMessageTokens("&ca < b > c <player>"));
    }

    @Test
    void legacyCodesSetColoursAndFormatsAndAColourOrResetDropsTheFormats() {
        // &c then &l gives red bold A; &l before &c lets the colour drop bold for B; the §x
        // sequence colours C; &r clears D; &z and the trailing & are not codes and stay as text.
        Component rendered = NeoForgeMessageService.renderLegacy("&c&lA&l&cB§x§0§0§0§0§f§fC&rD&zE&");
        assertEquals("ABCD&zE&", rendered.getString());
        Style bold = styleOf(rendered, "A");
        assertEquals(0xFF5555, bold.getColor().getValue());
        assertTrue(bold.isBold());
        assertFalse(styleOf(rendered, "B").isBold());
        assertEquals(0x0000FF, styleOf(rendered, "C").getColor().getValue());
        // Unknown codes do not split the text, so D&zE& is one part with no colour.
        assertNull(styleOf(rendered, "D&zE&").getColor());
    }

    @Test
    void miniMessageTagsRenderAsColoursToo() {
        PreparedMessage prepared = MessageTemplateRenderer.prepare("<red>hot</red> <bold>now", "&7[W] ", Map.of());
        Component rendered = NeoForgeMessageService.renderPrepared(prepared);
        assertEquals("[W] hot now", rendered.getString());
        // &7 in the prefix gives grey 0xAAAAAA.
        assertEquals(0xAAAAAA, styleOf(rendered, "[W] ").getColor().getValue());
        assertEquals(0xFF5555, styleOf(rendered, "hot").getColor().getValue());
        // The unclosed bold tag runs to the end of the text.
        assertTrue(styleOf(rendered, "now").isBold());
    }

    @Test
    void renderTemplateLeavesThePrefixOut(@TempDir Path gameDir) {
        // Points FML's paths at the temporary folder so the config manager finds its config folder
        // there.
        FMLPaths.loadAbsolutePaths(gameDir);
        NeoForgeMessageService service = new NeoForgeMessageService(new NeoForgeConfigManager(LoggerFactory.getLogger("test")));
        Component rendered = service.renderTemplate("&a{who} left", Map.of("{who}", "bob"));
        // The text has no prefix, and &a makes it green.
        assertEquals("bob left", rendered.getString());
        assertEquals(0x55FF55, styleOf(rendered, "bob left").getColor().getValue());
    }
}
