package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

/** Stands in for the game's Leashable: an entity that can be held on a lead. */
public interface Leashable {

    /** The entity holding the lead, or null when there is none. */
    Entity getLeashHolder();

    /** Where the lead is tied, relative to the entity's feet and before its body yaw is applied. */
    Vec3 getLeashOffset(float partialTick);
}
