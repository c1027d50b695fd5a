/*
 * Client-only mod entry point that loads the persisted settings once at startup, hooks two game
 * events to the shared lead state manager, and registers the settings screen. Each post-tick event
 * advances that manager's state, and logging out clears it. Mod menus reach the settings screen
 * through the registered factory.
 */
package com.albelia.leadphysics;

import com.albelia.leadphysics.config.LeadPhysicsConfig;
import com.albelia.leadphysics.config.LeadPhysicsConfigScreen;
import com.albelia.leadphysics.state.LeadStateManager;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = LeadPhysicsClient.MOD_ID, dist = Dist.CLIENT)
public final class LeadPhysicsClient {

    public static final String MOD_ID = "leadphysics";

    public LeadPhysicsClient(ModContainer container) {
        // Loading runs before the listeners are registered, so the config singleton already holds
        // file values (or defaults) before the first client tick.
        LeadPhysicsConfig.getInstance().load();
        NeoForge.EVENT_BUS.addListener(this::onClientTick);
        NeoForge.EVENT_BUS.addListener(this::onDisconnect);
        container.registerExtensionPoint(
            IConfigScreenFactory.class,
            (modContainer, parent) -> LeadPhysicsConfigScreen.create(parent)
        );
    }

    private void onClientTick(ClientTickEvent.Post event) {
        LeadStateManager.getInstance().tick();
    }

    /**
     * Clearing on logout keeps state built up in one world or server from being reused in the next
     * session.
     */
    private void onDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        LeadStateManager.getInstance().clear();
    }
}
