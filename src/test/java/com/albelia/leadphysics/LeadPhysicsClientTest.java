/*
 * Builds the client entry point on a fresh mod container and checks its start-up effects: the
 * config file is written, a config screen factory is registered on the container, and a logout
 * event posted on the game bus drops the stored rope. The rope check relies on getOrCreate
 * returning the same instance for an id until its store is cleared.
 */
package com.albelia.leadphysics;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.albelia.leadphysics.config.LeadPhysicsConfigScreen;
import com.albelia.leadphysics.physics.RopeSimulator;
import com.albelia.leadphysics.state.LeadStateManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

class LeadPhysicsClientTest {

    @Test
    void startWritesConfigRegistersScreenAndLogoutClearsRopes() throws Exception {
        Path file = FMLPaths.CONFIGDIR.get().resolve("leadphysics.json");
        // Deleting first means the assertion below sees a file the constructor wrote, not one left
        // by an earlier test.
        Files.deleteIfExists(file);
        ModContainer container = new ModContainer();
        new LeadPhysicsClient(container);
        assertTrue(Files.exists(file));
        assertInstanceOf(LeadPhysicsConfigScreen.class,
                container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, null));

        UUID id = UUID.randomUUID();
        RopeSimulator rope = LeadStateManager.getInstance().getOrCreate(id, Vec3.ZERO, new Vec3(3, 0, 0));
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertNotSame(rope, LeadStateManager.getInstance().getOrCreate(id, Vec3.ZERO, new Vec3(3, 0, 0)));
    }
}
