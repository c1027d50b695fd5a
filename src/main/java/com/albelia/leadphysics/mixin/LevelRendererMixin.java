/*
 * Hooks the end of LevelRenderer.submitEntities to add leash rendering after the vanilla entity
 * submission. When the config flag is on and a client level is loaded, it walks the entities
 * queued for rendering. For each leashable entity that has a holder, it hands the entity, its
 * holder, the partial tick, the pose stack, the submit collector and the camera position to
 * LeadRenderHandler.render.
 */
package com.albelia.leadphysics.mixin;

import com.albelia.leadphysics.config.LeadPhysicsConfig;
import com.albelia.leadphysics.render.LeadRenderHandler;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Leashable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public final class LevelRendererMixin {
    /**
     * TAIL runs after every vanilla return path of submitEntities, so the leads are submitted to
     * the same collector as the entities.
     */
    @Inject(method = "submitEntities", at = @At("TAIL"))
    private void renderLeadPhysics(
            PoseStack poseStack,
            LevelRenderState renderState,
            SubmitNodeCollector submitNodeCollector,
            CallbackInfo ci
    ) {
        // The enabled flag is read on every frame, so toggling the config takes effect on the next
        // frame.
        if (!LeadPhysicsConfig.getInstance().isEnabled()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }

        // The same partial tick is shared by every lead drawn this frame.
        float partialTicks = minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(true);

        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (!(entity instanceof Leashable leashable)) {
                continue;
            }

            // A leashable entity with no holder has no lead to draw, so it is skipped.
            Entity holder = leashable.getLeashHolder();
            if (holder == null) {
                continue;
            }

            LeadRenderHandler.render(
                    entity,
                    leashable,
                    partialTicks,
                    poseStack,
                    submitNodeCollector,
                    renderState.cameraRenderState.pos,
                    holder
            );
        }
    }
}
