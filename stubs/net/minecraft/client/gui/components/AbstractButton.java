package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** Stands in for the game's AbstractButton: a labelled widget that can be pressed. */
public abstract class AbstractButton {
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    protected AbstractButton(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public abstract Component getMessage();

    public abstract void onPress();
}
