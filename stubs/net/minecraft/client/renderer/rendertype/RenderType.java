package net.minecraft.client.renderer.rendertype;

/** Stands in for the game's RenderType: named here, as nothing is drawn to a screen. */
public record RenderType(String name) {
}
