/*
 * Draws a leashed mob's lead through the level renderer and checks the leash vertices the stub
 * buffer records: how many each mode emits, the two alternating colours, and the packed light at
 * each end and along the rope. Setup places the mob in block light under open sky and the player
 * in the dark under a stone roof, so light must fall from the mob end to the holder end. The
 * config singleton is restored after each test.
 */
package com.albelia.leadphysics.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.albelia.leadphysics.config.LeadPhysicsConfig;
import com.albelia.leadphysics.config.LeadPhysicsConfig.RenderMode;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each frame is drawn through the mixin hook, as the game calls it. */
class LeadRenderHandlerTest {
    private static final LevelRenderer LEVEL_RENDERER = new LevelRenderer("leadphysics.mixins.json");
    private final LeadPhysicsConfig config = LeadPhysicsConfig.getInstance();
    private final Minecraft minecraft = Minecraft.getInstance();

    @BeforeEach
    void leashedMob() throws InterruptedException {
        config.setEnabled(true);
        config.setPhysicsAmplitude(1.0);
        config.setBlockCollision(true);
        ClientLevel level = new ClientLevel();
        // The mob stands in block light and under the sky; the player is in the dark, under a roof.
        level.setLightSource(new BlockPos(6, 0, 0), 15);
        level.setBlock(new BlockPos(0, 3, 0), BlockState.STONE);
        Player player = new Player(level);
        player.snapTo(0.5, 0.0, 0.5, 0.0F);
        Mob mob = new Mob(level, 0.9, 1.4);
        mob.snapTo(6.5, 0.0, 0.5, 90.0F);
        mob.setLeashedTo(player);
        level.addFreshEntity(player);
        level.addFreshEntity(mob);
        minecraft.level = level;
        // The new lead eases out to its holder first.
        frame();
        // Sleeping past the ease-out lets later frames draw the lead at full length; the state
        // manager test shows it done within 260 ms.
        Thread.sleep(300);
    }

    @AfterEach
    void restore() {
        config.setEnabled(true);
        config.setRenderMode(RenderMode.THREE_D);
    }

    private List<BufferBuilder.Vertex> frame() {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        LEVEL_RENDERER.submitEntities(new PoseStack(), new LevelRenderState(), collector);
        BufferBuilder buffer = collector.buffers.get(RenderTypes.leash());
        // No leash buffer means nothing was submitted, which counts as zero vertices.
        return buffer == null ? List.of() : buffer.vertices;
    }

    private static void assertAlternatingColours(List<BufferBuilder.Vertex> vertices, int verticesPerSegment) {
        for (int i = 0; i < vertices.size(); i++) {
            BufferBuilder.Vertex vertex = vertices.get(i);
            int colour = vertex.red << 16 | vertex.green << 8 | vertex.blue;
            // Integer division gives the segment: with 16 vertices a segment, vertex 17 is in
            // segment 1, odd, so it must be 0x7E634A.
            assertEquals((i / verticesPerSegment) % 2 == 0 ? 0x574634 : 0x7E634A, colour, "vertex " + i);
        }
    }

    @Test
    void threeDimensionalGivesFourQuadsASegmentWithLightLerpedAlongTheRope() {
        config.setRenderMode(RenderMode.THREE_D);
        List<BufferBuilder.Vertex> vertices = frame();
        // 32 segments, each of 4 quads with 4 vertices: 512.
        assertEquals(32 * 4 * 4, vertices.size());
        assertAlternatingColours(vertices, 16);

        // A quad's first two vertices take the light of the segment's start, the last two its end.
        for (int segment = 0; segment < 32; segment++) {
            int start = vertices.get(segment * 16).light;
            int end = vertices.get(segment * 16 + 2).light;
            // Block light is bits 4 to 7 and sky light bits 20 and up of the packed value; neither
            // may rise from a segment's start to its end, as the rope runs from the lit mob to the
            // dark holder.
            assertTrue((start >> 4 & 0xF) >= (end >> 4 & 0xF) && start >> 20 >= end >> 20, "segment " + segment);
            if (segment > 0) {
                // Vertex segment*16-2 is the third vertex of the previous segment's last quad,
                // carrying its end light, so light runs on unbroken from segment to segment.
                assertEquals(vertices.get(segment * 16 - 2).light, start, "segment " + segment);
            }
        }
        // The lead is tied in block (6, 1, 0) and held in (0, 1, 0): block light 14 and 8.
        assertEquals(14, vertices.getFirst().light >> 4 & 0xF);
        assertEquals(15, vertices.getFirst().light >> 20 & 0xF);
        assertEquals(8, vertices.getLast().light >> 4 & 0xF);
        assertEquals(0, vertices.getLast().light >> 20 & 0xF);
        // 11 lies between 14 and 8, so some vertex must carry an interpolated level, not only the
        // ends' values.
        assertTrue(vertices.stream().anyMatch(vertex -> (vertex.light >> 4 & 0xF) == 11));
    }

    @Test
    void twoDimensionalGivesFrontAndBackQuadsASegment() {
        config.setRenderMode(RenderMode.TWO_D);
        List<BufferBuilder.Vertex> vertices = frame();
        // 32 segments of a front and a back quad: 256 vertices.
        assertEquals(32 * 2 * 4, vertices.size());
        assertAlternatingColours(vertices, 8);
    }

    @Test
    void nothingIsDrawnWhenDisabledOrWithoutALevel() {
        config.setEnabled(false);
        assertEquals(0, frame().size());
        config.setEnabled(true);
        minecraft.level = null;
        assertEquals(0, frame().size());
    }
}
