package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stands in for the game's Player: 0.6 wide and 1.8 tall. */
public class Player extends LivingEntity {

    public Player(Level level) {
        super(level, 0.6, 1.8);
    }
}
