/*
 * Runs a rope between fixed anchors until it settles, then checks three behaviours: block
 * collision keeps points out of a stone block, a grounded player standing on a settled rope pushes
 * it down, and a settled rope stops changing until an anchor moves. Comparisons use two ropes
 * built the same way, so any difference comes from the one changed input.
 */
package com.albelia.leadphysics.physics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class RopeSimulatorTest {
    private static final Vec3 START = new Vec3(0.0, 2.0, 0.5);
    private static final Vec3 END = new Vec3(6.0, 2.0, 0.5);

    private static RopeSimulator settled(Level level, Vec3 start, Vec3 end, boolean collisions) {
        RopeSimulator rope = new RopeSimulator(start, end);
        // 200 updates at amplitude 1.0 with unchanged anchors; the tests take this as long enough
        // to settle.
        for (int i = 0; i < 200; i++) {
            rope.update(level, start, end, 1.0, collisions);
        }
        return rope;
    }

    private static long pointsInsideStone(RopeSimulator rope) {
        // The stone block at (2, 0, 0) spans 2 to 3, 0 to 1 and 0 to 1.
        return Arrays.stream(rope.getPoints())
                .filter(p -> p.x > 2 && p.x < 3 && p.y > 0 && p.y < 1 && p.z > 0 && p.z < 1)
                .count();
    }

    @Test
    void blockCollisionsKeepTheRopeOutOfASolidBlock() {
        Level level = new Level();
        level.setBlock(new BlockPos(2, 0, 0), BlockState.STONE);
        // The anchors sit at height 1.2, just above the block's top at 1.0, so a sagging rope
        // passes through it unless collisions are on.
        Vec3 start = new Vec3(0.0, 1.2, 0.5);
        Vec3 end = new Vec3(5.0, 1.2, 0.5);
        assertEquals(0, pointsInsideStone(settled(level, start, end, true)));
        assertTrue(pointsInsideStone(settled(level, start, end, false)) > 0);
    }

    @Test
    void aPlayerStandingOnASleepingRopeWakesItAndPressesItDown() {
        Level empty = new Level();
        RopeSimulator alone = settled(empty, START, END, false);
        RopeSimulator steppedOn = settled(empty, START, END, false);
        RopePoint middle = steppedOn.getPoints()[16];

        Level withPlayer = new Level();
        Player player = new Player(withPlayer);
        // The player's feet are placed 0.05 below point 16 and it is marked as on the ground.
        player.snapTo(middle.x, middle.y - 0.05, middle.z, 0.0F);
        player.setOnGround(true);
        withPlayer.addFreshEntity(player);

        alone.update(empty, START, END, 1.0, false);
        steppedOn.update(withPlayer, START, END, 1.0, false);
        // Both ropes were identical before this update, so point 16 ending more than 0.005 lower
        // can only come from the player.
        assertTrue(steppedOn.getPoints()[16].y < alone.getPoints()[16].y - 0.005);
    }

    @Test
    void aStillRopeSleepsUntilAnAnchorMoves() {
        Level level = new Level();
        RopeSimulator rope = settled(level, START, END, false);
        double[] before = Arrays.stream(rope.getPoints()).mapToDouble(p -> p.y).toArray();
        rope.update(level, START, END, 1.0, false);
        assertTrue(Arrays.equals(before, Arrays.stream(rope.getPoints()).mapToDouble(p -> p.y).toArray()));

        rope.update(level, START, END.add(new Vec3(0.0, 0.01, 0.0)), 1.0, false);
        assertNotEquals(before[16], rope.getPoints()[16].y);
    }
}
