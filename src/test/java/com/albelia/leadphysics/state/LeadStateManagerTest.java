/*
 * Checks two timed behaviours of the rope state singleton: a new rope's end starts near the mob
 * and reaches the holder, and a client tick drops a rope left unread too long. Both rely on real
 * sleeps.
 */
package com.albelia.leadphysics.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.albelia.leadphysics.LeadPhysicsClient;
import com.albelia.leadphysics.physics.RopeSimulator;

import java.util.UUID;

import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

class LeadStateManagerTest {
    private static final Vec3 MOB = new Vec3(0.0, 1.0, 0.0);
    private static final Vec3 HOLDER = new Vec3(4.0, 1.0, 0.0);
    private final LeadStateManager manager = LeadStateManager.getInstance();

    @Test
    void aNewLeadEasesOutFromTheMobToItsHolder() throws InterruptedException {
        UUID id = UUID.randomUUID();
        manager.getOrCreate(id, MOB, HOLDER);
        // The holder is 4.0 from the mob; right after creation the effective end is still within
        // 2.0 of the mob, and 260 ms later it equals the holder exactly.
        assertTrue(manager.getEffectiveEnd(id, MOB, HOLDER).distanceTo(MOB) < 2.0);
        Thread.sleep(260);
        assertEquals(HOLDER, manager.getEffectiveEnd(id, MOB, HOLDER));
    }

    @Test
    void aClientTickEvictsARopeUnreadForOverFiveSeconds() throws InterruptedException {
        // Constructing the client registers the tick handler on the game bus.
        new LeadPhysicsClient(new ModContainer());
        UUID id = UUID.randomUUID();
        RopeSimulator rope = manager.getOrCreate(id, MOB, HOLDER);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertSame(rope, manager.getOrCreate(id, MOB, HOLDER));
        Thread.sleep(5_100);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertNotSame(rope, manager.getOrCreate(id, MOB, HOLDER));
    }
}
