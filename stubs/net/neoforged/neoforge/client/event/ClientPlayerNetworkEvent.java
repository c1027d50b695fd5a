package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Stands in for NeoForge's ClientPlayerNetworkEvent; LoggingOut is posted when the player leaves a world or server. */
public abstract class ClientPlayerNetworkEvent extends Event {

    /**
     * Carries no player, game mode or connection, unlike NeoForge's.
     */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
