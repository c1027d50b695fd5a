package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Stands in for NeoForge's ClientTickEvent; Post is posted at the end of each client tick. */
public abstract class ClientTickEvent extends Event {

    public static class Post extends ClientTickEvent {
    }
}
