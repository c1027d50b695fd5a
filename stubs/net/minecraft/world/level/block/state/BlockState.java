package net.minecraft.world.level.block.state;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Stands in for the game's BlockState: a block with a full-cube or an empty collision shape. */
public final class BlockState {
    public static final BlockState AIR = new BlockState(new VoxelShape(List.of()));
    public static final BlockState STONE = new BlockState(new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1))));

    private final VoxelShape collisionShape;

    private BlockState(VoxelShape collisionShape) {
        this.collisionShape = collisionShape;
    }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        return collisionShape;
    }
}
