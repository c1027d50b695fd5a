package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Stands in for the game's Mob: a leashable creature that holds its leash holder. */
public class Mob extends LivingEntity implements Leashable {
    private Entity leashHolder;

    public Mob(Level level, double width, double height) {
        super(level, width, height);
    }

    public void setLeashedTo(Entity holder) {
        this.leashHolder = holder;
    }

    @Override
    public Entity getLeashHolder() {
        return leashHolder;
    }

    /** The lead is tied at 85 percent of its height, toward its front. */
    @Override
    public Vec3 getLeashOffset(float partialTick) {
        return new Vec3(0.0, getBbHeight() * 0.85, getBbWidth() * 0.4);
    }
}
