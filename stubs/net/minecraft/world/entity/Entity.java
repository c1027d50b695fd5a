package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Stands in for the game's Entity: a box of the given width and height standing at its position,
 * with the previous tick's position for interpolation, a body yaw in degrees and its motion.
 */
public class Entity {
    private final UUID uuid = UUID.randomUUID();
    private final Level level;
    private final double width;
    private final double height;
    private Vec3 position = Vec3.ZERO;
    private Vec3 oldPosition = Vec3.ZERO;
    private float bodyYaw;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean removed;

    public Entity(Level level, double width, double height) {
        this.level = level;
        this.width = width;
        this.height = height;
    }

    /** Places the entity without interpolation from where it was. */
    public void snapTo(double x, double y, double z, float bodyYaw) {
        this.position = new Vec3(x, y, z);
        this.oldPosition = position;
        this.bodyYaw = bodyYaw;
    }

    /** Moves the entity for a new tick: the last position becomes the previous one. */
    public void moveTo(Vec3 to) {
        this.oldPosition = position;
        this.deltaMovement = to.subtract(position);
        this.position = to;
    }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, oldPosition.x, position.x),
                Mth.lerp(partialTick, oldPosition.y, position.y),
                Mth.lerp(partialTick, oldPosition.z, position.z));
    }

    public float getPreciseBodyRotation(float partialTick) {
        // Ignores partialTick; the game's living entities interpolate body yaw.
        return bodyYaw;
    }

    /** Where a lead held by this entity starts: at 70 percent of its height. */
    public Vec3 getRopeHoldPosition(float partialTick) {
        // Box height here; the game uses eye height, and a player's hand.
        return getPosition(partialTick).add(new Vec3(0.0, height * 0.7, 0.0));
    }

    public AABB getBoundingBox() {
        return new AABB(position.x - width / 2, position.y, position.z - width / 2,
                position.x + width / 2, position.y + height, position.z + width / 2);
    }

    public double getBbWidth() {
        return width;
    }

    public double getBbHeight() {
        return height;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isAlive() {
        return !removed;
    }

    public void discard() {
        removed = true;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }
}
