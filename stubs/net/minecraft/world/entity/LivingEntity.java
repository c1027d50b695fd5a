package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** Stands in for the game's LivingEntity. */
public class LivingEntity extends Entity {

    public LivingEntity(Level level, double width, double height) {
        super(level, width, height);
    }
}
