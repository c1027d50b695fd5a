/*
 * Opens the config screen through the factory the client constructor registers, with a plain
 * screen as its parent, then drives its buttons and keys and inspects what it draws. Each test
 * starts from a config file of {} loaded as defaults, so the file on disk shows whether anything
 * was saved. Drawing tests read the text lines the stub graphics records.
 */
package com.albelia.leadphysics.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.albelia.leadphysics.LeadPhysicsClient;
import com.albelia.leadphysics.config.LeadPhysicsConfig.RenderMode;
import com.google.gson.JsonObject;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The screen is opened as the mods list opens it, through the factory the mod registers. */
class LeadPhysicsConfigScreenTest {
    /**
     * Sentinels sharing the key parameter: 0 and 1 are not used as key codes here, so
     * changeAllAndClose reads them as presses of Done and Cancel rather than key events.
     */
    private static final int PRESS_DONE = 0;
    private static final int PRESS_CANCEL = 1;
    private final Minecraft minecraft = Minecraft.getInstance();
    private final LeadPhysicsConfig config = LeadPhysicsConfig.getInstance();
    private final Screen modList = new Screen(Component.literal("Mods")) {
    };

    @BeforeEach
    void defaults() throws Exception {
        // The config is a singleton, so without this reload a save from one test would carry into
        // the next.
        LeadPhysicsConfigTest.loadDefaults();
    }

    @AfterEach
    void restoreResources() {
        // The unopenable-credits test swaps in a manager whose class loader finds no assets; the
        // Minecraft instance is shared, so it is put back here.
        minecraft.setResourceManager(new Minecraft.ResourceManager(Minecraft.class.getClassLoader()));
    }

    private Screen open() {
        ModContainer container = new ModContainer();
        new LeadPhysicsClient(container);
        minecraft.gui.setScreen(container.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                .createScreen(container, modList));
        return minecraft.gui.screen;
    }

    private static AbstractButton button(Screen screen, String label) {
        // Matching by prefix finds buttons whose label carries a value after the name; the first
        // match wins.
        return screen.children().stream()
                .filter(button -> button.getMessage().getString().startsWith(label))
                .findFirst().orElseThrow();
    }

    /** Every cycle button moves to its next value, then the screen is closed by the given key or button. */
    private void changeAllAndClose(Screen screen, int key) {
        // One press each from the defaults gives enabled off, 3D to 2D, collision off and
        // amplitude 1.0 to 1.25, the values the save test expects.
        screen.children().stream().filter(CycleButton.class::isInstance).forEach(AbstractButton::onPress);
        if (key == PRESS_DONE) {
            button(screen, "Done").onPress();
        } else if (key == PRESS_CANCEL) {
            button(screen, "Cancel").onPress();
        } else {
            screen.keyPressed(new KeyEvent(key, 0, 0));
        }
    }

    @ParameterizedTest
    @ValueSource(ints = {PRESS_DONE, 257, 335})
    void doneAndBothEnterKeysSaveEveryButtonAndReturn(int key) throws Exception {
        changeAllAndClose(open(), key);
        assertFalse(config.isEnabled());
        assertEquals(RenderMode.TWO_D, config.getRenderMode());
        assertFalse(config.isBlockCollisionEnabled());
        assertEquals(1.25, config.getPhysicsAmplitude());
        JsonObject file = LeadPhysicsConfigTest.file();
        assertFalse(file.get("enabled").getAsBoolean());
        assertEquals("TWO_D", file.get("renderMode").getAsString());
        assertFalse(file.get("blockCollision").getAsBoolean());
        assertEquals(1.25, file.get("physicsAmplitude").getAsDouble());
        assertSame(modList, minecraft.gui.screen);
    }

    @ParameterizedTest
    @ValueSource(ints = {PRESS_CANCEL, 256})
    void cancelAndEscapeDiscardTheChanges(int key) throws Exception {
        changeAllAndClose(open(), key);
        assertTrue(config.isEnabled());
        assertEquals(RenderMode.THREE_D, config.getRenderMode());
        assertTrue(config.isBlockCollisionEnabled());
        assertEquals(1.0, config.getPhysicsAmplitude());
        assertEquals("{}", Files.readString(LeadPhysicsConfigTest.FILE));
        assertSame(modList, minecraft.gui.screen);
    }

    @Test
    void aStoredAmplitudeIsSnappedToItsNearestChoice() {
        // 1.1 lies 0.1 from the 1.0 choice and 0.15 from 1.25, so the button shows 1x and Done
        // saves 1.0.
        config.setPhysicsAmplitude(1.1);
        Screen screen = open();
        assertEquals("Physics Strength: 1x Default", button(screen, "Physics Strength").getMessage().getString());
        button(screen, "Done").onPress();
        assertEquals(1.0, config.getPhysicsAmplitude());
    }

    private static List<GuiGraphicsExtractor.Text> draw(Screen screen) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, 0, 0, 0.0F);
        return graphics.texts;
    }

    private static GuiGraphicsExtractor.Text text(List<GuiGraphicsExtractor.Text> texts, String start) {
        return texts.stream().filter(text -> text.line().startsWith(start)).findFirst().orElseThrow();
    }

    @Test
    void creditsAreDrawnUnderTheirHeadingWithMarkdownStyles() {
        Screen screen = open();
        List<GuiGraphicsExtractor.Text> texts = draw(screen);
        GuiGraphicsExtractor.Text heading = text(texts, "Credits");
        GuiGraphicsExtractor.Text first = texts.get(texts.indexOf(heading) + 1);
        // The heading sits 14 pixels above the first credits line; with the default height of 240
        // it must also start below 162, past the Done and Cancel row.
        assertEquals(first.y() - 14, heading.y());
        assertTrue(heading.y() > screen.height / 6 + 122, "below the Done and Cancel row");
        // Shifting the colour right by 24 leaves only the alpha byte, which must be 0xFF for every
        // line.
        assertTrue(texts.stream().allMatch(text -> text.color() >>> 24 == 0xFF), "every line is drawn opaque");

        assertEquals(new Style(ChatFormatting.YELLOW, true, false), first.component().getStyle());
        assertEquals("LeadPhysics", first.line());
        assertEquals(new Style(ChatFormatting.GOLD, true, false), text(texts, "Made by").component().getStyle());
        Component bullet = text(texts, "• Built for").component();
        assertEquals(ChatFormatting.GRAY, bullet.getStyle().color());
        // The bullet's first sibling holds the link parts: index 1 is the link name and index 2
        // the address in parentheses, drawn dark grey.
        List<Component> link = bullet.getSiblings().getFirst().getSiblings();
        assertEquals("NeoForge", link.get(1).getString());
        assertEquals(new Style(ChatFormatting.AQUA, false, true), link.get(1).getStyle());
        assertEquals(" (https://neoforged.net)", link.get(2).getString());
        assertEquals(ChatFormatting.DARK_GRAY, link.get(2).getStyle().color());
    }

    @Test
    void anUnopenableCreditsFileGivesARedNotice() {
        // A loader with no URLs and no parent finds no assets, so the stub resource manager throws
        // FileNotFoundException when the credits are opened.
        minecraft.setResourceManager(new Minecraft.ResourceManager(new URLClassLoader(new URL[0], null)));
        List<GuiGraphicsExtractor.Text> texts = draw(open());
        GuiGraphicsExtractor.Text notice = texts.getLast();
        assertEquals("Credits file is unavailable.", notice.line());
        assertEquals(ChatFormatting.RED, notice.component().getStyle().color());
    }

    @Test
    void creditsStopNearTheBottom() {
        Screen screen = open();
        // Eight pixels shorter than the default window: an earlier bullet still fits, but the
        // later one is cut off.
        screen.init(minecraft, 427, 232);
        List<GuiGraphicsExtractor.Text> texts = draw(screen);
        assertTrue(texts.stream().anyMatch(text -> text.line().startsWith("• Albelia")));
        assertTrue(texts.stream().noneMatch(text -> text.line().startsWith("• Built for")));
    }
}
