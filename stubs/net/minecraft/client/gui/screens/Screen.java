package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/**
 * Stands in for the game's Screen: laid out by init(Minecraft, width, height), holds its widgets,
 * draws their labels, and closes on Escape.
 */
public abstract class Screen {
    private static final int KEY_ESCAPE = 256;

    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractButton> widgets = new ArrayList<>();
    private AbstractButton focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    protected void init() {
    }

    protected <T extends AbstractButton> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<AbstractButton> children() {
        return List.copyOf(widgets);
    }

    protected void setInitialFocus(AbstractButton widget) {
        focused = widget;
    }

    public AbstractButton getFocused() {
        return focused;
    }

    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractButton widget : widgets) {
            // Only each widget's label is drawn, in white, six pixels below its top, whereas the
            // game's Screen renders the widgets themselves.
            guiGraphics.centeredText(font, widget.getMessage(), widget.x + widget.width / 2, widget.y + 6, 0xFFFFFFFF);
        }
    }

    public boolean keyPressed(KeyEvent event) {
        // Only Escape is handled. The game's Screen also moves focus with Tab and arrow keys, and
        // closes on Escape only when shouldCloseOnEsc allows.
        if (event.key() == KEY_ESCAPE) {
            onClose();
            return true;
        }
        return false;
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }
}
