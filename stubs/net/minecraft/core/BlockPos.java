package net.minecraft.core;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Stands in for the game's BlockPos: the integer position of a block. */
public record BlockPos(int x, int y, int z) {

    /** The block that holds the given point. */
    public static BlockPos containing(Vec3 pos) {
        return new BlockPos(Mth.floor(pos.x), Mth.floor(pos.y), Mth.floor(pos.z));
    }
}
