package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Stands in for the game's Level: blocks by position (air elsewhere), the entities in it, and
 * light. Block light falls by one a block (Manhattan distance) from each source; sky light is 15
 * unless a solid block stands above in the same column.
 */
public class Level {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, Integer> lightSources = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, BlockState.AIR);
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }

    public void setLightSource(BlockPos pos, int emission) {
        lightSources.put(pos, emission);
    }

    public void addFreshEntity(Entity entity) {
        entities.add(entity);
    }

    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            // Any solid block higher in the column gives 0 here, with no sideways spread around
            // it, unlike the game's light engine.
            for (Map.Entry<BlockPos, BlockState> block : blocks.entrySet()) {
                BlockPos above = block.getKey();
                if (above.x() == pos.x() && above.z() == pos.z() && above.y() > pos.y()
                        && !block.getValue().getCollisionShape(this, above).isEmpty()) {
                    return 0;
                }
            }
            return 15;
        }
        int light = 0;
        for (Map.Entry<BlockPos, Integer> source : lightSources.entrySet()) {
            BlockPos from = source.getKey();
            int distance = Math.abs(from.x() - pos.x()) + Math.abs(from.y() - pos.y()) + Math.abs(from.z() - pos.z());
            // Light passes through solid blocks here, while in the game opaque blocks stop it.
            light = Math.max(light, source.getValue() - distance);
        }
        return light;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }
}
