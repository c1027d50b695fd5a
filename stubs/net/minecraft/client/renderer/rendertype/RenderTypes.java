package net.minecraft.client.renderer.rendertype;

/** Stands in for the game's RenderTypes. */
public final class RenderTypes {
    private static final RenderType LEASH = new RenderType("leash");

    private RenderTypes() {
    }

    public static RenderType leash() {
        return LEASH;
    }
}
