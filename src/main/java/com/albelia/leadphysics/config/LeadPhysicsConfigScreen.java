/*
 * Settings screen that shows the current config values as cycle buttons. It writes them back only
 * when the player confirms, then returns to the screen that opened it. The buttons keep edits
 * locally. Done or the confirm keys copy all four values into the config singleton and save it,
 * and Cancel or close leaves the config untouched. Below the controls it renders a credits list
 * read from a bundled markdown resource. A small parser turns headings, bullets and inline links
 * into styled chat components.
 */
package com.albelia.leadphysics.config;

import com.albelia.leadphysics.config.LeadPhysicsConfig.RenderMode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;

public final class LeadPhysicsConfigScreen extends Screen {

    /**
     * The lazy groups take the shortest match, so each "[text](target)" pair on a line is matched
     * on its own instead of one match spanning from the first bracket to the last parenthesis.
     */
    private static final Pattern MARKDOWN_LINK = Pattern.compile("\\[(.+?)]\\((.+?)\\)");

    private final Screen parent;
    private CycleButton<Boolean> enabledButton;
    private CycleButton<Boolean> blockCollisionButton;
    private CycleButton<RenderMode> renderModeButton;
    private CycleButton<Double> amplitudeButton;
    private Button saveButton;
    private List<Component> credits;

    /**
     * These are the only amplitudes the screen can select, even though the config accepts any
     * value from 0.0 to 3.0. Values outside this list are shown as the nearest entry.
     */
    private static final List<Double> AMPLITUDES = List.of(0.5, 0.75, 1.0, 1.25, 1.5, 2.0, 2.5, 3.0);

    public static Screen create(Screen parent) {
        return new LeadPhysicsConfigScreen(parent);
    }

    public LeadPhysicsConfigScreen(Screen parent) {
        super(Component.literal("LeadPhysics"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        LeadPhysicsConfig config = LeadPhysicsConfig.getInstance();
        int panelWidth = 240;
        int left = (this.width - panelWidth) / 2;
        int y = this.height / 6;

        // The change callbacks are empty on purpose: values sit in the buttons until saveAndClose
        // reads them, which lets Cancel discard edits.
        enabledButton = addRenderableWidget(CycleButton.onOffBuilder(config.isEnabled())
            .create(left, y, panelWidth, 20, Component.literal("Mod Enabled"), (button, value) -> {
            }));
        y += 24;

        renderModeButton = addRenderableWidget(CycleButton.builder(this::modeName, config.getRenderMode())
            .withValues(RenderMode.values())
            .create(left, y, panelWidth, 20, Component.literal("Lead Render"), (button, value) -> {
            }));
        y += 24;

        blockCollisionButton = addRenderableWidget(CycleButton.onOffBuilder(config.isBlockCollisionEnabled())
            .create(left, y, panelWidth, 20, Component.literal("Block Collision"), (button, value) -> {
            }));
        y += 24;

        // A stored amplitude that is not in the list, such as 0.9 written by hand, starts the
        // button at the nearest entry (1.0). Saving then writes that rounded value back.
        amplitudeButton = addRenderableWidget(CycleButton.builder(this::amplitudeName,
                closestAmplitude(config.getPhysicsAmplitude()))
            .withValues(AMPLITUDES)
            .create(left, y, panelWidth, 20, Component.literal("Physics Strength"), (button, value) -> {
            }));
        // The controls start at one sixth of the height and move down 24 px per row. The action
        // row gets a 30 px gap and sits at height/6 + 102.
        y += 30;

        // Two buttons with an 8 px gap share the 240 px panel, so each is 116 px wide.
        int buttonWidth = (panelWidth - 8) / 2;
        saveButton = addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> saveAndClose())
            .bounds(left, y, buttonWidth, 20)
            .build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> onClose())
            .bounds(left + buttonWidth + 8, y, buttonWidth, 20)
            .build());

        // Credits are read again each time init runs, which includes resizes, so the list always
        // matches the current resource.
        credits = readCredits();
        setInitialFocus(amplitudeButton);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(0, 0, this.width, this.height, 0);
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);

        // The 240 here must match panelWidth in init, or the credits will not line up with the
        // buttons.
        int left = (this.width - 240) / 2;
        int headerY = this.height / 6 - 18;
        guiGraphics.centeredText(this.font, this.title, this.width / 2, 20, 0xFFFFFFFF);
        guiGraphics.centeredText(this.font, Component.literal("Lead physics settings"), this.width / 2, 32, 0xFFA0A0A0);

        // headerY + 144 equals height/6 + 126. That puts the "Credits" label 4 px below the bottom
        // of the 20 px high action row, which ends at height/6 + 122.
        int creditsTop = headerY + 144;
        guiGraphics.text(this.font, Component.literal("Credits"), left, creditsTop, 0xFFFFFFFF);
        int y = creditsTop + 14;
        for (Component line : credits) {
            guiGraphics.textWithWordWrap(this.font, line, left, y, 240, 0xFFFFFFFF);
            // Each line moves down by its wrapped height plus 2 px, with a floor of 12 px, so
            // blank lines still leave a gap. The check runs after drawing, so the line that pushes
            // y past height - 12 is still drawn and only later lines are dropped.
            y += Math.max(12, this.font.wordWrapHeight(line, 240) + 2);
            if (y > this.height - 12) {
                break;
            }
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // These two key codes trigger the same save path as the Done button instead of the default
        // key handling.
        if (event.key() == 257 || event.key() == 335) {
            saveAndClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // The guard covers a screen that was never initialised with a game instance. In that case
        // closing does nothing.
        if (this.minecraft != null) {
            this.minecraft.gui.setScreen(parent);
        }
    }

    /**
     * The config setters run first and save comes last, so the file gets all four new values
     * together. The amplitude is clamped again by its setter.
     */
    private void saveAndClose() {
        LeadPhysicsConfig config = LeadPhysicsConfig.getInstance();
        config.setEnabled(enabledButton.getValue());
        config.setRenderMode(renderModeButton.getValue());
        config.setBlockCollision(blockCollisionButton.getValue());
        config.setPhysicsAmplitude(amplitudeButton.getValue());
        config.save();
        onClose();
    }

    /**
     * Two decimals are formatted with the locale-independent ROOT locale, and then trailing zeros
     * and a dangling point are removed. For example, 1.0 becomes "1.00", then "1.", then "1", and
     * 0.5 becomes "0.5" while 1.25 stays "1.25".
     */
    private String formatAmplitude(double value) {
        String text = String.format(Locale.ROOT, "%.2f", value);
        return text.indexOf('.') < 0 ? text : text.replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /**
     * Runs a linear scan for the smallest absolute distance. The strict less-than keeps the
     * earlier, smaller entry on a tie, so 0.625 resolves to 0.5 and not 0.75. Anything below 0.5,
     * including 0.0, resolves to 0.5.
     */
    private Double closestAmplitude(double value) {
        Double closest = AMPLITUDES.getFirst();
        double bestDistance = Math.abs(closest - value);
        for (Double amplitude : AMPLITUDES) {
            double distance = Math.abs(amplitude - value);
            if (distance < bestDistance) {
                closest = amplitude;
                bestDistance = distance;
            }
        }
        return closest;
    }

    /**
     * Doubles are compared with a 0.001 tolerance instead of equality. Any value of 2.0 or more
     * gets the same suffix, so 2.5 reads "2.5x Extreme", while 0.75 and 1.25 get no suffix.
     */
    private Component amplitudeName(Double value) {
        String label = formatAmplitude(value) + "x";
        if (Math.abs(value - 0.5) < 0.001) {
            label += " Soft";
        } else if (Math.abs(value - 1.0) < 0.001) {
            label += " Default";
        } else if (Math.abs(value - 1.5) < 0.001) {
            label += " Strong";
        } else if (value >= 2.0) {
            label += " Extreme";
        }
        return Component.literal(label);
    }

    private Component modeName(RenderMode mode) {
        return switch (mode) {
            case TWO_D -> Component.literal("2D");
            case THREE_D -> Component.literal("3D");
        };
    }

    private List<Component> readCredits() {
        List<Component> lines = new ArrayList<>();
        // The credits come from the mod's own "credits.md" resource. If it cannot be opened or a
        // read fails, the list holds only lines read before that point plus one red notice.
        Identifier id = Identifier.fromNamespaceAndPath("leadphysics", "credits.md");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
            Minecraft.getInstance().getResourceManager().open(id),
            StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isBlank()) {
                    lines.add(Component.empty());
                    continue;
                }
                lines.add(parseMarkdown(line));
            }
        } catch (IOException ignored) {
            lines.add(Component.literal("Credits file is unavailable.").withStyle(ChatFormatting.RED));
        }
        return lines;
    }

    /**
     * Headings and bullets are matched on the trimmed line. Heading text is used as it is, so
     * links inside headings stay as raw markdown, while bullet bodies and plain lines go through
     * inline link parsing.
     */
    private Component parseMarkdown(String line) {
        String trimmed = line.trim();
        if (trimmed.startsWith("### ")) {
            return Component.literal(trimmed.substring(4)).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
        }
        if (trimmed.startsWith("## ")) {
            return Component.literal(trimmed.substring(3)).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
        }
        if (trimmed.startsWith("# ")) {
            return Component.literal(trimmed.substring(2)).withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD);
        }
        if (trimmed.startsWith("- ")) {
            return Component.literal("• ").withStyle(ChatFormatting.GRAY).append(parseInlineMarkdown(trimmed.substring(2)));
        }
        return parseInlineMarkdown(trimmed);
    }

    /**
     * The parser walks the matches left to right, with cursor marking the end of the text already
     * appended. "See [Wiki](x) now" becomes white "See ", underlined aqua "Wiki", dark gray " (x)"
     * and white " now". The target is shown as text only, with no click action attached.
     */
    private MutableComponent parseInlineMarkdown(String text) {
        Matcher matcher = MARKDOWN_LINK.matcher(text);
        int cursor = 0;
        MutableComponent component = Component.empty();
        while (matcher.find()) {
            if (matcher.start() > cursor) {
                component.append(Component.literal(text.substring(cursor, matcher.start())).withStyle(ChatFormatting.WHITE));
            }
            component.append(Component.literal(matcher.group(1)).withStyle(Style.EMPTY.withColor(ChatFormatting.AQUA).withUnderlined(true)));
            component.append(Component.literal(" (" + matcher.group(2) + ")").withStyle(ChatFormatting.DARK_GRAY));
            cursor = matcher.end();
        }
        if (cursor < text.length()) {
            component.append(Component.literal(text.substring(cursor)).withStyle(ChatFormatting.WHITE));
        }
        return component;
    }
}
