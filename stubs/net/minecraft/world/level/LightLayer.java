package net.minecraft.world.level;

/** Stands in for the game's LightLayer. */
public enum LightLayer {
    SKY,
    BLOCK
}
