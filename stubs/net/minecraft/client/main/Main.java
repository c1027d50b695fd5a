package net.minecraft.client.main;

import com.albelia.leadphysics.LeadPhysicsClient;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Stands in for the game at its start, and plays no more of it than the mod needs: constructs the
 * mod as FML does, then runs 60 frames of a small client level in which a player holds a mob on a
 * lead over a stone block, opens the config screen as the mods list does, and logs out. The game
 * directory is the working directory.
 */
public final class Main {

    /**
     * The arguments are ignored here, while the game's Main parses them as launch options.
     */
    public static void main(String[] args) throws InterruptedException {
        ModContainer container = new ModContainer();
        new LeadPhysicsClient(container);

        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = new ClientLevel();
        level.setBlock(new BlockPos(2, 0, 0), BlockState.STONE);
        Player player = new Player(level);
        player.snapTo(0.5, 0.0, 0.5, 0.0F);
        player.setOnGround(true);
        Mob mob = new Mob(level, 0.9, 1.4);
        mob.snapTo(4.5, 0.0, 0.5, 90.0F);
        mob.setLeashedTo(player);
        level.addFreshEntity(player);
        level.addFreshEntity(mob);
        minecraft.level = level;

        LevelRenderer levelRenderer = new LevelRenderer("leadphysics.mixins.json");
        LevelRenderState renderState = new LevelRenderState();
        renderState.cameraRenderState.pos = player.getPosition(1.0F).add(new Vec3(0.0, 1.62, 0.0));
        for (int frame = 1; frame <= 60; frame++) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            SubmitNodeCollector collector = new SubmitNodeCollector();
            levelRenderer.submitEntities(new PoseStack(), renderState, collector);
            if (frame % 10 == 0) {
                // Vertices are relative to the camera; the stone block spans x 2 to 3 and y 0 to 1.
                Vec3 camera = renderState.cameraRenderState.pos;
                BufferBuilder buffer = collector.buffers.get(RenderTypes.leash());
                double lowest = Double.MAX_VALUE;
                double lowestX = 0.0;
                double lowestOverBlock = Double.MAX_VALUE;
                for (BufferBuilder.Vertex vertex : buffer.vertices) {
                    double x = vertex.position.x + camera.x;
                    double y = vertex.position.y + camera.y;
                    if (y < lowest) {
                        lowest = y;
                        lowestX = x;
                    }
                    if (x > 2.0 && x < 3.0) {
                        lowestOverBlock = Math.min(lowestOverBlock, y);
                    }
                }
                System.out.printf(Locale.ROOT, "frame %d: %d lead vertices; lowest y = %.3f at x = %.2f; lowest over the block y = %.3f%n",
                        frame, buffer.vertices.size(), lowest, lowestX, lowestOverBlock);
            }
            Thread.sleep(16);
        }

        Screen modList = new Screen(Component.literal("Mods")) {
        };
        minecraft.gui.setScreen(modList);
        minecraft.gui.setScreen(container.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                .createScreen(container, modList));
        for (AbstractButton button : minecraft.gui.screen.children()) {
            System.out.println("button: " + button.getMessage().getString());
        }

        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        System.out.println("logged out");
    }
}
