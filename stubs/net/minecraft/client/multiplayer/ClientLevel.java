package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Stands in for the game's ClientLevel: the level the client draws. */
public class ClientLevel extends Level {

    public Iterable<Entity> entitiesForRendering() {
        return List.copyOf(entities);
    }
}
