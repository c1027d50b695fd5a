/*
 * Simulates one lead as a Verlet rope of SEGMENTS+1 points whose two ends are pinned to anchors
 * supplied on every update call. Each update recomputes the rest spacing, can re-seed the rope,
 * pins the ends, and lets grounded players press on it. Unless the rope is asleep, it then
 * integrates the free points and runs repeated passes of distance constraints and optional block
 * pushes, then damps the points that hit blocks. The point array, the last anchors and the sleep
 * counters persist between calls. The rope sleeps after several still calls and wakes when the
 * anchors move or a player steps on it.
 */
package com.albelia.leadphysics.physics;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class RopeSimulator {
    /**
     * 32 segments give 33 points: index 0 and index 32 are the pinned anchors, and indices 1 to 31
     * move freely.
     */
    public static final int SEGMENTS = 32;
    private static final int CONSTRAINT_ITERS = 14;
    private static final double BASE_GRAVITY = 0.006;
    /**
     * Each step keeps 97.2% of a point's implied velocity.
     */
    private static final double DAMPING = 0.972;
    /**
     * This is a squared speed, so the limit is 0.001 blocks per step.
     */
    private static final double SLEEP_VELOCITY_SQR = 1.0E-6;
    /**
     * Compared against the summed movement of both anchors since the previous call.
     */
    private static final double SLEEP_ANCHOR_DELTA = 0.0025;
    private static final int SLEEP_TICKS = 12;
    /**
     * Margin added around the rope bounds when searching for players who may step on it.
     */
    private static final double PLAYER_INFLUENCE_RADIUS = 0.35;
    private static final double PLAYER_STEP_HORIZONTAL_RADIUS = 0.20;
    private static final double PLAYER_STEP_HEIGHT_BELOW = 0.10;
    private static final double PLAYER_STEP_HEIGHT_ABOVE = 0.16;
    private static final double PLAYER_STEP_DOWNWARD = 0.018;
    private static final double PLAYER_STEP_DRAG = 0.12;
    /**
     * Points are treated as spheres of this radius for block tests, and are pushed an extra
     * COLLISION_BIAS past the face they exit.
     */
    private static final double POINT_RADIUS = 0.06;
    private static final double COLLISION_BIAS = 0.0025;

    /**
     * The array object never changes, but seed replaces its elements.
     */
    private final RopePoint[] points = new RopePoint[SEGMENTS + 1];
    /**
     * Equals anchor distance / 32 with a floor of 0.04, so the total rest length matches the
     * straight span once that span is above 1.28 blocks.
     */
    private double restSegmentLength;
    private long tickCount;
    private Vec3 lastStart = Vec3.ZERO;
    private Vec3 lastEnd = Vec3.ZERO;
    private int stillTicks;
    private boolean sleeping;

    /**
     * Starts with the default sag amplitude of 1.0.
     */
    public RopeSimulator(Vec3 start, Vec3 end) {
        seed(start, end, 1.0);
    }

    /**
     * The amplitude is clamped to 0..3 and scales gravity, the initial sag and how hard players
     * push the rope down. Passing 0 removes gravity entirely.
     */
    public void update(Level level, Vec3 start, Vec3 end, double amplitude, boolean enableBlockCollisions) {
        final double clampedAmplitude = Math.max(0.0, Math.min(3.0, amplitude));
        final double distance = start.distanceTo(end);
        // The old spacing must be kept before it is overwritten, because the re-seed test compares
        // the new span against it. For example, a previous span of 2 gives 0.0625, so the rope
        // re-seeds only when the span exceeds 0.0625*32*2.5 = 5.0.
        final double previousRestLength = restSegmentLength;
        restSegmentLength = Math.max(distance / SEGMENTS, 0.04);
        // Re-seed when the rope is stretched far beyond its rest length before this update
        if (distance > previousRestLength * SEGMENTS * 2.5) {
            seed(start, end, clampedAmplitude);
        }

        // The anchors are pinned even while asleep, so the ends follow their targets before the
        // bounds used for player checks are built.
        points[0].pin(start.x, start.y, start.z);
        points[SEGMENTS].pin(end.x, end.y, end.z);

        final double anchorDelta = start.distanceTo(lastStart) + end.distanceTo(lastEnd);
        if (anchorDelta > SLEEP_ANCHOR_DELTA) {
            sleeping = false;
            stillTicks = 0;
        }

        // This runs before the sleep check, so a player stepping on a sleeping rope wakes it
        // within the same call.
        if (applyPlayerDisturbance(level, clampedAmplitude)) {
            sleeping = false;
            stillTicks = 0;
        }

        // The last anchors are still recorded while asleep, so anchorDelta always measures
        // movement per call and drift below 0.0025 per call never wakes the rope.
        if (sleeping) {
            lastStart = start;
            lastEnd = end;
            return;
        }

        // With amplitude 1, each free point falls an extra 0.006 per step.
        final double gravity = BASE_GRAVITY * clampedAmplitude;
        double maxVelocitySqr = 0.0;
        // A fresh flag array is made on each update, so a point hit during any of the 14 passes is
        // damped once afterwards.
        final boolean[] collidedPoints = enableBlockCollisions ? new boolean[SEGMENTS + 1] : null;

        // Verlet integration of the free points
        for (int i = 1; i < SEGMENTS; i++) {
            final RopePoint point = points[i];
            // Velocity is implicit in the gap between the current and previous positions.
            final double vx = (point.x - point.prevX) * DAMPING;
            final double vy = (point.y - point.prevY) * DAMPING;
            final double vz = (point.z - point.prevZ) * DAMPING;
            // The peak speed is taken before gravity and the constraints run, and it feeds the
            // sleep test below.
            maxVelocitySqr = Math.max(maxVelocitySqr, vx * vx + vy * vy + vz * vz);

            point.prevX = point.x;
            point.prevY = point.y;
            point.prevZ = point.z;
            point.x += vx;
            point.y += vy - gravity;
            point.z += vz;
        }

        // Each pass closes only part of each segment's error, so 14 passes are needed to bring the
        // chain close to its rest spacing.
        for (int iteration = 0; iteration < CONSTRAINT_ITERS; iteration++) {
            constrainDistance();
            if (enableBlockCollisions) {
                resolveBlockCollisions(level, collidedPoints);
            }
            points[0].pin(start.x, start.y, start.z);
            points[SEGMENTS].pin(end.x, end.y, end.z);
        }

        if (collidedPoints != null) {
            dampCollidedPoints(collidedPoints);
        }

        // Put the rope to sleep after it has stayed still for a while
        if (anchorDelta <= SLEEP_ANCHOR_DELTA && maxVelocitySqr <= SLEEP_VELOCITY_SQR) {
            stillTicks++;
            // Sleep requires 12 consecutive still calls.
            if (stillTicks >= SLEEP_TICKS) {
                sleeping = true;
                // Zeroing the implied velocity keeps stale motion from resuming when the rope
                // wakes.
                settle();
            }
        } else {
            stillTicks = 0;
        }

        lastStart = start;
        lastEnd = end;
    }

    /**
     * Lays the points on the straight line between the anchors, minus a sine sag that is zero at
     * both ends and largest in the middle. For example, a span of 4 with amplitude 1 puts the
     * middle point 4*0.08 = 0.32 below the line.
     */
    private void seed(Vec3 start, Vec3 end, double amplitude) {
        final double distance = start.distanceTo(end);
        restSegmentLength = Math.max(distance / SEGMENTS, 0.04);
        for (int i = 0; i <= SEGMENTS; i++) {
            final double t = i / (double) SEGMENTS;
            final double sag = Math.sin(Math.PI * t) * distance * 0.08 * amplitude;
            final double x = Mth.lerp(t, start.x, end.x);
            final double y = Mth.lerp(t, start.y, end.y) - sag;
            final double z = Mth.lerp(t, start.z, end.z);
            points[i] = new RopePoint(x, y, z, i == 0 || i == SEGMENTS);
        }
        lastStart = start;
        lastEnd = end;
        // A re-seeded rope starts awake with a cleared still count.
        stillTicks = 0;
        sleeping = false;
    }

    private boolean applyPlayerDisturbance(Level level, double amplitude) {
        // Only players whose boxes touch the rope bounds, grown by 0.35, are examined.
        final AABB ropeBounds = createBounds().inflate(PLAYER_INFLUENCE_RADIUS);
        boolean influenced = false;
        for (Player player : level.getEntitiesOfClass(Player.class, ropeBounds, LivingEntity::isAlive)) {
            if (!player.onGround()) {
                continue;
            }

            final AABB playerBounds = player.getBoundingBox();
            final double footY = playerBounds.minY;
            final Vec3 velocity = player.getDeltaMovement();
            final Vec3 horizontalVelocity = new Vec3(velocity.x, 0.0, velocity.z);

            // The loop covers points 3 to 29, so the three points at each end, next to the
            // anchors, are never pushed.
            for (int i = 3; i < SEGMENTS - 2; i++) {
                final RopePoint point = points[i];
                // A point counts as stepped on only within 0.10 below to 0.16 above the player's
                // feet.
                if (point.y < footY - PLAYER_STEP_HEIGHT_BELOW || point.y > footY + PLAYER_STEP_HEIGHT_ABOVE) {
                    continue;
                }
                final double horizontalDistanceSqr = horizontalDistanceSqr(point, playerBounds);
                if (horizontalDistanceSqr > PLAYER_STEP_HORIZONTAL_RADIUS * PLAYER_STEP_HORIZONTAL_RADIUS) {
                    continue;
                }

                // Influence falls linearly from 1 at or inside the player's footprint to 0 at 0.20
                // away. For example, a distance of 0.1 gives 0.5.
                final double influence = 1.0 - Math.sqrt(horizontalDistanceSqr) / PLAYER_STEP_HORIZONTAL_RADIUS;
                // Only the position moves, so the next Verlet step reads the push as velocity.
                // With amplitude 1 and influence 1, the drop is 0.018*0.8 = 0.0144.
                point.y -= PLAYER_STEP_DOWNWARD * (0.6 + amplitude * 0.2) * influence;

                // Drag applies only above about 0.0032 blocks per tick of horizontal speed.
                if (horizontalVelocity.lengthSqr() > 1.0E-5) {
                    point.x += horizontalVelocity.x * PLAYER_STEP_DRAG * influence;
                    point.z += horizontalVelocity.z * PLAYER_STEP_DRAG * influence;
                }
                influenced = true;
            }
        }
        return influenced;
    }

    /**
     * Squared XZ distance from the point to the nearest point of the box footprint, which is zero
     * when the point is above or below the box.
     */
    private double horizontalDistanceSqr(RopePoint point, AABB bounds) {
        final double closestX = Mth.clamp(point.x, bounds.minX, bounds.maxX);
        final double closestZ = Mth.clamp(point.z, bounds.minZ, bounds.maxZ);
        final double dx = point.x - closestX;
        final double dz = point.z - closestZ;
        return dx * dx + dz * dz;
    }

    /**
     * Starts from a zero-size box at point 0 and grows it with minmax to enclose every point.
     */
    private AABB createBounds() {
        AABB bounds = new AABB(points[0].x, points[0].y, points[0].z, points[0].x, points[0].y, points[0].z);
        for (int i = 1; i <= SEGMENTS; i++) {
            bounds = bounds.minmax(new AABB(points[i].x, points[i].y, points[i].z, points[i].x, points[i].y, points[i].z));
        }
        return bounds;
    }

    /**
     * Sets each free point's previous position to its current one, which zeroes its velocity.
     */
    private void settle() {
        for (int i = 1; i < SEGMENTS; i++) {
            final RopePoint point = points[i];
            point.prevX = point.x;
            point.prevY = point.y;
            point.prevZ = point.z;
        }
    }

    /**
     * Works through the segments in order and moves each pair toward the rest spacing, with each
     * point taking half the error. A pinned point does not move, so its neighbour closes only half
     * the gap per pass. For example, a gap of 0.15 with a rest length of 0.1 gives error =
     * 0.05/0.15*0.5, so each point moves 0.025 and the gap becomes 0.1.
     */
    private void constrainDistance() {
        for (int i = 0; i < SEGMENTS; i++) {
            final RopePoint a = points[i];
            final RopePoint b = points[i + 1];
            final double dx = b.x - a.x;
            final double dy = b.y - a.y;
            final double dz = b.z - a.z;
            final double distanceSquared = dx * dx + dy * dy + dz * dz;
            // Coincident points have no direction to push along and would divide by zero.
            if (distanceSquared < 1.0E-12) {
                continue;
            }

            final double distance = Math.sqrt(distanceSquared);
            final double error = (distance - restSegmentLength) / distance * 0.5;
            final double correctionX = dx * error;
            final double correctionY = dy * error;
            final double correctionZ = dz * error;

            if (!a.pinned) {
                a.x += correctionX;
                a.y += correctionY;
                a.z += correctionZ;
            }
            if (!b.pinned) {
                b.x -= correctionX;
                b.y -= correctionY;
                b.z -= correctionZ;
            }
        }
    }

    /**
     * Scans every block cell overlapped by the cube of half-size POINT_RADIUS around each free
     * point, which is usually 1 to 8 cells.
     */
    private void resolveBlockCollisions(Level level, boolean[] collidedPoints) {
        for (int i = 1; i < SEGMENTS; i++) {
            final RopePoint point = points[i];
            final int minX = Mth.floor(point.x - POINT_RADIUS);
            final int maxX = Mth.floor(point.x + POINT_RADIUS);
            final int minY = Mth.floor(point.y - POINT_RADIUS);
            final int maxY = Mth.floor(point.y + POINT_RADIUS);
            final int minZ = Mth.floor(point.z - POINT_RADIUS);
            final int maxZ = Mth.floor(point.z + POINT_RADIUS);

            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        final BlockPos pos = new BlockPos(x, y, z);
                        final VoxelShape shape = level.getBlockState(pos).getCollisionShape(level, pos);
                        if (shape.isEmpty()) {
                            continue;
                        }
                        for (AABB box : shape.toAabbs()) {
                            // Collision boxes are block-local, so they are shifted to the block
                            // position first.
                            final AABB worldBox = box.move(pos);
                            if (!intersects(point, worldBox)) {
                                continue;
                            }
                            // Resolving can move the point, so later boxes are tested against the
                            // point's new position.
                            resolvePointAgainstBox(point, worldBox);
                            collidedPoints[i] = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves the previous position 75% of the way to the current one, keeping a quarter of the
     * displacement. For example, an x gap of 0.04 becomes 0.01.
     */
    private void dampCollidedPoints(boolean[] collidedPoints) {
        for (int i = 1; i < SEGMENTS; i++) {
            if (!collidedPoints[i]) {
                continue;
            }
            final RopePoint point = points[i];
            point.prevX = Mth.lerp(0.75, point.prevX, point.x);
            point.prevY = Mth.lerp(0.75, point.prevY, point.y);
            point.prevZ = Mth.lerp(0.75, point.prevZ, point.z);
        }
    }

    /**
     * Uses the distance from the point to the nearest point of the box. A centre inside the box
     * has distance 0 and always counts as intersecting.
     */
    private boolean intersects(RopePoint point, AABB box) {
        final double closestX = Mth.clamp(point.x, box.minX, box.maxX);
        final double closestY = Mth.clamp(point.y, box.minY, box.maxY);
        final double closestZ = Mth.clamp(point.z, box.minZ, box.maxZ);
        final double dx = point.x - closestX;
        final double dy = point.y - closestY;
        final double dz = point.z - closestZ;
        return dx * dx + dy * dy + dz * dz < POINT_RADIUS * POINT_RADIUS;
    }

    // Pushes the point out through the nearest face of the box
    private void resolvePointAgainstBox(RopePoint point, AABB box) {
        // Distances to the six faces are compared with a strict less-than, so ties resolve in the
        // order UP, DOWN, LEFT, RIGHT, BACK, FRONT. For example, a point at y 1.02 inside a box
        // with maxY 1.0 exits UP to y 1.0625.
        double best = Math.abs(point.y - box.maxY);
        Direction direction = Direction.UP;

        final double left = Math.abs(point.x - box.minX);
        final double right = Math.abs(box.maxX - point.x);
        final double down = Math.abs(point.y - box.minY);
        final double back = Math.abs(point.z - box.minZ);
        final double front = Math.abs(box.maxZ - point.z);

        if (down < best) {
            best = down;
            direction = Direction.DOWN;
        }
        if (left < best) {
            best = left;
            direction = Direction.LEFT;
        }
        if (right < best) {
            best = right;
            direction = Direction.RIGHT;
        }
        if (back < best) {
            best = back;
            direction = Direction.BACK;
        }
        if (front < best) {
            direction = Direction.FRONT;
        }

        switch (direction) {
            case UP -> point.setPos(point.x, box.maxY + POINT_RADIUS + COLLISION_BIAS, point.z);
            case DOWN -> point.setPos(point.x, box.minY - POINT_RADIUS - COLLISION_BIAS, point.z);
            case LEFT -> point.setPos(box.minX - POINT_RADIUS - COLLISION_BIAS, point.y, point.z);
            case RIGHT -> point.setPos(box.maxX + POINT_RADIUS + COLLISION_BIAS, point.y, point.z);
            case BACK -> point.setPos(point.x, point.y, box.minZ - POINT_RADIUS - COLLISION_BIAS);
            case FRONT -> point.setPos(point.x, point.y, box.maxZ + POINT_RADIUS + COLLISION_BIAS);
        }
        // Clearing the velocity stops the point from moving straight back into the box on the next
        // step.
        point.prevX = point.x;
        point.prevY = point.y;
        point.prevZ = point.z;
    }

    /**
     * Returns the live internal array, so a caller's writes change the simulation.
     */
    public RopePoint[] getPoints() {
        return points;
    }

    /**
     * LEFT/RIGHT push along -X/+X, and BACK/FRONT push along -Z/+Z.
     */
    private enum Direction {
        UP,
        DOWN,
        LEFT,
        RIGHT,
        BACK,
        FRONT
    }
}
