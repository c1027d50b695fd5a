package com.albelia.leadphysics.physics;

/**
 * One point of a RopeSimulator chain. Velocity is implicit as position minus previous position.
 */
public final class RopePoint {
    public double x;
    public double y;
    public double z;
    public double prevX;
    public double prevY;
    public double prevZ;
    public final boolean pinned;

    /**
     * A new point starts at rest: its previous position is its position.
     */
    public RopePoint(double x, double y, double z, boolean pinned) {
        this.pinned = pinned;
        // pin rather than setPos, so the previous position is set as well; left at zero it would
        // read as a jump from the origin on the first step.
        pin(x, y, z);
    }

    /**
     * Moves the point and its previous position together, so it carries no velocity.
     */
    public void pin(double x, double y, double z) {
        setPos(x, y, z);
        this.prevX = x;
        this.prevY = y;
        this.prevZ = z;
    }

    /**
     * Moves the point only; the change becomes velocity on the next integration.
     */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
