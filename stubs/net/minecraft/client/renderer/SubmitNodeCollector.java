package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.rendertype.RenderType;

/**
 * Stands in for the game's SubmitNodeCollector: runs each custom geometry callback at once with
 * the pose stack's pose, into a recording buffer kept for its render type.
 */
public class SubmitNodeCollector {
    public final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        // The game runs it later, at draw time.
        renderer.render(poseStack.last(), buffers.computeIfAbsent(renderType, type -> new BufferBuilder()));
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }
}
