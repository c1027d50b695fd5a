package net.minecraft.util;

/** Stands in for the game's Brightness: block and sky light, 0 to 15 each. */
public record Brightness(int block, int sky) {

    /** The packed light coordinate: block << 4 | sky << 20. */
    public int pack() {
        return block << 4 | sky << 20;
    }
}
